// Stand-in for the Facebook SDK's error type: an error Facebook reports.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
