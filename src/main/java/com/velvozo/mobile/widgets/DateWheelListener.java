/*
 * Keeps the picker's day index, wheel highlight and selected time in step with the date wheel, and
 * reports each change through the picker's listener.
 */
package com.velvozo.mobile.widgets;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class DateWheelListener implements OnWheelChangedListener {
	final DateTimePicker picker;

	DateWheelListener(DateTimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		((WheelAdapter) picker.dateWheel.getViewAdapter()).setSelectedIndex(newValue);
		picker.dayIndex = newValue;


		picker.dateWheel.invalidateWheel(true);
		picker.applyTime();

		// Rebuild the hours when moving to or from the first or last day
		if (oldValue == 0 || newValue == 0 || newValue == picker.dayMillis.length - 1 || oldValue == picker.dayMillis.length - 1) {
			picker.refreshHours();
		}

		// Applied again because refreshHours may have replaced the hour labels that the first
		// applyTime read.
		picker.applyTime();
		picker.listener.onTimeChanged(picker.selected, picker.mode);
	}
}
