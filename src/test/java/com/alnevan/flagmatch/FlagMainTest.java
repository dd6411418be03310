/*
 * Tests the game screen through the App rule: each test clicks a level button on a menu, resolves
 * the started intent through the manifest, then drives FlagMain with card clicks and main-looper
 * time. Results come from views, the "Scores" preferences, the SoundPool shadow, the latest dialog
 * and the lines the stubs print. Tests that first change a menu (sound, countdown, sign-in) open
 * the game from that menu with app.open, because app.game builds a new menu.
 */
package com.alnevan.flagmatch;

import static com.alnevan.flagmatch.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FlagMainTest {

	/**
	 * The rule captures System.out for each test and signs out afterwards, so the stub's
	 * process-wide sign-in state never reaches the next test.
	 */
	@Rule
	public final App app = new App();

	/**
	 * Turns the "m:ss" timer text into seconds, e.g. "1:30" gives 1*60+30 = 90; the text must
	 * contain a colon with minutes first.
	 */
	private static int secondsLeft(FlagMain game) {
		String[] time = text(game, R.id.timeViewer).split(":");
		return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
	}

	@Test
	public void dealsEightTriplesAtLevelTwo() throws Exception {
		FlagMain game = app.game(R.id.level2);
		List<Flag> deck = deck(game);
		// Both the set and the frequency counts compare by Flag's own equality, so 8 flags times 3
		// copies must account for all 24 cards.
		Set<Flag> flags = new HashSet<Flag>(deck);
		Set<String> names = new HashSet<String>();
		assertEquals(24, deck.size());
		assertEquals(8, flags.size());
		for (Flag flag : flags) {
			assertEquals(3, Collections.frequency(deck, flag));
			assertTrue(flag.getId() >= 101 && flag.getId() <= 132 && flag.getResId() != 0);
			names.add(flag.getCountryName());
		}
		assertEquals(8, names.size());
		assertEquals(R.drawable.card_back, image(game, holder(game, 23)));
	}

	@Test
	public void wrongTripleFlipsBackAndFullTripleVanishes() throws Exception {
		FlagMain game = app.game(R.id.level2);
		List<Flag> deck = deck(game);
		// Card 0, the last card of card 0's flag, and the first card of the next flag make two of
		// one flag and one of another, so the triple is wrong.
		int[] opened = { 0, deck.lastIndexOf(deck.get(0)), groups(game).get(1) };
		for (int card : opened)
			game.findViewById(holder(game, card)).performClick();
		idle(500);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.wrong_snd));
		for (int card : opened) {
			assertEquals(R.drawable.card_back, image(game, holder(game, card)));
			assertTrue(game.findViewById(holder(game, card)).isClickable());
		}

		Flag matched = deck.get(opened[2]);
		openGroup(game, opened[2]);
		// Only the matched flag's three holders become hidden; all other cards stay visible.
		for (int card = 0; card < deck.size(); card++)
			assertEquals(deck.get(card) == matched ? View.INVISIBLE : View.VISIBLE,
					game.findViewById(holder(game, card)).getVisibility());
		assertEquals(matched.getCountryName(), text(game, R.id.country));
		assertEquals(game.getResources().getIdentifier("header_" + matched.getId(), "drawable",
				game.getPackageName()), image(game, R.id.headerFlag));
	}

	@Test
	public void timedModeCountsDownScoresAndEndsWhenTimeRunsOut() throws Exception {
		FlagMain game = app.game(R.id.level2);
		// Level2 starts at 90 seconds; after 30 s plus openGroup's 500 ms the timer reads 1:00,
		// and the match scores 60 times 3.
		assertEquals("1:30", text(game, R.id.timeViewer));
		assertEquals(View.GONE, game.findViewById(R.id.attemptGroup).getVisibility());
		idle(30000);
		openGroup(game, 0);
		assertEquals("1:00", text(game, R.id.timeViewer));
		assertEquals(60 * 3, score(game));

		// 30.5 s already gone plus 61 s passes the 90-second limit; a loss must leave bestScore at
		// 0, and 4 s later the screen is finishing.
		idle(61000);
		assertEquals(game.getString(R.string.game_over), popupText());
		assertEquals(0, scores(game).getInt("bestScore", 0));
		idle(4000);
		assertTrue(game.isFinishing());
	}

	@Test
	public void streakBonusFromTheSixthMatchInARowUntilAWrongGroup() throws Exception {
		FlagMain game = app.game(R.id.level1);
		List<Integer> groups = groups(game);
		// Match 6 is the sixth right group in a row and must score double; match 7 follows a wrong
		// group, so it scores plain again, and the deck needs at least 7 flags for groups.get(6).
		for (int match = 1; match <= 7; match++) {
			if (match == 7)
				wrongGroup(game);
			int before = score(game);
			openGroup(game, groups.get(match - 1));
			// Level1 scores seconds left times 2, where level2 above scored times 3.
			int earned = secondsLeft(game) * 2;
			assertEquals(match == 6 ? 2 * earned : earned, score(game) - before);
		}
	}

	@Test
	public void attemptModeStartsHighAndChargesEachWrongGroup() throws Exception {
		int[] buttons = { R.id.level1, R.id.level2, R.id.level3 };
		// Switches the countdown off; the saved preference holds for every menu that app.game
		// builds below.
		app.menu().findViewById(R.id.chrono).performClick();
		for (int n = 0; n < 3; n++) {
			FlagMain game = app.game(buttons[n]);
			assertEquals(View.GONE, game.findViewById(R.id.timeGroup).getVisibility());
			// For level2 (n = 1) the score starts at 1400 and the wrong group costs 30, leaving
			// 1370 after the following match, so a match adds nothing here; two groups opened make
			// the counter read 2.
			assertEquals(1200 + 200 * n, score(game));
			wrongGroup(game);
			openGroup(game, 0);
			assertEquals(1200 + 200 * n - (20 + 10 * n), score(game));
			assertEquals("2", text(game, R.id.attemptViewer));
		}
	}

	@Test
	public void attemptScoreNeverDropsBelowZero() throws Exception {
		app.menu().findViewById(R.id.chrono).performClick();
		FlagMain game = app.game(R.id.level1);
		// 61 wrong groups at 20 each would take 1220 from 1200, giving -20, so the expected 0
		// shows the floor.
		for (int attempt = 0; attempt < 61; attempt++)
			wrongGroup(game);
		assertEquals(0, score(game));
	}

	@Test
	public void winStoresTheBestScoreThatTheMenuShowsOnReturn() throws Exception {
		FlagMain game = app.game(R.id.level1);
		win(game);
		assertEquals(game.getString(R.string.congratulation), popupText());
		assertEquals(score(game), scores(game).getInt("bestScore", 0));
		idle(4000);
		assertTrue(game.isFinishing());
		// Resuming the menu that opened the game must show the stored best with two trailing
		// spaces; no "games " line is printed, since nobody signed in.
		app.menu.pause().resume();
		assertEquals(score(game) + "  ", text(app.menu.get(), R.id.best_score));
		assertFalse(app.printed().contains("games "));
	}

	@Test
	public void leavingRightAfterTheLastMatchShowsNoPopup() throws Exception {
		// Opened by controller so the screen can be destroyed before the second that win waits for
		// the popup.
		ActivityController<FlagMain> screen = app.open(app.menu(), R.id.level1);
		FlagMain game = screen.get();
		for (int first : groups(game))
			openGroup(game, first);
		game.onBackPressed();
		screen.pause().stop().destroy();
		idle(1000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void lowerWinKeepsTheBestScore() throws Exception {
		scores(app.menu()).edit().putInt("bestScore", 99999).commit();
		win(app.game(R.id.level1));
		assertEquals(99999, scores(app.menu.get()).getInt("bestScore", 0));
	}

	@Test
	public void signedInGameReportsAchievementsAndTheScore() throws Exception {
		MainScreen menu = app.menu();
		// Signs in through the trophy room, then opens the game from that same menu.
		app.open(menu, R.id.trophy).get().findViewById(R.id.sign_in_button).performClick();
		FlagMain game = app.<FlagMain>open(menu, R.id.level1).get();
		win(game);
		String sent = app.printed();
		for (String achievement : new String[] { "successive_3", "successive_5", "be_quick",
				"intermediate_player", "talent" })
			assertTrue(achievement, sent.contains("games unlock achievement_" + achievement + "\n"));
		int score = score(game);
		assertTrue(sent.contains("games submitScore leaderboard_high_scores " + score + "\n"));
		// Increments are integer divisions of the final score: a score of 1530 gives 765, 153 and
		// 61 steps.
		assertTrue(sent.contains("games increment achievement_beginner " + score / 2 + "\n"));
		assertTrue(sent.contains("games increment achievement_well_done " + score / 10 + "\n"));
		assertTrue(sent.contains("games increment achievement_marathon_runner " + score / 25 + "\n"));
	}

	@Test
	public void gameRequestsAnAd() throws Exception {
		app.game(R.id.level1);
		assertTrue(app.printed().contains("ad requested"));
	}

	@Test
	public void soundSwitchedOffSilencesMenuAndGame() throws Exception {
		MainScreen menu = app.menu();
		// With sound off on this menu, the game opened from it must play no sound, through a wrong
		// group and a win.
		menu.findViewById(R.id.sound).performClick();
		FlagMain game = app.<FlagMain>open(menu, R.id.level1).get();
		wrongGroup(game);
		win(game);
		assertFalse(shadowOf(menu.sp).wasResourcePlayed(R.raw.referee));
		for (int sound : new int[] { R.raw.tick, R.raw.wrong_snd, R.raw.true_snd, R.raw.positive_end })
			assertFalse(shadowOf(game.sp).wasResourcePlayed(sound));
	}
}
