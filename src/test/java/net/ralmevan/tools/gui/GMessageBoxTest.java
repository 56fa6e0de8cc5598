/*
 * Tests GMessageBox by opening each box and pressing one of its buttons from a runnable queued
 * before open, which then runs inside the box's modal loop. The record listeners append a name to
 * pressed and check that the box is still open while they run. After open returns, the parent must
 * have no child shells left. The help test also looks for the browser window that the help button
 * opens.
 */
package net.ralmevan.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ralmevan.tools.Swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GMessageBoxTest {

	private Shell parent;
	/**
	 * Starts empty and collects the name of each listener that runs, so extra or repeated calls
	 * show up in the assertions.
	 */
	private String pressed = "";

	@Before
	public void setUp() throws Exception {
		// The example's image map holds the logo and help icon that GMessageBox takes
		ImageMgr.getInstance().init("example/imagemap.png", "example/imagemap.xml");
		parent = new Shell(Swt.display);
	}

	@After
	public void tearDown() {
		// Disposes every shell, including the top-level help window, which is not a child of
		// parent.
		for (Shell shell : Swt.display.getShells()) {
			shell.dispose();
		}
	}

	private SelectionAdapter record(final String name) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog is still open while its listener runs
				assertEquals(1, parent.getShells().length);
				pressed += name;
			}
		};
	}

	/**
	 * Opens the box and, from inside its event loop, presses the button with that text.
	 */
	private void openAndPress(GMessageBox box, final String text) {
		box.setMessage("Message");
		box.setListener(record("yes"));
		box.setListenerNo(record("no"));
		Swt.display.asyncExec(new Runnable() {
			public void run() {
				// The open box is the parent's only child shell.
				for (Button button : Swt.find(parent.getShells()[0], Button.class)) {
					if (button.getText().equals(text)) {
						// Only the first button with exactly that text is pressed.
						button.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
			}
		});
		box.open();
		// The box must be gone once open returns.
		assertEquals(0, parent.getShells().length);
	}

	@Test
	public void okBoxCallsTheListenerThenCloses() {
		openAndPress(new GMessageBox(parent, SWT.OK), "Aceptar");
		assertEquals("yes", pressed);
	}

	@Test
	public void yesAndNoCallOnlyTheirOwnListener() {
		// The escape spells the accented letter in that button's text.
		openAndPress(new GMessageBox(parent, SWT.YES), "S\u00ed");
		assertEquals("yes", pressed);
		pressed = "";
		openAndPress(new GMessageBox(parent, SWT.YES), "No");
		assertEquals("no", pressed);
	}

	@Test
	public void helpButtonOpensTheHelpPage() {
		// Runnables queued with asyncExec run in order, so the help item is pressed before
		// openAndPress's runnable presses No.
		Swt.display.asyncExec(new Runnable() {
			public void run() {
				ToolBar help = Swt.find(parent.getShells()[0], ToolBar.class).get(0);
				help.getItem(0).notifyListeners(SWT.Selection, new Event());
			}
		});
		openAndPress(new GMessageBox(parent, SWT.YES, true, "page.html"), "No");
		// The page is expected under the ayuda folder of the working directory.
		final String page = System.getProperty("user.dir") + File.separator + "ayuda/page.html";
		List<Browser> browsers = new ArrayList<Browser>();
		// The help window is a top-level shell, so all the display's shells are searched for the
		// browser.
		for (Shell shell : Swt.display.getShells()) {
			browsers.addAll(Swt.find(shell, Browser.class));
		}
		final Browser browser = browsers.get(0);
		assertTrue(browser.getShell().isVisible());
		// The URL is filled in after loading starts, so the test waits for it.
		Swt.waitUntil(() -> browser.getUrl().endsWith(page));
	}
}
