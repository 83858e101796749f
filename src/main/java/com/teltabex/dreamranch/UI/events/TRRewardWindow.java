/*
 * Shows a reward summary in a transparent Dialog built from an inflated layout. The constructor
 * wires the two OK buttons and the key and dismiss listeners. showRewardWindow then looks up the
 * labels through setUILabels, writes one dotted line per reward kind and shows the dialog. An OK
 * click passes the isClicked guard, calls the listener's onOk and then closeDialog, whose cancel
 * reaches the dismiss listener. That listener releases the loaded bitmaps, calls onDestroy to drop
 * references and reset the guard, then calls onDismiss and drops the listener.
 */
package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.texture.TextureManager;

import java.util.ArrayList;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRRewardWindow {

	private TRRewardModel rewardModel = null;
	private Context context = null;
	private Dialog dialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	public Button okButton = null;
	public Button ok1Button = null;	// This button is only used at times when need to reward some prize
	public Button cancelButton = null;
	public Button close = null;
	private TRDialogNotificationListener dialogNotification = null;
	/**
	 * Loaded only for the level-up layout; the dismiss listener unregisters it and sets it back to
	 * null.
	 */
	private Bitmap backgroundBitmap = null;	
	/**
	 * Holds one dot bitmap per reward line shown by showRewardWindow, so the dismiss listener can
	 * unregister each of them.
	 */
	private ArrayList<Bitmap> dotBitmaps = new ArrayList<Bitmap>();
	private TextView message = null;
	private TextView message1 = null;
	private TextView message2 = null;
	private TextView message3 = null;
	/**
	 * The six lines showRewardWindow fills in order. textView4 is both message3 and the first
	 * entry here, so setUILabels hides it and showRewardWindow can show it again as a prize line.
	 */
	private ArrayList<TextView> prizesTexts = null;
	
	
	/**
	 * Pick which ranch prize the claim button opens. Left at null or -1, the claim opens the
	 * generic prize window instead. Set both before the claim click.
	 */
	public Constants.kRanchPrizeOfType parentType_ = null;
	public int parentId_ = -1;

	/**
	 * Creates a new dialog windows with View as Layout object
	 * @param _context of the class currently on the top
	 * @param layoutId of the layout to inflate into the Dialog window
	 * @param listener notified on Ok and on dismiss
	 */
	public TRRewardWindow(Context _context,int layoutId,TRDialogNotificationListener listener) {

		dialogNotification = listener;
		context = _context;
		layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(layoutId, null);
		ViewFactory.getInstance().scaleView(view);
		// Only the level-up layout gets the loaded background and title font. With other layouts
		// backgroundBitmap stays null.
		if(layoutId == R.layout.levelupmessage)
		{

			RelativeLayout  pRelativeLayout;
			pRelativeLayout=(RelativeLayout)view.findViewById(R.id.levelUpMainrelativeLayout);
			// Loaded without the texture cache; the dismiss listener unregisters it when the
			// dialog goes away.
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("congratsalertbg.png");
			Drawable D = new BitmapDrawable(backgroundBitmap);
			pRelativeLayout.setBackgroundDrawable(D);

		    TextView txtTitle = (TextView)view.findViewById(R.id.textView1);
			Typeface myTypeface = Util.getTypeFace();
            txtTitle.setTypeface(myTypeface);
		}
		
		// Every layout passed in must contain both buttons, since they are used right below
		// without null checks.
		okButton = (Button) view.findViewById(R.id.btnok);
		ok1Button = (Button) view.findViewById(R.id.btnok1);
	
		dialog = new Dialog(context,R.style.Transparent);
		dialog.setContentView(view);
		dialog.setOnKeyListener(dialogOnKeyListener);
		dialog.setOnDismissListener(dismissListener);

		okButton.setText("OK");
		okButton.setOnClickListener(okButtonClickListenr);
		
		ok1Button.setText("OK");
		// Both buttons start with the same listener; showRewardWindow switches ok1Button to the
		// claim listener when the reward has items.
		ok1Button.setOnClickListener(okButtonClickListenr);
	}
	
	/**
	 * Looks up the message and prize labels of the layout and hides them
	 */
	public void setUILabels() {
		// Needs the dialog's content view set by the constructor. showRewardWindow calls this
		// first, before any label is used.
		message = (TextView) dialog.findViewById(R.id.textView01);
		message.setVisibility(View.GONE);
		
		message1 = (TextView) dialog.findViewById(R.id.textView2);
		message1.setVisibility(View.GONE);
		
		message2 = (TextView) dialog.findViewById(R.id.textView3);
		message2.setVisibility(View.GONE);
		
		message3 = (TextView) dialog.findViewById(R.id.textView4);
		message3.setVisibility(View.GONE);
		
		// Six slots match the most lines showRewardWindow can build: coins, bucks, XP, clouds,
		// helpers and the special-prizes line.
		prizesTexts = new ArrayList<TextView>();
		
		prizesTexts.add((TextView) dialog.findViewById(R.id.textView4));
		prizesTexts.add((TextView) dialog.findViewById(R.id.textView5));
		prizesTexts.add((TextView) dialog.findViewById(R.id.textView6));
		prizesTexts.add((TextView) dialog.findViewById(R.id.textView7));
		prizesTexts.add((TextView) dialog.findViewById(R.id.textView8));
		prizesTexts.add((TextView) dialog.findViewById(R.id.textView9));
		
		Button closeButton = (Button) dialog.findViewById(R.id.closeBtn_specialPrize);
		ViewFactory.getInstance().scaleView(closeButton);
		
		if(closeButton != null){
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(dialog != null){
						// cancel also runs the dismiss listener, so closing here gets the same
						// cleanup as OK.
						dialog.cancel();
					}
				}});
		}
		
	}

	/**
	 * Ok Button Click Listener 
	 */
	private boolean isClicked = false;
	View.OnClickListener okButtonClickListenr = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Stops a second tap from calling onOk again before the dialog is gone; onDestroy
			// clears the flag when the dismiss listener runs.
			if(!isClicked){
				isClicked = true;
				dialogNotification.onOk();
				closeDialog();
			}
		}
	};
	
	
	/**
	 * Releases the background bitmap and notifies the listener when the dialog is dismissed
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			
			// Unregisters the bitmaps loaded by the constructor and by showRewardWindow, then
			// empties the list so none is released twice.
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);	
			backgroundBitmap = null; 
			for(Bitmap dotBitmap : dotBitmaps) {
				TextureManager.getInstance().unRegisterBitmap(dotBitmap);
			}
			dotBitmaps.clear();
			
			okButton.setEnabled(true);
			ok1Button.setEnabled(true);
			if(cancelButton != null) {
				cancelButton.setEnabled(true);
			}
			onDestroy();
			// The listener is nulled after its onDismiss call, so this window keeps no reference
			// to it.
			dialogNotification.onDismiss();
			dialogNotification = null;
		}
	};
	
	/**
	 * Fills the reward lines and shows the dialog
	 * @param rewardModel rewards to list
	 * @param pCompleted whether the rewards are already claimed
	 */
	public void showRewardWindow(TRRewardModel rewardModel,boolean pCompleted) {
		
		// Must come first: it looks up every label used below and hides them, so only filled lines
		// become visible.
		setUILabels();
		boolean isAnyItem = false;
		this.rewardModel = rewardModel;
		// A non-empty item map adds the special-prizes line here and, further down, swaps in the
		// claim button.
		if(rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0)
		{
		    isAnyItem = true;
		}
		ArrayList<String> rewardsArray  = new ArrayList<String>();
		
		// Example: 1 coin gives "1 Coin", 50 give "50 Coins". With pCompleted every line ends in "
		// [Claimed]".
		if(rewardModel.getRewardcoins() > 0) {
			String str="";
			
			if(rewardModel.getRewardcoins() > 1) {
				str = "s";
			}

			rewardsArray.add(rewardModel.getRewardcoins() + " Coin"+str+(pCompleted?" [Claimed]":""));
		}
		
		// The plural is added before upper-casing, so 3 bucks give "3 RANCH BUCKS".
		if(rewardModel.getBucks() > 0) {
			String str = "Ranch Buck";
			
			if(rewardModel.getBucks() > 1) {
				str += "s";
			}
			str=str.toUpperCase();
			
			rewardsArray.add(rewardModel.getBucks() + " " + str+(pCompleted?" [Claimed]":""));
		}
		
		if(rewardModel.getXp() > 0) {
			rewardsArray.add(rewardModel.getXp() + " XP"+(pCompleted?" [Claimed]":""));
		}
		
		if(rewardModel.getClouds() > 0) {
			rewardsArray.add(rewardModel.getClouds() + " Hour Clouds"+(pCompleted?" [Claimed]":""));
		}
		
		if(rewardModel.getHelpers() > 0) {
			if(rewardModel.getHelpers() > 1) {
			}
			
			rewardsArray.add(rewardModel.getHelpers() + " Helper"+(pCompleted?" [Claimed]":""));
		}
		
		if(isAnyItem)
		{
			rewardsArray.add("PLUS SPECIAL PRIZES!");	
		}
		
		message.setText("You received");
		message.setVisibility(View.VISIBLE);
		
		
		String rewardString = new String("");
		
		// At most six lines can be built, one per slot in prizesTexts, so the index stays in
		// range. Slots past the last line stay hidden from setUILabels.
		for(int i = 0;i < rewardsArray.size();i++) {
			prizesTexts.get(i).setText("  " + rewardsArray.get(i));
			Bitmap dotBitmap = TextureManager.getInstance().getNonCachedBitmap("black_dot.png");	
			dotBitmaps.add(dotBitmap);
			Drawable D = new BitmapDrawable(dotBitmap);
			prizesTexts.get(i).setCompoundDrawablesWithIntrinsicBounds(D, null,null, null);
			prizesTexts.get(i).setVisibility(View.VISIBLE);
		}
		
		
	
	
		// With items, the plain OK is hidden and the relabeled ok1Button runs the claim listener,
		// which opens a prize window before closing.
		if(rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0) {
			okButton.setVisibility(View.INVISIBLE);
			
			ok1Button.setVisibility(View.VISIBLE);
			ok1Button.setText("    Claim Special Prizes !    ");	
			ok1Button.setOnClickListener(okButtonClaimPrizeClickListenr);
			
		}
		
		TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
		TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
		
		int winHelpers = rewardModel.getHelpers();
		
		// The floating label appears only for unclaimed helpers. For example, 2 helpers give "2+
		// Helpers" and 1 gives "1+ Helper". It is added at z-order 10000 on the user layer's
		// parent.
		if(winHelpers > 0 && !pCompleted)
		{
			String automationMsg = winHelpers + "+ Helper"+(winHelpers>1?"s":"");
			CCLabel automationlabel = TRAnimations.getAnimatedLabel(automationMsg,CGPoint.make(20, 13),ccColor3B.ccWHITE);
			if(automationlabel != null)
			{
				automationlabel.setAnchorPoint(CGPoint.make(0.1f, 0.0f));
				TRUserLayer.sharedUserLayer().getParent().addChild(automationlabel, 10000);
			}
		}
		
		if(dialog != null)
		{
			
			dialog.show();
		}
	}

	/**
	 * OnKey Listener of AlertDialog
	 */
	
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		
		// Consumes Back and Search so neither key closes the dialog; it closes only through its
		// buttons. Any other key returns false and keeps its default handling.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;	
			}
			else {
				return false;	
			}
		}
	};

	/**
	 * Called from the dismiss listener. Drops the dialog, label and button references and clears
	 * isClicked.
	 */
	public void onDestroy() {
		
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = null;
		message = null;
		message1 = null;
		message2 = null;
		message3 = null;
		cancelButton = null;
		close = null;

		isClicked = false;
	}

	/**
	 * Clears View object and Dismiss The AlertDialog
	 */
	public void closeDialog(){
		
		// Drops context and view first; cancel then leads to the dismiss listener, which does the
		// rest of the cleanup.
		context = null;
		view = null;
		
		if(dialog != null){

			dialog.cancel();
		}
	}
	
	View.OnClickListener okButtonClaimPrizeClickListenr = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shares isClicked with the OK listener, so one click opens at most one prize window.
			if(!isClicked){
				isClicked = true;
				if(rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0) {
					
					// When parentType_ and parentId_ are both set, the matching ranch prize is
					// looked up and shown. Otherwise the generic prize window opens.
					if(parentType_ != null && parentId_ > -1) {
						
						RanchPrize prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeofType(parentType_,parentId_);
						Util.openPrizeWindowWithPrize(prize);
					}
					else {
						
						Util.openPrizeWindow();
					}
				}
				
				// Checked because the dismiss listener sets dialogNotification to null.
				if(dialogNotification != null)
					dialogNotification.onOk();
				closeDialog();
			}
		}
	};
}
