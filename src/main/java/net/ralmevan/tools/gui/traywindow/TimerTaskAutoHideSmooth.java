/*
 * Scheduled by showAutoHideSmooth; from the Timer's thread it starts the smooth hide animation
 * thread.
 */
package net.ralmevan.tools.gui.traywindow;

import java.util.TimerTask;

class TimerTaskAutoHideSmooth extends TimerTask {	
	private AbstractTrayWindow window = null;
	
	public TimerTaskAutoHideSmooth(AbstractTrayWindow window) {		
		this.window = window;
	}
	public void run() {		
		window.hideSmooth();
	}	
}
