/*
 * Builds one SWT window that shows the library's widgets and lets each be tried by hand: image
 * buttons cut from the image map, a clock, a time picker, and plain buttons that open message
 * boxes, pop up a balloon, play a sound file or play a tone made in code. The image map must be
 * loaded before any image is asked for, so that step comes first. The balloon field is shared by
 * the Balloon handler and the shutdown code. The event loop runs until the window is closed, and
 * then the balloon and the display are disposed in that order.
 */
package net.ralmevan.tools.example;

import java.io.IOException;

import net.ralmevan.tools.gui.GButton;
import net.ralmevan.tools.gui.GClock;
import net.ralmevan.tools.gui.GMessageBox;
import net.ralmevan.tools.gui.ImageMgr;
import net.ralmevan.tools.gui.TimePicker;
import net.ralmevan.tools.gui.traywindow.RalmevanDefaultTrayWindow;
import net.ralmevan.tools.sound.PCMPlayer;
import net.ralmevan.tools.sound.SoundPlayer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The library's example: one window with its widgets, run from the example folder, which holds
 * the image map, the help page and the sound.
 */
public class ToolsExample {

	/**
	 * Holds the last balloon shown, or null before the first click; it is static so the handlers
	 * and the shutdown code share it.
	 */
	private static RalmevanDefaultTrayWindow balloon;

	public static void main(String[] args) throws IOException {
		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setText("net.ralmevan.tools");
		shell.setLayout(new GridLayout(2, false));
		final ImageMgr images = ImageMgr.getInstance();
		// Every getImage call below looks names up in the map that this call loads, so it has to
		// run first.
		images.init("imagemap.png", "imagemap.xml");
		shell.setImage(images.getImage("logo_application"));

		GButton push = new GButton(shell, SWT.PUSH);
		push.setImageUp(images.getImage("button_up"));
		push.setImageDown(images.getImage("button_down"));
		push.setLayoutData(new GridData());
		// The same printing helper serves every listener that only needs to report a fixed text.
		push.addSelectionListener(printing("PUSH button pressed"));
		final GButton toggle = new GButton(shell, SWT.TOGGLE);
		toggle.setImageUp(images.getImage("button_up"));
		toggle.setImageDown(images.getImage("button_down"));
		toggle.setLayoutData(new GridData());
		// The toggle is final so that its anonymous listener can read its selection when the event
		// arrives.
		toggle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println("TOGGLE button selected: " + toggle.getSelection());
			}
		});

		GClock clock = new GClock(shell, SWT.NONE);
		// Width hint 50 and height hint 20 give the clock a fixed cell; without hints, its size
		// would come from its computed size.
		clock.setLayoutData(new GridData(50, 20));
		new TimePicker(shell, SWT.NONE);

		button(shell, "Message").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GMessageBox box = new GMessageBox(shell, SWT.OK);
				box.setText("GMessageBox");
				box.setMessage("A message with one button.");
				box.setListener(printing("Message accepted"));
				box.open();
			}
		});
		button(shell, "Question with help").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GMessageBox box = new GMessageBox(shell, SWT.YES, true, "ayuda.html");
				box.setText("GMessageBox");
				box.setMessage("Yes or no? The button on the left opens the help page.");
				box.setListener(printing("Answered yes"));
				box.setListenerNo(printing("Answered no"));
				box.open();
			}
		});
		button(shell, "Balloon").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each click replaces the balloon, so the previous one is disposed first rather
				// than left open.
				if (balloon != null) {
					balloon.dispose();
				}
				balloon = new RalmevanDefaultTrayWindow(shell.getDisplay(), shell,
						images.getImage("balloon_icon"), images.getImage("balloon_close"),
						"Aviso", "A balloon at the bottom right that hides by itself.");
				balloon.setTitle("net.ralmevan.tools");
				Rectangle area = shell.getDisplay().getClientArea();
				// Puts the balloon's bottom right corner on the client area's bottom right corner;
				// for example, an area of (0, 0, 1920, 1040) and a 300 x 120 balloon give (1620,
				// 920).
				balloon.setPosition(new Point(area.x + area.width - balloon.getSizeHorizontal(),
						area.y + area.height - balloon.getSizeVertical()));
				balloon.setTransitionTime(500);
				// The 500 ms transition is set before the call that uses it; the balloon then
				// stays up for 4000 ms.
				balloon.showAutoHideSmooth(4000);
			}
		});
		button(shell, "Sound").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SoundPlayer.playSound("sonido.wav");
			}
		});
		button(shell, "Tone").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Half a second of 440 Hz in the player's 8 kHz, 16-bit mono PCM
				byte[] tone = new byte[8000];
				// The buffer holds 8000 bytes, which is 4000 two-byte samples, so the loop runs
				// over half its length.
				for (int i = 0; i < tone.length / 2; i++) {
					// Amplitude 8000 stays well inside the short range; at i = 1 the angle is
					// about 0.3456 rad, so the sample is about 2710.
					short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
					// The cast keeps the low 8 bits, and the next line stores the high byte, so
					// each sample is written low byte first.
					tone[2 * i] = (byte) sample;
					tone[2 * i + 1] = (byte) (sample >> 8);
				}
				PCMPlayer player = new PCMPlayer();
				try {
					// init comes before play, and close releases the player after the tone.
					player.init();
					player.play(tone);
					player.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		shell.pack();
		shell.open();
		// The usual SWT loop sleeps when no event is waiting, so it does not spin while the window
		// is idle.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A balloon may still be open when the main window closes, and it is disposed before the
		// display that it runs on.
		if (balloon != null) {
			balloon.dispose();
		}
		display.dispose();
	}

	/**
	 * Returns a listener that prints the given text each time a selection reaches it.
	 */
	private static SelectionAdapter printing(final String text) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println(text);
			}
		};
	}

	/**
	 * Makes a push button that fills its grid cell horizontally, so all the text buttons in the
	 * column share one width.
	 */
	private static Button button(Shell shell, String text) {
		Button button = new Button(shell, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}
}
