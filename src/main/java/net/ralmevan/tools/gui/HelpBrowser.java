/*
 * Opens a separate 640 x 480 top-level window with one browser that fills it and loads the given
 * URL.
 */
package net.ralmevan.tools.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Window that shows one help page in a browser; it opens as soon as it is created.
 */
public class HelpBrowser {

	public HelpBrowser(Display display, String url) {
		// The shell has no parent shell, so the help window opens and closes on its own.
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Browser browser = new Browser(shell, SWT.NONE);
		browser.setUrl(url);
		shell.setSize(640, 480);
		shell.open();
	}

}
