/*
 * Exercises the more tab of MainActivity under Robolectric. Before each test, openMoreTab builds
 * the activity, waits for the session to log in and taps tab_4. open taps an item in the fragment
 * currently shown and returns whatever fragment replaces it. shown idles the main looper first, so
 * pending fragment transactions are committed before the container is read.
 */
package com.velvozo.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.api.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The more tab: its list, the tutorial, the legal info and the contact screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openMoreTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        activity.findViewById(R.id.tab_4).performClick();
    }

    Fragment open(int item) {
        // Clicks inside the fragment shown now; the fragment returned is read after the
        // transaction has run.
        shown().getView().findViewById(item).performClick();
        return shown();
    }

    Fragment shown() {
        // Fragment replacements are posted to the main looper and only show in the container after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aTutorialSectionOpensOnTap() {
        Fragment tutorial = open(R.id.more_tutorial);
        View section = tutorial.getView().findViewById(R.id.more_tutorial_book);
        TextView content = section.findViewWithTag("content");
        // A collapsed section shows one line; a tap removes the limit and turns the arrow to -90
        // degrees.
        assertEquals(1, content.getMaxLines());
        section.performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals(-90f, section.findViewWithTag("arrow").getRotation(), 0f);
    }

    @Test
    public void upFromTheLegalInfoReturnsToTheList() {
        assertTrue(open(R.id.more_legal_info) instanceof LegalInfoFragment);
        assertEquals("Legal info", activity.getActionBar().getTitle());
        // The home item is handled like pressing up in the action bar.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(shown() instanceof MoreFragment);
    }

    @Test
    public void theContactDialsTheServiceAndGoesBack() {
        assertTrue(open(R.id.more_contact) instanceof ContactFragment);
        assertEquals("Contact", activity.getActionBar().getTitle());
        // By default the shadow reports no telephony feature.
        assertFalse(shown().getView().findViewById(R.id.contact_call_button).isEnabled()); // no telephony
        activity.onBackPressed();
        // The feature is switched on before the contact screen is opened again, and the new screen
        // must then offer the dial.
        shadowOf(rule.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        open(R.id.more_contact);
        shown().getView().findViewById(R.id.contact_call_button).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ContactFragment.SERVICE_NUMBER, dial.getDataString());
        activity.onBackPressed();
        assertTrue(shown() instanceof MoreFragment);
    }
}
