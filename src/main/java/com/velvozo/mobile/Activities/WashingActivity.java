/*
 * Shows a washing incentive screen with one button wired to WashingClickListener, and records a
 * screen view when created. It reads one long id from the intent into a package-visible field.
 * Each finish plays a slide transition.
 */
package com.velvozo.mobile.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

public class WashingActivity extends Activity {
    private Button washingButton;

    long leaseId;

    private void readLeaseId() {
        // Reads the long extra "WASHING_CAR_ID", defaulting to 0 when absent.
        leaseId = getIntent().getLongExtra("WASHING_CAR_ID", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readLeaseId();

        setContentView(R.layout.activity_washing);

        setupButton();

        trackWashing();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupButton() {
        findViews();

        // The listener holds this activity, and WashingCallback later reaches it through the
        // listener to set the result and finish.
        washingButton.setOnClickListener(new WashingClickListener(this));
    }

    private void findViews() {
        washingButton = (Button) findViewById(R.id.washing_button);
    }

    private void trackWashing() {
        Log.d("gtm", "washing");
        GtmTracker.trackScreen(ScreenName.washingIncentive);
    }

    @Override
    public void finish() {
        super.finish();
        // we do have some animation to do on the transition
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }
}
