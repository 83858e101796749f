/*
 * Drives one ranch sprite in one of several roles: the delivery truck built by the two-argument
 * constructor, or a shop building, order noticeboard or water sprite set up by the initlizeUi
 * methods. The shop and noticeboard have transparent menu buttons. Their callbacks check shared
 * flags on TRUserLayer, then post the shop, order or tutorial screen to the Android main looper.
 * Each truck trip is a CCMoveTo action chained to a callback named by string. resumeTruckMovement
 * drives the truck to the ranch door and spriteMoveFinished settles it there.
 * truckDepartureMovement drives it off to the right and removeTruck hides it.
 * TRUserLayer.isOrderUiSelected is the shared lock these paths set and clear around the order
 * screens.
 */
package com.teltabex.dreamranch.shopfeature;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRAnimateObjects;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.tutorial.InGameTutorial;
import com.teltabex.dreamranch.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFollow;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class RanchOutObject extends CCSprite{

	/**
	 * Camera-follow action run on the user layer during the truck's first arrival.
	 * spriteMoveFinished stops it and sets it back to null, and a non-null value there also
	 * triggers the order tutorial.
	 */
	CCAction action;
	private ComingOrderUi comingOrderUi;
	private int flipI;
	private int flipJ;
	public	TRSize gridSize;

	public int flip = 0;
	/**
	 * Leg of the truck route. The value 3 marks a truck parked at the door, which
	 * spriteMoveFinished uses to keep isTruckArrived set.
	 */
	int position=0;
	/**
	 * Gates loading a new order through isTruckArrived(), and is cleared when the truck departs.
	 */
	boolean isTruckArrived = false;


	private  boolean isRewardRecieved=false;
	/**
	 * Ranch grid size in cells. It places the truck at the right edge (width-1) and sends it past
	 * that edge (width+10).
	 */
	int width, height;
		
	/**
	 * These two fields are non-null while a shop or order screen is open, which blocks opening a
	 * second one. makeUisNull clears both.
	 */
	private TRShopLayOut shopUi; 
	private TROrderUi orderUi;
	
	public  int i,j;
	/**
	 * Truck animation child. Several methods rebuild it, removing the old one first so that only
	 * one sheet stays attached.
	 */
	TRAnimateObjects sheet;
	public RanchOutObject(){
	}
	/**
	 * Builds the truck. While the isOrderFeatureArrivde preference is unset, the truck waits off
	 * view at grid (ranchWidth-1, -12) with position 0. Once it is set, the truck is placed at the
	 * door, grid (8, -10), as position 3 with its animation stopped. Either way it starts marked
	 * as arrived.
	 */
	public RanchOutObject(int ranchWidth, int ranchHeight){
	
		width = ranchWidth;
		height = ranchHeight;
		flip = 0;
		this.i = -2;
		this.j = -1;

		if ( !SharedPreferenceManager.getBoolean("isOrderFeatureArrivde",	false) ) {
			//truck is out and away from view
			setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ranchWidth-1, -12)));
			sheet	= new TRAnimateObjects("Enviroment/", "truck-animation-Final", 0);
		    sheet.setAnchorPoint(CGPoint.make(0, 0));
		    addChild(sheet, 1000);

			sheet.animate(CGPoint.ccp(-6, -256), 0.2f, true, 0 , "truck_empty_0");
	
		    position=0;
		}else {
			//truck is at the door of ranch
			setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(8, -10)));

			sheet	= new TRAnimateObjects("Enviroment/", "truck-animation-Final", 0);
		    sheet.setAnchorPoint(CGPoint.make(0, 0));
		    addChild(sheet, 1000);
		    
			sheet.animate(CGPoint.ccp(-6, -256), 0.2f, true, 0 , "truck_empty_0");
			
			position = 3;
			sheet.stopTruckAnimation();
			
		}

		// The anchor switches to the centre only after animate has run with the (0, 0) anchor.
		sheet.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		isTruckArrived = true;
	} 

	/**
	 * Sends the sprite to grid (-5, -5) over 5 seconds, and on arrival spriteMoveFinished runs
	 * with this as sender.
	 */
	public void moveTruck(){
		CGPoint destinationPoint =  Settings.convertGridPointToLayerPoint(CGPoint.ccp(-5, -5));
		moveToPoint(destinationPoint, 5.0f);
	}

	public void initlizeUiShop(){
		flip = 0;
		this.i = -2;
		this.j = -1;
		
		// The shop sits at grid (-1.5, 8). Its invisible button, scaled 2.5 times and offset (-40,
		// -30), covers the building and calls callback.
		setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-1.5f, 8)));

		CCSprite mBackground;
		mBackground=CCSprite.sprite("shop1.png");
		mBackground.setPosition(CGPoint.make(0.0f, 0.0f));
		addChild(mBackground);
		
		// The selector is the method name as a string, which cocos2d resolves by reflection, so
		// renaming callback breaks the tap without a compile error.
		CCMenuItemImage shopitem=CCMenuItemImage.item("Enviroment/transparentorder.png","Enviroment/transparentorder.png",this,"callback");
		CCMenu buttonsMenu = CCMenu.menu(shopitem);
		buttonsMenu.setPosition(CGPoint.make(-40.0f,-30f));
		addChild(buttonsMenu);
		shopitem.setScale(2.5f);
		
	}
	public void initlizeUiOrder(){
		flip = 0;
		this.i = -2;
		this.j = -1;
		
		// The noticeboard sits at grid (12, 0), with its invisible button at offset (30, -60)
		// calling ordercallback by name.
		setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(12f, 0)));

		CCSprite mBackground;
		mBackground=CCSprite.sprite("noticeboard.png");
		mBackground.setPosition(CGPoint.make(0.0f, 0.0f));
		addChild(mBackground);
		
		CCMenuItemImage shopitem=CCMenuItemImage.item("Enviroment/transparentorder.png","Enviroment/transparentorder.png",this,"ordercallback");
		CCMenu buttonsMenu = CCMenu.menu(shopitem);
		buttonsMenu.setPosition(CGPoint.make(30f,-60f));
		addChild(buttonsMenu);
		shopitem.setScale(2.5f);
		
	}
	public void truckcallback(Object sender){
		
	}
	/**
	 * Opens the shop, or the shop tutorial (InGameTutorial 0) until isShopTutorialFinished is
	 * stored. Taps are ignored while controls are off, while a shop screen is already open, while
	 * a neighbour screen exists, while a tutorial runs, or while the camera button is active.
	 */
	public void callback(Object sender){
		
		if ( 
				  			!TRUserLayer.sharedUserLayer().controlEnabled ||
				  			shopUi!=null ||
				  			Util.isNeighborActivityCreated || 
				  			TRUserLayer.sharedUserLayer().isTutorialRunning() ||
				  			TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()){
		  			return;
		  		}
		  			
		  			if (  SharedPreferenceManager.getBoolean("isShopTutorialFinished", 
		  					false) ) {
							// Screen construction is posted to the Android main looper. shopUi is
							// assigned only when that runnable runs, not when this method returns.
							new Handler(Looper.getMainLooper()).post( new Runnable() {
								@Override
								public void run() {
									shopUi= new TRShopLayOut();
								}
							});

		  			} else {
		  				openShopInGameTutorial();
		  			}
	
	}
	/**
	 * Opens the order flow. Besides the shop's checks, taps are ignored while isOrderUiSelected is
	 * set or while the order reward animation runs.
	 */
	public void ordercallback(Object sender)
	{
		

		if (  
				orderUi!=null || 
				Util.isNeighborActivityCreated || 
				TRUserLayer.sharedUserLayer().isOrderUiSelected ||
				TRUserLayer.sharedUserLayer().isOrderRewardAnimationRunning ||
				TRUserLayer.sharedUserLayer().isTutorialRunning() ||
    			TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive() ||
				!TRUserLayer.sharedUserLayer().controlEnabled){
			return ;
		}


		// Below the minimum order level, a floating label shows that level and nothing else opens.
		// For example, a minimum of 5 at user level 3 shows the message with 5.
		if ( GameState.sharedState().getMinimumLevelForOrder() > GameState.sharedState().getCurrentUser().getLevel() ) {
    		CCLabel animatedLabel = TRAnimations
					.getAnimatedLabel(
							"Your order will be opened at level  "
									+ GameState.sharedState()
											.getMinimumLevelForOrder() , CGPoint
									.ccp(0, 0),
							ccColor3B.ccWHITE);
			animatedLabel.setAnchorPoint(1,1);
			addChild(animatedLabel, 10000);
    		return;
    	}

		// An order in AWAITED status opens ComingOrderUi. Any other order, or no order, opens the
		// order screen, or the order tutorial (InGameTutorial 1) until isOrderTutorialFinished is
		// stored.
		TROrder order = DatabaseInterface.sharedInterface().getRanchOrder();
		if ( order !=null && order.getStatus()==Constants.TROrderStatus.AWAITED.value() )
		{
			if (order != null && order.getStatus() != Constants.TROrderStatus.AVAILABLE.value() && !TRUserLayer.sharedUserLayer().isOrderUiSelected) 
			{
				// isOrderUiSelected is set before posting, so later taps return at the guard
				// above. In this class, removeTruck and spriteMoveFinished clear it.
				TRUserLayer.sharedUserLayer().isOrderUiSelected=true;
				openComingOrderUI(order);

			}
		}
		else
		{
			if ( SharedPreferenceManager.getBoolean("isOrderTutorialFinished", false) ) {
				if(!TRUserLayer.sharedUserLayer().isOrderUiSelected){
					TRUserLayer.sharedUserLayer().isOrderUiSelected=true;
					openOrderUI();
				}
			}else{
				if(!TRUserLayer.sharedUserLayer().isOrderUiSelected){
					TRUserLayer.sharedUserLayer().isOrderUiSelected=true;
					openInGameTutorial();
				}
			}
		
			
			
		}

	}

	private void openComingOrderUI(final TROrder order) {
		new Handler(Looper.getMainLooper()).post( new Runnable() {
			@Override
			public void run() {
				new ComingOrderUi(order);
			}
		});
	}

	private void openOrderUI() {
		
		
		new Handler(Looper.getMainLooper()).post( new Runnable() {
			@Override
			public void run() {
				orderUi= new TROrderUi();
			}
		});
	}
	private void openInGameTutorial(){
		new Handler(Looper.getMainLooper()).post( new Runnable() {
			@Override
			public void run() {
				InGameTutorial object=  new InGameTutorial(1);
				object.show();
			}
		});
	}

	private void openShopInGameTutorial() {
		new Handler(Looper.getMainLooper()).post( new Runnable() {
			@Override
			public void run() {
				InGameTutorial object=  new InGameTutorial(0);
				object.show();
			}
		});
	}
	
	/**
	 * Every move ends by calling spriteMoveFinished with this sprite as sender. That is how
	 * arrival handling tells a finished move apart from the direct null call in
	 * resumeTruckMovement.
	 */
	private void moveToPoint(CGPoint destinationPoint,float secs ){
		CCMoveTo actionMove = CCMoveTo.action(secs, destinationPoint);
		CCCallFuncN actionMoveDone = CCCallFuncN.action_2( this,
				"spriteMoveFinished");
		CCSequence	actions = CCSequence.actions(actionMove, actionMoveDone);
		runAction(actions);
	}
	/**
	 * Clears isTruckArrived as the truck leaves and plays the truck sound. The move ends in
	 * removeTruck rather than spriteMoveFinished.
	 */
	private void moveTruckDeparture(CGPoint destinationPoint,float secs ){

		isTruckArrived =  false;
		
		TRUserLayer.sharedUserLayer().playOrderTruckSound();
		CCMoveTo actionMove = CCMoveTo.action(secs, destinationPoint);
		CCCallFuncN actionMoveDone = CCCallFuncN.action_2( this,
				"removeTruck");
		CCSequence	actions = CCSequence.actions(actionMove, actionMoveDone);
		runAction(actions);
	}

	/**
	 * Ends a departure: hides the truck, stops the sound, and releases the isOrderUiSelected and
	 * reward-animation flags so the noticeboard accepts taps again.
	 */
	public void removeTruck(Object sender){
		setVisible(false);
		TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
		TRUserLayer.sharedUserLayer().stopOrderTruckSound();
		TRUserLayer.sharedUserLayer().isOrderRewardAnimationRunning  = false;
	}

	/**
	 * Called in two ways: with a sender when a move from moveToPoint finishes, and with null from
	 * resumeTruckMovement to start a new trip.
	 */
	public void spriteMoveFinished(Object sender) {
		// Clears the finished move sequence before any new action is started below.
		stopAllActions();
		
		// isTruckArrived survives only while position is 3, the parked-at-door state set by the
		// constructor.
		if ( position !=3 ) {
			isTruckArrived =  false;
		}
		
		if ( sender != null ) {

			TRUserLayer.sharedUserLayer().stopOrderTruckSound();
			position=0;
			sheet.stopTruckAnimation();
			
			// A live follow action means this was the first arrival, after the camera tracked the
			// truck. The action is stopped on both nodes, then the order tutorial shows unless an
			// order screen is already selected.
			if ( action != null ) {

				this.stopAction(action);
				TRUserLayer.sharedUserLayer().stopAction(action);
				action.stop();
				action = null;

				if(!TRUserLayer.sharedUserLayer().isOrderUiSelected){
					TRUserLayer.sharedUserLayer().isOrderUiSelected=true;
					openInGameTutorial();
				}
			}else {
				
				// An arrival without a follow action just releases the order screen lock.
				TRUserLayer.sharedUserLayer().isOrderUiSelected=false;
			
			}
		} 

		else {
						
			// A new trip starts at the right edge, grid (width-1, -12). Since position is 0 here,
			// the door case below is taken, targeting grid (8, -10) over 5 seconds. With width 30,
			// the truck starts at (29, -12).
			setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(width-1, -12)));
			position=0;
			
			TRUserLayer.sharedUserLayer().playOrderTruckSound();
			
			if ( position == 5 ) position =0;
			int i=0,j=0;
		    int secs=5;
		    if (position == 0 )
		    {
		    	//destination door
		    	i=8;
		    	j=-10;
		    }else if (position == 1 )
		    {



		    	//destination top of the ranch

		    	i=-5;
		    	j=height-40;
		    	secs=2;
		    }
		    else if (position == 2 )
		    {


		    	//destination bottom of the ranch

		    	i=-5;
		    	j=-5;
		    	secs=2;
		    }

		    else if (position == 3 )
		    {


		    	//destination door

		    	i=8;
		    	j=-12;
		    	secs=2;

		    	if ( action != null ) {
		    		this.stopAction(action);
		    		TRUserLayer.sharedUserLayer().stopAction(action);
		    		action.stop();
		    		action = null;
		    		
		    		if(!TRUserLayer.sharedUserLayer().isOrderUiSelected){
		    			TRUserLayer.sharedUserLayer().isOrderUiSelected=true;
		    			openInGameTutorial();
		    		}
		    	}
		    }
		    else if (position == 4 )
		    {



		    	//destination right side of the ranch

		    	i=width-1;
		    	j=-5;
		    }
			
			
			// The old sheet is removed before a new one is added, so repeated trips do not stack
			// animation children.
			if ( sheet != null ) {
				sheet.removeFromParentAndCleanup(true);
				sheet = null;
			}
			
			
			sheet	= new TRAnimateObjects("Enviroment/", "truck-animation-Final", 0);
			sheet.setAnchorPoint(CGPoint.make(0, 0));
		    addChild(sheet, 1000);
			sheet.animate(CGPoint.ccp(-6, -256), 0.2f, true, 0 , "truck_empty_0");  
			sheet.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		    CGPoint destinationPoint =  Settings.convertGridPointToLayerPoint(CGPoint.ccp(i, j));
			moveToPoint(destinationPoint, secs);
		}
	}


	/**
	 * flipI is tested after flipJ, so when flipI is 0 or 1 it decides flipX_. The truck sheet is
	 * then rebuilt with the empty-truck animation.
	 */
	public void animate2(boolean callBack){
		if (flipJ==1)
			flipX_=false;
		else if (flipJ==0)
			flipX_=true;
		if (flipI==1)
			flipX_=true;
		else if (flipI==0)
			flipX_=false;


		if ( sheet != null ) {
			sheet.removeFromParentAndCleanup(true);
			sheet = null;
		}


		sheet	= new TRAnimateObjects("Enviroment/", "truck-animation-Final", 0);
		sheet.setAnchorPoint(CGPoint.make(0, 0));
		addChild(sheet, 1000);
		sheet.animate(CGPoint.ccp(-6, -256), 0.2f, true, 0 , "truck_empty_0");  

	}


	/**
	 * Shows the truck, rebuilds its empty-truck animation and sends it from the right edge to the
	 * door through spriteMoveFinished(null).
	 */
	public void resumeTruckMovement(){

		setVisible(true);
		if ( sheet != null ) {
			sheet.removeFromParentAndCleanup(true);
			sheet = null;
		}
		sheet	= new TRAnimateObjects("Enviroment/", "truck-animation-Final", 0);
		sheet.setAnchorPoint(CGPoint.make(0, 0));
		addChild(sheet, 1000);
		sheet.animate(CGPoint.ccp(-6, -256), 0.2f, true, 0 , "truck_empty_0");  

		// On the first arrival only, the preference is stored, the user layer is reset to scale 1
		// and made to follow the truck. spriteMoveFinished stops that follow on arrival.
		if ( !SharedPreferenceManager.getBoolean("isOrderFeatureArrivde", 
				false) ) {

			TRUserLayer.sharedUserLayer().setScale(1);
			SharedPreferenceManager.putBoolean("isOrderFeatureArrivde", 
					true);

			action = CCFollow.action(this);

			TRUserLayer.sharedUserLayer().runAction(action);
		}

		//schedule the notification 
		TROrder order = GameState.sharedState().getUserOrder();
		if ( order != null ) {
			// The notification is scheduled 3600 before the order's completion time, counted from
			// the server time. A completion time of 10000 and a server time of 5000 give 1400, and
			// a result of zero or less schedules nothing.
			long secs = order.getCompletionTime() - GameState.sharedState().getServerTime() - 3600;
			if ( secs > 0 )
			//schedule a local notification
			TRNotificationManager.getInstance().scheduleTruckNotification(
					CCDirector.theApp, secs);
		}

		spriteMoveFinished(null);


	}

	/**
	 * Sends the loaded truck off past the right edge, grid (width+10, -12), over 6 seconds; with
	 * width 30 that is (40, -12). The first-arrival camera follow is also set up here if it has
	 * not happened yet.
	 */
	public void truckDepartureMovement(){
		setVisible(true);

		if ( !SharedPreferenceManager.getBoolean("isOrderFeatureArrivde", 
				false) ) {

			SharedPreferenceManager.putBoolean(
					"isOrderFeatureArrivde", true);
			TRUserLayer.sharedUserLayer().setScale(1);
			action = CCFollow.action(this);

			TRUserLayer.sharedUserLayer().runAction(action);
		}

		// An existing sheet is reused, and only a missing one is created.
		if ( sheet == null ) {
			sheet	= new TRAnimateObjects("Enviroment/", "truck-animation-Final", 0);
			sheet.setAnchorPoint(CGPoint.make(0, 0));
			sheet.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(sheet, 1000);
		}
		sheet.animate(CGPoint.ccp(-6, -256), 0.2f, true, 0 , "truck_loaded_0");  
		
		int i=width+10,j=-12;

		CGPoint destinationPoint =  Settings.convertGridPointToLayerPoint(CGPoint.ccp(i, j));
		moveTruckDeparture(destinationPoint, 6);
	}

	/**
	 * Returns false and shows an alert while coins or XP from the previous return are still stored
	 * in preferences, so a new order cannot be loaded before they are collected. Otherwise it
	 * returns the flag.
	 */
	public boolean isTruckArrived() {
		
		
		if ( isTruckArrived ) {
			
				int coins = 0, xp = 0;

				coins = SharedPreferenceManager.getInteger(
						"coinsawardedwhentruckcomeback", 0);
				xp = SharedPreferenceManager.getInteger(
						"xpsawardedwhentruckcomeback", 0);

				if ( coins !=0 || xp!= 0 ) {

					String string = "Before Loading new order first recieve your previous rewards by tapping on the truck";

					TRDialogManager.getInstance(
							RanchActivity.getContext()).show(
									string, "Alert", "Ok", "", true, false,
									new TRDialogNotificationListener() {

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

					return false;
				}
			
		}
			
		return isTruckArrived;
	}

	public void setTruckArrived(boolean isTruckArrived) {
		this.isTruckArrived = isTruckArrived;
	}

	/**
	 * Two heart emitters go onto the user layer at z 25000. The first is at grid (-5, -5), the
	 * moveTruck target, and the second is 40 right of and 40 below it.
	 */
	public void showHearts() {
		CGPoint p =  Settings.convertGridPointToLayerPoint(CGPoint.ccp(-5, -5));
		CCParticleSystem mEmitter = TRAnimations
				.getAnimatedHearts();
		if ( !TRUserLayer.isUserLayerNull() ) {
			TRUserLayer.sharedUserLayer().addChild(mEmitter, 25000);
		}

		CCParticleSystem mEmitter2 = TRAnimations
				.getAnimatedHearts();

		if ( !TRUserLayer.isUserLayerNull() ) {
			TRUserLayer.sharedUserLayer().addChild(mEmitter2, 25000);
		}


		mEmitter.setPosition(p);

		mEmitter.setAutoRemoveOnFinish(true);

		p = CGPoint.ccp(p.x+40, p.y-40);
		mEmitter2.setPosition(p);

		if ( TRUserLayer.isUserLayerNull() ) {
			mEmitter.dealloc();
		}

	}	
	
	/**
	 * Scales the sprite 40 times and places it, with its left edge anchored, at grid (width*2,
	 * height/2). height/2 uses integer division, so a height of 15 gives 7. The parameters shadow
	 * the fields.
	 */
	public void initlizeUiWater(int width, int height)
	{
		flip = 0;
		this.i = -2;
		this.j = -1;
		setAnchorPoint(0,.5f);
		setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(width*2f, height/2)));
		setScaleX(40);
		setScaleY(40);

		CCMenuItemImage shopitem=CCMenuItemImage.item("water.png","water.png",this,"watercallback");
		CCMenu buttonsMenu = CCMenu.menu(shopitem);
		buttonsMenu.setPosition(CGPoint.make(.0f,.0f));
		addChild(buttonsMenu);
		// The water button is disabled, so taps on it do not call watercallback.
		shopitem.setIsEnabled(false);
		
	}



	public void watercallback(Object sender) {
		
	}
	/**
	 * Lets a new shop or order screen open, since callback and ordercallback refuse while either
	 * field is set.
	 */
	public void makeUisNull(){
		orderUi=null;
		shopUi=null;
	}
}
