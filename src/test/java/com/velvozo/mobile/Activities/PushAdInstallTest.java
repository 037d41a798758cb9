/*
 * Exercises the work the app does around the main screen: push registration linked to the
 * logged-in user, turning a GCM broadcast into a notification, the full-screen promotion dialog,
 * and install tracking. start keeps every controller in started so tearDown destroys each one,
 * since the install test starts two. push sends a message along Android's route, an ordered
 * broadcast and then the recorded IntentService, and returns what was posted under notification id
 * 1. showAd logs the test user in and waits for the promotion dialog to be added.
 */
package com.velvozo.mobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.tagmanager.TagManager;
import com.velvozo.mobile.R;
import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.api.UserCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.dialogs.FullScreenAdDialog;
import com.velvozo.mobile.utils.GcmIntentService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Push registration and notifications, the promotions ad, and install tracking. */
@RunWith(RobolectricTestRunner.class)
public class PushAdInstallTest {
    @Rule
    public final StandInRule rule = new StandInRule();

    /**
     * A list, not a single field, because one test starts MainActivity twice and both must be torn
     * down.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    private MainActivity start() {
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        rule.await(() -> UserSession.getInstance().isLoggedIn());
        return started.get(started.size() - 1).get();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
    }

    private void logInAnna() {
        // Logs in straight through UserSession, skipping the login screen; the password goes
        // through UserSession.md5 first, as the other login calls here do.
        UserSession.getInstance().login(null, "test", "anna@mail.example", UserSession.md5("secret"));
        rule.await(() -> UserSession.getInstance().isLoggedInAsUser());
    }

    @Test
    public void theDeviceIsRegisteredForTheUserAndUnregisteredAtLogout() {
        MainActivity activity = start();
        // Push registration answers asynchronously; its id is the key the server's push table is
        // checked under below.
        rule.await(() -> activity.registrationId != null);
        logInAnna();
        // The server maps the registration id to a profile id, and "12" is the profile of the
        // logged-in test user.
        rule.await(() -> "12".equals(rule.server.data.push.get(activity.registrationId)));
        UserSession.getInstance().logout(new UserCallback() {
            public void onSuccess() { }
            public void onFailure() { }
        }, "test");
        // Logout must remove the entry, leaving the server's push table empty.
        rule.await(() -> rule.server.data.push.isEmpty());
    }

    private Notification push(String payload) {
        // The GCM receive action reaches the app's receiver, which starts the intent service;
        // Robolectric records that start instead of running it.
        rule.app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("text", payload), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(rule.app).getNextStartedService();
        // The recorded Intent is replayed by building the service and calling handleIntent
        // directly on this thread.
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
        NotificationManager manager = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing was posted under id 1.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void aPushShowsANotificationThatOpensTheApp() {
        // An Intent with no extras must go through handleIntent without throwing.
        Robolectric.buildIntentService(GcmIntentService.class, new Intent()).create().handleIntent();
        // A payload with a message but no title posts no notification.
        assertNull(push("{\"message\":\"Your car is ready\"}"));
        Notification shown = push("{\"title\":\"Booking\",\"message\":\"Your car is ready\",\"leaseId\":501}");
        assertEquals("Booking", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your car is ready", shown.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent; its shadow exposes the Intent it wraps, which must
        // open MainActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    private DialogFragment showAd(MainActivity activity) {
        logInAnna();
        // The promotion dialog is added under the tag "MainActivity" only after the login, so the
        // wait covers the login and all work it starts.
        rule.await(() -> activity.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
    }

    @Test
    public void theAdShowsOnceWithItsImageAndClosesAfterFiveSeconds() {
        MainActivity activity = start();
        DialogFragment ad = showAd(activity);
        ImageView image = (ImageView) ad.getDialog().findViewById(R.id.dialog_background);
        assertNotNull(image.getDrawable());
        // a second image load shows no second ad
        new PromotionImageListener(new PromotionsCallback(activity), new FullScreenAdDialog()).onLoadingComplete("", image, null);
        // Idling gives a dialog that the second load might add the chance to be committed before
        // the same fragment is checked under the tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, activity.getSupportFragmentManager().findFragmentByTag("MainActivity"));
        // Five seconds of device time runs the ad's delayed dismiss; isAdded turning false shows
        // it has left the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ad.isAdded());
    }

    @Test
    public void tappingTheAdOpensItsTarget() {
        MainActivity activity = start();
        // Tapping the image opens the promotion's target URL from the server with an ACTION_VIEW
        // Intent.
        showAd(activity).getDialog().findViewById(R.id.dialog_background).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(rule.server.base() + "/v2/promotions/2", opened.getDataString());
    }

    @Test
    public void theInstallIsTrackedOnceAndTheReferrerHandedOn() {
        // The Play Store referrer broadcast must end up both in the Adjust receiver and in the
        // analytics campaign preferences.
        rule.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=web"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=web", AdjustReferrerReceiver.getReferrer());
        assertEquals("utm_source=web", rule.app.getSharedPreferences("gms_analytics_campaign", Context.MODE_PRIVATE).getString("referrer", null));

        // Events recorded before this point are cleared, so only the two starts below are counted.
        Adjust.getTrackedEvents().clear();
        TagManager.getInstance(rule.app).getDataLayer().getPushes().clear();
        // Marks this as the first run; two starts must then track the install only once and clear
        // the flag.
        VelvoZoApplication.getInstance().setFirstUsageFlag(true);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        start();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one Adjust event, this token, after two starts.
        assertEquals(Collections.singletonList("wo331q"), Adjust.getTrackedEvents());
        assertFalse(VelvoZoApplication.getInstance().getFirstUsageFlag());
        // Counts data layer pushes whose eventAction is install; other pushes made at startup are
        // ignored.
        int installs = 0;
        for (Map<String, Object> pushed : TagManager.getInstance(rule.app).getDataLayer().getPushes()) {
            if ("install".equals(pushed.get("eventAction"))) installs++;
        }
        assertEquals(1, installs);
    }
}
