package com.velvozo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.velvozo.mobile.api.ApiVersionCheck;
import com.velvozo.mobile.api.PushNotification;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.network.CustomHttpStack;
import com.velvozo.mobile.standin.StandInServer;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared test fixture: a fresh backend stand-in on 127.0.0.1 for each test, the app's requests
 * pointed at it through CustomHttpStack's URL setting, the Application, the BusEvents
 * posted on the bus, and a wait that runs the main looper until the answers are in.
 */
public class StandInRule extends ExternalResource {
    public StandInServer server;
    public VelvoZoApplication app;
    /**
     * Copy-on-write, so a scan in posted() does not fail while onEvent is adding.
     */
    public final List<BusEvent> events = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        // the app's singletons outlive a test inside Robolectric's sandbox
        for (Class<?> c : new Class<?>[]{UserSession.class, PushNotification.class, ApiVersionCheck.class}) {
            // getDeclaredField throws if a class has no field named "instance".
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new StandInServer().start();
        CustomHttpStack.setUrlTransformer(url -> url.replaceFirst("^https?://[^/]+", server.base()));
        app = (VelvoZoApplication) RuntimeEnvironment.getApplication();
        // Registered for this test only. after() unregisters it.
        BusHolder.getBus().register(this);
    }

    @Override
    protected void after() {
        BusHolder.getBus().unregister(this);
        app.getRequestQueue().stop();
        server.stop();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    /** The last event of this type posted on the bus, or null. */
    public BusEvent posted(int type) {
        BusEvent found = null;
        // Scans every event, so the last match wins.
        for (BusEvent e : events) if (e.getType() == type) found = e;
        return found;
    }

    /** Runs the main looper until {@code done}, for at most 10 seconds. */
    public void await(BooleanSupplier done) {
        // The deadline is wall-clock time. idle() runs only what is due now and does not move the
        // device clock, so delayed work never runs here.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
