/*
 * Draws a button entirely from caller-supplied images on a Canvas, keeping one current image and
 * swapping it as mouse, focus, enable, block and blink state change. The mouse handlers track a
 * press of button 1 and move between the up and down variants of the plain or switched-on image. A
 * completed click calls the registered selection listeners; TOGGLE style keeps a selection flag,
 * while PUSH reacts only during the press. Most setters run their redraw through Display.syncExec,
 * which is also how the blink timer threads reach the widget. setImageUp should be called first,
 * since it sets the starting image and the widget size.
 */
package net.ralmevan.tools.gui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 *
 *	GButton is a button with user defined images.
 *
 *	 <dl>
 *	 <dt><b>Styles:</b></dt>
 *	 <dd>PUSH, TOGGLE</dd>
 *	 <dt><b>Events:</b></dt>
 *	 <dd>Selection, Dispose</dd>
 * 
 */

public final class GButton extends Canvas {

	// image to draw
	private Image imageToDraw;

	// the user defined images
	private Image imageUp, imageDown, imageDisabled, imageFocused, 
			imageUpSwitchedOn, imageDownSwitchedOn, imageBlocked;
	
	/**
	 * Values held in mouseButtonState.
	 */
	private static int UP = 0, DOWN = 1;
	
	/**
	 * sequence counts button-1 presses not yet released, and only its changes from 0 to 1 and from
	 * 1 to 0 act; style is the SWT bit compared against PUSH and TOGGLE.
	 */
	private int mouseButtonState, sequence, style;
	
	/**
	 * booleanResult carries a return value out of the syncExec runnables in setFocus and
	 * isEnabled.
	 */
	private boolean selection, focused, blocked, booleanResult;

	/**
	 * The two timers share one period and are offset from each other; see startBlinking.
	 */
	private Timer switchOnTimer, switchOffTimer;

	/**
	 * Holds the listeners called on a completed click, in the order they were added.
	 */
	Vector selectionListeners = new Vector();

