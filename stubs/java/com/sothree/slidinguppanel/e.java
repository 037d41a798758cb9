// Stand-in for SlidingUpPanelLayout's PanelSlideListener under the obfuscated name the app implements.
package com.sothree.slidinguppanel;

import android.view.View;

public interface e {
    /** onPanelSlide(panel, slideOffset) */
    void a(View panel, float slideOffset);

    /** onPanelCollapsed */
    void b(View panel);

    /** onPanelExpanded */
    void c(View panel);

    /** onPanelAnchored */
    void d(View panel);

    /** onPanelHidden */
    void e(View panel);
}
