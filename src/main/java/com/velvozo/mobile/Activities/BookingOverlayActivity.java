/*
 * Presents an overlay that offers cover for a booking, in one of two text variants, and can create
 * the lease from here. Intent extras supply the variant plus the address and time range. The two
 * buttons get BookingOverlayConfirmListener and BookingOverlayGoOnListener, both holding this
 * activity. startBooking shows the loading overlay and passes the stored values to createLease
 * under the tag "BookingOverlay", the same tag onPause cancels. When a result for
 * MainActivity.REQUEST_BOOKING comes back, the overlay finishes with RESULT_OK.
 */
package com.velvozo.mobile.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.velvozo.mobile.utils.ScreenName;

public class BookingOverlayActivity extends Activity {
    private Button bookButton;
    private Button nextButton;
    private TextView titleView;

    /**
     * Passed to createLease as the two cover options. Nothing in this class assigns them, so they
     * stay false unless set from elsewhere in the package.
     */
    boolean coverByHour;
    boolean coverHourlyAllTrips;
    /**
     * 0 selects the "a" texts and the bookedFor1Trip event; any other value selects the "b"
     * variant.
     */
    int overlayType = 0;
    private long addressId;
    private String fromValue;
    private String toValue;
    LoadingLinearLayout loadingLayout;

    /**
     * Without the bundle extra, addressId stays 0 and both time strings stay null, and these
     * values reach createLease unchanged.
     */
    private void readIntentExtras() {
        overlayType = getIntent().getIntExtra("BOOKING_OVERLAY_TYPE", 0);
        Bundle additionalData = getIntent().getBundleExtra("BOOKING_BUNDLE");
        if (additionalData != null) {
            addressId = additionalData.getLong("BOOKING_OVERLAY_ADDRESS_ID");
            fromValue = additionalData.getString("BOOKING_OVERLAY_FROM");
            toValue = additionalData.getString("BOOKING_OVERLAY_TO");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        getActionBar().hide(); // no action bar here

        setContentView(R.layout.activity_cc_booking_overlay);

        setupContent();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();
        // This string must match the tag startBooking passes to createLease, or the pending lease
        // request would not be cancelled.
        VelvoZoApplication.getInstance().cancelPendingRequests("BookingOverlay");
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    private void setupContent() {
        findViews();

        bookButton.setOnClickListener(new BookingOverlayConfirmListener(this));
        nextButton.setOnClickListener(new BookingOverlayGoOnListener(this));

        // Each variant also sends its own view event, once per onCreate.
        if (overlayType == 0) {
            titleView.setText(this.getResources().getString(R.string.cc_cover_overlay_title_a));
            bookButton.setText(this.getResources().getString(R.string.cc_cover_overlay_buchen_a));
            nextButton.setText(this.getResources().getString(R.string.cc_cover_overlay_next_a));
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.ccOverlay,
                    EventAction.bookedFor1Trip, EventLabel.view);
        } else {
            titleView.setText(this.getResources().getString(R.string.cc_cover_overlay_title_b));
            bookButton.setText(this.getResources().getString(R.string.cc_cover_overlay_buchen_b));
            nextButton.setText(this.getResources().getString(R.string.cc_cover_overlay_next_b));
            GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.ccOverlay,
                    EventAction.suggestionBookingFor1Trip, EventLabel.view);
        }
    }

    private void findViews() {
        bookButton = (Button) findViewById(R.id.booking_overlay_book_button);
        nextButton = (Button) findViewById(R.id.booking_overlay_next_button);
        titleView = (TextView) findViewById(R.id.cc_cover_overlay_title);
        loadingLayout = (LoadingLinearLayout) findViewById(R.id.overlay);
    }

    /**
     * The loading overlay is shown before the request starts, and BookingOverlayDialogCallback
     * receives the result together with successIntent. Arguments follow createLease's order:
     * callback, tag, from, to, address id, profile id, a fixed false, then the two cover flags.
     */
    final void startBooking(Intent successIntent) {
        loadingLayout.show();
        UserSession.getInstance().getReservations().createLease(
                new BookingOverlayDialogCallback(this, successIntent),
                "BookingOverlay",
                fromValue, toValue,
                addressId,
                UserSession.getInstance().getProfileId(),
                false,
                coverByHour,
                coverHourlyAllTrips
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for this request code, even a cancelled one, becomes RESULT_OK for the
        // overlay's caller, and the overlay closes.
        if ( requestCode == MainActivity.REQUEST_BOOKING ) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


}
