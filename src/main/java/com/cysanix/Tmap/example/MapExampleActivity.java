package com.cysanix.Tmap.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cysanix.Tmap.TMapCircle;
import com.cysanix.Tmap.TMapLabelInfo;
import com.cysanix.Tmap.TMapMarkerItem;
import com.cysanix.Tmap.TMapMarkerItem2;
import com.cysanix.Tmap.TMapPOIItem;
import com.cysanix.Tmap.TMapPoint;
import com.cysanix.Tmap.TMapView;
import com.quaneria.companyuser.R;

/**
 * Short example of the map library: creates a TMapView, sets the centre, the zoom and the API key,
 * and adds a marker, a bulk marker, a POI and a circle. The key check's result, or the label of a
 * tapped point, is shown above the map. The view takes both callbacks from this Context.
 */
public class MapExampleActivity extends Activity
        implements TMapView.OnApiKeyListenerCallback, TMapView.OnClickReverseLabelListenerCallback {
    /** Placeholder: the map provider issues the real key. */
    private static final String API_KEY = "YOUR_TMAP_API_KEY";
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_example);
        statusText = (TextView) findViewById(R.id.map_status);
        TMapView mapView = new TMapView(this);
        ((FrameLayout) findViewById(R.id.map_container)).addView(mapView);

        mapView.setCenterPosition(126.9780, 37.5665);
        mapView.setZoomLevel(15);

        TMapMarkerItem marker = new TMapMarkerItem();
        marker.setID("marker1");
        marker.setTMapPoint(new TMapPoint(37.5665, 126.9780));
        marker.setCalloutTitle(getString(R.string.map_marker_title));
        marker.setCanShowCallout(true);
        mapView.addMarkerItem(marker);

        TMapMarkerItem2 bulkMarker = new TMapMarkerItem2();
        bulkMarker.setID("bulk1");
        bulkMarker.setTMapPoint(new TMapPoint(37.5700, 126.9820));
        mapView.putMarkerItem(bulkMarker.getID(), bulkMarker);

        TMapPOIItem poi = new TMapPOIItem();
        poi.id = "poi1";
        poi.latitude = "37.5651";
        poi.longitude = "126.9895";
        mapView.addPOIItem(poi);

        TMapCircle circle = new TMapCircle();
        circle.latitude = 37.5665;
        circle.longitude = 126.9780;
        mapView.addCircle("circle1", circle);

        mapView.setSKPMapApiKey(API_KEY);
    }

    @Override
    public void onApiKeyValid() {
        runOnUiThread(() -> statusText.setText(R.string.map_key_valid));
    }

    @Override
    public void onApiKeyError(final String result) {
        runOnUiThread(() -> statusText.setText(getString(R.string.map_key_error, result)));
    }

    @Override
    public void onLabelClick(final TMapLabelInfo labelInfo) {
        runOnUiThread(() -> statusText.setText(labelInfo.name));
    }
}
