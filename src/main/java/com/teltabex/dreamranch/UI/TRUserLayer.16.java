package com.teltabex.dreamranch.UI;

import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.backend.model.store.OrderManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

// Ranch user layer: builds and clears the ranch scenery (sea, rocks, sides, road and tunnels),
// the ship button, and runs the order reward flow.
public class TRUserLayer extends CCColorLayer{
	
    private static TRUserLayer sharedUserLayer = null;
    
	public TRSize gridSize;
    
	private boolean barnAnimRunning = false;
    
    private CCSprite upper_rock;
    
    private CCSprite leftSide;
    
    private CCSprite seaWater;
    
    private CCSprite rightside;
    
    private CCSprite tunnelDown;
    
    private CCSprite tunnelUp;
    
    private CCMenuItemImage transparentButton;
    
    private int tagForRoadPatches = 0;
    
    private void removeSpriteFromParent(CCSprite sprite){
    	// A non-null sprite must already have a parent, because the parent is dereferenced without
    	// a check.
    	if(sprite != null){
    		CCNode node = (CCNode)sprite.getParent();
    		node.removeChild(sprite, true);
    	}
    }
    
    //Marks the barn animation as finished.
    public void barnAnimComplete(Object sender) {
          barnAnimRunning = false;
    }
    
