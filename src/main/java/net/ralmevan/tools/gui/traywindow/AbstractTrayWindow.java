package net.ralmevan.tools.gui.traywindow;

import java.util.Timer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents a balloon.
 * 
 */
public abstract class AbstractTrayWindow {	
	private Shell shell;
	private Point position;
	private Vector listeners = new Vector();
	/**
	 * Defaults only; setSize() replaces them during construction (186 by 119 unless overridden)
	 * before the shell is sized.
	 */
	private int SIZE_H = 200;
	private int SIZE_V = 150;
	private Color colorBorder = null;	
	private Color colorTitleBackground = null;
	private Color colorCustomAreaBorder = null;
	private Color colorCustomArea = null;
	/**
	 * Number of animation steps for showSmooth() and hideSmooth(); the threads run STEP_V + 1
	 * frames.
	 */
	public final static int STEP_V = 20;
	public final static long STEP_TIME = 50;
	/**
	 * Both stay 0 until setTransitionTime() is called; with 0 the smooth animations draw the full
	 * balloon every frame without sleeping.
	 */
	private int STEP_TIME_V = 0;	
	private int PIXEL_STEP_V = 0;
	
	private Composite compositeTop = null;
	private Composite compositeTitle = null;
	private Composite compositeNotifyArea = null;			
	
	private Composite compositeCustomArea = null;
		
	Image imageIcon;
	Image imageClose;
	Cursor cursorHand;
	
	private Label labelImageIcon;
	private Label labelTitleText;
	private Label labelImageClose;
	
	private ThreadShowTrayWindowSmooth threadShow;
	private ThreadHideTrayWindowSmooth threadHide;
	
	private Display display;

	private Timer timerAutoHide = null;
			
	/**
	 * Builds the shell on the calling thread, so this constructor has to be called on the
	 * display's UI thread.
	 */
	public AbstractTrayWindow(Display parent) {	
		this.display = parent;
		initializeAll();		
	}
	
	/**
	 * Builds the shell through syncExec, so it can be called from any thread. The default image
	 * setters are not called, so the images passed in here are the ones the title labels get.
	 */
	public AbstractTrayWindow(Display parent,Image imageIcon,Image imageClose){
		this.display=parent;
		this.imageClose=imageClose;
		this.imageIcon=imageIcon;
		initialize();		
		}
	
	/**
	 * Colors, images and cursor must be set before the composites are built, because
	 * createTopComposite() reads them. setColors() also needs the shell to exist, since the
	 * default colors are created on shell.getDisplay().
	 */
	private void initializeAll() {		
		this.shell=new Shell(display,SWT.NO_TRIM | SWT.ON_TOP);		
		this.shell.setText("balloon");				
		setSize();	
		setColors();		
		setImageClose();
		setImageIcon();
		setCursorImage();			
		this.shell.setSize(this.SIZE_H,this.SIZE_V);	
		createTopComposite();
		// Runs last, so the subclass already finds getCustomComposite() built.
		createCustomComposite();
	}
	
	private void initialize() {		
	// syncExec blocks until the UI thread has built everything, so the fields are set when the
	// constructor returns.
	display.syncExec(new Runnable(){
		public void run(){
		AbstractTrayWindow.this.shell=new Shell(AbstractTrayWindow.this.display,SWT.NO_TRIM | SWT.ON_TOP);		
		AbstractTrayWindow.this.shell.setText("balloon");				
		// Overrides run here, inside the superclass constructor, before the subclass constructor
		// body. They must not rely on work done there.
		setSize();	
		setColors();		
		setCursorImage();			
		AbstractTrayWindow.this.shell.setSize(AbstractTrayWindow.this.SIZE_H,AbstractTrayWindow.this.SIZE_V);	
		createTopComposite();
		createCustomComposite();
		}
		});		
	}
	
	/**
	 * Set the size of the balloon.
	 * Override this method to change the dimensions of the balloon.
	 */
	protected void setSize(){
		setDefaultSize();
	}
	
	/**
	 * Set the colors of the balloon.
	 * Override this method to change the colors of the balloon.
	 */
	protected void setColors() {
		setDefaultColors();
	}
	
	/**
	 * Sets the default image for the close button.
	 */
	public void setImageClose(){
		setImageCloseDefault();
	}
	
	/**
	 * Sets the default image for the icon.
	 */
	public void setImageIcon(){
		setImageIconDefault();
	}
	
	/**
	 * Sets the default image for the mouse cursor.
	 */
	public void setCursorImage(){
		setCursorImageDefault();
	}
	
