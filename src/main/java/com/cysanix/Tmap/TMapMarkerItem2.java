package com.cysanix.Tmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A marker of TMapView's bulk map (putMarkerItem): drawn above the layers, with a callout flag that
 * a tap on the icon toggles in subclasses.
 */
public class TMapMarkerItem2 extends TMapOverlay {
	private String id = "";
	private TMapPoint point = new TMapPoint(0, 0);
	private Bitmap icon;
	private float positionX = 0.5f;
	private float positionY = 1.0f;
	private boolean calloutVisible;
	private Rect calloutRect;

	public String getID() { return id; }
	public void setID(String id) { this.id = id; }
	public TMapPoint getTMapPoint() { return point; }
	public void setTMapPoint(TMapPoint point) { this.point = point; }
	public Bitmap getIcon() { return icon; }
	public float getPositionX() { return positionX; }
	public float getPositionY() { return positionY; }
	public boolean getCalloutVisible() { return calloutVisible; }
	public void setCalloutVisible(boolean visible) { calloutVisible = visible; }
	public Rect getCalloutRect() { return calloutRect; }
	public void setCalloutRect(Rect rect) { calloutRect = rect; }

	/** Draws the icon with its anchor (a zero offset means the icon centre) on the point. */
	@Override
	public void draw(Canvas canvas, TMapView mapView, boolean showCallout) {
		if (icon == null) {
			return;
		}
		int x = (int) (positionX * icon.getWidth());
		int y = (int) (positionY * icon.getHeight());
		if (x == 0) x = icon.getWidth() / 2;
		if (y == 0) y = icon.getHeight() / 2;
		canvas.save();
		canvas.rotate(-mapView.getRotate(), mapView.getCenterPointX(), mapView.getCenterPointY());
		canvas.drawBitmap(icon, mapView.getMarkerScreenX(point.getLatitude(), point.getLongitude()) - x,
				mapView.getMarkerScreenY(point.getLatitude(), point.getLongitude()) - y, null);
		canvas.restore();
	}
}
