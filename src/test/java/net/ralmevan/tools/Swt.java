/*
 * Gives the tests one shared display, a wait that keeps dispatching events until a condition
 * holds, and a depth-first search for controls of one type.
 */
package net.ralmevan.tools;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * The tests' one display, and helpers to wait on it and to find widgets.
 */
public class Swt {

	/**
	 * getDefault creates the display on first use, so every test that uses this class shares that
	 * display and its UI thread.
	 */
	public static final Display display = Display.getDefault();

	/**
	 * Runs the event loop until the condition holds; fails after five seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// The five-second deadline is fixed when the wait starts; the condition is checked before
		// each event is dispatched.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting");
			}
			// When no event is waiting, the loop sleeps 10 ms instead of calling display.sleep, so
			// it still rechecks conditions that change on other threads without an SWT event.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * The controls of a type under a composite, depth first.
	 */
	public static <T extends Control> java.util.List<T> find(Composite parent, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		// getChildren lists only direct children, and child shells are not among them, so the
		// search never goes into dialogs; the tests use getShells for those.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			// A match that is itself a composite is still searched, and a parent comes before its
			// descendants in the list.
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
