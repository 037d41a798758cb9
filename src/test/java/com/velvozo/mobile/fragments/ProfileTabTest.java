/*
 * Exercises the profile tab of MainActivity under Robolectric. openProfile builds the activity,
 * waits for the session's initial login, taps tab_3, logs in a user from the server data and waits
 * for bus event 11 before returning the shown fragment. The failure tests clear
 * rule.server.data.tokens after that login and expect the next request to fail. They then wait for
 * posted event 46 and idle the looper before checking that the screen and the server data are
 * unchanged. shown idles the main looper, so every read sees committed fragment transactions.
 */
package com.velvozo.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.velvozo.mobile.Activities.CiteeCoverInformationActivity;
import com.velvozo.mobile.Activities.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

/** The profile tab (profile, promo code, invite friends, empty profile) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** On the profile tab, a user logs in and their credits arrive. */
    Fragment openProfile() {
        // Uses the credentials of the first user in the server data, which anna() returns.
        return openProfile("anna@mail.example", "secret");
    }

    Fragment openProfile(String email, String password) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        activity.findViewById(R.id.tab_3).performClick();
        // Passed the plain password, which is hashed with UserSession.md5 the same way start does
        // in the map tests.
        UserSession.getInstance().login(null, "test", email, UserSession.md5(password));
        // the profile shows at once; its balances follow with the credits (bus event 11)
        rule.await(() -> rule.posted(11) != null);
        return shown();
    }

    Fragment shown() {
        // Runs pending fragment transactions so the container holds the current screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    void click(int id) {
        shown().getView().findViewById(id).performClick();
    }

    StandInData.User anna() {
        // Read again on each call, so it reflects changes the app's requests made on the server
        // side.
        return rule.server.data.users.get(0);
    }

    @After
    public void tearDown() {
        // Every test sets controller, either through openProfile or directly.
        controller.pause().stop().destroy();
    }

    @Test
    public void profileShowsContactDataAndBalances() {
        assertTrue(openProfile() instanceof ProfileFragment);
        assertEquals("Profile", activity.getActionBar().getTitle());
        assertEquals("Anna Berg", text(R.id.userName));
        assertEquals("anna@mail.example", text(R.id.userEmail));
        assertEquals("+49 30 555012", text(R.id.userPhoneNumber));
        assertEquals("100 KM", text(R.id.profile_credits_km_value));
        assertEquals("15 CC", text(R.id.profile_credits_hours_value));
        // The expiry dates must match two digits, a dot, two digits, a dot and two digits.
        assertTrue(text(R.id.profile_credits_km_warning).matches("100 km expire on \\d\\d\\.\\d\\d\\.\\d\\d"));
        assertTrue(text(R.id.profile_credits_hours_warning).matches("15 CC expire on \\d\\d\\.\\d\\d\\.\\d\\d"));
    }

    @Test
    public void theHourlyCoverSwitchSetsTheOptionAndConfirms() {
        openProfile();
        Switch cover = shown().getView().findViewById(R.id.citeeCoverSwitch);
        assertFalse(cover.isChecked());
        assertEquals("Cover can be booked for all trips", text(R.id.profileCiteeCoverStatus));
        // Changing the switch triggers its listener; the test waits until both the server's user
        // and the session record the option.
        cover.setChecked(true);
        rule.await(() -> anna().hourlyAllTrips && UserSession.getInstance().isHourlyAllTrips());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cover for all trips is on.", ShadowToast.getTextOfLatestToast());
        assertEquals("Cover active", text(R.id.profileCiteeCoverStatus));
        click(R.id.profileCiteeCoverInfoButton);
        assertEquals(CiteeCoverInformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMonthlyCoverBusinessUserHasNoSwitchAndNoInvitation() {
        // The flag is set before the login, so the profile is built from a user that already has
        // monthly cover.
        rule.server.data.users.get(1).monthlyCover = true;
        openProfile("ben@mail.example", "hunter2");
        assertEquals("Ben Roth", text(R.id.userName));
        assertEquals("Cover active", text(R.id.profileCiteeCoverStatus));
        assertFalse(shown().getView().findViewById(R.id.profileSwitchContainer).isShown());
        assertFalse(shown().getView().findViewById(R.id.profile_invite_friend_button).isShown());
    }

    @Test
    public void aFailedCoverChangeTurnsTheSwitchBack() {
        openProfile();
        Switch cover = shown().getView().findViewById(R.id.citeeCoverSwitch);
        // Tokens are cleared after the login succeeded, so only the cover request that follows is
        // expected to fail.
        rule.server.data.tokens.clear();
        cover.setChecked(true);
        rule.await(() -> rule.posted(46) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The switch returns to its old state and the server flag never changed.
        assertFalse(cover.isChecked());
        assertFalse(anna().hourlyAllTrips);
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutShowsTheEmptyProfileAsTheServiceAccount() {
        openProfile();
        click(R.id.profile_logout_button);
        rule.await(() -> shown() instanceof ProfileEmptyFragment);
        // After logout the session logs in again, but not as a user.
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        assertFalse(UserSession.getInstance().isLoggedInAsUser());
        // The logged-out user's token is gone from the server.
        assertFalse(rule.server.data.tokens.containsValue(anna()));
    }

    @Test
    public void aFailedLogOutKeepsTheProfile() {
        openProfile();
        rule.server.data.tokens.clear();
        click(R.id.profile_logout_button);
        rule.await(() -> rule.posted(46) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ProfileFragment);
        // The loading overlay is hidden again after the failure.
        assertFalse(shown().getView().findViewById(R.id.overlay).isShown());
        assertTrue(UserSession.getInstance().isLoggedInAsUser());
    }

    /**
     * Returns the promo code fragment captured before the send, so callers can still inspect it
     * after the profile has replaced it.
     */
    Fragment submitPromocode(String code) {
        openProfile();
        click(R.id.profile_promocode_button);
        assertTrue(shown() instanceof PromocodeFragment);
        assertEquals("Promo code", activity.getActionBar().getTitle());
        ((EditText) shown().getView().findViewById(R.id.promocode_input)).setText(code);
        Fragment promocode = shown();
        click(R.id.promocode_send_button);
        return promocode;
    }

    @Test
    public void aPromocodeAddsItsBenefitToTheProfile() {
        submitPromocode("KM50");
        rule.await(() -> shown() instanceof ProfileFragment);
        assertEquals("50 free km", ShadowToast.getTextOfLatestToast());
        assertEquals("150 KM", text(R.id.profile_credits_km_value));
        // A valid code adds one ccm credit for profile 12 to the one already there, giving two.
        assertEquals(2, rule.server.data.creditsOf(12, "ccm").size());
    }

    @Test
    public void backBeforeThePromocodeIsInKeepsTheProfile() {
        submitPromocode("KM50");
        // Back is pressed while the redeem request is still running.
        activity.onBackPressed();
        assertTrue(shown() instanceof ProfileFragment);
        // the redeem and the reload come in after the promo code screen is gone
        rule.await(() -> "150 KM".equals(text(R.id.profile_credits_km_value)));
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void anInvalidPromocodeShowsItsError() {
        Fragment promocode = submitPromocode("NOPE");
        rule.await(() -> promocode.getChildFragmentManager().findFragmentByTag("PROMOCODE_ERROR_DIALOG") != null);
        assertTrue(shown() instanceof PromocodeFragment);
        assertFalse(promocode.getView().findViewById(R.id.overlay).isShown());
        // An invalid code leaves the single existing credit alone.
        assertEquals(1, rule.server.data.creditsOf(12, "ccm").size());
    }

    @Test
    public void backFromThePromocodeReturnsToTheProfile() {
        openProfile();
        click(R.id.profile_promocode_button);
        assertTrue(shown() instanceof PromocodeFragment);
        activity.onBackPressed();
        assertTrue(shown() instanceof ProfileFragment);
        assertEquals("Profile", activity.getActionBar().getTitle());
    }

    @Test
    public void inviteFriendsSharesAndCopiesTheLink() {
        openProfile();
        click(R.id.profile_invite_friend_button);
        rule.await(() -> shown() instanceof InviteFriendsFragment);
        // The invite link is built from the server's base, so it is compared against
        // rule.server.base().
        String url = rule.server.base() + "/v2/invite/ANNA7";
        assertEquals(url, text(R.id.invite_friend_copy));
        click(R.id.invite_friend_share);
        // Sharing wraps an ACTION_SEND intent in a chooser; the text carries the same link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Drive with me! Sign up here:\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.invite_friend_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void aFailedInvitationStaysOnTheProfile() {
        openProfile();
        rule.server.data.tokens.clear();
        click(R.id.profile_invite_friend_button);
        rule.await(() -> rule.posted(46) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ProfileFragment);
        assertFalse(shown().getView().findViewById(R.id.overlay).isShown());
    }

    @Test
    public void theInviteTermsLinkOpensTheContactInTheMoreTab() {
        openProfile();
        click(R.id.profile_invite_friend_button);
        rule.await(() -> shown() instanceof InviteFriendsFragment);
        click(R.id.invite_friend_agb);
        // The terms link switches to tab 4 and opens the contact screen there.
        assertEquals(4, activity.getCurrentTab());
        assertTrue(shown() instanceof ContactFragment);
        // Only one view sits in the container, so the contact screen is not stacked over the
        // invite screen.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.mainFragmentContainer)).getChildCount());
        activity.onBackPressed();
        // Back from the contact returns to the more list, not to the profile.
        assertTrue(shown() instanceof MoreFragment);
    }

    @Test
    public void theEmptyProfileRegistersInTheBrowser() {
        // No user login happens here, so the tab shows the empty profile.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        activity.findViewById(R.id.tab_3).performClick();
        assertTrue(shown() instanceof ProfileEmptyFragment);
        click(R.id.register);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Register opens the registration URL from the app's resources in a view intent.
        assertEquals(activity.getString(R.string.registration_url), browser.getDataString());
    }
}
