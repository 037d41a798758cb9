/*
 * Shows one end of a time span as a type label, a date label and a time label. The from/to type
 * comes from the selectionType attribute. setTime rounds down to the half hour and fills both
 * labels, and setDate changes the calendar day while keeping the rounded clock time. The range is
 * only stored for callers.
 */
package com.velvozo.mobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.DateRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSelection extends LinearLayout {
	public static final Integer TYPE_FROM = 1;
	public static final Integer TYPE_TO   = 2;

	private int        selectionType; // Is set in initView when parsing attributes
	private DateRange  range;
	private Time       selectedTime;
	private Date       selectedDate;
	private TextView   typeLabel;
	private TextView   dateLabel;
	private TextView   timeLabel;

	public TimeSelection(Context context, AttributeSet attributes) {
		super(context, attributes);
		initView(context, attributes);
	}

	private void initView(Context context, AttributeSet attributes) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attributes,
				R.styleable.TimeSelection,
				0, 0);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		try {
			// A missing attribute gives TYPE_FROM; recycle in finally runs even if reading fails.
			selectionType = typedArray.getInt(R.styleable.TimeSelection_selectionType, TYPE_FROM);
		} finally {
			typedArray.recycle();
		}

		LayoutInflater.from(context).inflate(R.layout.widget_time_selection, this);
		getReferences();

		// Any value other than 1 or 2 leaves the type label as the layout sets it.
		if (selectionType == TYPE_FROM) {
			typeLabel.setText(R.string.time_selection_from);
		} else if (selectionType == TYPE_TO) {
			typeLabel.setText(R.string.time_selection_to);
		}
	}

	private void getReferences() {
		typeLabel = (TextView) findViewById(R.id.timeSelectionType);
		dateLabel = (TextView) findViewById(R.id.timeSelectionDate);
		timeLabel = (TextView) findViewById(R.id.timeSelectionTime);
	}

	/**
	 * Rounds down to :00 or :30 and drops seconds: 14:29 becomes 14:00 and 14:45 becomes 14:30.
	 */
	private Time roundToHalfHour(Time originalTime) {
		Time   roundedTime = new Time();
		int    hours       = originalTime.hour;
		int    minutes     = 30;

		if( originalTime.minute < 30) {
			minutes = 00;
		}
		roundedTime.set(0, minutes, hours, originalTime.monthDay, originalTime.month, originalTime.year);
		return roundedTime;
	}
	
	public String getTimeAsString() {
		// The hour is unpadded and the minute padded to two digits: 9:05 gives "9:05".
		return new StringBuilder().append(selectedTime.hour).append(":").append(selectedTime.minute > 9 ? "" : "0").append(selectedTime.minute).toString();
	}
	
	public String getFormattedDate() {
		return formatDate(selectedDate);
	}

	private String formatDate(Date date) {
        // Uses the same German day format as the picker's day labels.
        return new SimpleDateFormat(" EEE dd.MM.yy", Locale.GERMAN).format(date);
	}

	/**
	 * Rounds first, then setDate keeps the rounded hour, minute and second while taking the
	 * calendar day from the unrounded time.
	 */
	public void setTime(Time time) {
		selectedTime = roundToHalfHour(time);

		// Same pattern as getTimeAsString, with the postfix string appended after a space.
		String label =        String.valueOf(selectedTime.hour) + ":";
		label       += selectedTime.minute <  10   ? "0" + String.valueOf(selectedTime.minute) : String.valueOf(selectedTime.minute);
		label       += " " + getContext().getString(R.string.selected_time_postfix);
		timeLabel.setText(label);

		Date date = new Date();
		date.setTime(time.toMillis(false));
		setDate(date);
	}

	/**
	 * Null until setTime or setDate has run.
	 */
	public Date getDate() {
		return selectedDate;
	}

	/**
	 * Needs a selectedTime, so setTime must run first; before that this throws
	 * NullPointerException.
	 */
	public void setDate(Date date) {
		selectedDate = date;
		Time saved = new Time(selectedTime);

		// Overwrites the whole time with the new date, then restores the hour, minute and second
		// saved just before.
		selectedTime.set(date.getTime());
		selectedTime.second = saved.second;
		selectedTime.minute = saved.minute;
		selectedTime.hour   = saved.hour;
	    
		dateLabel.setText(formatDate(selectedDate));

	}

	/**
	 * Returns the stored Time itself, so changes by the caller alter this view's value without
	 * updating the labels.
	 */
	public Time getTime() {
		return selectedTime;
	}

	/**
	 * Converts epoch milliseconds to a Time and rounds it the same way as setTime(Time).
	 */
	public void setTime(long time) {
		Time t = new Time();
		t.set(time);

		setTime(t);
	}

	public DateRange getRange() {
		return range;
	}

	public void setRange(DateRange range) {
		this.range = range;
	}
}
