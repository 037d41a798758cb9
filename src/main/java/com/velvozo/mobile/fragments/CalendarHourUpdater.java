/*
 * Runnable that moves the owner's week view to the calendar's date and then scrolls to its hour of
 * day.
 */
package com.velvozo.mobile.fragments;

import java.util.Calendar;

class CalendarHourUpdater implements Runnable {
	
	final CalendarFragment owner;
	
	final Calendar calendar;
	
	CalendarHourUpdater(CalendarFragment owner, Calendar calendar) {
		this.owner = owner;
		
		this.calendar = calendar;
	}

	@Override
	public void run() {
		// HOUR_OF_DAY runs from 0 to 23, so a calendar set to 14:30 scrolls to hour 14.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		owner.weekView.goToDate(calendar);        
	    owner.weekView.goToHour(hour);
	}

}
