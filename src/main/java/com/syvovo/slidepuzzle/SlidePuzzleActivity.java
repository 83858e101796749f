/*
 * Runs one timed sliding-tile puzzle round on Android, using a TileView for the board and a
 * Chronometer for the countdown. A round starts in startNewGame, which reads the grid size, the
 * allowed play time and the reward item from the shared store data, and updates the per-size
 * analytics rows. Touches move tiles, and the first successful move starts the clock. Each clock
 * tick shows the time left, ends the round on timeout, and adds to the play time that feeds the
 * score. Time bought after a pause or a timeout is folded back in through the static addTime,
 * which shares static timing fields with the tick listener.
 */
package com.syvovo.slidepuzzle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.RanchPuzzle;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreRanchPuzzle;
import com.teltabex.dreamranch.backend.model.store.StoreRanchPuzzleBuyTime;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.exceptionhandler.TRAExceptionManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.Arrays;
import java.util.Timer;

import org.cocos2d.nodes.CCDirector;

/**
 * Most timing state and mTimerView are static, so the static addTime and showRewardPopup can reach
 * them without an instance.
 */
public class SlidePuzzleActivity extends BaseActivity implements android.view.View.OnClickListener{
	public TextView txtMoveCount;
	public static TextView txtHighScore;
	private TextView txtGameTime;
	private ImageView mCompleteView = null;
	private TileView mTileView  = null;
	private int mClickSound;

	/**
	 * Reset to 0 by resetRestartTimer and written into the saved instance state under "time".
	 */
	private long mTime ;
	/**
	 * Whole seconds of play, in milliseconds. It grows by 1000 on each clock tick after the first
	 * move and is not reset when bought time resets the Chronometer base, so it covers the whole
	 * round.
	 */
	private static float playTimeInMs = 0;
	/**
	 * Set when the countdown reaches zero. addTime uses it to replace the total play time instead
	 * of adding to it.
	 */
	private static boolean timeExpired = false;

	/**
	 * Milliseconds already used when the timer was stopped for a pause or a purchase. addTime
	 * subtracts it from the total so the reset base does not give that time back.
	 */
	private static double totalTimeElapsedBeforeBuyInMs = 0;
	/**
	 * Total time allowed for the round, in milliseconds. The tick listener compares elapsed time
	 * against it.
	 */
	private static double totalTimeToPlayInMs;
	/**
	 * Lets the static showRewardPopup build a popup on this activity. destroyObjects clears it.
	 */
	private static Context staticContext = null;
	/**
	 * Formatted completion time, set by saveHighScore and shown in the completion and reward
	 * popups.
	 */
	static String cTime;
	/**
	 * Store item for the current grid size, chosen in startNewGame and passed to the reward and
	 * completion popups.
	 */
	private static VirtualItem currentGameVirtualItem = null;

	public ImageView getmCompleteView() {
		return mCompleteView;
	}

	public void setmCompleteView(ImageView mCompleteView) {
		this.mCompleteView = mCompleteView;
	}

	/**
	 * Both arguments are ignored here; it only marks the round complete, so onBackPressed skips
	 * its last-seconds guard, and grants the reward for the stored item.
	 */
	public void showCompletionPopup(String score, String time){
		puzzleIsComplete = true;
		RanchPuzzle rp = new RanchPuzzle();
		rp.addRewardforPuzzleComplete(currentGameVirtualItem) ;
	}

