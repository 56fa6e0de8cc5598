/*
 * Scheduled by showAutoHide; on the Timer's background thread it hides the balloon instantly.
 */
package net.ralmevan.tools.gui.traywindow;

import java.util.TimerTask;

class TimerTaskAutoHide extends TimerTask {	
	private AbstractTrayWindow window = null;
	
	public TimerTaskAutoHide(AbstractTrayWindow window) {	
		this.window = window;
	}
	public void run() {		
		window.hide();
	}	
}
