/*
 * Starts dragging a favourites row as soon as a finger goes down on its handle, through the
 * adapter's drag start listener.
 */
package com.velvozo.mobile.adapters;

import android.annotation.SuppressLint;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class HandleTouchListener implements View.OnTouchListener {

	final FavouritesAdapter adapter;
	final FavouriteViewHolder holder;

	HandleTouchListener(FavouritesAdapter adapter, FavouriteViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
			adapter.dragStartListener.onStartDrag(holder);
		}
		// Returns false so the touch is not consumed and the view still gets its other handling of
		// the event.
		return false;
	}
}
