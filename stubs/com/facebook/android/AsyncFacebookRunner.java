// Stand-in for the Facebook SDK's AsyncFacebookRunner: Facebook's servers can't
// be had here, so it answers from the data folder that the system property
// facebook.data names (default stubs/facebook): a Graph path from the file
// <path>.json there; the FQL photo query with one object per image file (png,
// jpg, gif) in the folder of the query's owner (me() is the folder "me"), none
// without a folder. A missing data folder is a failed connection.
// Like the real one, it runs each request on its own thread.
package com.facebook.android;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	private static final Pattern OWNER = Pattern.compile("owner=(\\w+)");

	public interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(final String graphPath, final Bundle parameters,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				File data = new File(System.getProperty("facebook.data", "stubs/facebook"));
				try {
					listener.onComplete(graphPath != null ? new String(Files.readAllBytes(
							new File(data, graphPath + ".json").toPath()), "UTF-8")
							: photos(data, parameters.getString("query")), null);
				} catch (IOException e) {
					// A FileNotFoundException goes to onIOException here, unlike the SDK, which
					// calls onFileNotFoundException; onFacebookError is never called.
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	private static String photos(File data, String query) throws IOException {
		if (!data.isDirectory())
			throw new FileNotFoundException(data.getPath());
		Matcher owner = OWNER.matcher(query);
		owner.find();
		File[] files = new File(data, owner.group(1)).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.matches("(?i).*\\.(png|jpe?g|gif)");
			}
		});
		JSONArray photos = new JSONArray();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String url = file.toURI().toString();
				Map<String, String> photo = new HashMap<String, String>();
				photo.put("pid", file.getName());
				photo.put("src_small", url);
				photo.put("src", url);
				photo.put("src_big", url);
				photos.put(new JSONObject(photo));
			}
		}
		return photos.toString();
	}
}
