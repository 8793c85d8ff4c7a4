package com.facebook.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.km.hoarding.frames.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from urls off the UI thread, keeps them in a cache and shows
 * them in their ImageView, with a loading picture until then
 */
public class ImageLoader {

	private final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once; further ones wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler;

	public ImageLoader(Context context) {
		// Posts go to the main looper, so views are only touched on the UI thread.
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set before the cache check, so a load still running for an earlier url sees a
		// different tag and leaves this view alone.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.loading);
		executor.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that can't be decoded is not cached, and the view keeps the loading
					// picture.
					if (loaded == null)
						return;
					cache.put(url, loaded);
					handler.post(new Runnable() {
						public void run() {
							// the view may show another url by now
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(loaded);
						}
					});
				} catch (IOException e) {
					Log.d("KM", "unable to load " + url, e);
				}
			}
		});
	}
}
