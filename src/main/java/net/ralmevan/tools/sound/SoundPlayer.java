package net.ralmevan.tools.sound;

/**
 * SoundPlayer starts sound files on their own threads, optionally looping them.
 */
public class SoundPlayer {

    /**
     * 
     * @param file sound file you want to play
     * @param loop if loop the sound, false indicates not to loop.
     * @param sleepTime gap in ms passed to the sound thread.
     * @return the started sound thread, or null if no file was given.
     */
    public static SoundThread playSound(String file, boolean loop, int sleepTime) {
        SoundThread sft = null;
        // A null or empty file name starts no thread, and the method returns null.
        if (file != null && file.length() != 0) {
            sft = new SoundThread(file, loop, sleepTime);
            // The thread is already started when it is returned.
            sft.start();
        }
        return sft;
    }

    /**
     * 
     * @param file sound file you want to play
     * @param loop whether to loop the sound
     * @return the started sound thread, or null if no file was given.
     */
    public static SoundThread playSound(String file, boolean loop) {
        SoundThread sft = null;
        if (file != null && file.length() != 0) {
            // Same as calling the three-argument form with a 2000 ms gap.
            sft = new SoundThread(file, loop, 2000);
            sft.start();
        }
        return sft;
    }

    /**
     * Default no loop.
     * 
     * @param file sound file you want to play
     * @return the started sound thread, or null if no file was given.
     */
    public static SoundThread playSound(String file) {
        SoundThread sft = null;
        if (file != null && file.length() != 0) {
            // No looping, with the same 2000 ms default gap.
            sft = new SoundThread(file, false, 2000);
            sft.start();
        }
        return sft;
    }
}
