/*
 * Runs the show animation on its own thread, counting i down from getStepsV() to 0 so the balloon
 * grows upward from its bottom edge until it is drawn at full size. cancel() stops further frames.
 */
package net.ralmevan.tools.gui.traywindow;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ThreadShowTrayWindowSmooth extends Thread {
	
	private AbstractTrayWindow window = null;
	private boolean cancelled = false;
	
	public ThreadShowTrayWindowSmooth(AbstractTrayWindow window) {
		this.window = window;
		this.cancelled = false;
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	public void run() {   
		for(int i=window.getStepsV(); i >= 0 && cancelled == false;i--) {
			if(cancelled == false) {
				Point pos = window.getPosition();
				// With height 119 and pixel step 5, frame i=20 is 19 pixels tall at y+100, and
				// frame i=0 covers the full 119.
				window.drawVisibleArea(new Rectangle(pos.x,pos.y+i*window.getPixelStepV(),
						window.getSizeHorizontal(),
						window.getSizeVertical()-i*window.getPixelStepV()));	    		     			
			}				
			if(cancelled == false){
				try {		        		
					sleep(window.getSleepTimeV());
				} catch (InterruptedException e) {
					e.printStackTrace();
					}  
				
				}
			}
		if(cancelled == false){
			Point pos = window.getPosition();
			window.drawVisibleArea(new Rectangle(pos.x,pos.y,window.getSizeHorizontal(),window.getSizeVertical()));		        		
			} 
		}    
  }
