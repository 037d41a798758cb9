/*
 * Every constructor runs init, which hides the layout and inflates loading_overlay into it. show
 * makes the layout visible and starts the indicator's frame animation, while hide only changes
 * visibility.
 */
package com.velvozo.mobile.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvozo.mobile.R;

/**
 * Provides an overlay view for blocking interaction and showing loading indicator.
 */
public class LoadingLinearLayout extends LinearLayout {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LoadingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingLinearLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Declared without an initializer, so the value init assigns during construction is not reset
     * afterwards.
     */
    private ImageView indicator;

    private void init() {
        setVisibility(View.GONE);
        inflate(getContext(), R.layout.loading_overlay, this);
        indicator = (ImageView) findViewById(R.id.loadingIndicator);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Null when the inflated layout has no loadingIndicator view; otherwise its background
        // must be an AnimationDrawable, or the cast throws.
        if (indicator != null) {
            ((AnimationDrawable) indicator.getBackground()).start();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * INVISIBLE also counts as not showing; only VISIBLE returns true.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
