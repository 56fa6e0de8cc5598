/*
 * Tests PCMPlayer and SoundPlayer against a sound device that appends played bytes to a file, then
 * reads that file back through played(). setUp points the system property at a fresh temporary
 * file before each test, and tearDown clears the property.
 */
package net.ralmevan.tools.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sound device is the stand-in from stubs/, which appends what it plays to a file.
 */
public class SoundTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File device;

	@Before
	public void setUp() throws Exception {
		device = folder.newFile("device.raw");
		System.setProperty("sound.device.file", device.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("sound.device.file");
	}

	private byte[] played() throws Exception {
		return Files.readAllBytes(device.toPath());
	}

	@Test
	public void pcmPlayerPlaysPausesAndResumes() throws Exception {
		PCMPlayer player = new PCMPlayer();
		try {
			player.play(new byte[] { 1, 2 });
			fail("play before init");
		} catch (Exception e) {
			assertEquals("Player not initialized", e.getMessage());
		}
		player.init();
		player.play(new byte[] { 1, 2, 3, 4 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, played());
		// While paused, the four bytes already played stay the whole file and the two new ones are
		// held, so resume must add exactly 5 and 6.
		player.pause();
		player.play(new byte[] { 5, 6 });
		assertEquals(4, played().length);
		player.resume();
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, played());
		player.close();
	}

	@Test
	public void soundPlayerPlaysAFileOnceOrInALoop() throws Exception {
		byte[] samples = new byte[800];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) i;
		}
		File wav = folder.newFile("sound.wav");
		// Sixteen-bit mono frames take two bytes, so the 800 samples make the 400 frames given as
		// the stream length.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples),
				new AudioFormat(8000, 16, 1, true, false), 400), AudioFileFormat.Type.WAVE, wav);

		SoundPlayer.playSound(wav.getPath()).join(5000);
		assertArrayEquals(samples, played());

		// Empties the device file so that the loop's output is counted from zero.
		Files.write(device.toPath(), new byte[0]);
		Thread loop = SoundPlayer.playSound(wav.getPath(), true, 100);
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms until at least three plays of 800 bytes have arrived or five seconds
		// pass, so a slow machine fails the last assertion instead of hanging.
		while (played().length < 3 * samples.length && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		loop.interrupt();
		loop.join(5000);
		assertFalse(loop.isAlive());
		byte[] repeated = played();
		// The loop must stop between plays: the length is a whole multiple of 800, and each byte i
		// equals samples[i % 800].
		assertEquals(0, repeated.length % samples.length);
		for (int i = 0; i < repeated.length; i++) {
			assertEquals(samples[i % samples.length], repeated[i]);
		}
		assertTrue(repeated.length >= 3 * samples.length);
	}

	@Test
	public void soundPlayerStartsNothingWithoutAName() {
		assertNull(SoundPlayer.playSound(null));
		assertNull(SoundPlayer.playSound("", true));
	}
}
