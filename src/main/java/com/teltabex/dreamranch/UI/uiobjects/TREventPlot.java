/*
 * Lays out an event plot, a kind of greenhouse, as a grid of crop slots that are each 4 grid cells
 * square, and turns tool taps on the plot into actions on single slots. initCrops fills the
 * inherited greenHouseCrops array and then calls updateGreenHouse, so it must run before
 * applyToolOnGreenHouse, harvestAll or getCropToApplyFertilizerAt index that array. Every tap path
 * converts a grid point to a slot by subtracting the plot position and the margins and then
 * dividing by 4. setFrameIndexAndCreatureForCrop keeps each crop's sprite frame and its creature
 * in step with the current ranch event. showTrapWindow runs later through the scheduler and reads
 * the crop that the harvest tool stored in _uiObj.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRObjectFactory;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.global.kCreatureAnimationKey;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TREventPlot extends TRGreenHouse {
	
	/**
	 * Stops a second event alert dialog from being queued while one is open; it is set inside the
	 * posted runnable and cleared only in onDismiss.
	 */
	private boolean isPlotClicked = false;
	/**
	 * Crop whose creature was tapped with the harvest tool, kept so that the delayed
	 * showTrapWindow call knows which object opens its trap window.
	 */
	private TRUIObject _uiObj = null;
	public TREventPlot(TRUIObject parentObj) {
		super(parentObj);	
	}
	
	/**
	 * margin is the horizontal distance in node space from the plot corner, half a cell left of
	 * gridPosition, to the grid origin, and it shifts every crop. The loops only count slots: each
	 * crop's slot comes from its own gridPosition times 4. For example, a crop at gridPosition
	 * (1,0) gives cropX 4 and cropY 0 and goes into greenHouseCrops[1][0].
	 */
	@Override
	public void  initCrops(){
		CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.gridPosition.x-0.5f,parentUIObject.gridPosition.y));
		int margin = (int) (parentUIObject.convertToNodeSpace(cornerPoint).x - Settings.convertGridPoint(CGPoint.ccp(0, 0)).x);
		RanchGreenhouse rgh = (RanchGreenhouse) parentUIObject.getRanchObj();
		int index = 0;
		for(int i = 0 ; i < parentUIObject.gridSize.width - xGridMargin*2; i+=4){
			for(int j = 0 ; j < parentUIObject.gridSize.height - yGridMargin*2; j+=4){
				try {
					// Each pass takes the next crop in the map's value order. When there are fewer
					// crops than slots, os[index++] throws, and the catch logs it and the loop
					// goes on.
					Object[] os = rgh.getCrops().values().toArray();
					TRUIObject crop = TRObjectFactory.createTRUIObjectWithRanchObject((RanchObject) os[index++]);
					crop.setAnchorPoint(CGPoint.ccp(0, 0));
					int cropX = crop.gridPosition.x*4;
					int cropY = crop.gridPosition.y*4;
					// Crops whose scaled position lies beyond the plot size are skipped, and their
					// slot stays as it was.
					if(cropX <= parentUIObject.gridSize.width && cropY <= parentUIObject.gridSize.height){
						CGPoint t = Settings.convertGridPoint(CGPoint.ccp(xGridMargin+ cropX, yGridMargin+cropY));
						crop.setPosition(CGPoint.ccp(t.x+margin+20, t.y-2));
						crop.setScale(0.92f);
						greenHouseCrops[cropX/4][cropY/4] = crop;
						// The z order comes from the grid point at the crop's far edge (its height
						// plus cropY), so crops nearer the front draw over crops behind them.
						addChild(crop, Settings.zIndexAtGridPoint(TRPoint.tr_trp(xGridMargin+cropX, crop.getGridSize().height + cropY+yGridMargin)));
					}
				} catch (Exception e) {
					Log.e(TREventPlot.class.getName(), e);
				}
			}
		}
		// Sets frames and creatures for the crops just placed.
		updateGreenHouse();
	}

	/**
	 * With the plot at (10,20) and margins of 1, a tap at (17,22) gives x=6 and y=1, which after
	 * dividing by 4 is slot [1][0]. Taps outside the interior, the plot minus a margin on each
	 * side, do nothing.
	 */
	@Override
	public void applyToolOnGreenHouse(TRToolType tool,
			TRPoint point) {

		// founding the relative point
		int x = point.x - (parentUIObject.gridPosition.x) - xGridMargin;
		int y = point.y - (parentUIObject.gridPosition.y) - yGridMargin;
		
		// condition where crops are placed on greenhouse
		if (x >= 0
				&& y >= 0
				&& x < (parentUIObject.gridSize.width - xGridMargin * 2)
				&& y < parentUIObject.gridSize.height - yGridMargin * 2) {
			x = x / 4;
			y = y / 4;
			// if Tool is Seed tool
			if (tool == TRToolType.TR_SEED_TOOL) {
				// Seeding goes ahead only on a slot whose crop has store id 0. Any other slot
				// ignores the seed tool.
				if (greenHouseCrops[x][y].getRanchObj().getStoreId() == 0) {
					// Looks up the crop currently chosen in the user layer's store selection. A
					// null result means that id does not resolve to a store crop.
					StoreCrop vitem  = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
					Message m = new Message();
					if(vitem == null){
						String msg = "You can only plant event Crops in Event Plots!";
						// Every refusal message is placed at the slot's corner in world space and
						// added to the user layer's parent at z 10000, so it floats above the
						// ranch.
						CGPoint tempPoint = Settings
								.convertGridPointToLayerPoint(CGPoint
										.ccp(parentUIObject.getGridPosition().x
												+ x
												* 4
												+ xGridMargin,
												parentUIObject.getGridPosition().y
														+ y
														* 4
														+ yGridMargin));

						if (tempPoint != null) {
							CGPoint mesgPoint = TRUserLayer
									.sharedUserLayer()
									.convertToWorldSpace(tempPoint.x,
											tempPoint.y);

							if (mesgPoint != null) {
								CCLabel label = TRAnimations
										.getAnimatedLabel(msg, mesgPoint,
												ccColor3B.ccRED);

								if (label != null)
									TRUserLayer.sharedUserLayer().getParent()
											.addChild(label, 10000);
							}
						}
						
					}else if(vitem != null && !vitem.isEventCrop()){
						String msg = "You can only plant event Crops in Event Plots";
						CGPoint tempPoint = Settings
								.convertGridPointToLayerPoint(CGPoint
										.ccp(parentUIObject.getGridPosition().x
												+ x
												* 4
												+ xGridMargin,
												parentUIObject.getGridPosition().y
														+ y
														* 4
														+ yGridMargin));

						if (tempPoint != null) {
							CGPoint mesgPoint = TRUserLayer
									.sharedUserLayer()
									.convertToWorldSpace(tempPoint.x,
											tempPoint.y);

							if (mesgPoint != null) {
								CCLabel label = TRAnimations
										.getAnimatedLabel(msg, mesgPoint,
												ccColor3B.ccRED);

								if (label != null)
									TRUserLayer.sharedUserLayer().getParent()
											.addChild(label, 10000);
							}
						}
						
					}else{
					
					Constants.TREventErrorType error = null;
					// On failure the check writes its reason into m, and that description is shown
					// in red.
					if(!GameState.sharedState().getCurrentUser().isValidEventCropPurchase(vitem,error,m)){
						   CGPoint tempPoint = Settings.convertGridPointToLayerPoint(
			                        		CGPoint.ccp(parentUIObject.getGridPosition().x
			                        				+ x
			                        				* 4
			                        				+ xGridMargin,
			                        				parentUIObject.getGridPosition().y
			                        						+ y
			                        						* 4
			                        						+ yGridMargin));


			                   CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);

					   		CCLabel label =TRAnimations.getAnimatedLabel(m.getDescription(), mesgPoint, ccColor3B.ccRED);
			                        if (label!=null)
			                        {
			                        	TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			                        }

					}else{
						// Dims the slot while the seeding task waits in the queue. The harvest and
						// multi tool branches set it back to 255.
						greenHouseCrops[x][y].setOpacity(150);
						TRPoint pos = TRPoint.tr_trp(parentUIObject.getGridPosition().x
								+ x
								* 4
								+ xGridMargin,
								parentUIObject.getGridPosition().y
										+ y
										* 4
										+ yGridMargin);
						TRUserLayer.sharedUserLayer().addTaskInQueueForObject(
								greenHouseCrops[x][y], pos,
								TRToolType.TR_SEED_TOOL,TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);

					}}
				}//else do nothing

				
			} else if (tool == TRToolType.TR_HARVEST_TOOL) {
				// if Tool is harvest tool
				if (greenHouseCrops[x][y].getRanchObj().getStoreId() == 0) {
					// An empty slot with nothing queued and no running event shows the description
					// of the first event store category. The dialog is posted to the Android main
					// looper because it is an Android dialog, not a cocos node.
					if(!greenHouseCrops[x][y].isInTaskQueue() && GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() == null)
					{
						StoreModel storeModel = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
						if(storeModel != null)
						{
							if(storeModel.categoryList != null && storeModel.categoryList.size() > 0)
							{
								StoreCategoryModel eventDict =	storeModel.categoryList.get(0);
								final VirtualItemCategory eventCat = new VirtualItemCategory(eventDict);
								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										// Checked inside the runnable, so taps posted in quick
										// succession still open only one dialog.
										if(!isPlotClicked) {
											isPlotClicked = true;
											TRDialogManager.getInstance(CCDirector.theApp).show(eventCat.getDescription(), "Event Alert", "OK", "", true, false, new TRDialogNotificationListener() {
												
												@Override
												public void onOk() {
													//Do Nothing
												}
												
												@Override
												public void onDismiss() {
													isPlotClicked = false;
												}
												
												@Override
												public void onCancel() {
													//Do Nothing
												}
											});	
										}
									}
								});	
							}
						}
						
						
					
					}
					else
					{
						// Reached when the slot is already queued or an event is running. It
						// switches the control panel icon and opens the crop store, unless a menu
						// is showing or a harvest task is the element currently running.
						TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
						if(!TRUserLayer.sharedUserLayer().isMenuShowing)
						{
							boolean openEventStore = true;
							// no store while a harvest task is running
							if(TRUserLayer.sharedUserLayer().workQueue.isRunning
									&& TRUserLayer.sharedUserLayer().workQueue.currentQueueElement != null
									&& TRUserLayer.sharedUserLayer().workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL)
							{
								openEventStore = false;
							}
							if(openEventStore)
							{
								// Set before posting, so further taps made before the popup
								// appears do not post more popups.
								TRUserLayer.sharedUserLayer().isMenuShowing = true;
								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										// The popup opens the crop store on the category with this
										// visible id, at its first item.
										TRMenuPopup popup = new TRMenuPopup();
										short catVisibleID = 1077;
										StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop, catVisibleID);
										popup.setCurrentCategoryPos(StoreManager.sharedManager().getCategoryIndexByVisibleId(KRanchObjectType.kRanchObjectCrop, catVisibleID));
										popup.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
									}
								});
							}
						}
						greenHouseCrops[x][y].setOpacity(255);
					}
				}else	
				// if Crop is already present
				if(((RanchCrop)greenHouseCrops[x][y].getRanchObj()).getGrowthInPercentage(-1) >= 100){
					// Refreshes the creature state first, so isCreaturePresentOnCrop reflects the
					// current event before the branch is chosen.
					setFrameIndexAndCreatureForCrop(greenHouseCrops[x][y]);
					// add this crop to queue
					if((((RanchCrop)greenHouseCrops[x][y].getRanchObj()).getType() == KRanchObjectType.kRanchObjectCrop) && (greenHouseCrops[x][y].isCreaturePresentOnCrop())){
						greenHouseCrops[x][y].playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyJumping);
						_uiObj = greenHouseCrops[x][y];
						// The static flag is shared by every TRUIObject, so only one trap window
						// can be pending at a time. showTrapWindow fires after 0.5 seconds.
						if(!TRUIObject.isTrapWindowClicked)
						{
							TRUIObject.isTrapWindowClicked = true;
							schedule("showTrapWindow", 0.5f);
						}
						}else{
					// The harvest task is queued at the plot position plus the slot index times 4.
					TRPoint pos = TRPoint.tr_trp(
							parentUIObject.gridPosition.x + x * 4,
							parentUIObject.gridPosition.y + y * 4);
					TRUserLayer.sharedUserLayer()
							.addTaskInQueueForObject(greenHouseCrops[x][y],
									pos, TRToolType.TR_HARVEST_TOOL);
				}
					}
				else
				{
					greenHouseCrops[x][y].setOpacity(255);
					// A crop that is still growing shows how long it has left, in a white label.
					String msg = ((RanchCrop)greenHouseCrops[x][y].getRanchObj()).getTimeLeftString();
					CGPoint tempPoint = Settings
							.convertGridPointToLayerPoint(CGPoint
									.ccp(parentUIObject.getGridPosition().x
											+ x
											* 4
											+ xGridMargin,
											parentUIObject.getGridPosition().y
													+ y
													* 4
													+ yGridMargin));

					CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);

			   		CCLabel label =TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
	                        if (label!=null)
	                        {
	                        	TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
	                        }

				}

			} else	// if multi tool
			if (tool == TRToolType.TR_MULTI_TOOL) {
				// The multi tool shows the name of the slot's crop in white.
				greenHouseCrops[x][y].setOpacity(255);
				String msg = greenHouseCrops[x][y].getRanchObj().getName();
				CGPoint tempPoint = Settings
						.convertGridPointToLayerPoint(CGPoint
								.ccp(parentUIObject.getGridPosition().x
										+ x
										* 4
										+ xGridMargin,
										parentUIObject.getGridPosition().y
												+ y
												* 4
												+ yGridMargin));

				CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);

		   		CCLabel label =TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
                        if (label!=null)
                        {
                        	TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
                        }
			}
		}
	}

	/**
	 * The slot counts are the interior size divided by 4, matching the layout made in initCrops.
	 * Empty slots are skipped.
	 */
	@Override
	public void updateGreenHouse() {
		// Loop to iterate the crops
		for (int i = 0; i < (parentUIObject.gridSize.width - xGridMargin * 2) / 4; i++) {
			for (int j = 0; j < (parentUIObject.gridSize.height - yGridMargin * 2) / 4; j++) {
				// setting the updated crops frame index
				if (greenHouseCrops[i][j] != null) {
					setFrameIndexAndCreatureForCrop(greenHouseCrops[i][j]);
				}
			}
		}
	}

	/**
	 * Harvests only crops whose creature id is -1. A positive id has a creature guarding the crop,
	 * and 0 means no creature has been decided yet. Returns 0 if the plot has no ranch object.
	 */
	@Override
	public int harvestAll() {
		int noOfCrops = 0;
		if (parentUIObject.getRanchObj() == null)
			return 0;

		
		// One Message is reused for every crop, so each success check reads the result of that
		// crop's own harvest call.
		Message mp = new Message();

		// looping into crops of greenhouse
		TRUIObject temp;
		RanchCrop r;
		for (int i = 0; i < parentUIObject.gridSize.width - xGridMargin * 2; i += 4) {
			for (int j = 0; j < parentUIObject.gridSize.height - yGridMargin * 2; j += 4) {

				// if crop is present on greenhouse
				temp = greenHouseCrops[i / 4][j / 4];

				if (temp != null && (r = ((RanchCrop) temp.getRanchObj())) != null) {
					// if crop is not protected by creature
					if (r.getCreatureId() == -1) {
						// if crop is successfully harvested
						if (r.harvestWithMessage(mp)) {
							TRAnimatableSprite animSprite = temp.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
							if(animSprite != null) {
								// The sprite's object type is set from the store id as read after
								// harvesting. Only a success message counts the crop and clears
								// isServerItem.
								animSprite.setObjectType(temp.getRanchObj().getStoreId());
								if (mp.getType() == KMessageType.kMessageSuccess){
									noOfCrops++;
									animSprite.isServerItem = false;
								}
							}
						}
					}
				}
			}
		}

		return noOfCrops;
	}

	/**
	 * Returns null unless the plot's ranch object is an event plot or the point lies outside the
	 * interior. Uses the same offset-and-divide mapping as applyToolOnGreenHouse, so the slot it
	 * returns may itself be null.
	 */
	public TRUIObject getCropToApplyFertilizerAt(TRPoint point) {
		if (!(parentUIObject.getRanchObj().getType() == KRanchObjectType.kRanchObjectEventPlot))
			return null;

		int x = point.x - (parentUIObject.gridPosition.x) - xGridMargin;
		int y = point.y - (parentUIObject.gridPosition.y) - yGridMargin;
		if ((x >= 0)
				&& (y >= 0)
				&& (x < (parentUIObject.gridSize.width - xGridMargin * 2))
				&& (y < parentUIObject.gridSize.height - yGridMargin * 2)) {
			x = x / 4;
			y = y / 4;
			return greenHouseCrops[x][y];
		} else
			return null;
	}

	/**
	 * The sprite frame always follows the crop's current state image. Creatures are handled only
	 * when that index is 4 or 5.
	 */
	public void setFrameIndexAndCreatureForCrop(TRUIObject  uiObj){
		TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
		int index = ((RanchCrop)(uiObj.getRanchObj())).getCurrentStateImage();
		if(animSprite != null ){
			animSprite.setFrameIndex(index);
		}
		
		if(index == 4 || index ==5){
			RanchCrop r = (RanchCrop)(uiObj.getRanchObj());
			RanchEvent currentEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
  			if (r.getStoreCrop().isCropCurrentEventCrop() && currentEvent != null) {
    			// Creature id 0 means not yet decided. The ranch is asked for a creature for this
    			// crop type: a positive id attaches one, otherwise -1 is stored so later calls do
    			// not ask again.
    			if (r.getCreatureId() == 0) {
    				int creatureId = GameState.sharedState().getCurrentUser().getRanch().getCreatureForCrop(r.getStoreId());
    				if(creatureId > 0){
    					r.setCreature(creatureId, currentEvent.getStoreId());
        				uiObj.addCreaturewithId(creatureId, r.getObjectId(),r.getStoreId() );
    				}else{
    					r.setCreature(-1, currentEvent.getStoreId());
    				}
	
	    		} else if ((r.getCreatureId() > 0)) {
	    			// A creature already recorded on the model gets its UI attached again, for
	    			// example after the crops are rebuilt by initCrops.
	    			uiObj.addCreaturewithId(r.getCreatureId(), r.getObjectId() , r.getStoreId());
	    		} else if ((r.getCreatureId() == -1) && (uiObj.getCreatureButton() != null)) {
	    			uiObj.stopAllAnimationsOfCreature();
	    			uiObj.removeCreature();
	    			r.setCreature(-1, r.getEventId());
	    			
	    		}
			}else{
				// The crop is not for the current event, or no event is running, so any creature
				// is removed from the UI. The model is reset to -1 only when the user is neither
				// visiting a neighbor nor offline.
				if(r.getCreatureId() > 0){
					uiObj.stopAllAnimationsOfCreature();
	    			uiObj.removeCreature();
	    			if ((GameState.sharedState().getCurrentUser().getIsNeighbor()) || (GameState.sharedState().getCurrentUser().getIsOfflineMode())){
	    				   // Do nothing
	    			} else {
	    				r.setCreature(-1, r.getEventId());
	    			}
				}
			}
		}
	}
	
	/**
	 * Called by the scheduler with the frame delta. It unschedules itself first so it runs only
	 * once per schedule call, then opens the trap window on the crop stored in _uiObj.
	 */
	public void showTrapWindow(float dt)
	{
		unschedule("showTrapWindow");
		 _uiObj.openTrapWindow();
	}
}
