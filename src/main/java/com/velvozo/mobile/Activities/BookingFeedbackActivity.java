/*
 * Shows a confirmation screen for a booking built from intent extras, and records an analytics
 * event for it. onCreate reads the extras into string fields first, then inflates the layout,
 * finds the views and fills them. That order is required because populateViews reads those fields
 * and needs the views to exist. The screen can be left only through the booking button. Its
 * BookingFeedbackClickListener sets RESULT_OK and finishes only when UserSession finds a matching
 * reservation, and every finish plays a slide transition.
 */
package com.velvozo.mobile.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

public class BookingFeedbackActivity extends Activity {
    private TextView titleView;
    private TextView carPlateView;
    private TextView daysView;
    private TextView hoursView;
    private TextView addressView;
    private TextView durationView;
    private Button bookingButton;
    private TextView citeeCoverView;

    private String carDescription;
    private String daysText;
    private String timeText;
    private String durationText;
    private String addressText;

    private boolean citeeCoverIncluded;

    /**
     * The car, days, time, duration and address come from the "BOOKING_BUNDLE" bundle extra. The
     * cover flag is a top-level intent extra instead, and it defaults to true when absent. Time,
     * duration and address each get a leading space for display.
     */
    private void readBookingExtras() {
        carDescription = "";
        Bundle bookingBundle = getIntent().getBundleExtra("BOOKING_BUNDLE");
        String carModel = bookingBundle.getString("CAR_TYPE");
        String carPlate = bookingBundle.getString("CAR_PLATE_NUMBER");
        daysText = bookingBundle.getString("BOOKING_DAYS");
        timeText = " " + bookingBundle.getString("BOOKING_TIME");
        durationText = " " + bookingBundle.getString("BOOKING_DURATION");
        addressText = " " + bookingBundle.getString("BOOKING_ADDRESS");
        citeeCoverIncluded = getIntent().getBooleanExtra("BOOKING_CITEE_COVER", true);

        // Joins model and plate with a comma, e.g. model "A" and plate "123" give "A, 123".
        carDescription = carModel + ", " + carPlate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields must be filled before populateViews reads them, and the layout must be set before
        // findViews can resolve any view.
        readBookingExtras();
        setContentView(R.layout.activity_booking_feedback);

        populateViews();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops queued Volley requests whose tag is this activity instance, so no response is
        // handled for them after the pause.
        VelvoZoApplication.getInstance().cancelPendingRequests(this);
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    /**
     * Example: a duration extra of "3" is stored as " 3" and shown as " 3 Std.". Tracking runs
     * last, so it fires once per onCreate.
     */
    private void populateViews() {
        findViews();

        String titleTemplate = this.getResources().getString(R.string.booking_feedback_title);
        // The template receives the session's first name as its single format argument.
        String title = String.format(titleTemplate, UserSession.getInstance().getFirstName());
        titleView.setText(title);
        carPlateView.setText(carDescription);
        daysView.setText(daysText);
        hoursView.setText(timeText);
        addressView.setText(addressText);
        durationView.setText(durationText + " Std.");
        // The cover line picks the "on" or "off" string resource from the flag read in
        // readBookingExtras.
        if (citeeCoverIncluded) {
            citeeCoverView.setText(this.getResources().getString(R.string.booking_feedback_citee_cover_on));
        } else {
            citeeCoverView.setText(this.getResources().getString(R.string.booking_feedback_citee_cover_off));
        }

        bookingButton.setOnClickListener(new BookingFeedbackClickListener(this));

        trackFeedback();
    }

    private void trackFeedback() {
        // Nothing is sent without a matching reservation, since the lease id is the tracked value.
        Lease lease = UserSession.getInstance().findMatchingReservation();
        if (lease != null) {
            EventAction action;
            // With cover included, the all-trips action is chosen if the session has hourly
            // all-trips cover or monthly cover, otherwise the single-trip action. Without cover,
            // the no-cover action is used whatever the session holds.
            if (citeeCoverIncluded) {
                if (UserSession.getInstance().isHourlyAllTrips() || UserSession.getInstance().hasMonthlyCiteeCover()) {
                    action = EventAction.bookingFeedbackAllTripsCC;
                } else {
                    action = EventAction.bookingFeedback1TripCC;
                }
            } else {
                action = EventAction.bookingFeedbackNoCC;
            }
            GtmTracker.trackEventValue(ScreenName.carDetails, EventCategory.modalView,
                    action, EventLabel.transactionId, lease.getId());
        }
    }

    /**
     * Swallows the back key, leaving the booking button as the only way to close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.booking_feedback_title);
        carPlateView = (TextView) findViewById(R.id.booking_car_plate);
        daysView = (TextView) findViewById(R.id.booking_days);
        hoursView = (TextView) findViewById(R.id.booking_hours);
        addressView = (TextView) findViewById(R.id.booking_address);
        durationView = (TextView) findViewById(R.id.booking_duration);
        bookingButton = (Button) findViewById(R.id.booking_button);
        citeeCoverView = (TextView) findViewById(R.id.booking_feedback_citee_cover_status);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so every close, including the one from the click listener,
        // slides out to the right.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
