// Stand-in for Google Analytics v3's Tracker: sends nothing anywhere, it prints each hit it is given.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
		System.out.println("analytics hit " + hit);
	}
}
