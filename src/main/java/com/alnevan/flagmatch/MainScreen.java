/*
 * Main menu: three level buttons open the game screen with a "level" extra of 2, 3 or 4, two image
 * buttons switch the sound and countdown settings, and a trophy button opens the trophy room. Both
 * settings and the best score live in one private SharedPreferences file, and onCreate loads the
 * settings into fields that onClick, setSound, setCountDown and startGame then read and change.
 * The best score is redrawn on create and on every resume. Every button press also sends an
 * analytics event. The SoundPool built in onCreate is released in onDestroy.
 */
package com.alnevan.flagmatch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class MainScreen extends Activity implements View.OnClickListener {
	
	/**
	 * Name of the preferences file holding "bestScore", "soundPref" and "countDownPref";
	 * TrophyRoom uses the same name, so both screens show the same best score.
	 */
	public static String filename = "Scores";
	private Button level1Btn, trophyBtn, level2Btn, level3Btn;
	private ImageButton  soundBtn, countDownBtn;
	/**
	 * Sound ID returned by SoundPool.load, later passed to play in startGame.
	 */
	int refereeSnd=0;
	SoundPool sp;
	SharedPreferences soundData, bestScoreData, countDownData;
	/**
	 * Loaded from preferences in onCreate (default true) and flipped only by setSound and
	 * setCountDown.
	 */
	private Boolean isSoundOn, isCountDownOn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		level1Btn = (Button) findViewById(R.id.level1);
		level2Btn = (Button) findViewById(R.id.level2);
		level3Btn = (Button) findViewById(R.id.level3);
		soundBtn = (ImageButton) findViewById(R.id.sound);
		countDownBtn = (ImageButton) findViewById(R.id.chrono);
		trophyBtn = (Button) findViewById(R.id.trophy);

		level1Btn.setOnClickListener(this);
		level2Btn.setOnClickListener(this);
		level3Btn.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		countDownBtn.setOnClickListener(this);
		trophyBtn.setOnClickListener(this);

		// start Sound
		System.out.println("start ");
		// Allows up to 5 streams at once on the music stream; the last argument is the sample-rate
		// quality.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
		// Loading runs in the background, so a play call made before it finishes can be silent.
		refereeSnd = sp.load(this, R.raw.referee, 1);

		// get sound preferences

		soundData = getSharedPreferences(filename, MODE_PRIVATE);
		// With no saved key the default is true, so a fresh install starts with sound on.
		isSoundOn = soundData.getBoolean("soundPref", true);

		// get countdown auto close preferences

		countDownData = getSharedPreferences(filename, MODE_PRIVATE);
		isCountDownOn = countDownData.getBoolean("countDownPref", true);

		//change buttons default image
		if (!isSoundOn)
			soundBtn.setImageResource(R.drawable.sound_off);

		// Only the off states swap the icon; the on states keep the image set in the layout.
		if (!isCountDownOn)
			countDownBtn.setImageResource(R.drawable.chrono_off);

		System.out.println("at start isSoundOn "+isSoundOn);
		System.out.println("at start isCountDownOn "+isCountDownOn);

		displayBestScore();   


	}

	/**
	 * Reads "bestScore" with a default of 0, so "0  " is shown before any score is saved; two
	 * spaces are appended after the number.
	 */
	private void displayBestScore()
	{
		bestScoreData = getSharedPreferences(filename, MODE_PRIVATE);
		Integer returnedScore = bestScoreData.getInt("bestScore", 0); 
		System.out.println("returnedScore "+returnedScore);

		TextView scoreText = (TextView)findViewById(R.id.best_score);
		scoreText.setText(returnedScore.toString()+"  ");

	}
	/**
	 * Flips the flag, swaps the icon, then writes the new value with commit so the next onCreate
	 * reads it back.
	 */
	private void setSound() {
		if (isSoundOn)
		{
			isSoundOn=false;
			System.out.println("...isSoundOn "+isSoundOn);
			soundBtn.setImageResource(R.drawable.sound_off);
		}
		else
		{

			isSoundOn=true;
			System.out.println("...isSoundOn "+isSoundOn);
			soundBtn.setImageResource(R.drawable.sound_on);
		}
		System.out.println("sound nedir "+isSoundOn); 
		SharedPreferences.Editor editor = soundData.edit();
		editor.putBoolean("soundPref",isSoundOn);
		editor.commit();

	}

	/**
	 * Same pattern as setSound for the countdown flag, stored under "countDownPref".
	 */
	private void setCountDown() {
		if (isCountDownOn)
		{
			isCountDownOn=false;
			countDownBtn.setImageResource(R.drawable.chrono_off);
		}
		else
		{
			isCountDownOn=true;
			countDownBtn.setImageResource(R.drawable.chrono_on);
		}
		System.out.println("isCountDownOn nedir "+isCountDownOn); 
		SharedPreferences.Editor editor = countDownData.edit();
		editor.putBoolean("countDownPref",isCountDownOn);
		editor.commit();

	}

	/**
	 * For the toggles the event label is chosen before the flag flips, so it names the new state:
	 * pressing while sound is on sends "sound_off_btn" and then setSound turns it off.
	 */
	@Override
	public void onClick(View v) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);

		switch (v.getId()) {
		// Button numbers map to level values one higher: level1 starts level 2.
		case R.id.level1:
			startGame(2);
			break;

		case R.id.level2:
			startGame(3);
			break;

		case R.id.level3:
			startGame(4);
			break;

		case R.id.sound:
			if(isSoundOn)
			{	
				easyTracker.send(MapBuilder
						.createEvent("ui_action",     // Event category (required)
								"button_press",  // Event action (required)
								"sound_off_btn",   // Event label
								null)            // Event value
								.build());
			}
			else
			{
				easyTracker.send(MapBuilder
						.createEvent("ui_action",     // Event category (required)
								"button_press",  // Event action (required)
								"sound_on_btn",   // Event label
								null)            // Event value
								.build());

			}
			setSound();
			break;
		case R.id.chrono:
			if(isCountDownOn)
			{	
				easyTracker.send(MapBuilder
						.createEvent("ui_action",     // Event category (required)
								"button_press",  // Event action (required)
								"chrono_off_btn",   // Event label
								null)            // Event value
								.build());

			}
			else
			{
				easyTracker.send(MapBuilder
						.createEvent("ui_action",     // Event category (required)
								"button_press",  // Event action (required)
								"chrono_on_btn",   // Event label
								null)            // Event value
								.build());
			}
			setCountDown();
			break;

		case R.id.trophy:
			easyTracker.send(MapBuilder
					.createEvent("ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"trophy_button",   // Event label
							null)            // Event value
							.build());
			// The trophy room is opened by its action string rather than by class.
			Intent trophyPage = new Intent("com.alnevan.flagmatch.TROPHYROOM");
			startActivity(trophyPage);

			break;

		default:
			break;
		}
	}

	/**
	 * Redrawing here shows a best score saved while the game screen was on top once the user comes
	 * back.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		System.out.println("onresume "); 
        displayBestScore();

    }


	/**
	 * Sends a label one lower than the level (2 gives "play_level_1"), plays the referee sound if
	 * sound is on, then starts the game with the level as an extra. A level outside 2 to 4 sends
	 * no event but still starts the game.
	 */
	private void startGame(int level) {

		EasyTracker easyTracker = EasyTracker.getInstance(this);

		if (level==2)
		{	
			easyTracker.send(MapBuilder
					.createEvent("ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"play_level_1",   // Event label
							null)            // Event value
							.build());

		}
		if (level==3)
		{	
			easyTracker.send(MapBuilder
					.createEvent("ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"play_level_2",   // Event label
							null)            // Event value
							.build());

		}
		if (level==4)
		{	
			easyTracker.send(MapBuilder
					.createEvent("ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"play_level_3",   // Event label
							null)            // Event value
							.build());

		}


		Intent gamePage = new Intent("com.alnevan.flagmatch.FLAGMAIN");

		if (isSoundOn)
		{
			// Plays at full volume in both channels, priority 0, no loop, normal speed.
			sp.play(refereeSnd, 1, 1, 0, 0, 1);
		}

		gamePage.putExtra("level", level);
		startActivity(gamePage);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so analytics sees when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool; sp cannot play after this, and a new onCreate builds a fresh one.
		sp.release();
	}
	//Google Analytics - Analysing App Performance
	public void onLoad(long loadTime) {
		// Sends a timing event named "main menu" with loadTime in milliseconds.
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createTiming("resources",      // Timing category (required)
						loadTime,           // Timing interval in milliseconds (required)
						"main menu",  // Timing name
						null)           // Timing label
						.build());
	}



}
