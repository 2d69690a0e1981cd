package com.cysanix.Tmap;

import android.util.LruCache;

/** Tile cache holding at most maxSize entries, least recently used dropped first. */
public class LruCacheSave<K, V> extends LruCache<K, V> {
	public LruCacheSave(int maxSize) {
		super(maxSize);
	}
}
