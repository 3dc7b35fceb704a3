/*
 * Loads photos into image views. A bitmap already in the memory cache is set at once; otherwise
 * one of three worker threads downloads and decodes it, caches it and posts it to the main thread.
 * Each view's latest requested URL is recorded, so a reused view ignores a photo that arrives for
 * its earlier position. The cache map is synchronized because workers write it while the main
 * thread reads it.
 */
package com.talvelor.screen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talvelor.screen.flickr.FlickrURLConnector;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads photos off the UI thread, keeps the decoded bitmaps in memory and sets them on their
 * image views on the UI thread.
 */
public class ImageLoader {
	private static final int THREAD_COUNT = 3;

	private final Context mContext;
	/**
	 * Keyed by URL. Nothing is ever removed, so each bitmap stays for the life of this loader.
	 */
	private final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The URL each image view waits for: a reused view shows only its latest photo
	 */
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService mExecutorService = Executors.newFixedThreadPool(THREAD_COUNT);
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The URL is recorded before the cache check, so a slower download started earlier for
		// this view is dropped when it lands.
		mImageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Two calls for the same uncached URL each submit a download, and the second put replaces
		// the first bitmap.
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(url);
				// A failed download leaves the view showing what it already had, such as the
				// adapter's placeholder.
				if (bitmap == null) {
					return;
				}
				mMemoryCache.put(url, bitmap);
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. If the view has since been given another URL,
						// the bitmap is not set here, but it stays cached for later use.
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the photo no larger than the stored screen size; "0" (unknown) sets no limit.
	 */
	private Bitmap downloadBitmap(String url) {
		ByteArrayOutputStream baos = FlickrURLConnector.readBytes(url);
		if (baos == null) {
			return null;
		}
		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int maxWidth = Integer.parseInt(SharePreferencesUtil.getScreenWidth(mContext));
		int maxHeight = Integer.parseInt(SharePreferencesUtil.getScreenHeight(mContext));
		int sampleSize = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			// Doubles the sample size until both sides fit. For example, a 1280x960 photo with a
			// 480x800 limit goes to sample 2 (640 wide, still too wide) and then to 4, which gives
			// 320x240.
			while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
				sampleSize *= 2;
			}
		}
		// A fresh Options object is needed: with the bounds-only flag still set, the second decode
		// would also return no bitmap.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
