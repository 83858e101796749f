/*
 * Shows the end-of-game dialog for the Memory mini game. The constructor inflates the completion
 * layout, fills in score and time, routes every button to onClick and starts with the reward table
 * hidden. A caller can then pass reward lines to setRewards, which also arms the claim path when a
 * special reward is available. onClick sends new-game and back-to-ranch requests to the IntroLayer
 * given as sender. The OK button goes through btnOkAction, which looks up the memory-game prize
 * for the current item and opens the prize window only if setRewards armed the claim.
 */
package com.gallabex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.store.StoreMinigames;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.texture.TextureManager;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2d.layers.CCLayer;

public class MemoryCompletionPopup extends Dialog implements android.view.View.OnClickListener
{
	
	/**
	 * Cast to CCLayer here and to IntroLayer in onClick, so callers must pass an IntroLayer or a
	 * ClassCastException follows.
	 */
	CCLayer sender;
	private View view = null;
	private Button btnBack, newGameBtn,btnOk;
	private TextView specialReward ;
	private boolean claimReward;
	/**
	 * Five fixed slots that setRewards fills in order, so a reward array may hold at most five
	 * entries.
	 */
	private TextView []rewardTxt = new TextView[5];

	Context context;
	private VirtualItem currentGameVirtualItem;

	public MemoryCompletionPopup( Context context, Object sender, String score, String time, VirtualItem currentGameVirtualItem)
	{
		super(context, R.style.Transparent);

		this.context = context;

		this.currentGameVirtualItem = currentGameVirtualItem;

		this.sender = (CCLayer)sender;

		// Window features must be requested before setContentView below, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.puzzlecompletionpopup, null);
		ViewFactory.getInstance().scaleView(view);
		setContentView( view );

		TextView titleTv = (TextView) findViewById(R.id.txtcongratulations);

		Typeface myTypeface = Util.getTypeFace();
		titleTv.setTypeface( myTypeface );
		
		TextView bodytxt = (TextView)findViewById(R.id.txtbody);
		bodytxt.setText("You have completed the Memory game.");

		// btnBack holds the button with the new-game id and newGameBtn the back-to-ranch one;
		// onClick dispatches by view id, so the field names don't change behaviour.
		btnBack = (Button)view.findViewById(R.id.btnnewgamepcp);
		btnBack.setOnClickListener(this);
		btnBack.setTypeface( Util.getTypeFace() );

		newGameBtn = (Button)view.findViewById(R.id.btnbacktoranchpcp);
		newGameBtn.setOnClickListener(this);
		newGameBtn.setTypeface( Util.getTypeFace() );

		btnOk = (Button)view.findViewById(R.id.btnokpcp);
		btnOk.setTypeface( Util.getTypeFace() );
		btnOk.setOnClickListener(this);
		
		view.findViewById(R.id.btnclosepcp).setOnClickListener(this);

		( (TextView)view.findViewById(R.id.txtscorepcp) ).setText(score);
		( (TextView)view.findViewById(R.id.txttimepcp) ).setText(time);


		rewardTxt[0] = (TextView) view.findViewById(R.id.txtReward11);
		rewardTxt[1] = (TextView)view.findViewById(R.id.txtReward2);
		rewardTxt[2] = (TextView)view.findViewById(R.id.txtReward3);
		rewardTxt[3] = (TextView)view.findViewById(R.id.txtReward44);
		rewardTxt[4] = (TextView)view.findViewById(R.id.txtReward5);

		 specialReward = (TextView) view.findViewById(R.id.txtSpecialReward);
		specialReward.setVisibility(View.GONE);

		claimReward = false;

		// Null hides the reward table until a caller supplies rewards.
		setRewards( null, false );
	}

	/**
	 * Null only hides the table and leaves claimReward and the OK label as they were; otherwise
	 * rwd is sorted in place, so the caller's array is reordered.
	 */
	public void setRewards( String []rwd , boolean specialRewardAvailable ) {

		view.findViewById(R.id.rewardTableLayout).setVisibility( rwd!=null?View.VISIBLE:View.GONE);

		if( rwd != null ) {

			specialReward.setVisibility( specialRewardAvailable?View.VISIBLE:View.GONE );

			// claimReward is only ever set to true here, so a later call with false does not
			// disarm an earlier claim.
			if( specialRewardAvailable ) {
				btnOk.setText("Claim Reward");
				claimReward = true;
			}


			// Reverse String order is lexicographic, not numeric: {"10 Coins", "9 Gems"} becomes
			// {"9 Gems", "10 Coins"} because '9' sorts after '1'.
			Arrays.sort(rwd, Collections.reverseOrder());

			// Hiding all five first keeps unused slots hidden, e.g. three rewards show slots 0 to
			// 2 only.
			for( int i=0;i<rewardTxt.length;i++ ) {
				rewardTxt[i].setVisibility(View.GONE);
			}

			for( int i=0;i<rwd.length;i++ ) {
				rewardTxt[i].setText(rwd[i]);

				// Empty strings still take a visible slot but get no bullet icon.
				if( rwd[i].length()  > 0 ) {
					Drawable d = new BitmapDrawable( TextureManager.getInstance().getNonCachedBitmap("black_dot.png") );
					rewardTxt[i].setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				}

				rewardTxt[i].setVisibility(View.VISIBLE);
			}

		}

	}

	public void onClick(View v) {

		// New game dismisses after asking the IntroLayer to restart, while back-to-ranch does not
		// dismiss here.
		if (v.getId() == R.id.btnnewgamepcp) {
			// New Game
			((IntroLayer)sender).newGame(null);
			this.dismiss();
		} else if (v.getId() == R.id.btnbacktoranchpcp) {
			((IntroLayer)sender).backToRanch(null);
		}else if (v.getId() == R.id.btnokpcp) {
			
			btnOkAction();
		}else if(v.getId() == R.id.btnclosepcp) {
			
			this.dismiss();
		}

	}

	private void btnOkAction() {

		// Dismissed before the claim check, so OK always closes the dialog even when nothing is
		// claimed.
		this.dismiss();

		if( claimReward ) {

			// The item passed at construction must be a StoreMinigames; the prize is found by the
			// memory-game prize type plus that item's object id.
			StoreMinigames memory = (StoreMinigames) currentGameVirtualItem;
			RanchPrize prize;
			
			// Reward claimed in MINI game
				 prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeofType(Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame, memory.getObjectId());
			
			
			Util.openPrizeWindowWithPrizeforMemory(prize);

		}
	}
}
