/*
 * Shows the details of one car, and in booking mode of one booking, inside a sliding panel, with a
 * child time selection fragment. A factory method picks the mode and stores a car or booking. The
 * views are only set up once a car is known, either in onCreateView or later in setCar. Setup
 * wires listener objects built with this fragment, which reach its package-private fields. It also
 * posts runnables that refresh the book button and booking state after the current work.
 */
package com.velvozo.mobile.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.CustomScrollView;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.FragmentParentLocator;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.widgets.CardIndicator;
import com.velvozo.mobile.widgets.CarState;
import com.velvozo.mobile.widgets.StickyHelper;
import com.velvozo.mobile.widgets.Toaster;
import com.google.android.gms.maps.model.LatLng;

public class CarDetailsFragment extends Fragment implements TimeSelectionHost, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {    

    CustomScrollView scrollView;

    /**
     * Set in onAttach from the nearest parent implementing BookingActions; the listener classes
     * call onRefresh and onRefreshFinished on it around their requests.
     */
    BookingActions listener;

    /**
     * Bounds handed to the time selection in setupViews; a type 50 bus event for this mode
     * replaces them.
     */
    private Time startTime;

    private Time endTime;

    private View rootView;

    private LatLng location;

    /**
     * Created once in findViews and kept when the view is made again; its from and to selections
     * are read and written by this class.
     */
    TimeSelectionFragment timeSelection;

    private Button bookButton;

    ImageView moreButton;

    TextView parkingAreaName;

    private TextView distanceText;

    private TextView carTypeText;

    private TextView plateNumberText;

    private TextView durationText;

    private TextView typeText;

    private View anchorView;

    private CardIndicator cardIndicator;

    private TextView bookingDescriptionText;

    private LinearLayout naviButton;

    private ImageView washingIcon;

    private LinearLayout washingContainer;

    private TextView washingText;

    LinearLayout moreContainer;

    private LinearLayout moreClickContainer;

    private LinearLayout calendarIconContainer;

    ImageView favouriteButton;

    /**
     * Given a BookForTripCheckedListener in booking mode; the dialog listener unchecks it when the
     * user declines.
     */
    CheckBox bookForTripCheckBox;

    private LinearLayout coverTeaser;

    private LinearLayout coverCheckboxContainer;
    
    private TextView coverLabel1;
    
    private TextView coverLabel2;

    private TextView coverStatusText;

    private TextView coverInfoText;

    private LinearLayout damageReportButton;

    private ImageView coverInfoButton;
    
    private LinearLayout bookingButtons;
    
    private Button cancelButton;
    
    private Button extendButton;
    
    private TextView emptyBookingLabel;

    private android.support.v4.app.FragmentManager childFragmentManager;
    
    /**
     * Created in setupViews; shown when the panel expands while the book button is scrolled out of
     * sight.
     */
    StickyHelper stickyHelper;

    // 0: map, 1: list, 2: booking
    int mode;

    /**
     * Set only by newInstance(Lease); when it is not null, updateBookingState runs its booking
     * branch.
     */
    Lease booking;

    /**
     * Views are only set up once this is non-null, either in onCreateView or in setCar.
     */
    Car car;

    /**
     * Kept apart from car: newInstance(Car) does not set car, so the car must still be passed to
     * setCar before the views are filled. Here it only marks list mode in updateBookingState.
     */
    private Car carFromList;

	/**
	 * Map mode; no car or booking is stored.
	 */
	public static CarDetailsFragment newInstance() {
		CarDetailsFragment f = new CarDetailsFragment();
        f.mode = 0;
        return f;
	}

    public static CarDetailsFragment newInstance(Car car) {
        CarDetailsFragment f = new CarDetailsFragment();
        f.carFromList = car;
        f.mode = 1;
        return f;
    }

    /**
     * Booking mode; car stays null, so the views are only set up after setCar is called.
     */
    public static CarDetailsFragment newInstance(Lease booking) {
        CarDetailsFragment f = new CarDetailsFragment();
        f.booking = booking;
        f.mode = 2;
        return f;
    }

	public CarDetailsFragment() {

	}

    private void initialize() {

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    initialize();
	}

