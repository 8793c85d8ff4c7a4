/*
 * Shows the photos placed in the static photos field as a grid of thumbnails above a banner ad.
 * Tapping a thumbnail downloads that photo's full-size source in an AsyncTask. The task scales the
 * image to the screen height, turning landscape images upright, and stores the result in
 * StarterScreen.bmp. On success it opens HoardingSelector and finishes this activity. photos must
 * be set before the activity starts, because the adapter reads it directly.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.hoarding.frames.HoardingSelector;
import com.km.hoarding.frames.R;
import com.km.hoarding.frames.StarterScreen;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ImageGrid extends Activity {
	/**
	 * Filled by the caller before launch; getCount calls photos.size(), so it must not be null
	 * when the grid binds.
	 */
	public static List<Photo> photos;
	private static final String TAG = "KM";
	/**
	 * Created on each thumbnail click and dismissed in onPostExecute.
	 */
	private ProgressDialog mSpinner;
	public ImageLoader imageLoader;
	AdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryview);
		imageLoader = new ImageLoader(this.getApplicationContext());
		GridView g = (GridView) findViewById(R.id.myGrid);
		g.setAdapter(new ImageAdapter(this));
		g.setPadding(8, 8, 8, 8);

		// Find the ad view.
		adView = (AdView) this.findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it runs only
		// while the activity is in the foreground.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return photos.size();
		}

		/**
		 * Returns the position itself; callers get the Photo through photos.get(position).
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ImageView imageView;
			// A new ImageView is made only when no recycled view is offered; a recycled one is
			// rebound to the new position.
			if (view == null) {
				imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(false);
			} else {
				imageView = (ImageView) view;
			}
			imageLoader.DisplayImage(photos.get(position).thumbnail, imageView);
			// Captures the final position, so a click always downloads the photo this view
			// currently shows.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSpinner = new ProgressDialog(ImageGrid.this);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mSpinner.setMessage("Downloading  photo");
					mSpinner.show();
					// download the facebook image user has selected
					ImageDownloader task = new ImageDownloader();
					task.execute(new String[] { photos.get(position).source });

				}
			});
			return imageView;
		}
	}

	/**
	 * Returns the URL as a success marker, or null on failure; onPostExecute chooses its branch
	 * from that.
	 */
	private class ImageDownloader extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				InputStream in = (InputStream) new URL(params[0]).getContent();
				Bitmap bmpLocal = BitmapFactory.decodeStream(in);
				in.close();

				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// A landscape photo is first scaled so its width equals the screen height. Then it
				// is turned 90 degrees to stand upright. Example: 1200x800 on a 1280-high screen
				// gives bmpHeight = 800/1200*1280 = 853, so it is scaled to 1280x853 and rotated
				// to 853x1280.
				if (bmpLocal.getHeight() < bmpLocal.getWidth()) { //we need to rotate image 90 degree
					int bmpHeight = ((int) ((1d * bmpLocal.getHeight() / bmpLocal
							.getWidth()) * height));
					Bitmap scaledBmp = Bitmap.createScaledBitmap(bmpLocal, height, bmpHeight,
							true);
					
					// The original is recycled only after the scaled copy exists, freeing its
					// pixels before the rotated copy is made.
					bmpLocal.recycle();
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					StarterScreen.bmp = Bitmap.createBitmap(scaledBmp, 0, 0, height, bmpHeight,
							matrix, true);
					scaledBmp.recycle();
				} else {
					// A portrait or square photo keeps its aspect ratio with height set to the
					// screen height. Example: 600x900 with height 1280 gives width 600/900*1280 =
					// 853.
					int bmpWidth = ((int) ((1d * bmpLocal.getWidth() / bmpLocal
							.getHeight()) * height));

					StarterScreen.bmp = Bitmap.createScaledBitmap(bmpLocal,
							bmpWidth, height, true);

					bmpLocal.recycle();
				}
				return params[0];
			} catch (Exception e) {
				Log.d(TAG, "unable to download facebook Image", e);
			}
			return null;
		}

		protected void onPostExecute(String result) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The null check covers a task that finishes without a dialog having been
					// created.
					if (mSpinner != null)
						mSpinner.dismiss();
					if (result == null) {
						Toast.makeText(ImageGrid.this, "Unable to download photo. Pick another one.", Toast.LENGTH_LONG).show();
						return;
					}
					// On success the next screen opens and the grid is finished, so Back does not
					// return to it.
					startActivity(new Intent(ImageGrid.this,
							HoardingSelector.class));
					finish();
				}
			});
		}
	}
}
