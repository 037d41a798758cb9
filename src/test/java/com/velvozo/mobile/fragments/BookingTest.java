package com.velvozo.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alamkanak.weekview.WeekViewEvent;
import com.velvozo.mobile.Activities.BookingFeedbackActivity;
import com.velvozo.mobile.Activities.BookingOverlayActivity;
import com.velvozo.mobile.Activities.CiteeCoverInformationActivity;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.api.CarList;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.standin.StandInData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUiAutomation;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

/** Booking a car from the map's details panel (times, calendar, cover overlay, confirmation), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    /**
     * Null until a test builds the activity; tearDown only shuts it down when it was built.
     */
    private ActivityController<MainActivity> controller;

    /** Logged in with stored credentials, on the map with its cars. */
    MapFragment startAs(String email, String password) throws Exception {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device clock is now
        // Stores the credentials under the keys the app reads at start, the password as
        // UserSession.md5 of it, so the activity logs in by itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("PREFERENCES_EMAIL_NAME", email)
                .putString("PREFERENCES_PASSWORD_NAME", UserSession.md5(password)).commit();
        // Clears CarList's static instance through reflection, so the list left by an earlier test
        // in this JVM is not reused and the cars are loaded again.
        Field instance = CarList.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Logged in as a user first, then the shown fragment is taken as the map; car 1 present
        // means the car list has arrived.
        rule.await(() -> UserSession.getInstance().isLoggedInAsUser());
        MapFragment map = (MapFragment) shown();
        rule.await(() -> CarList.getInstance().getCarById(1) != null);
        return map;
    }

    android.support.v4.app.Fragment shown() {
        // Runs pending main-looper work first, so fragment transactions committed by a click are
        // in place before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    /** Taps the car's marker, then its info window's book action. */
    View openDetails(MapFragment map, int carId) {
        // Two steps, as a user does them: the first call takes the car, the second the marker
        // whose info window is then open; the wait lies between because the second needs that
        // marker.
        map.onBookClick(CarList.getInstance().getCarById(carId));
        rule.await(() -> map.googleMap.getInfoWindowMarker() != null);
        map.onBookClick(map.googleMap.getInfoWindowMarker());
        shadowOf(Looper.getMainLooper()).idle();
        return map.bottomFragment.getView();
    }

    /** Opens car 1's calendar from its details, once its schedule is in. */
    CalendarFragment openCalendar(MapFragment map) {
        View details = openDetails(map, 1);
        rule.await(() -> map.bottomFragment.car.getSchedule().getTimeSlots().size() == 2);
        details.findViewById(R.id.car_details_calendar_icon).performClick();
        return (CalendarFragment) shown();
    }

    /** The calendar's slots of that month that start at this time. */
    static List<WeekViewEvent> slotsAt(CalendarFragment calendar, Time start) {
        // onMonthChange takes a 1-based month while Calendar.MONTH is 0-based, so March (2) is
        // passed as 3. Only slots of the month holding start are searched, matched to the
        // millisecond.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(start.toMillis(false));
        List<WeekViewEvent> slots = new java.util.ArrayList<>();
        for (WeekViewEvent event : calendar.onMonthChange(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1))
            if (event.getStartTime().getTimeInMillis() == start.toMillis(false)) slots.add(event);
        return slots;
    }

    static View picker() {
        // Fails the test right here if the latest popup window is not showing, that is, if no
        // picker opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    static Time time(Instant instant) {
        // Uses the default time zone, so tests that change it get local hours and days from it.
        Time t = new Time();
        t.set(instant.toEpochMilli());
        return t;
    }

    static String hourLabel(Time t) {
        // Builds the hour wheel's item text, for example 9:30 gives "09 : 30".
        return String.format(Locale.US, "%02d : %02d", t.hour, t.minute);
    }

    static String dayLabel(Time t) {
        // Builds the date wheel's item text with a leading space and German weekday abbreviations,
        // for example " Fr. 26.03.27".
        return new SimpleDateFormat(" EEE dd.MM.yy", Locale.GERMAN).format(new Date(t.toMillis(false)));
    }

    static String shown(View root, int selection) {
        // Reads the time label inside one of the bar's selection views (from or to).
        return ((TextView) root.findViewById(selection).findViewById(R.id.timeSelectionTime)).getText().toString();
    }

    static List<String> items(View picker, int wheel) {
        WheelView view = (WheelView) picker.findViewById(wheel);
        WheelViewAdapter adapter = view.getViewAdapter();
        List<String> items = new java.util.ArrayList<>();
        // Asks the adapter for each item view in turn and reads its text; every item is taken to
        // be a TextView.
        for (int i = 0; i < adapter.getItemsCount(); i++) items.add(((TextView) adapter.getItem(i, null, view)).getText().toString());
        return items;
    }

    /** Turns the wheels to the day and half hour of t. */
    static void pick(View picker, Time t) {
        ((WheelView) picker.findViewById(R.id.widgetWheelDate)).setCurrentItem(items(picker, R.id.widgetWheelDate).indexOf(dayLabel(t)));
        ((WheelView) picker.findViewById(R.id.widgetWheelHour)).setCurrentItem(items(picker, R.id.widgetWheelHour).indexOf(hourLabel(t)));
    }

    /**
     * Waits half a second of wall time before shutting the activity down, so server answers still
     * in flight arrive while it is alive rather than after destroy.
     */
    @After
    public void tearDown() {
        // the answers still on their way arrive within this test
        long end = System.currentTimeMillis() + 500;
        rule.await(() -> System.currentTimeMillis() > end);
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void aNewTimeWindowOnTheMapReloadsTheCars() throws Exception {
        MapFragment map = startAs("anna@mail.example", "secret");
        assertTrue(CarList.getInstance().getCarById(1).isAvailable());
        Time booked = time(rule.server.data.lease(502).from);
        map.getView().findViewById(R.id.timeSelectionFrom).performClick();
        View picker = picker();
        pick(picker, booked);
        // The first Done takes the start and moves the picker to the end, whose default is one
        // hour after the start; the second Done takes that end.
        picker.findViewById(R.id.dateTimePickerDoneButton).performClick();
        // on to the end: one hour later by default
        picker.findViewById(R.id.dateTimePickerDoneButton).performClick();
        // Car 1 turning unavailable shows the cars were reloaded for the new window; the popup
        // must be closed by then.
        rule.await(() -> !CarList.getInstance().getCarById(1).isAvailable());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Labels use the unpadded hour and ":00", so this expects lease 502 to start on a full
        // hour.
        assertEquals(booked.hour + ":00 h", shown(map.getView(), R.id.timeSelectionFrom));
        assertEquals(time(rule.server.data.lease(502).from.plusSeconds(3600)).hour + ":00 h", shown(map.getView(), R.id.timeSelectionTo));
    }

    @Test
    public void thePickerKeepsItsRanges() throws Exception {
        TimeSelectionFragment f = new TimeSelectionFragment();
        Time t = new Time();
        // Time.set takes second, minute, hour, day, 0-based month, year: 10:20 on 5 January rounds
        // down to 10:00, 10:21 up to 10:30.
        t.set(0, 20, 10, 5, 0, 2027);
        assertEquals(0, f.roundToHalfHour(t).minute);
        t.set(0, 21, 10, 5, 0, 2027);
        assertEquals(30, f.roundToHalfHour(t).minute);
        // 23:51 on 31 December 2026 rounds up across the day, month and year to 2027-01-01 00:00.
        t.set(0, 51, 23, 31, 11, 2026);
        Time midnight = f.roundToHalfHour(t);
        assertEquals("2027-01-01 00:00", midnight.format("%Y-%m-%d %H:%M"));

        MapFragment map = startAs("anna@mail.example", "secret");
        map.getView().findViewById(R.id.timeSelectionTo).performClick();
        View picker = picker();
        // the end lies 1 to 72 hours after the start
        Time from = map.timeFragment.fromSelection.getTime();
        Time first = time(Instant.ofEpochMilli(from.toMillis(false)).plusSeconds(3600));
        Time last = time(Instant.ofEpochMilli(from.toMillis(false)).plusSeconds(72 * 3600));
        assertEquals(hourLabel(first), items(picker, R.id.widgetWheelHour).get(0));
        List<String> days = items(picker, R.id.widgetWheelDate);
        assertEquals(dayLabel(first), days.get(0));
        assertEquals(dayLabel(last), days.get(days.size() - 1));
        // The end picker hides Now.
        assertEquals(View.GONE, picker.findViewById(R.id.dateTimePickerNowButton).getVisibility());
        // the start: from now on, up to three months ahead
        picker.findViewById(R.id.leftArrowButton).performClick();
        // The left arrow switches the same popup to the start: at least 90 days, beginning with
        // the current start's half hour.
        assertTrue(items(picker, R.id.widgetWheelDate).size() >= 90);
        assertEquals(hourLabel(from), items(picker, R.id.widgetWheelHour).get(0));
        // Now puts a moved start back to the present and goes on to the end
        String present = shown(map.getView(), R.id.timeSelectionFrom);
        // Turning the wheels changes the bar's start label at once, before any Done; the minutes
        // show as 00 or 30.
        pick(picker, last);
        assertEquals(last.hour + ":" + (last.minute == 0 ? "00" : "30") + " h", shown(map.getView(), R.id.timeSelectionFrom));
        // Now restores the start label saved before the move and switches to the end, which hides
        // Now again.
        picker.findViewById(R.id.dateTimePickerNowButton).performClick();
        assertEquals(present, shown(map.getView(), R.id.timeSelectionFrom));
        assertEquals(View.GONE, picker.findViewById(R.id.dateTimePickerNowButton).getVisibility());
    }

    /** A finger taps the view where it is on the screen, delivered as the window system does. */
    static void tap(View view) {
        // Injects a down and, 50 ms later, an up event at the view's screen centre through the UI
        // automation shadow, so the touch goes through window dispatch, unlike performClick, which
        // calls the listener directly.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheTimeBarGoesThroughTheOpenPicker() throws Exception {
        // Makes Robolectric's window manager give the picker popup its requested size instead of
        // the full screen, so the time bar stays reachable; finally clears it for later tests.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the picker sits at the bottom
        try {
            MapFragment map = startAs("anna@mail.example", "secret");
            // the login's full-screen ad comes up once its image is in; it is closed first
            rule.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
            ((android.support.v4.app.DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("MainActivity")).dismiss();
            // Opens the picker on the end, then idles so the popup is laid out before taps are
            // aimed at screen positions.
            map.getView().findViewById(R.id.timeSelectionTo).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // laid out
            View picker = picker();
            // The tap lands on the bar's from view even though the picker is open, switching the
            // picker to the start, which shows Now.
            tap(map.getView().findViewById(R.id.timeSelectionFrom));
            assertTrue(map.getView().findViewById(R.id.timeSelectionFrom).isSelected());
            assertEquals(View.VISIBLE, picker().findViewById(R.id.dateTimePickerNowButton).getVisibility()); // now for the start
            // The picker's right arrow goes back to the end, selects the to view and hides Now
            // again.
            tap(picker.findViewById(R.id.rightArrowButton));
            assertTrue(map.getView().findViewById(R.id.timeSelectionTo).isSelected());
            assertEquals(View.GONE, picker().findViewById(R.id.dateTimePickerNowButton).getVisibility());
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
    }

    @Test
    public void theEndPickerListsEachDayOverTheClockChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Berlin changes to summer time on 28 March 2027, so that Sunday has 23 hours; the old
        // zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // 11:00 UTC on Friday is 13:00 in Berlin; the date wheel must still list each of the
            // four days across the short Sunday.
            android.os.SystemClock.setCurrentTimeMillis(Instant.parse("2027-03-26T11:00:00Z").toEpochMilli());
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            rule.await(() -> UserSession.getInstance().isLoggedIn());
            shown().getView().findViewById(R.id.timeSelectionTo).performClick();
            // from Friday 13:00 to Monday 12:00, over the 23-hour Sunday
            assertEquals(Arrays.asList(" Fr. 26.03.27", " Sa. 27.03.27", " So. 28.03.27", " Mo. 29.03.27"),
                    items(picker(), R.id.widgetWheelDate));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theCarsCalendarSendsAFreeSlotBackToTheDetails() throws Exception {
        MapFragment map = startAs("anna@mail.example", "secret");
        CalendarFragment calendar = openCalendar(map);
        assertEquals("VW Golf, B-VZ 101", ((TextView) calendar.getView().findViewById(R.id.calendarCarInfo)).getText());
        // the slot after Ben's booking (and its 30 minutes of buffer)
        Time free = time(rule.server.data.lease(502).to.plusSeconds(1800));
        // A click on that slot opens the picker with it as the start, so the first hour item
        // equals it.
        calendar.onEventClick(slotsAt(calendar, free).get(0), new RectF());
        View picker = picker();
        assertEquals(hourLabel(free), items(picker, R.id.widgetWheelHour).get(0));
        // Two Dones take the start and the default end, close the calendar and bring the map back
        // with the slot in the details' from label.
        picker.findViewById(R.id.dateTimePickerDoneButton).performClick();
        picker.findViewById(R.id.dateTimePickerDoneButton).performClick();
        assertTrue(shown() instanceof MapFragment);
        View times = map.bottomFragment.getView();
        assertEquals(free.hour + ":" + (free.minute == 0 ? "00" : "30") + " h", shown(times, R.id.timeSelectionFrom));
    }

    @Test
    public void theCalendarShownAgainHasEachSlotOnceAndSendsAnEdit() throws Exception {
        MapFragment map = startAs("anna@mail.example", "secret");
        CalendarFragment calendar = openCalendar(map);
        // to another tab and back: the calendar's view is made again
        controller.get().findViewById(R.id.tab_1).performClick();
        shown();
        controller.get().findViewById(R.id.tab_0).performClick();
        assertTrue(shown() == calendar);
        List<WeekViewEvent> slots = slotsAt(calendar, time(rule.server.data.lease(502).to.plusSeconds(1800)));
        // The rebuilt view must not add the slot a second time.
        assertEquals(1, slots.size());
        calendar.onEventClick(slots.get(0), new RectF());
        picker().findViewById(R.id.dateTimePickerDoneButton).performClick();
        picker().findViewById(R.id.dateTimePickerDoneButton).performClick();
        assertTrue(shown() instanceof MapFragment);
        // opened from the car's details, the calendar edits their times
        assertTrue(rule.posted(50).isEditing());
    }

    @Test
    public void turningTheDeviceOnTheCalendarStartsOnTheMap() throws Exception {
        openDetails(startAs("anna@mail.example", "secret"), 1).findViewById(R.id.car_details_calendar_icon).performClick();
        assertTrue(shown() instanceof CalendarFragment);
        // Recreating the activity while the calendar is shown starts again on the map.
        controller.recreate();
        assertTrue(shown() instanceof MapFragment);
    }

    @Test
    public void aPickerResetThenDismissedKeepsTheTimes() throws Exception {
        MapFragment map = startAs("anna@mail.example", "secret");
        String from = shown(map.getView(), R.id.timeSelectionFrom), to = shown(map.getView(), R.id.timeSelectionTo);
        map.getView().findViewById(R.id.timeSelectionFrom).performClick();
        View picker = picker();
        // Moves the start ten hours on, then Now resets it, and dismissing the popup without Done
        // must leave both labels as they were.
        pick(picker, time(Instant.now().plusSeconds(10 * 3600)));
        picker.findViewById(R.id.dateTimePickerNowButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(from, shown(map.getView(), R.id.timeSelectionFrom));
        assertEquals(to, shown(map.getView(), R.id.timeSelectionTo));
    }

    /** Books car 2 from its details panel and returns the overlay's start. */
    Intent book(boolean coverForThisTrip) throws Exception {
        MapFragment map = startAs("anna@mail.example", "secret");
        View details = openDetails(map, 2);
        if (coverForThisTrip) details.findViewById(R.id.carDetailsBookForThisTrip).performClick();
        // The book button starts the overlay for a result with request code 110; its intent is
        // returned for the tests to build the overlay from.
        details.findViewById(R.id.carDetailsBookButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(110, started.requestCode);
        return started.intent;
    }

    StandInData.Lease newLease(int profileId) {
        // Takes ids above 502 as leases made during the test; the first one for the profile is
        // returned, null if none.
        for (StandInData.Lease l : rule.server.data.leases) if (l.id > 502 && l.profileId == profileId) return l;
        return null;
    }

    @Test
    public void goingOnWithoutCoverBooksAndConfirms() throws Exception {
        Intent overlayStart = book(false);
        ActivityController<BookingOverlayActivity> overlay = Robolectric.buildActivity(BookingOverlayActivity.class, overlayStart).setup();
        // Without cover chosen on the details, the overlay shows its b title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cc_cover_overlay_title_b),
                ((TextView) overlay.get().findViewById(R.id.cc_cover_overlay_title)).getText());
        overlay.get().findViewById(R.id.booking_overlay_next_button).performClick();
        // Going on without cover creates the lease and then starts the feedback screen; the lease
        // on car 2 carries neither cover flag.
        rule.await(() -> shadowOf(overlay.get()).peekNextStartedActivityForResult() != null);
        StandInData.Lease lease = newLease(12);
        assertEquals(2, lease.carId);
        assertFalse(lease.cover || lease.coverHourly);
        Intent feedbackStart = shadowOf(overlay.get()).getNextStartedActivityForResult().intent;
        ActivityController<BookingFeedbackActivity> feedback = Robolectric.buildActivity(BookingFeedbackActivity.class, feedbackStart).setup();
        Activity screen = feedback.get();
        assertEquals("Thank you, Anna! Your car is booked.", ((TextView) screen.findViewById(R.id.booking_feedback_title)).getText());
        assertEquals(" Kantstrasse 20, Berlin", ((TextView) screen.findViewById(R.id.booking_address)).getText());
        assertEquals(" 1 Std.", ((TextView) screen.findViewById(R.id.booking_duration)).getText());
        assertEquals("Cover: off", ((TextView) screen.findViewById(R.id.booking_feedback_citee_cover_status)).getText());
        // The feedback button finishes with RESULT_OK; passing that result to the overlay, then
        // the overlay's to the main activity, ends on tab 2 with the bookings list.
        screen.findViewById(R.id.booking_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(overlay.get()).receiveResult(feedbackStart, Activity.RESULT_OK, null);
        assertTrue(overlay.get().isFinishing());
        shadowOf(controller.get()).receiveResult(overlayStart, Activity.RESULT_OK, null);
        assertEquals(2, controller.get().getCurrentTab());
        assertTrue(shown() instanceof BookingsFragment);
    }

    @Test
    public void coverForThisTripBooksWithCover() throws Exception {
        ActivityController<BookingOverlayActivity> overlay = Robolectric.buildActivity(BookingOverlayActivity.class, book(true)).setup();
        // With cover chosen, the overlay shows its a title, and its book button turns on the
        // user's hourly cover for all trips.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cc_cover_overlay_title_a),
                ((TextView) overlay.get().findViewById(R.id.cc_cover_overlay_title)).getText());
        overlay.get().findViewById(R.id.booking_overlay_book_button).performClick();
        rule.await(() -> shadowOf(overlay.get()).peekNextStartedActivityForResult() != null);
        assertTrue(rule.server.data.userByProfile(12).hourlyAllTrips);
        Intent feedbackStart = shadowOf(overlay.get()).getNextStartedActivityForResult().intent;
        // The feedback screen's start carries the cover flag as true.
        assertTrue(feedbackStart.getBooleanExtra("BOOKING_CITEE_COVER", false));
        assertEquals(2, newLease(12).carId);
    }

    @Test
    public void aCoverUserBooksAtOnce() throws Exception {
        // A profile that already has hourly cover on all trips skips the overlay: the book button
        // leads straight to the feedback screen.
        rule.server.data.userByProfile(13).hourlyAllTrips = true;
        MapFragment map = startAs("ben@mail.example", "hunter2");
        View details = openDetails(map, 2);
        details.findViewById(R.id.carDetailsBookButton).performClick();
        rule.await(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
        Intent feedback = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(BookingFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(2, newLease(13).carId);
        Activity screen = Robolectric.buildActivity(BookingFeedbackActivity.class, feedback).setup().get();
        assertEquals("Renault Zoe, B-VZ 102", ((TextView) screen.findViewById(R.id.booking_car_plate)).getText());
        assertEquals("Cover: on", ((TextView) screen.findViewById(R.id.booking_feedback_citee_cover_status)).getText());
    }

    @Test
    public void theDetailsOpenTheCoverInformation() throws Exception {
        View details = openDetails(startAs("anna@mail.example", "secret"), 2);
        // The info button starts the cover information screen; its home item finishes it.
        details.findViewById(R.id.citeeCoverInfoButton).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<CiteeCoverInformationActivity> info = Robolectric.buildActivity(CiteeCoverInformationActivity.class, intent).setup();
        assertEquals("Cover", info.get().getActionBar().getTitle());
        shadowOf(info.get()).clickMenuItem(android.R.id.home);
        assertTrue(info.get().isFinishing());
    }

    @Test
    public void aBookedTripGetsCoverFromItsDetails() throws Exception {
        startAs("anna@mail.example", "secret");
        // Waits for reservations to hold lease 501, then opens its details on the map.
        rule.await(() -> UserSession.getInstance().getReservations().findById(501) != null);
        controller.get().showBookingFor(UserSession.getInstance().getReservations().findById(501));
        MapFragment booking = (MapFragment) shown();
        rule.await(() -> booking.bottomFragment.getView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cover can be booked", ((TextView) booking.bottomFragment.getView().findViewById(R.id.citeeCoverStatus)).getText());
        // Booking cover for this trip opens a dialog; confirming it sets cover on lease 501 and
        // the user's hourly cover, and ends with the confirmation toast.
        booking.bottomFragment.getView().findViewById(R.id.carDetailsBookForThisTrip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("CITEE_COVER_BOOKING_DIALOG");
        dialog.getView().findViewById(R.id.dialog_positive_button).performClick();
        rule.await(() -> rule.server.data.lease(501).cover);
        assertTrue(rule.server.data.userByProfile(12).hourlyAllTrips);
        rule.await(() -> RuntimeEnvironment.getApplication().getString(R.string.booking_details_cc_confirmation)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
