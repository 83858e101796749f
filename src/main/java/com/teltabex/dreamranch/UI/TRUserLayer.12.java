package com.teltabex.dreamranch.UI;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.PanelUI.TRPrestitialPopUp;
import com.teltabex.dreamranch.UI.alertmessage.PopupDialog;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedApp;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import java.util.HashMap;
import java.util.Random;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;

public class TRUserLayer extends CCColorLayer
{
	private static TRUserLayer sharedUserLayer = null;
	private StringBuilder overLappedObjNames;

	public TapjoyFeaturedAppObject tapjoyObject;
	private PopupDialog userMessageDialog = null;
	private TRTutorial tutorialWindow = null;

	public boolean isMenuShowing = false;
	private boolean isRainSoundPlaying = false;
	private  boolean isTractorSoundPlaying = false;
	
	public HashMap<String, KRanchObjectType> storeVisibileIdWthKRanchObjectTypes= null;
	TRToolType currentTool;
	
	

	
	public void XpAlertonNeighbor(float dTme)
	{
		
		long lastNeighborVisit = SharedPreferenceManager.getLong("lastNeighborVisit", 0);
		int count = SharedPreferenceManager.getInteger("neighborVisitCount", 0);
        long serverTime= GameState.sharedState().getServerTime();
		int coins = SharedPreferenceManager.getInteger("nCoins", 0);
		int xp = SharedPreferenceManager.getInteger("nXp", 0);
		long diff = serverTime - lastNeighborVisit;
		
		// Visits less than 6 * 3600 = 21600 seconds after the stored window start share one
		// window. The start is only rewritten in the else branch, so later visits do not move it.
		// diff is measured in the same unit as 6 * 3600, so server time is treated as seconds.
		if (diff < 6 * 3600) {
			
			count = count + 1;
			SharedPreferenceManager.putInteger("neighborVisitCount", count);
			Log.d("COUNT N",count+"");
			// The count is incremented before this test, and a new window starts at 1. So the
			// opening visit plus visits 2 to 4 are rewarded, and the 5th visit in the same window
			// gets the wait message. That is at most 4 rewards per 6-hour window.
			if (count < 5) 
			{
				SharedPreferenceManager.putInteger("nCoins", coins+20);
				SharedPreferenceManager.putInteger("nXp", xp +5);
				  
				// Android dialogs must be built on the main thread, so the dialog is posted to the
				// main looper instead of shown from this callback.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

							@Override
							public void onOk() {
								
							}

							@Override
							public void onDismiss() {
								
							}

							@Override
							public void onCancel() {
								
							}
						});
						
					}
				});
				
			 
			} else 
			{
				 // This is the time left in the window, captured as final for the Runnable. With
				 // diff = 5000 it is 21600 - 5000 = 16600 seconds.
				 final long tempDiff= (6 * 3600 - diff);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Come back in "+Util.formattedTime(tempDiff)+" to earn more coins and XP", "","OK","",true,false,new TRDialogNotificationListener() {

							@Override
							public void onOk() {
								
							}

							@Override
							public void onDismiss() {
								
							}

							@Override
							public void onCancel() {
								
							}
						});
						
					}
				});
			}
		} else 
		{
			
			// This branch covers the first ever visit, where the stored start defaults to 0 and
			// diff is large, and any visit after the window ran out. It opens a new window at this
			// visit, already counted and rewarded.
			SharedPreferenceManager.putLong("lastNeighborVisit", serverTime);
			SharedPreferenceManager.putInteger("neighborVisitCount", 1);
			SharedPreferenceManager.putInteger("nCoins", coins+20);
			SharedPreferenceManager.putInteger("nXp", xp +5);
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

						@Override
						public void onOk() {
							
						}

						@Override
						public void onDismiss() {
							
						}

						@Override
						public void onCancel() {
							
						}
					});
					
				}
			});
			
		}

	}

	public void XpAlertonFriend(float dTime)
	{
		
		long lastNeighborVisit = SharedPreferenceManager.getLong("lastFriendVisit", 0);
		int count = SharedPreferenceManager.getInteger("FriendVisitCount", 0);
        long serverTime= GameState.sharedState().getServerTime();
		int coins = SharedPreferenceManager.getInteger("nCoins", 0);
		int xp = SharedPreferenceManager.getInteger("nXp", 0);
		long diff = serverTime - lastNeighborVisit;
		
		if (diff < 3 * 3600) {
			
			count = count + 1;
			SharedPreferenceManager.putInteger("FriendVisitCount", count);
			 Log.i("Info",count+"");
			// The count starts at 1 for the visit that opens the window and is incremented before
			// this test. So visits 1 to 10 are rewarded and the 11th gets the wait message. That
			// is at most 10 rewards per 3-hour window.
			if (count <= 10) 
			{
				 SharedPreferenceManager.putInteger("nCoins", coins+20);
				 SharedPreferenceManager.putInteger("nXp", xp +5);
				  
				  
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

							@Override
							public void onOk() {
								
							}

							@Override
							public void onDismiss() {
								
							}

							@Override
							public void onCancel() {
								
							}
						});
						
					}
				});
				  
			
			} else 
			{
				 final long tempDiff = (3 * 3600 - diff);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Come back in "+Util.formattedTime(tempDiff)+" to earn more coins and XP", "","OK","",true,false,new TRDialogNotificationListener() {

							@Override
							public void onOk() {
								
							}

							@Override
							public void onDismiss() {
								
							}

							@Override
							public void onCancel() {
								
							}
						});
						
					}
				});
			}
		} else 
		{
			
			SharedPreferenceManager.putLong("lastFriendVisit", serverTime);
			SharedPreferenceManager.putInteger("FriendVisitCount", 1);
			SharedPreferenceManager.putInteger("nCoins", coins+20);
			SharedPreferenceManager.putInteger("nXp", xp +5);
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

						@Override
						public void onOk() {
							
						}

						@Override
						public void onDismiss() {
							
						}

						@Override
						public void onCancel() {
							
						}
					});
					
				}
			});
			
			
		}

	}

	
	public void showAwardedCoinsBucksPopUp(float dTime)
	{
		// Unscheduling first makes this a one-shot popup per scheduling.
		unschedule("showAwardedCoinsBucksPopUp");

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				
				TRDialogManager trDial= new TRDialogManager(CCDirector.sharedDirector().getActivity(), R.layout.levelupmessage);
				trDial.setlevelUpLabels();
				String bucksMsg="";
				String coinMsg = "You have been awarded with ";
				// Only non-zero amounts are named. 100 coins and 0 Bucks gives "You have been
				// awarded with 100 coins." If both are zero, only the prefix is shown.
				if (Util.awardedCoins > 0)
				{
					if (Util.awardedBucks > 0)
					{
						coinMsg +=Util.awardedCoins + " coins and " + Util.awardedBucks + " Bucks.";
					}
					else
					{
						coinMsg +=Util.awardedCoins + " coins.";
					}
				}
				else if (Util.awardedBucks > 0)
				{
					coinMsg +=Util.awardedBucks + " Bucks.";
				}
				
				trDial.showLevelUpMsg("Thank you for your support!", coinMsg, bucksMsg,"", new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						
						
						
					}
					@Override
					public void onDismiss() {
						 // Dismissal, not OK, is where the top panel is refreshed and the award
						 // flag is cleared.
						 TRUserLayer.sharedUserLayer.updateTopPanel();
						 Util.isCoinsBuckAwarded = false;
						 TRDialogManager.flagShowLevelUpMsg = 1;
					}
					@Override
					public void onCancel() {}
					}, true);
				
			}
		});
		
		
	}
	
	public void showPrestitialPopup(float dTime){
		PromotionModel promotion = getPromotionModel();
		Random random			 = new Random();
		// The roll is 1 to 100 inclusive and a promotion shows only when the roll is strictly
		// below its frequency. A frequency of 50 shows on rolls 1 to 49, which is 49 of 100 calls.
		// A frequency of 1 or less never shows, and 101 or more always shows.
		int frequency   		 = random.nextInt(100) + 1;
		
		if (promotion != null){
			
			// Tapjoy promotions resolve asynchronously. The roll drawn here is passed along, so
			// the show decision uses the same value once the response arrives.
			if(promotion.getType().equalsIgnoreCase("tjc")){
				getTapJoyFeaturedObject(promotion, frequency);
				
			}else{
				if (frequency < promotion.getPromotionFrequency()){
				
					Activity theApp = CCDirector.sharedDirector().theApp;
					TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp (theApp);
					trPrestitialPopUp.show(promotion);
				}
				
			}
			
		}
	}
	
	public void getTapJoyFeaturedObject(final PromotionModel promotion,final int frequency){
		
		TapjoyConnect tjConnect = new TapjoyConnect(CCDirector.sharedDirector().getActivity());
		tjConnect.setTapjoyFeaturedApp(new TapjoyFeaturedApp(CCDirector.sharedDirector().getActivity()));
		tjConnect.getFeaturedApp(new TapjoyFeaturedAppNotifier() {
		
			@Override
			public void getFeaturedAppResponse(final TapjoyFeaturedAppObject featuredAppObject) {
				// The featured app is kept on the field even when the roll means it is not shown.
				tapjoyObject = featuredAppObject;
				if (frequency < promotion.getPromotionFrequency()){
					
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							Activity theApp = CCDirector.sharedDirector().theApp;
							TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp (theApp);
							
							trPrestitialPopUp.show(tapjoyObject, promotion);
						}
					});
				}
			}
			
			@Override
			public void getFeaturedAppResponseFailed(String error) {
			    // Something went wrong: fall back to a "gvs" promotion
			    Log.i("tj", error);
			    // On failure the Tapjoy object is cleared and a "gvs" promotion is shown instead.
			    // The fallback is tested with the same roll against its own frequency.
			    tapjoyObject = null;
			    final  PromotionModel promotion = getGVSPromotionModel();
			    
				if (promotion != null){
					if (frequency < promotion.getPromotionFrequency()){
					
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								Activity theApp = CCDirector.sharedDirector().theApp;
								TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp (theApp);
								trPrestitialPopUp.show(promotion);
								
							}
						});
						
					}
				}
			}
		});
	}
	
	public PromotionModel getPromotionModel(){
		ConnectResponse connectResponseModel = GameLoader.getResponseObject();
		PromotionModel promotion = null;
		if(connectResponseModel.getPromotionList() == null){
			promotion = null;
		}
		else{
			if(connectResponseModel.isPromotion_priorityset()){
				if(connectResponseModel.getPromotionList().size() > connectResponseModel.getPromotion_priorityindex()){
					promotion = (PromotionModel) connectResponseModel.getPromotionList().get(connectResponseModel.getPromotion_priorityindex());
				}
			}
			else{
				// The cursor is one-based, so cursor 1 selects element 0. The priority index above
				// is used as-is. An index beyond the list leaves promotion null.
				if(connectResponseModel.getPromotionList().size() > connectResponseModel.getPromotion_cursor() - 1){
					promotion = (PromotionModel) connectResponseModel.getPromotionList().get(connectResponseModel.getPromotion_cursor() - 1);
				}
			}
		}
		return promotion;
	}
	
	public PromotionModel getGVSPromotionModel(){
		ConnectResponse connectResponseModel = GameLoader.getResponseObject();
		// This starts from the promotion at the cursor. If that one is not "gvs", the whole list
		// is scanned from index 0 and the first "gvs" entry is returned, or null if there is none.
		// Matching here is case-sensitive, unlike the "tjc" check in showPrestitialPopup.
		PromotionModel promotion = (PromotionModel) connectResponseModel.getPromotionList().get(connectResponseModel.getPromotion_cursor() - 1);
		if(promotion == null || !promotion.getType().equals("gvs")){
			int size = connectResponseModel.getPromotionList().size();
			for (int i = 0; i < size; i++) {
				promotion = (PromotionModel) connectResponseModel.getPromotionList().get(i);
			   if(promotion.getType().equals("gvs")){
				   return promotion;
			   }
			}
			return null;
		}
		
		return promotion;
	}
	
	public String getOverLappedObjNames() {
		
		// Returns an empty string until the name builder exists.
		return (overLappedObjNames!=null)?overLappedObjNames.toString():"";
	}
	
	public static boolean isUserLayerNull(){
		return (sharedUserLayer == null)?true:false;
	}
	
	
	
	public void showUserMessage(float dTime){
		
		// Unscheduling first makes the user message a one-shot.
		unschedule("showUserMessage");
		
		final UserMessageModel userMessage = GapiCoreEngine.getInstance().getResponseObject().getUserMessageModel();
		
		if(userMessage != null){
	
			View.OnClickListener okClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The message dialog is closed before any navigation, so the popup or store
					// opens without the message still on screen.
					closeUserMessage();
					
					int catId=userMessage.getCatId();
					if (userMessage!=null && userMessage.getStoreId().length()!=0)
					{
						// The store id is a string key into the visible-id map. This needs
						// init_storeVisibileIdsKRanchObjectTypes to have run first.
						KRanchObjectType type=storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
						// Barn items and currency get their own popups. Every other known type
						// goes to the store menu.
						if (type!=null && (type==KRanchObjectType.kRanchObjectBarnItem || type==KRanchObjectType.kRanchObjectCurrency ))
						{
							
							if (type==KRanchObjectType.kRanchObjectBarnItem)
							{
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
								TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										final TRBarnPopUp	barn_poPopUp = new TRBarnPopUp();
										 
										 barn_poPopUp.show();
									}
								});
							}
							else if (type==KRanchObjectType.kRanchObjectCurrency)
							{
								StoreCategoryModel currencyCategory=StoreManager.sharedManager().getCategoryByVisibleId(type, (short) catId);
								// A currency category whose name contains "coin", in any case,
								// opens the coin purchase popup. Any other currency opens the
								// Ranch Bucks one.
								if (currencyCategory!=null && currencyCategory.getName().toLowerCase().contains("coin"))
								{
									TRUserLayer.sharedUserLayer().setEnableUserControls(false);
									new Handler(Looper.getMainLooper()).post(new Runnable()  
									{ 
										public void run()  
										{ 
											new TRgooglePopup("Buy Coins").show("buck",false); 
										} 
									}); 
								}
								else
								{
									TRUserLayer.sharedUserLayer().setEnableUserControls(false);
									new Handler(Looper.getMainLooper()).post(new Runnable() 
									{ 
										public void run() 
										{ new TRgooglePopup("Buy Ranch Bucks").show("buck",false); } 
										}); 
								}	
							}
						}
						else
						{
							TRMenuPopup menu = new TRMenuPopup();
							// An unknown store id gives control back to the user and clears the
							// id. The dismiss handler clears unknown ids the same way.
							if (type==null)
							{
								TRUserLayer.sharedUserLayer().isMenuShowing=false;
								TRUserLayer.sharedUserLayer().setEnableUserControls(true);
								TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
								userMessage.setStoreId("");
							}
							else
							{
								StoreCategoryModel category=StoreManager.sharedManager().getCategoryByVisibleId(type, (short) catId);
								menu.navigateStoreFromUserMessage(type, category,userMessage.getItemId());
							}
						}
					}
				}
			};
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					
					userMessageDialog = new PopupDialog(userMessage.getMessage(),"OK", false,"", okClick, null);
					userMessageDialog.setOnDismiss(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The dialog is destroyed and the field is nulled, so a later
							// closeUserMessage does nothing.
							KRanchObjectType type=storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
							if (type==null)
							{
								userMessage.setStoreId("");
							}
							userMessageDialog.onDestroy();
							userMessageDialog = null;
						}
					});
					
					userMessageDialog.show();
				}
			});
			
		}

	}
	
	public void closeUserMessage() {		

		if(userMessageDialog != null){
			userMessageDialog.close();
		}
	}

	
	public void init_storeVisibileIdsKRanchObjectTypes()
	{
		// Each key is a store visible id as a string. A second put with the same key replaces the
		// earlier value.
		storeVisibileIdWthKRanchObjectTypes=new HashMap<String,KRanchObjectType>();
		
		storeVisibileIdWthKRanchObjectTypes.put("1", KRanchObjectType.kRanchObjectCrop);
		storeVisibileIdWthKRanchObjectTypes.put("2", KRanchObjectType.kRanchObjectAnimal);
		storeVisibileIdWthKRanchObjectTypes.put("3", KRanchObjectType.kRanchObjectMaker);
		storeVisibileIdWthKRanchObjectTypes.put("4", KRanchObjectType.kRanchObjectTree);
		storeVisibileIdWthKRanchObjectTypes.put("5", KRanchObjectType.kRanchObjectDecoration);
		storeVisibileIdWthKRanchObjectTypes.put("6", KRanchObjectType.kRanchObjectHelper);
		storeVisibileIdWthKRanchObjectTypes.put("7", KRanchObjectType.kRanchObjectFertilizer);
		storeVisibileIdWthKRanchObjectTypes.put("8", KRanchObjectType.kRanchObjectBarnItem);
		storeVisibileIdWthKRanchObjectTypes.put("9", KRanchObjectType.kRanchObjectCurrency);
		storeVisibileIdWthKRanchObjectTypes.put("10", KRanchObjectType.kRanchObjectBuilding);
		storeVisibileIdWthKRanchObjectTypes.put("11", KRanchObjectType.kRanchObjectExpand);
		storeVisibileIdWthKRanchObjectTypes.put("16", KRanchObjectType.kRanchObjectQuest);
		storeVisibileIdWthKRanchObjectTypes.put("12", KRanchObjectType.kRanchObjectCloud);
		storeVisibileIdWthKRanchObjectTypes.put("1081", KRanchObjectType.kRanchObjectEvent);
		storeVisibileIdWthKRanchObjectTypes.put("1080", KRanchObjectType.kRanchObjectEnergy);
		storeVisibileIdWthKRanchObjectTypes.put("25", KRanchObjectType.kRanchObjectMinigames);
		storeVisibileIdWthKRanchObjectTypes.put("1058", KRanchObjectType.kRanchObjectSpinner);
		storeVisibileIdWthKRanchObjectTypes.put("7557", KRanchObjectType.kRanchObjectFuel);
		storeVisibileIdWthKRanchObjectTypes.put("13", KRanchObjectType.kRanchObjectAutoharvest);
		storeVisibileIdWthKRanchObjectTypes.put("99", KRanchObjectType.kRanchObjectRanchPuzzle);
		storeVisibileIdWthKRanchObjectTypes.put("75", KRanchObjectType.kRanchObjectAutoSeeder);
		storeVisibileIdWthKRanchObjectTypes.put("786", KRanchObjectType.kRanchObjectMagicalHand);
		storeVisibileIdWthKRanchObjectTypes.put("12", KRanchObjectType.kRanchObjectCloud);
		storeVisibileIdWthKRanchObjectTypes.put("15", KRanchObjectType.kRanchObjectRanchLand);
	}
	
	public void setEnableUserLayerForTutorial(boolean enable)
	{
		// Either panel may be absent, and each one is toggled only when it is present.
		if(getControlPanel() != null)
		{
	    	getControlPanel().setEnableControlPanel(enable);
	    	getControlPanel().setEnableRightBottomMenu(enable);
		}
  	
		if(getTopControlPanel() != null)
		{
			getTopControlPanel().setEnableTopControlPanel(enable);
		}
	}
	
	public TRTutorial getTutorialWindow()
	{
		return tutorialWindow;
	}

	public void setTutorialWindow(TRTutorial tutorialWindow)
	{
		this.tutorialWindow = tutorialWindow;
	}
	
	public boolean isTutorialRunning() {
		
		// A tutorial counts as running whenever GameState does not mark it done.
		if(GameState.sharedState().isTutorialDone){
		return false;}
		else{
		return true;}
		
	}
	
	public TRToolType getCurrentToolType()
	{
		// When no tool has been set, the multi tool is reported.
		if(currentTool!=null)
		{
			return currentTool;
		}
		else return TRToolType.TR_MULTI_TOOL;
	}

	public boolean isRainSoundPlaying() {
		return isRainSoundPlaying;
	}

	public void setRainSoundPlaying(boolean isRainSoundPlaying) {
		this.isRainSoundPlaying = isRainSoundPlaying;
	}
	
	public void setTractorSoundPlaying(boolean isRainSoundPlaying) {
		this.isTractorSoundPlaying = isRainSoundPlaying;
	}
}
