/*
 * Starts MainActivity under Robolectric and checks what tabs, back presses and the startup API
 * version check leave on screen. start waits until UserSession reports a login; the app reaches
 * this on its own, and startsOnTheMapAsTheServiceAccount shows it is not a user login. The static
 * helpers shown, dialog and dialogView idle the main looper before looking up a fragment, and
 * LoginActivityTest reuses them. Every test calls start, which sets the controller that tearDown
 * takes down.
 */
package com.velvozo.mobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.api.ApiVersionCheck;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.fragments.MapFragment;
import com.velvozo.mobile.fragments.MoreFragment;
import com.velvozo.mobile.fragments.ProfileEmptyFragment;
import com.velvozo.mobile.fragments.TutorialFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher: start-up, tabs, back, and the API version check, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    private ActivityController<MainActivity> controller;

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        return controller.get();
    }

    /**
     * Fragment transactions are committed through work posted to the main looper, so without the
     * idle a click's swap would not be visible yet.
     */
    static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    /**
     * Returns null when no fragment has this tag, which tests use to assert a dialog did not open.
     * The cast fails if the tag belongs to a fragment that is not a DialogFragment.
     */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View dialogView(FragmentActivity activity, String tag) {
        // Needs the dialog to be present; call it only where dialog() would return non-null.
        return dialog(activity, tag).getView();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startsOnTheMapAsTheServiceAccount() {
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof MapFragment);
        assertEquals(0, activity.getCurrentTab());
        assertEquals("Map", activity.getActionBar().getTitle());
        assertFalse(UserSession.getInstance().isLoggedInAsUser());
        // The version check answers asynchronously; waiting for its success before looking for the
        // outdated dialog keeps the null check from passing just because no answer had come yet.
        rule.await(() -> ApiVersionCheck.getInstance().isSuccess());
        assertEquals(null, dialog(activity, "API_OUTDATED_DIALOG"));
    }

    @Test
    public void aTabShowsItsScreenAndTitle() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_0).performClick(); // the shown tab again: the map stays on the bus
        activity.findViewById(R.id.tab_3).performClick();
        assertTrue(shown(activity) instanceof ProfileEmptyFragment);
        assertEquals("Profile", activity.getActionBar().getTitle());
        activity.findViewById(R.id.tab_4).performClick();
        assertTrue(shown(activity) instanceof MoreFragment);
        assertEquals("More", activity.getActionBar().getTitle());
        // Tab indices count from 0, so tab_4 is tab 4 and tab_0 is tab 0.
        assertEquals(4, activity.getCurrentTab());
        activity.findViewById(R.id.tab_0).performClick();
        assertTrue(shown(activity) instanceof MapFragment);
        // the map comes back whole, with its time selection
        assertTrue(shown(activity).getView().findViewById(R.id.timeSelectionFrom).isShown());
        assertEquals("Map", activity.getActionBar().getTitle());
    }

    @Test
    public void backOnASubScreenReturnsToTheTabRoot() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_4).performClick();
        // more_tutorial opens a sub-screen inside the More tab, with its own title, not another
        // tab.
        shown(activity).getView().findViewById(R.id.more_tutorial).performClick();
        assertTrue(shown(activity) instanceof TutorialFragment);
        assertEquals("How does it work", activity.getActionBar().getTitle());
        // Back on a sub-screen pops to that tab's root, and no close dialog opens.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MoreFragment);
        assertEquals(null, dialog(activity, "CLOSE_APP_DIALOG"));
    }

    @Test
    public void backAtATabRootAsksBeforeClosing() {
        MainActivity activity = start();
        // On the map, a tab root, back only asks; the activity keeps running until the dialog's
        // positive button is tapped.
        activity.onBackPressed();
        View close = dialogView(activity, "CLOSE_APP_DIALOG");
        assertFalse(activity.isFinishing());
        close.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOutdatedApiShowsItsDialog() {
        // Raising the server's minimum version before start makes the startup check report the app
        // as outdated. The dialog appears only after that answer, hence the wait.
        rule.server.data.minApiVersion = 3;
        MainActivity activity = start();
        rule.await(() -> dialog(activity, "API_OUTDATED_DIALOG") != null);
    }
}
