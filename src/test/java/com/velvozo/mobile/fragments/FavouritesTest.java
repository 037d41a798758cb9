/*
 * Tests the favourites tab: card order, reordering by dragging a handle, swipe deletion with
 * confirmation, opening a car, empty screens for a user without favourites and for a visitor, and
 * keeping the list in step with changes made elsewhere. start stores a login and builds
 * MainActivity; openList waits for favourites, switches to tab 1 and lets list poll until the
 * RecyclerView has the expected number of children, since cards are bound asynchronously. Gestures
 * are built as MotionEvents dispatched to the list, and the looper is idled only after the finger
 * lifts. Assertions compare card texts with the car ids the server holds for a profile.
 */
package com.velvozo.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvozo.mobile.Activities.BookingOverlayActivity;
import com.velvozo.mobile.Activities.LoginActivityTest;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.standin.StandInData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The favourites tab (tab 1) of MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    private ActivityController<MainActivity> controller;
    /**
     * The same instance as controller.get(), kept so that tests can reach it directly.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Starts the app logged in as this user (null: as the service account) on the map. */
    void start(String email, String password) {
        // Without stored credentials the app starts under the service account, as
        // aVisitorsEmptyTabOffersRegisterAndTheLoginShowsTheList relies on.
        if (email != null) {
            rule.app.getSharedPreferences("com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("PREFERENCES_EMAIL_NAME", email)
                    .putString("PREFERENCES_PASSWORD_NAME", UserSession.md5(password)).commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Anna (favourites: the Golf, car 1, and the Transit, car 3) opens the favourites tab. */
    RecyclerView openList(int cards) {
        start("anna@mail.example", "secret");
        // Waits for the favourites to load, so that switching tabs shows the list rather than the
        // empty screen.
        rule.await(() -> !UserSession.getInstance().hasNoFavourites());
        activity.findViewById(R.id.tab_1).performClick();
        return list(cards);
    }

    Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    RecyclerView list(int cards) {
        // Child count equals the cards on screen, not the adapter's count, so a caller expecting
        // more cards than fit would wait forever; hence the taller screen for three cards.
        rule.await(() -> shown() instanceof FavouritesFragment && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.favouritesList)).getChildCount() == cards);
        return (RecyclerView) shown().getView().findViewById(R.id.favouritesList);
    }

    static List<String> cards(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Joins car type and button text, for example "VW Golf" and ", Book" into "VW Golf,
            // Book", so one string shows both the car and which action the card offers.
            texts.add(((TextView) card.findViewById(R.id.carTypeLabel)).getText() + ""
                    + ((TextView) card.findViewById(R.id.favouriteButtonText)).getText());
        }
        return texts;
    }

    List<Integer> favourites(int profileId) {
        List<Integer> cars = new ArrayList<>();
        // The server's list order is the saved order, so a reorder shows up as a changed sequence.
        for (StandInData.Favourite f : rule.server.data.favouritesOf(profileId)) cars.add(f.carId);
        return cars;
    }

    DialogFragment deleteDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The delete dialog lives in the shown fragment's child fragment manager, not in the
        // activity's.
        return (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("DELETE_FAVOURITE_DIALOG");
    }

    /** A finger goes down on the view, moves by (dx, dy) in steps and lifts. */
    void drag(RecyclerView list, View view, float dx, float dy) {
        Rect r = new Rect();
        // The view's own rectangle is mapped into the list's coordinates, so the events can be
        // dispatched to the list at the view's centre.
        view.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(view, r);
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart cover the distance evenly; with dy = 100 px the finger passes
            // y + 10, y + 20 and so on to y + 100.
            touch(list, t + 20 * i, MotionEvent.ACTION_MOVE, r.exactCenterX() + dx * i / 10, r.exactCenterY() + dy * i / 10);
        }
        // The finger lifts at 220 ms, after the last move at 200 ms.
        touch(list, t + 220, MotionEvent.ACTION_UP, r.exactCenterX() + dx, r.exactCenterY() + dy);
        // One second lets the animations and requests that follow the release run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The looper runs only once the finger is up: while a card is held, it would scroll on. */
    static void touch(View view, long t, int action, float x, float y) {
        // Down time and event time are both t, and the last argument 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theTabShowsTheFavouriteCardsInTheirOrder() {
        RecyclerView list = openList(2);
        assertEquals(List.of("VW Golf, Book", "Ford Transit, Book"), cards(list));
        assertEquals("My favourites", activity.getActionBar().getTitle());
    }

    @Test
    public void draggingAHandleMovesTheFavourite() {
        RecyclerView list = openList(2);
        View first = list.getChildAt(0);
        // 1.6 card heights carries the first card beyond the middle of the second, so the two swap
        // and the server's order becomes cars 3 then 1.
        drag(list, first.findViewById(R.id.handle), 0, first.getHeight() * 1.6f);
        rule.await(() -> favourites(12).equals(List.of(3, 1)));
        assertEquals(List.of("Ford Transit, Book", "VW Golf, Book"), cards(list));
    }

    @Test
    public void aMoveTheServerRefusesIsUndone() {
        RecyclerView list = openList(2);
        // Deleting profile 12's favourite for car 1 on the server side makes the reorder request
        // fail.
        rule.server.data.favourites.remove(rule.server.data.favourite(12, 1, false)); // gone elsewhere
        View first = list.getChildAt(0);
        drag(list, first.findViewById(R.id.handle), 0, first.getHeight() * 1.6f);
        // the same drag moves the card (draggingAHandleMovesTheFavourite); here it comes back
        rule.await(() -> cards(list).equals(List.of("VW Golf, Book", "Ford Transit, Book")));
    }

    @Test
    public void aSwipedCardGoesOnlyWhenConfirmed() {
        RecyclerView list = openList(2);
        // A horizontal drag over 80% of the list's width counts as a swipe and asks for
        // confirmation instead of deleting.
        drag(list, list.getChildAt(0), list.getWidth() * 0.8f, 0);
        rule.await(() -> deleteDialog() != null);
        deleteDialog().getView().findViewById(R.id.dialog_negative_button).performClick();
        // The negative button closes the dialog and keeps the card.
        assertNull(deleteDialog());
        // Rebinding every card after a refused swipe must neither reopen the dialog nor change the
        // server's favourites.
        list(2).getAdapter().notifyDataSetChanged();
        assertNull(deleteDialog());
        assertEquals(List.of(1, 3), favourites(12));

        // list(2) waits until both cards are back before the second swipe.
        drag(list(2), list.getChildAt(0), list.getWidth() * 0.8f, 0);
        rule.await(() -> deleteDialog() != null);
        deleteDialog().getView().findViewById(R.id.dialog_positive_button).performClick();
        rule.await(() -> favourites(12).equals(List.of(3)));
        assertEquals(List.of("Ford Transit, Book"), cards(list(1)));
    }

    @Test
    public void tappingACardOpensTheCar() {
        RecyclerView list = openList(2);
        tap(list, list.getChildAt(1).findViewById(R.id.favouriteButtonArrow));
        assertTrue(shown() instanceof MapFragment);
        assertEquals(1, activity.getCurrentTab());
        // The second card is car 3, and the rule's posted(110) value carries that as its index.
        assertEquals(3, rule.posted(110).getIndex());
    }

    /** A finger taps the view at (x, y). */
    void drag(View view, float x, float y) {
        // Down and up 50 ms apart at one point form a tap without movement.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger taps the view where it lies in the list. */
    void tap(RecyclerView list, View view) {
        // A drag of zero distance, so down, ten moves on the same spot and up, which the list
        // treats as a tap.
        drag(list, view, 0, 0);
    }

    /** The car's details panel, once the opened car shows it. */
    View carDetails() {
        // The map opens the car before its details panel is inflated, so the wait is for the book
        // button to exist.
        rule.await(() -> shown() instanceof MapFragment && shown().getView().findViewById(R.id.carDetailsBookButton) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return shown().getView();
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for three cards
    public void aCardBooksOrOpensTheCalendarPerTheCarsAvailability() {
        // Adds car 4 to profile 12's favourites before the app loads them, so it appears as the
        // third card.
        rule.server.data.favourite(12, 4); // the Fiat cannot be booked
        RecyclerView list = openList(3);
        assertEquals(List.of("VW Golf, Book", "Ford Transit, Book", "Fiat 500, Calendar"), cards(list));
        tap(list, list.getChildAt(0).findViewById(R.id.favouriteButtonIcon));
        View book = carDetails().findViewById(R.id.carDetailsBookButton);
        assertTrue(book.isEnabled());
        book.performClick();
        // Booking opens BookingOverlayActivity for a result instead of booking straight away.
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookingOverlayActivity.class.getName(), overlay.getComponent().getClassName());

        // Back leaves the map and returns to the favourites list, whose cards are bound again,
        // hence the fresh list(3).
        activity.onBackPressed();
        list = list(3);
        tap(list, list.getChildAt(2).findViewById(R.id.favouriteButtonIcon));
        // The unbookable car's panel offers its calendar, which replaces the map in the container.
        carDetails().findViewById(R.id.car_details_calendar_icon).performClick();
        assertTrue(shown() instanceof CalendarFragment);
    }

    @Test
    public void theDetailsPanelRemovesAFavouriteAndTheTabFollows() {
        RecyclerView list = openList(2);
        tap(list, list.getChildAt(0));
        carDetails().findViewById(R.id.carDetailsFavourites).performClick();
        rule.await(() -> favourites(12).equals(List.of(3)));
        activity.onBackPressed();
        // The list is read again after returning, so it must show the removal made on the details
        // panel.
        assertEquals(List.of("Ford Transit, Book"), cards(list(1)));
    }

    @Test
    public void withoutFavouritesTheTabLeadsToTheMap() {
        start("ben@mail.example", "hunter2");
        // isLoggedInAsUser, unlike isLoggedIn, is false under the service account, so this waits
        // for this profile's own login.
        rule.await(() -> UserSession.getInstance().isLoggedInAsUser());
        activity.findViewById(R.id.tab_1).performClick();
        assertTrue(shown() instanceof FavouritesEmptyFragment);
        // A logged-in user sees no register button on the empty screen.
        assertFalse(shown().getView().findViewById(R.id.register).isShown());
        shown().getView().findViewById(R.id.favourites_empty_button).performClick();
        assertTrue(shown() instanceof MapFragment);
        assertEquals(0, activity.getCurrentTab());
    }

    @Test
    public void aVisitorsEmptyTabOffersRegisterAndTheLoginShowsTheList() {
        start(null, null);
        // Without credentials only the service account's token is awaited; the visitor's empty
        // screen then offers register.
        rule.await(() -> UserSession.getInstance().isLoggedIn()); // the service account's token
        activity.findViewById(R.id.tab_1).performClick();
        View empty = shown().getView();
        empty.findViewById(R.id.register).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.registration_url), browser.getDataString());
        empty.findViewById(R.id.favourites_empty_button).performClick();
        LoginActivityTest.logIn(rule, controller, "anna@mail.example", "secret");
        // After the login the tab shows profile 12's two cards.
        list(2);
    }

    @Test
    public void theMapBubbleAddsAFavouriteAndTheTabFollows() {
        start("ben@mail.example", "hunter2");
        rule.await(() -> UserSession.getInstance().isLoggedInAsUser());
        activity.findViewById(R.id.tab_1).performClick();
        assertTrue(shown() instanceof FavouritesEmptyFragment);
        activity.findViewById(R.id.tab_0).performClick();
        MapFragment map = (MapFragment) shown();
        // the cities' answer draws the cars again: the marker is taken once both are in
        rule.await(() -> !map.cityRepository.getCities().isEmpty() && carMarker(map) != null);
        // Gives marker drawing a moment to settle before the marker is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        com.google.android.gms.maps.model.Marker marker = carMarker(map);
        // Clicking through the cluster manager opens the marker's info window just as a tap on the
        // map would.
        map.clusterManager.onMarkerClick(marker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A tap at (1, 1) lands inside the info window's favourites button.
        drag(map.clusterManager.getMarkerManager().getInfoWindow(marker).findViewById(R.id.infoWindowFavourites), 1, 1);
        // A car marker's title is its car id, so profile 13's only favourite should be that car.
        rule.await(() -> favourites(13).equals(List.of(Integer.parseInt(marker.getTitle()))));

        activity.findViewById(R.id.tab_1).performClick();
        // The tab now shows the one added car instead of the empty screen.
        list(1);
    }

    /** The marker of a single car on the map (a cluster's has no car id). */
    static com.google.android.gms.maps.model.Marker carMarker(MapFragment map) {
        // Returns the first overlay that is a marker with an all-digit title, or null while no car
        // markers are drawn.
        for (Object o : map.googleMap.getOverlays()) {
            if (o instanceof com.google.android.gms.maps.model.Marker && ((com.google.android.gms.maps.model.Marker) o).getTitle() != null
                    && ((com.google.android.gms.maps.model.Marker) o).getTitle().matches("\\d+")) {
                return (com.google.android.gms.maps.model.Marker) o;
            }
        }
        return null;
    }
}
