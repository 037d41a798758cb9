/*
 * Turns touches on a view into a press and release pair that shows a map marker's info window
 * again at each end, which makes the map redraw it. A press inside the view's bounds sets
 * touching. Lifting posts releaseTask after 150 ms, while a cancel or a touch outside the bounds
 * releases at once. onPress first removes any pending releaseTask, so a new press within 150 ms of
 * a lift keeps the press going.
 */
package com.velvozo.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public abstract class HoldTouchListener implements View.OnTouchListener {
	private final Handler handler = new Handler();
	private final Runnable releaseTask = new ReleaseTask(this);
	private boolean touching = false;
	final View view;
	private boolean active;
	Marker marker;
	private final Context context;

	public HoldTouchListener(View view, Context context) {
		this.view = view;
		this.context = context;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean state) {
		active = state;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	protected abstract void onTap(View view, Marker marker);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Bounds are inclusive: on a view 100 px wide, x = 100 still counts as inside.
		if (0 <= event.getX()
				&& event.getX() <= view.getWidth()
				&& 0 <= event.getY()
				&& event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onPress();
				break;
			case MotionEvent.ACTION_CANCEL:
				release();
				break;
			case MotionEvent.ACTION_UP:
				// Release after a short delay
				handler.postDelayed(releaseTask, 150);
				break;
			}
		} else {
			release();
		}

		// Returning false leaves the event unconsumed for other handlers.
		return false;
	}

	private void onPress() {
		handler.removeCallbacks(releaseTask);
		if (!touching) {
			touching = true;
			if (marker != null) {
				marker.showInfoWindow();
			}
		}
	}

	/**
	 * Returns true only for the first release after a press; repeat calls return false and do
	 * nothing.
	 */
	final boolean release() {
		if (touching) {
			touching = false;
			handler.removeCallbacks(releaseTask);

			if (marker != null) {
				marker.showInfoWindow();
			}
			return true;
		}

		return false;
	}
}
