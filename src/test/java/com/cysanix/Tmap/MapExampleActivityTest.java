package com.cysanix.Tmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.Tmap.example.MapExampleActivity;
import com.cysanix.stub.MapProviderServer;
import com.quaneria.companyuser.R;
import com.quaneria.companyuser.skp.MarkerOverlay;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MapExampleActivityTest {
    private MapProviderServer server;
    private MapExampleActivity activity;
    private TMapView mapView;

    @Before
    public void startExample() throws Exception {
        server = new MapProviderServer();
        System.setProperty("tmap.root.url", server.url());
        System.setProperty("tmap.tile.url", server.url());
        activity = Robolectric.buildActivity(MapExampleActivity.class).setup().get();
        mapView = (TMapView) ((FrameLayout) activity.findViewById(R.id.map_container)).getChildAt(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.map_status)).getText().toString();
    }

    private String keyRefused() {
        return activity.getString(R.string.map_key_error, MapProviderServer.MESSAGE_UNKNOWN_KEY);
    }

    @Test
    public void apiKeyRefusalReachesListenerAndNothingIsDrawn() throws Exception {
        waitFor(() -> status().equals(keyRefused()));
        assertTrue(server.requests.contains("/tmap/js?version=1&format=xml&type=anCertifi&mobileVersion=1.0 appKey=YOUR_TMAP_API_KEY"));
        assertFalse(MapUtils.isCertified);
        // drawTiles would put the drawn bitmap into the map's image view
        assertNull(((ImageView) mapView.getChildAt(0)).getDrawable());
    }

    @Test
    public void markersPoisAndCirclesAreAddedFoundAndRemoved() {
        assertEquals(activity.getString(R.string.map_marker_title), mapView.getMarkerItem("marker1").getCalloutTitle());
        assertEquals(37.57, mapView.getMarkerItem2("bulk1").getTMapPoint().getLatitude(), 1e-9);
        assertEquals("126.9895", mapView.getPOIItem("poi1").longitude);
        assertEquals(126.978, mapView.getCircle("circle1").longitude, 1e-9);

        mapView.removeMarkerItem("bulk1");
        mapView.removePOIItem("poi1");
        mapView.removeCircle("circle1");
        assertNull(mapView.getMarkerItem2("bulk1"));
        assertNull(mapView.getPOIItem("poi1"));
        assertNull(mapView.getCircle("circle1"));

        TMapMarkerItem replacement = new TMapMarkerItem();
        replacement.setID("marker1");
        mapView.addMarkerItem(replacement);
        assertSame(replacement, mapView.getMarkerItem("marker1"));

        // skp's app-side bulk marker: a tap on it toggles its callout through the map
        MarkerOverlay overlay = new MarkerOverlay();
        overlay.setID("overlay1");
        mapView.putMarkerItem("overlay1", overlay);
        overlay.onTap(null, mapView);
        assertTrue(mapView.getMarkerItem2("overlay1").getCalloutVisible());
    }

    @Test
    public void centreAndZoomAreSetAndReadBack() throws Exception {
        waitFor(() -> mapView.getZoomLevel() == 15);
        Thread.sleep(300); // the example's zoom animation, 10 steps of 25 ms, has ended
        assertEquals(37.5665, mapView.getLatitude(), 1e-9);
        assertEquals(126.978, mapView.getLongitude(), 1e-9);

        mapView.setCenterPosition(127.0276, 37.4979);
        assertEquals(37.4979, mapView.getCenterPoint().getLatitude(), 1e-9);
        assertEquals(127.0276, mapView.getCenterPoint().getLongitude(), 1e-9);

        // the end of each zoom animation is reported to this listener
        float[] zoomEnded = {0};
        mapView.setOnDisableScrollWithZoomLevelListener((zoom, centre) -> zoomEnded[0] = zoom);
        mapView.setZoomLevel(17);
        waitFor(() -> zoomEnded[0] == 17);
        assertEquals(17, mapView.getZoomLevel());
        mapView.setZoomLevel(30);
        waitFor(() -> zoomEnded[0] == 19);
        assertEquals(mapView.getMaximumShownMapZoom(), mapView.getZoomLevel());
    }

    @Test
    public void reverseLabelRequestReachesStandInAndRefusalEndsSilently() throws Exception {
        waitFor(() -> mapView.getZoomLevel() == 15 && status().equals(keyRefused()));
        Thread.sleep(300); // the example's zoom animation has ended
        mapView.setCenterPosition(127.0276, 37.4979);
        float[] zoomEnded = {0};
        mapView.setOnDisableScrollWithZoomLevelListener((zoom, centre) -> zoomEnded[0] = zoom);
        mapView.setZoomLevel(16);
        waitFor(() -> zoomEnded[0] == 16);
        // unrotated from the start: a point east of the centre lies right of it on screen
        assertTrue(mapView.getMarkerScreenX(37.4979, 127.0300) > mapView.getWidth() / 2);
        float x = mapView.getWidth() / 2f + 200;
        float y = mapView.getHeight() / 2f - 150;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));

        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/tmap/geo/reverseLabel?")));
        String request = server.requests.stream().filter(r -> r.startsWith("/tmap/geo/reverseLabel?")).findFirst().get();
        assertTrue(request.endsWith(" appKey=YOUR_TMAP_API_KEY"));
        Uri uri = Uri.parse(request.substring(0, request.indexOf(' ')));
        assertEquals("16", uri.getQueryParameter("reqLevel"));
        assertEquals(37.4992, Double.parseDouble(uri.getQueryParameter("centerLat")), 1e-4);
        assertEquals(127.0298, Double.parseDouble(uri.getQueryParameter("centerLon")), 1e-4);

        // the refusal is an error the lookup swallows: no label reaches the listener
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keyRefused(), status());
    }

    @Test
    public void poiTapInScreenModeFindsThePoiAndSkipsOneWithoutCoordinates() {
        mapView.setPOIRotate(false);
        TMapPOIItem unplaced = new TMapPOIItem();
        unplaced.id = "poi2";
        mapView.addPOIItem(unplaced);
        mapView.setCenterPosition(126.9895, 37.5651);
        ArrayList<TMapPOIItem> pressed = new ArrayList<>();
        mapView.setOnClickListenerCallBack(new TMapView.OnClickListenerCallback() {
            @Override
            public boolean onMapClick(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF screenPoint) {
                return false;
            }

            @Override
            public boolean onMapPress(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF screenPoint) {
                pressed.addAll(pois);
                return false;
            }
        });
        // poi1 now lies at the centre of the map
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(1, pressed.size());
        assertSame(mapView.getPOIItem("poi1"), pressed.get(0));
    }

    @Test
    public void compassListenerIsReleasedWhenTheMapIsRemoved() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        mapView.setCompassMode(true);
        assertTrue(shadowOf(sensors).hasListener(mapView));
        ((FrameLayout) activity.findViewById(R.id.map_container)).removeView(mapView);
        assertFalse(shadowOf(sensors).hasListener(mapView));
    }
}
