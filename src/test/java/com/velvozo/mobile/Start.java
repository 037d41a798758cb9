package com.velvozo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.network.CustomHttpStack;
import com.velvozo.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): Robolectric is the host. Starts the backend stand-in, points the app at it,
 * creates the app as Android would (the Application, then MainActivity through resume), lets the
 * main looper settle, prints the texts of the first screen and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Robolectric's clock starts in 1970; the device's clock shows today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        StandInServer server = new StandInServer().start();
        CustomHttpStack.setUrlTransformer(url -> url.replaceFirst("^https?://[^/]+", server.base()));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // First waits for the login. The never-true condition then spends the whole budget, 3
            // s of wall time, letting the first screen load what it asks for.
            settle(() -> UserSession.getInstance().isLoggedIn());
            settle(() -> false);

            View root = activity.getWindow().getDecorView();
            System.out.println("Title: " + activity.getActionBar().getTitle());
            printTexts(root);

            // 360 by 640 px matches the configured w360dp-h640dp at mdpi, where 1 dp is 1 px.
            root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 360, 640);
            Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The screenshot.dir property overrides the default folder.
            File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
            dir.mkdirs();
            File out = new File(dir, "start.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper frame by frame (drawing, posted work, answers from the stand-in) until
     * the condition holds, at most 3 seconds, and lets at most 2 seconds pass on the device clock.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        long deviceEnd = SystemClock.uptimeMillis() + 2000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moves the device clock 16 ms per step, one frame, until 2 s have passed on it. That
            // is at most 125 steps. After that, only work that is already due runs.
            if (SystemClock.uptimeMillis() < deviceEnd) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
