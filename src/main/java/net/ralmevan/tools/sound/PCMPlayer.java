package net.ralmevan.tools.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays raw PCM data at 8000 Hz, 16 bit, mono, signed, little-endian.
 * <p>
 * The API of this PCM player is simple, allowing only playing and pausing functions.
 */
public class PCMPlayer {
    /**
     * Each second of audio is 8000 frames of 2 bytes, so 16000 bytes per second.
     */
    private final AudioFormat audioFormat = new AudioFormat(8000, 16, 1, true, false);
    private SourceDataLine line = null;
    AudioInputStream audioInputStream;

    private boolean intialized = false;

    private boolean stopPlay = false;
    private boolean isPlaying = false;

    public PCMPlayer() {
    }

    /**
     * Must call before play
     */
    public void init() throws LineUnavailableException {
        DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
        line = (SourceDataLine) AudioSystem.getLine(dataLineInfo);

        line.addLineListener(new LineListener() {

            public void update(LineEvent e) {
                System.out.println("Event handler for SourceDataLine");
                System.out.println("Event type: " + e.getType());
                System.out.println("Line info: " + e.getLine().getLineInfo());
            }
        });
        line.open(audioFormat);
        line.start();
        // Set last, so a failed init leaves play() reporting that it was not initialized
        this.intialized = true;
    }

    /**
     * Writes the given PCM data to the line.
     */
    public void play(byte[] data) throws Exception {
        if(!this.intialized)
            throw new Exception("Player not initialized");

        // Blocks until all bytes are queued on the line. The length must be a whole number of
        // 2-byte frames.
        line.write(data, 0, data.length);
    }

    public void pause() {
        if (line != null) {
            // Raises the flag that PlayThread's read loop checks, and stops the line so that what
            // play() writes waits until resume().
            this.stopPlay = true;
            line.stop();
        }
    }

    public void resume() {
        if (line != null) {
            line.start();
        }
    }

    public synchronized void close() {
        // Drain first so audio already queued plays out before the line is closed.
        line.drain();
        line.close();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    class PlayThread extends Thread {
        /**
         * 10000 bytes is 5000 frames, or 0.625 s at 8000 Hz.
         */
        byte tempBuffer[] = new byte[10000];

        @Override
        public void run() {
            try {
                line.open(audioFormat);
                line.start();
                isPlaying = true;
                int cnt;
                // Stops at end of stream, or once stopPlay is seen after a read.
                while ((cnt = audioInputStream.read(tempBuffer, 0, tempBuffer.length)) != -1
                        && !PCMPlayer.this.stopPlay) {
                    // A read may return 0 bytes, so only the bytes actually read are written.
                    if (cnt > 0) {
                        line.write(tempBuffer, 0, cnt);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    line.drain();
                    line.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared in finally, so it resets after an error too.
                isPlaying = false;
            }
        }
    }
}
