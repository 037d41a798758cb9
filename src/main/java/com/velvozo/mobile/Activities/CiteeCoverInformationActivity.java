/*
 * Shows a static information screen from its layout, with an action bar whose home arrow closes
 * it. The action bar is configured in onResume rather than onCreate, so its title and up arrow are
 * reapplied each time the screen returns to the foreground. finish adds a slide-out transition.
 */
package com.velvozo.mobile.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.adjust.sdk.Adjust;
import com.velvozo.mobile.R;

public class CiteeCoverInformationActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepareLayout();

        setContentView(R.layout.activity_citee_cover_info);

        setupContent();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    private void prepareLayout() {

    }

    /**
     * Hides the logo and home icon but shows the up arrow, whose taps arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(R.string.citee_cover_info_action_bar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish and "go back"
                finish();
                retValue = true;
                break;
            default:
                // Other items fall through to the default handling, whose result is returned
                // unchanged.
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void setupContent() {
        loadContent();
    }

    private void loadContent() {
    }
}
