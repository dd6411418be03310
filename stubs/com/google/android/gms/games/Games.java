// Stand-in for the Google Play games services server: it prints what it is sent, and the screens
// that would show achievements and leaderboards are only named by an Intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Achievements {

		public static void unlock(GoogleApiClient client, String id) {
			System.out.println("games unlock " + id);
		}

		public static void increment(GoogleApiClient client, String id, int steps) {
			System.out.println("games increment " + id + " " + steps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards {

		public static void submitScore(GoogleApiClient client, String id, long score) {
			System.out.println("games submitScore " + id + " " + score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}
}
