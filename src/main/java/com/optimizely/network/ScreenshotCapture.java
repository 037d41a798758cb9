/*
 * Supports edit mode by reporting device orientation to the editor and keeping a display-sized
 * bitmap and canvas for screenshots. It also encodes bitmaps as Base64 JPEG and describes a view
 * tree as JSON with ids and scaled frames. scheduleCapture pushes captureTime 500 ms ahead and
 * starts a ScreenshotTask on the shared executor only when none is held in captureTask. getCanvas
 * rebuilds the bitmap on orientation change and then forces an orientation message. The bitmap,
 * canvas and byte buffer are reused across calls.
 */
package com.optimizely.network;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.optimizely.Mode;
import com.optimizely.Optimizely;
import com.optimizely.utils.ThreadPools;
import com.optimizely.events.ViewUtils;
import com.optimizely.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ScreenshotCapture {

    final Optimizely optimizely;

    /**
     * The orientation last sent to the editor. Starting as undefined makes the first orientation
     * read differ, so the first one is sent.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * The orientation the bitmap was made for, kept apart from lastOrientation, which a reported
     * change moves on before the next capture.
     */
    private int canvasOrientation = Configuration.ORIENTATION_UNDEFINED;
    volatile Bitmap screenshot;
    private volatile Canvas canvas;

    /**
     * Created lazily by encodeBitmap and reused afterwards; reset zeroes only the count, so the
     * backing array can be longer than the valid data.
     */
    private ExposedByteBuffer buffer;

    private final boolean enabled = true;

    /**
     * Wall-clock milliseconds, moved to 500 ms past the latest scheduleCapture call, even when an
     * existing task is reused.
     */
    long captureTime;
    AsyncTask<Void, Void, Void> captureTask;

    public ScreenshotCapture(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void onOrientationChange(boolean force) {
        if (Optimizely.onTimeout() == Mode.EDIT) {
            // in edit mode, we send a message when the orientation changes.

            int orientation = optimizely.getContext().getResources().getConfiguration().orientation;
            // force resends even when the orientation is unchanged; getCanvas uses it after
            // rebuilding the bitmap.
            if (orientation != lastOrientation || force) {
                Map<String, Object> deviceOrientation = new HashMap<>();
                deviceOrientation.put("action", "deviceOrientation");
                deviceOrientation.put("orientation", orientation);
                optimizely.sendMessage(deviceOrientation);
                lastOrientation = orientation;
            }
        }
    }

    Canvas getCanvas() {
        final int orientation = optimizely.getContext().getResources().getConfiguration().orientation;
        // Rebuild when no canvas exists yet, including after an earlier failed allocation, or when
        // the orientation differs from the one the current bitmap was sized for.
        if (canvas == null || orientation != canvasOrientation) {
            canvasOrientation = orientation;
            final Rect display = StringUtils.getDisplayRect(optimizely.getContext());
            final float scale = StringUtils.getDisplayScale(optimizely.getContext());
            // Each pixel dimension is the display size times the scale, rounded by adding 0.5
            // before truncating. For example, width 411 at scale 2.625 gives 1078.875 + 0.5,
            // truncated to 1079.
            screenshot = createBitmap((int) (display.width() * scale + 0.5f), (int) (display.height() * scale + 0.5f));
            if (screenshot != null) {
                canvas = new Canvas(screenshot);
                // The canvas is scaled by the same factor, so views drawn in unscaled coordinates
                // fill the enlarged bitmap.
                canvas.scale(scale, scale);
            } else {
                // No canvas until a later capture allocates one.
                canvas = null;
                optimizely.log(true, "screenShot", "Out of memory! Could not allocatememory for screenshot.");
            }
            onOrientationChange(true);
        }
        return canvas;
    }

    private Bitmap createBitmap(int width, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Non-positive sizes are raised to 1 because Bitmap.createBitmap rejects zero
            // dimensions. On API 17 and later, the display metrics set the bitmap's density.
            return Bitmap.createBitmap(optimizely.getContext().getResources().getDisplayMetrics(), width > 0 ? width : 1, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
        } else {
            return Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
        }
    }

    public AsyncTask<Void, Void, Void> scheduleCapture() {
        // Captures run only when enabled, view crawling is on and edit mode is active; otherwise
        // null is returned and no task is created.
        if (enabled && optimizely.isCrawlViewsEnabled() && optimizely.isEditMode()) {
            captureTime = System.currentTimeMillis() + 500;
            // A task already held in captureTask is returned instead of starting a second one;
            // only captureTime is updated.
            if (captureTask != null) {
                return captureTask;
            } else {
                captureTask = new ScreenshotTask(this);
                captureTask.executeOnExecutor(ThreadPools.getExecutor());
                return captureTask;
            }
        } else {
            return null;
        }
    }

    String encodeBitmap(Bitmap bitmap) {
        if (buffer == null) {
            buffer = new ExposedByteBuffer();
        } else {
            buffer.reset();
        }
        // Encodes at JPEG quality 70. Only the first getCount bytes of the reused array are valid,
        // so that length is passed explicitly to the Base64 encoder.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, buffer);

        return Base64.encodeToString(buffer.getBuffer(), 0, buffer.getCount(), Base64.NO_WRAP);
    }

    public JsonObject captureView(View view) {
        // Null or invisible views yield an empty object, and a parent still adds that empty object
        // to its children array.
        if (view == null || !ViewUtils.isVisible(view, optimizely)){
            return new JsonObject();
        }

        JsonArray children = new JsonArray();
        // Children are captured depth-first by recursion, in child index order, before the
        // parent's own id and frame are added.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                children.add(captureView(parent.getChildAt(i)));
            }
        }

        JsonObject result = new JsonObject();
        String optimizelyId = optimizely.getEditorState().getViewId(view);
        if (optimizelyId != null) {
            result.addProperty("id", optimizelyId);
        }
        result.add("children", children);

        // capture frame
        Rect bounds = ViewUtils.getBounds(view, true, optimizely);

        float scale = StringUtils.getDisplayScale(optimizely.getContext());
        JsonObject frame = new JsonObject();
        frame.addProperty("left", (int) (bounds.left * scale));
        frame.addProperty("top", (int) (bounds.top * scale));
        frame.addProperty("width", (int) (bounds.width() * scale));
        frame.addProperty("height", (int) (bounds.height() * scale));
        result.add("frame", frame);
        return result;
    }
}
