/*
 * Builds one shared Volley ImageLoader that fetches through RequestManager's queue and keeps
 * decoded bitmaps in an LRU cache bounded by bytes. getInstance returns the single instance. init
 * must follow RequestManager.init, because it reads the queue, and must come before
 * getImageLoader, which throws until then.
 */
package com.taldero.common.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.taldero.common.api.RequestManager;

/**
 * Volley ImageLoader over an in-memory bitmap cache. RequestManager must be initialized first.
 */
public class ImageCacheManager {

	public enum CacheType {
		MEMORY
	}

	private static final ImageCacheManager INSTANCE = new ImageCacheManager();
	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Builds the loader with a cache of cacheSize bytes. uniqueName, compressFormat and quality
	 * only concern a disk cache; the MEMORY type keeps bitmaps in memory.
	 */
	public void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		// Of the arguments, only cacheSize shapes the loader; context, uniqueName, compressFormat,
		// quality and type go unused here, so every type gets the same memory cache.
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new BitmapLruImageCache(cacheSize));
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			throw new IllegalStateException("ImageCacheManager not initialized");
		}
		return mImageLoader;
	}

	/**
	 * LruCache keyed by whatever string ImageLoader hands in; once the summed entry sizes exceed
	 * maxBytes, the least recently used bitmaps are evicted.
	 */
	private static class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruImageCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Each entry is sized by its pixel bytes, so maxBytes counts bytes rather than
			// entries; a 100x50 ARGB_8888 bitmap has 400 row bytes and weighs 20000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
