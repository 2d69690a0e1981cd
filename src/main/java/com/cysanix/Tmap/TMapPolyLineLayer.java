package com.cysanix.Tmap;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Layer slot for poly-lines; the library offers no call that adds one, so it draws nothing. */
public class TMapPolyLineLayer implements TMapLayer {
	@Override
	public void setMapView(TMapView mapView) {
	}

	@Override
	public boolean isRotationFixed() {
		return false;
	}

	@Override
	public void draw(Canvas canvas, RectF bounds, boolean shadow) {
	}
}
