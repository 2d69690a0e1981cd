/*
 * A base overlay that does nothing: taps return false, recycle is empty, and draw calls
 * drawInternal, which returns false.
 */
package com.cysanix.Tmap;

import android.graphics.Canvas;
import android.graphics.PointF;

public class TMapOverlay {
	private boolean drawInternal(Canvas canvas, TMapView mapView, boolean shadow,
			long when) {
		return false;
	}

	public void draw(Canvas canvas, TMapView mapView, boolean shadow) {
		drawInternal(canvas, mapView, false, -1);
	}

	public boolean onTap(PointF p, TMapView map) {
		return false;
	}

	public void recycle() {
	}
}
