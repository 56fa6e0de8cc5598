/*
 * Checks that the clock shows the current time by comparing its printed pixels with the same text
 * drawn in its font and colours. Since the minute can change while it prints, the time read either
 * just before or just after is accepted. The test finds the clock's redraw thread from stack
 * frames in GClock's inner classes, and checks that the thread ends once the shell is disposed.
 */
package net.ralmevan.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;

import net.ralmevan.tools.Swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class GClockTest {

	/**
	 * The dark pixels of the clock as printed (text null) or of the text drawn in its font.
	 */
	private BitSet ink(GClock clock, String text) {
		// 60 x 20 matches the size given to the clock below.
		Image image = new Image(Swt.display, 60, 20);
		GC gc = new GC(image);
		if (text == null) {
			clock.print(gc);
		} else {
			gc.setFont(clock.getFont());
			gc.setBackground(clock.getBackground());
			gc.setForeground(clock.getForeground());
			gc.fillRectangle(0, 0, 60, 20);
			gc.drawString(text, 0, 0);
		}
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		BitSet ink = new BitSet();
		// Pixel i is at x = i % 60, y = i / 60, so the BitSet holds the image row by row.
		for (int i = 0; i < 60 * 20; i++) {
			RGB rgb = data.palette.getRGB(data.getPixel(i % 60, i / 60));
			// A pixel counts as ink when its channels sum to less than 384, about half of 765; mid
			// gray (128, 128, 128) sums to exactly 384 and does not count.
			ink.set(i, rgb.red + rgb.green + rgb.blue < 384);
		}
		return ink;
	}

	@Test
	public void paintsTheCurrentTimeAndStopsOnDispose() {
		Shell shell = new Shell(Swt.display);
		GClock clock = new GClock(shell, SWT.NONE);
		clock.setSize(60, 20);
		shell.open();
		Thread loop = null;
		// Every live thread's stack is searched, and a thread that runs code of a GClock inner
		// class is taken as the redraw loop.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(GClock.class.getName() + "$")) {
					loop = thread;
				}
			}
		}
		final Thread redrawLoop = loop;
		assertTrue(redrawLoop.isAlive());

		String before = new SimpleDateFormat("HH:mm").format(new Date());
		BitSet painted = ink(clock, null);
		String after = new SimpleDateFormat("HH:mm").format(new Date());
		assertFalse(painted.isEmpty());
		// Only the pattern of dark pixels is compared, so small colour differences do not matter.
		assertTrue(painted.equals(ink(clock, before)) || painted.equals(ink(clock, after)));

		shell.dispose();
		// Disposing the shell disposes the clock, after which the redraw thread must end.
		Swt.waitUntil(() -> !redrawLoop.isAlive());
	}
}
