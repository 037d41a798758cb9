// Stand-in for the android-wheel widget (not served): a plain vertical wheel that shows the current
// item between its neighbours; a vertical drag or a tap above/below the centre turns it, and each
// change of the current item reaches the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Exactly three rows show, and a drag moves by whole rows only when the finger lifts. The library
 * shows five rows by default, scrolls with animation and flings, and offers a cyclic mode.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int foregroundResource;
    private boolean drawShadows = true;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        invalidateWheel(true);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Moves to the item; out-of-range indexes are ignored, a change notifies the listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0
                || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidateWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Builds the item views again. */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : null;
            if (item == null) {
                item = new View(getContext());
            }
            if (i == currentItem && foregroundResource != 0) {
                item.setBackgroundResource(foregroundResource);
            } else if (i != currentItem && drawShadows) {
                // Shadows here are half-transparent neighbour rows, not the library's gradients
                // over the top and bottom edges.
                item.setAlpha(0.5f);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setWheelForeground(int resource) {
        foregroundResource = resource;
        invalidateWheel(false);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidateWheel(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float itemHeight = Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
            int steps = Math.round((downY - event.getY()) / itemHeight);
            if (steps == 0) {
                // A tap in the top or bottom row turns the wheel one step here, whereas the
                // library's tap only reports a click to its click listeners.
                steps = event.getY() < itemHeight ? -1 : event.getY() > getHeight() - itemHeight ? 1 : 0;
            }
            if (viewAdapter != null && steps != 0) {
                int last = viewAdapter.getItemsCount() - 1;
                setCurrentItem(Math.max(0, Math.min(last, currentItem + steps)));
            }
        }
        return true;
    }
}
