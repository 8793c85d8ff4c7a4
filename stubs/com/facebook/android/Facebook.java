// Stand-in for the Facebook SDK's session: Facebook's sign-in can't be had
// here, so nobody is signed in and there is no access token.
package com.facebook.android;

public class Facebook {

	public String getAccessToken() {
		return null;
	}
}