	/**
	 * The view is always inflated but filled only when a car is already set; otherwise setCar
	 * fills it later. The isAdded check keeps the time selection from being added twice when the
	 * view is made again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_car_details, container, false);

        if (car != null) {
            setupViews();
            if (!timeSelection.isAdded()) {
                childFragmentManager.beginTransaction().add(R.id.carDetailsTimeSelectionContainer, timeSelection).commit();
            }
        }

		return rootView;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Registered here and unregistered in onPause, so handleBusEvent only runs while the
	    // fragment is resumed.
	    BusHolder.getBus().register(this);

        // Carries this fragment's mode so listeners can tell which details screen is shown.
        BusHolder.getBus().post(new BusEvent(31, mode));
	}

    @Override
    public void onPause() {
        BusHolder.getBus().unregister(this);
        super.onPause();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

    /**
     * findViews must run first, since every later step uses the view fields and the time selection
     * it creates. The two posted runnables run on the UI thread after this method returns, so
     * updateCarDetails has already filled the views when they refresh the book button and booking
     * state.
     */
    private void setupViews() {
    	findViews();
    	
    	timeSelection.setMinTime(startTime);
    	timeSelection.setMaxTime(endTime);
        timeSelection.setAnchorView(anchorView);
        
        // Status 1 offers cover through the checkbox when neither isHourlyAllTrips nor
        // hasMonthlyCiteeCover holds; otherwise status 0 shows cover as active.
        if (!UserSession.getInstance().isHourlyAllTrips() && !UserSession.getInstance().hasMonthlyCiteeCover()) {
            updateCoverStatus(1);
        } else {
            updateCoverStatus(0);
        }

        rootView.post(new BookingStateRefresher(this));
        
        bookButton.setOnClickListener(new BookingOverlayClickListener(this));
        moreClickContainer.setOnClickListener(new DetailsToggleListener(this));
        calendarIconContainer.setOnClickListener(new BookingCalendarClickListener(this));
        coverInfoButton.setOnClickListener(new CoverInformationClickListener(this));
        washingContainer.setOnClickListener(new WashingClickListener(this));
        naviButton.setOnClickListener(new NaviClickListener(this));
        favouriteButton.setOnClickListener(new FavouriteClickListener(this));

        stickyHelper = new StickyHelper(getActivity(), rootView, new ScrollToBottomClickListener(this));
        rootView.post(new BookingDataRefresher(this));
        updateCarDetails();
    }
    
    /**
     * Can be called before the view exists; the anchor is stored and setupViews applies it once
     * the time selection is made.
     */
    public void setAnchorView(View anchorView) {
    	this.anchorView = anchorView;
    	
    	if (timeSelection!=null) {
    		timeSelection.setAnchorView(anchorView);
    	}
    }
    
    /**
     * Returns true when any part of the book button is on screen; onPanelExpanded shows the sticky
     * helper only when it is not.
     */
    private boolean isBookButtonVisible() {
    	Rect scrollViewBounds = new Rect();
    	scrollView.getHitRect(scrollViewBounds);
    	
    	return bookButton.getLocalVisibleRect(scrollViewBounds);
    }

    /**
     * Booking is allowed only when the car is available and, if both a start and an end are
     * picked, free over that span; with either pick missing the range check passes. Example: an
     * available car that is busy during the picked hours gets the inactive text and a disabled
     * button.
     */
    final void updateBookButton() {
        boolean carInRange = true;
        if (timeSelection.fromSelection != null && timeSelection.toSelection != null) {
        	carInRange = car.isFreeBetween(timeSelection.fromSelection.getDate(), timeSelection.toSelection.getDate());
        }
        
        if (car.isAvailable() && carInRange) {
            bookButton.setText(getResources().getString(R.string.car_details_book_button));
            bookButton.setEnabled(true);
            bookingDescriptionText.setText("");
        } else {
            bookButton.setText(getResources().getString(R.string.car_details_book_button_inactive));
            bookingDescriptionText.setText(getResources().getString(R.string.car_details_inactive_description));
            bookButton.setEnabled(false);
        }
    }
    
    private void setTimeSelectionEnabled(boolean enabled) {
        timeSelection.setPickersEnabled(enabled);
    }
    
