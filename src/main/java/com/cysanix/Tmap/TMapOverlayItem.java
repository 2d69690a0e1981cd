/*
 * An overlay item that holds a position, offsets, scales, an icon, animation frames and a caption.
 * recycle frees the icon and every frame bitmap.
 */
package com.cysanix.Tmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TMapOverlayItem extends TMapOverlay {
	public double latitude = 0.0;
	public double longitude = 0.0;

	public double offsetX = 0.0;
	public double offsetY = 0.0;

	public double scaleX = 0.0;
	public double scaleY = 0.0;

	private Bitmap icon;
	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private int frameDelay = 1000;
	private String caption = "";

	private float hotspotX = 0.0f;
	private float hotspotY = 0.0f;

	@Override
	public void recycle() {
		if (icon != null) {
			icon.recycle();
			icon = null;
		}

		// The frame bitmaps are recycled, but the list itself is left as it is.
		for (int index = 0; index < frames.size(); ++index) {
			frames.get(index).recycle();
		}
	}
}
