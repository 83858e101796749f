package com.teltabex.dreamranch.UI;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.uiobjects.TRFertilizer;
import com.teltabex.dreamranch.UI.uiobjects.TRFloralGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Layer that holds the user's ranch grid and turns each tool action into grid updates, work-queue
 * tasks, popups or floating labels.
 */
public class TRUserLayer extends CCColorLayer{
	
	/**
	 * Set elsewhere while a touch is in progress; the crop-store branch of the harvest tool reads
	 * it so a magic-hand swipe does not open the store.
	 */
	public static boolean isTouch = false;
	
	private static TRUserLayer sharedUserLayer = null;

	private boolean isMagicHandEnabled = false;
	
	public boolean isMenuShowing = false;
	private boolean isSellingPopupShowing = false;
	
	/**
	 * Captured once when the layer is created.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();
	
	public int currenSelectedUIObjStoreId;
	public TRSize gridSize; // size of the grid
	public TRTaskQueue workQueue;
	/**
	 * The Object that is currently selected for Dragging.
	 * It is an TRUIOBject
	 */
	public TRUIObject selectedForDraging;
	public RanchObject selectedForDragingRanchObject_;
	
	public TRUIObject selectedObj;
	TRUIObject currentFertilizer;
	boolean objSelectingMode;
	/**
	 * Grid position of the last object placed by a repeating tool; the next placement compares
	 * against it to keep going in the same direction.
	 */
	TRPoint previousPositionOfSelected;
	
