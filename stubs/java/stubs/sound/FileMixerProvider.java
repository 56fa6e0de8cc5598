/*
 * The provider hands out one shared FileMixer, which makes a new FileLine on every getLine call.
 * Each line queues written bytes in pending and flushes them on start, or at once while it is
 * running.
 */
package stubs.sound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the sound device, for machines without a sound card (tests and the example only).
 * Its one mixer gives a SourceDataLine for any PCM format. What is written to a started line is
 * appended to the file named by the system property "sound.device.file", and dropped when it is
 * unset; what is written to a stopped line waits until the line is started again.
 */
public class FileMixerProvider extends MixerProvider {

	static final Mixer.Info MIXER_INFO = new Mixer.Info("File sound device", "stubs",
			"Stand-in for the sound device", "1.0") {
	};

	static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, true),
			new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, false) }, AudioSystem.NOT_SPECIFIED,
			AudioSystem.NOT_SPECIFIED);

	private final FileMixer mixer = new FileMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER_INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER_INFO)) {
			return mixer;
		}
		throw new IllegalArgumentException("Not this provider's mixer: " + info);
	}

	/**
	 * The device has no controls: no volume, balance or mute.
	 */
	abstract static class WithoutControls {
		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("No controls");
		}
	}

	/**
	 * A mixer giving any number of file lines.
	 */
	static class FileMixer extends WithoutControls implements Mixer {

		public Mixer.Info getMixerInfo() {
			return MIXER_INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { LINE_INFO };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.matches(LINE_INFO);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("Not supported: " + info);
			}
			return new FileLine();
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			// Always empty, even while lines from getLine are open, whereas Mixer.getSourceLines
			// lists the mixer's open source lines.
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("Synchronization is not supported");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		/**
		 * Reports open before open() and after close(), unlike a Java Sound mixer, which is open
		 * only between those calls.
		 */
		public boolean isOpen() {
			return true;
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	/**
	 * A line whose frames go to the device file. Bytes written while it is stopped are held and
	 * sent when it starts.
	 */
	static class FileLine extends WithoutControls implements SourceDataLine {

		private static final int BUFFER_SIZE = 16000;

		private final Vector listeners = new Vector();
		private AudioFormat format;
		private boolean open;
		private boolean running;
		private byte[] pending = new byte[0];
		private long framesWritten;

		public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			open(format);
		}

		public synchronized void open(AudioFormat format) throws LineUnavailableException {
			if (!LINE_INFO.isFormatSupported(format)) {
				throw new IllegalArgumentException("Not a PCM format: " + format);
			}
			if (!open) {
				this.format = format;
				open = true;
				notify(LineEvent.Type.OPEN);
			}
		}

		public void open() throws LineUnavailableException {
			open(new AudioFormat(8000, 16, 1, true, false));
		}

		/**
		 * Never blocks and accepts a partial frame, whereas SourceDataLine.write blocks while its
		 * buffer is full and throws IllegalArgumentException for a partial frame; here pending can
		 * grow past BUFFER_SIZE.
		 */
		public synchronized int write(byte[] b, int off, int len) {
			if (!open) {
				return 0;
			}
			byte[] joined = new byte[pending.length + len];
			System.arraycopy(pending, 0, joined, 0, pending.length);
			System.arraycopy(b, off, joined, pending.length, len);
			pending = joined;
			if (running) {
				send();
			}
			return len;
		}

		/**
		 * Appends the waiting bytes to the device file, or drops them when no file is named.
		 */
		private void send() {
			String fileName = System.getProperty("sound.device.file");
			if (fileName != null) {
				try (OutputStream out = new FileOutputStream(fileName, true)) {
					out.write(pending);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			framesWritten += pending.length / format.getFrameSize();
			pending = new byte[0];
		}

		public synchronized void start() {
			if (open && !running) {
				running = true;
				send();
				notify(LineEvent.Type.START);
			}
		}

		public synchronized void stop() {
			if (running) {
				running = false;
				notify(LineEvent.Type.STOP);
			}
		}

		/**
		 * Returns at once even with bytes pending on a stopped line, whereas SourceDataLine.drain
		 * blocks until queued data is played.
		 */
		public synchronized void drain() {
		}

		public synchronized void flush() {
			pending = new byte[0];
		}

		public synchronized void close() {
			if (open) {
				stop();
				pending = new byte[0];
				open = false;
				notify(LineEvent.Type.CLOSE);
			}
		}

		private void notify(LineEvent.Type type) {
			LineEvent event = new LineEvent(this, type, framesWritten);
			for (int i = 0; i < listeners.size(); i++) {
				((LineListener) listeners.elementAt(i)).update(event);
			}
		}

		public synchronized boolean isOpen() {
			return open;
		}

		public synchronized boolean isRunning() {
			return running;
		}

		public synchronized boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return BUFFER_SIZE;
		}

		public synchronized int available() {
			return Math.max(0, BUFFER_SIZE - pending.length);
		}

		public int getFramePosition() {
			return (int) framesWritten;
		}

		public long getLongFramePosition() {
			return framesWritten;
		}

		public long getMicrosecondPosition() {
			return (long) (framesWritten * 1000000L / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return LINE_INFO;
		}

		public void addLineListener(LineListener listener) {
			listeners.add(listener);
		}

		public void removeLineListener(LineListener listener) {
			listeners.remove(listener);
		}
	}
}
