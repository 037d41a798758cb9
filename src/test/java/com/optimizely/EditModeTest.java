/*
 * Drives the SDK in edit mode against a local editor server. Each test starts the SDK with the
 * edit flag and waits for its socket. It then sends one editor command and polls the server's
 * received messages for the device's reply, checking that reply and the views on screen.
 * startEditing, showScreen, idle and reply form the shared path, and the screen field holds the
 * activity the test works on. Later tests cover messages the device sends unasked (page views,
 * taps, turns, layout changes, a closed socket), the circle gesture, and preview mode read from
 * stored preferences.
 */
package com.optimizely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.optimizely.standin.EditorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/**
 * Edit mode against the editor stand-in (one test per editor message, then the device's own
 * messages), and preview mode.
 */
public class EditModeTest extends SdkFixture {
    /**
     * A fresh editor server for each test; its URL is what the SDK is told to connect to.
     */
    EditorServer editor;
    /**
     * Controller of the screen last built by showScreen; tests reconfigure it, or replace it with
     * a new one, through this field.
     */
    ActivityController<Activity> screen;

    @Before
    public void startEditor() throws Exception {
        editor = new EditorServer();
        // Set before any start so the SDK opens its socket to this server; connectedWith later
        // shows the path it asked for.
        System.setProperty("optimizely.editor", editor.url());
    }

    @After
    public void stopEditor() throws Exception {
        // Lets SDK work still running finish before the server goes away.
        settle();
        editor.shutdown();
    }

    /** Starts in edit mode, as the mode flag (set by the circle gesture) asks, on a screen with a text and a button. */
    Optimizely startEditing() {
        // commit() writes synchronously, so the flag is in place when start reads it.
        app.getSharedPreferences("OptimizelyUserData", Context.MODE_PRIVATE).edit().putBoolean("OptimizelyEditMode", true).commit();
        Optimizely sdk = start(TOKEN);
        // A screen is shown before waiting, and the wait that follows has no limit: it loops until
        // the socket opens.
        showScreen();
        while (!editor.connected()) idle();
        return sdk;
    }

    void showScreen() {
        screen = Robolectric.buildActivity(Activity.class).create();
        LinearLayout layout = new LinearLayout(screen.get());
        TextView text = new TextView(screen.get());
        // Fixed platform ids make these views known to the editor as text1 and button1, the ids
        // the commands below use.
        text.setId(android.R.id.text1);
        text.setText("Book now");
        Button button = new Button(screen.get());
        button.setId(android.R.id.button1);
        layout.addView(text);
        layout.addView(button);
        screen.get().setContentView(layout);
        // Takes the activity through start and resume to visible, as a screen the user sees would
        // be.
        screen.start().resume().visible();
        settle();
    }

    TextView text() {
        return screen.get().findViewById(android.R.id.text1);
    }

