/*
 * Supplies the custom map info window for car markers. A single CarInfoWindow view is built at
 * construction and reused for every marker. Each request fills it with the car found by the
 * marker's title, arms the book and favourite touch areas with that marker and the car's state,
 * and registers it with the map wrapper layout. Taps on those areas reach the listener, which must
 * be set before any tap is handled.
 */
package com.velvozo.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.CarList;
import com.velvozo.mobile.utils.HoldTouchListener;
import com.velvozo.mobile.utils.MapWrapperLayout;
import com.velvozo.mobile.widgets.CarInfoWindow;

public class InfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

	private Context context;
	/**
	 * Shared by all markers, so it shows the car of the latest getInfoWindow or measureWindow
	 * call.
	 */
	private CarInfoWindow infoWindow;
	private LinearLayout mainActionView;
	private LinearLayout favouritesView;
	private HoldTouchListener mainActionTouch;
	private HoldTouchListener favouritesTouch;
	private com.google.android.gms.maps.model.Marker marker;
	/**
	 * Package-visible so the touch listeners can forward taps; null until setListener is called.
	 */
	InfoWindowListener listener;

	private MapWrapperLayout mapWrapper;

	public InfoWindowAdapter(Context context, MapWrapperLayout mapWrapper) {
		this.context = context;
		this.mapWrapper = mapWrapper;
		infoWindow = new CarInfoWindow(context);
		// findViews has to run before initViews, because the touch listeners are attached to the
		// views it finds.
		findViews();
		initViews();
	}

	private void initViews() {
		bindTouchListeners();
	}

	public void setListener(InfoWindowListener listener) {
		this.listener = listener;
	}

	private void bindTouchListeners() {
		mainActionTouch = new MainActionTouchListener(this, mainActionView, context);
		favouritesTouch = new FavouriteActionTouchListener(this, favouritesView, context);
		mainActionView.setOnTouchListener(mainActionTouch);
		favouritesView.setOnTouchListener(favouritesTouch);
	}

	private void findViews() {
		mainActionView = (LinearLayout) infoWindow.findViewById(R.id.infoWindowMainAction);
		favouritesView = (LinearLayout) infoWindow.findViewById(R.id.infoWindowFavourites);
	}

	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {

		this.marker = marker;

		// Marker titles carry the car id as decimal text.
		long carId = Long.parseLong(marker.getTitle());
		Car car = CarList.getInstance().getCarById(carId);

		// Setting up the infoWindow with current's car data
		infoWindow.setCar(car);

		favouritesTouch.setMarker(marker);
		// The favourite area's flag decides whether a tap removes or adds the favourite; the main
		// area's flag decides between booking and details.
		favouritesTouch.setActive(infoWindow.getFavourite());

		mainActionTouch.setMarker(marker);
		mainActionTouch.setActive(infoWindow.getAvailable());

		mapWrapper.setMarker(marker, infoWindow);

		return (infoWindow);
	}

	/**
	 * Fills the shared window with the given car and returns the view's current height, which also
	 * changes what the shared window shows.
	 */
	public int measureWindow(Car car) {
		infoWindow.setCar(car);
		return infoWindow.getHeight();
	}

	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
		// The Maps API asks for contents only when getInfoWindow returns null, and getInfoWindow
		// here returns the window view.
		return null;
	}

}
