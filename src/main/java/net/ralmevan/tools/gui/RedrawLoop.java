/*
 * Redraws the given clock about once a second on its display's UI thread until the clock's done
 * flag is set, the same loop GClock starts itself.
 */
package net.ralmevan.tools.gui;

import org.eclipse.swt.widgets.Composite;

class RedrawLoop implements Runnable  {
	final GClock clock;
	private final Composite parent;

	RedrawLoop(GClock clock, Composite composite) {
		this.clock = clock;
		this.parent = composite;
	}

	public void run() {
		while (!this.clock.done){
			this.parent.getDisplay().syncExec(new Runnable() {
				public void run() {
					if(!clock.done)
						clock.redraw();
				}
			});
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}
}
