/*
 * Shows a modal SWT message dialog with an optional help button, a wrapped message and, depending
 * on the style, either an accept button or a yes/no pair. Callers set the message, listeners and
 * shell style through the setters and then call open. open builds a fresh shell, runs its own
 * event loop until a button disposes the shell, and then releases the images it fetched from
 * ImageMgr. Button texts come from ResourcesMgr keys. Each button passes its click to the matching
 * listener before closing the dialog.
 */
package net.ralmevan.tools.gui;

import net.ralmevan.tools.internationalization.ResourcesMgr;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GMessageBox extends Dialog {

	private Object result;
	private String message;
	private int style;
	private SelectionListener listener;
	private SelectionListener listenerNo;
	/**
	 * A value of -1 in both width and height means open sizes the shell from the message label
	 * instead of using a fixed size.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * Read only when open creates the shell, so setShellStyle must be called before open to take
	 * effect.
	 */
	private int shellStyle = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
	/**
	 * Has an effect only when a message is set, because the help button is built inside the
	 * message branch of open.
	 */
	private boolean help = false;
	private String helpURL;
	/**
	 * Kept as a field so open can measure it after layout when it sizes the shell automatically.
	 */
	private Label messageLabel;
	

	/**
	 * The style is kept here as well as passed to Dialog, because open compares it exactly against
	 * SWT.OK and SWT.YES.
	 */
	public GMessageBox(final Shell parent , final int style, final int width, final int height) {
		super(parent, style);
		this.style = style;
		this.width = width;
		this.height = height;

	}

	public GMessageBox(final Shell parent, final int style) {
		this(parent, style, -1, -1);
	}

	public GMessageBox(final Shell parent) {
		this(parent, SWT.OK);

	}
	
	/**
	 * When the help button is clicked, url is appended to the current directory and the
	 * WHATS_THIS_PATH resource.
	 */
	public GMessageBox(final Shell parent, final int style, boolean help, String url) {
		this(parent, style);
		this.help = help;
		this.helpURL = url;

	}

	public Object open() {
		return this.open(null);
	}

	/**
	 * If a focus adapter is given, it is attached to every button this call creates. The call
	 * blocks until the shell is disposed.
	 */
	public Object open(FocusAdapter focusAdapter) {

		Shell parent = getParent();
		final Shell shell = new Shell(parent, shellStyle);
		shell.setText(getText());
		// ImageMgr makes new images on each call; these two are disposed when the dialog ends
		Image logo = ImageMgr.getInstance().getImage("logo_application");
		Image helpIcon = null;
		shell.setImage(logo);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 20;
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		GridData gridData;
		if (message != null) {
			
			if (help) {
				gridData = new GridData();
				gridData.horizontalAlignment = GridData.END;
				ToolBar helpButtonToolBarItem = new ToolBar(shell, SWT.FLAT);
				final ToolItem helpButtonItem = new ToolItem(helpButtonToolBarItem, SWT.FLAT);
				helpIcon = ImageMgr.getInstance().getImage("help_icon");
				helpButtonItem.setImage(helpIcon);
				helpButtonItem.setHotImage(helpIcon);
				helpButtonToolBarItem.setLayoutData(gridData);
				helpButtonItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						// Builds the help page path: user.dir "/app", separator "/", resource
						// "help/" and url "msg.html" give "/app/help/msg.html".
						String curDir = System.getProperty("user.dir");
						String slash = System.getProperty("file.separator");
						new HelpBrowser(shell.getDisplay(),
								curDir+ slash
								+ ResourcesMgr.getInstance().getString("WHATS_THIS_PATH")
								+ helpURL);
					}
				});
			}
			messageLabel = new Label(shell, SWT.WRAP | SWT.CENTER);
			messageLabel.setText(message);
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.CENTER;
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = true;
			gridData.widthHint = 200;
			// With help, the label takes the second column next to the toolbar. Without help, it
			// spans both columns.
			if (!help) {
				gridData.horizontalSpan = 2;
			}
            messageLabel.setLayoutData(gridData);
		}

		// Only exact matches choose a button layout. Any other style value, including OR-ed
		// combinations, leaves the dialog with no buttons.
		if (style == SWT.OK) {
			Button button = new Button(shell, SWT.PUSH);
			button.setText(ResourcesMgr.getInstance().getString(
					"CHARLIE_BUTTON_ACCEPT"));
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.CENTER;
			gridData.verticalAlignment = GridData.CENTER;
			gridData.horizontalSpan = 2;
			button.setLayoutData(gridData);
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {

					// The listener runs before disposal, so it can still read the dialog's widgets
					// during the callback.
					if (listener != null) {
						listener.widgetSelected(event);
					}
					shell.dispose();

				}
			});

			if (focusAdapter != null) {
				button.addFocusListener(focusAdapter);
			}
			// Focus goes to the accept button so that it receives keyboard input first.
			button.setFocus();
		} else if (style == SWT.YES) {
			Button button = new Button(shell, SWT.PUSH);
			button.setText(ResourcesMgr.getInstance().getString(
					"CHARLIE_BUTTON_YES"));
			gridData = new GridData();
			// The yes and no buttons both grab horizontal space, so in the two-column grid each
			// sits centred in its own half with a 75-pixel width hint.
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.CENTER;
			gridData.verticalAlignment = GridData.CENTER;
			gridData.widthHint = 75;
			button.setLayoutData(gridData);
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {

					if (listener != null) {
						listener.widgetSelected(event);
					}
					shell.dispose();

				}
			});
			if (focusAdapter != null) {
				button.addFocusListener(focusAdapter);
			}
			// Focus goes to Yes. The No button gets only the focus listener.
			button.setFocus();

			button = new Button(shell, SWT.PUSH);
			button.setText(ResourcesMgr.getInstance().getString(
					"CHARLIE_BUTTON_NO"));
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.CENTER;
			gridData.verticalAlignment = GridData.CENTER;
			gridData.widthHint = 75;
			button.setLayoutData(gridData);
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {

					// No calls its own listener, which is separate from the one shared by the
					// accept and Yes buttons.
					if (listenerNo != null) {
						listenerNo.widgetSelected(event);
					}

					shell.dispose();

				}
			});
			if (focusAdapter != null) {
				button.addFocusListener(focusAdapter);
			}
		}
		// Without an explicit size, fit the shell to the laid-out message, on every open
		int width = this.width;
		int height = this.height;
		// Auto-fit happens only when both sizes are -1 and a message exists. For example, a label
		// laid out at 200x45 gives a 250x165 shell, with the extra room for margins, buttons and
		// trim.
		if (width == -1 && height == -1 && message!=null) {
			// Layout must run first, because until then the label has no computed size to read.
			messageLabel.getParent().layout();
			width = messageLabel.getSize().x;
			height = messageLabel.getSize().y;
			width+=50;
			height += 120;
		}
		shell.setSize(width, height);
		// Centres the shell on the primary monitor, not on the parent, using the size just set.
		shell.setLocation((shell.getDisplay().getPrimaryMonitor().getBounds().width - shell
				.getBounds().width)
				/ 2, (shell.getDisplay().getPrimaryMonitor().getBounds().height - shell
				.getBounds().height)
				/ 2);
		shell.open();
		Display display = parent.getDisplay();
		// Local event loop: open does not return until a button or the window close disposes the
		// shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Disposed here because ImageMgr creates a new Image on each call and the closed shell no
		// longer uses them.
		if (logo != null)
			logo.dispose();
		if (helpIcon != null)
			helpIcon.dispose();

		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public SelectionListener getListener() {
		return listener;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public int getShellStyle() {
		return shellStyle;
	}

	public void setShellStyle(int modalStyle) {
		this.shellStyle = modalStyle;
	}

	public SelectionListener getListenerNo() {
		return listenerNo;
	}

	public void setListenerNo(SelectionListener listenerNo) {
		this.listenerNo = listenerNo;
	}

}
