/*
 * Lets the user pick a new end time for an existing lease and sends the extension request. launch
 * is the entry point and passes the lease and car ids as extras. onCreate adds a restricted
 * TimeSelectionFragment, which reports back through the TimeSelectionHost methods.
 * onBookingConfirmed calls Lease.extendLease with this activity as the ExtendLeaseCallback and the
 * tag "ExtendTripActivity", which onPause cancels. onSuccess and onError both hide the loading
 * overlay, send an analytics event and finish; only success shows a toast and posts a bus event.
 */
package com.velvozo.mobile.Activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.ExtendLeaseCallback;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.fragments.TimeSelectionFragment;
import com.velvozo.mobile.fragments.TimeSelectionHost;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.widgets.Toaster;

public class ExtendTripActivity extends android.support.v4.app.FragmentActivity implements TimeSelectionHost, ExtendLeaseCallback {
    TimeSelectionFragment timeSelectionFragment;
    LoadingLinearLayout loadingLayout;
    private TextView durationView;
    private View mainView;

    private long leaseId;
    private long carId;
    Lease leaseInfo;

    /**
     * Static entry point; readExtras picks the ids up again under "LEASE_ID" and "CAR_ID".
     */
    public static void launch(Context c, long leaseId, long carId) {
        Intent intent = new Intent(c, ExtendTripActivity.class);
        intent.putExtra("LEASE_ID", leaseId);
        intent.putExtra("CAR_ID", carId);
        c.startActivity(intent);
    }

    private void readExtras() {
        // A missing extra yields 0 for either id.
        leaseId = getIntent().getLongExtra("LEASE_ID", 0);
        carId = getIntent().getLongExtra("CAR_ID", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called in onCreate, this sets the slide-in animation for the opening transition; finish
        // sets the reverse one.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        readExtras();
        setActionBarTitle();
        setContentView(R.layout.activity_extend_trip);

        setupFragment();

        trackExtendScreen();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getActionBar();

        actionBar.setTitle(R.string.extend_trip_action_bar);
    }

    @Override
    public void onPause() {
        super.onPause();
        VelvoZoApplication.getInstance().cancelPendingRequests("ExtendTripActivity");
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    private void setupFragment() {
        findViews();

        timeSelectionFragment = TimeSelectionFragment.newInstance();
        // markRestricted is applied before the transaction adds the fragment.
        timeSelectionFragment.markRestricted();

        getSupportFragmentManager().beginTransaction().
                add(R.id.timeSelectionContainer, timeSelectionFragment).
                commit();

        // Looked up by the lease id from the intent and kept in the package-visible leaseInfo
        // field.
        leaseInfo = UserSession.getInstance().getReservations().findById(leaseId);

        // Posting defers ExtendTripRefresher until the UI thread runs its queue, after the
        // fragment transaction has been committed.
        mainView.post(new ExtendTripRefresher(this));
    }

    private void findViews() {
        mainView = findViewById(R.id.extend_main_view);
        loadingLayout = (LoadingLinearLayout) findViewById(R.id.overlay);
        durationView = (TextView) findViewById(R.id.bookingDuration);
    }

    /**
     * The text uses the fragment's getDurationHours, not the hours argument. For 4 hours it is the
     * template string, a space, then "4 Std.".
     */
    final void updateDuration(int hours) {
        String durationTemplate = this.getResources().getString(R.string.car_details_booking_duration);
        String duration = durationTemplate + " " + String.valueOf(timeSelectionFragment.getDurationHours()) + " Std.";

        durationView.setText(duration);
    }

    private void trackExtendScreen() {
        Log.d("gtm", "extend");
        GtmTracker.trackScreen(ScreenName.extendDrive);
    }

    @Override
    public void onBookingConfirmed() {
        Lease.extendLease(this, "ExtendTripActivity", leaseId,
                timeSelectionFragment.getFromSelection().getDate(),
                timeSelectionFragment.getToSelection().getDate());

        // The overlay's visibility marks that a request is pending, and onPickerClosed checks it.
        loadingLayout.show();
    }

    @Override
    public void onPickerOpened() {

    }

    @Override
    public void onPickerRaised() {

    }

    @Override
    public void onPickerClosed() {
        // Closing the picker leaves the screen only when no extension request is pending.
        // Otherwise the activity waits for onSuccess or onError to finish it.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    @Override
    public void onHoursChanged(int hours) {
        updateDuration(hours);
    }

    @Override
    public void onSuccess() {
        String message = this.getResources().getString(R.string.extend_confirmation_alert);
        Toaster.getInstance().show(message);

        loadingLayout.hide();

        // Carries the selected from and to times, read from the fragment, so bus subscribers
        // receive the new period.
        BusHolder.getBus().post(new BusEvent(
                23,
                timeSelectionFragment.getFromSelection().getTime(),
                timeSelectionFragment.getToSelection().getTime())
        );

        GtmTracker.trackEventValue(ScreenName.bookingDetails,
                EventCategory.feedbackAlert, EventAction.bookingExtensionSuccessful,
                EventLabel.transactionId, leaseId);

        finish();
    }

    @Override
    public void onError() {
        loadingLayout.hide();

        // The failure path finishes without a message to the user, after recording the denial with
        // the lease id.
        GtmTracker.trackEventValue(ScreenName.bookingDetails,
                EventCategory.feedbackAlert, EventAction.bookingExtensionDenies,
                EventLabel.transactionId, leaseId);

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
