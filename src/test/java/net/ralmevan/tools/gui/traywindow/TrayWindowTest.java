/*
 * Tests the default balloon against an open shell that stands for the application window. setUp
 * finds the balloon's shell among the display's shells by its text, and the listener appends
 * closed or activated to heard. Showing, hiding and disposing happen asynchronously, so each step
 * waits on the shell's state. The tests cover the close image, a body click, a second auto-hide
 * replacing the first, dispose while another thread asks for the client area, and the smooth show
 * and hide.
 */
package net.ralmevan.tools.gui.traywindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ralmevan.tools.Swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TrayWindowTest {

	private Shell active;
	private RalmevanDefaultTrayWindow balloon;
	private Shell balloonShell;
	private String heard = "";

	@Before
	public void setUp() {
		active = new Shell(Swt.display);
		active.open();
		// One 16 x 16 image serves as both the icon and the close image.
		Image image = new Image(Swt.display, 16, 16);
		balloon = new RalmevanDefaultTrayWindow(Swt.display, active, image, image, "Type", "Text");
		balloon.setTitle("Title");
		balloon.setPosition(new Point(100, 120));
		balloon.addActionListener(new IActionListener() {
			public void trayWindowClosed() {
				heard += "closed";
			}

			public void trayWindowActivated() {
				heard += "activated";
			}
		});
		// The balloon's shell is told apart from the others by its text, so balloonShell stays
		// null if no shell has that text.
		for (Shell shell : Swt.display.getShells()) {
			if (shell.getText().equals("balloon")) {
				balloonShell = shell;
			}
		}
	}

	@After
	public void tearDown() {
		balloon.dispose();
		active.dispose();
		// The balloon's shell is disposed asynchronously, so teardown waits before the next test.
		Swt.waitUntil(balloonShell::isDisposed);
	}

	@Test
	public void showAndHide() {
		balloon.show();
		Swt.waitUntil(balloonShell::isVisible);
		assertEquals(new Point(100, 120), balloonShell.getLocation());
		// Depth-first order puts the title in the second label of the balloon's shell.
		assertEquals("Title", Swt.find(balloonShell, Label.class).get(1).getText());
		assertEquals("Type", Swt.find(balloon.getCustomComposite(), Label.class).get(0).getText());
		assertEquals("Text", Swt.find(balloon.getCustomComposite(), Text.class).get(0).getText());
		balloon.hide();
		Swt.waitUntil(() -> !balloonShell.isVisible());
	}

	@Test
	public void closeImageTellsTheListenersThenHides() {
		balloon.show();
		Swt.waitUntil(balloonShell::isVisible);
		// The third label is the close image; a MouseDown on it tells the listeners and then hides
		// the balloon.
		Label close = Swt.find(balloonShell, Label.class).get(2);
		close.notifyListeners(SWT.MouseDown, new Event());
		assertEquals("closed", heard);
		Swt.waitUntil(() -> !balloonShell.isVisible());
	}

	@Test
	public void bodyClickBringsBackTheActiveShell() {
		// The active shell starts minimized, so the body click has to restore it.
		active.setMinimized(true);
		balloon.show();
		Swt.waitUntil(balloonShell::isVisible);
		Composite body = balloon.getCustomComposite();
		// A MouseUp on the body tells the listeners, brings back the active shell and hides the
		// balloon.
		body.notifyListeners(SWT.MouseUp, new Event());
		assertEquals("activated", heard);
		assertFalse(active.getMinimized());
		assertTrue(active.isVisible());
		Swt.waitUntil(() -> !balloonShell.isVisible());
	}

	@Test
	public void aSecondAutoHideReplacesTheFirst() {
		balloon.showAutoHide(200);
		balloon.showAutoHide(60000);
		Swt.waitUntil(balloonShell::isVisible);
		// 600 ms is well past the first call's 200 ms, so the balloon still showing proves that
		// the second call replaced the first.
		long end = System.currentTimeMillis() + 600;
		// waitUntil serves as a sleep that keeps dispatching events, so a pending hide would run
		// during it.
		Swt.waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(balloonShell.isVisible());
	}

	@Test
	public void disposeIsNotHeldUpByAThreadAskingForTheClientArea() throws Exception {
		final Point[] area = new Point[1];
		Thread asking = new Thread(() -> area[0] = balloon.getClientArea());
		asking.start();
		// It waits for the UI thread, which this test holds
		while (asking.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		Thread disposing = new Thread(balloon::dispose);
		disposing.start();
		// Dispose gets 2 s to finish; stuck is recorded before any events are dispatched, so the
		// event loop cannot let it finish late.
		disposing.join(2000);
		boolean stuck = disposing.isAlive();
		// Dispatching events now lets the blocked request finish, so both threads end before the
		// assertions.
		Swt.waitUntil(() -> !asking.isAlive() && !disposing.isAlive());
		assertFalse(stuck);
		// The x of the returned point is the display's client area width.
		assertEquals(Swt.display.getClientArea().width, area[0].x);
	}

	@Test
	public void showAutoHideSmoothGrowsThenShrinksAway() {
		balloon.setTransitionTime(200);
		balloon.showAutoHideSmooth(400);
		// Full size at the position set in setUp.
		Rectangle full = new Rectangle(100, 120, balloon.getSizeHorizontal(), balloon.getSizeVertical());
		Swt.waitUntil(() -> balloonShell.getBounds().equals(full));
		// After the wait, the hide animation leaves nothing at the bottom edge
		Swt.waitUntil(() -> balloonShell.getBounds().height <= 1);
		// The shell shrinks towards its bottom edge, so its top ends at full.y + full.height, the
		// balloon's bottom.
		assertEquals(full.y + full.height, balloonShell.getBounds().y);
	}
}
