package net.ralmevan.tools.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class DatePicker {

	Shell shell;
	Shell compositeCalendar;
	GregorianCalendar calendar = new GregorianCalendar();
	PropertyChangeListener listener;
	private static int WIDTH = 250;
	private static int HEIGHT = 355;
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy  HH:mm");
	static Color black = new Color(null, 0, 0, 0);
	static Color gray = new Color(null, 127, 127, 127);
	static Color selectionBackground = new Color(null, 200, 200, 200);
	
	
	DateFormatSymbols dfs;
	
	private Combo comboMonth;
	private Combo comboYear;	
	
	private TimePicker time;
	
	Label[][] labels = new Label[7][7];
	
	private Date result = null;
	
	private Date startDate;
	private Date endDate;
	
	private Text textStartDate;
	private Text textEndDate;
	private Spinner spinnerHour;
	private Spinner spinnerMinute;
	private Date localdate;
	
	public DatePicker(Display parent, String title) {
				
		// Setup the composite
		compositeCalendar = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 20;
		gridLayout.marginWidth = 10;
		gridLayout.numColumns = 7;
		compositeCalendar.setLayout(gridLayout);
		compositeCalendar.setSize(WIDTH, HEIGHT);
		compositeCalendar.setText(title);
		compositeCalendar.addShellListener(new ShellListener(){

			@Override
			public void shellActivated(ShellEvent event) {
				System.out.println("compositeCalendar activated");
			}

			@Override
			public void shellClosed(ShellEvent event) {
			}

			@Override
			public void shellDeactivated(ShellEvent event) {
				System.out.println("compositeCalendar deactivated");
				// Close the calendar as soon as it loses focus, but not to its own combos' lists
				if (!comboMonth.getListVisible() && !comboYear.getListVisible())
					compositeCalendar.dispose();
			}

			@Override
			public void shellDeiconified(ShellEvent event) {
			}

			@Override
			public void shellIconified(ShellEvent event) {
			}
			
		});

		// Initialize the month names
		dfs = new DateFormatSymbols();
		
		// Selection listener for the month and year combos
		SelectionListener selectionListener = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int month = comboMonth.getSelectionIndex();

				// The month must be set before the year
				calendar.set(Calendar.MONTH, month);
				while (calendar.get(Calendar.MONTH) != month) {
					calendar.add(Calendar.DATE, -1);
				}

				// Now set the year
				// Catch this in case the user enters an invalid year
				int year = calendar.get(Calendar.YEAR);
				try {
					year = Integer.parseInt(comboYear.getText());
				} catch (Exception exc) {
				}
				calendar.set(Calendar.YEAR, year);
				while (calendar.get(Calendar.MONTH) != month) {
					calendar.add(Calendar.DATE, -1);
				}

				// Update the calendar labels
				updateDates();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		
		// The group for the months
		Group grpMonth = new Group(compositeCalendar, SWT.NONE);
		grpMonth.setText("Mes");
		grpMonth.setLayout(new FillLayout());
		grpMonth.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboMonth = new Combo(grpMonth, SWT.READ_ONLY);
		comboMonth.setItems(dfs.getMonths());
		comboMonth.remove(12);
		comboMonth.addSelectionListener(selectionListener);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 4;
		grpMonth.setLayoutData(gridData);

		// The group for the years
		Group grp = new Group(compositeCalendar, SWT.NONE);
		grp.setText("Año");
		grp.setLayout(new FillLayout());
		grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboYear = new Combo(grp, SWT.READ_ONLY);
		String[] years = new String[25];
		int year = calendar.get(Calendar.YEAR);
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(year + i);
		}
		comboYear.setItems(years);
		comboYear.addSelectionListener(selectionListener);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		grp.setLayoutData(gridData);
		
        gridData = new GridData();
        gridData.horizontalSpan = 5;
		// Time picker 
		time = new TimePicker(compositeCalendar, SWT.NONE);
		time.setLayoutData(gridData);

		// The group for the days
        Group grpDay = new Group(compositeCalendar, SWT.NONE);
        grpDay.setText("Día");
        GridLayout gridLayoutDay = new GridLayout();
        gridLayoutDay.marginTop = 10;
        gridLayoutDay.marginBottom = 0;
        gridLayoutDay.marginWidth = 10;
        gridLayoutDay.numColumns = 7;
        grpDay.setLayout(gridLayoutDay);

        gridData = new GridData();
        gridData.horizontalSpan = 7;
        grpDay.setLayoutData(gridData);

    	// Row 0 holds the weekday names, rows 1-6 the days
    	for (int j = 0; j < 7; j++) {
			for (int i = 0; i < 7; i++) {
				final Label fLabel = new Label(grpDay, SWT.NONE);
				gridData = new GridData();
	            gridData.widthHint = 23;
				fLabel.setLayoutData(gridData);
				labels[j][i] = fLabel;
				if (j>0){
					labels[j][i].addMouseListener(new MouseListener(){

						@Override
						public void mouseDoubleClick(MouseEvent event) {
						}

						@Override
						public void mouseDown(MouseEvent event) {
							updateSelection(fLabel);	
		                    localdate = (Date) fLabel.getData();
						}

						@Override
						public void mouseUp(MouseEvent event) {
						}
					});

				}
			}
		}
		
		// OK button
    	final Button button = new Button(compositeCalendar, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 7;
        gridData.widthHint = 55;
        gridData.horizontalAlignment = SWT.CENTER;
        button.setLayoutData(gridData);
        button.setText("OK");
        final Label rLabel = new Label(compositeCalendar, SWT.NONE);
        button.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent event) {
			}

			@Override
			public void mouseDown(MouseEvent event) {
				Date date = new Date();
				date.setTime(calendar.getTimeInMillis());
				System.out.println(localdate);
			
				if (localdate!=null) {
					rLabel.setData(localdate);
				} else {
					rLabel.setData(date);
				}
				setSelection(rLabel);
			}

			@Override
			public void mouseUp(MouseEvent event) {
			}
        	
        });
        for (int i = 0; i < 7; i++) {
        	labels[0][i].setText(dfs.getShortWeekdays()[1+(new GregorianCalendar().getFirstDayOfWeek()+(i-1)) % 7]);
		}
        
		updateDates();
		// Fit the dialog to its contents, which under GTK need more than WIDTH x HEIGHT
		compositeCalendar.pack();
	}

    protected void setShown(boolean shown) {
    	compositeCalendar.setVisible(shown);
	}

	public void updateDates() {
		
		// First day of the selected month
		GregorianCalendar firstDay = (GregorianCalendar) calendar.clone();
		firstDay.set(Calendar.DAY_OF_MONTH, 1);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		
		// What is the first day to display on the calendar?
		GregorianCalendar calendarDay = (GregorianCalendar) firstDay.clone();
    	// The week starts on the locale's first day, as the weekday names do
    	calendarDay.add(Calendar.DATE, -(firstDay.get(Calendar.DAY_OF_WEEK) - firstDay.getFirstDayOfWeek() + 7) % 7);
			
		// Set the combo boxes
		comboMonth.select(month);
		comboYear.setText(String.valueOf(year));
		
		// Now set all of the labels correctly to the days of the month
		int j = 1;
		int month2 = (month+1) % 12;
		while (true) {
	        for (int i = 0; i < 7; i++) {
	            int iterateDay = calendarDay.get(Calendar.DAY_OF_MONTH);
	            int iterateMonth = calendarDay.get(Calendar.MONTH);
	            labels[j][i].setForeground(month==iterateMonth?black:gray);
	            labels[j][i].setBackground(calendarDay.equals(calendar)?selectionBackground:compositeCalendar.getBackground());

                if (calendarDay.equals(calendar)){
		            selection = labels[j][i];
                }
                labels[j][i].setText(String.valueOf(iterateDay));
	            labels[j][i].setData(calendarDay.getTime());
	            calendarDay.add(Calendar.DATE, 1);	
			}
	        
	        if (month2 == calendarDay.get(Calendar.MONTH)){
	        	break;
	        }
	        // We have to go for another loop
			j = j + 1;
			
		}
		// Show the fifth and sixth week rows only when they are needed

		for (int i = 0; i < 7; i++) {
			labels[5][i].setVisible(j > 4);
			labels[6][i].setVisible(j > 5);
        }
			
	}
	
	Label selection ;
	
	//Set parameters in Label selection
    public void setSelection(Label selection) {
    	this.selection.setBackground(compositeCalendar.getBackground());
    	this.selection = selection;
    	this.selection.setBackground(selectionBackground);
    	calendar.setTime((Date) this.selection.getData());
    	System.out.println("DATE: "+calendar.get(Calendar.DAY_OF_MONTH));
        System.out.println("MONTH: "+(calendar.get(Calendar.MONTH)+1));
        System.out.println("YEAR: "+calendar.get(Calendar.YEAR));
        System.out.println("HOUR: "+calendar.get(Calendar.HOUR_OF_DAY));
        System.out.println("MINUTE: "+calendar.get(Calendar.MINUTE));
        GregorianCalendar GregorianCalendarTime = new GregorianCalendar();
        GregorianCalendarTime.setTime(time.getTime());
        calendar.set(Calendar.HOUR_OF_DAY,GregorianCalendarTime.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE,GregorianCalendarTime.get(Calendar.MINUTE));
        Date myDate = new Date(calendar.getTimeInMillis());
        String myString = DateFormat.getDateInstance().format(myDate);
        System.out.println(myString);
        result = myDate;
    	if (listener!=null){
        	PropertyChangeEvent event = new PropertyChangeEvent(this, "calendar", null, calendar);
        	listener.propertyChange(event);
    	}
    	compositeCalendar.dispose();
    }

    //Set parameters in Label selection
    public void updateSelection(Label selection) {
    	this.selection.setBackground(compositeCalendar.getBackground());
    	this.selection = selection;
    	this.selection.setBackground(selectionBackground);
    	calendar.setTime((Date) this.selection.getData());
    	System.out.println("DATE: "+calendar.get(Calendar.DAY_OF_MONTH));
        System.out.println("MONTH: "+(calendar.get(Calendar.MONTH)+1));
        System.out.println("YEAR: "+calendar.get(Calendar.YEAR));
        System.out.println("HOUR: "+calendar.get(Calendar.HOUR_OF_DAY));
        System.out.println("MINUTE: "+calendar.get(Calendar.MINUTE));
        
        GregorianCalendar GregorianCalendarTime = new GregorianCalendar();
        GregorianCalendarTime.setTime(time.getTime());
        calendar.set(Calendar.HOUR_OF_DAY,GregorianCalendarTime.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE,GregorianCalendarTime.get(Calendar.MINUTE));
        Date myDate = new Date(calendar.getTimeInMillis());
        String myString = DateFormat.getDateInstance().format(myDate);
        System.out.println(myString);
        result = myDate;
    	if (listener!=null){
        	PropertyChangeEvent event = new PropertyChangeEvent(this, "calendar", null, calendar);
        	listener.propertyChange(event);
    	}
    }
    
	public void setListener(PropertyChangeListener listener){
		this.listener = listener;
	}
	
	public GregorianCalendar getCalendar(){
		return calendar;
	}
	
	private void run() {
		
		//Define el idioma
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);
        
		//builds the main objects
		shell = new Shell();
		new Shell();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
        gridLayout.marginLeft = 30;
		gridLayout.marginRight = 30;
		gridLayout.marginTop = 30;
		gridLayout.makeColumnsEqualWidth = true;
		shell.setLayout(gridLayout);
		new Label(shell, SWT.NONE).setText("Date Start: ");
		new Label(shell, SWT.NONE).setText("");
		textStartDate = new Text(shell, SWT.BORDER);
		textStartDate.setEnabled(true);
		textStartDate.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Add the button
		final Button startDateButton = new Button(shell, SWT.ARROW_UP);
		startDateButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				DatePicker startDatePicker = new DatePicker(shell.getDisplay(),
						"titulo de la ventana");
				startDatePicker.setLocation(
						shell.getBounds().x+startDateButton.getBounds().x + startDateButton.getBounds().width,
						shell.getBounds().y+startDateButton.getBounds().y + startDateButton.getBounds().height);
		        startDate = startDatePicker.open();
		        if (startDate!=null){
		        	System.out.println("startDate "+simpleDateFormat.format(startDate));
		        	textStartDate.setText(simpleDateFormat.format(startDate));
		        }
			}});
		startDateButton.setSize(30, 30);
		new Label(shell, SWT.NONE).setText("Date End: ");
		new Label(shell, SWT.NONE).setText("");
		textEndDate = new Text(shell, SWT.BORDER);
		textEndDate.setEnabled(false);
		textEndDate.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Add the button
        final Button endDateButton = new Button(shell, SWT.ARROW_UP);
        endDateButton.setSize(30, 30);
		endDateButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				DatePicker endDatePicker = new DatePicker(shell.getDisplay(),
						"");
				endDatePicker.setLocation(
						shell.getBounds().x+endDateButton.getBounds().x + endDateButton.getBounds().width,
						shell.getBounds().y+endDateButton.getBounds().y + endDateButton.getBounds().height);
		        endDate = endDatePicker.open();
		        if (endDate!=null){
		        	System.out.println("end Date "+DateFormat.getDateInstance().format(endDate));
		        	textEndDate.setText(DateFormat.getDateInstance().format(endDate));		        }
			}});

		shell.setSize(640, 480);
		shell.open();
		// Wait until the window is closed
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
	}
	
	public Date open() {
	    compositeCalendar.open();
	    while (!compositeCalendar.isDisposed()) {
	      if (!compositeCalendar.getDisplay().readAndDispatch())
	    	  compositeCalendar.getDisplay().sleep();
	    }
	    return result;
	    }
	
	public void setLocation(int x, int y){
		compositeCalendar.setLocation(x, y);
	}
	
	public static void main(String[] args) {
		new DatePicker().run();
	}

	public DatePicker() {
	}

}
