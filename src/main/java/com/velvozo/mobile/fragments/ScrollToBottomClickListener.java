/*
 * Jumps the details scroll view to its end, then calls update on stickyHelper so it runs against
 * the new scroll position.
 */
package com.velvozo.mobile.fragments;

import android.view.View;
import android.widget.ScrollView;

class ScrollToBottomClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    ScrollToBottomClickListener(CarDetailsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        fragment.stickyHelper.update();
    }
}
