/*
 * Lets the user pick an hour and a minute with two spinners in titled groups. The groups sit side
 * by side in an equal-width two-column grid, and the spinners start at the current local time.
 * setTime loads a timestamp into the spinners, and getTime rebuilds a Date from them.
 */
package net.ralmevan.tools.gui;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Spinner;

public class TimePicker extends Composite {

	private Spinner spHour;
	private Spinner spMinute;

	public TimePicker(Composite parent, int style) {
		super(parent, style);

		buildGUI();
	}

	private Group buildGroup(String text) {
		Group grp = new Group(this, SWT.NULL);
		grp.setText(text);
		grp.setLayout(new FillLayout());
		grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return grp;
	}


	private void buildGUI() {
		setLayout(new GridLayout(2, true));

		Group grpHour = buildGroup("Horas");
		spHour = new Spinner(grpHour, SWT.BORDER);
		// The spinner minimum stays at SWT's default of 0, so hours range from 0 to 23.
		spHour.setMaximum(23);

		Group grpMinute = buildGroup("Minutos");
		spMinute = new Spinner(grpMinute, SWT.BORDER);
		spMinute.setMaximum(59);

		Calendar cal = new GregorianCalendar();

		cal.setTimeZone(TimeZone.getDefault());
		spHour.setSelection(cal.get(Calendar.HOUR_OF_DAY));
		spMinute.setSelection(cal.get(Calendar.MINUTE));
	}

	public void setTime(long ts) {
		Calendar cal = new GregorianCalendar();
		// Hour and minute are read in the default time zone, so the same timestamp shows
		// differently on machines in different zones.
		cal.setTimeInMillis(ts);

		spHour.setSelection(cal.get(Calendar.HOUR_OF_DAY));
		spMinute.setSelection(cal.get(Calendar.MINUTE));
	}

	/**
	 * Only hour and minute are replaced on the current moment, so the date, seconds and
	 * milliseconds come from the time of the call. At 14:05:37.250 with 9 and 30 selected, it
	 * returns today at 09:30:37.250.
	 */
	public Date getTime() {
		Calendar cal = new GregorianCalendar();
		
		cal.set(Calendar.HOUR_OF_DAY, spHour.getSelection());
		cal.set(Calendar.MINUTE, spMinute.getSelection());

		return cal.getTime();
	}
}
