package com.velvozo.mobile.widgets;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sends touches that land on the parent view through to it, and dismisses the picker on an up
 * event outside both views.
 */
class PopupTouchInterceptor implements View.OnTouchListener {
	final DateTimePicker picker;
	private boolean touchedParent;
	private boolean touchedPicker;

	PopupTouchInterceptor(DateTimePicker picker) {
		this.picker = picker;
		touchedParent = false;
		touchedPicker = false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean intercepted = false;

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:

				// The touch target is decided once on down and kept for the rest of the gesture.
				touchedParent = false;
				touchedPicker = false;

				if (isInside(picker.contentView, event)) {
					touchedPicker = true;
				} else {
					if (isInside(picker.parent, event)) {
						touchedParent = true;
						break;
					}
				}
				break;
		}

		if (touchedParent)
		{
			intercepted = dispatchToParent(picker.parent, event);
		} else if (!touchedPicker) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP:
					if (!isInside(picker.contentView, event)
							&& !isInside(picker.parent, event)) {
						picker.dismiss();
						intercepted = true;
					}
					break;
			}
		}

		return intercepted;
    }

	private boolean dispatchToParent(View v, MotionEvent event) {
		int[] coordinates = new int[2];
		v.getLocationOnScreen(coordinates);

		// Shifts the event from popup to parent-local coordinates (its screen position less the
		// parent's) for the dispatch, then back for the popup.
		float dx = event.getRawX() - coordinates[0] - event.getX();
		float dy = event.getRawY() - coordinates[1] - event.getY();
		event.offsetLocation(dx, dy);

		boolean handled = v.dispatchTouchEvent(event);
		event.offsetLocation(-dx, -dy);
		return handled;
	}

	private boolean isInside(View v, MotionEvent event) {
		Rect r = new Rect();
		int[] location = new int[2];

		v.getHitRect(r);
		v.getLocationOnScreen(location);

		// Hit rect is parent-relative; when it differs from the screen location it is moved there
		// before being compared with raw screen coordinates.
		if (r.left != location[0] || r.top != location[1]) {
			int dx = location[0] - r.left;
			int dy = location[1] - r.top;

			r.left += dx; r.right += dx;
			r.top += dy; r.bottom += dy;
		}

		return r.contains((int)event.getRawX(), (int)event.getRawY());
	}
}