	/**
	 * Use this to get the custom composite (the drawable area)
	 * on which you can add/draw your own controls/graphics. 
	 * @return The custom composite. 
	 */
	public Composite getCustomComposite() {
		return this.compositeCustomArea;
	}
	
	/**
	 * Set the size of the balloon.
	 * This method sets the same dimensions as the default balloon.
	 * @see AbstractTrayWindow#setSize(int,int)
	 */
	protected void setDefaultSize(){
		// Default balloon size in pixels: 186 wide, 119 high.
		setSize(186,119);
	}
	
	/**
	 * Set the image which appears in the top-left corner of the balloon ("icon" image).
	 * You can set the image only in the constructor.
	 * @see AbstractTrayWindow#AbstractTrayWindow(Display, Image, Image)
	 * @param img The image you wish to use.
	 */
	protected void setImageIcon(Image img){
	 imageIcon=img;
	}
	
	/**
	 * Set the default image which appears in the top-left corner of the balloon ("icon" image),
	 * which is no image. 
	 */
	protected void setImageIconDefault(){
		 imageIcon=null;
	}
	
	/**
	 * Change the default mouse cursor.
	 * @param cur The new mouse cursor.
	 * @see AbstractTrayWindow#setCursorImageDefault()
	 */
	protected void setCursorImage(Cursor cur){
		cursorHand=cur;
	}
	
	/**
	 * Set the default mouse cursor image.
	 * Use to reset cursor to its original default. 
	 */
	protected void setCursorImageDefault(){
		// Allocates a native cursor; dispose() releases the one held in cursorHand.
		cursorHand=new Cursor(display,SWT.CURSOR_HAND);
	}
	
	/**
	 * Set the image which appears in the top-right corner of the balloon.
	 * You can set the image only in the constructor.
	 * @see AbstractTrayWindow#AbstractTrayWindow(Display, Image, Image)
	 * @param img The image you wish to use.
	 */
	protected void setImageClose(Image img){
		imageClose=img;
	}
	
	/**
	 * Set the default image which appears in the top-right corner of the balloon,
	 * which is no image. 
	 */
	protected void setImageCloseDefault(){
		imageClose=null;
	}
	
	/**
	 * Set the default colors of the balloon.
	 * Call this method to set the balloon's colors to the default.
	 */
	protected void setDefaultColors(){
		// Native color resources, released in dispose(). The shell must already exist.
		colorBorder = new Color(shell.getDisplay(), 255,105,10); 
		colorCustomArea = new Color(shell.getDisplay(), 255,255,255); 
		colorCustomAreaBorder = new Color(shell.getDisplay(), 236,233,216); 
		colorTitleBackground = new Color(shell.getDisplay(), 255,166,77); 
	}	
	
	/**
	 * Sets the balloon's border color.
	 * Use this method to set a custom border color to the balloon.
	 * The default is RGB 255,105,10.
	 * @param R The RED component of the color (between 0 and 255).
	 * @param G The GREEN component of the color (between 0 and 255).
	 * @param B The BLUE component of the color (between 0 and 255).
	 */
	public void setColorBorder(int R,int G, int B){
		// Colors are applied when the composites are built, so calling this after construction
		// does not recolor existing widgets.
		if (colorBorder != null) colorBorder.dispose();
		colorBorder = new Color(shell.getDisplay(), R,G,B);
	}
	
	/**
	 * Sets the title background color.
	 * Use this method to set a custom title background color to the balloon.
	 * The default is RGB 255,166,77.
	 * @param R The RED component of the color (between 0 and 255).
	 * @param G The GREEN component of the color (between 0 and 255).
	 * @param B The BLUE component of the color (between 0 and 255).
	 */
	public void setColorTitleBackground(int R, int G, int B){
		if (colorTitleBackground != null) colorTitleBackground.dispose();
		colorTitleBackground = new Color(shell.getDisplay(), R,G,B);
	}
	
	/**
	 * Sets the color of the border of the "custom area".
	 * i.e.: it's the border color of the "inner window" of the balloon.
	 * Use this method to set a custom color for the "inner border".
	 * The default is RGB 236,233,216.
	 * @param R The RED component of the color (between 0 and 255).
	 * @param G The GREEN component of the color (between 0 and 255).
	 * @param B The BLUE component of the color (between 0 and 255).
	 */
	public void setColorCustomAreaBorder(int R, int G, int B){
		if (colorCustomAreaBorder != null) colorCustomAreaBorder.dispose();
		colorCustomAreaBorder = new Color(shell.getDisplay(), R,G,B);
	}
	
