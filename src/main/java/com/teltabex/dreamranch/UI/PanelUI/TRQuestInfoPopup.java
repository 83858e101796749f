/*
 * Shows one quest store item in a dialog with its name, hint, coin, buck and XP rewards, gift
 * marker and thumbnail, and a button that accepts, speeds up or claims the quest depending on its
 * ranch status, plus a drop confirmation. The constructor inflates the layout once and wires the
 * listeners. Show must then be called for each quest: it rebinds the same view, resets the click
 * guard and opens the dialog. Every action updates the current user's ranch in GameState,
 * refreshes the optional TRMenuPopup list and cancels the dialog, whose dismiss listener releases
 * the thumbnail and restores user controls. From tutorial step 14 onward, keys are swallowed and
 * closing is disabled; dismissing at step 14 advances the tutorial to step 15.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class TRQuestInfoPopup {
	
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Object id of the quest passed to the last Show; accept, drop and speed-up all act on this
	 * id.
	 */
	private int currentQuestObjectId;
	/**
	 * Row of the quest in the menu list, handed back to setQuestAdapter after accept, speed-up and
	 * claim.
	 */
	private int itemPosition;
	/**
	 * Null when the popup was opened outside the quest menu; in that case the close paths
	 * re-enable user controls themselves.
	 */
	private TRMenuPopup questMenuPopup = null;
	/**
	 * Thumbnail currently shown, set either from assets or by FetchIconListener; the dismiss
	 * listener unregisters it from TextureManager and clears it.
	 */
	Bitmap bitmap = null; 
	
	/**
	 * Set by accept, confirm drop and claim reward, and reset by Show. Each showing therefore
	 * runs at most one of those actions.
	 */
	private boolean isClicked = false;
	/**
	 * Original accept label read from the layout, so Show can restore it after an earlier showing
	 * replaced it with "Speed Up" or "Claim Reward".
	 */
	private CharSequence acceptButtonText = null;
	ImageView quest_GiftIcon = null;
	
	public void setitemPosition( int pos ){
		itemPosition = pos;
	}
	public int getitemPosition( ){
		return itemPosition;
	}
	
	public TRQuestInfoPopup(){
		
		// The cocos2d director's activity serves as the context for the inflater, the dialog and
		// the views created in Show.
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated once; every Show rebinds this same view, and the drop flow temporarily swaps it
		// out for the alert layout.
		view = layoutInflater.inflate( R.layout.questinfopopup, null );
		
		ViewFactory.getInstance().scaleView(view);
		
		 // One Dialog hosts both the info view and the drop alert, so Show resets the content view
		 // first.
		 optionMenuDialog = new Dialog( context, R.style.Transparent );
		 optionMenuDialog.setContentView( view );	
		 
		 
		 optionMenuDialog.setOnDismissListener( DissmisListener );
	
		 optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		 {   
		     @Override
		     public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) 
		     {
		    	 // Returning true consumes every key, including back, so from tutorial step 14
		    	 // onward the dialog cannot be closed by keys.
		    	 if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum >= 14 ) {
		    		 return true; // keys are swallowed while the tutorial drives this dialog
		    	 } else {
		    		 return false;
		    	 }
		     }
		 });	
		 
		Button closeBtn = (Button)view.findViewById(R.id.btnClose);
		
		 // Checked once at construction, so a popup built before step 14 keeps its close button
		 // enabled.
		 if ((TRUserLayer.sharedUserLayer().isTutorialRunning()) && (GameState.sharedState().currentTutorialNum >= 14)) {
			closeBtn.setEnabled(false);
		 }
		closeBtn.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// Cancelling also runs DissmisListener, which repeats this restore of the
				// controls.
				optionMenuDialog.cancel();

				// enable user controls
				if (questMenuPopup == null) {
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				}
			}
		});
		
		// The tutorial arrow is animated only while a tutorial runs and is hidden otherwise.
		RelativeLayout arrow_questInfoPopUpLayout = (RelativeLayout)view.findViewById(R.id.arrow_questInfoPopUpLayout);
		 if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
			TRMenuPopup menupopup = new TRMenuPopup();
			if (arrow_questInfoPopUpLayout != null) {
				startArrowAnimation(arrow_questInfoPopUpLayout, true);
			}
			
		}
		else if (arrow_questInfoPopUpLayout != null) {
			Button dropButton = (Button)view.findViewById(R.id.dropButton);
		} 
		
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() == false) {
			if (arrow_questInfoPopUpLayout != null) {
				hideArrowAnimation(arrow_questInfoPopUpLayout);
			}
			
		}
		
		quest_GiftIcon = (ImageView)view.findViewById(R.id.questGift);
		
		Button acceptButton = (Button)view.findViewById(R.id.acceptButton);
		Typeface myTypeface = Util.getTypeFace();
		acceptButton.setTypeface(myTypeface);
		acceptButton.setOnClickListener( QuestAcceptListener );
		acceptButtonText = acceptButton.getText();
		
		Button dropButton = (Button)view.findViewById(R.id.dropButton);
		dropButton.setTypeface(myTypeface);
		dropButton.setOnClickListener( questDropListener );
		TextView questhint = (TextView)view.findViewById(R.id.questhint);
		questhint.setTypeface(Util.getTypeFace());
		
	
	}  
	
	/**
	 * Set this before Show when the popup comes from the quest menu, so that actions refresh that
	 * menu's list.
	 */
	public void setQuestMenuPopUp(TRMenuPopup popup ){
		questMenuPopup = popup;
	}
	
	DialogInterface.OnDismissListener DissmisListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clears TRMenuPopup's static click guard and info so that the menu accepts taps
			// again.
			TRMenuPopup.isClicked = false; // Enable the system
			TRMenuPopup.info = null;
			
		
			// The next Show reloads the thumbnail, because the field is cleared here.
			TextureManager.getInstance().unRegisterBitmap(bitmap);
			bitmap = null;
			
			// Only at exactly step 14: questMenuPopup is dereferenced without a check, so at that
			// step the popup is expected to have been opened from the quest menu.
			if (TRUserLayer.sharedUserLayer().isTutorialRunning() && 14 == GameState.sharedState().currentTutorialNum)
			{
				//resume user interaction 
				questMenuPopup.closeStoreMenu();
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(15);
			}
			
			// enable user controls when not opened from the quest menu
			if (questMenuPopup == null) {
				TRUserLayer.sharedUserLayer().isMenuShowing = false;
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}
		}
	};		
	
	/**
	 * Also attached to the wide quest button by Show. The isClicked guard lets one tap start the
	 * quest; Show resets it for the next showing.
	 */
	View.OnClickListener QuestAcceptListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!isClicked){
				isClicked = true;
			
				GameState.sharedState().getCurrentUser().getRanch().startQuestByStoreId( currentQuestObjectId );
			
			// refresh the quest list
			if(questMenuPopup != null ){
				StoreManager storeManager = StoreManager.sharedManager();
				// The quest store is found by object type, and its first category holds the quest
				// list the menu displays.
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
				StoreModel store = storeManager.stores.get(i);
				questMenuPopup.setQuestAdapter(store.categoryList.get(0),itemPosition);
				
			}
			
			RelativeLayout arrow_questInfoPopUpLayout = (RelativeLayout)view.findViewById(R.id.arrow_questInfoPopUpLayout);
			if (arrow_questInfoPopUpLayout != null) {
				
				hideArrowAnimation(arrow_questInfoPopUpLayout);
			}
			TRUserLayer.sharedUserLayer().getControlPanel().updateQuestCount();
			
			optionMenuDialog.cancel();
			}
		}
	};	
	
	/**
	 * cancel fires the dismiss listener, which releases the menu guard and the bitmap, before the
	 * content is swapped for the drop alert and the dialog is shown again.
	 */
	View.OnClickListener questDropListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			optionMenuDialog.cancel();
			View questDropView = layoutInflater.inflate( R.layout.questdropalert, null );
			ViewFactory.getInstance().scaleView(questDropView);
			optionMenuDialog.setContentView( questDropView );
			
			Button closeBtn = (Button)questDropView.findViewById(R.id.btnClose);
			closeBtn.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					optionMenuDialog.cancel();
					// enable user controls
					if (questMenuPopup == null) {
						TRUserLayer.sharedUserLayer().isMenuShowing = false;
						TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					}
				}
			});
			
			Button cancelBtn = (Button)questDropView.findViewById(R.id.cancelButton);
			cancelBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					optionMenuDialog.cancel();
					
					// enable user controls
					if (questMenuPopup == null) {
						TRUserLayer.sharedUserLayer().isMenuShowing = false;
						TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					}
				}
			});
			
			Button dropButton = (Button)questDropView.findViewById(R.id.dropButton);
			// The quest id travels as the button's tag; ConfirmDropClickListener parses it back
			// from its string form.
			dropButton.setTag( currentQuestObjectId );
			dropButton.setOnClickListener( ConfirmDropClickListener );
			
			optionMenuDialog.show();
		}
	};
	
	/**
	 * An accepted ranch quest drops itself with dropQuest(true). A quest absent from the ranch, or
	 * in any other status, is dropped through the static dropQuestByStoreId. Afterwards the
	 * featured entry and the quest count are updated, and the menu list is reset to position 0
	 * rather than itemPosition.
	 */
	View.OnClickListener ConfirmDropClickListener = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
		if (!isClicked) {
				
			isClicked = true; // disable the system
			int questId = Integer.parseInt(v.getTag().toString());
			RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId( questId );
			if( rq != null ){
				if( rq.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED ){
					rq.dropQuest( true );
				}else{
					RanchQuest.dropQuestByStoreId( questId );
				}
			}else{
				RanchQuest.dropQuestByStoreId( questId );
			}
			
			if( GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(questId) != null ){
				TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest( questId );
			}
			
			TRUserLayer.sharedUserLayer().getControlPanel().updateQuestCount();
			
			if(questMenuPopup != null ){
				StoreManager storeManager = StoreManager.sharedManager();
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
				StoreModel store = storeManager.stores.get(i);
				questMenuPopup.setQuestAdapter(store.categoryList.get(0),0);
				
			}
			
			
			optionMenuDialog.cancel();
		}
		}
	};
	
	private TranslateAnimation arrowAnimationTutorial = null;
	/**
	 * true slides the arrow along X and false along Y, each from -15 px to 0 over 900 ms; a repeat
	 * count of -1 repeats without end.
	 */
	public void startArrowAnimation(RelativeLayout v, boolean isUpAnimation) {
		 if (v != null) {
				
				v.setVisibility(View.VISIBLE);

				if (isUpAnimation) {
					arrowAnimationTutorial = new TranslateAnimation(-15, 0, 0, 0);
				} else {
					arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
				}
					
				arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
				arrowAnimationTutorial.setDuration(900);
				arrowAnimationTutorial.setRepeatCount(-1);
				v.startAnimation(arrowAnimationTutorial);
			}
		}
		
		/**
		 * Hides the view and drops the field reference once the animation has started.
		 */
		public void hideArrowAnimation(RelativeLayout v) {
			if (v != null) {
				v.setVisibility(View.INVISIBLE);
			}
			
			if (arrowAnimationTutorial != null) {				
				if (arrowAnimationTutorial.hasStarted()){
					arrowAnimationTutorial = null;
				}
			}	
		}
	
	
	
	
	
	/**
	 * Quests in TR_QUEST_REWARD_PARTIALLY_CLAIMED status are ignored. Otherwise a Yes/No prompt
	 * quoting the price is shown, and any exception while building it is logged instead of showing
	 * the prompt.
	 */
	public View.OnClickListener questSpeedUpClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				
					//check for quest and its status type
					RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId( currentQuestObjectId );
					  
					 if(ranchQuest != null ){
							if(ranchQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED){
								return;
							}	
					 }
					
					 // The quest's own speed-up bucks are used when positive; otherwise the server
					 // attribute "defaultQuestSpeedUp" is parsed as an int. For example, a quest
					 // value of 0 and an attribute of "20" give a price of 20.
					 long price = 0;
					 if (((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks() <= 0 ){
						com.seltalix.gapi.core.GapiCoreEngine coreGapi = GapiCoreEngine.getInstance(); 
						ConnectResponse connectResponse = coreGapi.getResponseObject();
						price = (long)Integer.parseInt((String)connectResponse.getCustomAttributesMap().get("defaultQuestSpeedUp"));
					 } else {
						 price = ((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
					 }
				   
				   TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext()).show("Are you sure you want to speedup this quest? It will cost you " + price + " ranch bucks. ", "", "Yes","No", true, true, new TRDialogNotificationListener() {
	  						
	  						@Override
	  						public void onOk() {
	  							
	  							
	  							User user = GameState.sharedState().getCurrentUser();
	  					 		  long rc = user.getRc();
	  					 		 
	  					 		 // The price is computed again at confirmation time, the same way
	  					 		 // as for the prompt.
	  					 		 long price = 0;
	  							 if (((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks() <= 0 ){
	  								com.seltalix.gapi.core.GapiCoreEngine coreGapi = GapiCoreEngine.getInstance(); 
	  								ConnectResponse connectResponse = coreGapi.getResponseObject();
	  								price = (long)Integer.parseInt((String)connectResponse.getCustomAttributesMap().get("defaultQuestSpeedUp"));
	  							 } else {
	  								 price = ((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
	  							 }
	  					 		 // The balance must exceed the price, so a balance of 20 with a
	  					 		 // price of 20 goes to the not-enough-bucks dialog.
	  					 		 if(rc > price){
	  					 			user.updateRanchCoins(KOperationType.kOperationSubtractBucks, price);
	  						 		//update the top panel.
	  						 		TRUserLayer.sharedUserLayer().updateTopPanel();
	  								
	  						 		// speed up quest
	  						 		ranchQuest.speedUp();
	  						 		
	  						 		//update the UI
	  						 		if(questMenuPopup != null ){
	  									StoreManager storeManager = StoreManager.sharedManager();
	  									int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
	  									StoreModel store = storeManager.stores.get(i);
	  									questMenuPopup.setQuestAdapter(store.categoryList.get(0),itemPosition);
	  								}
	  								
	  					 		 }else{
	  					 			// "In-App" opens the buy-bucks tab of TRgooglePopup and
	  					 			// "Invite Friends" opens TRInvitePopUp; every outcome clears
	  					 			// isInappDialog.
	  					 			TRDialogManager.getInstance(context).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App", "", "In-App", "Invite Friends", true, true, new TRDialogNotificationListener() {
	  									
	  									@Override
	  									public void onOk() {
	  										GameState.sharedState().isInappDialog = false;
	  							    		//goto buy ranch bucks tab
	  							    		new TRgooglePopup("Buy Ranch Bucks").show( "buck" ,false );
	  							    		
	  									}
	  									
	  									@Override
	  									public void onDismiss() {
	  										GameState.sharedState().isInappDialog = false;
	  									}
	  									
	  									@Override
	  									public void onCancel() {
	  										GameState.sharedState().isInappDialog = false;
	  										//open suggested friends screen
	  										new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(),GameState.sharedState().getCurrentUser().getArrayItemsRewards());
	  									}
	  								});
	  					 		}
	  					 		
	  						// After Yes the info dialog closes whether or not the purchase went
	  						// through; No and dismiss leave it open.
	  						optionMenuDialog.cancel();	
	  					 		 
	  						}
	  						
	  						@Override
	  						public void onDismiss() {
	  							
	  						}
	  						
	  						@Override
	  						public void onCancel() {
	  							
	  						}
	  					});
				   
				}catch(Exception e){
					Log.e(getClass().getName(), e);		
				}
				
			}
		};
	
	/**
	 * Rebinds the shared view to virItem and opens the dialog. Call it each time the popup is
	 * displayed, because it resets the click guard, the content view, the buttons' state and the
	 * thumbnail views.
	 */
	public void Show( StoreQuest virItem ){
		
		currentQuestObjectId = virItem.getObjectId();
		isClicked = false;
		// The drop alert may still be the content from a previous drop flow.
		optionMenuDialog.setContentView( view );
		
		RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId( virItem.getObjectId() );
		if( ranchQuest != null){
			// Non-completed quests are updated first, so the status and display string read below
			// are current.
			if( ranchQuest.getQuestStatus() != TRQuestStatus.TR_QUEST_COMPLETED ){
				ranchQuest.update();
			}
		}
		
		TextView questStatusText = (TextView)view.findViewById( R.id.questStatusText ) ;
		questStatusText.setText( "" );
		
		Button questAcceptButton = null;
		Button questDropButton = null;
		// background used when the buttons are disabled
		Drawable d1;
		// With isDisableDropButton true and a quest that is not completed, the standard accept
		// button is reset and paired with the drop button. Otherwise the wide button takes its
		// place and the drop button is hidden, kept INVISIBLE rather than GONE during a tutorial.
		// d1 is the matching opaque background applied later to disabled buttons.
		if( virItem.isDisableDropButton() == true  && ( ranchQuest == null || ranchQuest.getQuestStatus() != TRQuestStatus.TR_QUEST_COMPLETED ) ){
			questAcceptButton = (Button)view.findViewById(R.id.acceptButton);
			questAcceptButton.setVisibility(View.VISIBLE);
			questAcceptButton.setEnabled(true);
			questAcceptButton.setText(acceptButtonText);
			questAcceptButton.setOnClickListener( QuestAcceptListener );
			questDropButton = (Button)view.findViewById(R.id.dropButton);
			
			CCDirector.sharedDirector();
			d1 = CCDirector.theApp.getResources().getDrawable(R.drawable.btnquest1_opaque);
			
		}else{
			Button questAcceptBtn = (Button)view.findViewById(R.id.acceptButton);
			questAcceptBtn.setVisibility(View.GONE);
			
			questAcceptButton = (Button)view.findViewById(R.id.questButtonWide);
			questDropButton = (Button)view.findViewById(R.id.dropButton);
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
				questDropButton.setVisibility(View.INVISIBLE);	
			}
			else{
				questDropButton.setVisibility(View.GONE);
			}
			
			questAcceptButton.setVisibility(View.VISIBLE);
			Typeface myTypeface = Util.getTypeFace();
			questAcceptButton.setTypeface(myTypeface);
			questAcceptButton.setOnClickListener( QuestAcceptListener );
			
			CCDirector.sharedDirector();
			d1 = CCDirector.theApp.getResources().getDrawable(R.drawable.btnquest1wide_opaque);
		}
		
		if( ranchQuest != null){
			// Accepted quests turn the button into Speed Up, and completed ones into Claim Reward;
			// the completed case falls through into default, which only breaks.
			switch(ranchQuest.getQuestStatus()){
			
				case TR_QUEST_ACCEPTED:
					questStatusText.setText(ranchQuest.getDisplayString() );
				
					// cases added for Quest speed up!
					questAcceptButton.setText("Speed Up     " );
					// Releases TRMenuPopup's static click guard while an accepted quest is shown.
					TRMenuPopup.isClicked = false; 
					
					questAcceptButton.setTag(getitemPosition());
					questAcceptButton.setOnClickListener( questSpeedUpClickListener	);
					break;
				case TR_QUEST_COMPLETED:
				
				RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.questAcceptedLayout);
				questAcceptButton.setText("Claim Reward     " );
				questAcceptButton.setTag( virItem.getObjectId() );
				questAcceptButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is cancelled before the reward is paid. The id is read back
						// from the tag set above, and the reward goes through
						// questRewardForMultipleGifts with a fresh Message.
						if(!isClicked){
							isClicked = true;
							
							optionMenuDialog.cancel();
							int questId = Integer.parseInt(v.getTag().toString());
							RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId( questId );
							Message m = new Message();
							ranchQuest.questRewardForMultipleGifts(m);
							if( GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(questId) != null ){
								TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest( questId );
							}
								
							// refresh the quest list
							if(questMenuPopup != null ){
								StoreManager storeManager = StoreManager.sharedManager();
								int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
								StoreModel store = storeManager.stores.get(i);
								questMenuPopup.setQuestAdapter(store.categoryList.get(0),itemPosition);
								
							}
						}	
					}
				});

			default:
				break;
				
			}
			
			
			
			
			// Expiry overrides the status text and disables both buttons with the d1 background
			// and translucent white text.
			if( ranchQuest.isQuestExpired() ){
				questStatusText.setText( "QUEST EXPIRED" );
				
				questAcceptButton.setEnabled( false );
				questAcceptButton.setTextColor( Color.parseColor( "#AAFFFFFF") );
				questAcceptButton.setBackgroundDrawable(d1);
				
				questDropButton.setEnabled( false );
				questDropButton.setTextColor( Color.parseColor( "#AAFFFFFF") );
				questDropButton.setBackgroundDrawable(d1);
			}
		}
		
		// The gift icon shows only when the quest's reward model has at least one reward item;
		// coins of 0 later override this.
		TRRewardModel rewardObject = GameState.sharedState().getCurrentUser().getRanch().getRewardModelForQuest(virItem.getObjectId());
				
			if (rewardObject != null) {
				 if(rewardObject.getRewardItems() != null && rewardObject.getRewardItems().size() > 0) {		
					quest_GiftIcon.setVisibility(View.VISIBLE);
				 } else {	
					quest_GiftIcon.setVisibility(View.INVISIBLE);	
				} 
			} else {
				quest_GiftIcon.setVisibility(View.INVISIBLE);	
			}	 
		
		
		// Time-limited offers with no time left are shown as expired. Otherwise a level gate may
		// disable the buttons, and in both sub-cases the hint shows the remaining time.
		if( virItem.getLimitedOfferType().equalsIgnoreCase("time")){
			if( virItem.remainingOfferTime() <= 0 ){
				questStatusText.setText( "QUEST EXPIRED" );
				
				questAcceptButton.setEnabled( false );
				questAcceptButton.setTextColor( Color.parseColor( "#AAFFFFFF") );
				questAcceptButton.setBackgroundDrawable(d1);
				
				questDropButton.setEnabled( false );
				questDropButton.setTextColor( Color.parseColor( "#AAFFFFFF") );
				questDropButton.setBackgroundDrawable(d1);
				
			}else{
				
				if (virItem.getLevelRequired() > GameState.sharedState().getCurrentUser().getLevel() ) {
					
					TextView textlevel = (TextView)view.findViewById(R.id.questStatusText);
					textlevel.setText("Quest opens at Level "+ (int)virItem.getLevelRequired());
					textlevel.setTextColor(Color.parseColor("#BB0000"));
					
					TextView questhint = (TextView)view.findViewById(R.id.questhint);
					questhint.setTypeface(Util.getTypeFace());
					RelativeLayout rlayout = (RelativeLayout)view.findViewById(R.id.questInfoHeader);
					// The hint takes the header's size with a left padding of a quarter of its
					// width, so a 400 px header gives 100 px.
					questhint.setLayoutParams(new RelativeLayout.LayoutParams(rlayout.getLayoutParams().width, rlayout.getLayoutParams().height));
					questhint.setPadding(rlayout.getLayoutParams().width/4, 10, 0, 0);
					questhint.setText("Quest Hint ("+ Util.getRemainingLimitedOfferTime(virItem.remainingOfferTime() ) + " )");
					
					questAcceptButton.setEnabled( false );
					
					questAcceptButton.setBackgroundDrawable(d1);
					questAcceptButton.setTextColor( Color.parseColor( "#AAFFFFFF") );

					
					questDropButton.setEnabled( false );
					questDropButton.setBackgroundDrawable(d1);
					questDropButton.setTextColor( Color.parseColor( "#AAFFFFFF") );

				}
				else{
					TextView questhint = (TextView)view.findViewById(R.id.questhint);
					questhint.setTypeface(Util.getTypeFace());
					RelativeLayout rlayout = (RelativeLayout)view.findViewById(R.id.questInfoHeader);
					questhint.setLayoutParams(new RelativeLayout.LayoutParams(rlayout.getLayoutParams().width, rlayout.getLayoutParams().height));
					questhint.setPadding(rlayout.getLayoutParams().width/4, 10, 0, 0);
					questhint.setText("Quest Hint ("+ Util.getRemainingLimitedOfferTime(virItem.remainingOfferTime() ) + " )");
					
				}
			}
		}else{
			
			
			// Offers that are not time-limited are checked only against the required level.
			if( virItem.getLevelRequired() > GameState.sharedState().getCurrentUser().getLevel() ){
				
				questAcceptButton.setEnabled( false );
				questAcceptButton.setBackgroundDrawable(d1);
				questAcceptButton.setTextColor( Color.parseColor( "#AAFFFFFF") );

				
				questDropButton.setEnabled( false );
				questDropButton.setBackgroundDrawable(d1);
				questDropButton.setTextColor( Color.parseColor( "#AAFFFFFF") );

			
				TextView textlevel = (TextView)view.findViewById(R.id.questStatusText);
				textlevel.setText("Quest opens at Level "+ (int)virItem.getLevelRequired());
				textlevel.setTextColor(Color.parseColor("#BB0000"));
				
			}
		}
		TextView txtName = (TextView)view.findViewById(R.id.txtName);
		if(virItem.getName() != null){
			txtName.setText(virItem.getName());
			
		}
		
		TextView txtHint = (TextView)view.findViewById(R.id.txtHint);
		if(virItem.getDescription() != null){
			String body = "<span><i><b>Hint:</b></i> "+ virItem.getDescription() +"</span>";
			txtHint.setText(Html.fromHtml(body));
		}
		
		TextView txtCoin = (TextView)view.findViewById(R.id.txtCoin);
		// With zero bucks, the coins read "N coins" and the buck icon and text are hidden.
		// Otherwise the coin number stands alone, and bucks show their value, or "?" for a
		// surprise gift.
		if(virItem.getRc() == 0){
			String strCoin = String.valueOf(virItem.getCoins()) + " coins";
			txtCoin.setText(strCoin);
			
			ImageView questBuckLayout = (ImageView)view.findViewById(R.id.questBuckIcon);
			questBuckLayout.setVisibility(View.GONE);
			
			TextView txtBuck = (TextView)view.findViewById(R.id.txtBuck);
			txtBuck.setVisibility(View.GONE);
			
		}else{
			String strCoin = String.valueOf(virItem.getCoins()) ;
			txtCoin.setText(strCoin);
			TextView txtBuck = (TextView)view.findViewById(R.id.txtBuck);
			
			if(virItem.isSurpriseGift()){
				txtBuck.setText("?");
			}
			else{
				txtBuck.setText(String.valueOf(virItem.getRc()));
			}
			
			
		}
		
		RelativeLayout questCoinIcon = (RelativeLayout)view.findViewById(R.id.questCoinIcon);
		// Zero coins turn the coin slot into the gift image and hide the separate gift icon;
		// otherwise the icon is shown again when reward items exist.
		if(virItem.getCoins() == 0 ){
				quest_GiftIcon.setVisibility(View.GONE);
				
				questCoinIcon.setBackgroundResource(R.drawable.questgift);
				txtCoin.setVisibility(View.GONE);
		}else{
					 if (rewardObject != null) {
						 if(rewardObject.getRewardItems() != null && rewardObject.getRewardItems().size() > 0) {		
							quest_GiftIcon.setVisibility(View.VISIBLE);
						 }
					} 
			questCoinIcon.setBackgroundResource(R.drawable.coin);
			txtCoin.setVisibility(View.VISIBLE);
		}
		
		
		
		TextView txtXp = (TextView)view.findViewById(R.id.txtXp);
		if(virItem.getXp() == 0){
			txtXp.setVisibility(View.GONE);
			ImageView questStar = (ImageView)view.findViewById(R.id.questStar);
			questStar.setVisibility(View.GONE);
		}
		else{
			// The XP is cast to int, so any fraction is dropped: a value of 12.7 shows "+12 XP".
			String strXp = "+" + (int)virItem.getXp() + " XP";
			txtXp.setText(strXp);
		}
		
		
		// id 1 is the icon image, id 2 its loading spinner; replace any left from a previous show
		RelativeLayout iconImageLayout = (RelativeLayout)view.findViewById(R.id.iconImageLayout);
		if( iconImageLayout.findViewById(1) != null) {
			   ImageView image = (ImageView)iconImageLayout.findViewById(1);
			   iconImageLayout.removeView(image);
		}
	   
		// A fresh image view is created on each show, taking id 1 so the next Show can find and
		// remove it.
		ImageView iconImage = new ImageView( context );
		iconImage.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iconImage.setId(1);
		iconImageLayout.addView( iconImage );

		if( iconImageLayout.findViewById( 2 ) != null)
		{
		   ProgressBar pb = (ProgressBar)iconImageLayout.findViewById(2);
		   iconImageLayout.removeView(pb);
		}
		
		ProgressBar iconSpinner = new ProgressBar( context );
		iconSpinner.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iconSpinner.setPadding(15,15,15,15);
		iconSpinner.setId(2);
		iconImageLayout.addView( iconSpinner );	
		
		// The key has the form store id, category id, object id and "thumb", joined by
		// underscores; for example, 3, 7 and 42 give "3_7_42_thumb". It is handed only to
		// FetchIconListener.
		String key = "";
		StoreManager sm = StoreManager.sharedManager();
		StoreModel questStore = sm.stores.get(sm.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest));
		if( virItem.isServerItem() ){
			key = questStore.getId()+"_"+questStore.categoryList.get(0).getId()+"_"+virItem.getObjectId()+"_"+"thumb";
			
			 // A bitmap still held and not recycled is reused without loading it again.
			 if (bitmap != null && !bitmap.isRecycled())
			 {
			  iconSpinner.setVisibility(View.GONE);
			  iconImage.setVisibility(View.VISIBLE);
			  iconImage.setImageBitmap(bitmap);
			 }
			 else
			 {
			 
				 // Server items show the spinner while IconLoader downloads "image?key=" from the
				 // store server into the object's server directory as store.png. Without a server
				 // store item no request is made, and the spinner stays.
				 FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);
				 iconImage.setVisibility(View.GONE);
			     iconSpinner.setVisibility(View.VISIBLE);
				 IconLoader iconLoader = IconLoader.getInstance( 3, 0 );
						
				 if( virItem.getServerStoreItem() != null ){
					ConnectResponse connectResponse = GameLoader.getResponseObject();
					String url = connectResponse.getStoreServer()+ "image?key=" +virItem.getServerStoreItem().getKey();
					// Quest type values are 1-based, so value() - 1 indexes the directory name
					// array.
					String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value() - 1];
					 String filePath = Settings.getServerObjectDirectory( virItem.getObjectId(), baseDirectory );
					WebDownloadRequest request = new WebDownloadRequest(url, null, filePath , "store.png"); 
					 iconLoader.fetchIcon( request , iconListener );
				 }
				
			}
		}
		else{
			key = questStore.getId()+"_"+questStore.categoryList.get(0).getId()+"_"+virItem.getObjectId()+"_"+"thumb";
			
			 if (bitmap != null && !bitmap.isRecycled())
			 {
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
			 }
			 else
			 {
			 
					// load the bundled icon from the assets
					String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value() - 1];
					// Bundled items are decoded from the assets at the object directory plus
					// "store.png"; a failed load leaves the spinner showing.
					String filePath = Settings.getObjectDirectory( virItem.getObjectId(), baseDirectory );
					bitmap = getBitmap(filePath+ "store.png");
					if (bitmap != null && !bitmap.isRecycled())
					{
						iconSpinner.setVisibility(View.GONE);
						iconImage.setVisibility(View.VISIBLE);
						iconImage.setImageBitmap(bitmap);
					}
					else
					{
						iconImage.setVisibility(View.GONE);
						iconSpinner.setVisibility(View.VISIBLE);
					}
					
			 }
		}
		
		optionMenuDialog.show();
	}
	
	
	/**
	 * Opens the asset and decodes it as ARGB_4444, two bytes per pixel. It returns null when the
	 * asset is missing (the IOException is logged) or cannot be decoded, and the stream is closed
	 * in every case.
	 */
	private Bitmap getBitmap(String path)
	{
		InputStream is = null;
		BitmapFactory.Options opts;
		Bitmap bitmap = null;
		try
		{
			is = CCDirector.theApp.getAssets().open(path);
			opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		}
		catch (IOException e)
		{
			Log.i("image not found", "" + e.getMessage());
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Log.e(getClass().getName(), e);
				}
			}
		}
		return bitmap;
	}
	
	
	/**
	 * Bound to the icon views of one Show. The retried flag allows at most one fresh download
	 * after a bad result.
	 */
	private class FetchIconListener implements IconListener
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
		boolean retried = false;
		
		public FetchIconListener( ImageView img , ProgressBar pb , String key , boolean isCategory ){
			iconImage = img;
			iconSpinner = pb;
			this.key = key;
			this.isCategory = isCategory;
		}

		/**
		 * Deletes the partly downloaded file at the download path plus file name; the spinner
		 * stays visible.
		 */
		public void onError( WebDownloadRequest request ){
			// remove the broken download
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists()){
				f.delete();
			}
		}
		
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap ){
			if( iconImage != null){
				// A null or recycled result deletes the file and fetches it once more with this
				// same listener.
				if(bitmap == null || bitmap.isRecycled() == true ){
					// discard the bad file and download it again
					File f = new File(request.getDownloadPath() + request.getFileName());
					if(f.exists()){
						f.delete();
					}
					
					if(!retried){
						retried = true;
						IconLoader iconLoader = IconLoader.getInstance( 3, 0 );
						iconLoader.fetchIcon(request, this);
					}
					return;
					
				}else{
					// The delivered bitmap is recycled and the file is decoded again, uncached, as
					// ARGB_4444 into the outer bitmap field, which the dismiss listener
					// unregisters.
					bitmap.recycle();
					 TRQuestInfoPopup.this.bitmap = TextureManager.getInstance().getNonCachedBitmapWithFormat(request.getDownloadPath() + request.getFileName(), Bitmap.Config.ARGB_4444,false);
					 iconImage.setVisibility( View.VISIBLE );
					 iconImage.setImageBitmap(TRQuestInfoPopup.this.bitmap);
				}
			}
			// Reached only when iconImage is null or a good bitmap arrived; the retry path returns
			// earlier and leaves the spinner visible.
			if(iconSpinner != null){
				 iconSpinner.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Exposes the underlying dialog, which is the same one for both the info view and the drop
	 * alert.
	 */
	public Dialog getDialog(){
		return optionMenuDialog;
	}
	
	
}
