package com.cysanix.Tmap;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Something TMapView draws above the tiles, in the order of its z-index. */
public interface TMapLayer {
	void setMapView(TMapView mapView);

	/** True when the layer is drawn without the map's rotation. */
	boolean isRotationFixed();

	void draw(Canvas canvas, RectF bounds, boolean shadow);
}
