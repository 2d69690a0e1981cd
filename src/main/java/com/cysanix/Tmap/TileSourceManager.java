package com.cysanix.Tmap;

/**
 * The tile origin of each map type. All origins build their URLs on the one server URL last set:
 * {server}/tms/1.0.0/{layer}/{zoom}/{x}/{y}.png, rows counted from the south (TMS).
 */
public class TileSourceManager {
	private static String serverUrl;
	private static final MapUtils MAP_UTILS = new MapUtils();
	private static final ITileOrigin SD = new Origin("sd_tile", 256);
	private static final ITileOrigin HD = new Origin("hd_tile", 512);
	private static final ITileOrigin EN = new Origin("hd_tile_en", 512);
	private static final ITileOrigin CN = new Origin("hd_tile_cn", 512);
	private static final ITileOrigin HD_CTC = new Origin("hd_tile_ctc", 512);

	/** The system property tmap.tile.url, when set, takes the place of the given server URL. */
	public static void setServerUrl(String url) {
		serverUrl = System.getProperty("tmap.tile.url", url);
	}

	public static ITileOrigin getHdOrigin() { return HD; }
	public static ITileOrigin getStandardOrigin() { return SD; }
	public static ITileOrigin getEnglishOrigin() { return EN; }
	public static ITileOrigin getChineseOrigin() { return CN; }
	public static ITileOrigin getHdCtcOrigin() { return HD_CTC; }

	private static class Origin implements ITileOrigin {
		private final String layer;
		private final int tileSize;
		private int minimumZoom = 3;

		Origin(String layer, int tileSize) {
			this.layer = layer;
			this.tileSize = tileSize;
		}

		@Override public int getDirection() { return 1; }
		@Override public MapUtils getMapUtils() { return MAP_UTILS; }
		@Override public int getMaximumZoom() { return 19; }
		@Override public int getMinimumZoom() { return minimumZoom; }
		@Override public void setMinimumZoom(int zoom) { minimumZoom = zoom; }
		@Override public int getTileSize() { return tileSize; }
		@Override public String getTileExtension() { return ".png"; }

		@Override
		public String getTileUrl(int x, int y, int zoom) {
			return serverUrl + "/tms/1.0.0/" + layer + "/" + zoom + "/" + x + "/" + y + getTileExtension();
		}
	}
}