	public GButton(Composite parent, int style) {
		super(parent, style);
		this.style = style;
		selection = false;
		focused = false;
		blocked = false;
		mouseButtonState = UP;
		sequence = 0;
		
		// stop blinking when the widget is disposed
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				GButton.this.widgetDisposed(e);
			}
		});

		// paint image
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GButton.this.paintControl(e);
			}
		});

		// switch image on mouse down and mouse up
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				if (blocked)
					return;
				// Only the left button counts; a second overlapping press only raises sequence and
				// changes nothing else.
				if (event.button==1) {
					sequence++;
					if(sequence==1){
						mouseButtonState = DOWN;
						// A selected toggle already shows its down image, so it is not switched
						// again here.
						if (GButton.this.style==SWT.TOGGLE){
							if(!selection)
								switchImage();
						}
						else if(imageToDraw==imageUp || imageToDraw==imageUpSwitchedOn)
							switchImage();
					}
				}
			}
			public void mouseUp(MouseEvent event) {
				if (blocked)
					return;
				// A release with no press pending, such as the real one after focusLost has
				// released the push, is ignored.
				if (event.button==1 && sequence>0) {
					sequence--;
					if(sequence==0){
						mouseButtonState = UP;
						if (GButton.this.style==SWT.TOGGLE){
							// A toggle released outside keeps its selection and fires no event; an
							// unselected one raises its image again.
							if (event.x>=GButton.this.getSize().x || event.y>=GButton.this.getSize().y || event.x<0 || event.y<0) {
								if (!selection && (imageToDraw==imageDown || imageToDraw==imageDownSwitchedOn))
									switchImage();
								return;
							}
							// If the toggle was selected before this click, the image goes up and
							// the selection clears; if it was not, the image stays down from
							// mouseDown and the toggle becomes selected.
							if (selection)
								switchImage();
							selection = !selection;
							// The event carries only the widget; its coordinates and other fields
							// keep their defaults.
							Event evt = new Event();
							evt.widget = event.widget;
							SelectionEvent e = new SelectionEvent(evt);
							for (int i = 0, n = selectionListeners.size(); i < n; i++) {
								SelectionListener listener = (SelectionListener) selectionListeners.elementAt(i);
								listener.widgetSelected(e);
							}
						}
						else if(imageToDraw==imageDown || imageToDraw==imageDownSwitchedOn){
							switchImage();
							
							// there was a selection !!!
							Event evt = new Event();
							evt.widget = event.widget;
							SelectionEvent e = new SelectionEvent(evt);
							for (int i = 0, n = selectionListeners.size(); i < n; i++) {
								SelectionListener listener = (SelectionListener) selectionListeners.elementAt(i);
								listener.widgetSelected(e);
							}
						}
					}
				}
			}
		});

		// switch image on mouse down and mouse move
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent event) {
					// While pressed, leaving the bounds raises the image and coming back lowers it
					// again; a selected toggle keeps its down image throughout.
					if(mouseButtonState==DOWN){
						if(GButton.this.style==SWT.TOGGLE){
							if(selection)
								return;
							if (event.x>GButton.this.getSize().x || event.y>GButton.this.getSize().y || event.x<0 || event.y<0)
							{
								if(imageToDraw==imageDown || imageToDraw==imageDownSwitchedOn)
									switchImage();
								return;
							}
							if(imageToDraw==imageUp || imageToDraw==imageUpSwitchedOn)
								switchImage();
						}
						else{
							if (event.x>GButton.this.getSize().x || event.y>GButton.this.getSize().y || event.x<0 || event.y<0)
							{
								if(imageToDraw==imageDown || imageToDraw==imageDownSwitchedOn)
									switchImage();
								return;
							}
							if(imageToDraw==imageUp || imageToDraw==imageUpSwitchedOn)
								switchImage();
						}
					}
				
			}
		});

		// show the focus image; release a held push button when focus is lost
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				if (imageFocused != null) {
					focused = true;
					redraw();
				}
			}
			public void focusLost(FocusEvent event) {
				// The synthesized button-1 MouseUp runs the mouse handler above, which brings
				// sequence back to 0 and, if the image is down, raises it and fires selection.
				if( GButton.this.style==SWT.PUSH && GButton.this.isDown()){	
					Event evt = new Event ();
					evt.widget = event.widget;
					evt.button = 1;
					GButton.this.notifyListeners(SWT.MouseUp, evt);
				}
				if (imageFocused != null) {
					focused = false;
					redraw();
				}
			}
		});
		addKeyListener(new KeyListener () {
			public void keyPressed (KeyEvent event) {
				// Tab with no modifier moves focus to the next control and Shift+Tab to the
				// previous one; any other modifier combination does nothing.
				if (event.keyCode == SWT.TAB) {
					if(event.stateMask == 0)
						traverse(SWT.TRAVERSE_TAB_NEXT);
					if(event.stateMask == SWT.SHIFT)
						traverse(SWT.TRAVERSE_TAB_PREVIOUS);
				}
			}
			public void keyReleased(KeyEvent event) {
			}
		});
	}

	/**
	 * Listeners added here are kept only in selectionListeners and are called directly by this
	 * class, not through the Canvas event table.
	 */
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.addElement(listener);
	}

	void widgetDisposed(DisposeEvent e) {
		stopBlinking();
	}
	/**
	 * The focus image is drawn over the current one; focused only becomes true when imageFocused
	 * is set.
	 */
	void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (imageToDraw != null) {
			gc.drawImage(imageToDraw, 0, 0);
			if (focused)
				gc.drawImage(imageFocused, 0, 0);
		}
	}

	/**
	 * Swaps only within the pairs up/down and upSwitchedOn/downSwitchedOn, so the disabled or
	 * blocked image stays unchanged. The comparisons are by identity, so if one Image object fills
	 * two roles, the first matching branch wins.
	 */
	private void switchImage() {
		if (imageToDraw == imageUp)
			imageToDraw = imageDown;
		else if (imageToDraw == imageDown)
			imageToDraw = imageUp;
		else if (imageToDraw == imageUpSwitchedOn)
			imageToDraw = imageDownSwitchedOn;
		else if (imageToDraw == imageDownSwitchedOn)
			imageToDraw = imageUpSwitchedOn;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				
				redraw();
			}
		});
	}

	public Image getImageUp() {
		return imageUp;
	}

	/**
	 * Makes the image current and resizes the widget to its bounds; image must not be null.
	 */
	public void setImageUp(Image image) {
		imageToDraw = image;
		imageUp = image;
		setSize(image.getBounds().width, image.getBounds().height);
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public Image getImageDown() {
		return imageDown;
	}

	public void setImageDown(Image image) {
		imageDown = image;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public void setImageDisabled(Image image) {
		imageDisabled = image;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public Image getImageDisabled() {
		return imageDisabled;
	}

	public void setImageBlocked(Image image) {
		imageBlocked = image;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public Image getImageBlocked() {
		return imageBlocked;
	}

	public Image getImageUpSwitchedOn() {
		return imageUpSwitchedOn;
	}

	public void setImageUpSwitchedOn(Image image) {
		imageUpSwitchedOn = image;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public Image getImageDownSwitchedOn() {
		return imageDownSwitchedOn;
	}

	public void setImageDownSwitchedOn(Image image) {
		imageDownSwitchedOn = image;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public Image getImageFocused() {
		return imageFocused;
	}

	/**
	 * No redraw happens here; the change shows at the next focus change or paint.
	 */
	public void setImageFocused(Image image) {
		imageFocused = image;
	}

	public boolean getSelection() {
		return selection;
	}
	/**
	 * Ignored while blocked. Moves the current image to its matching down or up variant without
	 * calling listeners; for example, true with imageUpSwitchedOn showing gives
	 * imageDownSwitchedOn.
	 */
	public void setSelection(boolean selection) {
		if (blocked)
			return;
		this.selection = selection;
		if (selection) {
			if (imageToDraw == imageUp)
				imageToDraw = imageDown;
			if (imageToDraw == imageUpSwitchedOn)
				imageToDraw = imageDownSwitchedOn;
		} else {
			if (imageToDraw == imageDown)
				imageToDraw = imageUp;
			if (imageToDraw == imageDownSwitchedOn)
				imageToDraw = imageUpSwitchedOn;
		}
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}
	/**
	 * The whole body runs on the UI thread, and a call with the current state does nothing. Any
	 * real change clears blocked. With a disabled image set, disabling shows it and resets
	 * selection and press tracking, while enabling shows imageUp; without one, the image is left
	 * as it is.
	 */
	public void setEnabled(final boolean enabled) {
		getDisplay().syncExec(new Runnable() {
			public void run() {
				if (getEnabled() == enabled)
					return;
				GButton.super.setEnabled(enabled);
				blocked = false;
				if (imageDisabled != null) {
					if (enabled)
						imageToDraw = imageUp;
					else {
						imageToDraw = imageDisabled;
						selection = false;
						mouseButtonState = UP;
						sequence = 0;
					}
					redraw();
				}
			}
		});
	}

	/**
	 * While blocked, the mouse handlers and setSelection return early. Blocking shows imageBlocked
	 * only if it is set, and unblocking always returns to imageUp.
	 */
	public void setBlocked(boolean block) {
		blocked = block;
		if (block) {
			if (imageBlocked != null)
				imageToDraw = imageBlocked;
		} else
			imageToDraw = imageUp;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public boolean getBlocked() {
		return blocked;
	}

	/**
	 * With a GridData, imageUp must already be set, because its size becomes the width and height
	 * hints.
	 */
	public void setLayoutData(Object object) {
		if (object instanceof GridData) {
			((GridData) object).widthHint = imageUp.getBounds().width;
			((GridData) object).heightHint = imageUp.getBounds().height;
		}
		super.setLayoutData(object);
	}

	/**
	 * The result reaches the caller through booleanResult, which syncExec has filled before it
	 * returns.
	 */
	public boolean setFocus() {
		getDisplay().syncExec(new Runnable() {
			public void run() {
				booleanResult = GButton.super.setFocus();
			}
		});
		return booleanResult;
	}

	public boolean isEnabled() {
		getDisplay().syncExec(new Runnable() {
			public void run() {
				booleanResult = GButton.super.isEnabled();
			}
		});
		return booleanResult;
	}

	/**
	 * Changes only the style these handlers compare against, not the Canvas style passed to the
	 * constructor.
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	
	/**
	 * Cancels any blinking, then moves the up or down image to its switched-on variant; other
	 * images stay unchanged.
	 */
	public void switchOn() {
		stopBlinking();
		if (imageToDraw == imageUp)
			imageToDraw = imageUpSwitchedOn;
		if (imageToDraw == imageDown)
			imageToDraw = imageDownSwitchedOn;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	public void switchOff() {
		stopBlinking();
		if (imageToDraw == imageUpSwitchedOn)
			imageToDraw = imageUp;
		if (imageToDraw == imageDownSwitchedOn)
			imageToDraw = imageDown;
		getDisplay().syncExec(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	/**
	 * Both timers repeat every timeOn + timeOff ms, and the off timer starts timeOn later. For
	 * example, with 500 and 300 the image switches on at 0, 800, 1600 and off at 500, 1300, 2100.
	 * Each tick changes the image on the UI thread through syncExec.
	 */
	public void startBlinking(int timeOn, int timeOff) {
		final Display display = this.getDisplay();
		stopBlinking();
		switchOnTimer = new Timer();
		switchOnTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				display.syncExec(new Runnable() {
					public void run() {
						if (imageToDraw == imageUp)
							imageToDraw = imageUpSwitchedOn;
						if (imageToDraw == imageDown)
							imageToDraw = imageDownSwitchedOn;
						redraw();
					}
				});
			}
		}, 0, timeOn + timeOff);
		switchOffTimer = new Timer();
		switchOffTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				display.syncExec(new Runnable() {
					public void run() {
						if (imageToDraw == imageUpSwitchedOn)
							imageToDraw = imageUp;
						if (imageToDraw == imageDownSwitchedOn)
							imageToDraw = imageDown;
						redraw();
					}
				});
			}
		}, timeOn, timeOn + timeOff);
	}

	/**
	 * For PUSH this means the mouse is held on it; for TOGGLE it means it is selected.
	 */
	public boolean isDown(){
		if(style==SWT.PUSH)
			if(mouseButtonState==DOWN)
				return true;
		if(style==SWT.TOGGLE)
			if(selection)
				return true;
		return false;
	}
	
	/**
	 * The timers are cancelled but left in their fields; calling Timer.cancel again has no effect.
	 */
	private void stopBlinking() {
		if (switchOnTimer != null)
			switchOnTimer.cancel();
		if (switchOffTimer != null)
			switchOffTimer.cancel();
	}
	
	/**
	 * Dispatch runs on the UI thread first, which is how the MouseUp sent by focusLost reaches the
	 * mouse handler. Only for TOGGLE does a Selection event also flip the selection and call
	 * selectionListeners, with a SelectionEvent built from the given event.
	 */
	public void notifyListeners (final int eventType, final Event event) {
		getDisplay().syncExec(new Runnable() {
			public void run() {
				GButton.super.notifyListeners(eventType, event);
			}
		});
		if(eventType==SWT.Selection){
			if(this.style==SWT.TOGGLE){
				setSelection(!getSelection());
				SelectionEvent e = new SelectionEvent(event);
				for (int i = 0, n = selectionListeners.size(); i < n; i++) {
					SelectionListener listener = (SelectionListener) selectionListeners.elementAt(i);
					listener.widgetSelected(e);
				}
			}
		}
	}
}
