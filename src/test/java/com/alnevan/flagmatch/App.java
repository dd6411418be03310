package com.alnevan.flagmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test rule: starts the screens the way the app joins them and keeps what the stand-ins print.
 */
public class App extends ExternalResource {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;
	ActivityController<MainScreen> menu;

	@Override
	protected void before() {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@Override
	protected void after() {
		System.setOut(out);
		new TrophyRoom().signOut();
	}

	String printed() {
		return printed.toString();
	}

	/** Brings up the activity that the manifest answers the intent with. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> start(Intent intent, int flags) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, flags);
		return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
	}

	/** Does the launcher's part: brings up the manifest's MAIN/LAUNCHER activity. */
	static <T extends Activity> ActivityController<T> launch() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
	}

	MainScreen menu() throws Exception {
		menu = launch();
		return menu.get();
	}

	/** Clicks a button and brings up the screen that its intent resolves to through the manifest. */
	<T extends Activity> ActivityController<T> open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return start(shadowOf(from).getNextStartedActivity(), PackageManager.MATCH_DEFAULT_ONLY);
	}

	/** Opens the game from a fresh menu with the given level button. */
	FlagMain game(int button) throws Exception {
		return this.<FlagMain>open(menu(), button).get();
	}

	static SharedPreferences scores(Activity screen) {
		return screen.getSharedPreferences("Scores", Activity.MODE_PRIVATE);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int image(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	static List<Flag> deck(FlagMain game) throws Exception {
		Field chosenDeck = FlagMain.class.getDeclaredField("chosenDeck");
		chosenDeck.setAccessible(true);
		return (List<Flag>) chosenDeck.get(game);
	}

	static int holder(FlagMain game, int index) {
		return game.getResources().getIdentifier("holder" + index, "id", game.getPackageName());
	}

	/** Opens every card of the flag at index, as a player who remembers them, and waits out the reveal. */
	static void openGroup(FlagMain game, int index) throws Exception {
		List<Flag> deck = deck(game);
		for (int i = 0; i < deck.size(); i++)
			if (deck.get(i) == deck.get(index))
				game.findViewById(holder(game, i)).performClick();
		idle(500);
	}

	/** The index of each flag's first card, in deck order. */
	static List<Integer> groups(FlagMain game) throws Exception {
		List<Flag> deck = deck(game);
		List<Integer> firsts = new ArrayList<Integer>();
		for (int i = 0; i < deck.size(); i++)
			if (deck.indexOf(deck.get(i)) == i)
				firsts.add(i);
		return firsts;
	}

	/** Opens a card of each of two flags still on the table: a wrong group at any level. */
	static void wrongGroup(FlagMain game) throws Exception {
		int opened = 0;
		for (int first : groups(game))
			if (opened < 2 && game.findViewById(holder(game, first)).isShown()) {
				game.findViewById(holder(game, first)).performClick();
				opened++;
			}
		idle(500);
	}

	/** Matches every group in deck order, then waits for the end popup. */
	static void win(FlagMain game) throws Exception {
		for (int first : groups(game))
			openGroup(game, first);
		idle(1000);
	}

	static String popupText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_txt)).getText().toString();
	}

	static int score(FlagMain game) {
		return Integer.parseInt(text(game, R.id.scoreViewer));
	}
}
