package net.ralmevan.tools.gui.traywindow;

/**
 * 
 * The action listener to set on a balloon.
 * 
 */
public interface IActionListener {	
	
	/**
	 * This method gets called when the balloon is closed.
	 * When the "X" button on balloon is pressed, it iterates 
	 * on the balloon's listener list and calls all the trayWindowClosed()
	 * methods on each element of the list.
	 */
	void trayWindowClosed();
	
	/**
	 * This method gets called when the balloon is activated.
	 * When you click the balloon's body it iterates 
	 * on the balloon's listener list and calls all the trayWindowActivated()
	 * methods on each element of the list.
	 */
	void trayWindowActivated();

}
