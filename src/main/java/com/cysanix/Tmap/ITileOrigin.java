package com.cysanix.Tmap;

/** A tile source: its zoom range, tile size and the URL of each tile. */
public interface ITileOrigin {
	/** Positive when tile rows grow downwards on the screen. */
	int getDirection();

	MapUtils getMapUtils();

	int getMaximumZoom();

	int getMinimumZoom();

	void setMinimumZoom(int zoom);

	int getTileSize();

	String getTileExtension();

	String getTileUrl(int x, int y, int zoom);
}
