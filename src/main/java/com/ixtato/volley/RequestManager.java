/*
 * Holds one process-wide Volley RequestQueue and an ImageLoader backed by an in-memory LRU bitmap
 * cache. init must run before addRequest, cancelAll or getImageLoader, because those read the
 * static fields it sets; calling init again replaces both.
 */
package com.ixtato.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 全局的 Volley 请求队列和图片加载器（MyApplication 中 init）
 */
public class RequestManager {
	/** 图片内存缓存的大小（字节） */
	private static final int IMAGE_CACHE_SIZE = 4 * 1024 * 1024;

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// sizeOf returns bytes per bitmap, so the LruCache limit counts bytes. Example: a
			// 100×100 ARGB_8888 bitmap costs 400×100 = 40,000 of the 4 MB.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	public static void addRequest(Request<?> request, Object tag) {
		// The tag lets cancelAll(tag) later cancel this request together with any others that
		// share the tag.
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
