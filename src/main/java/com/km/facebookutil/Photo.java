package com.km.facebookutil;

/**
 * A facebook photo: its thumbnail and full size source urls
 */
public class Photo {
	/**
	 * No constructor; the fields stay null until set.
	 */
	public String id;
	public String thumbnail;
	public String source;
}
