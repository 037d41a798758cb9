/*
 * Shows cars on a Google map, groups them into clusters and opens a sliding details panel for a
 * chosen car or booking. The mode set by the factory methods decides the flow: the default mode
 * loads cars for the picked time span around the user's position, while the car and booking modes
 * show one given car at once. Location fixes, address search results, deep links and bus events
 * update userLocation or the car list, and refreshLocationState then moves the camera, finishes
 * pending selections and may offer other cities. The cluster manager holds either all loaded cars
 * or, while details are open, only the selected car. showDetailsPanel and hideDetailsPanel swap
 * the bottom fragment with the time and address fragments, and showLoading and hideLoading share a
 * counter so the loading overlay fades out only once the count is back to zero.
 */
package com.velvozo.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvozo.mobile.Activities.LoginActivity;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.CarChangeListener;
import com.velvozo.mobile.api.CarList;
import com.velvozo.mobile.api.City;
import com.velvozo.mobile.api.CityList;
import com.velvozo.mobile.api.DeepLinkManager;
import com.velvozo.mobile.api.FavouriteCar;
import com.velvozo.mobile.api.GooglePlace;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.api.UserCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.adapters.InfoWindowAdapter;
import com.velvozo.mobile.adapters.InfoWindowListener;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.AnalyticsKey;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.DirectionsRouteFetcher;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.LocationHelper;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.velvozo.mobile.utils.MapWrapperLayout;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.utils.Stopwatch;
import com.velvozo.mobile.widgets.CarState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the content of the Map Page.
 */
