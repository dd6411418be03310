/*
 * Shows the best score from the shared "Scores" preferences, loads a banner ad, and switches
 * between sign-in and sign-out bars as the sign-in callbacks from BaseGameActivity arrive. The
 * achievements and leaderboards buttons open the game-services screens when signed in, or show an
 * alert otherwise. Each of those presses also sends an analytics event with the signed-in state as
 * its value. updateUI reads showSignIn, so a callback or the sign-out click sets it first.
 */
package com.alnevan.flagmatch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class TrophyRoom extends BaseGameActivity implements View.OnClickListener {

	private Button signOutBtn, showAchievementsBtn,showLdBrdBtn;
	private SignInButton signInBtn;
	/**
	 * RC_UNUSED is the request code given when opening the achievements and leaderboards screens.
	 */
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	SharedPreferences bestScoreData;
	public static String filename = "Scores";
	private String pressedBtnName;
	/**
	 * 1 when signed in at press time, 0 otherwise; sent as the analytics event value.
	 */
	private int signInBool;
	/**
	 * True shows the sign-in bar and false the sign-out bar.
	 */
	private Boolean showSignIn;
	private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	private AdView adView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trophy_room);
		signInBtn = (SignInButton)findViewById(R.id.sign_in_button);
		signOutBtn = (Button)findViewById(R.id.sign_out_button);
		showAchievementsBtn = (Button)findViewById(R.id.show_achievements_button);
		showLdBrdBtn = (Button)findViewById(R.id.show_leaderboards_button);
		signInBtn.setOnClickListener(this);
		signOutBtn.setOnClickListener(this);
		showAchievementsBtn.setOnClickListener(this);
		showLdBrdBtn.setOnClickListener(this);

		// Look up the AdView as a resource and load a request
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// The emulator and TEST_DEVICE_ID are marked as test devices, so those devices get test
		// ads.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice(TEST_DEVICE_ID)
		.build();
		adView.loadAd(adRequest);
		displayBestScore();


	}

	/**
	 * Same key and default as in MainScreen, so an unsaved score shows "0  ".
	 */
	private void displayBestScore()
	{

		bestScoreData = getSharedPreferences(filename,MODE_PRIVATE);
		Integer returnedScore = bestScoreData.getInt("bestScore", 0); 

		TextView scoreText = (TextView)findViewById(R.id.score_txt);
		scoreText.setText(returnedScore.toString()+"  ");

	}

	/**
	 * Exactly one of the two bars is visible at a time.
	 */
	private void updateUI()
	{
		 System.out.println("isSignedIn_"+isSignedIn());
		findViewById(R.id.sign_in_bar).setVisibility(
				showSignIn ? View.VISIBLE : View.GONE);
		findViewById(R.id.sign_out_bar).setVisibility(
				!showSignIn ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sign_in_button:
			beginUserInitiatedSignIn();
			break;
		case R.id.sign_out_button:
			signOut();
			// The bars are switched here right after signOut, without waiting for a sign-in
			// callback.
			showSignIn = true;
			updateUI();
			break;
		case R.id.show_achievements_button:
			showAchievements();
			break;
		case R.id.show_leaderboards_button:
			showLeaderboards();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSignInFailed() {
		System.out.println("failed isSignedIn_"+isSignedIn());
		showSignIn = true;
		updateUI();
	}

	@Override
	public void onSignInSucceeded() {
		System.out.println("succeed isSignedIn_"+isSignedIn());
		showSignIn = false;
		updateUI();
	}

	/**
	 * The analytics event is sent whether or not the leaderboards open.
	 */
	public void showLeaderboards() {

		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
		} else {
			showAlert(getString(R.string.leaderboards_not_available));
		}

		sendGAdata(1);

	}

	/**
	 * Show the achievements UI.
	 */
	public void showAchievements() {
		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
		} else {
			showAlert(getString(R.string.achievements_not_available));
		}

		sendGAdata(2);

	}

	/**
	 * 1 maps to "leaderboard_btn" and 2 to "achievement_btn"; any other number leaves the label
	 * from the previous call. For example, pressing achievements while signed out sends
	 * "achievement_btn" with value 0.
	 */
	public void sendGAdata(int btnNo)
	{
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		if (btnNo==1)
		{
			pressedBtnName = "leaderboard_btn";
		}
		else if (btnNo==2)
		{
			pressedBtnName =  "achievement_btn";
		}
		if (isSignedIn())
		{
			signInBool = 1;
		}
		else
			signInBool = 0;

		easyTracker.send(MapBuilder
				.createEvent("ui_action",     // Event category (required)
						"button_press",  // Event action (required)
						pressedBtnName,   // Event label
						(long) signInBool)            // Event value
						.build());	
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop so analytics tracks when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void onLoad(long loadTime) {
		// Sends a timing event named "trophies" with loadTime in milliseconds.
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createTiming("resources",      // Timing category (required)
						loadTime,           // Timing interval in milliseconds (required)
						"trophies",  // Timing name
						null)           // Timing label
						.build());
	}

}
