/*
 * Holds one process-wide Volley setup. It has a request queue with a disk response cache over
 * HttpURLConnection, and an ImageLoader that keeps decoded bitmaps in a small in-memory LRU map
 * keyed by URL. getInstance builds it on the first call and gives the same loader to every later
 * caller.
 */
package com.drabetia.dictionary.korean;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * One Volley request queue and image loader for the whole process, used by the native ad views
 * (NetworkImageView.setImageUrl) to fetch ad icons and images. Both are built from the
 * application context, so no activity is kept alive by them.
 */
public class MySingleton {
	/** Number of decoded images kept in memory. */
	private static final int IMAGE_CACHE_SIZE = 20;
	/** Size of the response cache on disk. */
	private static final int DISK_CACHE_BYTES = 5 * 1024 * 1024;

	/**
	 * Written only inside the synchronized getInstance, so two first calls at the same moment
	 * still build a single queue.
	 */
	private static MySingleton mInstance;
	private final ImageLoader mImageLoader;

	private MySingleton(Context context) {
		// Built directly over HttpURLConnection (what Volley.newRequestQueue does on every supported
		// API level; its pre-API-9 branch needs org.apache.http.client, which the JVM test runtime
		// lacks), with the responses cached in the app's cache folder.
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley"),
				DISK_CACHE_BYTES), new BasicNetwork(new HurlStack()));
		// Starts the dispatcher threads; requests the loader adds are only processed after this.
		queue.start();
		mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			// The default LruCache sizeOf counts each entry as 1, so the limit is twenty bitmaps
			// whatever their pixel size.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Only the first call uses its context; later calls get the existing instance whatever they
	 * pass.
	 */
	public static synchronized MySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MySingleton(context);
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
