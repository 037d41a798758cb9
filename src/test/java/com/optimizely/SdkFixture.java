/*
 * Base of the SDK tests. Before each test it starts fresh local servers loaded with the example
 * project, points the SDK at them through a system property, clears the SDK singleton and grants
 * INTERNET. After each test it stops the servers. Subclasses start the SDK with start, wait with
 * settle, record listener calls in heard, and read what is still stored with storedEvents and
 * storedMetrics.
 */
package com.optimizely;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.optimizely.events.Result;
import com.optimizely.events.ResultCallback;
import com.optimizely.logging.LogListener;
import com.optimizely.logging.MapMessage;
import com.optimizely.standin.SdkServers;
import com.optimizely.utils.ThreadPools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the SDK's server stand-ins with the example project and points the SDK at them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkFixture {
    /**
     * Its end, 1234, is the project id the tests check for.
     */
    static final String TOKEN = "AAM7hIkA~1234";
    SdkServers servers;
    Application app;
    final List<String> heard = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        servers = new SdkServers();
        try (InputStream in = SdkFixture.class.getResourceAsStream("example-project.json")) {
            servers.putProject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        System.setProperty("optimizely.endpoint", servers.endpoint());
        // Clears the static instance so each test starts the SDK anew.
        Optimizely.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    void listen() {
        Optimizely.addListener(new LogListener() {
            public void onOptimizelyStarted() { heard.add("started"); }
            public void onOptimizelyFailedToStart(String message) { heard.add("failed"); }
            public void onOptimizelyDataFileLoaded() { heard.add("loaded"); }
            public void onGoalTriggered(String description, List<MapMessage> experiments) {
                // Takes the first experiment's id, so every goal heard must carry at least one
                // experiment.
                heard.add(description + " " + experiments.get(0).experimentId);
            }
        });
    }

    Optimizely start(String token) {
        Optimizely.start(token, app);
        // Waits for the start to settle, then returns the instance it made.
        settle();
        return Optimizely.instance;
    }

    /** Lets the SDK's background work finish and runs what it posted to the main thread. */
    static void settle() {
        ThreadPoolExecutor executor = ThreadPools.getExecutor();
        // Ends only after four checks in a row, 40 ms apart, find the pool idle with an empty
        // queue; any busy check resets the count, and there is no upper limit.
        for (int quiet = 0; quiet < 4; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    static ArrayList<Pair<Long, String>> storedEvents() {
        return Optimizely.instance.eventDispatcher.loadPendingEvents().get();
    }

    static ArrayList<Pair<Long, String>> storedMetrics() {
        final Result<ArrayList<Pair<Long, String>>> result = new Result<>();
        // Turns the callback-based read into a Result so the rows can be returned directly.
        Optimizely.instance.taskHolder.readMetrics(new ResultCallback<ArrayList<Pair<Long, String>>>() {
            @Override
            public void onResult(boolean success, ArrayList<Pair<Long, String>> rows) {
                result.setResult(success, rows);
            }
        });
        return result.get();
    }
}