	/**
	 * Points TRPuzzleReward at this activity, as onCreate also does at startup.
	 */
	public void setContext(){
		TRPuzzleReward.context = this;
	}


	
	/**
	 * Builds the scaled layout and wires the tiles, timer, buttons and screen receiver. It then
	 * starts a round with the stored size, defaulting to 3. The timer is left stopped until the
	 * first move.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout = inflater.inflate(R.layout.slide_puzzle, null);
		 ViewFactory.getInstance().scaleView(layout);
		 setContentView(layout);

		mTileView = (TileView) findViewById(R.id.tile_view);
		mTileView.requestFocus();
		TileView.ivPuzzlePreview = (ImageView)findViewById(R.id.ivpuzzle);
		TileView.ivPuzzlePreview.setOnClickListener(this);
		TileView.ivPuzzle = (ImageView) findViewById(R.id.complete_view) ;
		// Cleared so onStop ends the process unless goToRanch sets it first.
		avoidKill = false ;

		staticContext = this ;
		
		txtGameTime = (TextView) findViewById(R.id.txtGameTime);
		mCompleteView = (ImageView) findViewById(R.id.complete_view);

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		
		mTimerView = (Chronometer) findViewById(R.id.timer_view);
		// The Chronometer calls this about once a second while it runs.
		mTimerView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer arg0) {

				// If sliding tiles complete the game then dont update time and stop the timer
				if(mTileView.checkSolved()){
					arg0.stop();
					return;
				}

				// Time since the base, which resetRestartTimer and addTime move to "now" on the
				// first move and whenever time is added.
				long elapsedTime = SystemClock.elapsedRealtime() - arg0.getBase();

				// keep the count at 0 until the first move, so a new game starts from 0
				if (mTileView.movesCount==0) {
					elapsedTime = 0;
				}

				// Example: a 120000 ms total with 45000 ms elapsed gives 75000 ms left; any
				// negative value is clamped to 0 below.
				int timeLeft = (int) (totalTimeToPlayInMs - elapsedTime);
				// Remembers the last elapsed value so onBackPressed can tell how close the round
				// is to timing out.
				timeCheck = elapsedTime ;

				if (timeLeft < 0){
					timeLeft = 0;
				}

				// On timeout the clock stops, the device vibrates for a second, the Time Over
				// popup opens, and touches are blocked until addTime or a new game clears
				// disableTouch.
				if(elapsedTime >= totalTimeToPlayInMs){
					arg0.stop();
					vibrator.vibrate(1000);

					showTimeOver();
					timeExpired = true;
					disableTouch = true;
				}

				String timeString = FormatTime(timeLeft);

				// Drops the hour part. For 75000 ms FormatTime gives "00:01:15" and the label
				// shows "01:15".
				String currentTime = timeString.substring(timeString.indexOf(":")+1, timeString.length());
				txtGameTime.setText(currentTime);
				// Under 10 seconds left the time turns red; otherwise it uses a brown shade.
				if (timeLeft < 10000){
					txtGameTime.setTextColor(Color.RED);
				} else {
					txtGameTime.setTextColor(Color.rgb(102, 51, 0));
				}

				// Below 3 seconds every tick also gives a short vibration.
				if (timeLeft<3000) {
					vibrator.vibrate(300);
				}



				// elapsedTime is forced to 0 before the first move, so no play time builds up
				// until a tile has moved.
				if(elapsedTime > 0) {
					playTimeInMs += 1000;
				}
			}
		});

		TRPuzzleReward.context = this ;

		txtMoveCount = (TextView) findViewById(R.id.txtmovecount);
		txtHighScore = (TextView) findViewById(R.id.txthighscore);
		txtMoveCount.setText("0");
		txtHighScore.setText("0");

		final Button btn1 = (Button)findViewById(R.id.pbtn1);
		btn1.setOnClickListener(this);

		final Button btn2 = (Button)findViewById(R.id.pbtn2);
		btn2.setOnClickListener(this);

		final Button btn3 = (Button)findViewById(R.id.pbtn3);
		btn3.setOnClickListener(this);

		final Button btn4 = (Button)findViewById(R.id.pbtn4);
		btn4.setOnClickListener(this);

		buyTimeBtn = (Button)findViewById(R.id.btnBuyTime);
		buyTimeBtn.setOnClickListener(this);

		firstTime = true;
		// Size 3 to 6; startNewGame uses size - 3 as the store item index.
		int puzzleType = SharedPreferenceManager.getInteger("TR_PUZZLE_SIZE", 3);
		startNewGame(puzzleType);



		mTime = 0;


		playInitialPuzzleAnimation = true;
		if (RanchActivity.isDebuggingOn())
			Thread.setDefaultUncaughtExceptionHandler(getExceptionManager());

		// Leaves the timer stopped at a fresh base; the first successful move restarts it.
		resetRestartTimer(false);

		// Listens for screen-off and user-present broadcasts, but ReceiverScreen acts only on
		// user-present.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		BroadcastReceiver mReceiver = new ReceiverScreen();
		registerReceiver(mReceiver, filter);

	}
	/**
	 * Ends the process when the "RP_Snap" preference is 3, storing 4 first. Otherwise it refreshes
	 * tile preferences and, for a running unsolved round not paused by a purchase, restarts the
	 * clock through addTime(0, true), which subtracts the time recorded in onPause.
	 */
	@Override
	public void onResume(){
		super.onResume();
		Log.d("704", "onResume() SlidePuzzle :" + SharedPreferenceManager.getInteger("RP_Snap", -1));
		if (3 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			Log.d("704","snapCorrupted killingranch");
			SharedPreferenceManager.putInteger("RP_Snap", 4);
			android.os.Process.killProcess(android.os.Process.myPid()) ;

		}
		mTileView.updateInstantPrefs();

		// to start time if not started after buy time popup
		if(!buyButtonClicked && mTileView.movesCount > 0 && !mTileView.checkSolved())
			addTime(0, true);
	}

	/**
	 * Records elapsed time and stops the clock so the time away is not counted; skipped after
	 * solving or while the buy-time store is open.
	 */
	@Override
    public void onPause() {
        super.onPause();

        if (!mTileView.isSolved() && !buyButtonClicked)
        	calculateElapsedTimeBeforeTimerStop();
    }

