/*
 * Restores a remembered shell when the balloon is activated: trayWindowActivated un-minimizes,
 * activates, focuses and shows it inside syncExec on that shell's display, blocking the caller
 * until done. Closing the balloon triggers nothing.
 */
package net.ralmevan.tools.gui.traywindow;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class RalmevanDefaultTrayWindowAction implements IActionListener {

	private Shell activeShell;	
	private Display display;
	
	public RalmevanDefaultTrayWindowAction(Shell activeShell) {
			this.activeShell = activeShell;			
		}
	
	public void trayWindowActivated() {		
        activeShell.getDisplay().syncExec(new Runnable(){
			public void run(){
        RalmevanDefaultTrayWindowAction.this.activeShell.setMinimized(false);
        RalmevanDefaultTrayWindowAction.this.activeShell.forceActive();
        RalmevanDefaultTrayWindowAction.this.activeShell.forceFocus();        
        RalmevanDefaultTrayWindowAction.this.activeShell.setVisible(true);
    }
		});            
     }

	
	public void trayWindowClosed() {				
	}
	
}
