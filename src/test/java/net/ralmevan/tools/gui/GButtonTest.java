/*
 * Tests GButton by painting each of its state images in a solid colour, then printing the button
 * and reading its centre pixel to see which image is drawn. Mouse input is sent as synthetic
 * left-button events at coordinates relative to the button, and selections counts the Selection
 * callbacks. Each test gets a new shell, which tearDown disposes.
 */
package net.ralmevan.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ralmevan.tools.Swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The images are plain colours, read back from what the button paints.
 */
public class GButtonTest {

	/**
	 * One distinct colour per state image, so a single pixel tells which image was drawn.
	 */
	private static final RGB UP = new RGB(255, 0, 0), DOWN = new RGB(0, 255, 0),
			DISABLED = new RGB(128, 128, 128), BLOCKED = new RGB(0, 0, 0), UP_ON = new RGB(255, 255, 0);

	/**
	 * JUnit builds a new instance for each test, so each test starts with a new shell and
	 * selections at 0.
	 */
	private Shell shell = new Shell(Swt.display);
	private int selections;

	@After
	public void tearDown() {
		shell.dispose();
	}

	private Image image(RGB rgb) {
		// The images are 40 x 20, so the button paints them over its whole area and (20, 10) falls
		// on an image pixel.
		Image image = new Image(Swt.display, 40, 20);
		GC gc = new GC(image);
		Color color = new Color(Swt.display, rgb);
		gc.setBackground(color);
		gc.fillRectangle(0, 0, 40, 20);
		gc.dispose();
		return image;
	}

	private GButton button(int style) {
		GButton button = new GButton(shell, style);
		button.setImageUp(image(UP));
		button.setImageDown(image(DOWN));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selections++;
			}
		});
		// The shell is opened only after the images and listener are set.
		shell.open();
		return button;
	}

	private void send(GButton button, int type, int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		// Button 1 is the left mouse button.
		event.button = 1;
		button.notifyListeners(type, event);
	}

	private void press(GButton button) {
		// Presses at the centre of the 40 x 20 image.
		send(button, SWT.MouseDown, 20, 10);
	}

	/**
	 * Moves to (x, y) from the button's top left corner and releases there.
	 */
	private void release(GButton button, int x, int y) {
		// The move is sent before the release, so the button sees the pointer's position when it
		// is released.
		send(button, SWT.MouseMove, x, y);
		send(button, SWT.MouseUp, x, y);
	}

	private RGB drawn(GButton button) {
		Image printed = new Image(Swt.display, 40, 20);
		GC gc = new GC(printed);
		button.print(gc);
		gc.dispose();
		ImageData data = printed.getImageData();
		printed.dispose();
		// Reading through the palette gives an RGB for both direct and indexed image data.
		return data.palette.getRGB(data.getPixel(20, 10));
	}

	@Test
	public void pushCallsTheListenersOnlyOnAReleaseInside() {
		GButton button = button(SWT.PUSH);
		assertEquals(UP, drawn(button));
		press(button);
		assertEquals(DOWN, drawn(button));
		assertTrue(button.isDown());
		// (30, 15) lies inside 40 x 20, so the release counts as a click.
		release(button, 30, 15);
		assertEquals(1, selections);
		assertEquals(UP, drawn(button));
		press(button);
		// (100, 60) is outside, so the release calls no listener and the button goes back up.
		release(button, 100, 60);
		assertEquals(1, selections);
		assertEquals(UP, drawn(button));
	}

	@Test
	public void toggleFlipsItsSelection() {
		GButton button = button(SWT.TOGGLE);
		press(button);
		release(button, 30, 15);
		assertTrue(button.getSelection());
		assertEquals(DOWN, drawn(button));
		press(button);
		release(button, 30, 15);
		assertFalse(button.getSelection());
		assertEquals(UP, drawn(button));
		assertEquals(2, selections);
	}

	@Test
	public void toggleTakesItsFirstPixelAndRisesWhenReleasedJustOutside() {
		GButton button = button(SWT.TOGGLE);
		// The corner pixel (0, 0) counts as inside the button.
		send(button, SWT.MouseDown, 0, 0);
		send(button, SWT.MouseUp, 0, 0);
		assertTrue(button.getSelection());
		button.setSelection(false);
		press(button);
		// (40, 20) is one past the last pixel (39, 19), so this release is outside; the toggle
		// keeps its earlier state and paints up.
		release(button, 40, 20);
		assertFalse(button.getSelection());
		assertEquals(UP, drawn(button));
	}

	@Test
	public void pushStillAnswersAfterLosingFocusWhileHeld() {
		GButton button = button(SWT.PUSH);
		press(button);
		// Focus is lost while the button is still held down.
		button.notifyListeners(SWT.FocusOut, new Event());
		// The real release still arrives, as the pointer is captured
		release(button, 30, 15);
		press(button);
		// After the focus loss the next press still takes the button down.
		assertEquals(DOWN, drawn(button));
		release(button, 30, 15);
		assertEquals(2, selections);
	}

	@Test
	public void disabledAndBlockedShowTheirImageAndIgnoreClicks() {
		GButton button = button(SWT.PUSH);
		button.setImageDisabled(image(DISABLED));
		button.setImageBlocked(image(BLOCKED));
		button.setEnabled(false);
		assertEquals(DISABLED, drawn(button));
		press(button);
		// This click arrives while the button is disabled, and the next one while it is blocked;
		// neither counts.
		release(button, 30, 15);
		button.setEnabled(true);
		button.setBlocked(true);
		assertEquals(BLOCKED, drawn(button));
		press(button);
		release(button, 30, 15);
		assertEquals(0, selections);
		button.setBlocked(false);
		assertEquals(UP, drawn(button));
	}

	@Test
	public void switchOnAndOff() {
		GButton button = button(SWT.PUSH);
		// While switched on, this image takes the place of the up image.
		button.setImageUpSwitchedOn(image(UP_ON));
		button.switchOn();
		assertEquals(UP_ON, drawn(button));
		button.switchOff();
		assertEquals(UP, drawn(button));
	}
}
