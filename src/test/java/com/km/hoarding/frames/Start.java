package com.km.hoarding.frames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric from its launcher intent, its data
 * from the folder that the system property facebook.data names, and prints
 * what StarterScreen lists (mvn -q test -Dtest=Start)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// start() also returns when the friends fail to load, so then only "Me" is printed.
		System.out.println("StarterScreen lists: " + AppTest.rows(AppTest.start()));
	}
}
