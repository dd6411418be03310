/*
 * Runs one round of a flag memory game: tiles hide 24 flags, and the player flips groups of
 * `level` cards hoping they all show the same country. `onCreate` builds and shuffles the deck and
 * starts the countdown in timed mode. Each click passes through `onClick`, which hands a finished
 * or broken group to `correctMatch` or `wrongMatch`; these lock the board, then undo or remove the
 * cards after 500 ms and update score and streak. `gameComplete` ends the round with a popup that
 * closes the activity, reached either when every group is matched or when `MyCount` runs out.
 */
package com.alnevan.flagmatch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlagMain extends BaseGameActivity implements View.OnClickListener {

	/**
	 * Highest winning score read from preferences; `gameComplete` overwrites it only when a
	 * winning score exceeds it.
	 */
	private int bestScore;
	/**
	 * Cards per group, taken from the launching intent; the score, tile and match arithmetic below
	 * assume 2, 3 or 4.
	 */
	private int level;
	private Boolean isSoundOn;
	/**
	 * True selects timed mode (countdown, points from remaining time); false selects attempt mode
	 * (fixed starting score reduced per wrong group).
	 */
	private Boolean isCountDown;
	SharedPreferences bestScoreData,soundData,countDownData;
	public static String filename = "Scores";
	private AdView adView;
	/**
	 * Every available flag, built and shuffled in `initFlags`.
	 */
	private List<Flag> deck = new ArrayList<Flag>();
	/**
	 * One entry per tile: entry i is the flag behind the button whose id name ends in i.
	 */
	private List<Flag> chosenDeck = new ArrayList<Flag>();
	private int numTiles = 24; 
	private int numflags = 32; 
	/**
	 * Cards flipped in the current group; reset to 0 only inside the delayed runnables of
	 * `correctMatch` and `wrongMatch`.
	 */
	private int openedCard = 0;
	private int score = 0;
	private long startTime = 0;
	private long givenTime = 0;
	private int remainingSec = 0;
	/**
	 * Index of the most recent click; `correctMatch` reads it to show the matched country, which
	 * is the same for every card in the group.
	 */
	private int indexOfClickedCard = 0;
	private int attempt = 0;
	private static final String TEST_DEVICE_ID = "A75F6D01252790340D4686B4F348D64D";

	int[] flags = new int[numTiles];
	/**
	 * Drawable ids of the cards flipped so far in the current group, slot n holding the (n+1)th
	 * card.
	 */
	int[] pairs =new int[4];
	/**
	 * Buttons matching the slots of `pairs`, so the delayed runnables can flip back or hide them.
	 */
	ImageButton[] flagButtons=new ImageButton[4];
	TextView txtTimeViewer;

	MyCount timerCount;
	int tick=0;
	int trueSnd=0;
	int wrongSnd=0;
	int gameEndPosSnd=0;
	int gameEndNegSnd=0;
	/**
	 * Stream returned by the last end-of-game `play`, stopped when the popup is dismissed.
	 */
	int streamId=0;
	int numOfCorrect=0;
	/**
	 * Consecutive correct groups; reset by `wrongMatch` and used for the score bonus and streak
	 * achievements.
	 */
	int pairInRow=0;
	private Boolean fiveInTwentySec=false;
	/**
	 * Stop `updateScore` unlocking the same score achievement twice in one round.
	 */
	private Boolean ach_talent_taken =false;
	private Boolean ach_int_player_taken =false;
	SoundPool sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flag_main);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Read before `initFlags`, which divides `numTiles` by it.
		level = extras.getInt("level");
		System.out.println("level "+level);

		

		initFlags();

		// The ids returned by `load` are what `play` needs later; the pool allows up to 5
		// simultaneous streams.
		sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		tick=sp.load(this, R.raw.tick, 1);
		trueSnd=sp.load(this, R.raw.true_snd, 1);
		wrongSnd=sp.load(this, R.raw.wrong_snd, 1);
		gameEndPosSnd=sp.load(this, R.raw.positive_end, 1);
		gameEndNegSnd=sp.load(this, R.raw.negative_end, 1);

		String fontPath = "fonts/buxtonsketch.ttf";
		TextView txtCountry = (TextView) findViewById(R.id.country);

		TextView txtTimeLabel = (TextView) findViewById(R.id.timeLabel);
		txtTimeViewer = (TextView) findViewById(R.id.timeViewer);

		TextView txtScoreLabel = (TextView) findViewById(R.id.scoreLabel);
		TextView txtScoreViewer = (TextView) findViewById(R.id.scoreViewer);

		TextView txtAttemptLabel = (TextView) findViewById(R.id.attemptLabel);
		TextView txtAttemptViewer = (TextView) findViewById(R.id.attemptViewer);

		

		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		txtCountry.setTypeface(tf);

		txtTimeLabel.setTypeface(tf);
		txtTimeViewer.setTypeface(tf);

		txtScoreLabel.setTypeface(tf);
		txtScoreViewer.setTypeface(tf);

		txtAttemptLabel.setTypeface(tf);
		txtAttemptViewer.setTypeface(tf);

		// All three preference handles open the same "Scores" file and differ only in the key
		// read.
		bestScoreData = getSharedPreferences(filename, MODE_PRIVATE);
		bestScore = bestScoreData.getInt("bestScore", 0);//<-- read value

		soundData = getSharedPreferences(filename, MODE_PRIVATE);
		isSoundOn = soundData.getBoolean("soundPref", true);//<-- read value

		countDownData = getSharedPreferences(filename, MODE_PRIVATE);
		isCountDown = countDownData.getBoolean("countDownPref", true);//<-- read value
		System.out.println("...isCountDown"+isCountDown);
		
		//attempt mode
		if(!isCountDown){
			LinearLayout timeGroup = (LinearLayout)findViewById(R.id.timeGroup);
			timeGroup.setVisibility(View.GONE);	
		}
		//timed mode
		else  
			{
			LinearLayout attemptGroup = (LinearLayout)findViewById(R.id.attemptGroup);
			attemptGroup.setVisibility(View.GONE);	
		}

		// `MyCount.onTick` measures elapsed time from this wall-clock start against the 91 s
		// budget.
		startTime = System.currentTimeMillis();
		givenTime = 91000;	

		if(isCountDown){
			timerCount = new MyCount(givenTime, 500);
			timerCount.start();
		}
		
		// Attempt mode starts from a score pool that wrong groups drain: 1200, 1400 or 1600 for
		// levels 2, 3 and 4.
		if(!isCountDown){
			if (level == 2)
				score=1200;
			else if (level == 3)
				score=1400;
			else if (level == 4)
				score=1600;				
		}
		
		
		txtScoreViewer.setText(Integer.toString(score));
		
		System.out.println("density "+ getResources().getDisplayMetrics().density );
	    AdView adView = (AdView)findViewById(R.id.adView);
	
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice(TEST_DEVICE_ID)
	    .build();
	    

	    adView.loadAd(adRequest);
	   
	}

	

	/**
	 * Loads the flags, builds the tile deck and registers this activity as listener on each of the
	 * 24 tile buttons.
	 */
	private void initFlags() {

		List<Integer> cardIds = new ArrayList<Integer>();
		// Flag ids run from 101 to 132; each looks up drawable "flag_<id>" and string
		// "country_name_<id>" by name.
		for (int i = 101; i < numflags + 101; i++) {
			Flag tempFlag = new Flag(i);
			tempFlag.setResId( getResources().getIdentifier("flag_"+i, "drawable", getPackageName()));
			tempFlag.setCountryName(getResources().getText(getResources().getIdentifier("country_name_"+i, "string", getPackageName())).toString());
			System.out.println("country_" + getResources().getText(getResources().getIdentifier("country_name_"+i, "string", getPackageName())));
			System.out.println("resid _" +  getResources().getIdentifier("flag_"+i, "drawable", getPackageName()));
			deck.add(tempFlag);
		}

		// shuffle cards
		Collections.shuffle(deck);

		// pick numTiles / level flags, each repeated level times
		for (int i = 0; i < (numTiles / level); i++) {
			// With 24 tiles, level 2 takes 12 flags twice, level 3 takes 8 three times, level 4
			// takes 6 four times, so the deck always fills the board exactly.
			for (int j = 0; j < level; j++) {
				chosenDeck.add(deck.get(i)); 
			}

		}

		// shuffle pairs
		Collections.shuffle(chosenDeck);

		// Buttons are found by id names "holder0" to "holder23", tying button i to `chosenDeck`
		// entry i.
		for (int i = 0; i < numTiles; i++) {
	    	int resourceId = getResources().getIdentifier("holder"+i, "id", getPackageName());
			// register the listener to all cards
			ImageButton cardBackImg = (ImageButton) findViewById(resourceId);
			cardBackImg.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View view) {

		// Keeps only the digits of the id name, so "holder17" gives index 17.
		indexOfClickedCard = Integer.parseInt(view.getResources().getResourceEntryName(view.getId()) .replaceAll("[^0-9]", ""));
		
		ImageButton openImg = (ImageButton) findViewById(view.getId());
		System.out.println("basilan resid_" + chosenDeck.get(indexOfClickedCard).getResId());
		openImg.setImageResource(chosenDeck.get(indexOfClickedCard).getResId());
		// An open card is made unclickable so a second tap cannot count it twice in the group.
		openImg.setClickable(false);
		if(isSoundOn)
			sp.play(tick, 1, 1, 0, 0, 1);
		openedCard++;
		System.out.println("openedCard "+openedCard);
		
		if (openedCard == 1){
			System.out.println("indexOfClickedCard_" + indexOfClickedCard);

			System.out.println("eleman 0 resid" + chosenDeck.get(0).getResId());
			System.out.println("hata burda_" + chosenDeck.get(indexOfClickedCard).getResId());
			pairs[0] = chosenDeck.get(indexOfClickedCard).getResId();
			System.out.println("hata burda_" + chosenDeck.get(indexOfClickedCard).getResId());

			flagButtons[0]=openImg;

			System.out.println("ilk kart acildi");
		}
		else if(openedCard == 2){
			System.out.println("2 kart acildi");
			pairs[1] = chosenDeck.get(indexOfClickedCard).getResId();
			
			flagButtons[1]=openImg;
			// A match that still lacks cards for this level does nothing; the player keeps
			// flipping until the group is `level` cards long.
			if (pairs[0] == pairs[1]){
				System.out.println("esitler");
				if(level==2)
				correctMatch();			
			}
			else
				wrongMatch();
		}
		else if(openedCard == 3){
			pairs[2] = chosenDeck.get(indexOfClickedCard).getResId();
			flagButtons[2]=openImg;
			// Any mismatch ends the group at once; at level 4 a different third card triggers
			// `wrongMatch` without waiting for the fourth.
			if (pairs[0] == pairs[1]  && pairs[0] == pairs[2]){
				System.out.println(" 3 esitler");
				if(level==3)
					correctMatch();	
			}
			else
				wrongMatch();
		}
		else if(openedCard == 4){
			pairs[3] = chosenDeck.get(indexOfClickedCard).getResId();
			flagButtons[3]=openImg;
			if (pairs[0] == pairs[1]  && pairs[0] == pairs[2]&& pairs[0] == pairs[3]){
				System.out.println(" 4 esitler");
				if(level==4)
				correctMatch();	
			}
			else
				wrongMatch();
		}
		
	}

	/**
	 * Recursively enables or disables every descendant view, locking the board while the 500 ms
	 * feedback delay runs.
	 */
	private void disableEnableControls(boolean enable, ViewGroup vg){
	    for (int i = 0; i < vg.getChildCount(); i++){
	        View child = vg.getChildAt(i);
	        child.setEnabled(enable); 
	        if (child instanceof ViewGroup){
	            disableEnableControls(enable, (ViewGroup)child);
	        }
	    }
	}
	/**
	 * Applies one scoring step: timed mode adds points after a correct group, attempt mode
	 * subtracts a penalty after a wrong one.
	 */
	private void updateScore() {
		System.out.println("pairInRow "+pairInRow);
		if(isCountDown){
			// Points scale with time left; with 60 s left at level 3 a group earns 180.
			int earnedPoints=remainingSec * level;
			// Streaks add whole multiples: pairInRow 1 to 5 gives no bonus, 6 to 10 doubles, so a
			// sixth match in a row at 180 points adds 360.
			score= score + earnedPoints + ((pairInRow-1)/5)*earnedPoints;
		}
		else{
			if (level ==2)
				score = score -20;
			else if (level == 3)
				score = score-30;
			else if (level == 4)
				score = score-40;
		}
		
		// Keeps attempt-mode penalties from driving the score below zero.
		if(score<0)
			score=0;
		
		TextView text = (TextView) findViewById(R.id.scoreViewer);
		text.setText(Integer.toString(score));
		
		if(isSignedIn()){
			// Checked in descending order with else-if, so at most one score achievement is
			// unlocked per call.
			if((score>=1800)&&(!ach_talent_taken)){
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_talent));
				ach_talent_taken=true;
			}
			else if((score>=1500)&&(!ach_int_player_taken)){
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_intermediate_player));
				ach_int_player_taken=true;
			}
			
		}
	}
	/**
	 * Shows the win or loss popup, plays the ending sound and, on a win, submits and stores the
	 * score.
	 */
	private void gameComplete(final Boolean isWin)
	{

		System.out.println("score "+score);
		System.out.println("gameComplete");

		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(false);

		// Dismissal ends the activity, whether it comes from the 4 s handler below or elsewhere.
		dialog.setOnDismissListener(
				new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						System.out.println("ondismss");
						if(isSoundOn)
							sp.stop(streamId);
						finish();
					}

				});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup);
		dialog.show();

		// Closes the popup after 4 seconds, which triggers the dismiss listener and `finish`.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();

			}
		}, 4000);


		TextView txt = (TextView) dialog.findViewById(R.id.result_txt);

		// Only wins reach the leaderboard and the stored best score; losses just show the
		// game-over text.
		if(isWin){
			//score & scoreboard
			sendScoreToGameServices(score);
			txt.setText(R.string.congratulation);
			if(isSoundOn)
			streamId=sp.play(gameEndPosSnd, 1.0f, 1.0f, 0, 0, 1.0f);
			
			//is it bestscore
			if(score>bestScore){
				System.out.println("score > bestScore");
				System.out.println("score "+score);
				System.out.println("bestScore "+bestScore);
				SharedPreferences.Editor editor = bestScoreData.edit();
				editor.putInt("bestScore", score);
				editor.commit();
			}
			
		}
		else{
			txt.setText(R.string.game_over);
			if(isSoundOn)
			streamId=sp.play(gameEndNegSnd, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	/**
	 * Called when a full group of `level` equal cards is open; reveals the country, then removes
	 * the cards after 500 ms.
	 */
	private void correctMatch(){
		//achievement
			pairInRow++;
					
			if(isSignedIn()){
				// Streak achievements apply only in timed mode and only at exactly 3 and 5 in a
				// row.
				if((pairInRow==3)&&isCountDown){
					System.out.println("crashhhhhhhhh no moreeeeeeeeeeeeee "+pairInRow);
					Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_successive_3));
					
				}
				if((pairInRow==5)&&isCountDown)
				{
					Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_successive_5));
				}
				
			}

		// In attempt mode every completed group counts as an attempt, correct or not.
		if(!isCountDown){
			attempt++;
			TextView text = (TextView) findViewById(R.id.attemptViewer);
			text.setText(Integer.toString(attempt));
		}
		// Locks the board so no card can be flipped while this group is still on screen.
		disableEnableControls(false, (ViewGroup)findViewById(R.id.mainLayout));

		TextView header = (TextView) findViewById(R.id.country);
		header.setText((chosenDeck.get(indexOfClickedCard).getCountryName()));
		ImageView headerFlag = (ImageView) findViewById(R.id.headerFlag);
		// The header image is looked up as "header_<flag id>", a separate drawable from the tile
		// image.
		int resId =  getResources().getIdentifier("header_"+chosenDeck.get(indexOfClickedCard).getId(), "drawable", getPackageName());
		headerFlag.setImageResource(resId);

		// The delay keeps the matched cards visible for half a second before they disappear.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				// Timed-mode points use the remaining seconds at the moment the cards are removed,
				// not when they matched.
				if(isCountDown)
					updateScore();
				flagButtons[0].setVisibility(View.INVISIBLE);
				flagButtons[1].setVisibility(View.INVISIBLE);
				// Only levels with a third or fourth card have those slots filled in this group.
				if(level>2){
					flagButtons[2].setImageResource(R.drawable.card_back);
					flagButtons[2].setClickable(true);
					flagButtons[2].setVisibility(View.INVISIBLE);
				}
				if(level>3){
					flagButtons[3].setImageResource(R.drawable.card_back);
					flagButtons[3].setClickable(true);
					flagButtons[3].setVisibility(View.INVISIBLE);
				}
				disableEnableControls(true, (ViewGroup)findViewById(R.id.mainLayout));
				if(isSoundOn)
					sp.play(trueSnd, 1, 1, 0, 0, 1);
				numOfCorrect++;
				// Resetting here, after the delay, starts the next group at the first slot.
				openedCard = 0;
				System.out.println("numOfCorrect "+numOfCorrect);
				System.out.println("numOfCorrect * level "+numOfCorrect*level);
				// Every card is matched, for example 8 triples at level 3. The timer is cancelled
				// so onFinish does not also report a loss. A player who has left by then gets no popup
				// and no stored score.
				if(numOfCorrect*level == numTiles){
					if(isCountDown)
						timerCount.cancel();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
						if(!isFinishing())
						gameComplete(true);
						}
					}, 1000);
				}
			}
		}, 500);

	}
	/**
	 * Called on the first card that breaks a group; resets the streak and flips the open cards
	 * face down after 500 ms.
	 */
	private void wrongMatch(){
		
		//achievement inrow
		pairInRow=0;
		System.out.println("pairInRow "+pairInRow);
		
		// Only attempt mode charges a penalty for a wrong group; timed mode just loses the streak.
		if(!isCountDown){
			attempt++;
			updateScore();
			TextView text = (TextView) findViewById(R.id.attemptViewer);
			text.setText(Integer.toString(attempt));
		}
		disableEnableControls(false, (ViewGroup)findViewById(R.id.mainLayout));

		System.out.println("wrong match");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				flagButtons[0].setImageResource(R.drawable.card_back);
				flagButtons[0].setClickable(true);
				flagButtons[1].setImageResource(R.drawable.card_back);
				flagButtons[1].setClickable(true);
				// `openedCard` still holds the group size here, so only the slots actually opened
				// are reset; zeroing it must come after.
				if(openedCard>2){
					flagButtons[2].setImageResource(R.drawable.card_back);
					flagButtons[2].setClickable(true);
				}
				if(openedCard>3){
					flagButtons[3].setImageResource(R.drawable.card_back);
					flagButtons[3].setClickable(true);
				}
				disableEnableControls(true, (ViewGroup)findViewById(R.id.mainLayout));
				openedCard=0;
				if(isSoundOn)
					sp.play(wrongSnd, 1, 1, 0, 0, 1);
			}
		}, 500);
	}
	/**
	 * Countdown for timed mode; `onTick` refreshes the clock every 500 ms and `onFinish` ends the
	 * round as a loss.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			System.out.println("time is over");
			if(isCountDown)
				timerCount.cancel();
			gameComplete(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining time comes from the wall clock, not from `millisUntilFinished`.
			long millis =  System.currentTimeMillis()-startTime;
			// Integer division floors to seconds; after 31,400 ms, (91000 - 31400) / 1000 = 59,
			// displayed as "0:59".
			remainingSec = (int) ((givenTime-millis)/1000);
			int minutes = remainingSec / 60;
			int seconds = remainingSec % 60;
			txtTimeViewer.setText(String.format("%d:%02d", minutes, seconds));
			// Unlocks the quick achievement when five groups are done within the first 20 seconds;
			// it is checked again on every tick while the count stays at 5.
			if(numOfCorrect==5&&isSignedIn())
			{
				System.out.println("gecen zaman "+(int)(millis/1000));
				if((int)(millis/1000)<=20&&isCountDown)
					Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_be_quick));

			}


		}
	}
		/**
		 * Submits the final score to the leaderboard and advances three incremental achievements
		 * by fractions of it; a score of 1300 adds 650, 130 and 52.
		 */
		public void sendScoreToGameServices(int score){
			if (isSignedIn()) {
				Games.Leaderboards.submitScore(getApiClient(),
						getString(R.string.leaderboard_high_scores),
						score);
				Games.Achievements.increment(getApiClient(),
						getString(R.string.achievement_beginner),
						score/2);
				Games.Achievements.increment(getApiClient(),
						getString(R.string.achievement_well_done),
						score/10);
				Games.Achievements.increment(getApiClient(),
						getString(R.string.achievement_marathon_runner),
						score/25);
			}
		}

		@Override
		public void onSignInFailed() {

		}

		@Override
		public void onSignInSucceeded() {

		}
		
	/**
	 * Cancels the countdown so it cannot fire after the activity is gone, then frees the sound
	 * pool.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("ondestroy ");
		if(isCountDown)
			timerCount.cancel();
		// Released sounds cannot be played again, so this must stay the activity's last use of
		// `sp`.
		sp.release();
		}
	/**
	 * Start and stop of the activity are reported to the analytics tracker.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
}
