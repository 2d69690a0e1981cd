package com.cysanix.Tmap;

import android.content.Context;

import java.util.Locale;

/**
 * Settings shared by the map (key, certification, tile style) and the spherical Mercator maths of
 * the tile grid: tile x grows eastwards, tile y southwards, 2^zoom tiles a side.
 */
public class MapUtils {
	/** Placeholder root of the map provider; the system property tmap.root.url replaces it. */
	private static final String ROOT_URL = "http://api-tiles.example:80";
	private static final double MAX_LATITUDE = 85.05112878;

	public static String apiKey = "";
	public static String bizAppId = "";
	public static String mobileVersion = "1.0";
	public static String tileStyle = "anTileKoHd";
	/** Set only by a successful key check (TMapData.checkApiKey); nothing is drawn before. */
	public static boolean isCertified;
	public static boolean showLogo = true;
	public static boolean useTmapServer = true;
	public static boolean useTlpServer;

	public static void init(Context context) {
		String root = System.getProperty("tmap.root.url", ROOT_URL);
		TMapData.setRootUrl(root);
		ResourceManager.setBasePath(root);
	}

	public static void setTileStyle(String style) {
		tileStyle = style;
	}

	/** Clamps to the latitudes the square Mercator grid covers. */
	public static double normalizeLatitude(int zoom, double latitude) {
		return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
	}

	/** Wraps into -180 (inclusive) to 180 (exclusive); values already in range stay as given. */
	public static double normalizeLongitude(int zoom, double longitude) {
		if (longitude >= -180 && longitude < 180) {
			return longitude;
		}
		double wrapped = (longitude + 180) % 360;
		return (wrapped < 0 ? wrapped + 360 : wrapped) - 180;
	}

	/** 950 gives "950m", 1250 gives "1.3km". */
	public static String formatDistance(int meters) {
		return meters < 1000 ? meters + "m" : String.format(Locale.US, "%.1fkm", meters / 1000.0);
	}

	public double getTileX(double zoom, double longitude, double latitude) {
		return (longitude + 180) / 360 * Math.pow(2, zoom);
	}

	public double getTileY(double zoom, double longitude, double latitude) {
		double rad = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * Math.pow(2, zoom);
	}

	public double tileToLongitude(double zoom, double tileX, double tileY) {
		return tileX / Math.pow(2, zoom) * 360 - 180;
	}

	public double tileToLatitude(double zoom, double tileX, double tileY) {
		double n = Math.PI - 2 * Math.PI * tileY / Math.pow(2, zoom);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** Screen pixels of a distance in metres at the latitude, for tiles of tileSize pixels. */
	public int meterToPixel(int zoom, double latitude, double longitude, float meters, float tileSize, int width) {
		double metersPerTile = 40075016.686 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
		return (int) (meters / metersPerTile * tileSize);
	}
}