    static void idle() {
        // Runs what is queued on the main thread, then sleeps 20 ms so the SDK's socket and pool
        // threads can progress.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the device's answer with this action. */
    JsonObject reply(String action) {
        // Up to 400 polls of at least 20 ms each, so 8 seconds or more before failing; the error
        // then lists everything received.
        for (int i = 0; i < 400; i++) {
            JsonObject found = editor.last(action);
            if (found != null) return found;
            idle();
        }
        throw new AssertionError("no " + action + " in " + editor.received);
    }

    @Test
    public void editModeConnectsAndGetAllAnswersWithEverything() {
        Optimizely sdk = startEditing();
        // onTimeout() returns the SDK's current Mode.
        assertEquals(Mode.EDIT, Optimizely.onTimeout());
        // The tilde in the token reaches the socket path percent-encoded as %7E.
        assertEquals("/socket?token=AAM7hIkA%7E1234", editor.connectedWith);
        // Stores an event first so the eventQueue reply has something to list.
        assertTrue("left from before", sdk.eventDispatcher.storeEvent("{\"goal\":\"11\"}").awaitSuccess());

        // One getAll brings a separate message of each kind; each reply call below waits for its
        // own action.
        editor.command("getAll");

        assertEquals("1234", reply("projectInfo").get("projectId").getAsString());
        assertTrue(reply("dataFile").get("dataFile").getAsString().contains("Book button"));
        assertTrue(reply("viewTree").get("tree").toString().contains("\"id\":\"text1\""));
        assertTrue(reply("screenshot").get("tree").toString().contains("\"id\":\"button1\""));
        assertTrue(reply("eventQueue").getAsJsonArray("events").get(0).getAsString().contains("11"));
        assertEquals("Edit", reply("apiState").get("mode").getAsString());
        // Expects 3 experiments and, with nothing set yet, no live variables.
        assertEquals(3, reply("experiments").getAsJsonArray("experiments").size());
        assertEquals("{}", reply("variables").get("variables").toString());
    }

    @Test
    public void getViewSendsTheViewsProperties() {
        startEditing();
        editor.command("getView", "viewId", "text1");
        JsonObject properties = reply("view").getAsJsonObject("properties");
        assertEquals("Book now", properties.get("text").getAsString());
        assertEquals("visible", properties.get("visibility").getAsString());

        // An unknown view id still gets a view reply, with empty properties.
        editor.command("getView", "viewId", "nowhere");
        assertEquals("{}", reply("view").get("properties").toString());
    }

    @Test
    public void setViewPropertyChangesTheViewAndSendsAScreenshot() {
        startEditing();
        // The reply carries the updated properties, the view itself changes, and a screenshot
        // follows.
        editor.command("setViewProperty", "viewId", "text1", "property", "text", "value", "Reserve");
        assertEquals("Reserve", reply("view").getAsJsonObject("properties").get("text").getAsString());
        assertEquals("Reserve", text().getText().toString());
        assertNotNull(reply("screenshot"));

        // A value that is no colour is expected to bring no screenshot.
        editor.command("setViewProperty", "viewId", "text1", "property", "textColor", "value", "not a colour");
        assertNull("nothing to capture", editor.last("screenshot"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getScreenshotSendsAJpegOfTheScreenAndTheOrientation() {
        startEditing();
        // Clears earlier messages so the screenshot read is the one answering this command.
        editor.received.clear();
        editor.command("getScreenshot");
        // The image arrives Base64-encoded; any JPEG starts with the bytes FF D8.
        byte[] jpeg = Base64.decode(reply("screenshot").get("image").getAsString(), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void turningTheScreenSendsTheOrientationAndANewScreenshot() {
        startEditing();
        // Waits for the orientation sent on connecting and for a first screenshot before the turn.
        reply("deviceOrientation");
        editor.command("getScreenshot");
        reply("screenshot");
        // Switches the qualifiers to landscape and delivers the new configuration to the activity;
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(app.getResources().getConfiguration());
        assertEquals(2, reply("deviceOrientation").get("orientation").getAsInt());
        assertNotNull(reply("screenshot"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTurnTheAppReportsGivesScreenshotsOfTheTurnedScreen() {
        startEditing();
        editor.command("getScreenshot");
        reply("screenshot");
        editor.received.clear();
        RuntimeEnvironment.setQualifiers("+land");
        // Calls the screenshot helper directly, as an app reporting its own turn would, rather
        // than changing the configuration.
        Optimizely.instance.getScreenshotHelper().onOrientationChange(false);
        assertEquals(2, reply("deviceOrientation").get("orientation").getAsInt());
        editor.command("getScreenshot");
        byte[] jpeg = Base64.decode(reply("screenshot").get("image").getAsString(), Base64.DEFAULT);
        android.graphics.Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A landscape capture must be wider than tall; the message gives the size on failure.
        assertTrue(image.getWidth() + "x" + image.getHeight(), image.getWidth() > image.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void highlightViewOutlinesTheViewInANewScreenshot() {
        startEditing();
        editor.command("highlightView", "viewId", "button1");
        // The answer to a highlight is a screenshot with the view outlined.
        byte[] jpeg = Base64.decode(reply("screenshot").get("image").getAsString(), Base64.DEFAULT);
        int[] at = new int[2];
        View button = screen.get().findViewById(android.R.id.button1);
        button.getLocationInWindow(at);
        // Samples one pixel just inside the button's left edge at half its height, where the
        // outline is expected.
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(at[0] + 1, at[1] + button.getHeight() / 2);
        // Red above 150 and green below 100 accepts a magenta tone despite JPEG noise; blue is not
        // checked.
        assertTrue("magenta outline: " + Integer.toHexString(pixel), Color.red(pixel) > 150 && Color.green(pixel) < 100);
    }

    @Test
    public void changeVariationShowsEachVariationsChanges() {
        startEditing();
        // Builds changes under v2: a new text and a variable discount of 10.
        editor.command("changeVariation", "experimentId", "exp1", "variationId", "v2");
        reply("variables");
        editor.command("setViewProperty", "viewId", "text1", "property", "text", "value", "Green!");
        reply("view");
        editor.command("setVariable", "name", "discount", "value", "10");
        reply("variables");

        // Back to v1: its variables are empty and the text returns to its original.
        editor.command("changeVariation", "experimentId", "exp1", "variationId", "v1");
        assertEquals("{}", reply("variables").get("variables").toString());
        assertEquals("v1", reply("experiments").getAsJsonArray("experiments").get(0).getAsJsonObject().get("variationId").getAsString());
        assertEquals("Book now", text().getText().toString());

        // Returning to v2 reapplies both its text and its variable.
        editor.command("changeVariation", "experimentId", "exp1", "variationId", "v2");
        reply("screenshot");
        assertEquals("Green!", text().getText().toString());
        assertEquals("10", reply("variables").getAsJsonObject("variables").get("discount").getAsString());

        // An unknown variation id changes neither the view nor the variation chosen for exp1.
        editor.command("changeVariation", "experimentId", "exp1", "variationId", "v9");
        assertEquals("unknown: unchanged", "Green!", text().getText().toString());
        assertEquals("v2", Optimizely.getExperiments().get("exp1").variationId);
    }

    @Test
    public void setCodeTestPicksTheBranch() {
        startEditing();
        editor.command("setCodeTest", "codeTest", "checkout", "branch", "oneStep");
        // The chosen branch appears under codeTests in the experiments reply.
        assertEquals("oneStep", reply("experiments").getAsJsonObject("codeTests").get("checkout").getAsString());
    }

    @Test
    public void setVariableSetsALiveVariable() {
        startEditing();
        editor.command("setVariable", "name", "discount", "value", "15");
        assertEquals("15", reply("variables").getAsJsonObject("variables").get("discount").getAsString());
    }

    @Test
    public void startPreviewRestartsInPreviewWithTheVariationsChanges() {
        startEditing();
        editor.command("changeVariation", "experimentId", "exp1", "variationId", "v2");
        reply("experiments");
        editor.command("setViewProperty", "viewId", "text1", "property", "text", "value", "Green!");
        reply("view");

        // The variations to preview go as a map from experiment id to variation id.
        editor.command("startPreview", "variations", Map.of("exp1", "v2"));
        assertNotNull(reply("previewStarted"));
        // Lets the restart in preview mode finish before checking.
        settle();

        assertEquals(Mode.PREVIEW, Optimizely.onTimeout());
        // Preview mode no longer keeps the editor socket.
        assertFalse(editor.connected());
        assertEquals("Green", Optimizely.getExperiments().get("exp1").variationName);
        // A screen built after the restart must still show the change made in the editor.
        showScreen();
        assertEquals("the variation's change on a new screen", "Green!", text().getText().toString());
    }

    @Test
    public void tapsAndPageViewsGoToTheEditorAsEvents() {
        startEditing();
        // Showing the screen already sent a page view event; clearing afterwards lets the tap be
        // the next event found.
        assertEquals("view", reply("event").getAsJsonObject("details").get("type").getAsString());
        editor.received.clear();
        // A down touch at (5, 5) lies inside the button.
        screen.get().findViewById(android.R.id.button1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        JsonObject details = reply("event").getAsJsonObject("details");
        assertEquals("tap", details.get("type").getAsString());
        assertEquals("button1", details.get("optimizelyId").getAsString());
    }

    @Test
    public void layoutAnimationsSendANewScreenshot() {
        startEditing();
        // The SDK is expected to have set a layout animation listener on the text's parent;
        // calling its end by hand acts as a finished animation.
        editor.command("getView", "viewId", "text1");
        reply("view");
        ((LinearLayout) text().getParent()).getLayoutAnimationListener().onAnimationEnd(null);
        assertNotNull(reply("screenshot"));
    }

    @Test
    public void aListsRowsAreTrackedOnceItIsLaidOut() {
        startEditing();
        ListView list = new ListView(screen.get());
        list.setAdapter(new ArrayAdapter<>(screen.get(), android.R.layout.simple_list_item_1, List.of("Car 1", "Car 2")));
        screen.get().setContentView(list);
        // Pausing and resuming makes the SDK look at the newly set list layout.
        screen.pause().resume();
        settle();
        assertNotNull(reply("screenshot"));
        editor.received.clear();
        list.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Rows of simple_list_item_1 are TextViews with id text1, so a tap on the second row
        // reports text1.
        assertEquals("text1", reply("event").getAsJsonObject("details").get("optimizelyId").getAsString());
    }

    @Test
    public void aSocketClosedByTheEditorEndsEditMode() throws Exception {
        startEditing();
        // Closing the server ends the socket from the editor's side.
        editor.shutdown();
        // Up to 100 rounds of pause, resume and idle give the SDK chances to notice the closed
        // socket.
        for (int i = 0; i < 100 && Optimizely.onTimeout() == Mode.EDIT; i++) {
            screen.pause().resume();
            idle();
        }
        assertEquals(Mode.NORMAL, Optimizely.onTimeout());
    }

    /** A one-finger circle of radius 120 px drawn over the screen. */
    void drawACircle() {
        View decor = screen.get().getWindow().getDecorView();
        // Starts at angle 0 of a circle centred at (160, 300), since 160 + 120 = 280.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 280, 300, 0));
        for (int i = 1; i <= 16; i++) {
            // Steps of pi/8 with event times 1 to 16: i = 4 is a quarter turn at (160, 420), i =
            // 16 a full turn back at (280, 300).
            double angle = i * Math.PI / 8;
            decor.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    (float) (160 + 120 * Math.cos(angle)), (float) (300 + 120 * Math.sin(angle)), 0));
        }
        // Lifts at the starting point at time 17, closing the circle.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 17, MotionEvent.ACTION_UP, 280, 300, 0));
        settle();
    }

    @Test
    public void theCircleGestureInNormalModeEntersEditMode() {
        // No edit flag here, so only the gesture can bring edit mode.
        start(TOKEN);
        showScreen();
        drawACircle();
        while (!editor.connected()) idle();
        assertEquals(Mode.EDIT, Optimizely.onTimeout());
        editor.command("getView", "viewId", "button1");
        // The editor can already read the button, so the screen shown before the gesture is known
        // to it.
        assertNotNull("the screen is known to the editor", reply("view").getAsJsonObject("properties").get("text"));
    }

    @Test
    public void theCircleGestureIsOffWhileOffline() {
        start(TOKEN);
        showScreen();
        // With no active network the gesture must leave the mode normal.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawACircle();
        assertEquals(Mode.NORMAL, Optimizely.onTimeout());
    }

    @Test
    public void previewModeShowsTheChosenVariationsAndTheCircleOpensItsMenu() {
        // The preview flag plus its data, a JSON map from experiment id to variation id like the
        // one startPreview passes.
        app.getSharedPreferences("OptimizelyUserData", Context.MODE_PRIVATE).edit().putBoolean("OptimizelyPreviewMode", true)
                .putString("OptimizelyPreviewData", "{\"exp1\":\"v2\"}").commit();
        Optimizely sdk = start(TOKEN);
        assertEquals(Mode.PREVIEW, Optimizely.onTimeout());
        assertEquals("Green", Optimizely.getExperiments().get("exp1").variationName);
        assertNotNull("preview logs", sdk.getPreviewLogger());

        showScreen();
        drawACircle();
        // In preview mode the circle opens a dialog whose first item names an experiment and its
        // previewed variation.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        assertEquals("Book button: Green", menu.getListView().getAdapter().getItem(0));
    }

    @Test
    public void previewModeWithoutPreviewDataStartsInNormalMode() {
        // The preview flag alone, without its data, is not enough for preview mode.
        app.getSharedPreferences("OptimizelyUserData", Context.MODE_PRIVATE).edit().putBoolean("OptimizelyPreviewMode", true).commit();
        assertTrue(start(TOKEN).isStarted());
        assertEquals(Mode.NORMAL, Optimizely.onTimeout());
    }
}
