/*
 * Runs the hide animation on its own thread, shrinking the balloon from the top down in
 * getStepsV()+1 frames spaced getSleepTimeV() apart. Unless cancelled, it removes the balloon from
 * TrayWindowManager at the end.
 */
package net.ralmevan.tools.gui.traywindow;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ThreadHideTrayWindowSmooth extends Thread {
	private AbstractTrayWindow window = null;
	private boolean cancelled = false;	
	
	public ThreadHideTrayWindowSmooth(AbstractTrayWindow window) {
		this.window = window;
		this.cancelled = false;		
	}		  

	public void cancel() {
		this.cancelled = true;
	}
	
	public void run() {   		    		    		    			        		    		
		for(int i=0; i <= window.getStepsV() && cancelled == false;i++) {   
			Point pos = window.getPosition();
			// With height 119 and pixel step 5, frame i=20 sits 100 pixels lower and is 19 tall;
			// the draw after the loop reduces it to nothing.
			Rectangle r = new Rectangle(pos.x,pos.y+i*window.getPixelStepV(),window.getSizeHorizontal(),window.getSizeVertical()-i*window.getPixelStepV());
			window.drawVisibleArea(r);	    		     		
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
    		window.drawVisibleArea(new Rectangle(pos.x,pos.y+window.getSizeVertical(),0,0));
    		TrayWindowManager.getInstance().removeTrayWindow(window);
			}  
    	    	
    }    
  }
