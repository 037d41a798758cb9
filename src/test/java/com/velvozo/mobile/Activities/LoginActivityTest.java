/*
 * Drives LoginActivity under Robolectric the way a user reaches it: from MainActivity's profile
 * tab, via the Intent MainActivity starts. Each test then fills the form or taps a link, and waits
 * through StandInRule for the server's answer. The main and login fields hold both controllers so
 * tearDown can destroy both activities after every test, so openLogin must run in each test. logIn
 * and submit are static so they can run without an instance of this class; logIn walks the whole
 * lifecycle of a login that MainActivity starts.
 */
package com.velvozo.mobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.fragments.ProfileFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The login screen, opened from the profile tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    /**
     * Set only by openLogin and torn down in tearDown.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<LoginActivity> login;

    /** The profile tab's login button opens the login screen. */
    LoginActivity openLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() only launches the app; waiting until UserSession reports a login, whether
        // service account or user, keeps the tab click from racing the startup session.
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        main.get().findViewById(R.id.tab_3).performClick();
        // shown idles the main looper first, so the fragment that the tab click swapped in is the
        // one searched for the login button.
        MainActivityTest.shown(main.get()).getView().findViewById(R.id.profile_login_button).performClick();
        // Robolectric records the Intent instead of starting the activity; building LoginActivity
        // from it carries over whatever MainActivity put into it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return login.get();
    }

    /**
     * The login screen the app just started takes this user (who has favourites) while the app is stopped behind it;
     * the user's favourites are in before the login screen closes itself and the app is in front again.
     */
    public static void logIn(StandInRule rule, ActivityController<MainActivity> main, String email, String password) {
        // Takes the Intent the app itself just started; the assertion makes a caller that
        // triggered something else fail here, not later.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The steps follow Android's hand-over: the caller pauses, the new activity is created and
        // resumed, and only then does the caller save its state and stop.
        main.pause();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        main.saveInstanceState(new Bundle()).stop();
        submit(login.get(), email, password);
        // Waiting on favourites, not only on the login, keeps both activities in this state until
        // the loads the login starts have arrived.
        rule.await(() -> !UserSession.getInstance().hasNoFavourites());
        // Advancing the device clock one second runs delayed work that LoginActivity posted;
        // isFinishing then shows it closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.get().isFinishing());
        login.pause();
        // The caller is back in front before the finishing login activity is stopped and
        // destroyed, the order Android uses when the top activity finishes.
        main.restart().resume();
        login.stop().destroy();
    }

    /**
     * The login answer arrives asynchronously, so callers wait for its effect with rule.await.
     */
    static void submit(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.userLogin)).setText(email);
        ((EditText) activity.findViewById(R.id.userPass)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    static String error(LoginActivity activity) {
        TextView error = (TextView) activity.findViewById(R.id.errorMessage);
        // Returns null while the banner is hidden, so "no message" can be told apart from any
        // text, even an empty one.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @After
    public void tearDown() {
        // Both fields must be set, which only openLogin does.
        login.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void logInSwapsTheProfileTab() {
        LoginActivity activity = openLogin();
        // MainActivity is stopped while the login screen is on top, as on a device, so the profile
        // swap has to survive its restart.
        main.pause().saveInstanceState(new Bundle()).stop();
        submit(activity, "anna@mail.example", "secret");
        rule.await(() -> UserSession.getInstance().isLoggedInAsUser());
        // After restart, start and resume, shown idles the looper, so the profile tab now holds
        // ProfileFragment instead of the logged-out screen.
        main.restart().start().resume();
        assertTrue(MainActivityTest.shown(main.get()) instanceof ProfileFragment);
        assertEquals(null, error(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen closes itself only after a second of device time has passed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheError() {
        LoginActivity activity = openLogin();
        submit(activity, "anna@mail.example", "wrong");
        // The banner shows only after the server rejects the password, so the test waits for it
        // instead of asserting at once.
        rule.await(() -> error(activity) != null);
        assertEquals(activity.getString(R.string.invalid_login_data), error(activity));
        assertFalse(UserSession.getInstance().isLoggedInAsUser());
    }

    @Test
    public void passwordRecoverySendsTheResetAndShowsTheResult() {
        LoginActivity activity = openLogin();
        activity.findViewById(R.id.passRecover).performClick();
        View dialog = MainActivityTest.dialogView(activity, "PASSWORD_RECOVER_DIALOG");
        ((EditText) dialog.findViewById(R.id.dialog_email)).setText("ben@mail.example");
        // The positive button sends the reset; the result reuses the error banner, which is why
        // error() reads it.
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        rule.await(() -> error(activity) != null);
        assertEquals(activity.getString(R.string.login_password_recover_confirmation), error(activity));
        // passwordResets lists each address the server received, so the first request is at index
        // 0.
        assertEquals("ben@mail.example", rule.server.data.passwordResets.get(0));

        // A second round with an address the server does not know must show the failure text in
        // the same banner.
        activity.findViewById(R.id.passRecover).performClick();
        dialog = MainActivityTest.dialogView(activity, "PASSWORD_RECOVER_DIALOG");
        ((EditText) dialog.findViewById(R.id.dialog_email)).setText("nobody@mail.example");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        rule.await(() -> activity.getString(R.string.login_password_recover_failure).equals(error(activity)));
    }

    @Test
    public void theRecoveryDialogComesBackWholeWithTheRecreatedScreen() {
        openLogin().findViewById(R.id.passRecover).performClick();
        MainActivityTest.dialog(login.get(), "PASSWORD_RECOVER_DIALOG");
        // recreate() destroys the activity and rebuilds it from saved state; the dialog is
        // restored under its tag, and its message and button must come back filled in, not blank.
        login.recreate(); // a turned device
        View dialog = MainActivityTest.dialogView(login.get(), "PASSWORD_RECOVER_DIALOG");
        assertEquals(login.get().getString(R.string.login_password_recover_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_positive_button).getVisibility());
    }

    @Test
    public void registerOpensTheRegistrationPage() {
        LoginActivity activity = openLogin();
        activity.findViewById(R.id.register).performClick();
        // The register link leaves the app: an ACTION_VIEW Intent carrying the registration URL
        // from the string resources.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.registration_url)), browser.getData());
    }
}
