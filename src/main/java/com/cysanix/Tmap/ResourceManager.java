/*
 * Keeps map tile bitmaps in three in-memory LRU caches plus a small timed traffic map, and mirrors
 * tiles to PNG files under the app's data directory. Tile lookups go through requestTileOrFetch.
 * It returns a memory-cache hit directly; on a miss it builds a TileLoadDownloadRequest for the
 * MapTileDownloader. That request loads from disk when the key is listed in cachedFileNames and
 * from the network otherwise. cachedFileNames is the in-memory index of files on disk and has to
 * stay in step with the directory, which the constructor empties at start. setBasePath must run
 * before the download methods, because they build URLs from its static base strings.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourceManager {
	/**
	 * Holds the package name given to the constructor, which is also used to form cacheDir.
	 */
	public String cacheKeyPrefix = "";
	/**
	 * Set by the constructor to dataRoot + package name + "/skptiles_hd"; every disk method builds
	 * file paths as cacheDir + "/" + name.
	 */
	public String cacheDir = null;
	/**
	 * Together with trafficSlack this bounds trafficMap: putTrafficBitmap trims only once the map
	 * holds more than their sum, which is 6 with the defaults.
	 */
	public int trafficCapacity = 4;
	public int trafficSlack = 2;
	public MapTileDownloader downloader;

	private String dataRoot = "/data/data/";
	private static String baseDir;
	private static String rttiBaseUrl;
	private static String tileCacheBaseUrl;

	/**
	 * Shared scratch buffer reused by every buildTileKey call, which is why that method is
	 * synchronized.
	 */
	protected StringBuilder keyBuilder = new StringBuilder(40);

	private LruCacheSave<String, Bitmap> memoryTileCache = null;
	/**
	 * Insertion-ordered, so the first keys are always the oldest entries, which are the ones
	 * putTrafficBitmap evicts.
	 */
	protected Map<String, Traffice> trafficMap = new LinkedHashMap<String, Traffice>();
	private LruCacheSave<String, Bitmap> secondaryTileCache = null;
	private LruCacheSave<String, Bitmap> tertiaryTileCache = null;

	/**
	 * Synchronized list of file names written to cacheDir; dispatchRequest uses it to choose
	 * between disk and network, and saveTileToDisk trims it once it passes 30 entries.
	 */
	protected List<String> cachedFileNames = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * A traffic bitmap stamped with its insertion time in milliseconds; getTrafficBitmap compares
	 * that stamp with the clock to expire it.
	 */
	public class Traffice {
		private Bitmap bitmap;
		private long timestamp;

		public Traffice(Bitmap bitmap, long timestamp) {
			this.bitmap = bitmap;
			this.timestamp = timestamp;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
		public long getTimestamp() {
			return timestamp;
		}
	}

	public ResourceManager(Context context, String packageName, MapTileDownloader downloader) {
		this.downloader = downloader;
		cacheKeyPrefix = packageName;
		cacheDir = dataRoot + cacheKeyPrefix + "/skptiles_hd";

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int maxScreenDimension = screenWidth > screenHeight ? screenWidth : screenHeight;
		// cache size grows with the larger side of the screen
		double tilesPerScreen = Math.ceil(maxScreenDimension / 1024.0);
		// Example: a 1080x1920 screen gives ceil(1920/1024) = 2, so requiredCapacity is 2+2+1 = 5
		// and memorySize is 1024*5*5 = 25600, the capacity given to each of the three caches.
		double requiredCapacity = tilesPerScreen + tilesPerScreen + 1.0;
		int memorySize = (int)(1024.0 * requiredCapacity * requiredCapacity);

		memoryTileCache = new LruCacheSave<String, Bitmap>(memorySize) {
		};

		secondaryTileCache = new LruCacheSave<String, Bitmap>(memorySize) {
		};

		tertiaryTileCache = new LruCacheSave<String, Bitmap>(memorySize) {
		};

		// Empties the memory cache and deletes files left in cacheDir, so that cachedFileNames,
		// which starts empty, matches the directory.
		clearDiskCache();
	}

	/**
	 * Returns null on every path and only dispatches work. Keys listed in cachedFileNames are
	 * loaded from cacheDir/key through the downloader. Other keys start a network download, but
	 * only when they are absent from memory and the request carries a URL. A null key does
	 * nothing.
	 */
	private Bitmap dispatchRequest(MapTileDownloader.TileLoadDownloadRequest request) {
		String tileKey = request.cacheKey;
		if (tileKey == null) {
			return null;
		}
		if (cachedFileNames.contains(tileKey)) {
			request.filePath = cacheDir + "/" + request.cacheKey;
			downloader.loadFromFile(request);
		} else {
			Bitmap memoryBitmap = memoryTileCache.get(request.cacheKey);
			if (memoryBitmap == null && request.url != null) {
				downloader.downloadFromNetwork(request);
			}
		}
		return null;
	}

	protected Bitmap requestTile(String cacheKey, ITileOrigin originInfo, int x, int y, int zoomLevel, boolean allowDownload, boolean loadFromDisk, boolean useMemoryCache) {
		return requestTileOrFetch(cacheKey, originInfo, x, y, zoomLevel, allowDownload, loadFromDisk, useMemoryCache, false);
	}

	/**
	 * The key is cacheKey or, when that is null, one built by buildTileKey. On a miss, a request
	 * is built with no URL when allowDownload is false, and it is dispatched only if loadFromDisk
	 * is true; the miss result is null either way.
	 */
	protected synchronized Bitmap requestTileOrFetch(
			String cacheKey, ITileOrigin originInfo, int x, int y, int zoomLevel,
			boolean allowDownload, boolean loadFromDisk, boolean useMemoryCache,
			boolean autoDownload) {
		String tileKey = cacheKey == null ? buildTileKey(originInfo, x, y, zoomLevel) : cacheKey;
		Bitmap cachedBitmap = this.memoryTileCache.get(tileKey);
		if (cachedBitmap == null) {
			String downloadUrl = allowDownload ? originInfo.getTileUrl(x, y, zoomLevel) : null;
			MapTileDownloader.TileLoadDownloadRequest request = downloader.new TileLoadDownloadRequest(null, downloadUrl, null, tileKey, originInfo, zoomLevel, x, y, 0);
			return loadFromDisk ? dispatchRequest(request) : null;
		} else {
			return cachedBitmap;
		}
	}

	/**
	 * Passes loadFromDisk as true, so a memory miss always reaches dispatchRequest.
	 */
	public Bitmap getTile(
			String cacheKey, ITileOrigin originInfo, int x, int y, int zoomLevel,
			boolean allowDownload) {
		return requestTile(cacheKey, originInfo, x, y, zoomLevel, allowDownload, true, true);
	}

	/**
	 * Any exception from the cache is swallowed and reported as null; the other getters follow the
	 * same rule.
	 */
	public Bitmap getMemoryBitmap(String key) {
		try {
			return this.memoryTileCache.get(key);
		} catch (Exception e) { }
		return null;
	}

	public Bitmap getTrafficBitmap(String key) {
		try {
			Traffice traffic = trafficMap.get(key);
			if (traffic == null)
				return null;
			long checkTime = System.currentTimeMillis();
			long trafficTime = traffic.getTimestamp();
			// Age in whole minutes by integer division: 4 min 59 s gives 4 and the bitmap is
			// returned, while 5 min 0 s gives 5 and the entry is removed.
			long diffTime = (checkTime - trafficTime) / 1000 / 60;
			// traffic bitmaps expire after 5 minutes
			if (diffTime >= 5L) {
				trafficMap.remove(key);
				System.gc();
				return null;
			} else {
				return traffic.getBitmap();
			}
		} catch (Exception e) { }
		return null;
	}

	public Bitmap getSecondaryBitmap(String key) {
		try {
			return secondaryTileCache.get(key);
		} catch (Exception e) { }
		return null;
	}

	public Bitmap getTertiaryBitmap(String key) {
		try {
			return tertiaryTileCache.get(key);
		} catch (Exception e) { }
		return null;
	}

	/**
	 * Existing keys are never overwritten; the check and the put run under a lock on the cache, so
	 * two callers of this method cannot both insert the same key.
	 */
	public void putMemoryBitmap(String key, Bitmap bitmap) {
		try {
			synchronized (memoryTileCache) {
				if (this.memoryTileCache.get(key) == null) {
					this.memoryTileCache.put(key, bitmap);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Trace: at 7 entries a new key removes the two oldest, leaving 5, and then adds one, giving
	 * 6; at 6 entries it just adds, so the map holds at most 7. A key already present keeps its
	 * original bitmap and timestamp.
	 */
	public void putTrafficBitmap(String key, Bitmap bitmap) {
		try {
			if (!trafficMap.containsKey(key)) {
				if (trafficMap.size() > trafficCapacity + trafficSlack) {
					ArrayList<String> keyList = new ArrayList<String>(trafficMap.keySet());
					trafficMap.remove(keyList.get(0));
					trafficMap.remove(keyList.get(1));
				}
				Traffice traffic = new Traffice(bitmap, System.currentTimeMillis());
				trafficMap.put(key, traffic);
			}
		} catch (Exception e) { }
	}

	/**
	 * Same insert-if-absent rule as putMemoryBitmap, but without the lock.
	 */
	public void putSecondaryBitmap(String key, Bitmap bitmap) {
		try {
			if (secondaryTileCache.get(key) == null) {
				secondaryTileCache.put(key, bitmap);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	public void putTertiaryBitmap(String key, Bitmap bitmap) {
		try {
			if (tertiaryTileCache.get(key) == null) {
				tertiaryTileCache.put(key, bitmap);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Example: zoom 15, x 100, y 200 and a null origin give "15_100_200.jpg"; with an origin, its
	 * extension follows y instead.
	 */
	public synchronized String buildTileKey(ITileOrigin originInfo, int x, int y, int zoomLevel) {
		keyBuilder.setLength(0);
		keyBuilder.append(zoomLevel)
			.append('_')
			.append(x)
			.append('_')
			.append(y)
			.append(originInfo == null ? ".jpg" : originInfo.getTileExtension());
		return keyBuilder.toString();
	}

	public void clearMemoryCache() {
		if (this.memoryTileCache.size() > 0) {
			this.memoryTileCache.evictAll();
		}
	}

	/**
	 * Ends with a new empty map assigned to trafficMap.
	 */
	public void clearTrafficCache() {
		try {
			ArrayList<String> keyList = new ArrayList<String>(trafficMap.keySet());
			for (int index = 0; index < keyList.size(); index++) {
				String key = keyList.get(index);
				trafficMap.remove(key);
			}
			trafficMap.clear();
			trafficMap = null;
			trafficMap = new LinkedHashMap<String, Traffice>();
		} catch (Exception e) { }
	}

	public void clearSecondaryCache() {
		if (this.secondaryTileCache.size() > 0) {
			this.secondaryTileCache.evictAll();
		}
	}

	public void clearTertiaryCache() {
		if (this.tertiaryTileCache.size() > 0) {
			this.tertiaryTileCache.evictAll();
		}
	}

	/**
	 * Also clears the memory cache, deletes only the direct children of cacheDir, and then resets
	 * the file index so later lookups go to memory or the network.
	 */
	public void clearDiskCache() {
		clearMemoryCache();
		File cacheDir = new File(this.cacheDir);
		if (cacheDir.isDirectory() && cacheDir.listFiles() != null && cacheDir.listFiles().length > 0) {
			File[] fileList = cacheDir.listFiles();
			for (File file : fileList) {
				file.delete();
			}
		}
		cachedFileNames.clear();
	}

	/**
	 * A worker thread runs only when the index holds more than 30 names or the name is new. It
	 * waits 40 ms and, past 30 entries, deletes files named in the index while dropping those
	 * names. It then writes the bitmap as PNG and records the name only after the stream closes,
	 * so a failed write leaves the name out and a later call tries again.
	 */
	public void saveTileToDisk(final String fileName, final Bitmap bitmap) {
		if (this.cachedFileNames.size() > 30
				|| !this.cachedFileNames.contains(fileName)) {
			new Thread() {
				public void run() {
					try { Thread.sleep(40); } catch (InterruptedException e) { }
					// more than 30 files on disk: delete 10 of them
					if(ResourceManager.this.cachedFileNames.size() > 30) {
						try {
							for (int i = 0; i < 10; i++) {
								File deleteFile = new File(ResourceManager.this.cacheDir+"/"+ResourceManager.this.cachedFileNames.get(i));
								deleteFile.delete();
								ResourceManager.this.cachedFileNames.remove(i);
							}
						} catch (Exception e) { }
					}
					if(!ResourceManager.this.cachedFileNames.contains(fileName)) {
						try {
							FileOutputStream newCacheFile = new FileOutputStream(ResourceManager.this.cacheDir + "/" + fileName);
							bitmap.compress(Bitmap.CompressFormat.PNG, 60, newCacheFile);
							newCacheFile.close();
							ResourceManager.this.cachedFileNames.add(fileName);
						} catch (RuntimeException e) {
							// RuntimeExceptions are rethrown and end the worker thread; checked
							// exceptions, such as a failed open, are dropped.
							throw e;
						} catch (Exception e) { }
					}
				}
			}.start();
		}
	}

	/**
	 * Clears the index and deletes the files in cacheDir. It then creates the directory if it is
	 * missing, or records the names of any files still in it.
	 */
	public void reloadDiskCache(int tileType) {
		this.cachedFileNames.clear();

		File cacheDir = new File(this.cacheDir);
		if (cacheDir.isDirectory()) {
			if (cacheDir.listFiles() != null
					&& cacheDir.listFiles().length > 0) {
				for (File file : cacheDir.listFiles()) {
					file.delete();
				}
			}
		}

		cacheDir = new File(this.cacheDir);
		if (!cacheDir.isDirectory()) {
			cacheDir.mkdirs();
		} else {
			if (cacheDir.listFiles() != null
					&& cacheDir.listFiles().length > 0) {
				for (File file : cacheDir.listFiles()) {
					this.cachedFileNames.add(file.getName());
				}
			}
		}
	}

	/**
	 * Example: base B gives B + "/tmap/rtti/1.0.0/" and B + "/tmap/tilecache.cgi/1.0.0/"; these
	 * fields are static, so they apply to every instance.
	 */
	public static void setBasePath(String url) {
		baseDir = url;
		rttiBaseUrl = baseDir + "/tmap/rtti/1.0.0/";
		tileCacheBaseUrl = baseDir + "/tmap/tilecache.cgi/1.0.0/";
	}

	public void downloadRttiTile(int x, int y, int zoomLevel) {
		String pathSegment = "";
		String rttiUrl = "";

		// Levels 17 and above share the LV17 folder but keep their own level in the path: zoom 18,
		// x 5, y 7 gives rttiBaseUrl + "LV17/18/5/7.png".
		if (zoomLevel >= 17) {
			pathSegment = "LV17/";
		} else {
			pathSegment = "LV" + Integer.toString(zoomLevel) + "/";
		}

		rttiUrl = rttiBaseUrl + pathSegment + Integer.toString(zoomLevel)
				+ "/" + Integer.toString(x) + "/" + Integer.toString(y)
				+ ".png";
		// Uses an empty cache key and a null origin; the last argument, 1, sets this request apart
		// from the bicycle (2) and facility (3) requests.
		MapTileDownloader.DownloadRequest rttiRequest = downloader.new TileLoadDownloadRequest(null, rttiUrl, null, "", null, zoomLevel, x, y, 1);
		if (rttiRequest.url != null) {
			downloader.downloadFromNetwork(rttiRequest);
		}
	}

	public void downloadFacilityTile(int x, int y, int zoomLevel) {
		String pathSegment = "";
		String facilityUrl = tileCacheBaseUrl;

		// Zoom 17 and above uses facility_LV17, zoom 15 and 16 use their own folder, and below 15
		// the URL stays the bare tile-cache base with no tile path.
		if (zoomLevel >= 17) {
			pathSegment = "facility_LV17/";
			facilityUrl = tileCacheBaseUrl + pathSegment + Integer.toString(zoomLevel) + "/" + Integer.toString(x) + "/" + Integer.toString(y) + ".png";
		} else if (zoomLevel >= 15) {
			pathSegment = "facility_LV" + Integer.toString(zoomLevel) + "/";
			facilityUrl = tileCacheBaseUrl + pathSegment + Integer.toString(zoomLevel) + "/" + Integer.toString(x) + "/" + Integer.toString(y) + ".png";
		}

		MapTileDownloader.DownloadRequest facilityRequest = downloader.new TileLoadDownloadRequest(null, facilityUrl, null, "", null, zoomLevel, x, y, 3);
		if (facilityRequest.url != null) {
			downloader.downloadFromNetwork(facilityRequest);
		}
	}

	public void downloadBicCompRoadTile(int x, int y, int zoomLevel) {
		String pathSegment = "";
		String bicCompRoadUrl = "";

		// Same folder rule as the RTTI tiles, but under the tile-cache base and with a lowercase
		// "lv" prefix.
		if (zoomLevel >= 17) {
			pathSegment = "bicCompRoad_lv17/";
		} else {
			pathSegment = "bicCompRoad_lv" + Integer.toString(zoomLevel) + "/";
		}

		bicCompRoadUrl = tileCacheBaseUrl + pathSegment
				+ Integer.toString(zoomLevel) + "/" + Integer.toString(x) + "/"
				+ Integer.toString(y) + ".png";
		MapTileDownloader.DownloadRequest bicCompRoad = downloader.new TileLoadDownloadRequest(null, bicCompRoadUrl, null, "", null, zoomLevel, x, y, 2);
		if (bicCompRoad.url != null) {
			downloader.downloadFromNetwork(bicCompRoad);
		}
	}

}
