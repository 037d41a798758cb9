/*
 * Reports height changes of this layout, read as the soft keyboard opening or closing, to a
 * KeyboardChangeListener. onMeasure compares the proposed height with the current one before the
 * normal measure runs.
 */
package com.velvozo.mobile.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardAwareRelativeLayout extends RelativeLayout {
    private KeyboardChangeListener keyboardListener;

    public KeyboardAwareRelativeLayout(Context context)                                  {
        super(context);
    }

    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs)              {
        super(context, attrs);
    }

    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(keyboardListener != null) {
            final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
            // getHeight still holds the last laid-out height here, because super.onMeasure has not
            // run yet.
            final int actualHeight = getHeight();
            // A smaller proposed height passes true, e.g. 1800 px now and 1100 px proposed. Any
            // height change counts, including the first measure, where the current height is 0 and
            // false is passed.
            if (actualHeight != proposedHeight) {
                // Keyboard was probably shown or hidden
                keyboardListener.onKeyboardChanged(this, (actualHeight > proposedHeight));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        keyboardListener = listener;
    }
        
}
