/*
 * Holds the views of one favourites list row, looked up once when the row is built so
 * FavouritesAdapter can bind them without searching the view tree again. It also takes selection
 * callbacks, tinting the whole row light grey while it is selected and clearing the tint to
 * transparent afterwards.
 */
package com.velvozo.mobile.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.ItemSelectionListener;
import com.velvozo.mobile.widgets.CardIndicator;

public class FavouriteViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {

	/**
	 * The drag handle; FavouritesAdapter attaches a touch listener to it that starts a drag when a
	 * finger goes down.
	 */
	public final ImageView handleImage;

	public final LinearLayout cardModule;

	public final TextView carTypeLabel;

	public final TextView carPlateLabel;

	public final CardIndicator cardIndicator;

	public final TextView parkingAreaLabel;

	/**
	 * Tagged with the row position on each bind, like detailsButton.
	 */
	public final LinearLayout bookButton;

	public final LinearLayout detailsButton;

	/**
	 * Icon and text switch on each bind between a booking look and a calendar look, depending on
	 * whether the car is available.
	 */
	public final ImageButton iconButton;

	public final ImageButton arrowButton;

	public final TextView buttonText;

	/**
	 * Each id must exist in the inflated layout with the cast view type; a wrong type throws
	 * ClassCastException here.
	 */
	public FavouriteViewHolder(final View view) {
		super(view);
		handleImage = (ImageView) view.findViewById(R.id.handle);
		cardModule = (LinearLayout) view.findViewById(R.id.cardCarFavouriteModule);
		carTypeLabel = (TextView) view.findViewById(R.id.carTypeLabel);
		carPlateLabel = (TextView) view.findViewById(R.id.carPlateLabel);
		cardIndicator = (CardIndicator) view.findViewById(R.id.cardIndicator);
		parkingAreaLabel = (TextView) view.findViewById(R.id.parkingAreaLabel);
		bookButton = (LinearLayout) view.findViewById(R.id.favouriteCarBook);
		detailsButton = (LinearLayout) view.findViewById(R.id.favouriteCarShowDetails);
		iconButton = (ImageButton) view.findViewById(R.id.favouriteButtonIcon);
		arrowButton = (ImageButton) view.findViewById(R.id.favouriteButtonArrow);
		buttonText = (TextView) view.findViewById(R.id.favouriteButtonText);
	}

	@Override
	public void onItemSelected(int selectedPosition) {
		// Grey highlight while the row is dragged; onItemDeselected clears it to transparent.
		itemView.setBackgroundColor(Color.LTGRAY);
	}

	@Override
	public void onItemDeselected(int position) {
		itemView.setBackgroundColor(Color.TRANSPARENT);
	}
}
