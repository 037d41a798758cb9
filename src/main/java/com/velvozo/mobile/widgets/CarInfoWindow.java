/*
 * Builds the custom map info window for one car. The layout is inflated and its child views are
 * looked up once, then setCar fills them from the car's name, identification, availability state,
 * address and travel info. Availability picks the main action text, the user session decides the
 * heart icon, and a car that is not bookable collapses the window to a coming-soon header.
 * available and favourite keep the values from the last setCar so callers can read them back.
 */
package com.velvozo.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.UserSession;

public class CarInfoWindow extends LinearLayout {
	private TextView carTypeLabel;
	private TextView carPlateLabel;
	private CardIndicator cardIndicator;
	private TextView parkingAreaLabel;
	private TextView distanceLabel;
	private ImageView mainActionIcon;
	private TextView mainActionLabel;
	private ImageView favouriteIcon;
	private TextView favouritesLabel;

	private LinearLayout mainActionContainer;
	private LinearLayout addressContainer;
	private LinearLayout favouritesContainer;
	private LinearLayout comingSoonContainer;

	private Car car;
	private boolean favourite;
	private boolean available;

	public CarInfoWindow(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attributes) {
		// Inflating into this view must come before getReferences, since findViewById searches the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.custom_info_window, this);
		getReferences();
	}

	private void getReferences() {
		carTypeLabel = (TextView)findViewById(R.id.carTypeLabel);
		carPlateLabel = (TextView)findViewById(R.id.carPlateLabel);
		cardIndicator = (CardIndicator)findViewById(R.id.cardIndicator);
		parkingAreaLabel = (TextView)findViewById(R.id.parkingAreaLabel);
		distanceLabel = (TextView)findViewById(R.id.distanceLabel);
		mainActionIcon = (ImageView)findViewById(R.id.infoWindowMainActionIcon);
		mainActionLabel = (TextView)findViewById(R.id.infoWindowMainActionLabel);
		favouriteIcon = (ImageView)findViewById(R.id.infoWindowFavouriteIcon);
		favouritesLabel = (TextView)findViewById(R.id.infoWindowFavouritesLabel);

		mainActionContainer = (LinearLayout)findViewById(R.id.infoWindowMainAction);
		favouritesContainer = (LinearLayout)findViewById(R.id.infoWindowFavourites);
		addressContainer = (LinearLayout)findViewById(R.id.infoWindowAddressContainer);
		comingSoonContainer = (LinearLayout)findViewById(R.id.infoWindowComingSoonContainer);
	}

	public void setCar(Car car) {
		this.car = car;
		bindCar();
	}

	private void bindCar() {
		carTypeLabel.setText(car.getFullName() + ", ");
		carPlateLabel.setText(car.getCarIdentification());
		cardIndicator.setState(car.getAvailabilityState());
		parkingAreaLabel.setText(car.getAddress());
		distanceLabel.setText(car.getTravelInfo());

		available = car.isAvailable();
		setAvailabilityState(car.isAvailable());

		// A car counts as a favourite when the session holds it among the favourites.
		favourite = UserSession.getInstance().isFavourite(car.getCarId());
		setFavoriteState(favourite);

		// Runs last so that, for a car that is not bookable, its header text replaces the type and
		// plate set above.
		setComingSoonState(car.isNotBookable());
	}

	private void setAvailabilityState(boolean available) {
		// An available car offers booking with no icon; otherwise the icon shows and the label
		// points to the calendar.
		if (available) {
			mainActionIcon.setVisibility(View.GONE);
			mainActionLabel.setText(R.string.info_window_booking);
		} else {
			mainActionIcon.setVisibility(View.VISIBLE);
			mainActionLabel.setText(R.string.info_window_calendar);
		}
	}

	/**
	 * Only changes the icon and label; the favourite field keeps the value from the last setCar,
	 * so getFavourite does not follow calls made here.
	 */
	public void setFavoriteState(boolean isFavorite) {
		if (isFavorite) {
			favouriteIcon.setImageResource(R.drawable.icn_heart_full);
			favouritesLabel.setText(R.string.info_window_favourites_on);
		} else {
			favouriteIcon.setImageResource(R.drawable.icn_heart);
			favouritesLabel.setText(R.string.info_window_favourites_off);
		}
	}

	public void setComingSoonState(boolean comingSoon) {
		if (comingSoon) {
			mainActionContainer.setVisibility(View.GONE);
			addressContainer.setVisibility(View.GONE);
			cardIndicator.setVisibility(View.GONE);
			favouritesContainer.setVisibility(View.GONE);
			comingSoonContainer.setVisibility(View.VISIBLE);
			
			// Reads the string through the application's global context rather than this view's
			// own context.
			Context ctx = VelvoZoApplication.getGlobalContext();
			carPlateLabel.setText(ctx.getResources().getString(R.string.info_window_header_coming_soon));
			carTypeLabel.setText("");
		} else {
			mainActionContainer.setVisibility(View.VISIBLE);
			addressContainer.setVisibility(View.VISIBLE);
			cardIndicator.setVisibility(View.VISIBLE);
			favouritesContainer.setVisibility(View.VISIBLE);
			comingSoonContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Both getters return false until setCar has run, and after that the values read in bindCar.
	 */
	public boolean getFavourite() {
		return favourite;
	}

	public boolean getAvailable() {
		return available;
	}

}
