/*
 * Checks the SDK start. With the servers up, it loads the data file, picks a variation, tells
 * listeners and broadcasts that it started. Offline, it uses the data file cached by an earlier
 * start. A failed download, the project's kill switch or a malformed token stop it. Refresh and
 * the stored user id are covered too.
 */
package com.optimizely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.optimizely.logging.MapMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StartTest extends SdkFixture {

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startLoadsTheDataFileAndTellsListenersAndTheApp() {
        listen();
        Optimizely sdk = start(TOKEN);

        assertEquals(StartStatus.STARTED, sdk.status);
        assertEquals("1234", sdk.getProjectId());
        Map<String, MapMessage> experiments = Optimizely.getExperiments();
        // Only the running experiment the user is in appears.
        assertEquals("only the running experiment this user is in", "[exp1]", experiments.keySet().toString());
        // The variation is chosen per user, so either of the two names is accepted.
        assertTrue(experiments.get("exp1").variationName.matches("Original|Green"));
        assertEquals("[started, loaded]", heard.toString());
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) actions.add(intent.getAction());
        assertTrue(actions.contains("com.optimizely.STARTED"));
        assertEquals(Mode.NORMAL, Optimizely.onTimeout());
    }

    @Test
    public void offlineStartUsesTheCachedDataFile() {
        start(TOKEN);
        // The first start leaves the data file cached; the second, with a fresh instance, no
        // network and a failing server, must start from it.
        Optimizely.instance = null;
        goOffline();
        servers.failing = true;

        Optimizely sdk = start(TOKEN);

        assertEquals(StartStatus.STARTED, sdk.status);
        assertEquals("[exp1]", Optimizely.getExperiments().keySet().toString());
    }

    @Test
    public void aFailedDownloadFailsTheStart() {
        listen();
        // An unknown project id makes the download fail.
        Optimizely sdk = start("AAM7hIkA~999");

        assertFalse(sdk.isStarted());
        assertEquals("[failed]", heard.toString());
        // The failure is kept as a StartTimedOut metric.
        assertTrue(storedMetrics().toString().contains("StartTimedOut"));
    }

    @Test
    public void theKillSwitchStopsTheStart() {
        servers.disable("1234");
        assertFalse(start(TOKEN).isStarted());
        // The start stops before any data file is loaded, so there are no experiments.
        assertEquals("no data file asked for", 0, Optimizely.getExperiments().size());
    }

    @Test
    public void malformedTokensAreRefusedAndLoggedOnlyWhenVerbose() {
        start("no-project-id");
        // A refused token logs nothing until verbose logging is on.
        assertTrue(ShadowLog.getLogsForTag("Optimizely Logging").isEmpty());
        Optimizely.setVerboseLogging(true);
        start("a~b~c");
        assertFalse(Optimizely.instance.isStarted());
        assertEquals("[Optimizely Logging] Invalid Optimizely API Token",
                ShadowLog.getLogsForTag("Optimizely Logging").get(0).msg);

        assertTrue("a refused token does not block a good one", start(TOKEN).isStarted());
    }

    @Test
    public void refreshLoadsTheChangedDataFile() {
        start(TOKEN);
        servers.setExperimentStatus("1234", "exp2", "running");

        Optimizely.refresh();
        settle();

        // A TreeMap sorts the keys for a stable order.
        assertEquals("[exp1, exp2]", new TreeMap<>(Optimizely.getExperiments()).keySet().toString());
        // The changed data file has code revision 2.
        assertEquals(2, ((Number) Optimizely.instance.getExperimentManager().getCodeRevision()).intValue());
    }

    @Test
    public void theUserIdIsMadeOnceAndKept() {
        // Read before any start, so the id is made on the first request.
        String id = Optimizely.getUserIdStatic(app);
        assertNotNull(id);
        Optimizely.instance = null;
        assertEquals(id, Optimizely.getUserIdStatic(app));
        // Kept under OptimizelyUserId in the user data preferences.
        assertEquals(id, app.getSharedPreferences("OptimizelyUserData", Context.MODE_PRIVATE).getString("OptimizelyUserId", null));
    }
}
