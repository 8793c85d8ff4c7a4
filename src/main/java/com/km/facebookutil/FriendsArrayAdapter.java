/*
 * Binds a list of Friend objects to rows that show each friend's name and profile picture. Tapping
 * a row starts a background FQL query for every photo in that friend's albums.
 * FriendsImageListener turns the JSON reply into Photo objects and puts them in the static
 * ImageGrid.photos field before starting ImageGrid. If there are no photos or the request fails,
 * it shows a toast instead. The click handler and the listener share the mSpinner field: the click
 * creates and shows the dialog, and the listener dismisses it.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.ImageLoader;
import com.km.hoarding.frames.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold adapter for facebook friends array
 */
public class FriendsArrayAdapter extends ArrayAdapter<Friend> {

	/**
	 * Session that supplies the access token for picture URLs and is handed to each
	 * AsyncFacebookRunner.
	 */
	private Facebook facebook = null;
	/**
	 * One field shared by every row, so each click replaces it and the listener dismisses
	 * whichever dialog was shown last.
	 */
	private ProgressDialog mSpinner;
	public ImageLoader imageLoader;

	private final Activity context;
	/**
	 * The same list given to super, so friends.get(position) reads the list whose size the
	 * ArrayAdapter reports.
	 */
	private final ArrayList<Friend> friends;
	private int resourceId;

	public FriendsArrayAdapter(Facebook facebook, Activity context,
			int resourceId, ArrayList<Friend> friends) {
		super(context, resourceId, friends);
		this.facebook = facebook;
		this.context = context;
		this.friends = friends;
		this.resourceId = resourceId;
		this.imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// reuse views
		View rowView = convertView;

		// A new row is inflated only when the list has no recycled view to hand back.
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = vi.inflate(resourceId, null);
		}

		// fill data
		final Friend f = friends.get(position);

		TextView rowTxt = (TextView) rowView.findViewById(R.id.rowtext_top);
		rowTxt.setText(f.name);
		ImageView image = (ImageView) rowView.findViewById(R.id.image);
		// Builds the picture URL from the friend id and the current token, e.g. id 123 gives
		// graph.facebook.com/123/picture?access_token=<token>.
		imageLoader
				.DisplayImage("https://graph.facebook.com/" + f.id
						+ "/picture?access_token=" + facebook.getAccessToken(),
						image);
		// The listener is set on every bind because a recycled row still carries the click handler
		// for the friend it showed before.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSpinner = new ProgressDialog(context);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Getting " + f.name + " photo's");
				mSpinner.show();
				AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(
						facebook);

				String fid = f.id;
				// Turns the id "me" into the FQL function me() so the subquery reads owner=me().
				// Any other id is pasted into the query unquoted.
				if (fid.equals("me"))
					fid = "me()";

				// The inner select finds every album owned by fid, and the outer select returns
				// the photos in those albums with their id and three image URLs.
				String qu = "SELECT pid, src_small, src,src_big FROM photo WHERE aid in (SELECT aid FROM album WHERE owner="
						+ fid + ")";

				Bundle params = new Bundle();
				// Uses the REST method fql.query with the query as a parameter, which is why the
				// graph path passed to request is null.
				params.putString("method", "fql.query");
				params.putString("query", qu);
				// get all photo's of the friend
				asyncRunner.request(null, params, new FriendsImageListener());

			}
		});

		return rowView;
	}

	/**
	 * Its callbacks run on a background thread, so any toast is posted through runOnUiThread.
	 */
	public class FriendsImageListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(final String response, final Object state) {
			mSpinner.dismiss();
			try {
				// process the response here: executed in background thread
				Log.d("KM", "response.length(): " + response.length());
				Log.d("KM", "Response: " + response);
				JSONArray data = new JSONArray(response);
				// l is the number of photo rows returned; a reply of [] gives 0 and leads to the
				// no-photos toast.
				int l = data != null ? data.length() : 0;
				Log.d("KM", "d.length(): " + l);
				List<Photo> photos = new ArrayList<Photo>();
				for (int i = 0; i < l; i++) {
					JSONObject o = data.getJSONObject(i);
					Photo p = new Photo();
					// Each URL falls back to src when the preferred key is absent. For example, a
					// row with only pid and src uses src for both the thumbnail and the full
					// image.
					if (o.has("src_small"))
						p.thumbnail = o.getString("src_small");
					if (p.thumbnail == null)
						p.thumbnail = o.getString("src");
					if (o.has("src_big"))
						p.source = o.getString("src_big");
					if (p.source == null)
						p.source = o.getString("src");
					// pid is required: if it is missing, getString throws, and the whole list is
					// dropped through the catch.
					p.id = o.getString("pid");
					photos.add(p);
					Log.d("KM", "Photo: " + p);
				}
				if (photos.size() > 0) {
					// The list is passed through a static field rather than the Intent; ImageGrid
					// reads it as soon as its grid binds.
					ImageGrid.photos = photos;
					context.startActivity(new Intent(context,
							ImageGrid.class));
				} else {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context,
									"No Photos are Tagged for user or Users security settings prevent this. Check another friend.", Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
				// A malformed reply ends like a transport failure: log, dismiss, toast.
				onError(e);
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			// Every failure callback, whatever its type, funnels into the same onError.
			onError(e);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			onError(e);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			onError(e);
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			onError(e);
		}

		// the photo's could not be had: stop the spinner and tell the user
		private void onError(Exception e) {
			// Logs with the exception so its stack trace is kept.
			Log.w("KM", "unable to get photo's", e);
			mSpinner.dismiss();
			// Toasts need the UI thread, and this code runs on the request thread.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context,
							"Unable to get photo's. Try again later.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