	/**
	 * Maps down, move and up to grabbing, dragging and dropping a tile. Only a drop counts moves
	 * and checks for a solved board. It returns true only for those three actions.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

	      super.onTouchEvent(event);

	      // Kept so showTimeOver can drop a tile that is still being dragged when time runs out.
	      eventX = event.getX();
	      eventY = event.getY();

		// Touches are ignored once the board is solved or while touch is disabled after timeout,
		// though the superclass still receives them.
		if (!(!mTileView.isSolved() && !disableTouch)){
			return handled;
		}

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:
			// dropTile reports whether the tile actually moved; only a real move plays the sound
			// and counts.
			boolean isMoveSuccessful = mTileView.dropTile(event.getX(), event.getY());
			if (isMoveSuccessful) {
				playSound(mClickSound);
				mTileView.movesCount++;
				txtMoveCount.setText(String.valueOf(mTileView.movesCount));

				// The first move starts the clock from zero and shows the Buy Time button.
				if (mTileView.movesCount==1) {
					resetRestartTimer(true);
				}
			}

			// On solving, the finished picture fades in. mCompleteAnimListener then hides the
			// board and grants the reward, the score is posted, and the clock stops.
			if (mTileView.checkSolved()) {

				mCompleteView.setImageBitmap(mTileView.getCurrentImage());

				// Showing the animation for the completed view
				mCompleteView.setVisibility(View.VISIBLE);

				// Setting the animation listener is the key for this sequence
				Animation mCompleteTextAnim = AnimationUtils.loadAnimation(SlidePuzzleActivity.this, R.anim.fade_in);
				mCompleteTextAnim.setAnimationListener(mCompleteAnimListener);
				mCompleteView.startAnimation(mCompleteTextAnim);
				
				postGameScore();
				mTimerView.stop();

			}

			handled = true;
			break;

		case MotionEvent.ACTION_DOWN:

			mTileView.grabTile(event.getX(), event.getY());

			handled = true;
			break;

		case MotionEvent.ACTION_MOVE:

			mTileView.dragTile(event.getX(), event.getY());

			handled = true;
			break;

		case MotionEvent.ACTION_CANCEL:

			break;

		default:
			break;
		}
		return handled;
	}

	/**
	 * Stores the tile array, the blank position and mTime in the bundle.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save game state ...
        outState.putParcelableArray("tiles", mTileView.getTiles());
        outState.putInt("blank_first", mTileView.mBlankLocation);
        outState.putLong("time", mTime);
    }

	private void playSound(int sound) {
		if (mSoundOn) {
		}
	}


	/**
	 * isClicked lets only one button act at a time; popup handlers clear it when they finish.
	 * pbtn1 confirms a new game at the stored size, pbtn2 lists high scores, pbtn3 picks a size,
	 * pbtn4 acts like Back, the preview image opens a preview, and btnBuyTime opens the time
	 * store.
	 */
	@Override
	public void onClick(View v) {
		if(!isClicked){
			isClicked = true;
			if(v.getId() == R.id.pbtn1){
				showConfirmation(SharedPreferenceManager.getInteger("TR_PUZZLE_SIZE", 3),null);
			}else if(v.getId() == R.id.pbtn2){
				showHighScoreListDialog();
			}else if(v.getId() == R.id.pbtn3){
				puzzleSizeSelection();
			}else if(v.getId() == R.id.pbtn4){
				onBackPressed();
			}else if(v.getId() == R.id.ivpuzzle){
				puzzlePreview();
			}else if(v.getId() == R.id.btnBuyTime){
				showBuyTimeListDialog(true);
			}
		}
	}

