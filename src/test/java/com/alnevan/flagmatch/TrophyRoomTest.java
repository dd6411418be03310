/*
 * Tests the trophy room opened from a fresh menu: the best score and the ad request, which of the
 * sign-in and sign-out bars shows, and how the achievements and leaderboards buttons act with and
 * without sign-in. Sign-in lives in a static field of the BaseGameActivity stub, so a room opened
 * later in the same test sees it, and the App rule signs out afterwards.
 */
package com.alnevan.flagmatch;

import static com.alnevan.flagmatch.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.games.Games;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrophyRoomTest {

	@Rule
	public final App app = new App();

	/**
	 * Each call builds a new menu and clicks its trophy button.
	 */
	private TrophyRoom open() throws Exception {
		return app.<TrophyRoom>open(app.menu(), R.id.trophy).get();
	}

	/**
	 * Exactly one of the two bars is visible, and the other is GONE.
	 */
	private static void assertBars(TrophyRoom room, boolean signInShown) {
		assertEquals(signInShown ? View.VISIBLE : View.GONE, room.findViewById(R.id.sign_in_bar).getVisibility());
		assertEquals(signInShown ? View.GONE : View.VISIBLE, room.findViewById(R.id.sign_out_bar).getVisibility());
	}

	@Test
	public void showsTheBestScoreAndRequestsAnAd() throws Exception {
		scores(app.menu()).edit().putInt("bestScore", 1530).commit();
		assertEquals("1530  ", text(open(), R.id.score_txt));
		assertTrue(app.printed().contains("ad requested"));
	}

	@Test
	public void signInStateDecidesWhichBarShows() throws Exception {
		TrophyRoom room = open();
		assertBars(room, true);
		room.findViewById(R.id.sign_in_button).performClick();
		assertBars(room, false);

		// A second room started after sign-in must show the sign-out bar from the start.
		TrophyRoom again = open();
		assertBars(again, false);
		again.findViewById(R.id.sign_out_button).performClick();
		assertBars(again, true);
	}

	@Test
	public void achievementsAndLeaderboardsNeedSignIn() throws Exception {
		TrophyRoom room = open();
		room.findViewById(R.id.show_achievements_button).performClick();
		assertEquals(room.getString(R.string.achievements_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		room.findViewById(R.id.show_leaderboards_button).performClick();
		assertEquals(room.getString(R.string.leaderboards_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// While signed out, the buttons only show alerts and start nothing.
		assertNull(shadowOf(room).getNextStartedActivity());

		room.findViewById(R.id.sign_in_button).performClick();
		room.findViewById(R.id.show_achievements_button).performClick();
		ShadowActivity.IntentForResult shown = shadowOf(room).getNextStartedActivityForResult();
		// filterEquals compares action, data, type, component and categories, not extras, so
		// matching the stub's action-only intents suffices.
		assertTrue(shown.intent.filterEquals(Games.Achievements.getAchievementsIntent(room.getApiClient())));
		room.findViewById(R.id.show_leaderboards_button).performClick();
		shown = shadowOf(room).getNextStartedActivityForResult();
		assertTrue(shown.intent.filterEquals(Games.Leaderboards.getAllLeaderboardsIntent(room.getApiClient())));

		String sent = app.printed();
		// eventValue is 0 for clicks while signed out and 1 once signed in.
		for (String event : new String[] { "achievement_btn, eventValue=0", "leaderboard_btn, eventValue=0",
				"achievement_btn, eventValue=1", "leaderboard_btn, eventValue=1" })
			assertTrue(event, sent.contains("eventLabel=" + event));
	}
}
