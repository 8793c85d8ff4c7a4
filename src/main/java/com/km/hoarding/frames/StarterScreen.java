/*
 * Fills the list with a single "Me" entry and then asks for "me/friends" in the background.
 * FriendsListener parses the response's "data" array of id/name objects on the request's thread.
 * It then adds the friends to the adapter on the UI thread. A JSON error and each of the four
 * request failures all go to onError.
 */
package com.km.hoarding.frames;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.km.facebookutil.Friend;
import com.km.facebookutil.FriendsArrayAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user and the user's facebook friends; a tap on one gets the photos
 */
public class StarterScreen extends ListActivity {
	/**
	 * Static, so it outlives this activity; StickerActivity reads it in onCreate as the photo to
	 * show.
	 */
	public static Bitmap bmp;
	private FriendsArrayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Facebook facebook = new Facebook();
		ArrayList<Friend> friends = new ArrayList<Friend>();
		// "me" is the user's own id; it is added before the request so it stays at row 0 and the
		// friends are appended after it.
		friends.add(new Friend("me", "Me"));
		adapter = new FriendsArrayAdapter(facebook, this, R.layout.friend_row,
				friends);
		setListAdapter(adapter);
		// get the user's friends
		new AsyncFacebookRunner(facebook).request("me/friends", new Bundle(),
				new FriendsListener());
	}

	private class FriendsListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			try {
				// executed in background thread
				JSONArray data = new JSONObject(response).getJSONArray("data");
				// The friends are collected in a local list and handed over in one addAll, so the
				// adapter is changed only on the UI thread.
				final ArrayList<Friend> friends = new ArrayList<Friend>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.getJSONObject(i);
					// getString throws JSONException when an entry lacks "id" or "name", so one
					// bad entry drops the whole response into onError.
					friends.add(new Friend(o.getString("id"), o.getString("name")));
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// With Anna and Carl in the response, the list becomes Me, Anna, Carl.
						adapter.addAll(friends);
					}
				});
			} catch (JSONException e) {
				onError(e);
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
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

		// the friends could not be had: only "Me" is listed; tell the user
		private void onError(Exception e) {
			Log.w("KM", "unable to get friends", e);
			// onError can run on the request's thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(StarterScreen.this,
							"Unable to get friends. Try again later.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
