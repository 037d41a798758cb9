/*
 * Passes the popup's dismissal on to the picker's listener with the picker's mode; the listener
 * must already be set.
 */
package com.velvozo.mobile.widgets;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final DateTimePicker picker;

	PopupDismissListener(DateTimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onDismiss() {
		picker.listener.onDismissed(picker.mode);
	}
}
