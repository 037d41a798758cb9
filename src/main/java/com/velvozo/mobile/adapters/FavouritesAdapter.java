/*
 * Shows the user's favourite cars in a RecyclerView list and handles reordering and deletion. A
 * drag records its start through onItemSelected and its end through onItemDeselected, then asks
 * the favourite car list to move the item on the server; a sort error moves the item back.
 * Selecting an index through onValueChanged rebinds the list, and binding the selected row opens a
 * delete confirmation whose answer either deletes the item or clears the selection. Callbacks in
 * this package change items and selectedPosition directly.
 */
package com.velvozo.mobile.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.SortCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.interfaces.ItemSelectionListener;
import com.velvozo.mobile.interfaces.ValueChangeListener;
import com.velvozo.mobile.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouriteViewHolder> implements ValueChangeListener, ItemSelectionListener, SortCallback {

	/**
	 * Filled by copying the elements of the caller's list, so later changes to that list don't
	 * show here.
	 */
	final List<Car> items = new ArrayList<>();
	/**
	 * Position whose bind opens the delete dialog; -1 means none, so no dialog opens.
	 */
	int selectedPosition = -1;
	final FavouritesActionListener actionListener;
	final DragStartListener dragStartListener;
	/**
	 * Set at drag start and drag end; moveItem reads both to undo a failed sort.
	 */
	private int dragFrom;
	private int dragTo;

	private FragmentManager fragmentManager;

	public FavouritesAdapter(FragmentManager fragmentManager, DragStartListener dragStartListener, FavouritesActionListener actionListener, List<Car> items) {
		this.fragmentManager = fragmentManager;
		this.dragStartListener = dragStartListener;
		this.actionListener = actionListener;
		this.items.addAll(items);
	}

	public void setItems(final List<Car> items) {
		// Sorts the caller's list in place by the cars' natural order before copying, so the
		// caller sees the new order too.
		Collections.sort(items);
		// Clears the selection so that binding the new data opens no dialog.
		selectedPosition = -1;
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_list_item, parent, false);
		return new FavouriteViewHolder(view);
	}

	@Override
	public void onBindViewHolder(FavouriteViewHolder holder, int position) {
		final Car item = items.get(position);

		holder.carTypeLabel.setText(item.getFullName() + ", ");
		holder.carPlateLabel.setText(item.getCarIdentification());
		holder.cardIndicator.setState(item.getAvailabilityState());
		holder.parkingAreaLabel.setText(item.getAddress());
		// Tags are rewritten on every bind because holders are recycled for other positions.
		holder.bookButton.setTag(position);
		holder.detailsButton.setTag(position);

		if (item.isAvailable()) {
			holder.iconButton.setImageResource(R.drawable.icn_booking_pink);
			holder.buttonText.setText(R.string.favourite_buchen);
		} else {
			holder.iconButton.setImageResource(R.drawable.icn_calendar);
			holder.buttonText.setText(R.string.favourite_calendar);
		}

		// New listeners are made on each bind so they refer to this holder and its current item.
		holder.handleImage.setOnTouchListener(new HandleTouchListener(this,holder));

		holder.cardModule.setOnClickListener(new FavouriteClickListener(this,item));

		// Runs on every bind of the selected position, so each rebind shows the dialog again until
		// ConfirmDialogListener resets the selection to -1 or deletes the item.
		if (position == selectedPosition) {
			DialogHelper.showDeleteFavouriteDialog(fragmentManager, VelvoZoApplication.getAppContext(), item, new ConfirmDialogListener(this));
		}

	}

	@Override
	public void onValueChanged(int index) {
		// Any index is stored as given; only a bound row at that same position opens the dialog.
		selectedPosition = index;
		this.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(int position) {
		// Called when a drag starts; the position is kept until the drag ends.
		dragFrom = position;
	}

	@Override
	public void onItemDeselected(int position) {
		dragTo = position;
		// A negative end position skips the server call, and so does an end equal to the start.
		if (dragTo >= 0) {
			// Worked example: a drag from 1 to 4 calls sortDown with the car now at 4 and a
			// distance of 3, and a drag from 4 to 1 calls sortUp with a distance of 3.
			if (dragTo > dragFrom) {
				UserSession.getInstance().getFavouriteCarList().sortDown( this, "RecyclerListAdapter", items.get(dragTo).getFavoriteId(),false,dragTo-dragFrom);
			} else if (dragFrom > dragTo) {
				UserSession.getInstance().getFavouriteCarList().sortUp(this, "RecyclerListAdapter", items.get(dragTo).getFavoriteId(),false,dragFrom - dragTo);
			}
		}
	}

	@Override
	public void onRangeChanged(int rangeStart, int rangeEnd) {
		// Swaps the two entries, e.g. items 2 and 3 trade places, and tells the RecyclerView that
		// the item at 2 moved to 3.
		Collections.swap(items, rangeStart, rangeEnd);
		this.notifyItemMoved(rangeStart, rangeEnd);
	}

	@Override
	public void onSortSuccess() {
	}

	@Override
	public void onSortError() {
		moveItem();
	}

	// Puts the dragged item back where the drag started
	private void moveItem() {
		// Worked example: after a drag from 1 to 4 this removes the car at 4 and reinserts it at
		// 1, shifting the old items 1 to 3 down by one.
		Car car = items.remove(dragTo);
		items.add(dragFrom,car);
		notifyItemMoved(dragTo,dragFrom);
	}

	void deleteItem(int selectedPosition) {
		// The action listener hears the start before the request is sent; FavouriteDeleteCallback
		// reports the finish on success or error.
		actionListener.onDeleteStart();
		// The car id is read now, but the item is removed by position only once the request
		// succeeds.
		UserSession.getInstance().getFavouriteCarList().removeFavourite(new FavouriteDeleteCallback(this, selectedPosition), "RecyclerListAdapter", items.get(selectedPosition).getCarId(), UserSession.getInstance().getProfileId(), true);
	}

}
