/*
 * Plays one sound file on its own thread. Each pass opens the file, gets a SourceDataLine in the
 * file's format, copies the audio in chunks, drains the line and closes it and the stream. With
 * loop set, the thread sleeps sleepTime ms and starts again from the beginning. An interrupt
 * during the sleep ends the thread quietly, and an interrupt during playback ends it after the
 * current pass. Any other failure is printed and ends the thread.
 */
package net.ralmevan.tools.sound;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays one sound file through a line in the file's own format; with loop, plays it again after
 * sleepTime ms until the thread is interrupted.
 */
public class SoundThread extends Thread {
    private String file;
    private boolean loop;
    private int sleepTime;

    /**
     * One 10000-byte chunk buffer, reused for every read on every pass.
     */
    byte tempBuffer[] = new byte[10000];

    public SoundThread(String file, boolean loop, int sleepTime) {
        this.file = file;
        this.loop = loop;
        this.sleepTime = sleepTime;
    }

    @Override
    public void run() {
        try {
            do {
                // The stream is opened again on each pass, so every repeat starts at the start of
                // the file.
                AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(file));
                SourceDataLine line = (SourceDataLine) AudioSystem.getLine(
                        new DataLine.Info(SourceDataLine.class, audioInputStream.getFormat()));
                line.open(audioInputStream.getFormat());
                line.start();
                int cnt;
                // read returns -1 at the end of the stream; a read of 0 bytes writes nothing and
                // the loop goes on.
                while ((cnt = audioInputStream.read(tempBuffer, 0, tempBuffer.length)) != -1) {
                    if (cnt > 0) {
                        line.write(tempBuffer, 0, cnt);
                    }
                }
                // drain waits for the buffered audio to finish playing, so closing the line right
                // after does not cut off the end.
                line.drain();
                line.close();
                audioInputStream.close();
                if (loop) {
                    // Sleeping on a thread that is already interrupted throws at once, so an
                    // interrupt during playback also ends the loop here.
                    sleep(sleepTime);
                }
            } while (loop && !isInterrupted());
        }
        catch (InterruptedException e) {
            // Interrupted while waiting to play again: the loop ends.
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
