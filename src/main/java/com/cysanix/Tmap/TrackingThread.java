package com.cysanix.Tmap;

/** While tracking, a worker thread centres the map on the user's location point every second. */
public class TrackingThread {
	private static final int INTERVAL_MS = 1000;
	private final TMapView mapView;
	private Thread worker;

	public TrackingThread(TMapView mapView) {
		this.mapView = mapView;
	}

	public synchronized boolean isTracking() {
		return worker != null;
	}

	public synchronized void startTracking() {
		if (worker != null) {
			return;
		}
		worker = new Thread("map-tracking") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					TMapPoint location = mapView.getLocationPoint();
					mapView.setCenterPosition(location.getLongitude(), location.getLatitude());
					try {
						Thread.sleep(INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void stopTracking() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}
}