	/**
	 * Popup handles kept in fields so their button listeners can dismiss them.
	 * isGpNewGameAlreadyOpen stops a second confirmation from opening on top of the first.
	 */
	ListViewPopup lvp = null, lvpPs = null;
	GenericPopup gp = null, gpNewGame = null, gpGoBack = null, gpIntenetError = null;
	private boolean avoidKill = false, isGpNewGameAlreadyOpen = false;
	private boolean puzzleIsComplete = false;
	/**
	 * Lists the sizes in items and asks for confirmation before switching. The list popup is
	 * passed along so it closes once the user confirms.
	 */
	public void puzzleSizeSelection(){
		lvp = new ListViewPopup(this, items, "Puzzle Size", "OK",new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d("704","Item Clicked:  "+ arg2);
				// Row position maps to grid size: position 0 is 3x3, and position 2 gives 5.
				final int pS = arg2+3;
				
				showConfirmation(pS,lvp);
			}
		},true);
		lvp.display();

	}

	/**
	 * Pausing stores base minus now, a negative offset; resuming puts the base that far before
	 * now. Example: stopped 10000 ms after the base, timeWhenStopped is -10000, and on resume the
	 * clock again shows 10 s elapsed.
	 */
	public void pauseOrResumeTimer(boolean isPause){
		if(isPause){
			timeWhenStopped = mTimerView.getBase() - SystemClock.elapsedRealtime();
			mTimerView.stop();
		}
		else{
			mTimerView.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			mTimerView.start();
		}
	}

	public void resetTimer(){
		mTimerView.setBase(SystemClock.elapsedRealtime());
		timeWhenStopped = 0;
	}

	/**
	 * Stops the clock and moves its base to now; with restart true it also starts counting and
	 * shows the Buy Time button.
	 */
	private void resetRestartTimer(boolean restart){
		mTime = 0;
    	mTimerView.stop();
        mTimerView.setBase(SystemClock.elapsedRealtime());

        if (restart) {
			mTimerView.start();
			buyTimeBtn.setVisibility(View.VISIBLE);
		}
	 }

	/**
	 * Halting records elapsed time and stops the clock. Resuming goes through addTime(0, true), so
	 * that time is subtracted from the remaining total.
	 */
	public void haltOrResumeTimer(boolean halt) {

		if (halt)
			calculateElapsedTimeBeforeTimerStop();
		else
			addTime(0, true);

	}

	Timer myTimer;

	/**
	 * From the button, elapsed time is recorded and the clock stopped before the store opens. From
	 * the Time Over popup the clock has already stopped, so false skips that step.
	 */
	private void showBuyTimeListDialog(boolean calculateElapsedTime) {
		if(calculateElapsedTime)
			calculateElapsedTimeBeforeTimerStop();

		/*
		 *  Buy Time Integration:: BuyTime Store Popup
		 */

		TRPuzzleReward trpr = new TRPuzzleReward();
		trpr.showTimeStore();
		// While set, onPause and onResume leave the timer alone.
		buyButtonClicked = true;

	}

	/**
	 * Must run before addTime(…, true), which subtracts this value and then resets the base.
	 */
	private void calculateElapsedTimeBeforeTimerStop(){
		totalTimeElapsedBeforeBuyInMs = SystemClock.elapsedRealtime() - mTimerView.getBase(); // have to subtract this time while buying
		mTimerView.stop();
	}

	/**
	 * Adds timeInSec seconds and restarts the clock from a fresh base, then re-enables touch. With
	 * useSetSkew false only the base is reset and the total is kept.
	 */
	public static void addTime(int timeInSec, boolean useSetSkew) {

		// After a timeout, a zero-second call such as the one from onResume does not restart the
		// clock.
		if (timeExpired && timeInSec==0 )
			return;

		if (useSetSkew)
			totalTimeToPlayInMs += (timeInSec*1000 );

		// Example: 120000 ms total, 50000 ms used before buying, 30 s bought gives 120000 + 30000
		// - 50000 = 100000 ms counted from the new base.
		if(!timeExpired && useSetSkew){
			totalTimeToPlayInMs -= totalTimeElapsedBeforeBuyInMs; // subtract time elapsed before buying
		}

		// After a timeout the bought seconds become the whole new allowance, replacing the sum
		// above, and the expired flag clears.
		if(timeExpired && useSetSkew ){
			totalTimeToPlayInMs = (timeInSec*1000 );
			timeExpired = false;
		}
		
		// Elapsed time starts at zero again, so the total now means the time remaining.
		mTimerView.setBase(SystemClock.elapsedRealtime()); 
		mTimerView.start();
		disableTouch = false;
	}

	/**
	 * Static so code without an activity reference can open the completion popup. It shows the
	 * score label and cTime, and adds reward lines only when val is non-null.
	 */
	public static void showRewardPopup(String[] val, boolean isSpecialReward){
		PuzzleCompletionPopup p = new PuzzleCompletionPopup(staticContext, "Score: " + txtHighScore.getText().toString(), "Completion Time:" + cTime, currentGameVirtualItem);
		p.show();
		if(val != null)
			p.setRewards(val, isSpecialReward);
	}

	/**
	 * Asks before starting a pS-by-pS round. OK stores the size as the new default, starts the
	 * game and closes both this popup and the size list if one was given. Either button clears
	 * isClicked and the open flag.
	 */
	private void showConfirmation(final int pS, final ListViewPopup lvp){
		if(!isGpNewGameAlreadyOpen){
			isGpNewGameAlreadyOpen = true;
			gpNewGame = new GenericPopup(SlidePuzzleActivity.this, "Confirm", "Are you sure you want to play " + pS + "*" + pS + " puzzle? Your time will be reset.", "OK", "Cancel",
				new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pSize = pS ;
					SharedPreferenceManager.putInteger("TR_PUZZLE_SIZE", pSize);
					startNewGame(pSize);

					gpNewGame.dismiss();

					if(lvp != null)
						lvp.dismiss();
					
					isClicked = false;
					isGpNewGameAlreadyOpen = false;
				}
			},
				new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					gpNewGame.dismiss();
					isClicked = false;
					isGpNewGameAlreadyOpen = false;
				}
			}, true);
		gpNewGame.show();
		}
	}

	private boolean isPopupDisplayed = false;
	/**
	 * Shows the current picture and frees the buttons at once.
	 */
	private void puzzlePreview(){
		new PuzzlePreviewPopup(SlidePuzzleActivity.this, mTileView.getCurrentImage()).show();
		isClicked = false;
	}

	/**
	 * Shows one line per size from getHighScoresRecord; tapping a line frees the buttons.
	 */
	private void showHighScoreListDialog() {	
		lvp = new ListViewPopup(this,getHighScoresRecord(), "High Scores", "OK", new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				isClicked = false;
			}
		},false);
		lvp.display();
	}

	/**
	 * Unless goToRanch set avoidKill, leaving this screen calls RanchActivity's onStopFunction and
	 * ends the process.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(!avoidKill){
			((RanchActivity)RanchActivity.getContext()).onStopFunction();
			android.os.Process.killProcess(android.os.Process.myPid()) ;
		}
	}

	/**
	 * No active network gives null and so false; a connection still being set up counts as
	 * connected.
	 */
	public boolean isConnectedToInternet() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();

	    return (ni!=null) && ni.isConnectedOrConnecting();
	}

	/**
	 * With a connection it returns to the ranch. Without one it offers Retry, which calls goBack
	 * again, or Exit, which ends the process.
	 */
	public void goBack(){
		if(isConnectedToInternet())
			goToRanch();
		else{
			gpIntenetError = new GenericPopup(SlidePuzzleActivity.this, "Internet Error", "You must be connected to internet to play dreamranch", "Retry  ", "Exit  ",
				new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gpIntenetError.dismiss();
					goBack();
				}
			},
				new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gpIntenetError.dismiss();
					android.os.Process.killProcess(android.os.Process.myPid()) ;
				}
			}, true);
		gpIntenetError.show();
		}
	}
	
	/**
	 * Clears the static references and sets avoidKill so onStop does not end the process. It
	 * resets the stored size to 3 and starts RanchActivity from the cocos2d director's activity in
	 * a new task, then finishes.
	 */
	public void goToRanch(){
		destroyObjects();
		avoidKill = true;
		SharedPreferenceManager.putInteger("TR_PUZZLE_SIZE", 3);

		Util.isLoadingUserRanch = true ;
		Intent in = new Intent(this, RanchActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		CCDirector.sharedDirector().getActivity().startActivity(in);
		Util.isGoogleInAppOpened = false;
		finish();
	}

	private boolean playInitialPuzzleAnimation = false ;

	/**
	 * Resets all round state for the given size, builds a new board, and leaves the clock stopped
	 * until the first move. It then updates this size's analytics row.
	 */
	public void startNewGame(int size) {

		StoreManager storeManager = StoreManager.sharedManager();

		int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchPuzzle);
		StoreModel store = storeManager.stores.get(index);
		StoreCategoryModel category = store.categoryList.get(0);
		
		// Items in the first category are taken in size order, so size 3 is item 0 and size 6 is
		// item 3.
		currentGameVirtualItem = storeManager.getVirtualItem(KRanchObjectType.kRanchObjectRanchPuzzle, 
															 category.items.get(size-3).getVisible_id());
		
		
		// When a new game start, re-start the time skew parameters.
		disableTouch = false;
		// The Buy Time button stays hidden until the first move.
		isClicked = false;
		timeExpired = false;
		buyTimeBtn.setVisibility(View.INVISIBLE);
		timeWhenStopped = 0;
		totalTimeElapsedBeforeBuyInMs = 0;
		playTimeInMs = 0;
		// Store default time for this size, in milliseconds.
		totalTimeToPlayInMs = getPlayTimeForPuzzle(size);

		mTimerView.setVisibility(View.INVISIBLE);

		if(!firstTime) {
			mTileView.setVisibility(View.VISIBLE);
			mCompleteView.setVisibility(View.GONE);
		}

		int blankLoc = 1;
		// The board is built with the blank at location 1 and given the timer view.
		mTileView.newGame(null, blankLoc, mTimerView, size);
		mTileView.updateInstantPrefs();
		txtMoveCount.setText("0");
		txtHighScore.setText("0");

		resetRestartTimer(false);
		
		firstTime = false;
		
		// A missing row is created stamped with the server time; an existing row either triggers
		// the daily report or has its play count raised by one.
		RPAnalyticsRow rpa =  DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(size) ; 
		if (rpa == null) {
			Log.d("704"," Row of Size: " + DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(size));
			DatabaseInterface.sharedInterface().insertRowInRPAnalyticsTable(size, GameState.sharedState().getServerTime(), 1, 0) ;
		}
		else {
			Log.d("704","Row exist");
			 rpa =  DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(size) ;
			long currentTime = GameState.sharedState().getServerTime() ;
			long prevTime =  rpa.getTime() ;
			
			// 24 hours
			if (currentTime - prevTime > 86400L) {
				Log.d("704"," +++++++Logging Analytics to server++++");
				int popSize = determinePopularPuzzleSize();
				if (popSize > 0) {
					FlurryHandler.logPopularPuzzleSize(popSize);
					Log.d("704","Logging popular size: " + popSize);
				}
				
				int nplays = determineTotalNoOfPlays();
				if ( nplays > 0 ) {
					FlurryHandler.logPopularTotalPlaysIn24H(nplays);
					Log.d("704"," totalPlays in 24h: " + nplays);
				}
				
				// Cast before dividing, so 3 completions out of 4 plays gives 0.75 rather than 0.
				float sRate = (float) rpa.getNofcompletions()/rpa.getNofplays() ;
				FlurryHandler.logSuccessRateForPuzzleSize(size, sRate);
				
				DatabaseInterface.sharedInterface().updateTimeInRPAnalyticsTable(size, GameState.sharedState().getServerTime());
			}
			else {
				// Within the period only the play count grows, from the value just read.
				DatabaseInterface.sharedInterface().updateNofPlaysInRPAnalyticsTable(size, rpa.getNofplays() + 1);
				Log.d("704", "=======Updating noofPlays size: " + size + " noofplays: " + (rpa.getNofplays() + 1));
			}
		}
	}
	
	/**
	 * Returns the size (3 to 6) with the most recorded completions, or -1 when all are 0. A sorted
	 * copy gives the maximum, and the first size matching it wins, so ties go to the smaller grid.
	 * Example: completions 2, 5, 5, 1 for sizes 3 to 6 give 4.
	 */
	private int determinePopularPuzzleSize() {
		int [] pSize =  new int[4];  //for now only 3 to 6 puzzle sizes

		for (int i = 0; i < pSize.length; i++) {
			RPAnalyticsRow rpa = DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(i + 3) ;
			if (rpa != null) 
				pSize[i] = rpa.getNofcompletions() ;
			else
				pSize[i] = 0;
		}
	
		// Sorting loses which size each count belongs to, hence the second pass below.
		Arrays.sort(pSize) ;
		if (pSize[pSize.length - 1] != 0) {
			for (int i = 0; i < 4; i++) {
				RPAnalyticsRow rpa = DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(i + 3) ;
				if (rpa != null && rpa.getNofcompletions() == pSize[pSize.length - 1])
					return (i + 3) ;
			}
		}
		return -1 ; //invalid 
	}
	
	/**
	 * Sums plays over sizes 3 to 6 and returns the growth since the total last stored under
	 * "TOTAL_RP_PLAYS", then stores the new total. Example: stored 32, now 40, returns 8. A result
	 * of 0 or less is not logged by startNewGame.
	 */
	private int determineTotalNoOfPlays() {
		int totalPlays = 0 , actualPlays ;
		for (int i = 0; i < 4; i++) {
			RPAnalyticsRow rpa = DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(i + 3) ;
			if (rpa != null)
				totalPlays = totalPlays + rpa.getNofplays() ;
		}
		actualPlays = totalPlays - SharedPreferenceManager.getInteger("TOTAL_RP_PLAYS", 0); 
		SharedPreferenceManager.putInteger("TOTAL_RP_PLAYS", totalPlays);
		return actualPlays ;
	}

	/**
	 * Runs when the fade-in of the finished picture ends. It hides the board, grants the
	 * completion reward and hides the Buy Time button.
	 */
	private Animation.AnimationListener mCompleteAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			mTileView.setVisibility(View.GONE);
			showCompletionPopup("Score: " + txtHighScore.getText().toString(),"Completion Time:" + cTime);

			buyTimeBtn.setVisibility(View.INVISIBLE);
		}
	};// End of Listener

	private boolean firstTime = true;
	private long timeWhenStopped = 0;
	int count = 0;
	private long timeCheck;

	/**
	 * The store gives the default time in seconds; for example 120 becomes 120000 ms.
	 */
	private int getPlayTimeForPuzzle(int pSize) {

		StoreManager storeManager = StoreManager.sharedManager();

		//getting the default time for the puzzle from the store
		int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchPuzzle);
		StoreModel store = storeManager.stores.get(index);
		StoreCategoryModel category = store.categoryList.get(0);
		
		
		VirtualItem virtualItem = storeManager.getVirtualItem(KRanchObjectType.kRanchObjectRanchPuzzle, 
															  category.items.get(pSize-3).getVisible_id());
		StoreRanchPuzzle srp = (StoreRanchPuzzle)  virtualItem;
		return (srp.getDefaultTime() * 1000);
	}

	/**
	 * Returns every buy-time store item from the first category of that store, in category order.
	 */
	private StoreRanchPuzzleBuyTime[] getBuyTimeData(){
		StoreManager storeManager = StoreManager.sharedManager();

		int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchPuzzleBuyTime);
		StoreModel store = storeManager.stores.get(index);
		StoreCategoryModel category = store.categoryList.get(0);
		
		int itemsLen = category.items.size();		
		StoreRanchPuzzleBuyTime[] srpbt = new StoreRanchPuzzleBuyTime[itemsLen];
			
		for(int j=0; j < itemsLen; j++) {
			VirtualItem virtualItem = storeManager.getVirtualItem(KRanchObjectType.kRanchObjectRanchPuzzleBuyTime, 
																  category.items.get(j).getVisible_id());
			srpbt[j] = (StoreRanchPuzzleBuyTime)  virtualItem;
		}
		return srpbt;
	}
	
	
	private StoreRanchPuzzleBuyTime[] srpbt = null;

	/**
	 * Set on timeout to block tile touches; cleared by addTime and startNewGame.
	 */
	private static boolean disableTouch = false;
    public static boolean buyButtonClicked = false;

	/**
	 * Drops any tile held at the last touch position so none stays mid-drag. It then offers Buy
	 * Time or New Game, shown once at a time through isPopupDisplayed.
	 */
	private void showTimeOver() {

		mTileView.dropTile(eventX, eventY);
		
		if(!isPopupDisplayed){
            isPopupDisplayed = true;
            gp = new GenericPopup(SlidePuzzleActivity.this, "Time Over", "Your time's up! ", "Buy Time    ", "New Game    ",
            	new View.OnClickListener() {

            	@Override
            	public void onClick(View v) {

            		gp.dismiss();
            		isPopupDisplayed = false;
            		showBuyTimeListDialog(false);
            	}
            },
            	new View.OnClickListener() {

            	@Override
            	public void onClick(View v) {
            		gp.dismiss();
            		isPopupDisplayed = false;
            		showConfirmation(SharedPreferenceManager.getInteger("TR_PUZZLE_SIZE", 3),null);
            	}
            }, true);
            gp.show();
		}

	}

	/**
	 * Starts from 100000 and takes 3 per move and 3 per second of play beyond 4. Example: 20 moves
	 * and 64000 ms give 100000 - 60 - 180 = 99760.
	 */
	private int calculateScore(){
		return (int) (100000 - (mTileView.movesCount * 3) - 3* (playTimeInMs-4000)/1000 );
		
	}


	private float eventX, eventY;

	/**
	 * Shows the score, saves it under a per-size key such as "TR_PUZZLE4x4_HSCORE", and adds one
	 * to this size's completion count.
	 */
	public void postGameScore() {
		int score = calculateScore();
		
		Log.d("704","Score: "+ score);
		txtHighScore.setText(String.valueOf(score));

		String key = "TR_PUZZLE" + mTileView.mSize + "x" + mTileView.mSize + "_HSCORE";
		saveHighScore(key,score);
		
		int size = mTileView.mSize ;

			RPAnalyticsRow rpa =  DatabaseInterface.sharedInterface().getRowInRPAnalyticsTable(size) ; 
			DatabaseInterface.sharedInterface().updateNofCompletionsInRPAnalyticsTable(size, rpa.getNofcompletions()+1);
	}

	/**
	 * Converts milliseconds to "hh:mm:ss", each part zero-padded and wrapped at 60 or 24. Example:
	 * 75000 gives "00:01:15".
	 */
	private String FormatTime(int i) {
		int sec = (i / 1000) % 60;
		int min = (i / 60000) % 60;
		int hour = (i / 3600000) % 24;
		String t = "";
		String m = "";
		String s = "";
		if(sec < 10){
			s = "0";
		}
		if(min < 10){
			m = "0";
		}
		if(hour < 10){
			t = "0";
		}
		String FormattedTime = t + String.valueOf(hour) + ":" + m + String.valueOf(min) + ":" + s + String.valueOf(sec);
		return FormattedTime;
	}

	private void saveHighScore(String key,int score) {
		// Example: 64000 ms of play is formatted from 63000 as "00:01:03"; this also becomes cTime
		// for the popups.
		String FormattedTime = FormatTime((int)playTimeInMs-1000);
		String empName = "h" + (int)playTimeInMs;
		cTime = FormattedTime;

		// A score is kept only if strictly above the stored one, which defaults to 0, and the time
		// is saved with it. Keys for other sizes save nothing.
		if (key.equals("TR_PUZZLE3x3_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger(key, 0)) {
				SharedPreferenceManager.putInteger(key, score);
				SharedPreferenceManager.putString("TR_PUZZLE3x3_TIME", FormattedTime);
			}
		} else if (key.equals("TR_PUZZLE4x4_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger(key, 0)) {
				SharedPreferenceManager.putInteger(key, score);
				SharedPreferenceManager.putString("TR_PUZZLE4x4_TIME", FormattedTime);
			}
		} else if (key.equals("TR_PUZZLE5x5_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger(key, 0)) {
				SharedPreferenceManager.putInteger(key, score);
				SharedPreferenceManager.putString("TR_PUZZLE5x5_TIME", FormattedTime);
			}
		} else if (key.equals("TR_PUZZLE6x6_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger(key, 0)) {
				SharedPreferenceManager.putInteger(key, score);
				SharedPreferenceManager.putString("TR_PUZZLE6x6_TIME", FormattedTime);
			}
		}

	}

	/**
	 * Builds four lines, sizes 3 to 6, such as "4x4  00:01:15  99760". Missing entries show
	 * "--:--:--" and 0.
	 */
	private String[] getHighScoresRecord() {
		int i;
		String keyPrefix;
		String[] result = new String[6 - 3 + 1];

		for (i = 3; i <= 6; ++i) {
			keyPrefix = "TR_PUZZLE" + i + "x" + i;
			result[i - 3] = i + "x" + i + "  "
					+ SharedPreferenceManager.getString(keyPrefix + "_TIME","--:--:--") + "  "
					+ SharedPreferenceManager.getInteger(keyPrefix + "_HSCORE", 0);
		}
		return result;
	}
	
	/**
	 * When the user unlocks the device, it calls onStopFunction if the context is a RanchActivity
	 * and ends the process.
	 */
	private class ReceiverScreen extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if((intent.getAction()).equals(android.content.Intent.ACTION_USER_PRESENT))
			{
				if (SlidePuzzleActivity.context instanceof RanchActivity)
					((RanchActivity)SlidePuzzleActivity.context).onStopFunction();
				 
			    android.os.Process.killProcess(android.os.Process.myPid()) ;
			}
		}
		
	}

	/**
	 * Drops the static references to this activity and the current item before leaving.
	 */
	private void destroyObjects() {
		staticContext = null;
		TRPuzzleReward.context = null;
		currentGameVirtualItem = null;
	}

	/**
	 * onCreate installs this as the default uncaught-exception handler only in debug mode.
	 */
	@Override
	protected ExceptionManager getExceptionManager() {
		return new TRAExceptionManager();
	}

	/**
	 * Back does nothing while 0 to 3000 ms remain on the clock, unless the puzzle is complete.
	 * Otherwise it asks before leaving through goBack. Example: a 60000 ms total with timeCheck at
	 * 58500 leaves 1500, so Back is ignored.
	 */
	@Override
	public void onBackPressed() {
	    if ((totalTimeToPlayInMs-timeCheck<3000) && (totalTimeToPlayInMs-timeCheck>0) && !puzzleIsComplete) {
		    return;
	    }
	    puzzleIsComplete = false;
			
		if(!isPopupDisplayed){
            isPopupDisplayed = true;
            gpGoBack = new GenericPopup(SlidePuzzleActivity.this, "Confirm", "Do you wish to go back to Ranch?", "Yes  ", "No  " ,
        			new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							gpGoBack.dismiss();
							goBack();
							isPopupDisplayed = false;
							isClicked = false;
						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							gpGoBack.dismiss();
							isPopupDisplayed = false;
							isClicked = false;
						}
					}, true);
            gpGoBack.show();
        }
			
						
	}

	/**
	 * Static so the static addTime can reset and restart it.
	 */
	private static Chronometer mTimerView;
	private Button buyTimeBtn;
	private Vibrator vibrator;
	private boolean mSoundOn;
	/**
	 * Order matters: list position plus 3 is the chosen grid size.
	 */
	final String[] items = {"3x3","4x4","5x5","6x6"};
	/**
	 * Same text as the literal keys used in saveHighScore and getHighScoresRecord.
	 */
	private final String TR_PUZZLE3x3_HSCORE = "TR_PUZZLE3x3_HSCORE";
	private final String TR_PUZZLE4x4_HSCORE = "TR_PUZZLE4x4_HSCORE";
	private final String TR_PUZZLE5x5_HSCORE = "TR_PUZZLE5x5_HSCORE";
	private final String TR_PUZZLE6x6_HSCORE = "TR_PUZZLE6x6_HSCORE";

	private final String TR_PUZZLE3x3_TIME = "TR_PUZZLE3x3_TIME";
	private final String TR_PUZZLE4x4_TIME = "TR_PUZZLE4x4_TIME";
	private final String TR_PUZZLE5x5_TIME = "TR_PUZZLE5x5_TIME";
	private final String TR_PUZZLE6x6_TIME = "TR_PUZZLE6x6_TIME";

	private final String TR_PUZZLE_SIZE = "TR_PUZZLE_SIZE";




}
