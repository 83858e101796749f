package com.teltabex.dreamranch.UI.PanelUI;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRLimitedSalePanel;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.events.TRTrapResultWindow;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRToolType;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRControlPanel extends CCLayer {

	CGPoint eventButtonPosition = null;

	public boolean isAnimationRunning;
	public static boolean isClicked = false;

    public static float itemSacle = 1.0f;
    
	public CCMenuItem item1 = null;
	public CCMenuItem item11 = null;
	public CCLabel timeLabel = null ;
	public CCMenu menu = null;

	float leftScreenMrgin = 35.0f;
	float rightScreenMrgin = 35.0f;
	float topScreenMrgin = 33.0f;
	public float bottomScreenMrgin = 33.0f;
	private boolean isAlreadyClicked = false;
	private boolean panelMoving = false;
	public Boolean isEnableSaleWindow = false;

	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			bookmarkMainBtnClicked = false;
		}
	};

	public CGSize winSize = CGSize.make(com.teltabex.dreamranch.util.Util.screenSize().x,
			com.teltabex.dreamranch.util.Util.screenSize().y);
	private boolean isClosingTopPanel_;

	public void plow(Object sender) {

		// Taps are ignored while the top panel is closing or the panel is moving. During tutorial
		// 2 this tap moves the tutorial on to step 3.
		if (!isClosingTopPanel_ && !panelMoving) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconPlow.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_PLOW_TOOL);
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
			if(GameState.sharedState().currentTutorialNum == 2){
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(3);
			}}
		}
	}

	public void bottomMenu(Object sender) {
		if (!isAlreadyClicked && !panelMoving) {
			isAlreadyClicked = true;
			// Toggle index 0 slides the menu out. Any other index slides it in and, during
			// tutorial 1, moves the tutorial on to step 2.
			boolean isPanelOut_ = !(((CCMenuItemToggle) sender).selectedIndex() != 0);
			if (!isPanelOut_) {
				slideInMenu();
				if(!GameState.sharedState().isTutorialDone){
					if(GameState.sharedState().currentTutorialNum == 1){
						TRUserLayer.sharedUserLayer().getTutorialWindow().setTutorialString("Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    ");
						TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(2);
					}
				}
			} else {
				slideOutMenu();
			}
		}
	}

    public void enableQuestMenuButton(boolean enable)
    {

        // Child 116 of menu 115 is the quest button. Disabled, it is dimmed to opacity 120 of 255.
        CCMenu menu =(CCMenu)(getChild(115));

        if(menu != null)
        {
            CCMenuItem btn = (CCMenuItem)(menu.getChild(116));
            btn.setIsEnabled(enable);
            if(!enable)
                ((CCMenuItemImage)btn).setOpacity(120);
            else
                ((CCMenuItemImage)btn).setOpacity(255);
        }
    }

	public void startQuestTipArrowAnimation(final RelativeLayout v) {
		// Moves from 15 px left back to its resting place over 900 ms, eased, and repeats forever.
		questToolTipArrowAnimation = new TranslateAnimation(-15, 0, 0, 0);
		questToolTipArrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		questToolTipArrowAnimation.setDuration(900);
		questToolTipArrowAnimation.setRepeatCount(Animation.INFINITE);
		v.startAnimation(questToolTipArrowAnimation);
	
	}
	private TranslateAnimation questToolTipArrowAnimation = null;

	public void finishQuestTipArrowAnimation() {
		// The reference is dropped only after the animation has started.
		if (questToolTipArrowAnimation != null
				&& questToolTipArrowAnimation.hasStarted()) {
		    questToolTipArrowAnimation = null;
		}
	}

	public void enableControlsAfterAnimation(Object sender) {

		isAnimationRunning = false;
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);

	}

	public void addEvent() {

		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if (!user.getIsNeighbor() && !user.getIsOfflineMode()){
			// Tag 3991 marks the event button inside menu 100, so this check stops a second event
			// button from being added.
			if((getChild(100) == null || getChild(100).getChild(3991) == null)
			&& user.getLevel() >= GameState.sharedState().getGameConnection().getEventUnlockLevel()
			&& user.getRanch().getCurrentEvent() != null) {
				rearrangeFeaturedQuestButtonsDown();

				// The button sits one scaled item height below the top margin. Example: 480 - 33 -
				// 60 * 1.0 = 387.
				eventButtonPosition = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin -(item1.getContentSize().height *itemSacle));
				if(isPanelOut) {
					// When the panel is out, only 0.30 of the unscaled item height is taken off.
					// Example: 480 - 33 - 18 = 429.
					eventButtonPosition = CGPoint.ccp(leftScreenMrgin , winSize.height - topScreenMrgin - (item1.getContentSize().height * 0.30f ));
					
				}

				CCMenuItem item = CCMenuItemImage.item("iconevent1.png",
						"iconevent2.png", "iconevent2.png", this, "openEvent");

				CCMenu menu = (CCMenu) getChild(100);
				item.setTag(3991);
				if(isPanelOut) {
					
				}
				item.setScale(itemSacle);
				item.setPosition(eventButtonPosition);
				menu.addChild(item, 0);
			}
		}
	}
	int eventGlowIndex;

	public void flashEvent() {
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();

		// eventGlow becomes true on the first glow tick, so a running glow is not started again.
		if (!user.getIsNeighbor() && !user.getIsOfflineMode() && !eventGlow) {
			addEvent();
			SharedPreferenceManager.putBoolean("eventfirstTime-TRA", true);
			// Starts at 2 so that the first tick of startEventGlow switches the sprite to image 1.
			eventGlowIndex = 2;
			addEventImage();
		}
	}

	boolean eventGlow = false;

	public void addEventImage() {
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		// The glow sprite (tag 3992) belongs to this layer, not to menu 100, and is placed over
		// the event button.
		if (getChild(3992) == null
				&& !user.getIsNeighbor() && !user.getIsOfflineMode()) {
			if (getChild(100) == null) {
				addEvent();
			}
			// The first-time flag is cleared when the user's level is below the unlock level or
			// there is no current event.
			if(user.getLevel() < GameState.sharedState().getGameConnection().getEventUnlockLevel()) {
				SharedPreferenceManager.putBoolean("eventfirstTime-TRA", false);

			} else if(user.getRanch().getCurrentEvent() == null) {
				SharedPreferenceManager.putBoolean("eventfirstTime-TRA", false);

			} else {
			if (isPanelOut){

			}

			if (getChild(3992) == null) {
				CCSprite glowImage = CCSprite.sprite("iconevent2.png");
				CCMenu menu = (CCMenu) getChild(100);
				if (menu != null) {
					CCMenuItem eventButton = (CCMenuItem) menu
							.getChild(3991);
					glowImage.setPosition(eventButton.getPosition());
					glowImage.setScale(itemSacle);
					addChild(glowImage, 0, 3992);
				}

			}
			// Ticks every 0.5 s, swapping the glow sprite between iconevent1.png and
			// iconevent2.png.
			schedule("startEventGlow", 0.5f);
			isEventGlowing_ = true;
			SharedPreferenceManager.putBoolean("isEventGlowing-TRA",
					isEventGlowing_);

		}}

	}

	/**
	 * Flips eventGlowIndex between 1 and 2 and loads the matching texture, which makes the icon
	 * blink.
	 */
	public void startEventGlow(float dt) {
		eventGlow = true;

		if (eventGlowIndex == 2)
			eventGlowIndex = 1;
		else
			eventGlowIndex = 2;

		final CCSprite giftImage = (CCSprite) getChild(3992);
		if (giftImage != null) {
			giftImage.setTexture(CCTextureCache.sharedTextureCache().addImage(
					"iconevent" + eventGlowIndex + ".png"));

		}

	}

	public void openEvent(Object sender) {
		// isClicked is static and shared with openTrapResultWindow. Both methods set it and
		// nothing in this class clears it.
		if(!isClicked){
			isClicked = true;
			stopEventGlow();

			com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
			RanchEvent event = user.getRanch().getCurrentEvent();

			if (event == null) {

				StoreModel dict = StoreManager.sharedManager()
						.getDictionary(KRanchObjectType.kRanchObjectEvent);

				VirtualItemCategory vic = null;

				// Open Default
				if (dict != null && dict.categoryList != null
						&& dict.categoryList.size() > 0) {
					StoreCategoryModel categoryModel = (StoreCategoryModel) dict.categoryList
							.get(0);
					vic = new VirtualItemCategory(categoryModel);
				}

				if (vic != null) {

					TRDialogManager.getInstance(CCDirector.theApp).show(vic.getDescription(), "Event Alert", "OK", "", true, false, new TRDialogNotificationListener() {

						@Override
						public void onOk() {

						}

						@Override
						public void onDismiss() {

							TRTransparentTouchBlocker.sharedTransparentDialog().close();
						}

						@Override
						public void onCancel() {

						}
					});
				}

			} else {

				StoreEvent eventItem = (StoreEvent) event.getVirtualItem();

				if (eventItem != null) {
					// The event window is opened from Android's main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							com.teltabex.dreamranch.util.Util.openEventWindow();
						}
					});

				}
			}
		}
	}

	/**
	 * Resetting the index to 2 makes the next glow begin on the same image.
	 */
	public void stopEventGlow() {
		if (isEventGlowing_) {
			unschedule("startEventGlow");
			eventGlow = false;
			isEventGlowing_ = false;
			SharedPreferenceManager.putBoolean("isEventGlowing-TRA",
					isEventGlowing_);
			eventGlowIndex = 2;
			removeChild(getChild(3992), true);

		}
	}

	/**
	 * Removing the event button frees the top slot, so the featured quest buttons move up one
	 * slot. Quests are looked up by object id; menu 1990 prefers quest 0 and falls back to quest
	 * 1, and menu 1992 prefers quest 1 and falls back to quest 0.
	 */
	public void removeEventIcon() {
		CCMenu menu = (CCMenu) getChild(100);
		CCMenuItem giftIcon = (CCMenuItem) menu.getChild(3991);
		if (giftIcon != null) {
			stopEventGlow();
			menu.removeChild(giftIcon, true);
			CCMenu m = (CCMenu) getChild(1990);
			ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();
			int count = arr.size();
			CCMenuItem mi = null;
			if (m!= null) {
				if (count > 0)
					mi = (CCMenuItem) m.getChild(arr.get(0).getObjectId());
				if (mi == null && count > 1)
					mi = (CCMenuItem) m.getChild(arr.get(1).getObjectId());
				if (mi != null)
					mi.setPosition(leftScreenMrgin , winSize.height - topScreenMrgin -(item1.getContentSize().height *itemSacle) );
			}

			m = (CCMenu) getChild(1992);
			if (m!= null) {
				if (count > 1)
					mi = (CCMenuItem) m.getChild(arr.get(1).getObjectId());
				if (mi == null && count > 0)
					mi = (CCMenuItem) m.getChild(arr.get(0).getObjectId());
				if (mi != null)
					mi.setPosition(leftScreenMrgin, winSize.height - topScreenMrgin -((item1.getContentSize().height *itemSacle))*2);
			}

		}
	}


	boolean isPanelOut;
	boolean isEventGlowing_;

	public void openTrapResultWindow(HashMap<String, Object> info) {
		if(!isClicked){
			isClicked = true;
			TRTrapResultWindow wind = new TRTrapResultWindow(info);
			wind.show();
		}

	}

	public void updateFuelBar() {
		
		// The fuel label (tag 1103) lives inside the fuel button (tag 451), which lives inside
		// menu 100.
		if(getChild(100) != null && ((CCMenu)getChild(100)).getChild(451) !=null && ((CCMenu)getChild(100)).getChild(451) != null){
		
		CCMenuItem btn = (CCMenuItem) ((CCMenu)getChild(100)).getChild(451);
		if(btn.getChild(1103) != null){
			CCLabel fuelLabel = (CCLabel) btn.getChild(1103);
			if (fuelLabel != null) {
				com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
				fuelLabel.setString(String.valueOf(user.getFuel()) + " Gallon(s)");
			}}
		}
	}

	boolean isFuelBarPlaced=false;

	public void addFuelBar() {

		// This flag stops a second fuel button from being added. removeFuelBar clears it.
		if(!isFuelBarPlaced){
			CCMenuItem item = CCMenuItemImage.item("fuelicon_normal.png",
					"fuelicon_selected.png", "fuelicon_selected.png", this, "openFuelStore");
			item.setScale(itemSacle);
			int positionX= 88;
	        CCLabel automationLabel = CCLabel.makeLabel(String.valueOf(GameState.sharedState().getCurrentUser().getFuel()) + " Gallon(s)", "Arial-BoldMT", 16);
	        automationLabel.setAnchorPoint(CGPoint.ccp(0.5f, 1.00f));
	        // The label's top edge is centered at (88, 32) in the button's own space.
	        automationLabel.setPosition(CGPoint.ccp(positionX, 32));
	        automationLabel.setTag(1103);
	        item.addChild(automationLabel);

			CCMenu menu = (CCMenu) getChild(100);
			item.setTag(451);

			// Slightly left of center: on an 800-wide screen, x = 400 - 50 = 350.
			float width = (winSize.width/2) -50;



			item.setPosition(CGPoint.ccp(width, bottomScreenMrgin));
			menu.addChild(item, 0);
			isFuelBarPlaced =true;
		}
 	}

	public void removeFuelBar(){

		isFuelBarPlaced =false;
		CCMenu giftMenu = (CCMenu) getChild(100);
		CCMenuItem giftItem = (CCMenuItem) giftMenu
				.getChild(451);
		giftMenu.removeChild(giftItem, true);
	}

	private int saleItemVisibleId = 0;
	public void updateSaleIconTime(float dt) {
		TRUserLayer	 gameLayer = (TRUserLayer) TRUserLayer.sharedUserLayer();
		boolean isSnowLandOnRanch = gameLayer.isSnowLandOnRanch();

		long currentTime = GameState.sharedState().getServerTime();
		// The remaining time is the sale end time minus the server time. Once it reaches zero or
		// less, the label and menu are removed and the timer stops.
		long remainingTime = com.teltabex.dreamranch.util.Util.saleEndTime - currentTime ;
		 String time = com.teltabex.dreamranch.util.Util.formattedTimeInMins(remainingTime);
		 if(remainingTime > 0)
		 {
			 android.util.Log.e("MQ I am in remainingTime" , "remaining");
			 // The countdown is black on a snow-land ranch and white otherwise.
			 if(isSnowLandOnRanch)
			 {
				 timeLabel.setColor(ccColor3B.ccBLACK);
			 }
			 else
			 timeLabel.setColor(ccColor3B.ccWHITE);
			 timeLabel.setString(time);
		 }
		 else
		 {
			 android.util.Log.e("MQ I am in remainingTime<0" , "remaining");
			 item11.removeChild(timeLabel, true);
				removeChild(menu,true);
			 unschedule("updateSaleIconTime");
		 }
	}

	/*
	 * Shows the time limited sale icon for a currency item whose sale is running
	 */
	public void checkTimeLimitSale() {

		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if (!user.getIsNeighbor()) {

			List<StoreModel> stores = StoreManager.sharedManager().stores;
			int size = stores.size();
			int index = 0;
			// The last store named "Currency" (any case) is used. If none has that name, index
			// stays 0 and the first store is scanned.
			for (int i = 0; i < size; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Currency")) {
					index = i;
				}
			}
			for (int i = 0; i < stores.get(index).categoryList.size(); i++) {
				StoreCategoryModel category = stores.get(index).categoryList.get(i);
				for (int j = 0; j < category.items.size(); j++) {

					IStoreItemModel cvi = category.items.get(j);
					CurrencyVirtualItemModel vi = new CurrencyVirtualItemModel(cvi);
					// Only an item with a time-limited sale that still has time left gets the sale
					// icon.
					if (vi.isTimeLimitSale() && vi.isTimeSaleExsist() > 0) {
						saleItemVisibleId = vi.getVisible_id();
						String time = com.teltabex.dreamranch.util.Util.formattedTimeInMins(vi.isTimeSaleExsist());

						item11 = CCMenuItemImage.item(
								"limitedBucksOfferIndicattorForHours.png",
								"limitedBucksOfferIndicattorForHours.png",
								"limitedBucksOfferIndicattorForHours.png", this,
								"openSaleWindow");
						// Placed two right margins in from the right edge at half height. On an
						// 800x480 screen that is (730, 240).
						item11.setPosition(CGPoint.ccp(winSize.width
								- (2*rightScreenMrgin), winSize.height/2));
						item11.setScale(itemSacle);
						 menu = CCMenu.menu(item11);
						menu.addChild(item11);
						// With the menu at the origin, item positions are the same as layer
						// positions.
						menu.setPosition(CGPoint.ccp(0, 0));				
					    timeLabel = CCLabel.makeLabel(time, "Helvetica-Bold", 13.5f);
						timeLabel.setPosition(60, 20);
						item11.addChild(timeLabel);
						
						addChild(menu, 0);
						// Refreshes the countdown every 0.1 s until updateSaleIconTime removes the
						// icon.
						schedule("updateSaleIconTime", 0.1f);
						break;
					}
				}

			}
		}
	}

	public void openSaleWindow(Object sender) {

		if (!isEnableSaleWindow) {
			isEnableSaleWindow = true;

			GameState.sharedState().getCurrentUser();
			boolean showTutorial = false;
			int tutorialNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);
			// The sale panel is held back during onboarding. That covers a first run when the
			// device status is not "exist", a saved tutorial step from 0 to 15, or no saved step
			// together with zero XP.
			if((!GapiCoreEngine.getInstance().getResponseObject().getDevStat().equalsIgnoreCase("exist")
					&& com.teltabex.dreamranch.util.Util.isFirstRun)
					|| (tutorialNo != -1 && tutorialNo < 16)
					|| (tutorialNo == -1 && GameState.sharedState().getCurrentUser().getXp() == 0))
			{
				showTutorial=true;

			}
			if(!showTutorial){
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						new TRLimitedSalePanel(
								com.teltabex.dreamranch.util.Util.getVirtualItemAgainstSaleItem(saleItemVisibleId));
					}
				});
			}
		}

	}


}
