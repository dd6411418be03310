package com.alnevan.flagmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the app's host here. Like a phone's launcher, it asks the package
 * manager for the MAIN/LAUNCHER activity of the manifest, brings it up and prints what it shows.
 * Run by `mvn -B test -Dtest=Start`; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
		Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
				launcher.setClassName(context, info.name)).setup().get();
		System.out.println("=== " + screen.getTitle() + " (" + info.name + ") ===");
		print((ViewGroup) screen.findViewById(android.R.id.content));
	}

	private static void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup)
				print((ViewGroup) child);
			else if (child instanceof ImageButton)
				System.out.println("[" + child.getResources().getResourceEntryName(child.getId()) + ": "
						+ child.getResources().getResourceEntryName(
								shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId()) + "]");
			else if (child instanceof TextView)
				System.out.println(((TextView) child).getText());
		}
	}
}
