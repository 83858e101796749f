package com.teltabex.dreamranch.UI;

import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRTopControlPanel;
import com.teltabex.dreamranch.UI.uiobjects.TRFertilizer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRUserLayer extends CCColorLayer {

	private static TRUserLayer sharedUserLayer = null;
	public boolean objMoveToStoragePopupMode_ = false;

    private static int[] $SWITCH_TABLE$com$teltabex$dreamranch$global$TRToolType;

	private boolean isAutoSeederOn = false;
	/**
	 * Taken once when the layer is built, so it reflects the user current at that time.
	 * setCurrentTool reads the neighbor flag from the live current user but the offline flag from
	 * here.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();

	/**
	 * Runs once per scheduling: it unschedules itself first, then posts the dialog to the Android
	 * main thread, because dialogs must be shown there and not from the cocos2d render thread.
	 * dTime is not used.
	 */
	public void showReviveAllMessage(float dTime) {
		this.unschedule("showReviveAllMessage");
		
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
        		
    			CCDirector.sharedDirector();
    			TRDialogManager.getInstance(CCDirector.theApp).show(getReviveMessage(), " ", "Yes", "No", true, true, new TRDialogNotificationListener() {
    				@Override
    				public void onOk() {
    					// Reviving needs a positive Rc balance. After reviveAll() the crop and
    					// tree sprites and the top panel are redrawn so they show the new state.
    					if(GameState.sharedState().getCurrentUser().getRc()>0){
	    					GameState.sharedState().getCurrentUser().reviveAll();
	    					updateTRUICrops(0.1f);
	    					updateTRUITrees(0.1f);
	    					updateTopPanel();
    					}
    					else {
    						 CCDirector.sharedDirector();
    						 TRDialogManager.getInstance(CCDirector.theApp).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App", "", "OK","", true, false, new TRDialogNotificationListener() {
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
	/**
	 * Tests whether obj can be placed with its top-left cell at gridPoint, and paints red or green
	 * highlights to match. Only the far edges are checked, so gridPoint must not be negative;
	 * callers clamp it to 0 first. The test uses ">", so an object that ends exactly on the last
	 * row or column fits.
	 */
	public boolean canPurposeTRObj(TRUIObject obj,CGPoint gridPoint)
	{
		if (gridPoint.x +obj.getGridSize().width  > gridSize.width ||
			gridPoint.y+obj.getGridSize().height  > gridSize.height)
		{
		    
            return false;
        }
        else
        {
			// Plow: any occupied cell under the footprint rejects the spot. The dragged patch
			// image is swapped between red and green instead of being bordered.
			if(currentTool == TRToolType.TR_PLOW_TOOL){
				for (int i = 0; i < obj.getGridSize().width; i++) {
					for (int j = 0; j < obj.getGridSize().height; j++) {
                        TRUIObject temp = gridObjects[(int) gridPoint.x+i ][((int) gridPoint.y+j)];
						if (temp != null)
						{
                            temp.showHighlightWithBorder(false, ccColor3B.ccRED);
                            if (overlapedUIObj != null && overlapedUIObj != temp)
                                overlapedUIObj.hideHighlight();
                            overlapedUIObj = temp;
                            selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).setImage("patch-Red.png");

							return false;
						}
					}
				}
				if (overlapedUIObj != null)
                    overlapedUIObj.hideHighlight();
                overlapedUIObj = null;
                selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).setImage("patch-Green.png");
                return true;

			}
		  // Auto-seeder patch: patchCounter on each storeId-0 crop counts how many footprint cells
		  // point to that crop. A -75 patch is accepted only if one crop reaches the threshold and
		  // is not already queued.
		  if (obj.getRanchObj().getType()==KRanchObjectType.kRanchObjectAutoSeederPatch)
          {
              int counter = 0;
              boolean patchFound = false;

              // The outer loop stops on !patchFound; the break below only leaves the inner loop.
              for( int i = 0; i < obj.gridSize.width && !patchFound; i++) {
                  for (int j = 0; j < obj.gridSize.height ; j++) {
                      TRUIObject temp = gridObjects[(int) gridPoint.x+i][((int) gridPoint.y+j)];
                      if (temp != null) {
                          counter++;
                          if ((obj.getRanchObj().getStoreId() == (-75)) && (obj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) && (temp.getRanchObj().getStoreId() == 0) && (temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)) {
                              ((RanchCrop) temp.getRanchObj()).patchCounter++;
                              int i1 = 0;
                              // Threshold 12 when the current auto seeder size is over 30,
                              // otherwise 16. With 16, a crop must fill 16 cells of the footprint.
                              if (sharedUserLayer().getCurrentAutoSeederSize() > 30)
                                  i1 = 12;
                              else i1 = 16;

                              if (((RanchCrop) temp.getRanchObj()).patchCounter == i1 && !(((RanchCrop) temp.getRanchObj()).isInQueue())) {
                                  if (overlapedUIObj != null)
                                      overlapedUIObj.hideHighlight();
                                  overlapedUIObj = null;
                                  selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccGREEN);
                                  patchFound = true;
                                  break;

                              }
                          }
                      }
                  }
              }

              //Reseting AutoSeeder Counters
              for( int i = 0; i < obj.gridSize.width; i++) {
                  for (int j = 0; j < obj.gridSize.height ; j++) {
                      TRUIObject temp = gridObjects[(int) gridPoint.x+i][((int) gridPoint.y+j)];
                      if (temp != null) {
                          if ((obj.getRanchObj().getStoreId() == (-75)) && (obj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) && (temp.getRanchObj().getStoreId() == 0) && (temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)) {
                              ((RanchCrop) temp.getRanchObj()).patchCounter = 0;
                          }

                          // Once a patch is accepted, highlights left on the crops underneath are
                          // cleared.
                          if (patchFound) {
                              temp.hideHighlight();
                          }
                      }
                  }
              }


              // A -75 patch with no matching crop is rejected even on empty ground. Any other
              // auto-seeder patch needs a fully empty footprint (counter == 0).
              if(!patchFound && obj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch && obj.getRanchObj().getStoreId()==(-75))
              {
                  selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccRED);
                  if (overlapedUIObj != null )
                      overlapedUIObj.hideHighlight();
                  overlapedUIObj = null;

                  return false;
              }else if(!patchFound && counter !=0){
                  selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccRED );
                  if (overlapedUIObj != null )
                      overlapedUIObj.hideHighlight();
                  overlapedUIObj = null;
                  return false;
              }
              if (overlapedUIObj != null )
                  overlapedUIObj.hideHighlight();
              overlapedUIObj = null;

              selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccGREEN );
              return true;

          }
          else
          {
              // Any other object: the first occupied cell rejects. That occupant stays in
              // overlapedUIObj so the next call can clear its red border.
              for (int i=0;i<obj.getGridSize() .width; i++) {
                  for (int j=0; j<obj.getGridSize() .height ; j++) {
                      TRUIObject temp = gridObjects[ (int)gridPoint.x+i ][((int)gridPoint.y+j)];
					  if (temp != null)
					  {
						  selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccRED );
						  temp.showHighlightWithBorder( false,ccColor3B.ccRED );
						  if (overlapedUIObj != null &&overlapedUIObj!= temp) overlapedUIObj.hideHighlight();
						  overlapedUIObj = temp;
						  return  false;
					  }
				  }
			  }

			if (overlapedUIObj != null )
                overlapedUIObj.hideHighlight();
            overlapedUIObj = null;
            
		    
		    selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccGREEN );
		    
		    return true;
	    }
	    }
	}
	/**
	 * Neighbor or offline users skip both switches, but the assignment at the end still runs. The
	 * tool changes with no teardown or setup.
	 */
	public void setCurrentTool(TRToolType changedTool) {
		if (!GameState.sharedState().getCurrentUser()
				.getIsNeighbor()
				&& !ranchUser.getIsOfflineMode()) {
			if (currentTool != changedTool) {
				// case labels are the tool types' positions in the switch table
				switch ($SWITCH_TABLE$com$teltabex$dreamranch$global$TRToolType()[currentTool.ordinal()]) {
					case 1:
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
							if (overlapedUIObj != null) {
								overlapedUIObj.hideHighlight();
								overlapedUIObj = null;
							}
						}
						objDragingMode = false;
						break;
					case 4:
						selectedObj = null;
						objSelectingMode = false;
						break;
					case 5:
						objSelectingMode = false;
						break;
					case 6:
						if (selectedForDraging != null) {
							// Cancelled move: the object goes back into its old grid cells, layer
							// position and ranch position.
							setObjectAt(previousPositionOfSelected,selectedForDraging);
							reorderChild(selectedForDraging,Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
							selectedForDraging.setGridPosition(previousPositionOfSelected);
							selectedForDraging.getRanchObj().setObjectPosition( TRPoint.tr_trp(previousPositionOfSelected.x, previousPositionOfSelected.y) );
							selectedForDraging.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(previousPositionOfSelected.x, previousPositionOfSelected.y)));
							selectedForDraging.hideHighlight();
							selectedForDraging = null;
							currentGridPointForDraging = CGPoint.ccp(0, 0);
							previousPositionOfSelected = TRPoint.tr_trp(0,0);
							
							if( overlapedUIObj != null ){
								overlapedUIObj.hideHighlight();
								overlapedUIObj = null;
							}
						}
						break;
					case 7:
						selectedObj = null;
						objSelectingMode = false;
						currenSelectedUIObjStoreId = 0;
						break;
					case 8:
						if (overlapedUIObj != null) {
							overlapedUIObj.hideHighlight();
							overlapedUIObj = null;
						}
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
						}
						currenSelectedUIObjStoreId = 0;
						currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
						objDragingMode = false;
						break;
					case 10:
						selectedObj = null;
						objSelectingMode = false;
						if (currentFertilizer != null) {
							((TRFertilizer) currentFertilizer.associatedUIObject).setSelected(false);
							currentFertilizer = null;
						}
						break;
					case 11:
						if (overlapedUIObj != null) {
							overlapedUIObj.hideHighlight();
							overlapedUIObj = null;
						}
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
						}
						if (selectedForDragingRanchObject_ != null) {
							selectedForDragingRanchObject_ = null;
						}
						currenSelectedUIObjStoreId = 0;
						currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
						objDragingMode = false;
						break;
					case 13:
						if (overlapedUIObj != null) {
							overlapedUIObj.hideHighlight();
							overlapedUIObj = null;
						}
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
						}
						if (selectedForDragingRanchObject_ != null) {
							selectedForDragingRanchObject_ = null;
						}
						currenSelectedUIObjStoreId = 0;
						currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
						objDragingMode = false;
						break;
					case 15:
						objDragingMode = false;
						objMoveToStoragePopupMode_ = false;
						break;
					default:
						break;
			}

			// Cases that create a drag object set currentTool before anything else. A recursive
			// call back to TR_MULTI_TOOL then sees a changed tool and runs the matching teardown.
			switch ($SWITCH_TABLE$com$teltabex$dreamranch$global$TRToolType()[changedTool.ordinal()]) {
			case 1:
				currentTool = changedTool;
				CGPoint midlePoint = Util.CenterScreen();
				CGPoint gridPoint = Settings.convertToGridPoint(convertToNodeSpace(midlePoint));
				if (gridPoint.x < 0.0f)
					gridPoint.x = 0;
				// Keeps the spawn point off the far edge: any x from width - 4 up becomes width -
				// 5. For width 40, x = 36..39 becomes 35.
				if (gridPoint.x >= gridSize.width - 4)
					gridPoint.x = gridSize.width - 1 - 4;
				if (gridPoint.y < 0.0f)
					gridPoint.y = 0;
				if (gridPoint.y >= gridSize.height - 4)
					gridPoint.y = gridSize.height - 1 - 4;
				selectedForDraging = TRObjectFactory.createTRUIObjectOf(KRanchObjectType.kRanchObjectCrop, 0, TRPoint.make(gridPoint.x, gridPoint.y));
				if (selectedForDraging != null) {
					// z 25000 draws the dragged object above the grid objects. Those use
					// zIndexAtGridPoint, as at the reorderChild call above.
					addChild(selectedForDraging,25000);
					// Called only to paint the first red or green highlight; the result is
					// ignored.
					canPurposeTRObj(selectedForDraging,gridPoint);
					objDragingMode = true;
				}
				turnOffAllAutoSeeders();
				break;
			case 4:
				getControlPanel().changeRightBottomImage("IconMulti.png");
				objDragingMode = false;

				if (isAutoSeederOn) {
					turnOffAllAutoSeeders();
				}
				break;
			case 5:
				objSelectingMode = true;
				selectedObj = null;
				objDragingMode = false;
				turnOffAllAutoSeeders();
				break;
			case 6:
				objDragingMode = true;
				selectedForDraging = null;
				turnOffAllAutoSeeders();
				break;
			case 7:
				objSelectingMode = true;
				objDragingMode = false;
				turnOffAllAutoSeeders();
				break;
			case 8:
				currentTool = changedTool;
				VirtualItem v = StoreManager.sharedManager().getVirtualItem(
						currenSelectedUIObjType, currenSelectedUIObjStoreId);
				CGPoint midlePointx = Util.CenterScreen();
				CGPoint gridPointx = Settings
						.convertToGridPoint(convertToNodeSpace(midlePointx));
				// No store item for the selected type and id: fall back to the multi tool and
				// return. The final assignment is then skipped, and the recursive call has already
				// set the tool.
				if (v == null) {
					setCurrentTool(TRToolType.TR_MULTI_TOOL);
					return;
				}
				if (gridPointx.x < 0.0f)
					gridPointx.x = 0;
				// Same edge clamp as the plow, using the item's own size. For width 40 and item
				// width 3, x >= 37 becomes 36.
				if (gridPointx.x >= gridSize.width - v.getSize().width)
					gridPointx.x = gridSize.width - 1 - v.getSize().width;
				if (gridPointx.y < 0.0f)
					gridPointx.y = 0;
				if (gridPointx.y >= gridSize.height - v.getSize().height)
					gridPointx.y = gridSize.height - 1 - v.getSize().height;
				selectedForDraging = TRObjectFactory
						.createTRUIObjectOf(currenSelectedUIObjType,currenSelectedUIObjStoreId,TRPoint.tr_trp(gridPointx.x, gridPointx.y));
				if (selectedForDraging != null) {
					this.addChild(selectedForDraging,25000);
					this.canPurposeTRObj(selectedForDraging,gridPointx);
					this.objDragingMode = true;
				}
				break;
			case 10:
				objSelectingMode = true;
				objDragingMode = false;
                if (currentFertilizer != null){
                    // A fertilizer already in the task queue cannot be reselected. It is
                    // deselected and changedTool is switched to TR_MULTI_TOOL, so the final
                    // assignment picks the multi tool without running its setup.
                    if(!currentFertilizer.isInTaskQueue()){
				        ((TRFertilizer) currentFertilizer.associatedUIObject).setSelected(true);
						getControlPanel().changeRightBottomImage("storeIconfertilizer1.png");
                    }else{
                        selectedObj = null;
                        objSelectingMode = false;
                        if (currentFertilizer != null) {
                            ((TRFertilizer) currentFertilizer.associatedUIObject).setSelected(false);
                            currentFertilizer = null;
                        }
                        changedTool = TRToolType.TR_MULTI_TOOL;
                    }
                }
				break;
			case 11:
				currentTool = changedTool;
				if (selectedForDragingRanchObject_ != null) {
					// Size comes from the ranch object being moved, not from the store lookup by
					// type and id that case 13 uses.
					VirtualItem v1 = selectedForDragingRanchObject_.getVirtualItem();
					CGPoint midlePoint1 = Util.CenterScreen();
					CGPoint gridPoint1 = Settings.convertToGridPoint(convertToNodeSpace(midlePoint1));
					if (gridPoint1.x < 0.0f)
						gridPoint1.x = 0;
					if (gridPoint1.x >= gridSize.width - v1.getSize().width)
						gridPoint1.x = gridSize.width - 1 - v1.getSize().width;
					if (gridPoint1.y < 0.0f)
						gridPoint1.y = 0;
					if (gridPoint1.y >= gridSize.height - v1.getSize().height)
						gridPoint1.y = gridSize.height - 1 - v1.getSize().height;
					selectedForDraging = TRObjectFactory.createTRUIObjectWithRanchObject(selectedForDragingRanchObject_);
					if (selectedForDraging != null) {
						CGPoint moveTo2 = Settings.convertGridPointToLayerPoint(gridPoint1);
						selectedForDraging.setPosition(moveTo2);
						selectedForDraging.setGridPosition(TRPoint.tr_trp(gridPoint1.x, gridPoint1.y));
						this.addChild(selectedForDraging,25000);
						this.canPurposeTRObj(selectedForDraging,gridPoint1);
						objDragingMode = true;
					}
				}
				break;
			case 13:
				currentTool = changedTool;
				if (selectedForDragingRanchObject_ != null) {
					VirtualItem v1 = com.teltabex.dreamranch.backend.model.store.StoreManager.sharedManager().getVirtualItem(currenSelectedUIObjType, currenSelectedUIObjStoreId);
					if (v1 == null) {
						setCurrentTool(TRToolType.TR_MULTI_TOOL);
						return;
					}
					CGPoint midlePoint1 = Util.CenterScreen();
					CGPoint gridPoint1 = Settings.convertToGridPoint(convertToNodeSpace(midlePoint1));
					if (gridPoint1.x < 0.0f)
						gridPoint1.x = 0;
					if (gridPoint1.x >= gridSize.width - v1.getSize().width)
						gridPoint1.x = gridSize.width - 1 - v1.getSize().width;
					if (gridPoint1.y < 0.0f)
						gridPoint1.y = 0;
					if (gridPoint1.y >= gridSize.height - v1.getSize().height)
						gridPoint1.y = gridSize.height - 1 - v1.getSize().height;
					selectedForDraging = TRObjectFactory.createTRUIObjectOf(currenSelectedUIObjType, currenSelectedUIObjStoreId,TRPoint.make(gridPoint1.x, gridPoint1.y));
					if (selectedForDraging != null) {
						this.addChild(selectedForDraging,25000);
						this.canPurposeTRObj(selectedForDraging,gridPoint1);
						objDragingMode = true;
					}
				}
				break;
			case 15:
				objMoveToStoragePopupMode_ = true;
				currentTool = changedTool;
				objDragingMode = false;
				break;
			default:
				break;
			}
		}
		// Also reached when the tool is unchanged or the user is a neighbor or offline.
		currentTool = changedTool;
	}
	}
	
	public int currenSelectedUIObjStoreId;
    public KRanchObjectType currenSelectedUIObjType;

    boolean objDragingMode;
    boolean objSelectingMode;

	public TRUIObject overlapedUIObj;
    public TRUIObject selectedObj;
	public TRUIObject selectedForDraging;
    TRUIObject currentFertilizer;

    /**
     * Reset to (0,0) when a move is cancelled.
     */
    CGPoint currentGridPointForDraging;
    /**
     * Grid cell a moved object returns to if its move is cancelled.
     */
    TRPoint previousPositionOfSelected;

    TRToolType currentTool;

    public TRSize gridSize;
    TRUIObject [][]gridObjects;
    

	public RanchObject selectedForDragingRanchObject_;

	public TRControlPanel getControlPanel() {

		// The control panel is the parent's child with tag 101. Returns null while this layer has
		// no parent or the panel is not attached.
		if (parent_ == null || parent_.getChild(101) == null) {
			return null;
		}
 
		return  (TRControlPanel) parent_.getChild(101);

	}

	/**
	 * The top panel is tag 102 under the control panel. It is null whenever getControlPanel() is.
	 */
	public TRTopControlPanel getTopControlPanel(){
		if (getControlPanel() == null)
			return  null;
		else
			return (TRTopControlPanel) (getControlPanel().getChild(102));
	}


	
}
