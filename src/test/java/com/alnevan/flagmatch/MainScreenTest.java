/*
 * Tests the menu: the best-score label, the sound and countdown toggles saved in "Scores" and
 * reported as analytics events, the level and trophy buttons, and each screen's start, stop and
 * timing hits. Analytics is read from the stubs' printed lines, where a hit is its field map's
 * toString, e.g. "{hitType=event, ..., eventLabel=x}".
 */
package com.alnevan.flagmatch;

import static com.alnevan.flagmatch.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Rule
	public final App app = new App();

	@Test
	public void showsTheBestScoreAndRefreshesItOnResume() throws Exception {
		MainScreen menu = app.menu();
		// The label shows the stored best, 0 by default, followed by two spaces, and reloads it on
		// resume.
		assertEquals("0  ", text(menu, R.id.best_score));
		scores(menu).edit().putInt("bestScore", 1530).commit();
		app.menu.pause().resume();
		assertEquals("1530  ", text(menu, R.id.best_score));
	}

	@Test
	public void soundButtonFlipsSavesAndReportsTheNewState() throws Exception {
		MainScreen menu = app.menu();
		menu.findViewById(R.id.sound).performClick();
		assertEquals(R.drawable.sound_off, image(menu, R.id.sound));
		// With a default of true, false can only come from a saved value; the later check uses a
		// default of false for the same reason.
		assertFalse(scores(menu).getBoolean("soundPref", true));
		assertTrue(app.printed().contains("eventLabel=sound_off_btn"));

		// A new menu must read the saved state back into the button image.
		MainScreen again = app.menu();
		assertEquals(R.drawable.sound_off, image(again, R.id.sound));
		again.findViewById(R.id.sound).performClick();
		assertEquals(R.drawable.sound_on, image(again, R.id.sound));
		assertTrue(scores(again).getBoolean("soundPref", false));
		assertTrue(app.printed().contains("eventLabel=sound_on_btn"));
	}

	@Test
	public void countdownButtonFlipsSavesAndReportsTheNewState() throws Exception {
		MainScreen menu = app.menu();
		menu.findViewById(R.id.chrono).performClick();
		assertEquals(R.drawable.chrono_off, image(menu, R.id.chrono));
		assertFalse(scores(menu).getBoolean("countDownPref", true));
		assertTrue(app.printed().contains("eventLabel=chrono_off_btn"));
		assertEquals(R.drawable.chrono_off, image(app.menu(), R.id.chrono));
	}

	@Test
	public void levelButtonsStartTheGameWithTheirLevel() throws Exception {
		MainScreen menu = app.menu();
		int[] buttons = { R.id.level1, R.id.level2, R.id.level3 };
		for (int n = 0; n < 3; n++) {
			FlagMain game = app.<FlagMain>open(menu, buttons[n]).get();
			// Button n sends level n + 2, so level1 sends 2 and level3 sends 4.
			assertEquals(n + 2, game.getIntent().getIntExtra("level", 0));
			// The closing brace pins the label as the hit's last field, because MapBuilder drops a
			// null eventValue.
			assertTrue(app.printed().contains("eventLabel=play_level_" + (n + 1) + "}"));
		}
		assertTrue(shadowOf(menu.sp).wasResourcePlayed(R.raw.referee));
	}

	@Test
	public void trophyButtonOpensTheTrophyRoom() throws Exception {
		TrophyRoom room = app.<TrophyRoom>open(app.menu(), R.id.trophy).get();
		assertNotNull(room.findViewById(R.id.sign_in_bar));
		assertTrue(app.printed().contains("eventLabel=trophy_button"));
	}

	@Test
	public void screensReportStartsStopsAndLoadTimes() throws Exception {
		MainScreen menu = app.menu();
		ActivityController<TrophyRoom> room = app.open(menu, R.id.trophy);
		ActivityController<FlagMain> game = app.open(menu, R.id.level1);
		// Each of the three screens must print a start and a stop line; onLoad is then called
		// directly with fixed load times.
		app.menu.pause().stop();
		room.pause().stop();
		game.pause().stop();
		menu.onLoad(250);
		room.get().onLoad(300);
		String sent = app.printed();
		for (String screen : new String[] { "MainScreen", "TrophyRoom", "FlagMain" })
			assertTrue(sent.contains("analytics start " + screen) && sent.contains("analytics stop " + screen));
		// The pair stays adjacent because createTiming inserts timingValue and then timingVar into
		// an ordered map.
		assertTrue(sent.contains("timingValue=250, timingVar=main menu"));
		assertTrue(sent.contains("timingValue=300, timingVar=trophies"));
	}
}