	/**
	 * Sets the color of the "custom area".
	 * i.e.: it's the color of the balloon's  "inner window".
	 * Use this method to set a custom color for the "inner window".
	 * The default is RGB 255,255,255.
	 * @param R The RED component of the color (between 0 and 255).
	 * @param G The GREEN component of the color (between 0 and 255).
	 * @param B The BLUE component of the color (between 0 and 255).
	 */
	public void setColorCustomArea(int R, int G, int B){
		if (colorCustomArea != null) colorCustomArea.dispose();
		colorCustomArea = new Color(shell.getDisplay(), R,G,B);
	}
	
	/**
	 * Sets the size of the balloon.
	 * @param x The horizontal size in pixels.
	 * @param y The vertical size in pixels.
	 */
	protected void setSize(int x,int y){
		// Only records the values. The shell is sized from them during construction, and the
		// animation threads read them for every frame.
		this.SIZE_H = x;
		this.SIZE_V = y;
	}
	
	/**
	 * @return The width (horizontal size) of the balloon in pixels.
	 */
	public int getSizeHorizontal() {
		return this.SIZE_H;
	}
	
	/**
	 * @return The height (vertical size) of the balloon in pixels.
	 */
	public int getSizeVertical() {
		return this.SIZE_V;
	}
	
	public Display getTrayWindowDisplay() {
		return this.display;
	}
	
	/**
	 * Wrapper method for thread-safe balloon.getDisplay().getClientArea() 
	 * @return The display client area.
	 */
	public Point getClientArea() {
		// Runs on the UI thread and blocks, holding no lock: the UI thread may be waiting for this
		// balloon's lock in dispose() or drawVisibleArea(). Each call returns its own result.
		final Point[] area = new Point[1];
		display.syncExec(new Runnable(){
			public void run(){
				int width = AbstractTrayWindow.this.display.getClientArea().width;
				int height = AbstractTrayWindow.this.display.getClientArea().height;
				area[0] = new Point(width,height);
			}			
		});
		return area[0];		
	}	
	
