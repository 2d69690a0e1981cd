/*
 * Holds the center, radius and fill and stroke styling of one circle, which TMapCircleLayer reads
 * when drawing. The styling fields are private with getters. Their defaults are alpha -1, colors,
 * stroke width and radius 0, and the label hidden.
 */
package com.cysanix.Tmap;

public class TMapCircle {

	private String label = "";
	private float radius = 0f;
	private int fillColor = 0;
	private int strokeColor = 0;
	private int fillAlpha = -1;
	private int strokeAlpha = -1;
	private float strokeWidth = 0f;
	private boolean labelVisible = false;
	/**
	* 원의 중심 위치 좌표의 위도
	* */
	public double latitude = 0.0;
	
	/**
	* 원의 중심 위치 좌표의 경도
	* */
	public double longitude = 0.00;

	public int getFillAlpha() {
		return this.fillAlpha;
	}
	public int getFillColor() {
		return this.fillColor;
	}
	public float getStrokeWidth() {
		return this.strokeWidth;
	}
	public int getStrokeAlpha() {
		return this.strokeAlpha;
	}
	public int getStrokeColor() {
		return this.strokeColor;
	}
	public double getRadius() {
		return this.radius;
	}
	public boolean isLabelVisible() {
		return this.labelVisible;
	}

}
