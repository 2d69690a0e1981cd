package com.quaneria.companyuser.skp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.cysanix.Tmap.TMapMarkerItem2;
import com.cysanix.Tmap.TMapPoint;
import com.cysanix.Tmap.TMapView;

/**
 * Map marker that draws its bitmap and, when showCallout is true, a balloon view above it. Both are
 * rotated against the map's rotation.
 */
public class MarkerOverlay extends TMapMarkerItem2 {

    private Rect balloonBounds;

    private BalloonOverlayView balloon;

    @Override
    public boolean onTap(PointF pointf, TMapView mapview) {
        mapview.toggleMarkerVisible(getID());
        return false;
    }

    @Override
    public Bitmap getIcon() {
        return super.getIcon();
    }

    @Override
    public TMapPoint getTMapPoint() {
        return super.getTMapPoint();
    }

    @Override
    public void setCalloutRect(Rect rect) {
        super.setCalloutRect(rect);
    }

    @Override
    public void draw(Canvas canvas, TMapView mapview, boolean showCallout) {

        // Screen position of the marker's map point.
        int screenx = mapview.getMarkerScreenX(getTMapPoint().getLatitude(), getTMapPoint().getLongitude());
        int screeny = mapview.getMarkerScreenY(getTMapPoint().getLatitude(), getTMapPoint().getLongitude());

        // Save the canvas
        canvas.save();

        // Rotating marker with parent map view
        canvas.rotate( -mapview.getRotate(), mapview.getCenterPointX(), mapview.getCenterPointY());

        // Draw the marker
        float anchorX = getPositionX();
        float anchorY = getPositionY();

        // Anchor offset in pixels, e.g. 0.5 on a 40 px wide bitmap gives 20.
        int x = (int) (anchorX * getIcon().getWidth());
        int y = (int) (anchorY * getIcon().getHeight());
        // A zero offset falls back to the bitmap centre, so an anchor of 0 cannot pin the left or
        // top edge.
        if (x == 0) x = getIcon().getWidth()/2;
        if (y == 0) y = getIcon().getHeight()/2;

        // Moves up by the anchor offset; the balloon below is placed from this adjusted y.
        screeny = screeny - y;

        canvas.translate(screenx - x, screeny);

        canvas.drawBitmap(getIcon(), 0, 0, null);

        // Restore the canvas for the balloon
        canvas.restore();

        if (showCallout) {
            // Save the canvas
            canvas.save();

            // Rotating marker with parent map view
            canvas.rotate(-mapview.getRotate(), mapview.getCenterPointX(), mapview.getCenterPointY());

            // Draw the balloon centered above the marker position
            balloon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = balloon.getMeasuredWidth();
            int height = balloon.getMeasuredHeight();
            // The balloon is centred on x with its bottom edge on screeny, e.g. a 100 by 40
            // balloon moves 50 left and 40 up.
            int balloonOffsetX = width / 2;
            int balloonOffsetY = height;

            screenx -= balloonOffsetX;
            screeny -= balloonOffsetY;

            canvas.translate(screenx, screeny);

            balloon.draw(canvas);

            // balloonBounds must be non-null before the first draw with showCallout true.
            balloonBounds.left = screenx;
            balloonBounds.top = screeny;
            balloonBounds.right = balloonBounds.left + balloon.getMeasuredWidth();
            balloonBounds.bottom = balloonBounds.top + balloon.getMeasuredHeight();

            setCalloutRect(balloonBounds);

            // Restore the canvas
            canvas.restore();
        }
    }
}