	private void createTopComposite() {
		// The top composite is the shell itself. Its 2-pixel margins show colorBorder around the
		// whole balloon.
		compositeTop = this.shell.getShell();
		GridLayout gridLayoutTop = new GridLayout();
		gridLayoutTop.marginHeight = 2;
		gridLayoutTop.marginWidth = 2;
		gridLayoutTop.verticalSpacing = 2;
		gridLayoutTop.makeColumnsEqualWidth = false;		
		GridData gridDataTop = new GridData();
		gridDataTop.grabExcessHorizontalSpace = true;
		gridDataTop.grabExcessVerticalSpace = true;
		gridDataTop.horizontalAlignment = GridData.FILL;
		gridDataTop.verticalAlignment = GridData.FILL;		
		compositeTop.setLayout(gridLayoutTop);
		compositeTop.setLayoutData(gridDataTop);
		compositeTop.setBackground(colorBorder);
		
		compositeTitle = new Composite(compositeTop,SWT.NONE);
		compositeTitle.setBackground(colorTitleBackground);		
		// Three columns: icon, title text, close image.
		GridLayout gridLayoutTitle = new GridLayout(3,false);
		gridLayoutTitle.marginHeight = 0;
		gridLayoutTitle.marginWidth = 0;
		GridData gridDataTitle = new GridData();
		gridDataTitle.grabExcessHorizontalSpace = true;
		gridDataTitle.grabExcessVerticalSpace = false;
		gridDataTitle.horizontalAlignment = GridData.FILL;
		// The title bar is fixed at 19 pixels high.
		gridDataTitle.heightHint = 19;
		gridDataTitle.verticalAlignment = SWT.TOP;
		compositeTitle.setLayout(gridLayoutTitle);
		compositeTitle.setLayoutData(gridDataTitle);
		
		labelImageIcon = new Label(compositeTitle,SWT.NONE);
		GridLayout gridLayoutImageIcon = new GridLayout();
		gridLayoutImageIcon.marginHeight = 0;
		gridLayoutImageIcon.marginWidth = 1;
		GridData gridDataImageIcon = new GridData();
		gridDataImageIcon.grabExcessHorizontalSpace = false;
		gridDataImageIcon.grabExcessVerticalSpace = false;
		gridDataImageIcon.horizontalAlignment = SWT.LEFT;
		gridDataImageIcon.verticalAlignment = SWT.TOP;
		// Negative indents pull the icon 2 pixels up and 1 pixel left into the title bar's edge.
		gridDataImageIcon.verticalIndent = -2;
		gridDataImageIcon.horizontalIndent = -1;
		labelImageIcon.setLayoutData(gridLayoutImageIcon);
		labelImageIcon.setLayoutData(gridDataImageIcon);
		labelImageIcon.setBackground(colorTitleBackground);
		labelImageIcon.setImage(imageIcon);	
		
		labelTitleText = new Label(compositeTitle,SWT.NONE);
		GridLayout gridLayoutTitleText = new GridLayout();
		gridLayoutTitleText.marginHeight = 0;
		gridLayoutTitleText.marginWidth = 0;
		GridData gridDataTitleText = new GridData();
		gridDataTitleText.grabExcessHorizontalSpace = true;
		gridDataTitleText.grabExcessVerticalSpace = false;
		gridDataTitleText.horizontalAlignment = SWT.CENTER;
		gridDataTitleText.verticalAlignment = SWT.CENTER;
		gridDataTitleText.verticalIndent = -1;
		gridDataTitleText.horizontalIndent = 0;
		labelTitleText.setLayoutData(gridLayoutTitleText);
		labelTitleText.setLayoutData(gridDataTitleText);
		labelTitleText.setBackground(colorTitleBackground);
		labelTitleText.setText("");
		
		labelImageClose = new Label(compositeTitle,SWT.NONE);		
		GridLayout gridLayoutImageClose = new GridLayout();
		gridLayoutImageClose.marginHeight = 0;
		gridLayoutImageClose.marginWidth = 1;
		GridData gridDataImageClose = new GridData();
		gridDataImageClose.grabExcessHorizontalSpace = false;
		gridDataImageClose.grabExcessVerticalSpace = false;
		gridDataImageClose.horizontalAlignment = SWT.RIGHT;
		gridDataImageClose.verticalAlignment = SWT.TOP;
		gridDataImageClose.verticalIndent = -1;
		gridDataImageClose.horizontalIndent = 0;
		labelImageClose.setLayoutData(gridLayoutImageClose);
		labelImageClose.setLayoutData(gridDataImageClose);
		labelImageClose.setBackground(colorTitleBackground);		
		labelImageClose.setImage(imageClose);
		labelImageClose.setCursor(cursorHand);
		// Every listener gets trayWindowClosed() before the balloon hides. An exception from a
		// listener stops both the loop and the close.
		labelImageClose.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				for (int i=0;i<listeners.size();i++) {
					((IActionListener)listeners.elementAt(i)).trayWindowClosed();	
				}
				AbstractTrayWindow.this.close();
			}
		});		
		
		compositeNotifyArea = new Composite(compositeTop,SWT.NONE);
		GridLayout gridLayoutNotifyArea = new GridLayout();
		// The 5-pixel margins of this composite, painted with colorCustomAreaBorder, form the
		// inner border around the custom area.
		gridLayoutNotifyArea.marginHeight = 5;
		gridLayoutNotifyArea.marginWidth = 5;		
		GridData gridDataNotifyArea = new GridData();
		gridDataNotifyArea.grabExcessHorizontalSpace = true;
		gridDataNotifyArea.grabExcessVerticalSpace = true;
		gridDataNotifyArea.horizontalAlignment = GridData.FILL;
		gridDataNotifyArea.verticalAlignment = GridData.FILL;		
		compositeNotifyArea.setLayout(gridLayoutNotifyArea);
		compositeNotifyArea.setLayoutData(gridDataNotifyArea);
		compositeNotifyArea.setBackground(colorCustomAreaBorder);
			
		// Parent for subclass content, returned by getCustomComposite().
		compositeCustomArea = new Composite(compositeNotifyArea,SWT.NONE);
		GridLayout gridLayoutCustomArea = new GridLayout();
		gridLayoutCustomArea.marginHeight = 6;
		gridLayoutCustomArea.marginWidth = 6;
		GridData gridDataCustomArea = new GridData();
		gridDataCustomArea.grabExcessHorizontalSpace = true;
		gridDataCustomArea.grabExcessVerticalSpace = true;
		gridDataCustomArea.horizontalAlignment = GridData.FILL;
		gridDataCustomArea.verticalAlignment = GridData.FILL;
		compositeCustomArea.setLayout(gridLayoutCustomArea);
		compositeCustomArea.setLayoutData(gridDataCustomArea);
		compositeCustomArea.setBackground(colorCustomArea);		
	}	
	
	/**
	 * Sets the balloon's title.
	 * @param title The balloon's title.
	 */
	public void setTitle(final String title) {
		// Callable from any thread; blocks until the label has been updated on the UI thread.
		display.syncExec(new Runnable(){
			public void run(){
		AbstractTrayWindow.this.labelTitleText.setText(title);
		}});
	}
	
	/**
	 * Adds an IActionListener to the balloon's internal listeners list.
	 * When the balloon detects a TrayWindowClosed event,
	 * it iterates through the listeners list and calls each
	 * element's trayWindowClosed() method.
	 * TrayWindowClosed method is only used for internal
	 * implementation purposes. No need for you to call it.
	 * @param listener
	 */
	public  void addActionListener(IActionListener listener) {
		// Duplicates are not filtered; a listener added twice is notified twice.
		listeners.add(listener);
	}
	
	public Vector getListeners(){
		return this.listeners;
	}
	
	/**
	 * Body click: notifies every listener, then hides the balloon.
	 */
	public void executeTrayWindowActivated() {
		for (int i=0;i<listeners.size();i++) {
			((IActionListener)listeners.elementAt(i)).trayWindowActivated();	
		}
		this.close();		
	}
	
	public  void repaint() {
		display.syncExec(new Runnable(){
			public void run(){
		AbstractTrayWindow.this.shell.redraw();
			}});
	}
	
	public int getStepsV() {
		return STEP_V;
	}
	
	public int getPixelStepV() {
		return PIXEL_STEP_V;
	}
	
	int getSleepTimeV() {
		return STEP_TIME_V;
	}	
	
	/**
	 * Get the predefined hand cursor image.
	 * @return The Hand Cursor image.
	 */
	public Cursor getHandCursor(){
		return cursorHand;
	}
	
	/**
	 * The method called when the balloon is set to appear.
	 * Override this method to play a sound or something similar.
	 * By default, it calls Display's beep() method.
	 */
	public void soundShow() {
		this.beep();
	}
	
	/**
	 * The method called when the balloon is set to be hidden.
	 * Override this method to play a sound or something similar.
	 * By default, it doesn't do anything.
	 */
	public void soundHide() {				
	}
	
	public void beep() {			
		display.asyncExec(new Runnable(){
			public void run(){
		display.beep();
	}});
	}
	
	/**
	 * @return The position of the balloon (top-left corner).
	 */
	public Point getPosition(){
		return position;
	}
	
	/**
	 * Sets the balloon's position.
	 * Together with setSize(), these two methods define
	 * the balloon's "drawable area".
	 * @param p The top left-hand corner (x,y) of the balloon.
	 */
	public void setPosition(Point p){
		// Only stored. show() and the animation threads read it, so it must be set before them;
		// the threads dereference it and fail on null.
		position=p;
	}	
	
	/**
	 * Draws the balloon at the postion specified by the Point p.	 
	 * @param p The position of the top-left corner.
	 */
	public synchronized void updateShellLocation(final Point p) {	
		// Returns before the move happens on the UI thread.
		display.asyncExec(new Runnable(){
			public void run(){
		AbstractTrayWindow.this.shell.setLocation(p);	
		}});
	}
	
	/**
	 * Displays the balloon instantly (without animations).
	 * Use method showSmooth() for a "smoother" appearance. 
	 */
	public void show() {
		soundShow();
		display.asyncExec(new Runnable(){
			public void run(){
				shell.setLocation(position);
				shell.setVisible(true);
			}});
	}
	
	/**
	 * Hides the balloon.
	 * The balloon is hidden instantly (without animations).
	 * Use method hideSmooth() for a "smoother" appearance.
	 */
	public void hide() {
		 soundHide();
		// Hiding is posted to the UI thread, but removal from TrayWindowManager runs at once on
		// the caller's thread.
		display.asyncExec(new Runnable(){
			public void run(){
		shell.setVisible(false);
			}});
		TrayWindowManager.getInstance().removeTrayWindow(this);
	}
	
	/**
	 * Displays the balloon with a "smooth" animation.
	 */
	public void showSmooth() {		
		// Each call starts a new thread and keeps only the latest reference, so dispose() can
		// cancel only that one.
		threadShow = new ThreadShowTrayWindowSmooth(this);
		threadShow.start();
		soundShow();
	}
	
	/**
	 * Hides the balloon with a "smooth" animation.
	 */
	public void hideSmooth() {		
		threadHide = new ThreadHideTrayWindowSmooth(this);
		threadHide.start();			
		soundHide();
	}
	
		
	/**
	 * Shows the balloon and then will hide it automatically
	 * after "timems" milliseconds.
	 * The hide is instantaneous.
	 * @param timems The time to live of the balloon in milliseconds.	 
	 */
	public void showAutoHide(int timems) {
		show();
		TimerTaskAutoHide timerTaskAutoHide = new TimerTaskAutoHide(this);
		// Each java.util.Timer runs its own background thread until cancelled, so an earlier
		// auto-hide is cancelled before the new one.
		if (this.timerAutoHide != null) this.timerAutoHide.cancel();
		this.timerAutoHide = new Timer();
		this.timerAutoHide.schedule(timerTaskAutoHide,timems);
	}
	
	/**
	 * Shows the balloon and then will hide it automatically
	 * after "timems" milliseconds.
	 * The hide is "smooth".	 
	 * @param timems The time to live of the balloon in milliseconds, not counting the animation time.
	 */
	public void showAutoHideSmooth(int timems) {
		showSmooth();
		TimerTaskAutoHideSmooth timerTaskAutoHideSmooth = new TimerTaskAutoHideSmooth(this);
		if (this.timerAutoHide != null) this.timerAutoHide.cancel();
		this.timerAutoHide = new Timer();
		this.timerAutoHide.schedule(timerTaskAutoHideSmooth,timems);
	}
	
	/**
	 * Hides the balloon instantaneously.	 
	 */
	public void close() {
		hide();
	}
	
	/**
	 * Sets the time of the "smooth animation" in milliseconds.
	 * @param milliseconds The new total time of the "smooth animation".
	 */
	public void setTransitionTime(int milliseconds) {
		// Integer division. For example, 1000 ms and a height of 119 over 20 steps give 50 ms and
		// 5 pixels per step; the remaining 19 pixels are covered by the animation's final full or
		// empty frame.
		STEP_TIME_V = milliseconds / getStepsV();
		PIXEL_STEP_V = getSizeVertical() / getStepsV();
	}	
	
	/**
	 * Disposes the resources (shell, colors and cursor) used by the balloon.
	 */
	public synchronized void dispose() {
		// Widget and resource disposal is posted to the UI thread. Thread cancellation and
		// clearing the listener list happen immediately on the caller's thread.
		display.asyncExec(new Runnable(){
			public void run(){
		AbstractTrayWindow.this.shell.dispose();
		AbstractTrayWindow.this.colorBorder.dispose();
		AbstractTrayWindow.this.colorCustomArea.dispose();
		AbstractTrayWindow.this.colorCustomAreaBorder.dispose();
		AbstractTrayWindow.this.colorTitleBackground.dispose();	
		AbstractTrayWindow.this.cursorHand.dispose();
	}});
		// cancel() only sets a flag. A thread past its check may still post one more frame, which
		// is why drawVisibleArea() checks isDisposed().
		if (this.threadHide != null && this.threadHide.isAlive())  this.threadHide.cancel();
		if (this.threadShow != null && this.threadShow.isAlive())  this.threadShow.cancel();
		if (this.timerAutoHide != null) this.timerAutoHide.cancel();
		// After this, the listener list is null, so addActionListener() and the click handlers
		// must not run any more.
		this.listeners = null;
	}
	
	
	
	/**
	 * This is a low-level method and it's called by ThreadShowTrayWindowSmooth and
	 * ThreadHideTrayWindowSmooth for performing the "smooth" animation.
	 * You should use show(), hide(), showSmooth(), hideSmooth(), showAutoHide(),
	 * showAutoHideSmooth() and close() instead of drawVisibleArea().
	 * @param r Describes the visible area to draw.
	 */
	public synchronized void drawVisibleArea(final Rectangle r) {		
		display.asyncExec(new Runnable(){
			public void run(){
		// Frames from animation threads can arrive after dispose() has run.
		if(!AbstractTrayWindow.this.shell.isDisposed()){
			AbstractTrayWindow.this.shell.setBounds(r);
		    AbstractTrayWindow.this.shell.setVisible(true);
		}
	}});
	}
	
	/**
	 * Returns the display of the balloon.
	 * @return The display set in the constructor.
	 */
	public Display getDisplay(){
		return this.display;
	}
	
	/**
	 * Creates a custom composite within the balloon.
	 * Override this method to define the "content" you wish to draw on the balloon.
	 */
	protected abstract void createCustomComposite();
}