    /**
     * Order matters: the started check sets the cancel button's visibility first, and a finished
     * booking then hides both buttons and shows the empty label, overriding it. The click
     * listeners are attached again on each call.
     */
    private void updateBookingButtons(boolean visible) {
    	if (visible) {
    		bookingButtons.setVisibility(View.VISIBLE);
    	} else {
    		bookingButtons.setVisibility(View.GONE);
    	}
    	
    	if (booking.isStarted()) { // started
    		cancelButton.setVisibility(View.GONE);
    	} else { // not started
    		cancelButton.setVisibility(View.VISIBLE);
    	}

        if (booking.isFinished()) {
            cancelButton.setVisibility(View.GONE);
            extendButton.setVisibility(View.GONE);
            emptyBookingLabel.setVisibility(View.VISIBLE);
        }
    	
    	cancelButton.setOnClickListener(new CancelBookingClickListener(this));
    	extendButton.setOnClickListener(new ExtendBookingClickListener(this));
    }

    /**
     * Only looks up views and the child manager; it needs rootView to be inflated already.
     */
    private void findViews() {
        childFragmentManager = getChildFragmentManager();

        // A view made again keeps the time selection it already holds.
        if (timeSelection == null) {
            timeSelection = new TimeSelectionFragment();
        }
    	
    	bookButton = (Button) rootView.findViewById(R.id.carDetailsBookButton);
    	moreClickContainer = (LinearLayout) rootView.findViewById(R.id.carDetailsMoreClickContainer);
    	moreButton = (ImageView) rootView.findViewById(R.id.carDetailsMoreButton);
    	moreContainer = (LinearLayout) rootView.findViewById(R.id.carDetailsMoreContainer);
        calendarIconContainer = (LinearLayout) rootView.findViewById(R.id.car_details_calendar_icon);
        parkingAreaName = (TextView) rootView.findViewById(R.id.carDetailsParkingAreaName);
        distanceText = (TextView) rootView.findViewById(R.id.carDetailsDistance);
        carTypeText = (TextView) rootView.findViewById(R.id.carDetailsCarType);
        plateNumberText = (TextView) rootView.findViewById(R.id.carDetailsPlateNumber);
        typeText = (TextView) rootView.findViewById(R.id.carDetailsType);
        bookingDescriptionText = (TextView) rootView.findViewById(R.id.carDetailsBookingDescription);
        durationText = (TextView) rootView.findViewById(R.id.carDetailsBookingDuration);
        cardIndicator = (CardIndicator) rootView.findViewById(R.id.cardIndicator);
        favouriteButton = (ImageView) rootView.findViewById(R.id.carDetailsFavourites);
        washingIcon = (ImageView) rootView.findViewById(R.id.washing_icon);
        washingContainer = (LinearLayout) rootView.findViewById(R.id.washing_container);
        damageReportButton = (LinearLayout) rootView.findViewById(R.id.damage_report);
        washingText = (TextView) rootView.findViewById(R.id.washing_text);
        naviButton = (LinearLayout) rootView.findViewById(R.id.car_details_navi_button);
        scrollView = (CustomScrollView) rootView.findViewById(R.id.carDetailsScrollView);
        bookForTripCheckBox = (CheckBox) rootView.findViewById(R.id.carDetailsBookForThisTrip);
        coverTeaser = (LinearLayout) rootView.findViewById(R.id.citeeCoverTeaser);
        coverCheckboxContainer = (LinearLayout) rootView.findViewById(R.id.citeeCoverCheckboxConteiner);
        coverInfoButton = (ImageView) rootView.findViewById(R.id.citeeCoverInfoButton);
        coverLabel1 = (TextView) rootView.findViewById(R.id.carDetailsCiteeCover1);
        coverLabel2 = (TextView) rootView.findViewById(R.id.carDetailsCiteeCover2);
        coverInfoText = (TextView) rootView.findViewById(R.id.carDetailsCiteeCoverInfo);
        coverStatusText = (TextView) rootView.findViewById(R.id.citeeCoverStatus);
        bookingButtons = (LinearLayout) rootView.findViewById(R.id.car_details_booking_buttons);
        cancelButton = (Button) rootView.findViewById(R.id.car_details_booking_cancel);
        extendButton = (Button) rootView.findViewById(R.id.car_details_booking_extend);
        emptyBookingLabel = (TextView) rootView.findViewById(R.id.car_details_booking_empty);
    }

