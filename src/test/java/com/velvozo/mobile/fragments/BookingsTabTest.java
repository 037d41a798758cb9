/*
 * Robolectric tests drive MainActivity's bookings tab through real clicks against the rule's
 * server data, then check views, started intents, toasts and the server's lease records. Every
 * test reaches start, directly or through details, which stores a login, builds the activity and
 * waits until the session's reservations match the server's leases for profile 12. tearDown
 * destroys that controller, so start must run in each test. Queued main-looper work runs only when
 * a helper idles the looper, which is why shown and dialog drain it before reading fragments.
 * Tests that launch a second activity pause the main controller, build the second activity from
 * the captured intent, and resume afterwards.
 */
package com.velvozo.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velvozo.mobile.Activities.ExtendTripActivity;
import com.velvozo.mobile.Activities.LoginActivityTest;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.Activities.WashingActivity;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;

/** The bookings tab and what a booking's details offer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingsTabTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    /**
     * Set by start and used by every helper and by tearDown, so it is null until start has run.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app (with Anna's stored login unless anonymous) and opens the bookings tab. */
    MainActivity start(boolean anna) {
        // Aligns the emulated device clock with wall time, so that lease times the server derives
        // from Instant.now agree with what the app compares them to.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device clock is now
        if (anna) {
            // Credentials written here are read by the activity at startup; the password is stored
            // already hashed with UserSession.md5, not in clear.
            rule.app.getSharedPreferences("com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("PREFERENCES_EMAIL_NAME", "anna@mail.example")
                    .putString("PREFERENCES_PASSWORD_NAME", UserSession.md5("secret")).commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // logged in, and all of Anna's bookings loaded
        rule.await(() -> UserSession.getInstance().isLoggedIn() && !anna || rule.posted(3) != null && idle() && UserSession.getInstance().getReservations() != null
                && UserSession.getInstance().getReservations().getLeases().size()
                == rule.server.data.leases.stream().filter(l -> l.profileId == 12).count());
        // tab_2 opens the bookings list that every test then inspects.
        controller.get().findViewById(R.id.tab_2).performClick();
        return controller.get();
    }

    /**
     * Returns true only so it can sit inside an await condition and drain the looper on every
     * poll.
     */
    static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    Fragment shown() {
        // Pending fragment transactions commit only when the looper runs, so without this the
        // container could still hold the previous fragment.
        idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    /** Opens the details of the only booking from the list. */
    CarDetailsFragment details() {
        start(true);
        ListView list = (ListView) shown().getView();
        // getView with a null convertView builds a fresh row from the adapter, so clicking it runs
        // the same listener a visible row would.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bookingsShowDetails).performClick();
        CarDetailsFragment details = ((MapFragment) shown()).bottomFragment;
        // The details fragment is attached by a transaction, and its views exist only once it is
        // resumed.
        rule.await(() -> details.isResumed());
        return details;
    }

    View dialog(android.support.v4.app.FragmentManager manager, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        // Null means no dialog with that tag is attached, which lets callers poll for one inside
        // await.
        return dialog == null ? null : dialog.getView();
    }

    StandInData.Lease lease501() {
        return rule.server.data.lease(501);
    }

    /** Moves Anna's booking to start {@code minutes} from now, for two hours. */
    void moveLease(long minutes) {
        // For example moveLease(30) starts the lease 30 minutes from now and ends it 2 h 30 from
        // now; a negative value gives a lease that is already running.
        lease501().from = Instant.now().plus(Duration.ofMinutes(minutes));
        lease501().to = lease501().from.plus(Duration.ofHours(2));
    }

    Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // Runs after each test so that no activity outlives its test; it needs controller to have
        // been set by start.
        controller.pause().stop().destroy();
    }

    @Test
    public void listShowsTheBookingAndItsDetailsOpenOnTheMap() {
        start(true);
        ListView list = (ListView) shown().getView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("B-VZ 102", ((TextView) row.findViewById(R.id.carPlateLabel)).getText().toString());
        assertEquals("Kantstrasse 20, Berlin", ((TextView) row.findViewById(R.id.parkingAreaLabel)).getText().toString());
        row.findViewById(R.id.bookingsShowDetails).performClick();
        MapFragment map = (MapFragment) shown();
        rule.await(() -> map.bottomFragment.isResumed());
        assertEquals("B-VZ 102", ((TextView) map.bottomFragment.getView().findViewById(R.id.carDetailsPlateNumber)).getText().toString());
        assertTrue(map.bottomFragment.getView().findViewById(R.id.car_details_booking_cancel).isShown());
    }

    @Test
    public void listReloadsAtTheNextHalfHour() {
        start(true);
        BookingsFragment bookings = (BookingsFragment) shown();
        // The reload is scheduled for the next half-hour mark, so the delay lies in (0, 30 min]:
        // at 10:12 it would be 18 minutes.
        long delay = bookings.computeMillisToHalfHour();
        assertTrue(delay > 0 && delay <= 30 * 60000);
        // A second lease for profile 12, two days ahead, is added only after the list has loaded,
        // so it can only show up through the timed reload.
        rule.server.data.lease(600, 3, 12, Instant.now().plus(Duration.ofDays(2)), Instant.now().plus(Duration.ofDays(3)));
        // 30 minutes and 1 second passes the scheduled reload whatever the delay was, since the
        // delay is at most 30 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(1));
        rule.await(() -> ((ListView) bookings.getView()).getAdapter().getCount() == 2);
    }

    @Test
    public void backLeadsFromTheDamageReportToTheDetailsAndThenToTheList() {
        details().getView().findViewById(R.id.damage_report).performClick();
        // no telephony here: no call
        assertFalse(shown().getView().findViewById(R.id.damage_report_service_button).isEnabled());
        // The first back press returns from the damage report to the map with its details panel,
        // and the second leaves the map for the list.
        controller.get().onBackPressed();
        MapFragment map = (MapFragment) shown();
        rule.await(() -> map.bottomFragment.isResumed() && idle());
        controller.get().onBackPressed();
        assertTrue(shown() instanceof BookingsFragment);
    }

    @Test
    public void noBookingsShowsTheEmptyScreenWhoseButtonOpensTheMap() {
        // With lease 501 gone, profile 12 has no leases, so start waits for an empty reservation
        // list and the tab shows the empty screen.
        rule.server.data.leases.remove(lease501());
        MainActivity activity = start(true);
        BookingEmptyFragment empty = (BookingEmptyFragment) shown();
        // a random picture with its own top line
        String top = ((TextView) empty.getView().findViewById(R.id.bookings_empty_top_line)).getText().toString();
        // The top line is passed as the assertion message, so a failure shows which text appeared.
        assertTrue(top, top.startsWith("Off to") || top.equals(rule.app.getString(R.string.booking_empty_einkauf)));
        // The register button stays hidden for a logged-in user;
        // aVisitorsEmptyScreenOffersLoginAndRegister checks the visitor's case.
        assertEquals(View.GONE, empty.getView().findViewById(R.id.register).getVisibility());
        empty.getView().findViewById(R.id.bookings_empty_button).performClick();
        assertTrue(shown() instanceof MapFragment);
        // The button switches to the map tab, index 0.
        assertEquals(0, activity.getCurrentTab());
    }

    @Test
    public void aVisitorsEmptyScreenOffersLoginAndRegister() {
        start(false);
        View view = shown().getView();
        assertTrue(view.findViewById(R.id.register).isShown());
        TextView button = (TextView) view.findViewById(R.id.bookings_empty_button);
        assertEquals(rule.app.getString(R.string.booking_empty_anonymous_button), button.getText().toString());
        view.findViewById(R.id.register).performClick();
        // The register button opens a URL with ACTION_VIEW rather than an in-app screen.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        button.performClick();
        // The empty screen's button leads to login; once it succeeds the tab swaps the empty
        // screen for the bookings list.
        LoginActivityTest.logIn(rule, controller, "anna@mail.example", "secret");
        rule.await(() -> shown() instanceof BookingsFragment);
    }

    @Test
    public void cancelRemovesTheBookingAndShowsTheEmptyList() {
        CarDetailsFragment details = details();
        details.getView().findViewById(R.id.car_details_booking_cancel).performClick();
        View dialog = dialog(controller.get().getSupportFragmentManager(), "CANCEL_BOOKING_DIALOG");
        // In this dialog the negative button confirms the cancellation; the server then deletes
        // lease 501 and the tab falls back to the empty screen.
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        rule.await(() -> shown() instanceof BookingEmptyFragment);
        assertNull(rule.server.data.lease(501));
        assertEquals(rule.app.getString(R.string.booking_details_cancel_confirmation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extendMovesTheBookingsEndWithinTheCarsFreeSlot() {
        Instant end = lease501().to;
        // Ben has the car from 2 h after the end: with half an hour free between, 1.5 h are left
        rule.server.data.lease(502).carId = 2;
        rule.server.data.lease(502).from = end.plus(Duration.ofHours(2));
        rule.server.data.lease(502).to = end.plus(Duration.ofHours(4));
        CarDetailsFragment details = details();
        details.getView().findViewById(R.id.car_details_booking_extend).performClick();
        // The extend click first asks the server whether the car is free, so the activity starts
        // only after that answer.
        rule.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(501, intent.getLongExtra("LEASE_ID", 0));
        // Paused so that the main activity sits in the background while ExtendTripActivity runs,
        // as on a device.
        controller.pause();
        ExtendTripActivity extend = Robolectric.buildActivity(ExtendTripActivity.class, intent).setup().get();
        idle();
        // ExtendTripActivity opens its date-time picker as a popup window, which Robolectric
        // records as the latest one.
        View picker = shadowOf(rule.app).getLatestPopupWindow().getContentView();
        kankan.wheel.widget.WheelView hours = picker.findViewById(R.id.widgetWheelHour);
        assertEquals(2, hours.getViewAdapter().getItemsCount()); // the end, and an hour later
        // Item 1 is one hour past the current end, so the lease should end at end + 1 h.
        hours.setCurrentItem(1);
        picker.findViewById(R.id.dateTimePickerDoneButton).performClick();
        rule.await(extend::isFinishing);
        assertEquals(end.plus(Duration.ofHours(1)), lease501().to);
        // Resuming brings the main activity back to the front; the details fragment then reloads
        // the booking and shows the new end.
        controller.resume();
        rule.await(() -> details.booking.getEndDate().getTime() == end.plus(Duration.ofHours(1)).toEpochMilli());
        assertEquals(rule.app.getString(R.string.extend_confirmation_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extendIsRefusedWhenTheCarIsBookedRightAfter() {
        // The lease starts 30 minutes from now and lease 502 takes the same car 30 minutes after
        // it ends, so no extension slot exists.
        moveLease(30);
        rule.server.data.lease(502).carId = 2;
        rule.server.data.lease(502).from = lease501().to.plus(Duration.ofMinutes(30));
        CarDetailsFragment details = details();
        details.getView().findViewById(R.id.car_details_booking_extend).performClick();
        rule.await(() -> dialog(details.getChildFragmentManager(), "CITEE_EXTEND_BOOKING_ERROR_DIALOG") != null);
        // A refused extension shows only the error dialog and starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void washingReportsTheCarCleaned() {
        // The lease started 30 minutes ago and is still running for another 1 h 30.
        moveLease(-30);
        CarDetailsFragment details = details();
        details.getView().findViewById(R.id.washing_container).performClick();
        // The washing screen is started for a result, so the captured request carries the intent
        // to rebuild it from.
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.pause();
        Activity washing = Robolectric.buildActivity(WashingActivity.class, intent).setup().get();
        washing.findViewById(R.id.washing_button).performClick();
        rule.await(washing::isFinishing);
        assertTrue(lease501().cleaned);
        assertEquals(Activity.RESULT_OK, shadowOf(washing).getResultCode());
        // Hands the washing result back to the main activity the way the framework would on
        // return; the details fragment then shows the washing feedback text.
        shadowOf(controller.get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        assertEquals(rule.app.getString(R.string.booking_details_washing_feedback),
                ((TextView) details.getView().findViewById(R.id.washing_text)).getText().toString());
    }

    @Test
    public void coverForThisTripIsSubscribed() {
        CarDetailsFragment details = details();
        ((CheckBox) details.getView().findViewById(R.id.carDetailsBookForThisTrip)).setChecked(true);
        View dialog = dialog(controller.get().getSupportFragmentManager(), "CITEE_COVER_BOOKING_DIALOG");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        rule.await(() -> lease501().cover);
        rule.await(() -> rule.app.getString(R.string.booking_details_cc_confirmation).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void damageReportLoadsThePdfCallsServiceAndOpensTheLink() {
        // Telephony is declared here so the service button is enabled, unlike
        // backLeadsFromTheDamageReportToTheDetailsAndThenToTheList.
        shadowOf(rule.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        CarDetailsFragment details = details();
        details.getView().findViewById(R.id.damage_report).performClick();
        View report = shown().getView();
        report.findViewById(R.id.damage_report_service_button).performClick();
        // The service button dials ContactFragment.SERVICE_NUMBER through a tel: URI.
        assertEquals("tel:" + ContactFragment.SERVICE_NUMBER, nextStarted().getDataString());
        report.findViewById(R.id.damage_report_open_link_button).performClick();
        assertEquals(rule.app.getString(R.string.damage_report_open_link_url), nextStarted().getDataString());
        report.findViewById(R.id.damage_report_open_report_button).performClick();
        rule.await(() -> shown() instanceof DamageReportPdfFragment);
        assertTrue(shown().getView().findViewById(R.id.pdfView).isShown());
        // Back from the PDF returns to the damage report, not to the booking details.
        controller.get().onBackPressed();
        assertTrue(shown() instanceof DamageReportFragment);
    }

    @Test
    public void navigationStartsForABookingStartingSoon() {
        // The lease starts 10 minutes from now.
        moveLease(10);
        CarDetailsFragment details = details();
        details.getView().findViewById(R.id.car_details_navi_button).performClick();
        // The navigation button starts an intent whose data is a navigation query with the
        // expected leading digits.
        assertTrue(nextStarted().getDataString().startsWith("google.navigation:q=52.506"));
    }
}
