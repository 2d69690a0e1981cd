/*
 * Draws point-of-interest items whose coordinates are stored as strings, and lists the POIs near a
 * tap point. setMapView must run before draw or findPoisAt, since it stores the map view and the
 * display metrics used for the tap radius. Each icon is drawn with its bottom centre on the
 * projected point; geo-based mode also rotates it with the map. Coordinates are parsed again on
 * every draw and every hit test.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;

public class TMapPOILayer implements TMapLayer {
	private TMapView mapView = null;
	public ArrayList<TMapPOIItem> poiItems = new ArrayList<TMapPOIItem>();
	private DisplayMetrics displayMetrics = null;
	private boolean geoBased = true;
	/**
	 * findPoisAt returns this same list each time and clears it on the next call.
	 */
	private ArrayList<TMapPOIItem> nearbyResults = new ArrayList<TMapPOIItem>();

	@Override
	public void setMapView(TMapView attachedMap) {
		this.mapView = attachedMap;

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) attachedMap.getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	@Override
	public void draw(Canvas canvas, RectF viewport, boolean overlayMode) {
		for (int index = 0; index < poiItems.size(); index++) {
			Bitmap icon = poiItems.get(index).getIcon();
			if (icon == null)
				icon = mapView.getDefaultIcon();

			try {
				if (geoBased) {
					int screenX = mapView.getMarkerScreenX(Double.parseDouble(poiItems.get(index).latitude), Double.parseDouble(poiItems.get(index).longitude));
					int screenY = mapView.getMarkerScreenY(Double.parseDouble(poiItems.get(index).latitude), Double.parseDouble(poiItems.get(index).longitude));
					canvas.save();
					canvas.rotate(-mapView.getRotateData(), mapView.getCenterPointX(), mapView.getCenterPointY());
					// Shifting by half the width and the full height puts the icon's bottom centre
					// on the point.
					canvas.translate(screenX - icon.getWidth() / 2, screenY - icon.getHeight());
					canvas.drawBitmap(icon, 0.0f, 0.0f, null);
					canvas.restore();
				} else {
					int screenX = mapView.toScreenX(Double.parseDouble(poiItems.get(index).longitude), Double.parseDouble(poiItems.get(index).latitude));
					int screenY = mapView.toScreenY(Double.parseDouble(poiItems.get(index).longitude), Double.parseDouble(poiItems.get(index).latitude));
					canvas.drawBitmap(icon, screenX - icon.getWidth() / 2, screenY - icon.getHeight(), null);
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public boolean isRotationFixed() {
		return false;
	}

	public ArrayList<TMapPOIItem> findPoisAt(PointF point) {
		nearbyResults.clear();

		if (poiItems.size() > 0) {
			// The search starts at 15 dp; for example, density 2 gives 30 px.
			float bestDistance = displayMetrics.density * 15.0f;
			int pointX = (int) point.x;
			int pointY = (int) point.y;

			for (int index = 0; index < poiItems.size(); index++) {
				// As in draw, a POI with an unparsable or null coordinate is skipped.
				try {
					// The hit test always uses the geo-based projection, whatever setGeoBased
					// chose.
					int screenX = mapView.getMarkerScreenX(Double.parseDouble(poiItems.get(index).latitude), Double.parseDouble(poiItems.get(index).longitude));
					int screenY = mapView.getMarkerScreenY(Double.parseDouble(poiItems.get(index).latitude), Double.parseDouble(poiItems.get(index).longitude));
					if (Math.abs(screenX - pointX) <= bestDistance && Math.abs(screenY - pointY) <= bestDistance) {
						// Each match narrows the radius to its larger axis distance, so a later
						// POI is added only if it is at least as close. For example, radius 30: a
						// POI at dx 20, dy 5 narrows it to 20, one at dx 25 is skipped, and one at
						// dx 10 is added. The last element is therefore the closest.
						bestDistance = Math.max(Math.abs(screenX - pointX), Math.abs(screenY - pointY));
						nearbyResults.add(poiItems.get(index));
					}
				} catch (Exception ignored) {
				}
			}
		}

		return nearbyResults;
	}

	public void setGeoBased(boolean isGeoBased) {
		geoBased = isGeoBased;
	}
}
