package com.optimizely.resource;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.optimizely.Optimizely;

import java.util.Arrays;

/**
 * Reads and changes the view properties the editor edits: text and textColor (text views),
 * backgroundColor, visibility ("visible", "invisible", "gone") and alpha. Values are strings, as the
 * editor sends them; what read gives, apply takes back.
 */
public class ResourceHelper {
    public static final String[] PROPERTIES = {"text", "textColor", "backgroundColor", "visibility", "alpha"};
    private static final String[] VISIBILITY = {"visible", "invisible", "gone"};

    final Optimizely optimizely;
    final ResourceLoader loader;

    public ResourceHelper(Optimizely optimizely, ResourceLoader loader) {
        this.optimizely = optimizely;
        this.loader = loader;
    }

    /** The property's value, or null when the view has none. */
    public String read(View view, String property) {
        if (property.equals("text") && view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (property.equals("textColor") && view instanceof TextView) {
            return String.format("#%08X", ((TextView) view).getCurrentTextColor());
        } else if (property.equals("backgroundColor") && view.getBackground() instanceof ColorDrawable) {
            return String.format("#%08X", ((ColorDrawable) view.getBackground()).getColor());
        } else if (property.equals("visibility")) {
            return VISIBILITY[view.getVisibility() / 4];
        } else if (property.equals("alpha")) {
            return Float.toString(view.getAlpha());
        }
        return null;
    }

    /** Sets the property; false for a property the view does not have or a value it can't take. */
    public boolean apply(View view, String property, String value) {
        try {
            if (property.equals("text") && view instanceof TextView) {
                ((TextView) view).setText(value == null ? "" : loader.text(value));
            } else if (property.equals("textColor") && view instanceof TextView) {
                ((TextView) view).setTextColor(loader.color(value));
            } else if (property.equals("backgroundColor")) {
                view.setBackgroundColor(value == null ? 0 : loader.color(value));
            } else if (property.equals("visibility") && Arrays.asList(VISIBILITY).contains(value)) {
                view.setVisibility(Arrays.asList(VISIBILITY).indexOf(value) * 4);
            } else if (property.equals("alpha")) {
                view.setAlpha(Float.parseFloat(value));
            } else {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            optimizely.log(true, "OptimizelyResourceHelper", "Cannot set %s to %s: %s", property, value, e.toString());
            return false;
        }
    }
}
