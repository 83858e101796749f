/*
 * A full-screen Dialog with no title bar that lists up to six reward lines for an update, invite
 * or order reward and can lead on to a prize window. Each constructor inflates the same layout. It
 * formats bucks, coins, helpers, clouds, XP and, for orders, time-bonus coins into six strings,
 * empty where the amount is zero, and passes them to setRewards. setRewards sorts them so filled
 * lines come first, adds dots and relabels OK for claiming when the model has items. An OK click
 * dismisses once and may open a prize window. Order windows also start the truck's departure on OK
 * or close.
 */
package com.teltabex.dreamranch.UI.events;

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
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.texture.TextureManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class TRUpdateRewardWindow extends Dialog implements android.view.View.OnClickListener {
	private View view = null;
	/**
	 * setRewards writes rewards[i] into rewardTxt[i], so any array passed in must have at most six
	 * entries.
	 */
	private TextView rewardTxt[] = new TextView[6]; 
	private boolean isClicked = false;
	/**
	 * Set only by the order-reward constructor. It makes both OK and close start the truck's
	 * departure.
	 */
	private boolean isOrderRewards = false;
	/**
	 * With the defaults kRanchPrizeOfUpdate and 0, the claim path looks the prize up by type,
	 * because 0 passes the > -1 check. Callers may overwrite both before OK.
	 */
	public Constants.kRanchPrizeOfType parentType_ = Constants.kRanchPrizeOfType.kRanchPrizeOfUpdate;
	public int parentId_ = 0;
	private int rewardType = 0; //0 : normal, 1 : inviter, 2 : invitee, 3 : invite-friends-milestones reward window 
	Context context;
	TRRewardModel rewardModel;
	TextView txtbody;
	public TRUpdateRewardWindow(Context _context,TRRewardModel rewardModel_)
	{
		super(_context,R.style.Transparent);
		context = _context;	
		rewardModel = rewardModel_;
		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.updaterewardwindow, null);
		ViewFactory.getInstance().scaleView(view);
		setContentView(view);
		
	    TextView titleTv = (TextView)findViewById(R.id.txtcongratulations);
	    Typeface myTypeface = Util.getTypeFace();
		titleTv.setTypeface(myTypeface);
	     
		txtbody = (TextView)findViewById(R.id.txtbody);
		// rewardType is still 0 here, since field initializers run before this body. The model's
		// display text is therefore always set, and the three-argument constructor replaces it
		// afterwards.
		if(rewardType == 0){
		    txtbody.setText(rewardModel_.getDisplayText());
		}
		
		btnBack= (Button) view.findViewById(R.id.btnnewgamepcp);
		btnBack.setVisibility(View.INVISIBLE);
		newGameBtn= (Button) view.findViewById(R.id.btnbacktoranchpcp);
		newGameBtn.setVisibility(View.INVISIBLE);
		
		btnOk= (Button) view.findViewById(R.id.btnokpcp);
		btnOk.setTypeface(Util.getTypeFace());
		btnOk.setOnClickListener(this);
		view.findViewById(R.id.btnclosepcp).setOnClickListener(this);
		
		rewardTxt[0] = (TextView) view.findViewById(R.id.txtReward11); 
		rewardTxt[1] = (TextView) view.findViewById(R.id.txtReward2); 
		rewardTxt[2] = (TextView) view.findViewById(R.id.txtReward3); 
		rewardTxt[3] = (TextView) view.findViewById(R.id.txtReward44); 
		rewardTxt[4] = (TextView) view.findViewById(R.id.txtReward5);
		rewardTxt[5] = (TextView) view.findViewById(R.id.txtReward6);

		String[] rewards = new String[6];
		// A zero amount gives an empty string. setRewards sorts it to the end and shows it without
		// a dot.
		rewards[0] = (rewardModel.getBucks() != 0 ? " Bucks: " + rewardModel.getBucks() : "");
		rewards[1] = (rewardModel.getRewardcoins() != 0 ? " Coins: " + rewardModel.getRewardcoins() : "");
		rewards[2] = (rewardModel.getHelpers() != 0 ? " Helpers: " + rewardModel.getHelpers() : "");
		
		String cloudLabel = " Cloud: ", hourUnit = " hr";
		
		// Example: 1 cloud gives " Cloud: 1 hr", 3 give " Clouds: 3 hrs".
		if(rewardModel.getClouds() > 1){
			cloudLabel = " Clouds: ";
			hourUnit = " hrs";
		}
		
		rewards[3] = (rewardModel.getClouds() != 0 ? cloudLabel + rewardModel.getClouds() + hourUnit : "");
		rewards[4] = (rewardModel.getXp() != 0 ? " XPs: " + rewardModel.getXp() : "");
		// There is no time bonus here, so the sixth slot stays empty.
		rewards[5] = "";
		
		specialReward = (TextView) view.findViewById(R.id.txtSpecialReward);
		specialReward.setVisibility(View.GONE);
		
		// Reset before setRewards, which sets it true only when the model has items. btnOkAction
		// opens a prize window only when it is true.
		claimReward = false;

		setRewards(rewards, rewardModel.getRewardItems() != null
				&& rewardModel.getRewardItems().size() > 0);
	}	
	
	public TRUpdateRewardWindow(Context _context,TRRewardModel rewardModel_, int type)
	{
		// Runs the full two-argument setup first, then replaces the body text for invite types 1
		// to 3. Any other type keeps the model's display text.
		this(_context, rewardModel_);
		rewardType = type;
		if(rewardType == 1){
			txtbody.setText("Inviter Reward");
		}
		else if(rewardType == 2){
			txtbody.setText("Invitee Reward");
		} else if(rewardType == 3) {
			txtbody.setText("Invite Friend Milestone Achieved Reward");
		}
	}

	public TRUpdateRewardWindow(Context context, TRRewardModel rewardModel,
			short time_bonus, Constants.kRanchPrizeOfType parentType_) {
		super(context,R.style.Transparent);
		// Marks this as an order reward, so OK and close also send the truck off.
		isOrderRewards = true;
		this.context = context;	
		this.rewardModel = rewardModel;
		this.parentType_ = parentType_;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.updaterewardwindow, null);
		ViewFactory.getInstance().scaleView(view);
		setContentView(view);
		
	    TextView titleTv = (TextView)findViewById(R.id.txtcongratulations);
	    Typeface myTypeface = Util.getTypeFace();
		titleTv.setTypeface(myTypeface);
	     
		txtbody = (TextView)findViewById(R.id.txtbody);
		if(rewardType == 0){
		    txtbody.setText(rewardModel.getDisplayText());
		}
		
		btnBack= (Button) view.findViewById(R.id.btnnewgamepcp);
		btnBack.setVisibility(View.INVISIBLE);
		newGameBtn= (Button) view.findViewById(R.id.btnbacktoranchpcp);
		newGameBtn.setVisibility(View.INVISIBLE);
		
		btnOk= (Button) view.findViewById(R.id.btnokpcp);
		btnOk.setTypeface(Util.getTypeFace());
		btnOk.setOnClickListener(this);
		view.findViewById(R.id.btnclosepcp).setOnClickListener(this);
		
		rewardTxt[0] = (TextView) view.findViewById(R.id.txtReward11); 
		rewardTxt[1] = (TextView) view.findViewById(R.id.txtReward2); 
		rewardTxt[2] = (TextView) view.findViewById(R.id.txtReward3); 
		rewardTxt[3] = (TextView) view.findViewById(R.id.txtReward44); 
		rewardTxt[4] = (TextView) view.findViewById(R.id.txtReward5);
		rewardTxt[5] = (TextView) view.findViewById(R.id.txtReward6);

		String[] rewards = new String[6];
		rewards[0] = (rewardModel.getBucks() != 0 ? " Bucks: " + rewardModel.getBucks() : "");
		rewards[1] = (rewardModel.getRewardcoins() != 0 ? " Coins: " + rewardModel.getRewardcoins() : "");
		rewards[2] = (rewardModel.getHelpers() != 0 ? " Helpers: " + rewardModel.getHelpers() : "");
		
		String cloudLabel = " Cloud: ", hourUnit = " hr";
		
		if(rewardModel.getClouds() > 1){
			cloudLabel = " Clouds: ";
			hourUnit = " hrs";
		}
		
		rewards[3] = (rewardModel.getClouds() != 0 ? cloudLabel + rewardModel.getClouds() + hourUnit : "");
		rewards[4] = (rewardModel.getXp() != 0 ? " XPs: " + rewardModel.getXp() : "");
		// The time bonus fills the sixth slot; for example, 15 gives "Time Bonus Coins: 15". Zero
		// or a negative value leaves it empty.
		rewards[5] = (time_bonus > 0 ? "Time Bonus Coins: "+time_bonus : "");
		
		specialReward = (TextView) view.findViewById(R.id.txtSpecialReward);
		specialReward.setVisibility(View.GONE);
		
		claimReward = false;

		setRewards(rewards, rewardModel.getRewardItems() != null
				&& rewardModel.getRewardItems().size() > 0);
	
	}
	private Button btnBack;
	private Button newGameBtn;
	private Button btnOk;
	private TextView specialReward;
	private boolean claimReward;
	
	/**
	 * A null array hides the reward table and leaves the labels and the OK text untouched.
	 * Otherwise the caller's array is sorted in place.
	 */
	public void setRewards(String[] rewards, boolean specialRewardAvailable){
		
		view.findViewById(R.id.rewardTableLayout).setVisibility(rewards!=null ? View.VISIBLE : View.GONE);
		
		if (rewards != null){
			
			specialReward.setVisibility(specialRewardAvailable ? View.VISIBLE : View.GONE);
			
			if(specialRewardAvailable){
				btnOk.setText("Claim Reward");
				claimReward = true;
			}
			
			// Reverse order moves the empty entries to the end
			Arrays.sort(rewards, Collections.reverseOrder());
			
			// After the sort, filled lines are in descending string order. With all six set they
			// read Time Bonus, XPs, Helpers, Coins, Clouds, Bucks, because 'T' sorts above the
			// leading space and 'o' above 'l'.
			for(int i = 0; i < rewardTxt.length; i++){
				rewardTxt[i].setVisibility(View.GONE);
			 }
			
			// Every slot is made visible, empty or not. Only filled slots get a dot, so empty
			// slots show as blank rows.
			for(int i = 0; i < rewards.length; i++){
				rewardTxt[i].setText(rewards[i]);

				if(rewards[i].length() > 0){
					Drawable dot = new BitmapDrawable(TextureManager.getInstance().getNonCachedBitmap("black_dot.png"));	
				    rewardTxt[i].setCompoundDrawablesWithIntrinsicBounds(dot, null,null, null);
				 }
				
				rewardTxt[i].setVisibility(View.VISIBLE);
			 }
		}
	}

		 

	@Override
	public void onClick(View v) {
		// Close dismisses without claiming, even when special items are waiting. An order window
		// still sends the truck off.
		if(v.getId() == R.id.btnclosepcp)
		{
			dismiss();
			if(isOrderRewards)
			{
				TRUserLayer.sharedUserLayer().getTruck().truckDepartureMovement();
			}
			
		}
		else if(v.getId() == R.id.btnokpcp)
		{
			btnOkAction();			
		}

	}

	private void btnOkAction()
	{
		// isClicked is never reset, so OK acts only once per window.
		if(!isClicked){
			isClicked = true;
			dismiss();
			
			if(claimReward && rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0) {
				
				if(parentType_ != null && parentId_ > -1) {
					
					RanchPrize prize;
					
					// Order prizes are matched through the model's items by getRanchOrderPrize,
					// not by parentId_.
					if(parentType_== Constants.kRanchPrizeOfType.kRanchPrizeOfOrder)
					{
						prize = getRanchOrderPrize();
					}
					else {
					 prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeofType(parentType_,parentId_);
					}
					Util.openPrizeWindowWithPrize(prize);
				}
				else {
					
					Util.openPrizeWindow();
				}
			}
			
			// The truck leaves whether or not a prize window opened.
			if(isOrderRewards)
			{
			  TRUserLayer.sharedUserLayer().getTruck().truckDepartureMovement();
			}
		}
	}
	
	/**
	 * Each key is parsed as the item's store id and each value as its store index; a non-numeric
	 * one throws NumberFormatException. Returns the first match, or null if none or the map is
	 * empty. The caller has checked that the map is non-null.
	 */
	public RanchPrize getRanchOrderPrize()
	{
		HashMap<String,String> bundleItems = rewardModel.getRewardItems();
		RanchPrize prize = null;
		// HashMap iteration order is unspecified, so if several items match, which one is returned
		// is not fixed.
		for(Object key : bundleItems.keySet())
		{
			String temp = bundleItems.get(key);
			int winItemStoreId =  Integer.parseInt(key.toString());
			int storeIndex = Integer.parseInt(temp);
			// The value is a store index, mapped here to an object type for the prize lookup.
			KRanchObjectType winItemType = StoreManager.sharedManager().getObjectAgainstIndex(storeIndex);
			// Searches unclaimed prizes of parentType_ with 0 as the id, matching on item type and
			// store id.
			prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeModelFromUnclaimedPrizesofType(parentType_,0,winItemType,winItemStoreId);
			if(prize!= null) {
				
				return prize;
			}
				
		}
		return prize;
		
	}
}
