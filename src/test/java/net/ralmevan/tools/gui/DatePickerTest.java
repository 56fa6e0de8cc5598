/*
 * Tests the date picker dialog and the time picker by driving their controls with synthetic
 * events. DatePicker.open and DatePicker.main each block in their own event loop, so the steps to
 * run inside them are queued beforehand with asyncExec. The tests reach into the package-visible
 * compositeCalendar and labels: labels[0] is the weekday header row and labels[1] to labels[6] are
 * the week rows. By index, the dialog's children are the month area, the year area, the
 * TimePicker, the day grid and the OK control.
 */
package net.ralmevan.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.ralmevan.tools.Swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DatePickerTest {

	/**
	 * Only the hour and minute of this time matter, since the picker takes hour and minute from
	 * it.
	 */
	private static final long TIME_14_25 = new GregorianCalendar(2000, 0, 1, 14, 25).getTimeInMillis();

	private void click(Control control) {
		// The day labels and the OK control react to MouseDown, so one event with default fields
		// acts as a click.
		control.notifyListeners(SWT.MouseDown, new Event());
	}

	private void choose(Combo combo, int index) {
		// select alone does not notify listeners in SWT, so the Selection event is sent as well.
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void programFillsDateStartFromTheDialog() {
		// The pattern, double space included, must match what the program writes into its text
		// field, because the two strings are compared.
		final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy  HH:mm");
		final String[] texts = new String[2];
		// main blocks until its window is disposed, so this runnable is queued first and runs from
		// inside main's loop.
		Swt.display.asyncExec(new Runnable() {
			public void run() {
				// When the runnable runs, the active shell is the program's main window.
				Shell window = Swt.display.getActiveShell();
				// Inside the dialog that the Date Start button opens: a day, 14:25, then OK
				Swt.display.asyncExec(new Runnable() {
					public void run() {
						Control[] parts = Swt.display.getActiveShell().getChildren();
						// Child 17 of the day grid is some day label; its Date data is what the
						// expected text is built from.
						Label day = (Label) ((Composite) parts[3]).getChildren()[17];
						((TimePicker) parts[2]).setTime(TIME_14_25);
						click(day);
						// The expected text is the label's day with the time set to 14:25,
						// formatted like the program's field.
						GregorianCalendar chosen = new GregorianCalendar();
						chosen.setTime((Date) day.getData());
						chosen.set(Calendar.HOUR_OF_DAY, 14);
						chosen.set(Calendar.MINUTE, 25);
						texts[0] = format.format(chosen.getTime());
						// OK closes the dialog and lets the Selection call below return.
						click(parts[4]);
					}
				});
				// Pressing the first button opens the modal dialog, and the inner runnable runs
				// inside that dialog's loop; this call returns only after OK, so the text read
				// next holds the chosen date.
				Swt.find(window, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
				texts[1] = Swt.find(window, Text.class).get(0).getText();
				// Disposing the main window ends main's loop, so the assertion below runs.
				window.dispose();
			}
		});
		DatePicker.main(new String[0]);
		assertEquals(texts[0], texts[1]);
	}

	@Test
	public void dialogShowsTheChosenMonthAndReturnsTheChosenDay() {
		final DatePicker picker = new DatePicker(Swt.display, "Dialog");
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		picker.setListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event);
			}
		});
		final Control[] parts = picker.compositeCalendar.getChildren();
		final Combo year = Swt.find((Composite) parts[1], Combo.class).get(0);
		// A year that the combo offers whose February fills just four week rows
		int index = 0;
		// A February that starts on Sunday in a non-leap year fills exactly four rows: (0 + 28 +
		// 6) / 7 = 4. This lets the test check the fifth and sixth rows when they are hidden.
		while (true) {
			GregorianCalendar february = new GregorianCalendar(Integer.parseInt(year.getItem(index)), 1, 1);
			if (february.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !february.isLeapYear(february.get(Calendar.YEAR))) {
				break;
			}
			index++;
		}
		final int chosenIndex = index;
		final int chosenYear = Integer.parseInt(year.getItem(chosenIndex));
		Swt.display.asyncExec(new Runnable() {
			public void run() {
				// All of it shows, down to the OK button under the sixth week row
				Rectangle ok = parts[4].getBounds();
				assertTrue(picker.compositeCalendar.getClientArea().contains(ok.x + ok.width - 1, ok.y + ok.height - 1));
				Combo month = Swt.find((Composite) parts[0], Combo.class).get(0);
				// The year is chosen before the months, so every month checked below belongs to
				// that year.
				choose(year, chosenIndex);
				int column = 0;
				for (int m = 0; m < 12; m++) {
					choose(month, m);
					GregorianCalendar first = new GregorianCalendar(chosenYear, m, 1);
					// Column 0 is Sunday here, so this test assumes a default locale whose week
					// starts on Sunday.
					column = first.get(Calendar.DAY_OF_WEEK) - 1;
					// Rows the month needs, rounded up; a 31-day month starting on Saturday
					// (column 6) needs (6 + 31 + 6) / 7 = 6 rows.
					int rows = (column + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
					assertEquals("1", picker.labels[1][column].getText());
					assertEquals(DatePicker.black.getRGB(), picker.labels[1][column].getForeground().getRGB());
					// The first cell of the first row is black only when the month starts there;
					// otherwise it holds a day from the month before, shown in gray.
					assertEquals(column > 0 ? DatePicker.gray.getRGB() : DatePicker.black.getRGB(),
							picker.labels[1][0].getForeground().getRGB());
					// The fifth and sixth rows are visible only when the month reaches them.
					assertEquals(rows > 4, picker.labels[5][0].getVisible());
					assertEquals(rows > 5, picker.labels[6][0].getVisible());
				}
				// December's 10th, then 14:25 and OK
				Label tenth = picker.labels[1 + (column + 9) / 7][(column + 9) % 7];
				click(tenth);
				// A day click fires exactly one property change, whose new value is a Calendar.
				assertEquals(1, events.size());
				assertEquals(10, ((Calendar) events.get(0).getNewValue()).get(Calendar.DAY_OF_MONTH));
				((TimePicker) parts[2]).setTime(TIME_14_25);
				click(parts[4]);
			}
		});
		// open blocks, runs the queued runnable, and returns the day and time chosen when OK was
		// clicked.
		Date chosen = picker.open();
		assertEquals(chosenYear + "-12-10 14:25", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(chosen));
	}

	@Test
	public void daysSitUnderTheirWeekdayWhenTheWeekStartsOnMonday() {
		Locale before = Locale.getDefault();
		// In the German locale the week starts on Monday; the old default is restored in finally
		// so that other tests keep it.
		Locale.setDefault(Locale.GERMANY);
		try {
			DatePicker picker = new DatePicker(Swt.display, "Dialog");
			Combo month = Swt.find(picker.compositeCalendar, Combo.class).get(0);
			// getShortWeekdays is indexed by Calendar.DAY_OF_WEEK, so it can be read with the
			// day's weekday directly.
			String[] weekdays = new DateFormatSymbols().getShortWeekdays();
			GregorianCalendar day = new GregorianCalendar();
			for (int m = 0; m < 12; m++) {
				choose(month, m);
				for (int i = 0; i < 7; i++) {
					// Each header must name the weekday of the day in the first row below it.
					day.setTime((Date) picker.labels[1][i].getData());
					assertEquals(weekdays[day.get(Calendar.DAY_OF_WEEK)], picker.labels[0][i].getText());
				}
				// The first week row holds the month's first day
				assertEquals(m, day.get(Calendar.MONTH));
			}
			// The dialog was never opened, so it is disposed directly.
			picker.compositeCalendar.dispose();
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void dialogClosesWhenItLosesFocusButNotToItsComboList() {
		final DatePicker picker = new DatePicker(Swt.display, "Dialog");
		final Combo month = Swt.find(picker.compositeCalendar, Combo.class).get(0);
		Swt.display.asyncExec(new Runnable() {
			public void run() {
				// Waits until the dialog is the active shell before changing focus.
				Swt.waitUntil(() -> Swt.display.getActiveShell() == picker.compositeCalendar);
				// Dropping down the combo's list takes activation away from the dialog, but the
				// dialog must stay open.
				month.setListVisible(true);
				Swt.waitUntil(() -> Swt.display.getActiveShell() == null);
				assertFalse(picker.compositeCalendar.isDisposed());
				month.setListVisible(false);
				Shell other = new Shell(Swt.display);
				other.open();
				// Activating another shell makes the dialog lose focus for real, which closes it.
				other.forceActive();
			}
		});
		// A dialog closed without OK returns null.
		assertNull(picker.open());
		assertTrue(picker.compositeCalendar.isDisposed());
	}

	@Test
	public void timePickerSetsAndGetsHourAndMinute() {
		TimePicker time = new TimePicker(new Shell(Swt.display), SWT.NONE);
		time.setTime(TIME_14_25);
		GregorianCalendar read = new GregorianCalendar();
		read.setTime(time.getTime());
		assertEquals(14, read.get(Calendar.HOUR_OF_DAY));
		assertEquals(25, read.get(Calendar.MINUTE));
	}
}
