// Stand-in for the sliding-up panel library: the served 3.x aar lacks the members the app calls
// (hidePanel(), showPanel()). Plain layout: the first child fills the view, the second is a panel
// that shows panelHeight pixels when collapsed, and a vertical drag on it moves it between
// collapsed, anchored and expanded; each state change reaches the PanelSlideListener. No animation.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * State changes happen at once here. hidePanel, showPanel and a drag's release jump straight to
 * the end state, and onPanelSlide reaches the listener only while a finger drags. The library
 * animates these moves and reports each step of them.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    private static final float HIDDEN = -1f;

    private int panelHeight;
    private float anchorPoint = 1f;
    private int paralaxOffset;
    private PanelSlideListener listener;
    /** 0 collapsed, anchorPoint anchored, 1 expanded, HIDDEN hidden */
    private float slideOffset;
    private final int touchSlop;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setParalaxOffset(int offset) {
        paralaxOffset = offset;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /** Takes the panel out of view. */
    public void hidePanel() {
        settle(HIDDEN);
    }

    /** A hidden panel comes back collapsed. */
    public void showPanel() {
        if (slideOffset == HIDDEN) {
            settle(0f);
        }
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = panel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private void settle(float offset) {
        boolean changed = offset != slideOffset;
        slideOffset = offset;
        requestLayout();
        View panel = panel();
        if (!changed || listener == null || panel == null) {
            return;
        }
        if (offset == HIDDEN) {
            listener.onPanelHidden(panel);
        } else if (offset == 0f) {
            listener.onPanelCollapsed(panel);
        } else if (offset == 1f) {
            listener.onPanelExpanded(panel);
        } else {
            listener.onPanelAnchored(panel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any number of children is accepted here, with the second one, if present, taken as the
        // panel. The library's layout throws IllegalStateException unless it has exactly two
        // children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 ? height - (panelHeight > 0 && slideOffset != HIDDEN ? panelHeight : 0) : height;
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        float visible = slideOffset == HIDDEN ? 0f : slideOffset;
        View main = getChildAt(0);
        if (main != null) {
            int shift = (int) (paralaxOffset * visible);
            main.layout(0, -shift, r - l, main.getMeasuredHeight() - shift);
        }
        View panel = panel();
        if (panel != null) {
            int top = slideOffset == HIDDEN ? height : height - panelHeight - (int) (visible * slideRange());
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    private boolean overPanel(float y) {
        View panel = panel();
        return panel != null && slideOffset != HIDDEN && panelHeight > 0 && y >= panel.getTop()
                && (slideOffset < 1f || y <= panel.getTop() + panelHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downOffset = slideOffset;
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && overPanel(downY)
                && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int range = slideRange();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = slideOffset;
                return overPanel(downY);
            case MotionEvent.ACTION_MOVE:
                if (range > 0 && (dragging || overPanel(downY))) {
                    dragging = true;
                    float offset = Math.max(0f, Math.min(1f, downOffset + (downY - event.getY()) / range));
                    slideOffset = offset;
                    requestLayout();
                    if (listener != null) {
                        listener.onPanelSlide(panel(), offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The release target here comes from the drag's direction alone, whereas the
                    // library's release also weighs the fling velocity.
                    boolean up = slideOffset > downOffset;
                    float target;
                    if (up) {
                        target = downOffset < anchorPoint && anchorPoint < 1f ? anchorPoint : 1f;
                    } else {
                        target = downOffset > anchorPoint && anchorPoint < 1f ? anchorPoint : 0f;
                    }
                    slideOffset = downOffset;
                    settle(target);
                }
                return true;
            default:
                return true;
        }
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }
}
