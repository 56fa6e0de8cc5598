/*
 * Builds a concrete balloon whose custom area holds a bold heading label and a read-only wrapped
 * text field. The superclass constructor fills these controls through createCustomComposite.
 * Clicking the area, the label or the text runs executeTrayWindowActivated, which notifies the
 * listeners and then closes the balloon. The full constructor also adds a listener that restores a
 * given shell.
 */
package net.ralmevan.tools.gui.traywindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RalmevanDefaultTrayWindow extends AbstractTrayWindow {
	
	/**
	 * These fields are assigned by createCustomComposite while the superclass constructor runs, so
	 * they must carry no initializers; an initializer such as = null would run afterwards and
	 * erase them.
	 */
	private Composite topComposite;
	private Label labelEventType;
	private Text textArea;
	private Font fontLabel;
	private Font fontText;
	private Image imgClose;
	private Image imgIcon;	
	
	public RalmevanDefaultTrayWindow(Display disp) {
		super(disp);
	}    
    
	/**
	 * The superclass constructor has already built the widgets with icon and close, so the two
	 * setters here only reassign fields. setTextFields writes the widgets on the calling thread,
	 * which SWT requires to be the display's thread.
	 */
	public RalmevanDefaultTrayWindow(Display disp,Shell active,Image icon,Image close,String type,String text) {		
		super(disp,icon,close);
		this.setImageClose(close);
		this.setImageIcon(icon);
		this.setTextFields(type,text);
		this.addActionListener(new RalmevanDefaultTrayWindowAction(active));
	}
	
	/**
	 * Overrides the no-argument hook that the one-argument superclass constructor calls, so that
	 * path leaves the icon empty.
	 */
	public void setImageIcon() {
		setImageIcon(null);
	}
	
	protected void createCustomComposite() {
		topComposite = getCustomComposite();		
		topComposite.setCursor(this.getHandCursor());
		
		topComposite.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e) {     
				RalmevanDefaultTrayWindow.this.executeTrayWindowActivated();
			}
		});  
					
		GridData gdLabel = new GridData();
		gdLabel.grabExcessHorizontalSpace = true;
		gdLabel.horizontalAlignment = SWT.CENTER;
		labelEventType = new Label(topComposite,SWT.CENTER);		
		labelEventType.setLayoutData(gdLabel);
		fontLabel = new Font(this.getTrayWindowDisplay(),"tahoma",10,SWT.BOLD);
		labelEventType.setFont(fontLabel);
		labelEventType.setCursor(this.getHandCursor());
		labelEventType.setBackground(topComposite.getBackground());
		labelEventType.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e) {
				RalmevanDefaultTrayWindow.this.executeTrayWindowActivated();
			}
		});		
			
		GridData gdText = new GridData();
		gdText.grabExcessHorizontalSpace = true;
		gdText.grabExcessVerticalSpace = true;
		gdText.horizontalAlignment = SWT.CENTER;
		gdText.verticalAlignment = SWT.CENTER;		
		textArea = new Text(topComposite,SWT.CENTER | SWT.WRAP);		
		textArea.setLayoutData(gdText);
		fontText = new Font(this.getTrayWindowDisplay(),"tahoma",8,SWT.NONE);
		textArea.setBackground(topComposite.getBackground());
		textArea.setFont(fontText);
		textArea.setCursor(this.getHandCursor());		
		textArea.setEditable(false);
		// The text reacts on mouseDown while the area and label react on mouseUp, but all three
		// end in executeTrayWindowActivated.
		textArea.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				RalmevanDefaultTrayWindow.this.executeTrayWindowActivated();
			}
		});
	}	
	
	
	
	public void setLabelText(String text) {
		labelEventType.setText(text);
	}
	
	public void setText(String text) {
		textArea.setText(text);
	}
	
	public void setTextFields(String type,String text) {
		setLabelText(type);
		setText(text);
	}
	
	/**
	 * This empty override suppresses the superclass beep when the balloon appears.
	 */
	public void soundShow() {	}
	
    public synchronized void dispose() {
    	super.dispose();
		fontLabel.dispose();
		fontText.dispose();				
	}
}