    public void awaradMagicalHand()
	{
		// The preference flag makes this free award one-time. It is set only after the hand has
		// been added to the ranch and shown.
		boolean isMagicHandAwarded = SharedPreferenceManager.getBoolean("FreeMagicHandAwarded", false);
		if(isMagicHandAwarded == false)
		{
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();	
			RanchMagicHand object = new RanchMagicHand();
			object.type = KRanchObjectType.kRanchObjectMagicalHand;
			object.setStoreId(-1);
			object.setTotalTime(24);
			object.setCreated(GameState.sharedState().getServerTime());
			
			ranch.AwardMagicalHandwithRanchObject(object);

			sharedUserLayer().showMagicHandsWithMagicalHandObject(object);
			SharedPreferenceManager.putBoolean("FreeMagicHandAwarded", true);
			
			// The dialog is posted to the main looper because it is shown from whatever thread
			// called this method.
			Handler uiThreadHandler = new Handler(Looper.getMainLooper());
			uiThreadHandler.post(new Runnable() {
			    public void run() {
			    	String text = "1 day Magical Hand has been added to your Store for free";
			        TRDialogManager.getInstance(RanchActivity.getContext()).show(text, "", "Ok", "", true, false, new TRDialogNotificationListener() {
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
    
    private void addSeaWater()
    {
    	seaWater = CCSprite.sprite("Enviroment/Sea_side_ship.png");
    	seaWater.setTag(1901);
    	seaWater.setScaleX(3.5f);
    	seaWater.setScaleY(3.5f);
    	seaWater.setRotation(4);
    	int x = -66;
        int y = gridSize.height+25;
        seaWater.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
        seaWater.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(seaWater, 2);
    }
    
    private void addEnviroment()
    {
    	// Clearing first lets this be called again without stacking a second copy of every sprite.
    	removeEnviromentAndRSShopAndOrder();
    	addRoad();
    	addSeaWater();
    	addUpperRock();
    	addLeftSide();
    	addRightSide();
    	addShip();
    }
    
    private void addUpperRock()
    {
    	String rockSprite = "Enviroment/upper_rock.png";
    	float scale =4.4f;
    	// Screens wider than 800 use a different rock image at a smaller scale.
    	if(CCDirector.sharedDirector().winSize().width > 800){
    	  rockSprite = "Enviroment/upper_patch_final.png";
    	  scale =2.5f;
    	}
    	upper_rock = CCSprite.sprite(rockSprite);
    	upper_rock.setTag(1700);
    	upper_rock.setScale(scale);
    	int x = gridSize.width-75;
        int y = gridSize.height-74;
        upper_rock.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y+0.15f)));
        upper_rock.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(upper_rock, 2);
    }
    
    private void addShip()
    {
    	// No ship button is built while the neighbor activity exists.
    	if(!Util.isNeighborActivityCreated)
		{
			transparentButton = CCMenuItemImage.item("Enviroment/shipnew.png","Enviroment/shipnew.png",this,"openMap");
			if(Util.isNeighborActivityCreated){
				transparentButton.setIsEnabled(false);
			}
			transparentButton.setTag(5501);
			transparentButton.setScale(1.75f);
			int x = 25;
	    	int y = gridSize.height+26;
	        transparentButton.setPosition(0.0f,0.0f);
	        transparentButton.setAnchorPoint(CGPoint.ccp(0, 0));
			CCMenu menu =  CCMenu.menu(transparentButton);
			menu.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x,y)));
			// The menu gets tag 5500 and the ship item inside it gets tag 5501. The item sits at
			// the menu's origin, so the menu position places the ship.
			addChild(menu,4000,5500);
		}
    }
    
    private void addRightSide()
    {
    	rightside = CCSprite.sprite("Enviroment/rightpatch.png");
    	rightside.setTag(1700);
    	rightside.setScale(3);
    	int x = gridSize.width-152;
        int y = -24;
        rightside.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y+0.15f)));
        rightside.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(rightside, 11);
    }
    
    private void addLeftSide()
    {
    	leftSide = CCSprite.sprite("Enviroment/leftsdie.png");
    	leftSide.setTag(1700);
    	leftSide.setScale(2.8f);
    	int x = -145;
        int y = gridSize.height-72;
        leftSide.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y+0.15f)));
        leftSide.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(leftSide, 1);
    }
    
    private void addRoad()
    {
    	int downPadding = 14;
    	int leftPadding = 14;
    	int padding = 26;
    	tagForRoadPatches = 0;
    	
    	String borderPatchFile2 = "Enviroment/road_updated_01.png";
    	
    	//connecting road patch
    	CCSprite sprite2 = CCSprite.sprite("Enviroment/connecting_road_updated.png");
    	// Every road patch takes the next counter value, so the removal loop can find it by index.
    	sprite2.setTag(1103+tagForRoadPatches++);
    	sprite2.setAnchorPoint(CGPoint.ccp(0.5f, 0));
    	sprite2.setRotation(1);
    	sprite2.setScale(0.72f);
    	sprite2.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-28, -25)));
    	addChild(sprite2, 1);
    	
    	//right border
        for (int j = 4; j < gridSize.width+downPadding-1; j+=4) {
        	// Worked example: with a grid width of 30, j runs 4, 8 … 40, giving 10 patches at grid
        	// y from -10 to 26.
        	CCSprite sprite = CCSprite.sprite(borderPatchFile2);
        	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
        	sprite.setFlipX(true);
        	sprite.setTag(1008+tagForRoadPatches++);
        	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-padding, j-downPadding)));
        	addChild(sprite, 1);
        }
        
        //left border
        for (int k = 4; k < gridSize.width+leftPadding-1; k+=4) {
        	CCSprite sprite = CCSprite.sprite(borderPatchFile2);
        	sprite.setTag(1103+tagForRoadPatches++);
        	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
        	sprite.setRotation(1);
        	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(k-leftPadding, -padding)));
        	addChild(sprite, 1);
        }
        CCSprite sprite = CCSprite.sprite(borderPatchFile2);
    	sprite.setTag(1103+tagForRoadPatches++);
    	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
    	sprite.setRotation(1);
    	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-11, -padding)));
    	addChild(sprite, 1);
    	
    	sprite = CCSprite.sprite(borderPatchFile2);
    	sprite.setTag(1103+tagForRoadPatches++);
    	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
    	sprite.setRotation(1);
    	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-15, -padding)));
    	addChild(sprite, 1);
    	
    	tunnelForTrackPasage();
    }
    
    private void tunnelForTrackPasage()
    {
        tunnelUp = CCSprite.sprite("Enviroment/tunnel_upper_side_updated.png");
        int x = gridSize.height-16;
		int y = -25;
		tunnelUp.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
        tunnelUp.setAnchorPoint(CGPoint.ccp(0,0));
        // Upper tunnel half at z 13, lower half at z 8, road at z 1.
        addChild(tunnelUp, 13);
        
    	tunnelDown = CCSprite.sprite("Enviroment/tunnel_lower_side_updated.png");
    	x = gridSize.height-29;
		y = -8;
		tunnelDown.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
    	tunnelDown.setAnchorPoint(CGPoint.ccp(0,0));
    	addChild(tunnelDown, 8);
    	
    }
    
    private void removeEnviromentAndRSShopAndOrder()
    {
    	// Rock and both side patches all carry tag 1700, so they are removed through their fields
    	// rather than by tag.
    	if(seaWater != null)
    	{
    		seaWater.removeFromParentAndCleanup(true);
    		seaWater = null;
    	}
    	
    	if(upper_rock != null)
    	{
    		upper_rock.removeFromParentAndCleanup(true);
    		upper_rock = null;
    	}
    	
    	if(leftSide != null)
    	{
    		leftSide.removeFromParentAndCleanup(true);
    		leftSide = null;
    	}
    	
    	if(rightside != null)
    	{
    		rightside.removeFromParentAndCleanup(true);
    		rightside = null;
    	}
    	
    	if(tunnelDown != null)
    	{
    		tunnelDown.removeFromParentAndCleanup(true);
    		tunnelDown = null;
    	}
    	
    	if(tunnelUp != null)
    	{
    		tunnelUp.removeFromParentAndCleanup(true);
    		tunnelUp = null;
    	}
    	
    	if(transparentButton != null)
    	{
    		transparentButton.removeFromParentAndCleanup(true);
    		transparentButton = null;
    	}
    	
        // Road patches share one counter, so each index matches exactly one tag: 1008+i for the
        // right border, 1103+i for the others. Both tags are tried per index. This must run before
        // addRoad resets the counter, or the old patches would be left on the layer.
        for (int i = 0; i <= tagForRoadPatches; i++) {
        	  CCNode mySprite = (CCNode)getChild(1008+i);
        	  if(mySprite == null)
        	  {
        		  mySprite = (CCNode)getChild(1103+i);
        	  }
        	  if(mySprite != null)
        	  {
        		  removeChild(mySprite, true);
        	  }
        }
    }
    
    private RanchOutObject truck;
    public RanchOutObject shopui;
    private RanchOutObject orderui;
    
    public RanchOutObject getTruck() {
		return truck;
	}

	public RanchOutObject getShopUi() {
		return shopui;
	}

	public RanchOutObject getOrderUi() {
		return orderui;
	}
	
	public void runOrderRewardAnimation()
	{
		// Runs after 2 seconds. giveOrderRewards unschedules itself first, so the reward is given
		// only once.
		schedule("giveOrderRewards",2);
	}
	
	public void giveOrderRewards(float dTime)
    {
    	unschedule("giveOrderRewards");
        addOrderReward();
    }
    
    public void addOrderReward()
    {
    	// The order is read on the calling thread. The reward and order swap then run on the main
    	// looper.
    	final TROrder order = DatabaseInterface.sharedInterface().getRanchOrder();
    	Handler uiThreadHandler = new Handler(Looper.getMainLooper());
		uiThreadHandler.post(new Runnable() {
		    public void run() {
		    	// The coin bonus is credited inside giveTimeBonus before the reward call receives
		    	// it, narrowed to a short.
		    	GameState.sharedState().getCurrentUser().getRanch().giveOrderRewardWithRewardIDandBundleID(order.getRewardId(), order.getBundleId(), (short)giveTimeBonus(order));	
		    	TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		    	TRUserLayer.sharedUserLayer().getOrderUi().makeUisNull();	
		    	// The delivered order is removed before a fresh one for the player's current level
		    	// is created, marked AWAITED, stored, and scheduled.
		    	DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
		    	TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
		    	orderArrived.setStatus(Constants.TROrderStatus.AWAITED.value());
		    	DatabaseInterface.sharedInterface().updateOrder(orderArrived);
		    	GameState.sharedState().setUserOrder(orderArrived);
		    	TRUserLayer.sharedUserLayer().runSecdular(orderArrived);
		    }
		});
    }

    // Awards one coin per configured number of minutes left before the order's completion time.
    private int giveTimeBonus(TROrder order)
    {
    	ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
    	// The server attribute must hold a positive integer. A missing value makes parseInt throw,
    	// and zero would reach the division below.
    	int timebonusminutespercoin = Integer.parseInt((String) response.getCustomAttributesMap().get("timebonusminutespercoin"));
    	// Seconds left before the order's completion time. Zero or negative means no bonus.
    	long orderGraceTime = order.getCompletionTime() - GameState.sharedState().getServerTime();
    	if(orderGraceTime > 0)
    	{
    		// Worked example: 1500 s left gives 25 minutes. With 10 minutes per coin that is 25 /
    		// 10 = 2 coins, and leftover minutes are dropped.
    		int minutes = (int)(orderGraceTime / 60L);
    		if(minutes >= timebonusminutespercoin)
    		{
    			int timeBonusRatio = minutes / timebonusminutespercoin;
    			// Coins are credited here as a side effect, and the same count is then returned to
    			// the caller.
    			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, timeBonusRatio);
    			TRUserLayer.sharedUserLayer().updateTopPanel();
    			return timeBonusRatio;
    		}
    	}
    	
    	return 0;
    }
}
