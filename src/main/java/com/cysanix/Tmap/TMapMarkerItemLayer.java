/*
 * Draws map marker items on a canvas, either one by one or with nearby markers merged into a
 * cluster icon, and draws a callout bubble above a marker; it also matches tap points against
 * screen rectangles saved during drawing. setMapView must run before anything else, because it
 * reads the display metrics and builds the tail drawable, the info-box views and the callout
 * height that draw and drawCallout use. draw saves each visible marker's icon rectangle, which
 * findItemsAt and handleTap then test, so hit tests reflect the last frame drawn. handleTap sets
 * hasSelection, selectedId and pendingPan, and the next drawCallout uses pendingPan once to pan
 * the map so the callout fits on screen.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TMapMarkerItemLayer implements TMapLayer {
	private TMapView mapView = null;

	private Context context;

	/**
	 * Keyed by marker id and kept in insertion order, so markers are drawn in that order and hit
	 * tests that scan from the end find the last-drawn, topmost marker first.
	 */
	public Map<String, TMapMarkerItem> markerItems = new LinkedHashMap<String, TMapMarkerItem>();
	/**
	 * Cleared and refilled on each drawClustered pass with the clusterable markers that were
	 * actually drawn; findItemsAt reads it to find a cluster's screen position.
	 */
	public Map<String, TMapMarkerItem> clusteredItems = new LinkedHashMap<String, TMapMarkerItem>();

	private DisplayMetrics displayMetrics = null;
	/**
	 * Caps callout width at half the screen and decides whether a callout runs off the right edge.
	 */
	private int screenWidth = 0;
	private boolean geoBased = true;

	/**
	 * findItemsAt returns this same list each time and clears it on the next call.
	 */
	private ArrayList<TMapMarkerItem> hitItems = new ArrayList<TMapMarkerItem>();

	private Drawable tailDrawable = null;
	private LinearLayout infoBox = null;
	private ImageView leftImage = null;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private ImageView rightImage = null;

	public boolean hasSelection = false;
	/**
	 * Set to null when a tap deselects, so readers must allow both "" and null for "nothing
	 * selected".
	 */
	public String selectedId = "";

	/**
	 * Screen position and size of the most recently drawn callout, before any pan shift is
	 * applied.
	 */
	private int calloutX = 0;
	private int calloutY = 0;
	private int calloutWidth = 0;
	private int calloutHeight = 0;
	private int tailWidth = 0;
	private int tailHeight = 0;
	private int titleHeight = 0;
	private int subtitleHeight = 0;
	/**
	 * setMapView sets this to 100, and draw shows callouts only while it is nonzero.
	 */
	private int markerSpacing = 0;

	/**
	 * Set by a tap that hits a marker and cleared by the next drawCallout, so the map pans at most
	 * once for each tap.
	 */
	private boolean pendingPan = false;
	/**
	 * setMapView sets this and every handleTap clears it, so once any tap has happened, auto
	 * callouts appear only for the selected marker.
	 */
	private boolean infoBoxReady = false;

	public TMapMarkerItemLayer(Context context) {
		this.context = context;
	}

	@Override
	public void setMapView(TMapView tMapView) {
		mapView = tMapView;

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) tMapView.getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		// The tail is scaled from asset pixels to dp, and its size places the callout above the
		// marker.
		Bitmap tailBitmap = loadAssetBitmap("info_box_tail_bottom", true);
		tailDrawable = new BitmapDrawable(tailBitmap);
		tailDrawable.setBounds(0, 0, tailDrawable.getMinimumWidth(), tailDrawable.getMinimumHeight());
		tailWidth = tailDrawable.getMinimumWidth();
		tailHeight = tailDrawable.getMinimumHeight();

		infoBox = new LinearLayout(context);
		markerSpacing = 100;

		// The box background is loaded without dp scaling and stretches to whatever bounds the box
		// is laid out to.
		Bitmap infoBoxBitmap = loadAssetBitmap("info_box", false);
		RelativeLayout.LayoutParams infoBoxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		infoBox.setLayoutParams(infoBoxParams);
		infoBox.setOrientation(LinearLayout.HORIZONTAL);
		infoBox.setBackgroundDrawable(new BitmapDrawable(infoBoxBitmap));

		leftImage = new ImageView(context);
		RelativeLayout.LayoutParams leftImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftImage.setLayoutParams(leftImageParams);
		infoBox.addView(leftImage);

		titleView = new TextView(tMapView.getContext());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(14.0f);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		Paint.FontMetrics titleFontMetrics = titleView.getPaint().getFontMetrics();
		// Font-metrics top is negative and bottom is positive, so the sum of their absolute values
		// is the full line height; for example top -15.2 and bottom 4.1 give ceil(19.3) = 20 px.
		titleHeight = (int) Math.ceil(Math.abs(titleFontMetrics.bottom) + Math.abs(titleFontMetrics.top));

		subtitleView = new TextView(tMapView.getContext());
		RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		subtitleView.setLayoutParams(subtitleParams);
		subtitleView.setTextColor(Color.WHITE);
		subtitleView.setTextSize(12.0f);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		Paint.FontMetrics subtitleFontMetrics = subtitleView.getPaint().getFontMetrics();
		subtitleHeight = (int) Math.ceil(Math.abs(subtitleFontMetrics.bottom) + Math.abs(subtitleFontMetrics.top));

		infoBox.addView(titleView);
		infoBox.addView(subtitleView);

		rightImage = new ImageView(context);
		RelativeLayout.LayoutParams rightImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightImage.setLayoutParams(rightImageParams);
		infoBox.addView(rightImage);

		// Room for both text lines plus 10 dp; for example 20 + 17 + 20 (density 2) = 57 px. Every
		// callout uses this height, whether or not it has a subtitle.
		calloutHeight = titleHeight + subtitleHeight + dpToPx(10.0f);
		infoBoxReady = true;
	}

	@Override
	public void draw(Canvas canvas, RectF viewport, boolean overlayMode) {
		// With clustering on, this pass draws no callouts and saves no icon rectangles;
		// drawClustered takes over completely.
		if (mapView.getEnableClustering()) {
			drawClustered(canvas);
			return;
		}

		try {
			synchronized (markerItems) {
				// The loop runs over a copy of the keys while holding the map's lock, so any code
				// that changes markerItems under the same lock waits until the frame is done.
				ArrayList<String> keys = new ArrayList<String>(markerItems.keySet());
				for (int index = 0; index < keys.size(); index++) {
					// Runtime exceptions are rethrown and abort the whole frame; only checked
					// exceptions are dropped, for that one marker.
					try {
						// Only items whose getVisible() returns VISIBLE are drawn or get an icon
						// rectangle.
						if (markerItems.get(keys.get(index)).getVisible() == TMapMarkerItem.VISIBLE) {
							Bitmap icon = markerItems.get(keys.get(index)).getIcon();
							if (icon == null) {
								icon = mapView.getDefaultIcon();
							}

							if (geoBased) {
								int screenX = mapView.getMarkerScreenX(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
								int screenY = mapView.getMarkerScreenY(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);

								float anchorX = markerItems.get(keys.get(index)).getAnchorX();
								float anchorY = markerItems.get(keys.get(index)).getAnchorY();
								int iconWidth = icon.getWidth();
								int iconHeight = icon.getHeight();

								// The anchor is a fraction of the icon size; for example anchorX
								// 0.5 on a 40 px icon gives 20. Any product that truncates to 0
								// falls back to the centre, so a 0 anchor cannot align the icon's
								// left or top edge with the point.
								int offsetX = (int) (anchorX * iconWidth);
								int offsetY = (int) (anchorY * iconHeight);
								if (offsetX == 0) {
									offsetX = iconWidth / 2;
								}

								if (offsetY == 0) {
									offsetY = iconHeight / 2;
								}

								// Rotating by the negative map rotation around the map centre
								// makes the marker turn with the map. The translate that follows
								// is applied inside that rotation.
								canvas.save();
								canvas.rotate(-mapView.getRotateData(), mapView.getCenterPointX(), mapView.getCenterPointY());
								int drawX = screenX - offsetX;
								int drawY = screenY - offsetY;
								canvas.translate(drawX, drawY);
								canvas.drawBitmap(icon, 0.0f, 0.0f, null);
								// The hit rectangle is saved in unrotated screen coordinates, and
								// findItemsAt and handleTap test raw tap points against it.
								Rect hitRect = new Rect();
								hitRect.left = drawX;
								hitRect.top = drawY;
								hitRect.right = drawX + iconWidth;
								hitRect.bottom = drawY + iconHeight;
								markerItems.get(keys.get(index)).setIconRect(hitRect);
								canvas.restore();

								// A marker with an auto callout gets one when it is the selected
								// marker and allows callouts, or when nothing is selected and
								// infoBoxReady is set; in the second case getCanShowCallout is not
								// checked. Any other marker gets a callout only when it is
								// selected and allows callouts.
								if (markerSpacing != 0) {
									if (markerItems.get(keys.get(index)).getAutoCalloutVisible()) {
										if (hasSelection) {
											if (markerItems.get(keys.get(index)).getID().equals(selectedId) && markerItems.get(keys.get(index)).getCanShowCallout()) {
												// drawY, the top of the icon, is passed so the
												// callout sits above the icon, not above the anchor
												// point.
												drawCallout(canvas, markerItems.get(keys.get(index)), screenX, drawY);
											}
										} else if (infoBoxReady) {
											drawCallout(canvas, markerItems.get(keys.get(index)), screenX, drawY);
										}
									} else if (hasSelection && markerItems.get(keys.get(index)).getID().equals(selectedId) && markerItems.get(keys.get(index)).getCanShowCallout()) {
										drawCallout(canvas, markerItems.get(keys.get(index)), screenX, drawY);
									}
								}
							} else {
								// Screen-projected mode passes longitude first and draws without
								// rotation or callouts.
								int screenX = mapView.toScreenX(markerItems.get(keys.get(index)).longitude, markerItems.get(keys.get(index)).latitude);
								int screenY = mapView.toScreenY(markerItems.get(keys.get(index)).longitude, markerItems.get(keys.get(index)).latitude);
								float anchorX = markerItems.get(keys.get(index)).getAnchorX();
								float anchorY = markerItems.get(keys.get(index)).getAnchorY();
								int iconWidth = icon.getWidth();
								int iconHeight = icon.getHeight();
								int offsetX = (int) (anchorX * iconWidth);
								int offsetY = (int) (anchorY * iconHeight);
								if (offsetX == 0) {
									offsetX = iconWidth / 2;
								}

								if (offsetY == 0) {
									offsetY = iconHeight / 2;
								}

								// The icon is drawn straight at the projected point, with no
								// canvas save or rotation.
								canvas.drawBitmap(icon, screenX - offsetX, screenY - offsetY, null);
								Rect hitRect = new Rect();
								int drawX = screenX - offsetX;
								int drawY = screenY - offsetY;
								hitRect.left = drawX;
								hitRect.top = drawY;
								hitRect.right = drawX + iconWidth;
								hitRect.bottom = drawY + iconHeight;
								markerItems.get(keys.get(index)).setIconRect(hitRect);
							}
						}
					} catch (RuntimeException exception) {
						throw exception;
					} catch (Exception exception) {
					}
				}
			}
		} catch (RuntimeException exception) {
			throw exception;
		} catch (Exception exception) {
		}
	}

	@Override
	public boolean isRotationFixed() {
		return false;
	}

	/**
	 * Densities below 1.5 count as 1 and the result is truncated. For example, 10 dp gives 10 px
	 * at density 1.0 or 1.33, 15 px at 1.5 and 20 px at 2.0. If setMapView has not run, the
	 * metrics are read lazily, which needs mapView to be set.
	 */
	public int dpToPx(float dp) {
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) mapView.getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = windowManager.getDefaultDisplay().getWidth();
		}

		float density = displayMetrics.density;
		if (density < 1.5) {
			density = 1.0f;
		}

		return (int) (dp * density);
	}

	/**
	 * screenX is the marker's horizontal centre and screenY the top of its icon. The tail and box
	 * are drawn under the map rotation, and the box position and tap rectangles are then saved on
	 * the item.
	 */
	public void drawCallout(Canvas canvas, TMapMarkerItem item, int screenX, int screenY) {
		canvas.save();
		canvas.rotate(-mapView.getRotateData(), mapView.getCenterPointX(), mapView.getCenterPointY());
		// Centres the tail on screenX and places its bottom 2 dp above screenY.
		int drawX = screenX - tailWidth / 2;
		int drawY = screenY - tailHeight - dpToPx(2.0f);
		canvas.translate(drawX, drawY);
		tailDrawable.draw(canvas);

		Bitmap leftBitmap = item.getCalloutLeftImage();
		Bitmap rightBitmap = item.getCalloutRightButtonImage();
		String title = item.getCalloutTitle();
		String subtitle = item.getCalloutSubTitle();
		titleView.setText(title);
		float titleWidth = titleView.getPaint().measureText(title);
		float subtitleWidth = 0.0f;
		// With a null subtitle, subtitleWidth stays 0, and the layout below then treats the
		// callout as a single line.
		if (subtitle != null) {
			subtitleView.setText(subtitle);
			subtitleWidth = subtitleView.getPaint().measureText(subtitle);
		}

		// The wider of the two text lines decides the text area width.
		int textWidth = (int) (titleWidth > subtitleWidth ? titleWidth : subtitleWidth);
		int leftImageWidth = 0;
		int leftImageHeight = 0;
		// Padding without a left image is 7 dp left and 10 dp right. With a left image it becomes
		// 3 dp and 14 dp, so the padded total grows by 0.
		int leftPadding = dpToPx(7.0f);
		int rightPadding = dpToPx(10.0f);

		if (leftBitmap != null) {
			leftImage.setImageBitmap(leftBitmap);
			leftImageWidth = leftBitmap.getWidth();
			leftImageHeight = leftBitmap.getHeight();
			leftPadding = dpToPx(3.0f);
			rightPadding = dpToPx(14.0f);
		}

		int rightImageWidth = 0;
		int rightImageHeight = 0;
		int rightImagePadding = 0;
		if (rightBitmap != null) {
			rightImage.setImageBitmap(rightBitmap);
			rightImageWidth = rightBitmap.getWidth();
			rightImageHeight = rightBitmap.getHeight();
			rightImagePadding = dpToPx(3.0f);
		}

		// For example, at density 2 with 120 px of text and no images, the width is 120 + 14 + 20
		// = 154. On a 1080 px screen the cap is 540, and a wider box is clipped to it while the
		// text ellipsizes.
		calloutWidth = textWidth + leftImageWidth + rightImageWidth + leftPadding + rightImagePadding + rightPadding;
		if (calloutWidth > screenWidth / 2) {
			calloutWidth = screenWidth / 2;
		}

		// Centres the box over the tail and puts its bottom 4 dp below the tail's top edge so the
		// two overlap. For example, width 154 and tail 30 give offsetX = -77 + 15 = -62.
		int offsetX = -(calloutWidth / 2) + tailDrawable.getMinimumWidth() / 2;
		int offsetY = -calloutHeight + dpToPx(4.0f);
		// calloutX and calloutY ignore the canvas rotation, so they match the drawn box only when
		// the map is not rotated.
		calloutX = drawX + offsetX;
		calloutY = drawY + offsetY;
		canvas.translate(offsetX, offsetY);
		// infoBox is not added to any parent here, so each child is given explicit bounds before
		// infoBox.draw renders them onto the canvas.
		infoBox.layout(0, 0, calloutWidth, calloutHeight);
		if (leftBitmap != null) {
			leftImage.layout(dpToPx(7.0f), calloutHeight / 2 - leftImageHeight / 2, dpToPx(7.0f) + leftImageWidth, calloutHeight / 2 - leftImageHeight / 2 + leftImageHeight);
		}

		if (rightBitmap != null) {
			rightImage.layout(calloutWidth - rightImageWidth - dpToPx(7.0f), calloutHeight / 2 - rightImageHeight / 2, calloutWidth - dpToPx(7.0f), calloutHeight / 2 - rightImageHeight / 2 + rightImageHeight);
		}

		// The text's right edge stops 7 dp short of the right image and its padding.
		int textRight = calloutWidth - rightImageWidth - rightImagePadding - dpToPx(7.0f);
		// A subtitle width under 1 px (none or empty) centres the title alone vertically.
		// Otherwise title and subtitle are centred as a pair, with the subtitle starting 2 dp
		// below the title height.
		if (subtitleWidth < 1.0f) {
			titleView.layout(leftImageWidth + leftPadding, calloutHeight / 2 - titleHeight / 2, textRight, calloutHeight);
		} else {
			titleView.layout(leftImageWidth + leftPadding, calloutHeight / 2 - (titleHeight + subtitleHeight) / 2, textRight, calloutHeight);
			subtitleView.layout(leftImageWidth + dpToPx(7.0f), titleHeight + dpToPx(2.0f), textRight, calloutHeight);
		}

		infoBox.draw(canvas);
		canvas.restore();

		int deltaX = 0;
		int deltaY = 0;
		// Runs only after a tap. The map is panned so the callout lies 10 dp inside the left or
		// right edge, or 10 dp below the top. For example, at density 2, calloutX -30 gives deltaX
		// -50, and on a 1080 px screen, calloutX 1000 with width 154 gives deltaX 154 - 80 + 20 =
		// 94. The bottom edge is not checked.
		if (pendingPan) {
			pendingPan = false;
			if (calloutX < 0) {
				deltaX = calloutX - dpToPx(10.0f);
			} else if (calloutX + calloutWidth > screenWidth) {
				deltaX = calloutWidth - (screenWidth - calloutX) + dpToPx(10.0f);
			}

			if (calloutY < 0) {
				deltaY = calloutY - dpToPx(10.0f);
			}

			if (deltaX != 0 || deltaY != 0) {
				mapView.moveCenterBy(deltaX, deltaY);
			}
		}

		// The tap rectangle is shifted by the pan delta so it matches where the box lands after
		// moveCenterBy.
		Rect hitRect = new Rect();
		int hitLeft = calloutX + deltaX;
		int hitTop = calloutY + deltaY;
		hitRect.left = hitLeft;
		hitRect.top = hitTop;
		hitRect.right = hitLeft + calloutWidth;
		hitRect.bottom = hitTop + calloutHeight;
		item.setCalloutRect(hitRect);
		// The right-button tap area covers the full box height and reaches 14 dp left of the
		// image, ending at the box's right edge.
		if (rightBitmap != null) {
			Rect rightHitRect = new Rect();
			rightHitRect.left = calloutX + calloutWidth - rightImageWidth - dpToPx(14.0f) + deltaX;
			rightHitRect.top = calloutY + deltaY;
			rightHitRect.right = rightHitRect.left + rightImageWidth + dpToPx(14.0f);
			rightHitRect.bottom = rightHitRect.top + calloutHeight;
			item.setCalloutRightButtonRect(rightHitRect);
		}
	}

	/**
	 * Loads "<fileName>.png" from assets with ACCESS_BUFFER. Read or decode failures are
	 * swallowed and leave the bitmap null. Scaling treats the pixel size as dp, so a 24 px image
	 * becomes 48 px at density 2.
	 */
	public Bitmap loadAssetBitmap(String fileName, boolean scaleToDp) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getResources().getAssets();

		try {
			InputStream inputStream = assetManager.open(fileName + ".png", AssetManager.ACCESS_BUFFER);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception exception) {
		}

		if (scaleToDp) {
			bitmap = Bitmap.createScaledBitmap(bitmap, dpToPx(bitmap.getWidth()), dpToPx(bitmap.getHeight()), true);
		}

		return bitmap;
	}

	/**
	 * Without clustering, the result holds at most one item: the last-inserted marker whose icon
	 * rectangle contains the point. With clustering, it holds every marker whose rectangle
	 * contains the point, plus markers near the last match's cluster position.
	 */
	public ArrayList<TMapMarkerItem> findItemsAt(PointF point) {
		hitItems.clear();

		if (markerItems.size() > 0) {
			int screenX = (int) point.x;
			int screenY = (int) point.y;
			ArrayList<String> keys = new ArrayList<String>(markerItems.keySet());

			if (!mapView.getEnableClustering()) {
				for (int index = keys.size() - 1; index > -1; --index) {
					if (markerItems.get(keys.get(index)).getIconRect() != null && markerItems.get(keys.get(index)).getIconRect().contains(screenX, screenY)) {
						hitItems.add(markerItems.get(keys.get(index)));
						break;
					}
				}
			} else {
				int lastMatchIndex = -1;
				for (int index = 0; index < keys.size(); index++) {
					if (markerItems.get(keys.get(index)).getIconRect() != null && markerItems.get(keys.get(index)).getIconRect().contains(screenX, screenY)) {
						hitItems.add(markerItems.get(keys.get(index)));
						lastMatchIndex = index;
					}
				}

				// The last matching marker is taken as the cluster. Its position comes from
				// clusteredItems, and if its id is not there, the centre stays (0, 0).
				if (lastMatchIndex != -1) {
					String clusterId = markerItems.get(keys.get(lastMatchIndex)).getID();
					ArrayList<String> clusteredKeys = new ArrayList<String>(clusteredItems.keySet());
					int clusterCenterX = 0;
					int clusterCenterY = 0;

					for (int index = 0; index < clusteredKeys.size(); index++) {
						if (clusteredItems.get(clusteredKeys.get(index)).getID().equals(clusterId)) {
							clusterCenterX = mapView.getMarkerScreenX(clusteredItems.get(clusteredKeys.get(index)).latitude, clusteredItems.get(clusteredKeys.get(index)).longitude);
							clusterCenterY = mapView.getMarkerScreenY(clusteredItems.get(clusteredKeys.get(index)).latitude, clusteredItems.get(clusteredKeys.get(index)).longitude);
						}
					}

					for (int index = 0; index < keys.size(); index++) {
						if (!markerItems.get(keys.get(index)).getID().equals(clusterId)) {
							int markerX = mapView.getMarkerScreenX(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
							int markerY = mapView.getMarkerScreenY(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
							// Another marker joins the result when its projected position is
							// within 15 px of the cluster centre on both axes. For example, centre
							// (200, 300) includes a marker at (210, 290).
							if (clusterCenterX >= markerX - 15 && clusterCenterX <= markerX + 15 && clusterCenterY >= markerY - 15 && clusterCenterY <= markerY + 15) {
								hitItems.add(markerItems.get(keys.get(index)));
							}
						}
					}
				}
			}
		}

		return hitItems;
	}

	/**
	 * Greedy clustering in key order: a visible clusterable marker is skipped when any later
	 * marker lies within the radius, so each overlapping run is drawn once, at its last member.
	 * This pass saves no icon rectangles.
	 */
	public void drawClustered(Canvas canvas) {
		try {
			ArrayList<String> keys = new ArrayList<String>(markerItems.keySet());
			clusteredItems.clear();
			int clusterIndex = -1;
			for (int index = 0; index < keys.size(); index++) {
				if (markerItems.get(keys.get(index)).getVisible() == TMapMarkerItem.VISIBLE) {
					int screenX = mapView.getMarkerScreenX(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
					int screenY = mapView.getMarkerScreenY(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
					Bitmap icon = markerItems.get(keys.get(index)).getIcon();
					if (icon == null) {
						icon = mapView.getDefaultIcon();
					}

					if (markerItems.get(keys.get(index)).isClusterable()) {
						boolean overlapping = false;
						int neighborIndex = index + 1;
						// The neighbour scan checks every later marker, including invisible and
						// non-clusterable ones.
						while (neighborIndex < keys.size()) {
							int neighborX = mapView.getMarkerScreenX(markerItems.get(keys.get(neighborIndex)).latitude, markerItems.get(keys.get(neighborIndex)).longitude);
							int neighborY = mapView.getMarkerScreenY(markerItems.get(keys.get(neighborIndex)).latitude, markerItems.get(keys.get(neighborIndex)).longitude);
							// For example, at density 2 the radius is 10 × 3 = 30 px.
							int radius = (int) (10.0f * (1.0f + mapView.density));
							// A neighbour with a negative screen x or y never counts as
							// overlapping.
							if (neighborX >= 0 && neighborY >= 0 && screenX >= neighborX - radius && screenX <= neighborX + radius && screenY >= neighborY - radius && screenY <= neighborY + radius) {
								overlapping = true;
								break;
							}

							++neighborIndex;
						}

						if (!overlapping) {
							// No later neighbor overlaps: keep the index of the last overlapping marker found so far
							neighborIndex = clusterIndex;
							clusteredItems.put(markerItems.get(keys.get(index)).getID(), markerItems.get(keys.get(index)));
							int drawX = mapView.getMarkerScreenX(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
							int drawY = mapView.getMarkerScreenY(markerItems.get(keys.get(index)).latitude, markerItems.get(keys.get(index)).longitude);
							float anchorX = markerItems.get(keys.get(index)).getAnchorX();
							float anchorY = markerItems.get(keys.get(index)).getAnchorY();
							int iconWidth = icon.getWidth();
							int iconHeight = icon.getHeight();
							int offsetX = (int) (anchorX * iconWidth);
							int offsetY = (int) (anchorY * iconHeight);
							if (offsetX == 0) {
								offsetX = iconWidth / 2;
							}

							if (offsetY == 0) {
								offsetY = iconHeight / 2;
							}

							canvas.save();
							canvas.rotate(-mapView.getRotateData(), mapView.getCenterPointX(), mapView.getCenterPointY());
							canvas.translate(drawX - offsetX, drawY - offsetY);
							// The last marker of an overlapping group is drawn with the cluster icon
							if (neighborIndex == index) {
								canvas.drawBitmap(mapView.getClusteringeIcon(), 0.0f, 0.0f, null);
							} else {
								canvas.drawBitmap(icon, 0.0f, 0.0f, null);
							}

							canvas.restore();
						}

						// An overlapping marker stores its first overlapping neighbour's index
						// here. For markers A, B and C in a chain, A stores 1 and B stores 2, so C
						// at index 2 gets the cluster icon, while a distant D at index 3 does not.
						// Non-clusterable markers leave the index untouched.
						clusterIndex = neighborIndex;
					} else {
						// Non-clusterable markers use the toScreenX/toScreenY projection with no
						// rotation and are not added to clusteredItems.
						int drawX = mapView.toScreenX(markerItems.get(keys.get(index)).longitude, markerItems.get(keys.get(index)).latitude);
						int drawY = mapView.toScreenY(markerItems.get(keys.get(index)).longitude, markerItems.get(keys.get(index)).latitude);
						float anchorX = markerItems.get(keys.get(index)).getAnchorX();
						float anchorY = markerItems.get(keys.get(index)).getAnchorY();
						int iconWidth = icon.getWidth();
						int iconHeight = icon.getHeight();
						int offsetX = (int) (anchorX * iconWidth);
						int offsetY = (int) (anchorY * iconHeight);
						if (offsetX == 0) {
							offsetX = iconWidth / 2;
						}

						if (offsetY == 0) {
							offsetY = iconHeight / 2;
						}

						canvas.drawBitmap(icon, drawX - offsetX, drawY - offsetY, null);
					}
				}
			}
		} catch (RuntimeException exception) {
			throw exception;
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns true when the tap is consumed. The open callout is checked first, so a tap on it
	 * keeps the current selection. Next comes a marker icon, topmost first. A miss clears any
	 * selection and asks for a redraw.
	 */
	public boolean handleTap(PointF point) {
		pendingPan = false;
		infoBoxReady = false;
		if (markerItems.size() > 0) {
			int screenX = (int) point.x;
			int screenY = (int) point.y;
			ArrayList<String> keys = new ArrayList<String>(markerItems.keySet());
			if (hasSelection && selectedId != null) {
				TMapMarkerItem selectedItem = mapView.getMarkerItem(selectedId);
				if (selectedItem.getCalloutRect() != null && selectedItem.getCalloutRect().contains(screenX, screenY)) {
					// The right-button callback fires only when the button rectangle and the
					// callback both exist and the point lies inside the rectangle; a tap elsewhere
					// on the callout is still consumed.
					if (selectedItem.getCalloutRightButtonRect() != null && mapView.calloutRightButtonCallback != null && selectedItem.getCalloutRightButtonRect().contains(screenX, screenY)) {
						mapView.calloutRightButtonCallback.onCalloutRightButtonClick(selectedItem);
					}

					return true;
				}
			}

			String hitId = null;
			for (int index = keys.size() - 1; index > -1; --index) {
				if (markerItems.get(keys.get(index)).getIconRect() != null && markerItems.get(keys.get(index)).getIconRect().contains(screenX, screenY)) {
					hitId = markerItems.get(keys.get(index)).getID();
					break;
				}
			}

			if (hitId == null) {
				if (hasSelection) {
					hasSelection = false;
					selectedId = null;
					mapView.requestRedraw();
				}

				return false;
			} else {
				hasSelection = true;
				// Any marker hit, even on the already selected marker, lets the next drawCallout
				// pan the map once.
				pendingPan = true;
				// onMarkerItemSelected fires only when the selected id changes, so tapping the
				// same marker again does not notify a second time.
				if (selectedId == null || !selectedId.equals(hitId)) {
					selectedId = hitId;
					TMapMarkerItem hitItem = mapView.getMarkerItem(hitId);
					mapView.onMarkerItemSelected(hitItem);
				}
				
				return true; 
			}
		} else {
			if (hasSelection) {
				hasSelection = false;
				selectedId = null;
				mapView.requestRedraw();
			}

			return false;
		}
	}

	/**
	 * Passing false switches drawing to the toScreenX/toScreenY projection, without rotation or
	 * callouts.
	 */
	public void setGeoBased(boolean isGeoBased) {
		geoBased = isGeoBased;
	}
}
