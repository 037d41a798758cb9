/*
 * Checks how the SDK stores and sends goals, metrics and errors to the local servers. A tracked
 * goal is stored, posted, and deleted once accepted. It stays stored while the server refuses it
 * or the device is offline. goalsSent lists the goal ids the server received in order, and
 * settleUntil waits longer where sending may lag. Other tests cover which goals are stored at all,
 * the session goal after a timeout, the start metrics, errors with their metric, the back-off
 * while metric posts fail, and a Result calling each callback once.
 */
package com.optimizely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.optimizely.events.MetricType;
import com.optimizely.events.Result;
import com.optimizely.events.ResultCallback;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public class EventsTest extends SdkFixture {

    private List<String> goalsSent() {
        List<String> goals = new ArrayList<>();
        // Goal ids in the order the server got them; here 12 is the page view goal, 11 the tap on
        // button1 and 13 the session end.
        for (Map<String, String> event : servers.events) goals.add(event.get("goal"));
        return goals;
    }

    /** Settles until the servers got what the test waits for (a loaded machine can be slow to send). */
    private void settleUntil(BooleanSupplier arrived) {
        // At most 50 settles while the check fails, then one more so late work still drains.
        for (int i = 0; i < 50 && !arrived.getAsBoolean(); i++) settle();
        settle();
    }

    private ActivityController<Activity> showScreenWithButton() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = new Button(controller.get());
        // The id makes the view button1, whose tap has a goal in the example project.
        button.setId(android.R.id.button1);
        controller.get().setContentView(button);
        controller.start().resume();
        settle();
        return controller;
    }

    @Test
    public void aTrackedPageViewAndTapAreStoredSentAndDeleted() {
        listen();
        start(TOKEN);
        Activity activity = showScreenWithButton().get();
        // Showing the screen alone sends the page view goal.
        assertEquals("the page view goal", List.of("12"), goalsSent());

        activity.findViewById(android.R.id.button1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();

        assertEquals(List.of("12", "11"), goalsSent());
        Map<String, String> tap = servers.events.get(1);
        // The tap event carries the user id, the event name and its experiment as exp1:variation.
        assertEquals(Optimizely.getUserIdStatic(app), tap.get("user"));
        assertEquals("Book tapped", tap.get("event"));
        assertEquals("exp1:" + Optimizely.getExperiments().get("exp1").variationId, tap.get("experiments"));
        assertTrue("deleted once sent", storedEvents().isEmpty());
        // Listener order: started, data file loaded, then one entry per goal, its description plus
        // the first experiment's id.
        assertEquals(List.of("started", "loaded", "View Event: Screen seen exp1", "Touch Event: Book tapped exp1"), heard);
    }

    @Test
    public void eventsStayStoredUntilTheLogAcceptsThem() {
        Optimizely sdk = start(TOKEN);
        servers.failing = true;
        // A successful track result means the event was stored, even while posts fail.
        assertTrue(sdk.getDataManager().trackTouchEvent("button1").awaitSuccess());
        // onCancelled() starts a send of stored events; with the server failing, the event stays
        // stored.
        Optimizely.onCancelled();
        settle();
        assertEquals(1, storedEvents().size());

        servers.failing = false;
        // The next send is accepted, and the event is deleted.
        Optimizely.onCancelled();
        settle();
        assertEquals(List.of("11"), goalsSent());
        assertTrue(storedEvents().isEmpty());
    }

    @Test
    public void aSendWhileStoredEventsLoadSendsEachEventOnce() {
        Optimizely sdk = start(TOKEN);
        assertTrue(sdk.getDataManager().trackTouchEvent("button1").awaitSuccess());
        Optimizely.onCancelled();
        // Two sends start back to back, the second while the first may still be loading stored
        // events; the tap must still arrive once.
        sdk.getDataManager().sendPendingEvents();
        settleUntil(() -> !servers.events.isEmpty());
        assertEquals(List.of("11"), goalsSent());
    }

    @Test
    public void sentEventsMetricsAndErrorsFreeTheirConnections() {
        Optimizely sdk = start(TOKEN);
        ConnectionPool pool = ConnectionPool.getDefault();
        // Connections in use before; once all three kinds of post finish, the count must be back
        // to this.
        int held = pool.getConnectionCount() - pool.getIdleConnectionCount();
        assertTrue(sdk.getDataManager().trackTouchEvent("button1").awaitSuccess());
        // An error also adds a metric, so one post of each kind is expected.
        sdk.logError("Tag", "meta", "boom");
        Optimizely.onCancelled();
        settleUntil(() -> !servers.events.isEmpty() && !servers.metrics.isEmpty() && !servers.errors.isEmpty());

        assertEquals(List.of("11"), goalsSent());
        assertEquals(1, servers.metrics.size());
        assertEquals(1, servers.errors.size());
        assertEquals("connections held", held, pool.getConnectionCount() - pool.getIdleConnectionCount());
    }

    @Test
    public void aResultCallsEachCallbackOnceWhenSetWhileAddingAndWhenWaitedFor() throws Exception {
        final AtomicInteger added = new AtomicInteger(), called = new AtomicInteger();
        // Counts every call, whatever the outcome.
        final ResultCallback<Long> count = new ResultCallback<Long>() {
            @Override
            public void onResult(boolean success, Long id) {
                called.incrementAndGet();
            }
        };
        // Twenty rounds make a race between adding callbacks and setting the result more likely to
        // show.
        for (int round = 0; round < 20; round++) {
            final Result<Long> stored = new Result<>();
            Thread adder = new Thread(() -> {
                // Keeps adding until the result is done, so callbacks land before, during and
                // after setResult.
                do {
                    stored.addCallback(count);
                    added.incrementAndGet();
                } while (!stored.isDone());
            });
            // The main thread waits for at least 50 more adds so the result is set while callbacks
            // are still being added.
            int before = added.get();
            adder.start();
            while (added.get() < before + 50) Thread.yield();
            stored.setResult(true, 7L);
            adder.join();
            assertTrue(stored.awaitSuccess());
            // Each callback added, before or after the result, was called exactly once.
            assertEquals(added.get(), called.get());
        }
    }

    @Test
    public void onlyAGoalOfTheTypeWithAnExperimentTheUserIsInIsStored() {
        Optimizely sdk = start(TOKEN);
        // A shared succeeded Result comes back when nothing needs storing: button9 has no goal,
        // and button1's goal is a tap goal, not a view goal.
        assertSame("no goal", Result.SUCCEEDED, sdk.getDataManager().trackTouchEvent("button9"));
        assertSame("a tap goal is no view goal", Result.SUCCEEDED, sdk.getDataManager().trackViewEvent("button1"));
        // Pausing exp1 and refreshing leaves the user in no running experiment, so the tap is not
        // stored and its result fails.
        servers.setExperimentStatus("1234", "exp1", "paused");
        Optimizely.refresh();
        settle();
        assertFalse("user in no experiment: nothing to report", sdk.getDataManager().trackTouchEvent("button2").awaitSuccess());
        assertTrue(storedEvents().isEmpty());
    }

    @Test
    public void tapsAreOnlySentAtOnceWhenOnline() {
        start(TOKEN);
        ActivityController<Activity> controller = showScreenWithButton();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the network later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        controller.get().findViewById(android.R.id.button1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
        // Offline, the tap is stored but not sent.
        assertEquals(1, storedEvents().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        Optimizely.onCancelled();
        settle();
        // The page view 12 went out while online earlier; 11 follows once back online.
        assertEquals(List.of("12", "11"), goalsSent());
    }

    @Test
    public void theSessionEndIsStoredForTheSessionGoalAfterTheTimeout() {
        start(TOKEN);
        showScreenWithButton().pause();
        // 31 seconds with the screen paused is expected to pass the session timeout, so the
        // session end is stored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        settle();
        Optimizely.onCancelled();
        settle();

        // Index 1, because the page view goal 12 comes first.
        Map<String, String> session = servers.events.get(1);
        assertEquals("13", session.get("goal"));
        assertEquals("MOBILE_SESSION", session.get("event"));
        assertEquals("0", session.get("v"));
    }

    @Test
    public void startMetricsArePostedAndThenDeleted() {
        start(TOKEN);
        Optimizely.onCancelled();
        settle();

        // Metrics arrive under param1 with meters, timers, tags and user.
        JsonObject batch = servers.metrics.get(0).getAsJsonObject("param1");
        assertEquals("[\"StartSuccess\"]", batch.get("meters").toString());
        assertTrue(batch.getAsJsonObject("timers").has("WaitForDataFile"));
        assertEquals("1234", batch.getAsJsonObject("tags").get("project_id").getAsString());
        assertEquals(Optimizely.getUserIdStatic(app), batch.get("user").getAsString());
        // Posted metric rows are deleted from storage.
        assertTrue(storedMetrics().isEmpty());
    }

    @Test
    public void recordedErrorsArePostedWithTheirMetric() {
        Optimizely sdk = start(TOKEN);
        sdk.logError("Tag", "meta", "boom %d", 1);
        Optimizely.onCancelled();
        settle();

        JsonObject error = servers.errors.get(0).getAsJsonArray("errors").get(0).getAsJsonObject();
        // The tag is prefixed in brackets and the format arguments applied: "boom %d" with 1 gives
        // "boom 1".
        assertEquals("[Tag] boom 1", error.get("message").getAsString());
        assertEquals("meta", error.get("metadata").getAsString());
        // The error adds ErrorOccurred to the start batch's meters.
        assertEquals("[\"StartSuccess\",\"ErrorOccurred\"]", servers.metrics.get(0).getAsJsonObject("param1").get("meters").toString());
    }

    @Test
    public void metricsBackOffWhileRefusedAndStartOverOnceAccepted() {
        Optimizely sdk = start(TOKEN);
        servers.failing = true;
        // Four flushes while refused are expected to post only at the first and third.
        for (int i = 0; i < 4; i++) {
            sdk.getEventTracker().flush();
            settle();
        }
        assertEquals("sent at flushes 0 and 2 only", 2, servers.metricPosts);

        servers.failing = false;
        // Once accepted, this flush posts again, and so does the one after a new metric: posts 3
        // and 4. Both batches are recorded, so metrics holds 2.
        sdk.getEventTracker().flush();
        settle();
        sdk.getEventTracker().sendMetric(MetricType.VisitorEvent);
        sdk.getEventTracker().flush();
        settle();
        assertEquals(4, servers.metricPosts);
        assertEquals(2, servers.metrics.size());
    }
}
