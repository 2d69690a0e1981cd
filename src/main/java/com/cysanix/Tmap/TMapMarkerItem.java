package com.cysanix.Tmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A marker of TMapMarkerItemLayer: icon, anchor and callout. The layer records the drawn icon and
 * callout rectangles here for its tap hit tests.
 */
public class TMapMarkerItem {
	/** getVisible() value of a marker that is drawn. */
	public static final int VISIBLE = 2;

	public double latitude;
	public double longitude;
	private String id = "";
	private int visible = VISIBLE;
	private Bitmap icon;
	private float anchorX = 0.5f;
	private float anchorY = 1.0f;
	private Rect iconRect;
	private Rect calloutRect;
	private Rect calloutRightButtonRect;
	private boolean autoCalloutVisible;
	private boolean canShowCallout;
	private boolean clusterable = true;
	private Bitmap calloutLeftImage;
	private Bitmap calloutRightButtonImage;
	private String calloutTitle;
	private String calloutSubTitle;

	public String getID() { return id; }
	public void setID(String id) { this.id = id; }
	public void setTMapPoint(TMapPoint point) { latitude = point.getLatitude(); longitude = point.getLongitude(); }
	public int getVisible() { return visible; }
	public Bitmap getIcon() { return icon; }
	public float getAnchorX() { return anchorX; }
	public float getAnchorY() { return anchorY; }
	public Rect getIconRect() { return iconRect; }
	public void setIconRect(Rect rect) { iconRect = rect; }
	public Rect getCalloutRect() { return calloutRect; }
	public void setCalloutRect(Rect rect) { calloutRect = rect; }
	public Rect getCalloutRightButtonRect() { return calloutRightButtonRect; }
	public void setCalloutRightButtonRect(Rect rect) { calloutRightButtonRect = rect; }
	public boolean getAutoCalloutVisible() { return autoCalloutVisible; }
	public boolean getCanShowCallout() { return canShowCallout; }
	public void setCanShowCallout(boolean canShow) { canShowCallout = canShow; }
	public boolean isClusterable() { return clusterable; }
	public Bitmap getCalloutLeftImage() { return calloutLeftImage; }
	public Bitmap getCalloutRightButtonImage() { return calloutRightButtonImage; }
	public String getCalloutTitle() { return calloutTitle; }
	public void setCalloutTitle(String title) { calloutTitle = title; }
	public String getCalloutSubTitle() { return calloutSubTitle; }
}
