/*
 * Exercises the map tab by driving MainActivity under Robolectric against the rule's server data.
 * Every test calls start, which resets the LocationHelper and CarList singletons, may simulate a
 * device fix and store a login, builds the activity, and waits until the session is logged in and
 * both the cars and the cities have loaded. The helpers read the map's overlays, where titled
 * markers are cars and untitled ones are clusters. They also find dialogs by tag in a fragment's
 * child fragment manager and send touches to the marker bubble. The main looper only moves when a
 * test calls idle, so delayed work runs only once a test idles past it.
 */
package com.velvozo.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.velvozo.mobile.Activities.LoginActivity;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.api.ApiVersionCheck;
import com.velvozo.mobile.api.CarList;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.network.CustomHttpStack;
import com.velvozo.mobile.standin.StandInData;
import com.velvozo.mobile.utils.LocationHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** The map tab's jobs, from MainActivity against the backend and Google stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    /**
     * Gives the tests the application (rule.app), the server data they seed and inspect
     * (rule.server.data), and await, which blocks a test until a condition holds.
     */
    @Rule
    public final StandInRule rule = new StandInRule();
    /**
     * Set by start in every test; tearDown relies on it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Reassigned by the tests that replace the container's fragment (a list card, a booking),
     * because the old reference then points to a detached fragment.
     */
    private MapFragment map;

    /** Starts the app (as Anna when a password is given), with the device at {@code device} (null: no fix). */
    MapFragment start(boolean anna, LatLng device, Intent intent) throws Exception {
        // Sets the static field named instance to null on both classes before the activity is
        // built, so state held by an earlier test's instance does not carry into this one.
        for (Class<?> c : new Class<?>[]{LocationHelper.class, CarList.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The fix is simulated before the activity exists, so it is already known when the map
        // starts; with null no fix exists, and the location-not-found path depends on that.
        if (device != null) locate(device);
        if (anna) {
            // The password is stored as UserSession.md5 of the plain text; tests that pass true
            // expect to end up logged in as this user.
            rule.app.getSharedPreferences("com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("PREFERENCES_EMAIL_NAME", "anna@mail.example")
                    .putString("PREFERENCES_PASSWORD_NAME", UserSession.md5("secret")).commit();
        }
        // setup() runs the whole create, start and resume sequence; a null intent is a plain
        // launch, and a deep-link intent is passed through as given.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Holds for the anonymous starts too, because the session logs in even without stored
        // credentials.
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        // The cast assumes the map tab is the fragment shown at launch.
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        // the cars and the cities (their answer draws the cars again)
        rule.await(() -> !CarList.getInstance().getCars().isEmpty() && !map.cityRepository.getCities().isEmpty());
        // Runs the main-thread work posted by those answers, such as drawing the markers again.
        idle(10);
        return map;
    }

    /**
     * Builds a network-provider fix stamped with the current wall-clock time and feeds it through
     * the LocationManager shadow; the 10 ms idle delivers it to listeners on the main looper.
     */
    void locate(LatLng where) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(where.latitude);
        l.setLongitude(where.longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) rule.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle(10);
    }

    void idle(int millis) {
        // Advances the main looper's clock by millis and runs every task that falls due, so
        // postDelayed work runs only once a test idles past its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    List<Marker> cars() {
        List<Marker> found = new ArrayList<>();
        // Only markers with a title count as cars, since cluster markers have none; before the map
        // exists the list is empty.
        if (map != null && map.googleMap != null)
            for (Object o : map.googleMap.getOverlays())
                if (o instanceof Marker && ((Marker) o).getTitle() != null) found.add((Marker) o);
        return found;
    }

    Marker car(int id) {
        // Matches the title against the id as decimal text, so car(2) finds the marker titled "2";
        // returns null when no car marker has that title.
        for (Marker m : cars()) if (m.getTitle().equals(String.valueOf(id))) return m;
        return null;
    }

    <T> T overlay(Class<T> type) {
        // Returns the first overlay of that type, or null while none has been drawn yet, which is
        // why callers await a non-null result.
        for (Object o : map.googleMap.getOverlays()) if (type.isInstance(o)) return type.cast(o);
        return null;
    }

    View dialog(android.support.v4.app.Fragment owner, String tag) {
        // The 10 ms idle lets a pending fragment transaction commit first; the lookup uses the
        // owner's child fragment manager, and the result is null when there is no such dialog or
        // it has no view.
        idle(10);
        DialogFragment d = (DialogFragment) owner.getChildFragmentManager().findFragmentByTag(tag);
        return d == null ? null : d.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger taps one of the bubble's actions (book or favourite) where the map draws it above the marker. */
    void tapBubble(Marker marker, int action) {
        // The bubble's view comes from the cluster manager's marker manager, which is also what
        // the map draws above the marker.
        ViewGroup window = (ViewGroup) map.clusterManager.getMarkerManager().getInfoWindow(marker);
        Rect r = new Rect();
        window.findViewById(action).getDrawingRect(r);
        // Converts the action's drawing rectangle from its own coordinates into the bubble
        // window's coordinates.
        window.offsetDescendantRectToMyCoords(window.findViewById(action), r);
        Rect icon = marker.bounds(map.googleMap.getProjection(), activity);
        // The bubble is drawn centred on the icon with its bottom edge on the icon's top, so this
        // shift moves the rectangle into map coordinates; for example, an icon centred at x 300
        // with its top at 500 and a 200×100 window puts the window's origin at (200, 400).
        r.offset(icon.centerX() - window.getWidth() / 2, icon.top - window.getHeight());
        View wrapper = map.getView().findViewById(R.id.map_wrapper);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, reach the map wrapper as a tap; the 200
        // ms idle then lets the click handling run.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        idle(200);
    }

    void openDetails(int carId) {
        // Selects the marker directly, then taps the main action on whichever marker shows its
        // info window, and waits until the details panel is in place.
        map.clusterManager.onMarkerClick(car(carId));
        idle(100);
        tapBubble(map.googleMap.getInfoWindowMarker(), R.id.infoWindowMainAction);
        rule.await(() -> map.inCarDetails && map.bottomFragment.getView() != null);
    }

    double distance(LatLng a, LatLng b) {
        // Delegates to the app's own measure, so every threshold in these tests uses its units.
        return MapFragment.distanceBetween(a, b);
    }

    @After
    public void tearDown() {
        // Every test calls start, so controller is always set here.
        controller.pause().stop().destroy();
    }

    @Test
    public void carsAroundTheUserAndATapShowsTheBubble() throws Exception {
        start(true, null, null);
        idle(6000); // the start-up delay: Anna's home position places her
        // Counts only titled markers, so this expects four cars, each drawn on its own rather than
        // merged into a cluster.
        assertEquals(4, cars().size());
        LatLng home = UserSession.getInstance().getHomePosition();
        // After the delay the camera is expected within 50 of the logged-in user's home position.
        assertTrue(distance(home, map.googleMap.getCameraPosition().target) < 50);
        Marker zoe = car(2);
        // Calls the click handler directly instead of touching the screen; the 100 ms idle lets
        // the info window show.
        map.clusterManager.onMarkerClick(zoe);
        idle(100);
        assertEquals(zoe, map.googleMap.getInfoWindowMarker());
        View bubble = map.clusterManager.getMarkerManager().getInfoWindow(zoe);
        assertEquals("Book", text(bubble, R.id.infoWindowMainActionLabel));
    }

    @Test
    public void aClusterTapZoomsIn() throws Exception {
        // Adds 40 cars with ids 100 to 139 that all share addressId 102, so their markers are
        // grouped under a cluster marker that has no title.
        for (int i = 0; i < 40; i++) {
            StandInData.Car c = new StandInData.Car();
            c.id = 100 + i; c.addressId = 102; c.plate = "B-VZ " + c.id; c.brand = "VW"; c.model = "Up"; c.kind = "small"; c.bookable = true; c.damage = "";
            rule.server.data.cars.add(c);
        }
        start(false, null, null);
        Marker cluster = null;
        for (Object o : map.googleMap.getOverlays())
            if (o instanceof Marker && ((Marker) o).getTitle() == null) cluster = (Marker) o;
        assertNotNull(cluster);
        float zoom = map.googleMap.getCameraPosition().zoom;
        map.clusterManager.onMarkerClick(cluster);
        // A cluster tap is expected to zoom to one level above the integer part of the old zoom;
        // for example, 13.6 becomes 14.
        assertEquals((int) zoom + 1, map.googleMap.getCameraPosition().zoom, 0.01);
        assertTrue(distance(cluster.getPosition(), map.googleMap.getCameraPosition().target) < 10);
    }

    @Test
    public void noCarNearOffersTheCitiesAndAPickedCityMovesTheMap() throws Exception {
        // The device is placed where the test expects no car nearby.
        start(false, new LatLng(48.137, 11.575), null);
        idle(6000);
        View cities = dialog(map, "CITY_LIST_DIALOG");
        ListView list = cities.findViewById(R.id.dialog_list_view);
        // Only the entry at position 1 is checked; position 0 is left unasserted.
        assertEquals("Hamburg", list.getAdapter().getItem(1));
        // A null view with position 1 and id 1 is enough for the list's click listener.
        list.performItemClick(null, 1, 1);
        idle(10);
        assertTrue(distance(new LatLng(53.5511, 9.9937), map.googleMap.getCameraPosition().target) < 100);
        assertEquals("Hamburg", text(map.addressFragment.getView(), R.id.autoCompleteEditText));
    }

    @Test
    public void locationOffAsksForTheSettingsOrFallsBackToBerlin() throws Exception {
        LocationManager lm = (LocationManager) rule.app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off before start, so tracking is already off when the map
        // first checks for a location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start(false, null, null);
        idle(6000);
        View off = dialog(map, "LOCATION_TRACKING_DENIED_DIALOG");
        // The positive button opens the system location settings; the same dialog view is then
        // reused for the negative button.
        off.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        off.findViewById(R.id.dialog_negative_button).performClick();
        // Declining falls back to a default city, shown in the address field and used for the
        // camera.
        assertEquals("Berlin", text(map.addressFragment.getView(), R.id.autoCompleteEditText));
        assertTrue(distance(new LatLng(52.5167, 13.3833), map.googleMap.getCameraPosition().target) < 100);
    }

    @Test
    public void locationNotFoundRetries() throws Exception {
        // The providers stay enabled but no fix is simulated, so after the delay the map reports
        // that no location was found.
        start(false, null, null);
        idle(6000);
        View notFound = dialog(map, "LOCATION_NOT_FOUND_DIALOG");
        assertEquals("Location not found", text(notFound, R.id.dialog_header));
        // A fix arrives before the retry, so pressing the positive button picks it up as
        // userLocation.
        locate(new LatLng(52.529, 13.402));
        notFound.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(distance(new LatLng(52.529, 13.402), map.userLocation) < 1);
    }

    @Test
    public void addressSearchSuggestsAndMovesTheMap() throws Exception {
        start(false, new LatLng(52.52, 13.40), null);
        AutoCompleteTextView input = map.addressFragment.getView().findViewById(R.id.autoCompleteEditText);
        // Typing starts the suggestion lookup; the test waits for exactly one suggestion.
        input.setText("kant");
        rule.await(() -> input.getAdapter().getCount() == 1);
        assertEquals("Kantstrasse 20, Berlin", input.getAdapter().getItem(0).toString());
        // Choosing position 0 directly with null views is enough for the address fragment's
        // handler.
        map.addressFragment.onItemClick(null, null, 0, 0);
        rule.await(() -> map.userLocation != null && distance(new LatLng(52.506, 13.317), map.userLocation) < 1);
        assertEquals("Kantstrasse 20, Berlin", input.getText().toString());
        // The chosen address is stored first in the session's address list.
        assertEquals("Kantstrasse 20, Berlin", UserSession.getInstance().getAddresses().get(0));
        // typing again, then clearing the field: the saved address is offered
        input.setText("tor");
        rule.await(() -> input.getAdapter().getItem(0).toString().startsWith("Torstrasse"));
        // Clearing the field makes the adapter offer the saved addresses again instead of the last
        // search results.
        map.addressFragment.getView().findViewById(R.id.clearButton).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("Kantstrasse 20, Berlin", input.getAdapter().getItem(0).toString());
    }

    @Test
    public void searchWithSeveralOrNoMatches() throws Exception {
        start(false, null, null);
        AutoCompleteTextView input = map.addressFragment.getView().findViewById(R.id.autoCompleteEditText);
        // This query gives two matches, and without a device fix, DONE opens a list to choose from
        // on the address fragment.
        input.setText("berlin");
        rule.await(() -> input.getAdapter().getCount() == 2);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        View choose = dialog(map.addressFragment, "ADDRESS_LIST_DIALOG");
        assertEquals(2, ((ListView) choose.findViewById(R.id.dialog_list_view)).getCount());
        input.setText("nowhere");
        // The empty placeIds list signals that the search found no match, so DONE then shows the
        // not-found dialog.
        rule.await(() -> map.addressFragment.placeIds.isEmpty());
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertNotNull(dialog(map.addressFragment, "CITEE_MAP_ADDRESS_NOT_FOUND_ERROR_DIALOG"));
    }

    @Test
    public void severalMatchesPickTheNearestToTheDevice() throws Exception {
        // With a fix near one of the two matches, DONE picks the nearer one directly instead of
        // asking.
        start(false, new LatLng(52.51, 13.32), null);
        AutoCompleteTextView input = map.addressFragment.getView().findViewById(R.id.autoCompleteEditText);
        input.setText("berlin");
        rule.await(() -> input.getAdapter().getCount() == 2);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        rule.await(() -> "Kantstrasse 20, Berlin".equals(input.getText().toString()));
        assertTrue(distance(new LatLng(52.506, 13.317), map.userLocation) < 1);
    }

    @Test
    public void theMapFollowsTheDevice() throws Exception {
        start(false, null, null);
        // A fix that arrives after start moves both userLocation and the camera.
        locate(new LatLng(53.55, 9.99));
        assertTrue(distance(new LatLng(53.55, 9.99), map.userLocation) < 1);
        assertTrue(distance(new LatLng(53.55, 9.99), map.googleMap.getCameraPosition().target) < 100);
    }

    /** The device's geocoder, knowing one address written on a single line. */
    @Implements(android.location.Geocoder.class)
    public static class OneLineGeocoder {
        @Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            android.location.Address a = new android.location.Address(java.util.Locale.GERMANY);
            a.setAddressLine(0, "Torstrasse 1");
            a.setLocality("Berlin");
            a.setCountryName("Germany");
            return List.of(a);
        }
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void theDevicePositionShowsItsAddress() throws Exception {
        start(false, new LatLng(52.529, 13.402), null);
        idle(6000);
        // The field joins the address line, the locality and the country with ", ".
        assertEquals("Torstrasse 1, Berlin, Germany", text(map.addressFragment.getView(), R.id.autoCompleteEditText));
    }

    @Test
    public void locateMeMovesToTheDevice() throws Exception {
        start(false, new LatLng(52.52, 13.40), null);
        // First moves the chosen location elsewhere, so the button must bring userLocation back to
        // the device fix.
        map.onLocationChosen(new LatLng(53.55, 9.99));
        map.addressFragment.getView().findViewById(R.id.locateMeButton).performClick();
        assertTrue(distance(new LatLng(52.52, 13.40), map.userLocation) < 1);
    }

    @Test
    public void detailsPanelOfATappedCar() throws Exception {
        start(true, null, null);
        idle(6000);
        openDetails(2);
        View panel = map.bottomFragment.getView();
        assertEquals("Kantstrasse 20, Berlin", text(panel, R.id.carDetailsParkingAreaName));
        assertEquals("B-VZ 102", text(panel, R.id.carDetailsPlateNumber));
        // The car type reads brand and model followed by ", ", with nothing after it for this car.
        assertEquals("Renault Zoe, ", text(panel, R.id.carDetailsCarType));
        assertEquals("Car details", activity.getActionBar().getTitle());
        assertFalse(panel.findViewById(R.id.car_details_navi_button).isShown()); // a booking's only
        // The polygon is drawn asynchronously; with three or more points it forms an area.
        rule.await(() -> overlay(Polygon.class) != null);
        assertTrue(overlay(Polygon.class).getPoints().size() >= 3);
        View more = panel.findViewById(R.id.carDetailsMoreContainer);
        panel.findViewById(R.id.carDetailsMoreClickContainer).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        // expanded with the book button out of view: the sticky copy shows
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Called directly on the panel; the sticky button is expected as the last child added to
        // the content view.
        map.bottomFragment.onPanelExpanded(panel);
        View sticky = content.getChildAt(content.getChildCount() - 1);
        assertEquals("Book", ((TextView) sticky).getText().toString());
        assertTrue(sticky.isShown());
        panel.findViewById(R.id.carDetailsFavourites).performClick();
        rule.await(() -> UserSession.getInstance().isFavourite(2));
        boolean saved = false;
        // Checks the server data itself for a favourite row with profileId 12 and carId 2, not
        // just the session's view of it.
        for (StandInData.Favourite fav : rule.server.data.favourites) saved |= fav.profileId == 12 && fav.carId == 2;
        assertTrue(saved);
        // back closes the panel; the car opens again
        activity.onBackPressed();
        idle(10);
        assertTrue(!map.inCarDetails);
        assertEquals("Map", activity.getActionBar().getTitle());
        openDetails(2);
    }

    @Test
    public void aCarFromTheListShowsItsDetails() throws Exception {
        start(true, null, null);
        // the favourites list's cars
        UserSession.getInstance().loadFavourites();
        rule.await(() -> UserSession.getInstance().isFavourite(1));
        android.text.format.Time now = new android.text.format.Time(), later = new android.text.format.Time();
        now.setToNow();
        later.set(now.toMillis(false) + 3600000L);
        UserSession.getInstance().findFavouriteCars(UserSession.getInstance(), now, later);
        rule.await(() -> !UserSession.getInstance().getFoundFavouriteCars().isEmpty());
        activity.findViewById(R.id.tab_1).performClick();
        idle(10);
        // a tap on a favourite's card
        com.velvozo.mobile.utils.BusHolder.getBus().post(new com.velvozo.mobile.utils.BusEvent(110, 1));
        idle(100);
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        idle(100);
        rule.await(() -> map.bottomFragment.getView() != null);
        assertEquals("B-VZ 101", text(map.bottomFragment.getView(), R.id.carDetailsPlateNumber));
        // Only the chosen car's marker remains on the map.
        assertEquals(1, cars().size());
        assertEquals("1", cars().get(0).getTitle());
    }

    @Test
    public void anonymousFavouriteAsksForTheLogin() throws Exception {
        start(false, null, null);
        Marker zoe = car(2);
        map.clusterManager.onMarkerClick(zoe);
        idle(100);
        // A favourite tap made while anonymous starts LoginActivity for a result rather than
        // saving anything.
        tapBubble(zoe, R.id.infoWindowFavourites);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // once logged in, the car's details open
        UserSession.getInstance().login(map, "test", "anna@mail.example", UserSession.md5("secret"));
        rule.await(() -> UserSession.getInstance().isLoggedInAsUser());
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        idle(100);
        rule.await(() -> map.inCarDetails && map.bottomFragment.getView() != null);
        assertEquals("B-VZ 102", text(map.bottomFragment.getView(), R.id.carDetailsPlateNumber));
    }

    @Test
    public void aBookedCarShowsTheRouteToIt() throws Exception {
        Instant soon = Instant.now().plus(Duration.ofMinutes(10));
        // Seeds reservation 600 for car 2 and profile 12, starting in 10 minutes and lasting two
        // hours.
        rule.server.data.lease(600, 2, 12, soon, soon.plus(Duration.ofHours(2)));
        start(true, new LatLng(52.52, 13.40), null);
        UserSession.getInstance().loadReservations();
        rule.await(() -> UserSession.getInstance().getReservations().findById(600) != null);
        activity.showBookingFor(UserSession.getInstance().getReservations().findById(600));
        idle(10);
        // The booking replaces the container's fragment, so the map is looked up again.
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        rule.await(() -> overlay(Polyline.class) != null);
        List<LatLng> route = overlay(Polyline.class).getPoints();
        // The route's first point is expected within 10 of the booked car's position, which is the
        // same target as the navigation intent below.
        assertTrue(distance(new LatLng(52.506, 13.317), route.get(0)) < 10);
        View panel = map.bottomFragment.getView();
        panel.findViewById(R.id.car_details_navi_button).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=52.506,13.317", navi.getData().toString());
    }

    @Test
    public void aDeepLinkOpensTheCarAndTimeWindow() throws Exception {
        // %2B decodes to '+', so both dates carry a +0000 offset; dateStart sets the year checked
        // below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("velvozo://map?carId=2&dateStart=2030-01-02T10:00:00%2B0000&dateEnd=2030-01-02T12:00:00%2B0000"));
        start(false, new LatLng(52.52, 13.40), link);
        idle(6000);
        // the linked car's pin preview opened
        rule.await(() -> map.inPinPreview);
        assertEquals(2, map.selectedCar.getCarId());
        assertEquals(2030, map.timeFragment.fromSelection.getTime().year);
    }

    @Test
    public void aDeepLinkWithoutDatesOpensTheCar() throws Exception {
        start(false, new LatLng(52.52, 13.40), new Intent(Intent.ACTION_VIEW, Uri.parse("velvozo://map?carId=2")));
        idle(6000);
        rule.await(() -> map.inPinPreview);
        assertEquals(2, map.selectedCar.getCarId());
    }

    @Test
    public void aDeepLinkWaitsForALateLogin() throws Exception {
        // the login is held back until the version check has answered (the check is made here, on
        // the main thread, so that the network thread waits on the app's own instance)
        ApiVersionCheck check = ApiVersionCheck.getInstance();
        // For login URLs only, parks 5 ms per pass for at most 2000 passes (about 10 s) until the
        // version check succeeds, then points every URL at the rule's server by swapping the
        // scheme and host for rule.server.base().
        CustomHttpStack.setUrlTransformer(url -> {
            for (int i = 0; i < 2000 && url.endsWith("/login") && !check.isSuccess(); i++) LockSupport.parkNanos(5000000);
            return url.replaceFirst("^https?://[^/]+", rule.server.base());
        });
        start(false, new LatLng(52.52, 13.40), new Intent(Intent.ACTION_VIEW, Uri.parse("velvozo://map?carId=2&dateStart=2030-01-02T10:00:00%2B0000&dateEnd=2030-01-02T12:00:00%2B0000")));
        idle(6000);
        rule.await(() -> map.inPinPreview);
        assertEquals(2, map.selectedCar.getCarId());
        assertEquals(2030, map.timeFragment.fromSelection.getTime().year);
        assertEquals(0, ShadowToast.shownToastCount()); // no "Please log in again"
    }
}
