package com.teltabex.dreamranch.UI;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.NeighborActivity;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.store.OrderManager;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KNeighborType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.util.DailySpinUtil;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.restore.GameRestore;
import com.seltalix.gapi.restore.GameRestoreStruct;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TRUserLayer extends CCColorLayer {
	
	// Shared instance
	private static TRUserLayer  sharedUserLayer=null;
	private Context context;
	private TRTutorial tutorialWindow = null;
	private boolean isOrderFeatureIntimationShowed = false;
	private RanchOutObject truck;
	/**
	 * Captured when the layer is created. Later changes to the current user are not seen here.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();

	boolean objDragingMode ;
	public TRUIObject selectedForDraging;
	public TRSize gridSize ;
	TRPoint touchPosition ;
	char visited;
	
	
	private void showMagicCloudAnimationAtObject(TRUIObject tObj){
	
		// create a Spriteframe array with the 5 animation frames
		ArrayList<CCSpriteFrame> frames=new ArrayList<CCSpriteFrame>();
		// Loads smoke_scaterd_00 to smoke_scaterd_04. Each frame takes the full size of its
		// texture.
		for(int i=0;i<5;i++)
		{
			// add a frame from each texture file to the Spriteframe array
			String filePath = "smoke/smoke_scaterd_0"+i+".png";
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(filePath);
			CGRect rect = CGRect.make(0, 0, tex.getContentSize().width, tex.getContentSize().height);
			CCSpriteFrame frame = CCSpriteFrame.frame(tex,rect,CGPoint.ccp(0, 0));
			frames.add(frame);
		}
		// create the sprite that runs the animation, starting with the first frame
		CCSprite cloud = CCSprite.sprite("smoke/smoke_scaterd_00.png");
		cloud.setPosition(50, 50);
		TRAnimatableSprite patch = tObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
		// Five frames at 0.15 s each play for 0.75 s, then the cloud removes itself.
		CCAnimation animation = CCAnimation.animation("cloud", 0.15F, frames);
		patch.addChild(cloud, 1000);
		// activate the animation
		CCAnimate animate = CCAnimate.action(animation);
		// The callback is looked up by the name "magicCloudAnimationDone". Renaming that public
		// method breaks the removal. The same applies to every schedule(...) selector string in
		// this class.
		cloud.runAction(CCSequence.actions(animate, CCCallFuncN.action_2(this, "magicCloudAnimationDone")));

	}
	
	public void magicCloudAnimationDone(Object obj){
		((CCSprite)obj).removeFromParentAndCleanup(true);
	}
	
	public void draw(GL10 gl) {

		super.draw(gl);
		CGPoint []pointArr = new CGPoint[4];

		// Corner points of the grid and blend state for a green overlay
		pointArr[0] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 0.2f, -0.1f));
		pointArr[1] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 0.2f, gridSize.height
				+ 0.3f));
		pointArr[2] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(-0.1f, gridSize.height + 0.3f));
		pointArr[3] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(-0.1f, -0.1f));
		gl.glEnable(GL10.GL_BLEND);
		gl.glColor4f(0.0f, 0.8235294f, 0.0f, 0.4f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	
	public void addTruck() {
		// Guards against a second truck. The saved order is restored before the truck is added.
		if(truck == null) {
			showOrder();
			truck = new RanchOutObject(gridSize.width , gridSize.height);
			addChild(truck, 10);
			truck.resumeTruckMovement();
		}
	}
	public void orderFeatureArrivalPopup() {
		boolean  isdefaultLand=false;
		if(Util.getLastVisitedRanchId() == 1)
			isdefaultLand=true;
		// Shows only on ranch 1, outside the neighbor activity, before the truck exists, at or
		// above the order level. The flag is set before posting, so repeated calls on this layer
		// post one popup.
		if(isdefaultLand && !Util.isNeighborActivityCreated && isOrderFeatureIntimationShowed == false  && truck == null
				&& GameState.sharedState().getMinimumLevelForOrder() <= GameState.sharedState().getCurrentUser().getLevel()
				&& !SharedPreferenceManager.getBoolean("isOrderFeatureArrivde", false)){
			isOrderFeatureIntimationShowed = true;
			// The Android dialog is posted to the main looper because this runs from the game
			// loop.
			new Handler(Looper.getMainLooper()).post(new Runnable() {					
				@Override
				public void run() {
					TROrderAvailablePopUp p=new TROrderAvailablePopUp(CCDirector.sharedDirector().getActivity(), "Congratulations! You have unlocked the truck order that will allow you to send orders and earn coins and xps!", "Begin your adventure by sending Orders Now!");
					p.show();
				}
			});
		}
	}
	public void orderTimerCallBack(float dt) {
		orderUnSecdular();
	}
	/**
	 * Runs when the order timer fires. An AWAITED order becomes available. Any other status sends
	 * the truck away and replaces the order. With no stored order nothing is rescheduled. The
	 * truck must already exist, because getTruck() is dereferenced.
	 */
	private void callOrder()
	{
		//restore Saved Order From Db
		TROrder newOrder = DatabaseInterface.sharedInterface().getRanchOrder();
		if(newOrder != null)
		{
			if (newOrder.getStatus() == Constants.TROrderStatus.AWAITED.value()){
				newOrder.makeOrderAvailable();
				DatabaseInterface.sharedInterface().updateOrder(newOrder);
				GameState.sharedState().setUserOrder(newOrder);
				sharedUserLayer.isOrderUiSelected=true;
				// The timer is scheduled for the seconds left until completion. orderUnSecdular
				// unschedules it when it fires, so it acts as a one-shot timer.
				schedule("orderTimerCallBack", GameState.sharedState().getUserOrder().getCompletionTime() - GameState.sharedState().getServerTime());
				TRUserLayer.sharedUserLayer().getTruck().resumeTruckMovement();
			}
			else{
				unschedule("orderTimerCallBack");
				TRUserLayer.sharedUserLayer().getTruck().truckDepartureMovement();
				DatabaseInterface.sharedInterface().deleteOrder(newOrder.getOrderId());
				TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", GameState.sharedState().getUserOrder().getCompletionTime() - GameState.sharedState().getServerTime());
			}
		}
	}
	/**
	 * Restores or replaces the saved order by how far its completion time is from server time.
	 * Example: wait 600, expire 300, total 900. An AWAITED order 200 past due gets 300 more,
	 * leaving 100. An order of another status 200 past due is replaced by one due in 400. One 900
	 * or more past due is replaced by a plain new order.
	 */
	public void showOrder() {
		TROrder order = DatabaseInterface.sharedInterface().getRanchOrder();
		ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
		// Both server attributes are multiplied by 60, so a value of "10" becomes 600. The keys
		// must match exactly as written. A missing or non-numeric attribute makes parseInt throw
		// before the stored order is touched.
		int waitingTime = Integer.parseInt((String) response.getCustomAttributesMap().get("orderWaitTime")) * 60;
		int expireTime = Integer.parseInt((String) response.getCustomAttributesMap().get("ordeExpireTime")) * 60;
		int totalTime = waitingTime + expireTime;
		if(order != null) {
			// Remaining time is positive, so the saved order is kept and the timer fires when it
			// completes.
			if((order.getCompletionTime() - GameState.sharedState().getServerTime()) * 1000l > 0) {
				GameState.sharedState().setUserOrder(order);
				schedule("orderTimerCallBack", order.getCompletionTime() - GameState.sharedState().getServerTime());
			} else if ((((order.getCompletionTime() - GameState.sharedState().getServerTime()) * -1l) >= totalTime)) {
					SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", false);
					DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
					TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
					if(orderArrived != null) {
						GameState.sharedState().setUserOrder(orderArrived);
						schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
					}
			} else if(order.getStatus() == Constants.TROrderStatus.AWAITED.value()) {

				if (((order.getCompletionTime() - GameState.sharedState().getServerTime()) * -1l) >= expireTime) {
					DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
					TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(
							GameState.sharedState().getCurrentUser().getLevel(), order.getCompletionTime() - GameState.sharedState().getServerTime() + totalTime);
					GameState.sharedState().setUserOrder(orderArrived);
					schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
					return;
				} else {
					// This reduces to completion plus expireTime. The order gets one expiry window
					// counted from its old completion, not from now.
					order.setCompletionTime(order.getCompletionTime() - GameState.sharedState().getServerTime() + expireTime + GameState.sharedState().getServerTime());
					order.setStatus(Constants.TROrderStatus.AVAILABLE.value());
					DatabaseInterface.sharedInterface().updateOrder(order);
					GameState.sharedState().setUserOrder(order);
					schedule("orderTimerCallBack", order.getCompletionTime() - GameState.sharedState().getServerTime());
				}

			}else if(((order.getCompletionTime() - GameState.sharedState().getServerTime()) * -1l) >= waitingTime) {
				SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", false);
				DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
				// The delay is negative overdue plus totalTime, so the new order completes as if
				// the full cycle had run from the old completion time.
				TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel(), order.getCompletionTime() - GameState.sharedState().getServerTime() + totalTime);
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
			} else {
				DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
				// Overdue is less than waitingTime here, so the new order's delay is the rest of
				// the waiting time, always positive.
				TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel(), order.getCompletionTime() - GameState.sharedState().getServerTime() + waitingTime);
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
			}
		} else {
			TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
			if(orderArrived != null) {
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
			}
		}
	}
	/**
	 * Removes any pending order timer first, so only one timer runs, aimed at this order's
	 * completion.
	 */
	public void runSecdular(TROrder order) 
	{
		unschedule("orderTimerCallBack");
		schedule("orderTimerCallBack", order.getCompletionTime()-GameState.sharedState().getServerTime());
	}
	public void orderUnSecdular()
	{
		unschedule("orderTimerCallBack");
		callOrder();
	}
	
	private static final String sampleGame = "ag1ndnN0YXBmcmllbmRzchMLEgRVc2VyIglhQGFiYy5jb20M";
	private static final String appId	= "YOUR_APP_ID";
	public ArrayList<GameRestoreStruct> ranchGameStates() {
		// Setup Game State 
		ArrayList<GameRestoreStruct> games										=	new ArrayList<GameRestoreStruct>();
		GameRestore gameRestore													=	new GameRestore(games);
		gameRestore.callService(sampleGame, appId);

		return games;
	}
	public void playGameSound(float dt){
		// Unschedules itself, so the sounds start once, one second after setup.
		unschedule("playGameSound");
		TRSoundPopUp.isUserLayerPlayingSound = true;
		// Checking user clicks the  music OFF
		if(TRSoundPopUp.isBGSoundON()) {
			float soundBGVolume=TRSoundPopUp.getBGVolume();
			// A stored volume of -1 is treated as unset and replaced with full volume 1.0.
			if(soundBGVolume==-1) {
				TRSoundPopUp.playBGSounds(1.0f);
			}
			else {
				TRSoundPopUp.playBGSounds(soundBGVolume);
			}
		}
		if(TRSoundPopUp.isTickSoundON()) {
			float soundTickVolume=TRSoundPopUp.getTickVolume();
			if(soundTickVolume==-1) {
				TRSoundPopUp.playTickSounds(1.0f);
			}
			else {
				TRSoundPopUp.playTickSounds(soundTickVolume);
			}
		}	
	}
	
	// Check if a grid point is inside the object selected for dragging, and if so
	// store the touch offset relative to the object's grid position
	
	/**
	 * @param gridPoint	Point to check for
	 * @return	True 	gridPoint is inside ranch object
	 * 			False	gridPoint is outside of ranch objec
	 * 
	 * For dragging
	 */
	public boolean isPointInsideSelectedObject(CGPoint gridPoint) {
		boolean isInsideObject=false;
		// Hits are reported only in dragging mode with a selected object. Otherwise this returns
		// false and leaves touchPosition alone.
		if(objDragingMode && selectedForDraging != null)
		{
			// Both edges count as inside. An object at x 2 with width 3 contains x 2 through 5.
			if(selectedForDraging.getGridPosition().x<=gridPoint.x && selectedForDraging.getGridPosition().y<=gridPoint.y 
					&& (selectedForDraging.getGridPosition().x + selectedForDraging.getGridSize().width)>=gridPoint.x
					&& (selectedForDraging.getGridPosition().y + selectedForDraging.getGridSize().height)>=gridPoint.y)
			{
				isInsideObject=true;
				// The offset is truncated to whole grid cells. touchPosition must be non-null when
				// a hit occurs.
				touchPosition.x=(int)(gridPoint.x-selectedForDraging.getGridPosition().x);
				touchPosition.y=(int)(gridPoint.y-selectedForDraging.getGridPosition().y);
			}
		}
		return isInsideObject;
	}
	
	public void visit(GL10 gl) {
		super.visit(gl);
		System.gc();
		// Counts only the first ten visits, so the char never grows past 10. The one-time setup
		// below runs on the tenth frame.
		if (visited < 10) {
			visited++;
			if (visited == 10) {
				if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
					RanchActivity	ranchActivity = (RanchActivity) CCDirector.theApp;
					ranchActivity.hideLoadingScreen();

				} else {
					NeighborActivity	neighborActivity = (NeighborActivity) CCDirector.theApp;
					neighborActivity.hideLoadingScreen();
				}

				TRControlPanel controlPanel = new TRControlPanel();
				parent_.addChild(controlPanel, 600, 101);
				GameState.sharedState().getCurrentUser().getRanch().getRanchClouds();
				boolean isTutorialReq = false;
				if(!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
					controlPanel.addFeatureQuestButtons();
					/*Check For TutorialDone*/
					int tutorialStepNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);
					if(!GapiCoreEngine.getInstance().getResponseObject().getDevStat().equalsIgnoreCase("exist")) {
						if(Util.isFirstRun) {
							isTutorialReq = true;
						}
					}
					// A saved step below 16 means the tutorial is unfinished. No saved step (-1)
					// with zero XP is treated as a new user.
					if ((tutorialStepNo != -1 && tutorialStepNo < 16) || (tutorialStepNo == -1 && GameState.sharedState().getCurrentUser().getXp() == 0l)) {
						isTutorialReq = true;
					}
					int status = SharedPreferenceManager.getInteger("eventDownloadStatus", 0);
					// Status 1 moves to 2 at most once, so both events are logged a single time.
					// This is skipped while the tutorial is needed.
					if (!isTutorialReq && status == 1) {
						SharedPreferenceManager.putInteger("eventDownloadStatus", 2);
						FlurryManager.logOnDownloadEvent(2);
						FlurryManager.logOnDownloadEvent(5);
					}
					/*start tutorial*/
					if(isTutorialReq) {
						TRUserLayer.sharedUserLayer().showAutomationButtons(false); 
						SharedPreferenceManager.putBoolean("rewardGivenOnUpdate", true);
						addRanchCloudInDefaultGame();
						GameState.sharedState().isTutorialDone = false;
						tutorialWindow = new TRTutorial();
						// The tutorial is added at z 700, above the control panel at 600.
						parent_.addChild(tutorialWindow, 700, 403);
					} else {
						/*Award Rewards For user Comming from pre versions*/
						GameState.sharedState().getCurrentUser().getRanch().checkAndGiveRewardOnUpdate();
						SharedPreferenceManager.putBoolean("ShowUserMessage", true);
						GameState.sharedState().isTutorialDone = true;
						controlPanel.setButton(987656789, true,1992);
						controlPanel.setButton(987656789, true,1990);

						if(!GameState.sharedState().getCurrentUser().getIsNeighbor() && Util.isFirstRun) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									CCDirector director = CCDirector.sharedDirector();
									boolean showDailySpinPopup = DailySpinUtil.showDailySpinPopup(director.theApp);
									if (showDailySpinPopup) {
										ConnectResponse responseObject = GameLoader.getResponseObject();
										String dailySpin = (String) responseObject.getCustomAttributesMap().get("dialySpinEnabled");
										if(dailySpin!=null&&dailySpin!=""){
											final StoreSpinnerCategory _vitualItemCategory = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
											if (dailySpin.equals("true") && _vitualItemCategory != null &&  DailySpinUtil.getCurrentVitualItem(_vitualItemCategory.getItems()) != null) {
												TRMenuPopup _dialyBonus = new TRMenuPopup();
												_dialyBonus.showDailySpinPopup();
												TRUserLayer.sharedUserLayer().showPrestitialPopup(1f);
											}
										}
									}
								}
							});
						}

						// The flag is written before the dialog is posted, so the invite notice
						// appears once even if the dialog is never answered.
						if(SharedPreferenceManager.getBoolean("isInvitePopUpShownAfterUpdate", false) == false) {
							SharedPreferenceManager.putBoolean("isInvitePopUpShownAfterUpdate", true);
							new Handler(Looper.getMainLooper()).post(new Runnable() {					
								@Override
								public void run() {
									ConnectResponse response = GameLoader.getResponseObject();
									String text = "Now you can get rewards by inviting your friends to DreamRanch using your invite code. Your Invite code is:"+response.getInviterId();
									TRDialogManager
									.getInstance(RanchActivity.getContext())
									.show(text, "Congratulations!!", "Ok", "",
											true, false, new TRDialogNotificationListener() {
										@Override
										public void onOk() {
											new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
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
						orderFeatureArrivalPopup();
					}
					((RanchActivity) RanchActivity.getContext()).giveRewardsToInvitor(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
				}
				/*Call method to set both game Music*/
				schedule("playGameSound", 1.0f);
				if (GameState.sharedState().getCurrentUser() != null) {
					schedule("showHelperSummaryPopup", 2.5f);
					if(ranchUser.getIsNeighbor()) {
						if(Util.getNeighborType() == KNeighborType.kNeighborTypeRandom) {
							XpAlertonNeighbor(1.0f);
						}
						else {
							XpAlertonFriend(1.0f);
						}
					}
					if(!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
						if (Util.isCoinsBuckAwarded && !isTutorialRunning()) {
							schedule("showAwardedCoinsBucksPopUp", 0.6f);
						}
						Util.updateCoinsXpAwardedbyNeighbor();
						sharedUserLayer.getTopControlPanel().updateTopPanel();
						if(!Util.isGameResumed || Util.isFirstRun) {
							if(Util.isFirstRun && !TRUserLayer.sharedUserLayer().isTutorialRunning()) {
								Util.isFirstRun=false;
								if(!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
									// this is my ranch
									schedule("showUserMessage",0.2f);
									GameState.sharedState().getCurrentUser().setCurrentRunningEvent();
								}
								// Call for Spoiled things. to check and revive

								if(GameState.sharedState().getCurrentUser().getTotalSpoiledCrops() >0 || GameState.sharedState().getCurrentUser().getTotalSpoiledTrees()>0) {
									schedule("showReviveAllMessage",0.3f);
								}
							}
						}
						if(Util.isMapSwitched && !TRUserLayer.sharedUserLayer().isTutorialRunning() && (GameState.sharedState().getCurrentUser().getTotalSpoiledCrops() >0 || GameState.sharedState().getCurrentUser().getTotalSpoiledTrees()>0)) {
							schedule("showReviveAllMessage",0.3f);
						}
						/*Show a one-time purchase alert for the last visited ranch*/
						VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
						if(vItem!=null) {
							final String ranchName = vItem.getName();
							// The preference stores the ranch id under the ranch name. Resetting
							// it to -1 before posting shows the purchase message once.
							if(SharedPreferenceManager.getInteger(ranchName, -1) == Util.getLastVisitedRanchId()) {
								SharedPreferenceManager.putInteger(ranchName, -1);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										TRDialogManager.getInstance(context).show("You have purchased " + ranchName, "", "Ok",
												"", true, false, new TRDialogNotificationListener() {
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
						// First-run state is cleared for every own-ranch online load, so later
						// loads skip the first-run messages.
						Util.isFirstRun=false;
						// Trees refresh every 21 s, crops and greenhouses every 14 s, and animals
						// every 0.6 s.
						schedule("updateTRUITrees", 21.0f);
						schedule("updateTRUICrops", 14.0f);
						schedule("updateTRUIGreenhouses", 14.0f);
						schedule("updateTRUIAnimals", 0.6f);
						// Runs once immediately, then every 30 seconds.
						updateEvent(0.0f);
						schedule("updateEvent", 30.0f);
						//Delete old bucks history
						DatabaseInterface.sharedInterface().checkAndDeleteBucksHistory();
					}
					else 
					{
						// Neighbor and offline sessions only re-enable the controls and start none
						// of the timers above.
						getControlPanel().enableUserControls();
					}
				} 
			}
		}
	}

}
