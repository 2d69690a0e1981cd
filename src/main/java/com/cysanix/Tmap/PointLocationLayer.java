package com.cysanix.Tmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** The user's location: its icon centred on the point and, when shown, a sight cone above it. */
public class PointLocationLayer implements TMapLayer {
	public boolean iconVisible;
	public boolean sightVisible;
	private Bitmap icon;
	private TMapView mapView;
	private final Paint sightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointLocationLayer() {
		sightPaint.setColor(0x403F7FFF);
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	@Override
	public void setMapView(TMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean isRotationFixed() {
		return false;
	}

	@Override
	public void draw(Canvas canvas, RectF bounds, boolean shadow) {
		TMapPoint location = mapView.getLocationPoint();
		int x = mapView.toScreenX(location.getLongitude(), location.getLatitude());
		int y = mapView.toScreenY(location.getLongitude(), location.getLatitude());
		if (sightVisible) {
			float r = 60 * mapView.density;
			canvas.drawArc(new RectF(x - r, y - r, x + r, y + r), -120, 60, true, sightPaint);
		}
		if (iconVisible && icon != null) {
			canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
		}
	}
}
