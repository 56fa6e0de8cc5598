/*
 * Shows the current time as hours and minutes, repainted about once a second by a background
 * thread that asks the UI thread to redraw. Disposal calls stop, which sets done; the loop then
 * exits after its current sleep, and the check inside syncExec keeps it from redrawing once
 * stopped.
 */
package net.ralmevan.tools.gui;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class GClock extends Canvas {
	
	protected boolean done = false;

	public GClock(final Composite parent, int style) {
		super(parent, style);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				GClock.this.widgetDisposed(e);
			}
		});
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GClock.this.paintControl(e);
			}
		});
		Thread redrawLoop = new Thread( new  Runnable(){
			public void run() {
				while (!done){
					parent.getDisplay().syncExec(new Runnable() {
						public void run() {
							if(!done)
								redraw();
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		redrawLoop.start();
	}

	private void widgetDisposed(DisposeEvent e) {
		stop();
	}
	private void paintControl(PaintEvent e) {
		Date date = new Date();
		// HH is the 24-hour clock, so two in the afternoon shows as 14:00.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "HH:mm" );
		GC gc = e.gc;
		gc.drawString( dateFormat.format(date), 0, 0);
	}
	public void stop(){
		done = true;
	}

}
