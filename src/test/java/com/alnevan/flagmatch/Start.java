package com.alnevan.flagmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the app's host here. Like a phone's launcher, it asks the package
 * manager for the MAIN/LAUNCHER activity of the manifest, brings it up and prints what it shows.
 * Run by `mvn -B -q test -Dtest=Start`; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Activity screen = App.launch().get();
		System.out.println("=== " + screen.getTitle() + " (" + screen.getClass().getName() + ") ===");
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