	/**
	 * Applies the given tool to the dragged or selected object. Nothing changes while a neighbor's
	 * ranch is shown or the user is offline.
	 */
	public void applyTRTool(TRToolType type,TRUIObject obj, TRPoint pos) {
		if (GameState.sharedState().getCurrentUser().getIsNeighbor() || ranchUser.getIsOfflineMode() || Util.isNeighborLoaded) {
			return;
		}
		switch (type) {
		case TR_PLOW_TOOL:
		{
			// The order is: queue the task, claim the grid cells, set the z-order for the cell,
			// then copy the position into the ranch object.
			addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_PLOW_TOOL);
			setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
			
			CGPoint point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
			// Example: the last plot was at x=10 and this one is at x=8, so d=2 and the next plot
			// goes to x=6, continuing the same step. When the jump is more than 4 cells on an
			// axis, that axis stays at the current position.
			float d = previousPositionOfSelected.x - selectedForDraging.getGridPosition().x;
			float d1 = previousPositionOfSelected.y - selectedForDraging.getGridPosition().y;
			
			// place the next plot in the direction of the last move when it was close by
			if (d <= 4.0f && d >= -4.0f) {
				point.x -= d;
			}
			
			if (d1 <= 4.0f && d1 >= -4.0f) {
				point.y -= d1;
			}
			
			// A continuation that would leave the grid falls back to the current position.
			if (point.x < 0 || point.y < 0 || point.x + selectedForDraging.getGridSize().width > gridSize.width || point.y + selectedForDraging.getGridSize().height > gridSize.height) {
				point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
			}
			
			// Recorded before selectedForDraging is replaced by the new plot.
			previousPositionOfSelected = selectedForDraging.getGridPosition();
			
			TRAnimatableSprite sprite = selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
			if(sprite!=null)
			{
				sprite.setFrameIndex(((RanchCrop)selectedForDraging.getRanchObj()).getCurrentStateImage());
			}
			
			// continue plowing with a new empty plot
			selectedForDraging = TRObjectFactory.createTRUIObjectOf(KRanchObjectType.kRanchObjectCrop, 0, TRPoint.tr_trp((int)point.x, (int)point.y));
			
			if (selectedForDraging != null) {
				// Drawn at z 25000, above placed objects, until it is placed and reordered.
				addChild(selectedForDraging, 25000);
				canPurposeTRObj(selectedForDraging, point);
			}
		}
			break;
		case TR_CREATE_TOOL:
			
			break;
		case TR_MOVE_TO_RANCH_TOOL:
			// Only these types are moved out of the inventory onto the ranch. Any other type just
			// drops the selection.
			if(selectedForDragingRanchObject_ instanceof RanchDecoration || selectedForDragingRanchObject_ instanceof RanchTree || selectedForDragingRanchObject_ instanceof RanchBuilding || selectedForDragingRanchObject_ instanceof RanchSeederDecoration || selectedForDragingRanchObject_ instanceof RanchBuilder){
				addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_MOVE_TO_RANCH_TOOL);
				
				GameState.sharedState().getCurrentUser().getRanch().deleteFromInventory(selectedForDraging.getRanchObj());
				setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
				// set its zOrder correctly here
				reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
				selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
				selectedForDraging.hideHighlight();
				selectedForDraging = null;
				this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			else{
				selectedForDraging = null; 
				this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			break;
		case TR_MOVE_TOOL:
			setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getGridPosition();
			// The move tool updates the ranch object through setObjectPosition rather than
			// setPosition.
			selectedForDraging.getRanchObj().setObjectPosition(selectedForDraging.getGridPosition());
			selectedForDraging.hideHighlight();
			selectedForDraging = null;
			break;
		case TR_REMOVE_TOOL:
			// The sell prompt opens only for an object that is not queued or already sold, and
			// only while no sell prompt is showing, so repeated taps cannot stack prompts.
			if (selectedObj != null && !selectedObj.isInTaskQueue() && !isSellingPopupShowing && !selectedObj.isSold()){
				askUserForSelling();
			}
			break;
		case TR_HARVEST_TOOL:
			if (selectedObj != null) {
				switch(selectedObj.getRanchObj().getType())
				{
				case kRanchObjectGreenhouse:
				case kRanchObjectGarden: 
				case kRanchObjectEventPlot:
					((TRGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_HARVEST_TOOL, pos);					
					break;
					
				case kRanchObjectFloralGreenhouse:
					((TRFloralGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_HARVEST_TOOL, pos);
					break;
					
				case kRanchObjectTree:
					if (selectedObj != null) {
						TRAnimatableSprite sprite = selectedObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
						if(sprite!=null && !sharedUserLayer()._isElementInQueue(selectedObj)){
							sprite.setFrameIndex(((RanchTree)selectedObj.getRanchObj()).getCurrentStateImage());
						}
						
						// A tree is harvested only at 100% growth. Otherwise its time left floats
						// above it.
						if (((RanchTree)selectedObj.getRanchObj()).getGrowthInPercentage() >= 100) {
							addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(),TRToolType.TR_HARVEST_TOOL);
						}else{
							String msg = ((RanchTree)selectedObj.getRanchObj()).getTimeLeftString();

							// The label sits at the footprint's center: an object at (10,4) with
							// size 2x2 gives grid point (11,5).
							CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height / 2));

													 
							// Converted to world space because the label is attached to the
							// parent, not to this layer.
							mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);

							CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccWHITE);
							CCNode parent = this.getParent();
							if(parent!=null && label!=null)
							{
								parent.addChild(label, 10000);
							}
						}
					}
					break;
				case kRanchObjectDecoration:
				{
					String msg = ((RanchDecoration)selectedObj.getRanchObj()).getName();

					CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height / 2));

											 
					mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);

					CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccWHITE);
					CCNode parent = this.getParent();
					if(parent!=null && label!=null)
					{
						parent.addChild(label, 10000);
					}
				}
					break;
				case kRanchObjectCrop:
					TRAnimatableSprite sprite = selectedObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
					if(sprite!=null)
					{
						sprite.setFrameIndex(((RanchCrop)selectedObj.getRanchObj()).getCurrentStateImage());
					}
					
					// An unseeded plot opens the crop store instead of harvesting.
					if(selectedObj.getRanchObj().getStoreId() == 0){
						// Skipped when the plot is queued, a menu is already open, or a magic-hand
						// touch is in progress.
						if(!selectedObj.isInTaskQueue() && !isMenuShowing && (!isMagicHandEnabled || !TRUserLayer.isTouch)){
							boolean opencropStore = true;
							// The store stays closed while the queue is running a harvest task.
							if(workQueue.isRunning && workQueue.currentQueueElement != null && workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL){
								opencropStore = false;
							}
							//open crop store
							if(opencropStore){
								if(GameState.sharedState().getCurrentUser().getRanch().automationEnabled()){
									sharedUserLayer().showAutomationButtons(false);
									Util.automationBtnsVisibled = true;
								}else{
									Util.automationBtnsVisibled = false;
								}
								
								// Set before posting so that taps arriving before the popup exists
								// cannot open a second one.
								isMenuShowing = true;
								
								// The popup is built on the main looper thread.
								Handler h  = new Handler(Looper.getMainLooper());
								h.post(new Runnable() {
									
									@Override
									public void run() {
										TRMenuPopup menu = new TRMenuPopup();
										StoreManager storeManager = StoreManager.sharedManager();
										int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
										
										StoreModel store = storeManager.stores.get(index);
										
										// With exactly three categories the store opens on
										// category 1002, otherwise on category 1.
										if((store.categoryList.size() - 2) == 1){
											short catVisibleID = 1002;
											StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop, catVisibleID);
											menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
										}else{
											short catVisibleID = 1;
											StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop, catVisibleID);
											menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
										}
									}
								});
							}
						}
					}
					else{//Regular Crop
						if(((RanchCrop)selectedObj.getRanchObj()).getGrowthInPercentage(-1.0) >= 100){
							// The first magic-hand harvest shows the swipe tutorial once and does
							// not harvest on that tap. Event plots never trigger it.
							if (isMagicHandEnabled && !SharedPreferenceManager.getBoolean("isSwipeHarvestTutorialShown", false) && selectedObj != null && selectedObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectEventPlot) {
								SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown", true);
								Util.showSwipeTutorialHarvestDialog();
							}else{
								if(selectedObj!=null)
								addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(),TRToolType.TR_HARVEST_TOOL);
							}
						}
						else{
							String msg = ((RanchCrop)selectedObj.getRanchObj()).getTimeLeftString();

							CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height / 2));

													 
							mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);

							CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccWHITE);
							CCNode parent = this.getParent();
							if(parent!=null && label!=null)
							{
								parent.addChild(label, 10000);
							}
						
													
						}
					}
					
					break;
				default:
					break;
				}
			}
			
			// The selection is cleared after every harvest attempt, whatever the object type.
			selectedObj = null;
			break;
		case TR_SEED_TOOL:
			if (isMagicHandEnabled && !SharedPreferenceManager.getBoolean("isSwipeSeedTutorialShown", false) && selectedObj!= null && selectedObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectEventPlot) {
				SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown", true);
				Util.showSwipeTutorialSeedDialog();
			}else{
				// Greenhouses, gardens, event plots and floral greenhouses handle seeding
				// themselves.
				if (selectedObj != null&&(selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGreenhouse || selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGarden || selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectEventPlot)) {
					((TRGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_SEED_TOOL, pos);
				}else if(selectedObj != null && selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectFloralGreenhouse){
					((TRFloralGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_SEED_TOOL, pos);
				}
				
				// Direct seeding happens only in object-selecting mode and only on an unseeded
				// crop plot.
				if (objSelectingMode)
				{
					if(selectedObj.getRanchObj() instanceof RanchCrop && selectedObj.getRanchObj().getStoreId() == 0){
						boolean canAddToTaskQueue = true; 
						// The crop to plant is the store item picked in
						// currenSelectedUIObjStoreId. A garden accepts only flowers, an event plot
						// only event crops, and any other plot only regular crops. A mismatch
						// shows a red label and queues nothing.
						StoreCrop vitem = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, currenSelectedUIObjStoreId);
						if(((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef()!=null&&((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef().getType() == KRanchObjectType.kRanchObjectGarden){
							if(!vitem.isFlower()){
								String msg = "You can only plant flowers in Flower Gardens.";

								
								CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height/2));
								
								CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
								
								CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccRED);
								if(label!=null){
									this.getParent().addChild(label, 10000);
								}
								
								canAddToTaskQueue = false;
							}
						}
						
						else if(((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef()!=null&&((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef().getType() == KRanchObjectType.kRanchObjectEventPlot){
							if(!vitem.isEventCrop()){
								String msg = "You can only plant event Crops in Event Plots";

								
								CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height/2));
								
								CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
								
								CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccRED);
								if(label!=null){
									this.getParent().addChild(label, 10000);
								}
								
								canAddToTaskQueue = false;
							}
						}
						else{
							// With no matching store item, the method returns without queuing.
							if(vitem == null)
								return;
							if(!vitem.isRegularCrop()){
								String msg;
								if(vitem.isEventCrop()){
									msg = "You can only plant event Crops in Event Plots";
								}else{
									msg = "You can only plant flowers in Flower Gardens/Floral Gardens.";
								}
								
								
								CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height/2));
								
								CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
								
								CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccRED);
								CCNode parent = this.getParent();
								if(parent!=null && label!=null)
								{
									parent.addChild(label, 10000);
								}
							
								canAddToTaskQueue = false;
							}
						}
						
						if(canAddToTaskQueue){
							// The chosen store id goes into the task so the queue knows what to
							// plant.
							workQueue.addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(), TRToolType.TR_SEED_TOOL,currenSelectedUIObjStoreId);
						}					
					}
				}
			}
			
			break;
		case TR_PANNING_TOOL:
			
			break;
		case TR_FERTILIZER_TOOL:
			// The fertilizer tool stays active until a fertilizer is actually applied.
			boolean isAppliedFertilizer = ((TRFertilizer)currentFertilizer.associatedUIObject).applyFertilizerOn(selectedObj, pos);
			if (isAppliedFertilizer)	{
			currentFertilizer = null;
			setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			break;
		case TR_CREATE_ANIMAL_MAKER_TOOL:
			try{
				// An auto-seeder patch with store id -75 goes to seedWithAutoSeeder and skips the
				// placement below.
				if(selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch && selectedForDraging.getRanchObj().getStoreId() == -75)
				{
					seedWithAutoSeeder();
					return;
				}
			addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
			setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
			selectedForDraging.hideHighlight();
			selectedForDraging.getZOrder();
			// The automation button is shown only when automation is enabled.
			if(ranchUser.automationEnabled())
				selectedForDraging.showAutomationButton();
			
			VirtualItem vitem = StoreManager.sharedManager().getVirtualItem(selectedForDraging.getRanchObj().getType(), selectedForDraging.getRanchObj().getStoreId());
			// Decorations whose store name contains horizontal, vertical, left or right repeat
			// like the plow: a copy is created one step on. Here the allowed step is the object's
			// own footprint, not 4 cells.
			if (selectedForDraging.getRanchObj() instanceof RanchDecoration && vitem != null && (vitem.getName().toLowerCase().indexOf("horizontal") != -1 || vitem.getName().toLowerCase().indexOf("vertical") != -1 ||vitem.getName().toLowerCase().indexOf("left") != -1 ||vitem.getName().toLowerCase().indexOf("right") != -1) ) {
				CGPoint point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
				float d = previousPositionOfSelected.x - selectedForDraging.getGridPosition().x;
				float d1= previousPositionOfSelected.y - selectedForDraging.getGridPosition().y;
				
				if (d <= selectedForDraging.getGridSize().width && d >= (-1 *  selectedForDraging.getGridSize().width )) {
					point.x -= d;
				}
				
				if(d1<=selectedForDraging.getGridSize().height && d1>=(-1 * selectedForDraging.getGridSize().height)){
					point.y -=d1;
				}
				
				if (point.x < 0 || point.y < 0 || point.x + selectedForDraging.getGridSize().width > gridSize.width || point.y + selectedForDraging.getGridSize().height > gridSize.height) {
					point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
				}
				
				previousPositionOfSelected = selectedForDraging.getGridPosition();
				
				// The copy uses the same type and store id as the decoration just placed.
				selectedForDraging = TRObjectFactory.createTRUIObjectOf(selectedForDraging.getRanchObj().getType(), selectedForDraging.getRanchObj().getStoreId(), TRPoint.tr_trp((int)point.x, (int)point.y));
			
				if (selectedForDraging != null) {
					addChild(selectedForDraging, 25000);
					canPurposeTRObj(selectedForDraging, CGPoint.ccp(pos.x, pos.y));
				}
				// Leaving here keeps the current tool, so the user can go on placing copies.
				break;
				
			}
			// Every other placement ends with the selection cleared and the multi tool restored.
			selectedForDraging = null;
			this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;
		case TR_CREATE_WITHOUT_COST_TOOL:
			// This tool passes the existing ranch object to the queue instead of building a new
			// one.
			workQueue.addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_CREATE_WITHOUT_COST_TOOL,selectedForDragingRanchObject_);
			setObjectAt(selectedForDraging.gridPosition, selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
			selectedForDraging.hideHighlight();
			if(ranchUser.automationEnabled())
				selectedForDraging.showAutomationButton();
			selectedForDraging = null;
			this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			break;
		case TR_MULTI_TOOL:
			
			break;
		case TR_TOGGLE_CONTENT_TOOL:
			// Toggle needs a selected object; without one the method returns.
			if(selectedObj == null){
				return;
			}
			if (selectedObj.getRanchObj().getType()==KRanchObjectType.kRanchObjectTree)
			{
				TRAnimatableSprite sprite = selectedObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
				if(sprite!=null && !sharedUserLayer()._isElementInQueue(selectedObj)){
					sprite.setFrameIndex(((RanchTree)selectedObj.getRanchObj()).getCurrentStateImage());
				}
				
				// A grown tree is harvested here the same way as with the harvest tool.
				if (((RanchTree)selectedObj.getRanchObj()).getGrowthInPercentage() >= 100) {
					addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(),TRToolType.TR_HARVEST_TOOL);
				}
			}
			// Any object other than a greenhouse offers the move-to-storage popup. An animal gets
			// it only when it is not happy.
			if (selectedObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectGreenhouse)
			{
				if(selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal){
					if (!selectedObj.happy()){
						selectedObj.showMoveToStoragePopup();
					}
				}
				else
				{
					selectedObj.showMoveToStoragePopup();
				}
			}
			break;
		default:
			break;
		}
	}
}
