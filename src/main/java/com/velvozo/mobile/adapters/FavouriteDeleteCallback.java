/*
 * Completes a favourite delete started by FavouritesAdapter.deleteItem. On success it drops the
 * item at the stored position and clears the selection. On either outcome it tells the action
 * listener that the delete has finished.
 */
package com.velvozo.mobile.adapters;

import com.velvozo.mobile.api.FavouriteCallback;

class FavouriteDeleteCallback implements FavouriteCallback {

	final FavouritesAdapter adapter;
	final int position;

	FavouriteDeleteCallback(FavouritesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCarsFound() {
	}

	@Override
	public void onFavouritesLoaded() {
	}

	@Override
	public void onAddSuccess() {
	}

	@Override
	public void onRemoveSuccess() {
		// Removes by the position captured when the delete began, not by the car.
		adapter.items.remove(position);
		adapter.selectedPosition = -1;
		adapter.notifyItemRemoved(position);
		adapter.actionListener.onDeleteFinished();
	}

	@Override
	public void onError() {
		adapter.actionListener.onDeleteFinished();
	}
}