public class MapFragment extends Fragment implements LocationListener,
        BookingActions, GoogleSearchListener, TimeSelectionHost,
        LabeledItem, DismissListener, UserCallback,
        CarChangeListener, InfoWindowListener, GoogleApiClient.OnConnectionFailedListener {

    /*
    A collection of default parameters for map display.
     */
    private static final LatLng BERLIN = new LatLng(52.5167, 13.3833);
    /**
     * Erfurt is the first camera target in setupMap, at zoom 6, before any position is known;
     * BERLIN above is only the fallback user position used by moveToBerlin.
     */
    private static final LatLng ERFURT = new LatLng(50.983300, 11.033300);

    // Request code checked in onActivityResult
    private static final int REQUEST_CODE_LOGIN = 90;

    // Values for the mode of the fragment
    private static final int MODE_DEFAULT = 0;
    /**
     * The mode is set only by the factory methods; hideLoading and updateFavouriteMarkers test
     * mode > MODE_DEFAULT to mean either the car mode or the booking mode.
     */
    private static final int MODE_CARS = 1;
    private static final int MODE_BOOKINGS = 2;

    /**
     * Read from a dimension resource in initFields, applied to the panel in showDetailsPanel and
     * replaced by 0 in hideDetailsPanel.
     */
    private int panelHeight;
    /**
     * Each start method cancels the timer held in its field before creating a new one, so at most
     * one timer per field runs through these methods.
     */
    private CountDownTimer pollTimer;
    private CountDownTimer delayTimer;
    private int mode;
    /**
     * Set together with MODE_CARS or MODE_BOOKINGS by the factories; initBusinessObjects picks the
     * kind of details fragment from whichever is non-null.
     */
    private Car car;
    private Lease booking;

    /**
     * Shown while selectMarker waits for car info and by onRefresh; while it is showing, bus
     * events of types 0 and 1 are ignored.
     */
    LoadingLinearLayout loadingLayout;
    private MapWrapperLayout mapWrapper;

    /*
        The google map object.
     */
    com.google.android.gms.maps.GoogleMap googleMap;

    /*
        Holds the cities.
     */
    CityList cityRepository;
    /**
     * Measures the info window height for onBookClick and renders the info windows of the cluster
     * marker collection; its listener is this fragment, which receives the marker clicks.
     */
    private InfoWindowAdapter infoWindowAdapter;

    /*
       Cluster manager handles clustering of cars in the map.
    */
    CarMarkerRenderer markerRenderer;
    /**
     * Created in setupMap only when a map is available; it receives camera changes and marker
     * clicks from the map so that clusters are recomputed.
     */
    com.google.maps.android.clustering.ClusterManager<Car> clusterManager;

    /*
        Currently selected car and related map pin.
     */
    CarList cars;
    /**
     * While selectedMarker is non-null, refreshLocationState centers on the selected car instead
     * of the user; onLocationChosen and showNoCarsDialog set it back to null.
     */
    Car selectedCar;
    com.google.android.gms.maps.model.Marker selectedMarker;
    /**
     * True only after onFavouriteClick; the other two marker clicks set it to false.
     */
    boolean markerSelected;

    /*
        Position of user. Depends on search address
     */
    LatLng userLocation;

    /**
     * Ring shown while the map is loading, and the marker of the user position.
     */
    private ImageView loadingRing;
    /**
     * placeUserMarker removes the previous marker first, so at most one user marker is on the map.
     */
    private com.google.android.gms.maps.model.Marker userMarker;

    /**
     * Layout inflated for the cluster markers.
     */
    private View clusterMarkerView;

    /**
     * Whether the no-cars dialog and the location dialog were already shown.
     */
    boolean noCarsDialogShown;
    /**
     * Both flags are set before their dialog opens and no code here resets them, so each dialog
     * appears at most once per fragment instance.
     */
    boolean locationDialogShown;

    /**
     * Measures the loading time; the count tracks pending loads.
     */
    private Stopwatch loadTimer;
    /**
     * Incremented by showLoading and decremented by hideLoading; the overlay shows on the step
     * from 0 to 1 and fades on the step down to zero or below.
     */
    private int loadingCount;

    /**
     * Zoom level passed along with car requests.
     */
    int zoomLevel;

    // Fragments that are present on the map screen
    TimeSelectionFragment timeFragment;
    /**
     * Created in initBusinessObjects, added once in onCreateView, removed while the details panel
     * shows and added again by hideDetailsPanel.
     */
    GoogleMapSearchFragment addressFragment;

    // Fragment shown in the expanded panel, displaying car details
    // or booking details when the lease is already known.
    CarDetailsFragment bottomFragment;

    /**
     * Kept across onCreateView calls so the map, the clusters and the child fragments survive when
     * the fragment's view is recreated.
     */
    View rootView;

    // A dim layout
    private LinearLayout mapOverlay;

    // Location services
    private boolean gpsEnabled;
    /**
     * Refreshed on each requestLocation call from the device's location settings.
     */
    private boolean networkEnabled;

    // Fragment management
    private android.support.v4.app.FragmentManager childFragmentManager;

    // Polygon of the selected car's parking area
    private com.google.android.gms.maps.model.Polygon polygon;

    // Line to draw route from car to user
    private com.google.android.gms.maps.model.Polyline polyline;

    /*
        Views of the cluster marker layout.
     */
    TextView clusterText;
    /**
     * Views of the cluster marker layout, inflated once in onCreateView and rendered into icons by
     * iconGenerator.
     */
    FrameLayout clusterContainer;

    SlidingUpPanelLayout slidingPanel;
    /**
     * Passed to setAnchorPoint in setupSlidingPanel.
     */
    private float panelAnchor = 0.7f;
    boolean inPinPreview = false;
    /**
     * Becomes true in showDetailsPanel, and only when the activity is resumed, and false in
     * hideDetailsPanel; it drives the label, the screen tracking and which branch onBookClick
     * takes.
     */
    boolean inCarDetails = false;

    // Behavior switches in given conditions
    private boolean pendingSelect = false;
    /**
     * pendingSelect is set by bus event 50 while details are closed and consumed by
     * refreshLocationState; pendingPanelUpdate marks a details panel that could not open because
     * MainActivity was not resumed, and onResume retries it.
     */
    private boolean pendingPanelUpdate;

    // Smallest number of cars in a city, at least 40; -1 until computed
    int minClusterSize = -1;

    /**
     * Generates the icons of the cluster markers.
     */
    final com.google.maps.android.ui.IconGenerator iconGenerator = new com.google.maps.android.ui.IconGenerator(VelvoZoApplication.getGlobalContext());

    /**
     * A plain constructor leaves mode at 0 anyway; the factory states MODE_DEFAULT explicitly.
     */
    public static MapFragment newInstance() {
        MapFragment instance = new MapFragment();
        instance.mode = MODE_DEFAULT;
        return instance;
    }

    /**
     * The times are handed to the details fragment in setupFromArguments and to
     * MainActivity.showCarList when the car list tab is selected again.
     */
    public static MapFragment newCarInstance(Car car, Time startTime, Time endTime){
        MapFragment instance = new MapFragment();
        instance.car = car;
        instance.mode = MODE_CARS;
        instance.startTime = startTime;
        instance.endTime = endTime;
        return instance;
    }

    /**
     * Booking mode; setupFromArguments builds the details and may request a route from the car to
     * the user.
     */
    public static MapFragment newBookingInstance(Lease booking) {
        MapFragment instance = new MapFragment();
        instance.booking = booking;
        instance.mode = MODE_BOOKINGS;
        return instance;
    }

    /**
     * Deep link state: refreshLocationState fills pendingCar from the deep link's car id,
     * onBookClick uses pendingMarker while the deep link is valid, and both are cleared once used
     * or when the car is not found.
     */
    private Car pendingCar = null;
    com.google.android.gms.maps.model.Marker pendingMarker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFields relies on mode, car and booking already being set by a factory, because it
        // picks the details fragment from them and starts the delay timer only in the default
        // mode.
        onFirstCreate();

        initFields();
    }

    private void onFirstCreate() {

    }

    /**
     * Great-circle distance in metres, computed by SphericalUtil; maxLatitudeSpan uses it to turn
     * a latitude range into metres.
     */
    public static double distanceBetween(LatLng latLng1, LatLng latLng2) {
        return com.google.maps.android.SphericalUtil.computeDistanceBetween(latLng1, latLng2);
    }

    /**
     * Filled by newCarInstance, by deep links and by onBookingConfirmed; given to the details
     * fragment and, when details close, used as the time picker's minimum and maximum.
     */
    Time startTime, endTime;

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 39 dp at
     * density 1.5 gives 58.5 + 0.5 = 59.
     */
    public static int dpToPx(Context c, float dp) {
        float d = c.getResources().getDisplayMetrics().density;
        return (int) (d * dp + 0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = null;

        // If we already have a root-view, just remove it from its parent.
        if (rootView != null) {
            // A reused view may still be attached to the previous container, and a view cannot be
            // added to a second parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Otherwise, set up the view to be displayed.
        if (rootView == null) {
            // Only on the first call: the layout, the child fragments, the map and the panel are
            // set up once and reused afterwards.
            newView = rootView = inflater.inflate(R.layout.fragment_google_map, container, false);

            // Note that we need the fragment manager from the parent-fragment and not the host-
            // activity, as we want to support nested fragments.
            childFragmentManager = getChildFragmentManager();

            // The time and address fragments go into their containers here; showDetailsPanel
            // removes them and hideDetailsPanel adds them back, so these adds and removes must
            // alternate.
            childFragmentManager.beginTransaction()
                    .add(R.id.timeSelectionContainer, timeFragment)
                    .commit();

            childFragmentManager.beginTransaction()
                    .add(R.id.addressSearchContainer, addressFragment)
                    .commit();

            findViews();
            // loadTimer is already created by initFields in onCreate, so showLoading can start it
            // here; the matching hideLoading decrements the counter once loading ends.
            showLoading();
            setupMap();

            // Inflated with the root as parent only for layout parameters, without attaching it,
            // because the view is used as the icon content of the cluster markers.
            clusterMarkerView = inflater.inflate(R.layout.cluster_marker, (ViewGroup) rootView, false);

            // The background is cleared so the cluster icon shows only what the inflated layout
            // draws.
            iconGenerator.setContentView(clusterMarkerView);
            iconGenerator.setBackground(null);

            clusterText = (TextView) clusterMarkerView.findViewById(R.id.text);
            clusterContainer = (FrameLayout) clusterMarkerView.findViewById(R.id.cluster_item_marker);

            // Sets up the sliding panel that is used for the car details and the booking details.
            setupSlidingPanel();

            // The runnable runs later on the UI thread instead of inside onCreateView, once the
            // new view has been attached.
            rootView.post(new ViewReadyRunnable(this));

        }

        // A null newView means the cached rootView was reused.
        if(newView == null) {
            newView = rootView;
        }

        // Tracks the screen each time the view is (re)created.
        updateTitle();

        // Posts a bus event of type 31 with 0 each time the view is handed out, whether new or
        // reused.
        BusHolder.getBus().post(new BusEvent(31, 0));

        return newView;
    }

    private void initFields() {
        // Used later to make the panel visible.
        panelHeight = (int) getResources().getDimension(R.dimen.panel_height);

        // Creates the time, address and details fragments that onCreateView adds.
        initBusinessObjects();

        loadTimer = new Stopwatch();

        // Only the default mode loads cars over time, so the delay timer is not started for a
        // given car or booking.
        if (mode == MODE_DEFAULT) {
            startDelayTimer();
        }
    }

    private void setupSlidingPanel() {
        // Resets the panel state and then updates the anchor.
        slidingPanel.hidePanel();
        // The panel stays hidden until showDetailsPanel calls showPanel.
        slidingPanel.setAnchorPoint(panelAnchor);
    }

    /**
     * Sets up the individual arguments that were passed to this object
     */
    final void setupFromArguments() {
        /*
            CASE 1 - starting from carsList -> car details need to be displayed
         */
        if (mode == MODE_CARS) {
            // A fresh details fragment for the given car replaces the one built in
            // initBusinessObjects; the map then shows this one car, framed by a 2000-metre radius,
            // that is a square about 4 km wide.
            bottomFragment = CarDetailsFragment.newInstance(car);
            selectedCar = car;
            selectedCar.setListener(this);

            showRadiusArea(selectedCar.getPosition(), 2000);
            bottomFragment.setCar(selectedCar);
            bottomFragment.setStartTime(startTime);
            bottomFragment.setEndTime(endTime);

            // The cluster manager is emptied so the given car is the only item on the map.
            clusterManager.clearItems();
            clusterManager.addItem(selectedCar);
            clusterManager.cluster();

            showDetailsPanel();
        }

        /*
            CASE 2 - existing booking. Detail panel should be shown
        */
        if (mode == MODE_BOOKINGS) {
            // Booking mode takes the car from the booking and clears every marker and shape from
            // the map before drawing its own.
            bottomFragment = CarDetailsFragment.newInstance(booking);

            selectedCar = booking.getCar();
            selectedCar.setListener(this);

            googleMap.clear();

            // A route is only requested for a booking that starts soon; the result comes back as
            // bus event 21, which handleBusEvent draws with drawRoute.
            if (booking.isStartingSoon()) {
                // Requests the route between the car and the last known user position.
                Location loc = LocationHelper.getInstance().getLastLocation();

                // Without a last known location, userLocation keeps its previous value, possibly
                // null, and no distance or route is computed.
                if (loc != null) {
                    userLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                    updateDistance(selectedCar);
                    placeUserMarker(userLocation);

                    DirectionsRouteFetcher fetcher = new DirectionsRouteFetcher();
                    // The mode goes along with the request and is compared to the event's mode in
                    // handleBusEvent before the route is drawn.
                    fetcher.requestDirections(selectedCar.getPosition(), userLocation, mode);
                }
            }
            // userLocation can still be null here when no location was known.
            bottomFragment.setLocation(userLocation);

            showRadiusArea(selectedCar.getPosition(), 2000);
            bottomFragment.setCar(selectedCar);

            clusterManager.clearItems();
            clusterManager.addItem(selectedCar);
            clusterManager.cluster();

            // Ready to go, step directly to details-panel.
            showDetailsPanel();
        }
    }

    /**
     * The poll timer restarts each time the details panel opens and is cancelled by
     * hideDetailsPanel.
     */
    private void startPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        pollTimer = new PollTimer(this,100,100);
        pollTimer.start();
    }
    private void startDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }

        // Started once from initFields in the default mode only, with 5000 for both constructor
        // arguments.
        delayTimer = new DelayTimer(this,5000,5000);
        delayTimer.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-empty session token after the login screen returns means the login worked; the
        // follow-up runs later on the UI thread through the posted runnable.
        if(requestCode == REQUEST_CODE_LOGIN) {
            if(!UserSession.getInstance().getToken().equals("")) {
                rootView.post(new LoginResultRunnable(this));
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void showOverlayDim() {
        // Dimming is tracked as a time selection modal view each time a picker opens or rises.
        GtmTracker.trackEvent(ScreenName.map, EventCategory.modalView, EventAction.selectTime, EventLabel.emptyLabel);
        mapOverlay.setBackgroundColor(getResources().getColor(R.color.black_50_percent));
    }

    private void hideOverlayDim() {
        mapOverlay.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Displays the loading view. If the loader is already shown, it's not displayed again.
     */
    private void showLoading() {

        // Only the first of several overlapping loads shows the overlay and starts the stopwatch;
        // later calls just raise the counter.
        if (loadingCount++ == 0) {
            loadTimer.start();
            rootView.findViewById(R.id.loadingMapOverlay).setVisibility(View.VISIBLE);

            Context context = VelvoZoApplication.getGlobalContext();

            // Without the global context the overlay still shows, but the ring does not pulse.
            if(context != null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.pulse);
                loadingRing.startAnimation(animation);
            }
        }
    }

    /**
     * Hides the loading view once no more loads are pending, unless the default mode has not
     * received any cars yet.
     */
    final void hideLoading() {

        if (--loadingCount <= 0) {
            // In the default mode the overlay stays until cars have arrived; with a given car or
            // booking it fades as soon as the count reaches zero.
            if (mode > MODE_DEFAULT || cars != null) {

                // A one-second fade from opaque to transparent; LoadingFadeListener reacts when
                // the animation ends.
                Animation loadAnimation = new AlphaAnimation(1f, 0f);
                loadAnimation.setDuration(1000);
                loadAnimation.setAnimationListener(new LoadingFadeListener(this));

                rootView.findViewById(R.id.loadingMapOverlay).startAnimation(loadAnimation);

                loadTimer.stop();
                // The tracked time runs from the first showLoading call to this fade.
                GtmTracker.trackTiming(AnalyticsKey.categoryMap, AnalyticsKey.onLoad, loadTimer.getElapsed());
            }

        }
    }

    /*
     * Sets up the map that is shown on this tab.
     */
    private void setupMap() {
        // getMap can return null, in which case none of the map setup below runs and
        // clusterManager stays null.
        googleMap = ((SupportMapFragment)childFragmentManager.findFragmentById(R.id.map)).getMap();

        if (googleMap != null) {

            googleMap.setOnMapLoadedCallback(new MapLoadedCallback(this));

            clusterManager = new com.google.maps.android.clustering.ClusterManager<Car>(getActivity().getApplicationContext(), googleMap);
            markerRenderer = new CarMarkerRenderer(this);

            infoWindowAdapter = new InfoWindowAdapter(getActivity(), mapWrapper);
            infoWindowAdapter.setListener(this);
            clusterManager.setRenderer(markerRenderer);

            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            // Routing camera changes and marker clicks through the cluster manager lets it
            // recluster on zoom and dispatch clicks to clusters or single cars.
            googleMap.setOnCameraChangeListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);
            // The map asks the marker manager for info windows, and the car marker collection
            // forwards them to infoWindowAdapter.
            googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());

            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(ERFURT, 6));

            // Add all desired listeners
            clusterManager.getMarkerCollection().setOnInfoWindowAdapter(infoWindowAdapter);
            clusterManager.setOnClusterClickListener(new ClusterClickListener(this));
            clusterManager.setOnClusterItemClickListener(new ClusterItemClickListener(this));
            // This value, not the camera's zoom of 6, is what getZoomLevel passes along with car
            // requests.
            zoomLevel = 4;

            // 39 dp is converted to pixels for the current screen before the wrapper receives it
            // together with the map.
            mapWrapper.setMap(googleMap, dpToPx(getActivity(), 39f));
        }
    }

    /**
     * Without open details it frames the car so its info window fits above the marker; with
     * details open it just zooms in on the car.
     */
    boolean onBookClick(Car car) {
        if (!inCarDetails) {
            GtmTracker.trackEventValue(ScreenName.map, EventCategory.uiAction, EventAction.pinPreview, EventLabel.emptyLabel, car.getCarId());

            selectedCar = car;
            updateDistance(selectedCar);

            car.setListener(this);
            bottomFragment.setCar(car);

            com.google.android.gms.maps.model.Marker locMarker;
            // While a deep link is pending, the marker comes from pendingMarker rather than from
            // the renderer, because refreshLocationState calls this before it clears
            // pendingMarker.
            if (DeepLinkManager.getInstance().isValid()) {
                locMarker = pendingMarker;
            } else {
                locMarker = markerRenderer.getMarker(car);
            }

            int height = infoWindowAdapter.measureWindow(car);

            // A height of 0 means the window was never laid out; showing and hiding it once makes
            // the adapter build it so the second measurement returns its size.
            if (height == 0) {
                locMarker.showInfoWindow();
                locMarker.hideInfoWindow();
                height = infoWindowAdapter.measureWindow(car);
            }

            int offset = computeMarkerOffset(locMarker.getPosition(), height);

            // Moves the camera so that the marker sits below the info window.
            Point centerFull = googleMap.getProjection().toScreenLocation(locMarker.getPosition());
            Point markerPoint = new Point(centerFull.x,centerFull.y - offset);
            com.google.android.gms.maps.CameraUpdate camUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(googleMap.getProjection().fromScreenLocation(markerPoint));

            // CenterOnMarkerCallback receives the marker once the camera animation finishes.
            googleMap.animateCamera(camUpdate, new CenterOnMarkerCallback(this, locMarker));
        } else {
            centerOnLocation(car.getPosition());
        }

        // Returning true reports the click as handled.
        return true;
    }

    /**
     * The int cast applies to the sum of the three dimensions before halving; for example,
     * dimensions of 4, 48 and 24 px give 76 / 2 = 38, and a 200 px window adds 100, so the offset
     * is 138 px.
     */
    private int computeMarkerOffset(LatLng markerLoc, int windowHeight) {
        // Half of the spacing margins plus half of the info window height.
        return (int) (getActivity().getResources().getDimension(R.dimen.spaces_size_xxs) +
                getActivity().getResources().getDimension(R.dimen.spaces_size_xxl) +
                getActivity().getResources().getDimension(R.dimen.spaces_size_l)) / 2 +
                (windowHeight / 2);
    }


    /**
     * Selects a marker; requires a logged in user, otherwise the login is opened.
     *
     * @param marker
     * @param navigate Defines if the details panel is shown directly. Otherwise the car info is
     *                 loaded first.
     */
    private void selectMarker(com.google.android.gms.maps.model.Marker marker, boolean navigate) {
        // The marker is stored even when login is needed, so it is still set when the user comes
        // back.
        selectedMarker = marker;

        if(UserSession.getInstance().isLoggedInAsUser()) {
            if (navigate) {
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }

                // While details are open, the map shows only a stripped copy of the selected car.
                updateSelectedCarMarker();

                showDetailsPanel();

                // Center the selected car
                if(selectedCar.getParkingAreaCoordinates() != null) {
                    // The parking area's span is widened by half so the whole area fits around the car.
                    showRadiusArea(selectedCar.getPosition(), maxLatitudeSpan(selectedCar.getParkingAreaCoordinates()) * 1.5);
                } else {
                    // Without a parking area the camera frames 750 metres around the car.
                    showRadiusArea(selectedCar.getPosition(), 750);
                }

            } else {
                // Shows the loading layout and loads the car info first.
                loadingLayout.show();
                // Replacing the car's listener lets CarLoadedListener handle the car info once it
                // arrives, instead of this fragment.
                selectedCar.setListener(new CarLoadedListener(this));
            }
        } else {
            GtmTracker.trackEvent(ScreenName.map, EventCategory.modalView, EventAction.login, EventLabel.emptyLabel);
            // The login result comes back to onActivityResult with REQUEST_CODE_LOGIN.
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
        }
    }

    public void initBusinessObjects() {
        timeFragment = TimeSelectionFragment.newInstance();
        addressFragment = GoogleMapSearchFragment.newInstance();

        // A given car takes precedence over a booking; with neither, an empty details fragment is
        // created.
        if (car != null) {
            bottomFragment = CarDetailsFragment.newInstance(car);

        } else if (booking != null) {
            bottomFragment = CarDetailsFragment.newInstance(booking);
        } else {
            bottomFragment = CarDetailsFragment.newInstance();
        }
    }

    /**
     * Needs rootView, so it runs only from onCreateView after inflation.
     */
    private void findViews() {
        mapOverlay = (LinearLayout) rootView.findViewById(R.id.mapOverlay);
        slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.slidePanelContainer);
        loadingLayout = (LoadingLinearLayout) rootView.findViewById(R.id.overlayAll);
        mapWrapper = (MapWrapperLayout) rootView.findViewById(R.id.map_wrapper);
        loadingRing = (ImageView) rootView.findViewById(R.id.loading_map_ring);
    }

    private void restoreTimeFragments() {
        // Counterpart of detachSearchFragments, called from hideDetailsPanel.
        childFragmentManager.beginTransaction()
                .add(R.id.timeSelectionContainer, timeFragment)
                .commit();

        childFragmentManager.beginTransaction()
                .add(R.id.addressSearchContainer, addressFragment)
                .commit();
    }

    private void detachSearchFragments() {
        // Called when the details panel opens, so the time and address fragments leave the screen
        // while details show.
        childFragmentManager.beginTransaction()
                .remove(timeFragment)
                .commit();

        childFragmentManager.beginTransaction()
                .remove(addressFragment)
                .commit();
    }

    private void showDetailsPanel() {

        // The host must be MainActivity; when it is not resumed the panel is deferred through
        // pendingPanelUpdate and onResume opens it.
        if (((MainActivity) getActivity()).isResumed()) {
            inCarDetails = true;

            if (mode == MODE_DEFAULT) {
                updateTitle();
            }

            // replace drops whatever sat in the bottom container before adding the current details
            // fragment.
            childFragmentManager.beginTransaction()
                    .replace(R.id.googleMapBottomContainer, bottomFragment)
                    .commit();

            bottomFragment.setAnchorView(slidingPanel);

            bottomFragment.setStartTime(startTime);
            bottomFragment.setEndTime(endTime);

            detachSearchFragments();

            // The parallax offset is half the main container height when that height is fixed;
            // otherwise it is half of the screen height minus tab and action bar, for example
            // (1920 - 150 - 168) / 2 = 801 px.
            if (getPanelOffset() > 0) {
                slidingPanel.setParalaxOffset(getPanelOffset()/ 2);
            } else {
                slidingPanel.setParalaxOffset((int) (getScreenHeight() - getResources().getDimension(R.dimen.tab_height) - getResources().getDimension(R.dimen.action_bar_height))/ 2);
            }
            slidingPanel.showPanel();

            slidingPanel.setPanelHeight(panelHeight);

            // The details fragment receives the panel's slide events.
            slidingPanel.setPanelSlideListener(bottomFragment);

            startPollTimer();
        } else {
            pendingPanelUpdate = true;
        }
    }

    /**
     * Hide details panel will reset the time fragments and completely hide the panel that
     * displays the details
     */
    private void hideDetailsPanel() {
        // The bottom fragment loses its anchor view after removal, so it no longer refers to the
        // panel.
        inCarDetails = false;
        childFragmentManager.beginTransaction()
                .remove(bottomFragment)
                .commit();
        bottomFragment.setAnchorView((View) null);

        // The picker is limited to the times currently held, then added back together with the
        // address field.
        timeFragment.setMinTime(startTime);
        timeFragment.setMaxTime(endTime);
        restoreTimeFragments();

        // Finally, completely hide the expandable panel when not in use.
        slidingPanel.setPanelHeight(0);
        slidingPanel.hidePanel();
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    /**
     * The route is drawn in the main color, 4 px wide, and kept in polyline so resetCarDetails can
     * remove it.
     */
    private void drawRoute(PolylineOptions newPolyline) {
        newPolyline.color(getResources().getColor(R.color.main));
        newPolyline.width(4.0F);

        polyline = googleMap.addPolyline(newPolyline);
    }


    /**
     * The latitude range is measured as a longitude range along the equator, where a degree of
     * either spans about the same distance; for example, latitudes 52.50 and 52.52 give about 2.2
     * km.
     */
    private double maxLatitudeSpan(List<LatLng> coords) {
        double max = -200;
        double min = 200;
        for (LatLng item : coords) {
            if (item.latitude > max) {
                max = item.latitude;
            }

            if (item.latitude < min) {
                min = item.latitude;
            }
        }

        return distanceBetween(new LatLng(0, max), new LatLng(0, min));
    }


    /**
     * Returns the height of the main container.
     *
     * @return
     */
    private int getPanelOffset() {
        // Layout params of MATCH_PARENT (-1) or WRAP_CONTENT (-2) return a negative height, which
        // showDetailsPanel treats as no fixed height.
        return ((RelativeLayout) rootView.findViewById(R.id.mainContainer)).getLayoutParams().height;
    }

    /**
     * Full display height in pixels, used only for the parallax fallback.
     */
    private int getScreenHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.heightPixels;
    }

    public void updateFromLocation() {
        // Any earlier position is dropped first, so without a home position the result depends
        // only on requestLocation.
        userLocation = null;

        // A logged-in user's saved home position wins over device location.
        if(UserSession.getInstance().isLoggedInAsUser() && UserSession.getInstance().getHomePosition() != null) {

            userLocation = UserSession.getInstance().getHomePosition();
            placeUserMarker(userLocation);

            // The saved address text is preferred; only when it is missing or empty is an address
            // formatted from the coordinates.
            if(UserSession.getInstance().getHomeAddress() != null && !UserSession.getInstance().getHomeAddress().equals("")) {
                addressFragment.setAddressText(UserSession.getInstance().getHomeAddress());
            } else {
                addressFragment.setAddressText(GooglePlace.formatAddress(userLocation, getActivity()));
            }

            refreshLocationState();

        } else {
            requestLocation();
        }
    }

    /**
     * Uses the last known location if GPS or network location is enabled, otherwise asks the
     * user once to enable location tracking.
     */
    final void requestLocation() {

        // Both providers are checked; either one enabled is enough to try the last known location.
        gpsEnabled = LocationHelper.isGpsEnabled();
        networkEnabled = LocationHelper.isNetworkEnabled();

        if (!gpsEnabled && !networkEnabled) {
            // The dialog needs the activity resumed, and locationDialogShown keeps it from opening
            // twice.
            if(!locationDialogShown && ((MainActivity) getActivity()).isResumed()) {
                locationDialogShown = true;
                GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.locationTrackingDenied, EventLabel.view);

                DialogHelper.showLocationTrackingDeniedDialog(childFragmentManager, getActivity(), new LocationSettingsListener(this),
                        new LocationDeniedListener(this));
            }
        } else {

            // Only a cached fix is used here; a null result opens the not-found dialog instead of
            // waiting for a new fix.
            Location loc = LocationHelper.getInstance().getLastLocation();

            if (loc != null) {
                userLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                placeUserMarker(userLocation);
                addressFragment.setAddressText(GooglePlace.formatAddress(userLocation, getActivity()));

                refreshLocationState();
            } else {
                showLocationNotFound();
            }
        }
    }

    final void openLocationSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void centerOnLocation(LatLng coord) {
        // The zoom rises by one and is truncated to a whole level; for example, 14.6 becomes 15.
        com.google.android.gms.maps.CameraUpdate camUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coord, (int)(googleMap.getCameraPosition().zoom + 1));
        googleMap.animateCamera(camUpdate);
    }

    /**
     * Moves the map's visible bounds to a new location and sets the corresponding zoom level.
     *
     * @param coord
     * @param radius
     */
    public void showRadiusArea(LatLng coord, double radius) {

        Resources res = VelvoZoApplication.getGlobalContext().getResources();

        // Converting the width to dp and back yields the screen width in pixels again, up to
        // rounding; for example, 1080 px at density 3 gives 360 dp and then 1080 px.
        int widthDp = (int) (res.getDisplayMetrics().widthPixels / res.getDisplayMetrics().density);

        widthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, res.getDisplayMetrics());

        com.google.android.gms.maps.model.LatLngBounds.Builder boundsBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();

        // The four points lie radius metres north, east, south and west of the center, so the
        // bounds form a square 2 × radius metres wide.
        boundsBuilder.include(com.google.maps.android.SphericalUtil.computeOffset(coord, radius, 0));
        boundsBuilder.include(com.google.maps.android.SphericalUtil.computeOffset(coord, radius, 90));
        boundsBuilder.include(com.google.maps.android.SphericalUtil.computeOffset(coord, radius, 180));
        boundsBuilder.include(com.google.maps.android.SphericalUtil.computeOffset(coord, radius, 270));

        // The bounds are fitted into a square as wide as the screen, with no padding.
        com.google.android.gms.maps.CameraUpdate camUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), widthDp, widthDp, 0);
        googleMap.animateCamera(camUpdate);
    }

    public com.google.android.gms.maps.model.Polygon drawPolygon(List<LatLng> latLngList, int fillColor, int strokeColor) {
        PolygonOptions polygonOptions = new PolygonOptions();

        // Do not draw invalid geometry.
        if(latLngList == null) {
            return null;
        }

        for (LatLng item : latLngList) {
            polygonOptions.add(item);
        }

        polygonOptions.fillColor(fillColor);
        polygonOptions.strokeColor(strokeColor);

        return googleMap.addPolygon(polygonOptions);
    }

    /**
     * The fill and stroke colors come from the app's global context, so this works without the
     * fragment being attached.
     */
    public com.google.android.gms.maps.model.Polygon drawDefaultPolygon(List<LatLng> positions) {
        return drawPolygon(positions,
                VelvoZoApplication.getGlobalContext().getResources().getColor(R.color.interact_4),
                VelvoZoApplication.getGlobalContext().getResources().getColor(R.color.interact_3_60_percent));
    }

    /**
     * Only the bookable and available flags, position and id are copied, so the cluster manager
     * holds a single bare car while details show.
     */
    private void updateSelectedCarMarker() {

        clusterManager.clearItems();

        /*
         * Only a copy of the selected car with its bookable and available state, position and id
         * is put on the map.
         */
        Car cleanCar = new Car();
        cleanCar.setBookable(selectedCar.isBookable());
        cleanCar.setAvailable(selectedCar.isAvailable());
        cleanCar.setPosition(selectedCar.getPosition());
        cleanCar.setCarId(selectedCar.getCarId());
        clusterManager.addItem(cleanCar);
        clusterManager.cluster();
    }

    /**
     * Rebuilds the full car set after details close; redrawCars also clears the map's other shapes
     * when a user position is known.
     */
    private void refreshClusters() {
        clusterManager.clearItems();

        redrawCars();
    }

    /**
     * Initializes the city repository and loads the cities.
     */
    public void initCityRepository() {
        // A new repository is created on each call; loadCarsForMode calls this only when none
        // exists yet.
        cityRepository = new CityList();

        cityRepository.loadCities(new CitiesLoadedCallback(this), this);
    }

    /**
     * After cars have been loaded from server, this method gets called and allows to display fetched
     * data.
     *
     * @param cars
     */
    public void onCarsLoaded(CarList cars) {

        // The fragment might have already been detached from its activity.
        if (getActivity() != null) {

            // The loaded list replaces the previous one and the map is redrawn before the camera
            // logic in refreshLocationState runs.
            this.cars = cars;
            redrawCars();

            refreshLocationState();
        }
    }

    /**
     * Moves the map to the user location or to a deep-linked car and handles pending selections.
     */
    final void refreshLocationState() {

        // Nothing happens until there is both a user position and at least one car in the shared
        // car list.
        if (userLocation != null && CarList.getInstance().getCars().size() != 0) {

            // The search radius around the user comes from the shared car list and drives both the
            // camera and the no-cars dialog.
            double radius = CarList.getInstance().getSearchRadius(userLocation);

            if (DeepLinkManager.getInstance().isValid()) {
                pendingCar = CarList.getInstance().getCarById(DeepLinkManager.getInstance().getCarId());

                if (pendingCar != null) {
                    // A deep-linked car is shown at zoom 16; selection waits until pendingMarker
                    // is set, and a later call to this method finishes it.
                    com.google.android.gms.maps.CameraUpdate camUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(pendingCar.getPosition(), 16);
                    googleMap.moveCamera(camUpdate);

                    if (pendingMarker != null) {

                        if (inCarDetails) {
                            hideDetailsPanel();
                        }

                        // onBookClick reads pendingMarker, so both pending fields are cleared only
                        // after it has run.
                        onBookClick(pendingCar);

                        // Make sure that parameters are removed and not used again.
                        pendingCar = null;
                        pendingMarker = null;

                        DeepLinkManager.getInstance().clear();
                    }

                } else {
                    /*
                        Deep link could not be materialized.
                    */
                    pendingCar = null;
                    pendingMarker = null;
                    DeepLinkManager.getInstance().clear();
                }
            } else {
                if (selectedMarker != null) {
                    // With a selected marker the camera frames 2000 metres around the selected car
                    // instead of the search radius around the user.
                    showRadiusArea(selectedCar.getPosition(), 2000);
                } else {
                    showRadiusArea(userLocation, radius);
                }

                // A selection deferred by bus event 50 is finished here: the car is marked
                // available, handed to the details fragment and opened with navigate true.
                if (pendingSelect && selectedCar != null){
                    selectedCar.setAvailable(true);
                    bottomFragment.setCar(selectedCar);

                    selectMarker(selectedMarker, true);

                    pendingSelect = false;
                }

                // Offer other cities if the search radius is too large.
                if(radius > 10000.0 && cityRepository != null) {
                    showNoCarsDialog();
                }
            }
        }
    }

    private void redrawCars() {

        // googleMap.clear also removes the user marker, the polygon and the route, so the user
        // marker is placed again right after.
        if (userLocation != null) {
            googleMap.clear();
            placeUserMarker(userLocation);
        }

        redrawClusterMarkers();
    }

    /**
     * Refreshes the cars in the cluster manager.
     */
    private void redrawClusterMarkers() {
        // minClusterSize starts at -1, so the first redraw always computes it.
        if(minClusterSize != 0) {
            updateMinClusterSize();
        }

        // Simply remove the objects and re-insert them to the cluster manager.
        clusterManager.clearItems();

        // cars must be non-null here; callers check it or have just set it.
        for(Car item : cars.getCars()) {
            clusterManager.addItem(item);
        }

        clusterManager.cluster();
    }

    /**
     * Determines the least number of cars in any city, but at least 40.
     */
    private void updateMinClusterSize() {
        // Each city starts at 0 so a city without cars still counts and can be the minimum.
        Map<String, Integer> citySizes = new HashMap();

        if(cityRepository.getCities().size() != 0) {
            for(City city : cityRepository.getCities()) {
                citySizes.put(city.getCityName(), 0);
            }

            for(Car car : cars.getCars()) {
                try {
                    // A car whose city name is not among the loaded cities gets null here, and
                    // unboxing it throws; the exception is logged and that car is not counted.
                    int itemValue = citySizes.get(car.getCityName());
                    citySizes.put(car.getCityName(), ++itemValue);
                } catch (Exception e) {
                    Log.w("Map", e);
                }
            }

            // For example, 55 cars in one city and 12 in another give 12, which the check below
            // raises to 40; with no cities the old value stays.
            minClusterSize = Collections.min(citySizes.values());

            if(minClusterSize < 40) {
                minClusterSize = 40;
            }
        }
    }

    /**
     * Uses Berlin as the default location.
     */
    final void moveToBerlin() {
        // Only hard-code this position if user did not select any custom location.
        if (userLocation == null) {
            // The search field shows the name "Berlin" and the camera frames a 10000-metre radius
            // around it.
            userLocation = BERLIN;
            showRadiusArea(userLocation, 10000.0);
            addressFragment.setAddressText("Berlin");
            placeUserMarker(userLocation);

            // refreshLocationState then applies the normal camera and selection logic to this
            // position.
            refreshLocationState();
        }
    }

    /**
     * This dialog is displayed to inform user that no cars can be found in the current radius.
     */
    final void showNoCarsDialog() {
        // Names come from the loaded cities in repository order.
        List<String> cityList = new ArrayList<>();

        // Fill list of city items to be shown as suggestion.
        for (City item : cityRepository.getCities()) {
            cityList.add(item.getCityName());
        }

        // Clears the selected marker.
        selectedMarker = null;

        // The dialog needs cities, a resumed MainActivity and an attached fragment, and it opens
        // at most once per instance; the selected marker above is cleared even when it does not
        // open.
        if (!cityList.isEmpty() && ((MainActivity) getActivity()).isResumed() && !noCarsDialogShown && isAdded()) {
            noCarsDialogShown = true;
            GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp,
                    EventAction.noCiteeCarsFound, EventLabel.view);
            DialogHelper.showCityListDialog(childFragmentManager, getActivity(), cityList, new CityDialogCloseListener(this),
                    new CityDialogCancelListener(this), new CitySelectedListener(this));
        }
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View focusedView = getActivity().getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Returns the current zoom-level.
     *
     * @return
     */
    public int getZoomLevel() {
        // Returns the fixed level set in setupMap, sent along with each car request.
        return zoomLevel;
    }

    private void placeUserMarker(LatLng userPosition) {

        MarkerOptions options = new MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icn_user_big));
        // Anchoring at the center puts the middle of the icon on the position.
        options.anchor(0.5f, 0.5f);

        // Remove the previous user marker.
        if (userMarker != null) {
            userMarker.remove();
        }

        userMarker = googleMap.addMarker(options.position(userPosition));
    }

    /**
     * Sets the distance of the car to the user and the resulting time.
     *
     * @param car
     */
    private void updateDistance(Car car) {
        // Without a user position the car gets distance 0 and time 0.
        double distance = 0;

        if (userLocation != null) {
            distance = com.google.maps.android.SphericalUtil.computeDistanceBetween(userLocation, car.getPosition());
        }

        car.setDistance(distance);
        // Divides the distance in metres by 84 and truncates; for example, 1680 m gives 20 and 100
        // m gives 1.
        car.setTime((int)(distance/84));
    }

    /**
     * Returns the position of the city with the given id.
     *
     * @param cityId The city id
     * @return LatLng position of city.
     */
    protected LatLng getCityPosition(int cityId) {
        // Linear search by id; returns null when no loaded city matches.
        for (City city : cityRepository.getCities()) {
            if(city.getCityId() == cityId) {
                return city.getPosition();
            }
        }

        return null;
    }

    /**
     * Loads only in the default mode with a map; the other modes show their single car from
     * setupFromArguments.
     */
    protected void loadCarsForMode() {
        if(mode == MODE_DEFAULT && googleMap != null) {
            final CarList cars = CarList.getInstance();

            // The cities (for clusters and the no-cars dialog) load with the first cars.
            if (cityRepository == null) {
                // The first load also starts loading cities, which updateMinClusterSize and
                // showNoCarsDialog use.
                initCityRepository();
            }
            // showLoading raises the counter before the request, so the overlay shows until
            // hideLoading brings it back down.
            showLoading();
            // The picker times go out as RFC 3339 date-time strings; passing false to format3339
            // keeps the time of day.
            cars.findCars(new CarsLoadedCallback(this, cars), this, timeFragment.fromSelection.getTime().format3339(false),
                    timeFragment.toSelection.getTime().format3339(false), "",
                    getZoomLevel(), null);
        }
    }

    protected LatLng getSelectedCarPosition() {
        return selectedCar != null ? selectedCar.getPosition() : null;
    }

    private void loadCarsNearby() {
        // Same conditions as loadCarsForMode, but the load runs later on the UI thread through a
        // posted runnable.
        if (mode == MODE_DEFAULT && googleMap != null) {
            rootView.post(new LoadCarsRunnable(this));
        }
    }

    private void postTimesUpdate(Time start, Time end) {
        // The new times reach the rest of the screen through a runnable posted to the view's
        // queue.
        rootView.post(new TimesUpdateRunnable(this, start, end));
    }

    private void resetCarDetails() {
        // Closes the panel, puts all cars back into the clusters, then removes the parking area
        // and route of the previous car.
        hideDetailsPanel();
        refreshClusters();
        if (polygon != null) {
            polygon.remove();
        }
        if (polyline != null) {
            polyline.remove();
        }
    }

    private void loadCarsIfNeeded() {
        // Loads only when a session token exists and no cars have been loaded yet, so a resume
        // does not reload an existing list.
        if (!UserSession.getInstance().getToken().equals("") && cars == null) {
            loadCarsNearby();
        }
    }

    public void onDeepLinkReceived() {

        Log.d("FIND DEEP", "DEEP LINK RECEIVED");

        // Both dates must be present; then the held times and both pickers take them before the
        // reload.
        if (DeepLinkManager.getInstance().getDateStart() != null && DeepLinkManager.getInstance().getDateEnd() != null) {
            startTime = new Time();
            startTime.set(DeepLinkManager.getInstance().getDateStart().getTime());

            endTime = new Time();
            endTime.set(DeepLinkManager.getInstance().getDateEnd().getTime());

            timeFragment.fromSelection.setTime(DeepLinkManager.getInstance().getDateStart().getTime());
            timeFragment.toSelection.setTime(DeepLinkManager.getInstance().getDateEnd().getTime());
        }

        // The reload's results reach refreshLocationState, which resolves the deep-linked car.
        loadCarsForMode();
    }

    private void updateFavouriteMarkers(List<FavouriteCar> changedFavourites) {
        com.google.android.gms.maps.model.Marker topMarker = null;

        // In car or booking mode each changed favourite only refreshes the selected car's icon,
        // since that is the only car on the map.
        if (changedFavourites != null && markerRenderer != null) {
            for (FavouriteCar fav : changedFavourites) {
                if (mode > MODE_DEFAULT) {

                    com.google.android.gms.maps.model.Marker marker = markerRenderer.getMarker(selectedCar);
                    if(marker != null) {
                        marker.setIcon(markerRenderer.getMarkerIcon(selectedCar));
                    }

                } else if (cars != null) {

                    // A favourite whose car is not in the loaded list, or has no marker, is
                    // skipped.
                    Car favCar = cars.getCarById(fav.getCar().getCarId());
                    com.google.android.gms.maps.model.Marker marker = markerRenderer.getMarker(favCar);

                    if (marker != null && favCar != null) {
                        // Remember the marker whose info window is shown.
                        topMarker = (marker.isInfoWindowShown() ? marker : topMarker);
                        marker.setIcon(markerRenderer.getMarkerIcon(favCar));
                    }
                }
            }

            // Show the remembered marker's info window again.
            if (topMarker != null) {
                topMarker.showInfoWindow();
            }
        }
    }

    public void unregisterBus() {
        // Counterpart of the registration in onResume; onPause does not unregister.
        BusHolder.getBus().unregister(this);
    }

    private void updateTitle() {
        // In the default mode the tracked screen follows inCarDetails; the car mode tracks the
        // given car's id and the booking mode the booking details screen.
        if (mode == MODE_DEFAULT) {
            if (inCarDetails) {
                GtmTracker.trackScreenValue(ScreenName.carDetails, selectedCar.getCarId());
            } else {
                GtmTracker.trackScreen(ScreenName.map);
            }
        } else {
            if(mode == MODE_CARS) {
                GtmTracker.trackScreenValue(ScreenName.carDetails, car.getCarId());
            }
            if(mode == MODE_BOOKINGS) {
                GtmTracker.trackScreen(ScreenName.bookingDetails);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers for bus events.
        BusHolder.getBus().register(this);
        // Device positions move the user marker (passive: the fixes LocationHelper asks for).
        ((android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(android.location.LocationManager.PASSIVE_PROVIDER, 30000, 0, this);
        // Cars load only if none are present and the user has a token.
        loadCarsIfNeeded();

        // Show the details panel that could not be shown while the activity was not active.
        if (pendingPanelUpdate) {
            pendingPanelUpdate = false;
            showDetailsPanel();
        }
    }

    @Override
    public void onPause() {
        ((android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onPause();
    }

    @com.squareup.otto.Subscribe
    public void handleBusEvent(BusEvent event) {
        // Types 0 and 1 act as going back on the current tab, compared against the action bar
        // title; while the loading layout shows they are ignored.
        if (event.getType() == 0 || event.getType() == 1) {
            android.support.v4.app.FragmentActivity activity = getActivity();

            if (activity != null && !loadingLayout.isShowing()) {

                int index = ((MainActivity) activity).getCurrentTab();

                // Each mode reacts only on its own tab index: the map closes car details, the car
                // mode returns to the car list and the booking mode to the bookings.
                if (mode == MODE_DEFAULT && index == 0) {
                    if (inCarDetails && activity.getActionBar().getTitle().equals(getResources().getString(R.string.navigation_title_car_details))) {
                        resetCarDetails();
                    }
                } else if (mode == MODE_CARS && index == 1){
                    ((MainActivity)activity).showCarList(startTime, endTime);
                } else if (mode == MODE_BOOKINGS && index == 2 && activity.getActionBar().getTitle().equals(getResources().getString(R.string.navigation_title_car_details))) {
                    ((MainActivity) activity).showBookings();
                }
            }

        }

        // Type 3 reloads nearby cars, but only while the fragment is resumed.
        if (event.getType() == 3 && isResumed()) {
            loadCarsNearby();
        }

        // Type 21 carries the route polyline and is drawn only for the matching mode, in booking
        // mode, for a booking that starts soon, and only while attached.
        if (event.getType() == 21 && event.getMode() == mode && mode == MODE_BOOKINGS && booking.getStatus() == CarState.STARTING_SOON) {

            if (isAdded()) {
                drawRoute(event.getPolyline());
            }

        }

        // Type 15 first redraws all cars and refreshes favourite icons; with details open,
        // updateSelectedCarMarker then narrows the map back to the selected car, so this order
        // matters.
        if (event.getType() == 15) {

            if (cars != null) {
                redrawClusterMarkers();
            }

            updateFavouriteMarkers(UserSession.getInstance().getChangedFavourites());

            if (inCarDetails) {
                updateSelectedCarMarker();
            }
        }

        // Type 50 applies only to the fragment whose mode equals the event's index; the details
        // fragment always takes the new times, and with details closed the selection is deferred
        // through pendingSelect.
        if (event.getType() == 50 && mode == event.getIndex()) {

            bottomFragment.setStartTime(event.getStart());
            bottomFragment.setEndTime(event.getEnd());

            if (!inCarDetails) {
                pendingSelect = true;
                postTimesUpdate(event.getStart(), event.getEnd());
            }
        }
    }

    @Override
    public void onBookingConfirmed() {
        // Only the default mode closes its panel; in the other modes it stays open.
        if(inCarDetails && mode == MODE_DEFAULT) {
            hideDetailsPanel();
        }

        // The confirmed picker times become the held times before cars reload.
        startTime = timeFragment.fromSelection.getTime();
        endTime = timeFragment.toSelection.getTime();
        loadCarsForMode();
    }

    @Override
    public void onPickerOpened() {
        // Opening and raising the picker both dim the map, and closing it clears the dim.
        showOverlayDim();
    }

    @Override
    public void onPickerRaised() {
        showOverlayDim();
    }

    @Override
    public void onPickerClosed() {
        hideOverlayDim();
    }

    @Override
    public void onHoursChanged(int hours) {
    }

    @Override
    public void onLocationChosen(LatLng location) {

        if (location != null) {

            // Clearing the selected marker makes refreshLocationState frame the search radius
            // around the chosen place instead of a selected car.
            selectedMarker = null;
            userLocation = location;
            placeUserMarker(userLocation);
            showRadiusArea(userLocation, 10000.0);

            refreshLocationState();
        }
    }

    @Override
    public void onLocateMeRequested() {
        requestLocation();
    }

    private void showLocationNotFound() {
        // The not-found dialog offers a retry and a fallback through its two listeners.
        GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp,
                EventAction.locationNotFound, EventLabel.view);
        DialogHelper.showLocationNotFoundDialog(childFragmentManager, getActivity(),
                new LocationRetryListener(this), new LocationNotFoundListener(this));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each passive fix replaces the user position, even one chosen by search, and then
        // reapplies the camera and deep link logic.
        userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        placeUserMarker(userLocation);

        refreshLocationState();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    /**
     * Shows the loading layout.
     */
    @Override
    public void onRefresh() {
        loadingLayout.show();
    }

    /**
     * Hides the loading layout.
     */
    @Override
    public void onRefreshFinished() {
        loadingLayout.hide();
    }

    /**
     * Sets the height of the sliding panel.
     *
     * @param height
     */
    @Override
    public void setPanelHeight(int height) {
        slidingPanel.setPanelHeight(height);
    }

    @Override
    public void onCarChanged() {
        // Update polygon for newly selected car, but also remove the previous one, if existent.
        if (polygon != null) {
            polygon.remove();
        }
        polygon = drawDefaultPolygon(selectedCar.getParkingAreaCoordinates());
    }

    @Override
    public String getLabel() {
        // handleBusEvent compares the action bar title with the car details string returned here.
        return inCarDetails ? getResources().getString(R.string.navigation_title_car_details) : getResources().getString(R.string.navigation_title_map);
    }

    @Override
    public int getIndex() {
        // Returns 0 by default, 1 for a user logged in as a user with details open, and 3 for any
        // other logged-in session.
        int index = 0;
        if (UserSession.getInstance().isLoggedInAsUser()) {
            if (inCarDetails) {
                index = 1;
            }
        } else if (UserSession.getInstance().isLoggedIn()) {
            index = 3;
        }
        return index;
    }

    @Override
    public void onBookClick(com.google.android.gms.maps.model.Marker marker) {
        // Book opens details directly with navigate true.
        markerSelected = false;
        selectMarker(marker, true);
    }

    @Override
    public void onDetailsClick(com.google.android.gms.maps.model.Marker marker) {
        // Details and favourite clicks load the car info first; favourite additionally sets
        // markerSelected.
        markerSelected = false;
        selectMarker(marker, false);
    }

    @Override
    public void onFavouriteClick(com.google.android.gms.maps.model.Marker marker) {
        markerSelected = true;
        selectMarker(marker, false);
    }

    @Override
    public void onDismiss() {
        // Tracks the current screen again.
        updateTitle();
    }
}
