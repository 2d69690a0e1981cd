/*
 * Draws every TMapCircle in the circles map onto the map canvas, in insertion order, as a filled
 * disc with an outline and an optional distance label. setMapView must run before draw, because it
 * creates the paints that draw uses. Centers come from the view's screen projection, and radii
 * from a meter-to-pixel conversion through mapView.mapUtils.
 */
package com.cysanix.Tmap;

import android.app.Service;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TMapCircleLayer implements TMapLayer {
	
	/**
	 * Public map keyed by the caller's ids; because a LinkedHashMap keeps insertion order, later
	 * circles paint over earlier ones.
	 */
	public Map<String, TMapCircle> circles = new LinkedHashMap<String, TMapCircle>(); 
	private TMapView mapView = null;
	private Paint fillPaint = null;
	private Paint strokePaint = null;
	private Paint overlayPaint = null;
	private Paint textPaint = null;
	private DisplayMetrics displayMetrics = null;

	@Override
	public void setMapView(TMapView mapView) {
		this.mapView = mapView;
		displayMetrics = new DisplayMetrics();
		Display display = ((WindowManager)mapView.getContext().getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displayMetrics);
		
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		
		overlayPaint = new Paint();
		overlayPaint.setColor(0xFFFF0000);
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setAlpha(100);
		overlayPaint.setPathEffect(new CornerPathEffect(16));
		textPaint = new Paint();
		textPaint.setColor(0xFF000000);
		textPaint.setTextSize(20);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTypeface(Typeface.create((String)null, Typeface.BOLD));

	}

	@Override
	public void draw(Canvas canvas, RectF bounds, boolean shadow) {
		ArrayList<String> keys = new ArrayList<String>(circles.keySet());
		for(int index = 0; index < keys.size(); index++){
			// The color is set before the alpha because Paint.setColor also replaces the alpha;
			// the circle's own alpha, which defaults to -1, is applied afterwards.
			fillPaint.setColor(circles.get(keys.get(index)).getFillColor());
			fillPaint.setAlpha(circles.get(keys.get(index)).getFillAlpha());
			strokePaint.setColor(circles.get(keys.get(index)).getStrokeColor());
			strokePaint.setAlpha(circles.get(keys.get(index)).getStrokeAlpha());
			strokePaint.setStrokeWidth(circles.get(keys.get(index)).getStrokeWidth());
			int cx = mapView.toScreenX(circles.get(keys.get(index)).longitude, circles.get(keys.get(index)).latitude);
			int cy = mapView.toScreenY(circles.get(keys.get(index)).longitude, circles.get(keys.get(index)).latitude);
			float radius = (float)circles.get(keys.get(index)).getRadius();
			// The radius is converted at the view's current zoom, center latitude and longitude,
			// tile size and width, not at the circle's own position.
			int radiusPixels = mapView.mapUtils.meterToPixel(mapView.getZoom(), mapView.getLatitude(), mapView.getLongitude(), radius, mapView.getTileSize(), mapView.getWidth());
			// The fill is drawn first so the outline stays on top of it.
			canvas.drawCircle(cx, cy, radiusPixels, fillPaint);
			canvas.drawCircle(cx, cy, radiusPixels, strokePaint);
			
			if(circles.get(keys.get(index)).isLabelVisible()) {
				// The label uses the radius truncated to an int and is placed 70 px left of the
				// circle's right edge and 10 px below its center.
				String distance =  MapUtils.formatDistance((int)radius);
				canvas.drawText(distance, cx+radiusPixels-70, cy+ 10, textPaint);
			 }
		}
	}

	@Override
	public boolean isRotationFixed() {
		return false;
	}
	

}
