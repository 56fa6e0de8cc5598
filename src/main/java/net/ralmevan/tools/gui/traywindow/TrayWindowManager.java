/*
 * Holds one process-wide list of tray windows; removeTrayWindow drops a window from it, and does
 * nothing if the window is not in the list.
 */
package net.ralmevan.tools.gui.traywindow;

import java.util.Vector;

/**
 * Singleton that keeps the balloons. Called from timer and animation threads, so the Vector's
 * own locking keeps it thread-safe.
 */
public class TrayWindowManager {

	private static TrayWindowManager instance;

	/**
	 * Raw Vector; each of its methods locks the vector itself.
	 */
	private Vector trayWindows = new Vector();

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized TrayWindowManager getInstance() {

		if (instance == null) {
			instance = new TrayWindowManager();
		}

		return instance;

	}

	public void removeTrayWindow(AbstractTrayWindow window) {
		// Vector.remove removes the first element that equals the window and returns false when
		// there is none.
		trayWindows.remove(window);
	}

}