    public Car getCar() {
		return car;
	}

	/**
	 * Before the view exists only the field is stored; onCreateView then sets up the views from
	 * it. A view made without a car is set up now.
	 */
	public void setCar(Car car) {
		this.car = car;
		
		// A null time selection means findViews has not run for this view, so setup runs now and
		// adds the time selection; once set up, a new car only refreshes the shown details.
		if (rootView != null && timeSelection == null) {
			setupViews();
			childFragmentManager.beginTransaction().add(R.id.carDetailsTimeSelectionContainer, timeSelection).commit();
		} else if (rootView != null) {
			updateCarDetails();
		}
	}

    /**
     * Starts navigation to the booking's car through a google.navigation URI holding its latitude
     * and longitude, so it needs a booking with a car. When no app handles the intent, a toast is
     * shown instead.
     */
    final void openNavigation() {
        Intent navi = new Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + booking.getCar().getPosition().latitude
                        + "," + booking.getCar().getPosition().longitude));

        navi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(navi);
        } catch (ActivityNotFoundException e) {
            Toaster.getInstance().show(getResources().getString(R.string.error_no_navi_app_installed));
        }
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Gives the measured height of the panel once the view exists; before that, the panel_height
     * dimension cut to whole pixels, so 240.6 becomes 240.
     */
    public int getPanelHeight() {
        if (rootView != null) {
            return rootView.findViewById(R.id.car_details_panel).getHeight();
        } else {
            return (int) VelvoZoApplication.getGlobalContext().getResources().getDimension(R.dimen.panel_height);
        }
    }

    /**
     * Does nothing while no car is set; the heart icon is full only when the session lists the car
     * as a favourite.
     */
    final void updateFavouriteIcon() {
    	if (car!=null) {
	        if (UserSession.getInstance().isFavourite(car.getCarId())) {
                favouriteButton.setImageResource(R.drawable.icn_heart_full);
            } else {
                favouriteButton.setImageResource(R.drawable.icn_heart);
            }
    	}
    }

    /**
     * State 0 shows cover as active, 1 offers it with the checkbox and 2 shows it as inactive; any
     * other value only resets the colors, which are set the same way for every state.
     */
    public void updateCoverStatus(int state) {
        if (state == 0) {
            coverCheckboxContainer.setVisibility(View.GONE);
            coverInfoText.setText("");
            // Within the active state, the one-trip wording is used unless the user has hourly
            // cover for all trips or monthly cover.
            if (!UserSession.getInstance().isHourlyAllTrips() && !UserSession.getInstance().hasMonthlyCiteeCover()) {
                coverStatusText.setText(getResources().getString(R.string.car_details_citee_cover_status_active_one_trip));
            } else {
                coverStatusText.setText(getResources().getString(R.string.car_details_citee_cover_status_active));
            }
        }

        if (state == 2) {
            coverCheckboxContainer.setVisibility(View.GONE);
            coverInfoText.setText("");
            coverStatusText.setText(getResources().getString(R.string.car_details_citee_cover_status_inactive));
        }
        
        if (state == 1) {
            coverCheckboxContainer.setVisibility(View.VISIBLE);
            coverInfoText.setText(getResources().getString(R.string.car_details_citee_cover_book_now));
            coverStatusText.setText(getResources().getString(R.string.car_details_citee_cover_status_booking));
        }
        
        coverTeaser.setBackgroundColor(getResources().getColor(R.color.transparent));
        coverLabel1.setTextColor(getResources().getColor(R.color.main));
        coverLabel2.setTextColor(getResources().getColor(R.color.interact_1));
        coverStatusText.setTextColor(getResources().getColor(R.color.font));
    }

    /**
     * The mode is derived again from which fields are set instead of being read from mode: a
     * booking means 2 even if a car from the list is also set. Only mode 2 changes anything here.
     */
    final void updateBookingState() {
    	int currentMode = (carFromList!=null) ? 1 : 0;
    	currentMode = (booking!=null) ? 2 : currentMode;

        if (currentMode == 2) {
            // The washing card only replaces the indicator when the booking is in progress, needs
            // cleaning and its trip has started.
            if (booking.isInProgress() && booking.isToClean() && booking.isTripStarted()) {
                updateCardVisibility(true);

                updateWashingButton(booking.isCleaned());
            }

            calendarIconContainer.setVisibility(View.GONE);

            // Distance is hidden unless the car is starting soon; then the navigation button
            // shows, and the distance shows only when it is not zero.
            if (cardIndicator.getCarState() != CarState.STARTING_SOON) {
                distanceText.setVisibility(View.GONE);
            } else {
                naviButton.setVisibility(View.VISIBLE);
                if (car.getDistance()!=0) {
                	distanceText.setVisibility(View.VISIBLE);
                }
            }

            updateBookingButtons(true);
            // Pickers are disabled and the selection is set to the booking's begin and end, which
            // then drive the shown duration.
            setTimeSelectionEnabled(false);
            timeSelection.cancelTimer();
            timeSelection.fromSelection.setTime(booking.getBeginDate().getTime());
            timeSelection.toSelection.setTime(booking.getEndDate().getTime());
            updateBookingDuration();

            bookForTripCheckBox.setOnCheckedChangeListener(new BookForTripCheckedListener(this));
            bookButton.setText(getResources().getString(R.string.car_details_citee_cover_subscribe));
            bookButton.setOnClickListener(new CheckedToggleListener(this));
            // Any of the three cover subscriptions makes cover active; without one, a started
            // booking shows cover as inactive without the checkbox, and a booking not yet started
            // is offered cover.
            if (booking.isCityCoverByHourSubscribed() || booking.isCityCarCoverSubscribed() || booking.isCityCoverMonthlySubscribed()) {
                updateCoverStatus(0);
            } else if (booking.isStarted()) {
                updateCoverStatus(2);
            } else {
                updateCoverStatus(1);
            }

            // In booking mode the book button is hidden and the damage report entry is shown
            // instead.
            bookButton.setVisibility(View.GONE);
            damageReportButton.setVisibility(View.VISIBLE);
            damageReportButton.setOnClickListener(new OpenDamageReportListener(this));
        }
    }

    /**
     * True swaps the indicator and calendar icon for the washing card; false restores them.
     */
    private void updateCardVisibility(boolean inProgress) {
        if (inProgress) {
            cardIndicator.setVisibility(View.GONE);

            calendarIconContainer.setVisibility(View.GONE);

            washingContainer.setVisibility(View.VISIBLE);
        } else {
            cardIndicator.setVisibility(View.VISIBLE);

            calendarIconContainer.setVisibility(View.VISIBLE);

            washingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Cleaned shows a checkmark on the main color with the feedback text; otherwise an arrow on
     * the interaction color with the washing prompt.
     */
    private void updateWashingButton(boolean cleaned) {
        if (cleaned) {
            washingIcon.setImageResource(R.drawable.icn_checkmark_white);

            washingContainer.setBackgroundColor(getResources().getColor(R.color.main));
            washingText.setText(getResources().getString(R.string.booking_details_washing_feedback));
        } else {
            washingIcon.setImageResource(R.drawable.icn_arrow_white_small);

            washingContainer.setBackgroundColor(getResources().getColor(R.color.interact_1));
            washingText.setText(getResources().getString(R.string.booking_details_washing));
        }
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    /**
     * Needs car and the views to be set. The indicator takes the booking's status when there is a
     * booking, otherwise available or not available from the car. It ends by asking the car to
     * fetch its schedule.
     */
    private void updateCarDetails() {
        parkingAreaName.setText(car.getAddress());
        distanceText.setText(car.getTravelInfo());
        carTypeText.setText(car.getBrandName() + " " + car.getModelName() + ", ");
        plateNumberText.setText(car.getCarIdentification());

        if (booking != null) {
            cardIndicator.setState(booking.getStatus());
        } else if (car.isAvailable()) {
            cardIndicator.setState(CarState.AVAILABLE);
        } else {
            cardIndicator.setState(CarState.NOT_AVAILABLE);
        }

        typeText.setText(car.getFullName());

        updateBookingDuration();

        updateFavouriteIcon();
        
        car.fetchSchedule();
    }

    /**
     * Shows the picked span in whole hours, never less than 1, so a duration of 0 hours is shown
     * as 1. The text is only set while the fragment is added, since getResources needs an attached
     * fragment.
     */
    final void updateBookingDuration () {
        int hours = timeSelection.getDurationHours();
        
        hours = (hours==0) ? 1 : hours;
        
        if(isAdded()) {
	        String durationText = getResources().getString(R.string.car_details_booking_duration) + " " + String.valueOf(hours) + " Std.";
	        this.durationText.setText(durationText);
        }
    }

    /**
     * This and scrollToTop do nothing until findViews has found the scroll view.
     */
    public void setScrollable(boolean scrollable) {
        if (scrollView != null) {
            scrollView.setScrollable(scrollable);
        }
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Only refreshes the shown duration.
     */
    @Override
    public void onBookingConfirmed() {
        updateBookingDuration();
    }

    /**
     * Both picker callbacks track the same event, and skip it while the time selection's popup is
     * showing.
     */
    @Override
    public void onPickerOpened() {
        if (!timeSelection.isPopupShowing()) {
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.modalView,
                    EventAction.selectTime, EventLabel.emptyLabel);
        }
    }

    @Override
    public void onPickerRaised() {
        if (!timeSelection.isPopupShowing()) {
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.modalView,
                    EventAction.selectTime, EventLabel.emptyLabel);
        }
    }

    @Override
    public void onPickerClosed() {

    }

    @Override
    public void onHoursChanged(int hours) {

    }
    
    /**
     * Otto subscriber; each event type is acted on only while the fragment is added, since the
     * handlers touch resources and views. Type 36 marks the booking cleaned and updates the
     * washing card, and type 15 refreshes the favourite icon.
     */
    @com.squareup.otto.Subscribe
    public void handleBusEvent(BusEvent event) {
        if (event.getType() == 36 && isAdded()) {
            GtmTracker.trackEventValue(ScreenName.bookingDetails, EventCategory.feedbackAlert,
                    EventAction.washing, EventLabel.transactionId, booking.getId());

            updateWashingButton(true);

            booking.setCleaned(true);

            Toaster.getInstance().show(getResources().getString(R.string.washing_success_feedback));
        }

        if (event.getType() == 15 && isAdded()) {
            updateFavouriteIcon();
        }

        // Type 50 applies only to the fragment whose mode equals the event's index, so screens in
        // other modes ignore it; the new start and end become both the limits and the selection.
        if (event.getType() == 50 && isAdded() && mode == event.getIndex()) {
            setStartTime(event.getStart());
            setEndTime(event.getEnd());
            timeSelection.fromSelection.setTime(event.getStart());
            timeSelection.toSelection.setTime(event.getEnd());
            updateBookingDuration();
        }

        // Type 23 is only handled in booking mode; after updating the times it reloads the user's
        // reservations with a refresh listener.
        if (event.getType() == 23 && isAdded() && mode == 2) {
            timeSelection.fromSelection.setTime(event.getStart());
            timeSelection.toSelection.setTime(event.getEnd());

            updateBookingDuration();

            UserSession.getInstance().loadReservationsFor(new BookingRefreshListener(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Looks up a BookingActions parent; attaching to a host without one fails at once with a
        // NullPointerException rather than later on first use.
        listener = FragmentParentLocator.findParent(this, BookingActions.class);
        if (listener == null) {
            throw new NullPointerException(activity.toString()
                    + " must implement carDetailsListener");
        }
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View view) {

    }

    @Override
    public void onPanelExpanded(View panel) {
        // The sticky helper is shown only when the book button is out of the scroll view's sight
        // yet itself shown; a book button hidden in booking mode keeps it off.
        if (!isBookButtonVisible() && bookButton.isShown()) {
            stickyHelper.show();
        }
    }

    @Override
    public void onPanelAnchored(View view) {
        // Reports the measured panel height to the host each time the panel is anchored.
        listener.setPanelHeight(getPanelHeight());
    }

    @Override
    public void onPanelHidden(View view) {

    }

}
