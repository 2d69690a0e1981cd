/*
 * Empty FrameLayout subclass that MarkerOverlay measures and draws as a marker's callout balloon.
 */
package com.quaneria.companyuser.skp;

import android.widget.FrameLayout;

public class BalloonOverlayView extends FrameLayout {

    protected BalloonOverlayView() {
        super(null);
    }
}
