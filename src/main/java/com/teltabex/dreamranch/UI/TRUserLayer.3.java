package com.teltabex.dreamranch.UI;

import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.trRanchLandType;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.PlistParser;

/*
 * Ranch ground layer: grid initialisation, grass patch drawing, land type selection
 * and the order/shop overlays.
 */
public class TRUserLayer extends CCColorLayer 
{

	CCSpriteSheet backGroundGrassSpriteSheet;

	CCColorLayer c1;
	CCColorLayer c2;

	public RanchOutObject                          shopui;
    private RanchOutObject                        orderui;
	private RanchOutObject						truck;

	public CGSize                           screenSize;
	public TRSize                           gridSize;

	public static final ccColor4B TR_LAND_COLOR_GREEN = new ccColor4B(50, 150, 50, 255);

	trRanchLandType currentLandType;

	User ranchUser = GameState.sharedState().getCurrentUser();
	
	public void initializeGridObjects() 
	{
		Util.resumeAutomationPerformed = false;

		// Both marker layers start hidden. c1 goes on the parent, so this layer's scale does not
		// apply to it; c2 sits at z 500 inside this layer.
		c1 = CCColorLayer.node(ccColor4B.ccc4(255, 0, 0, 255), 7.0f, 7.0f);
		c2 = CCColorLayer.node(ccColor4B.ccc4(0, 255, 0, 255), 14.0f, 14.0f);

		c1.setVisible(false);
		c2.setVisible(false);

		parent_.addChild(c1);
		this.addChild(c2,500);
		
		// Ratio of screen width to layer height; used as the scale that makes the layer's height
		// span the screen width.
		final float minScale = (float) screenSize.width / (float) getHeight();
		if(isTutorialRunning() && Util.screenSize().x <= 480.0f)
		{
			// small resolution should have little extended ranch
			this.setScale((screenSize.width / getHeight()) + 0.55f);
		}
		// Runs after the tutorial scale, so it replaces that scale whenever the layer is shorter
		// than the screen is wide.
		if(this.getHeight() < screenSize.width) 
		{
			this.setScale(minScale);
		}

		boolean isdefaultLand = false;
			isdefaultLand = (Util.getLastVisitedRanchId() == 1);
		if (isdefaultLand || Util.isNeighborLoaded)
		{
			addEnviroment();
		}
		setRanchLand(trRanchLandType.trRanchLandGreen);
		
		this.updateEvent(0.0f);

		loadRanchObjectsFromRanch();

		ranchUser.getIsNeighbor();
		if(!GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
	    	// Ranch 1 online gets only the explore text. Other ranches get their theme, plus the
	    	// explore text when online.
	    	if(GameState.sharedState().getCurrentUser().getRanch().getRid() == 1
	    			&& !GameState.sharedState().getCurrentUser().getIsOfflineMode()) 
	    	{
	    		addExploreText();
	    	}
	    	else 
	    	{
	    		addRanchTheme();
	    		if(!GameState.sharedState().getCurrentUser().getIsOfflineMode())
	    		{
	    			addExploreText();
	    		}
	    	}
	    }
	    
	    // a stored value of 4 marks a failed snapshot capture in the last attempt
	    if (4 == SharedPreferenceManager.getInteger("RP_Snap", -1)) 
	    	{
                 showSnapShotCaptureFailureMsg();
	        }
	    
	    // Notifications are rescheduled only when viewing the user's own ranch.
	    if(!GameState.sharedState().getCurrentUser().getIsNeighbor())
	    {
	    	TRNotificationManager.getInstance().rescheduleAllNotifications(CCDirector.theApp);
	    }
	}
	private void showSnapShotCaptureFailureMsg()
	{
	    // The dialog is Android UI, so it is posted to the main looper rather than shown from the
	    // cocos2d thread.
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
	        @Override
	        public void run() {
			 TRDialogManager.getInstance(CCDirector.theApp).show("Snapshot capture failed, in last attemp. Re-Capture", "Capture Failed", "OK","Cancel",true,false,new TRDialogNotificationListener() 
					{
						public void onOk() 
						{
                                 // OK, dismiss and cancel all reset the flag to 0, so the message
                                 // appears only once per stored failure.
                                 SharedPreferenceManager.putInteger("RP_Snap", 0);
				
						}
						public void onDismiss() 
						{
                                SharedPreferenceManager.putInteger("RP_Snap", 0);
						}
						@Override
						public void onCancel() 
						{
								SharedPreferenceManager.putInteger("RP_Snap", 0);
						}
					});
	        }
	    });
	    
	}
	public void playdragonanimation()
	{
	
    }

	private void drawPatches() 
	{
		String patchFile = "grasspatch_4x4.png";	
		boolean isdefaultLand = false;
			isdefaultLand = (Util.getLastVisitedRanchId() == 1);
		if(isdefaultLand) 
		{
			patchFile = "patch2.png";
		}
		
		// only (re)draw when the patch texture is not cached yet
		if(CCTextureCache.sharedTextureCache().textures != null && CCTextureCache.sharedTextureCache().textures.get(patchFile) == null)
		{
			Log.i("texturespatch","coming");
			if(backGroundGrassSpriteSheet != null ) this.removeChild(backGroundGrassSpriteSheet, true);
			patchFile = "grasspatch_4x4.png";	
			ccColor4B color = TR_LAND_COLOR_GREEN;
			 isdefaultLand = (Util.getLastVisitedRanchId() == 1);
			
			if(isdefaultLand) 
			{
				patchFile = "patch2.png";
				this.setColor(ccColor3B.ccc3(164, 205, 40));
			} 
			else 
			{
				this.setColor(ccColor3B.ccc3(color.r, color.g, color.b));
			}
			
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(patchFile);
			// Capacity is one slot per grid cell, but only one sprite per 4x4 block is added.
			backGroundGrassSpriteSheet = CCSpriteSheet.spriteSheet(tex,gridSize.width * gridSize.height);
			this.addChild(backGroundGrassSpriteSheet);
			
			boolean pListOK=false;
			int op=0;
			
			// Only non-default ranches get patch sprites; the default ranch gets just the layer
			// colour.
			if(!isdefaultLand)
			{
					String fileName="data.plist";
					int storeId = GameState.sharedState().getCurrentUser().getRanch().getRid();
					fileName=Settings.getServerObjectDirectory(storeId, "Ranch") +fileName;
					HashMap<String, Object>  dict = PlistParser.parseWithFilePath(fileName);
					// A PatchOpacity of 0 counts as unset, and the sprites fall back to an opacity
					// of 140.
					if(dict!=null && !(Integer.parseInt(""+dict.get("PatchOpacity"))==0))
					{
						pListOK=true;
						op=Integer.parseInt(""+dict.get("PatchOpacity"));
					}
			
				// Steps of 4 give one sprite per 4x4 block of cells; a 40x40 grid gets 100
				// sprites.
				for(int j = 0; j < gridSize.height; j += 4)
				{
					for(int i = 0; i < gridSize.width; i += 4)
					{
						if ( tex != null ){
						CCSprite sp1 = CCSprite.sprite(tex);
						if(isdefaultLand) 
						{
							sp1.setOpacity(255);
						} 
						else if(pListOK)
						{
							sp1.setOpacity(op);
						}
						else 
						{
							sp1.setOpacity(140);
						}
						sp1.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
						sp1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(i, j)));
						backGroundGrassSpriteSheet.addChild(sp1);
						}
					}
				}
			}
		}
	}

	public void setRanchLand(trRanchLandType land)
	{
		if (backGroundGrassSpriteSheet!=null)
		{
			// The old grass sheet is removed before drawPatches.
			this.removeChild(backGroundGrassSpriteSheet,true);
		}
		boolean isdefaultLand;
		currentLandType = land;
		drawPatches();
		isdefaultLand = (Util.getLastVisitedRanchId() == 1);
		
		// Shop, order and truck overlays are added only on the default ranch or once the neighbour
		// activity exists.
		if ( !isdefaultLand && !Util.isNeighborActivityCreated )
			return;
		
		this.shopui = new RanchOutObject();
		this.shopui.initlizeUiShop();
		this.addChild(shopui, 1000);
		
		
		this.orderui = new RanchOutObject();
		this.orderui.initlizeUiOrder();
		this.addChild(orderui, 1000);
		
		// The truck is created once per layer and only for the user's own ranch. It stays hidden
		// while there is no order or the order is still awaited.
		if(truck == null) 
		{
			if(SharedPreferenceManager.getBoolean("isOrderFeatureArrivde",false)) {
				if(!Util.isNeighborActivityCreated) {
					showOrder();
					truck = new RanchOutObject( gridSize.width, gridSize.height ) ;
					this.addChild(truck, 10);
					if(GameState.sharedState().getUserOrder() == null || GameState.sharedState().getUserOrder().getStatus() == Constants.TROrderStatus.AWAITED.value()) {
						truck.setVisible(false);
					}
					
				} 
				
				
			}
		}
		
	}

	
	public trRanchLandType getCuurenrRanchLand() {
		return currentLandType;
	}
	
	
	public boolean isSnowLandOnRanch()
	{
		return currentLandType==trRanchLandType.trRanchLandSnow;
		
	}
	
	
	public void loadViewOfUserLayer()
	{
		
		ranchUser.getIsNeighbor();
		
	}
	
	
	
}
