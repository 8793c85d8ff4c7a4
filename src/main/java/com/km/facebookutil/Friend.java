package com.km.facebookutil;

/**
 * A facebook friend, as listed by FriendsArrayAdapter
 */
public class Friend {
	/**
	 * StarterScreen lists the user with the id "me".
	 */
	public String id;
	public String name;

	public Friend(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
