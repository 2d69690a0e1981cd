package com.cysanix.Tmap;

import android.graphics.Bitmap;

/** A point of interest; the coordinates are decimal strings, parsed when drawn. */
public class TMapPOIItem {
	public String id;
	public String latitude;
	public String longitude;
	public Bitmap icon;

	public Bitmap getIcon() {
		return icon;
	}
}
