package com.cysanix.Tmap;

/**
 * Animates the map's centre, zoom and rotation on a worker thread, in STEPS steps of STEP_MS ms,
 * reporting each step to the callback. A new animation of the same kind replaces the running one.
 */
public class DraggingAnimateThread {
	private static final int STEPS = 10;
	private static final int STEP_MS = 25;

	public interface DraggingCallback {
		/** Before a zoom animation: its target and its starting level. */
		void onDragStart(int toZoom, int fromZoom);

		void onCenterChanged(double latitude, double longitude, boolean isAnimating);

		void onZoomChanged(float zoom, boolean animate);

		/** The zoom animation reached its target. */
		void onAnimatedZoom(float zoom);

		/** A zoom animation was stopped before its end. */
		void onDragEnd(float zoom, float previousZoom);

		void onRotation(float degrees);

		float getRotateData();
	}

	private interface Step {
		void apply(float fraction);
	}

	private final TMapView mapView;
	private DraggingCallback callback;
	private Thread moveWorker;
	private Thread rotateWorker;
	private float fromZoom;
	private float toZoom;

	public DraggingAnimateThread(TMapView mapView) {
		this.mapView = mapView;
	}

	public void setCallback(DraggingCallback callback) {
		this.callback = callback;
	}

	/** Stops what runs; a stopped zoom ends where it stands. */
	public void stopAnimation() {
		stop(true);
	}

	private void stop(boolean notify) {
		Thread move;
		synchronized (this) {
			move = moveWorker;
			moveWorker = null;
			if (rotateWorker != null) {
				rotateWorker.interrupt();
				rotateWorker = null;
			}
		}
		if (move != null) {
			move.interrupt();
			if (notify) {
				callback.onDragEnd(toZoom, fromZoom);
			}
		}
	}

	public void startZoomAnimation(float zoom, int toZoom) {
		startAnimation(0, 0, 0, 0, zoom, toZoom, 0, 0, false);
	}

	/**
	 * Moves the centre from (latitude, longitude) to (toLatitude, toLongitude) when moveCenter is
	 * true, and the zoom from zoom to toZoom.
	 */
	public void startAnimation(final double latitude, final double longitude, final double toLatitude, final double toLongitude, final float zoom,
			final int toZoom, int tileSize, float rotate, final boolean moveCenter) {
		stop(false);
		fromZoom = zoom;
		this.toZoom = toZoom;
		callback.onDragStart(toZoom, (int) zoom);
		Thread worker = run(new Step() {
			@Override
			public void apply(float f) {
				if (moveCenter) {
					callback.onCenterChanged(latitude + (toLatitude - latitude) * f, longitude + (toLongitude - longitude) * f, f < 1);
				}
				if (f < 1) {
					callback.onZoomChanged(zoom + (toZoom - zoom) * f, true);
				} else {
					callback.onAnimatedZoom(toZoom);
				}
			}
		}, true);
		synchronized (this) {
			moveWorker = worker;
		}
		worker.start();
	}

	/** Turns the map the short way round to degrees. */
	public void startRotation(final float degrees) {
		final float from = callback.getRotateData();
		final float by = ((degrees - from) % 360 + 540) % 360 - 180;
		synchronized (this) {
			if (rotateWorker != null) {
				rotateWorker.interrupt();
			}
			rotateWorker = run(new Step() {
				@Override
				public void apply(float f) {
					callback.onRotation(f < 1 ? from + by * f : degrees);
				}
			}, false);
			rotateWorker.start();
		}
	}

	private Thread run(final Step step, final boolean move) {
		Thread worker = new Thread("map-animation") {
			@Override
			public void run() {
				for (int i = 1; i <= STEPS; i++) {
					try {
						Thread.sleep(STEP_MS);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (DraggingAnimateThread.this) {
						if ((move ? moveWorker : rotateWorker) != this) {
							return;
						}
						if (i == STEPS && move) {
							moveWorker = null;
						} else if (i == STEPS) {
							rotateWorker = null;
						}
					}
					step.apply(i / (float) STEPS);
				}
			}
		};
		worker.setDaemon(true);
		return worker;
	}
}
