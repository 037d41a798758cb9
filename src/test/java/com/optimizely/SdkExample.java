package com.optimizely;

import com.optimizely.logging.MapMessage;

import org.junit.Test;

import java.util.Map;

/**
 * The SDK's example (README): starts it under Robolectric against the server stand-ins and the
 * example project, and prints its experiments. Not part of the plain test run; run it with
 * mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class SdkExample extends SdkFixture {
    @Test
    public void run() {
        Optimizely.start(TOKEN, app);
        settle();
        for (Map.Entry<String, MapMessage> entry : Optimizely.getExperiments().entrySet()) {
            MapMessage experiment = entry.getValue();
            System.out.println("experiment " + entry.getKey() + " \"" + experiment.experimentName
                    + "\": variation " + experiment.variationId + " \"" + experiment.variationName + "\"");
        }
        System.out.println("user " + Optimizely.getUserIdStatic(app) + ", mode " + Optimizely.onTimeout());
    }
}
