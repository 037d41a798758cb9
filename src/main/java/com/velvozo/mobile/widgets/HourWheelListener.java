/*
 * Copies the hour wheel's new position into the picker, redraws the highlight, recomputes the
 * selected time with applyTime and reports it through the picker's listener with its mode.
 */
package com.velvozo.mobile.widgets;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class HourWheelListener implements OnWheelChangedListener {
	final DateTimePicker picker;

	HourWheelListener(DateTimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		((WheelAdapter) picker.hourWheel.getViewAdapter()).setSelectedIndex(newValue);
		picker.hourIndex = newValue;
		picker.hourWheel.invalidateWheel(true);
		picker.applyTime();
		picker.listener.onTimeChanged(picker.selected, picker.mode);
	}
}
