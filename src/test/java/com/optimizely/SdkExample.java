package com.optimizely;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.optimizely.logging.MapMessage;
import com.optimizely.standin.EditorServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * The SDK's example (README): starts it under Robolectric against the server stand-ins and the
 * example project, and prints its experiments; then (editMode) starts it in edit mode, lets the
 * editor stand-in ask for everything and prints what the device answers. Not part of the plain
 * test run; run it with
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

    @Test
    public void editMode() throws Exception {
        EditorServer editor = new EditorServer();
        // Set before Optimizely.start, like the edit-mode flag below, so that start already sees
        // both.
        System.setProperty("optimizely.editor", editor.url());
        // the flag the circle gesture sets, read at start
        app.getSharedPreferences("OptimizelyUserData", Context.MODE_PRIVATE).edit().putBoolean("OptimizelyEditMode", true).commit();
        Optimizely.start(TOKEN, app);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        TextView text = new TextView(screen.get());
        text.setId(android.R.id.text1);
        text.setText("Book now");
        screen.get().setContentView(text);
        screen.start().resume().visible();
        while (!editor.connected()) settle();
        editor.command("getAll");
        while (editor.last("screenshot") == null) settle();
        for (JsonObject message : editor.received) {
            String json = message.toString();
            // Messages longer than 160 characters are cut to their first 160, followed by "...".
            System.out.println("editor got " + (json.length() > 160 ? json.substring(0, 160) + "..." : json));
        }
        editor.shutdown();
    }
}
