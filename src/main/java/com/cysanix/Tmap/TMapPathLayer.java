package com.cysanix.Tmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Layer slot for route paths; the library offers no call that adds one, so it draws nothing. When
 * not rotatable it is drawn without the map's rotation.
 */
public class TMapPathLayer implements TMapLayer {
	private boolean rotatable = true;

	public TMapPathLayer(Context context) {
	}

	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	@Override
	public void setMapView(TMapView mapView) {
	}

	@Override
	public boolean isRotationFixed() {
		return !rotatable;
	}

	@Override
	public void draw(Canvas canvas, RectF bounds, boolean shadow) {
	}
}
