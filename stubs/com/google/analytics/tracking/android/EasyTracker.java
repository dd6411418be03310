// Stand-in for Google Analytics v3's EasyTracker: one tracker for the app that prints each screen's
// start and stop and each hit, and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		System.out.println("analytics start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		System.out.println("analytics stop " + activity.getClass().getSimpleName());
	}
}
