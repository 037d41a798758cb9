/*
 * Callback asked to begin dragging a favourites row, given its view holder.
 */
package com.velvozo.mobile.adapters;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {

	void onStartDrag(RecyclerView.ViewHolder holder);

}
