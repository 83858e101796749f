package com.teltabex.dreamranch.UI;
import android.view.MotionEvent;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import java.util.HashMap;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The scrollable, zoomable ranch layer. It turns touches into panning, pinch zoom, object
 * dragging, tool use on grid cells, and batched magical-hand seeding and harvesting.
 */
public class TRUserLayer extends CCColorLayer {

	/**
	 * Single shared instance, reached through sharedUserLayer().
	 */
	private static TRUserLayer sharedUserLayer = null;

	public short magicHandMode = -1;
	private boolean didSelectObject = false;
	public boolean objMoveToStoragePopupMode_ = false;

	private boolean isMagicHandEnabled = false; 
	public int currentCropCountForMagicalHand = 0;

	TRUIObject lastseededMagicalHandObject = null;
	TRUIObject lastplowedMagicalHandObject = null;
	public boolean isMenuShowing = false;

	public static boolean isTouch=false;

	public StringBuilder dbIDforMagicalHandCrops = null;
	public HashMap<Integer,Integer> barnIdsforMagicalHand = null ;

	private CGPoint currentTouch = new CGPoint();

	public int currenSelectedUIObjStoreId;
	
	CGPoint initialTouchPoint;
	CGPoint initialTouchPosition;
	boolean objDragingMode;
	public boolean controlEnabled;
	public TRUIObject selectedForDraging;
	public TRUIObject selectedObj;

	boolean isTouchOnSelected;
	boolean disablePinching;
	CGPoint currentGridPointForDraging;
	TRToolType currentTool;

	public CGPoint lastMagicalCropPosition;

	public TRSize gridSize;
	public CGSize screenSize;
	TRPoint touchPosition; //for dragging

	
	float touchesDistance;
	boolean touchMoved;
	CGPoint centerPoint;
	// c2 holds the pinch center in layer space, c1 the same center in world space
	CCColorLayer c1,c2;

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Any touch resumes a paused director unless a menu is showing. This happens before the
		// controlEnabled check.
		if(CCDirector.sharedDirector().getIsPaused() && !isMenuShowing){
			CCDirector.sharedDirector().resume();
		}

		if(this.controlEnabled == false )
			return false;   

		TRStoragePopup.getInstance().close();
		this.touchMoved = false;

		//if two touches are there
		if(event.getPointerCount() == 2){
			CGPoint t1Point=CGPoint.make(event.getX(0), event.getY(0));
			CGPoint t2Point=CGPoint.make(event.getX(1), event.getY(1));


			t1Point = CCDirector.sharedDirector().convertToGL(t1Point);
			t2Point = CCDirector.sharedDirector().convertToGL(t2Point);

			touchesDistance = CGPoint.ccpDistance(t1Point,t2Point);

			t1Point = this.convertToNodeSpace(t1Point);
			CGPoint t2Point_convertToNodeSpace = this.convertToNodeSpace(t2Point);

			this.centerPoint = CGPoint.ccpMidpoint(t2Point_convertToNodeSpace, t1Point);

			c2.setPosition(this.centerPoint);  
			c1.setPosition(this.convertToWorldSpace(this.centerPoint.x, this.centerPoint.y));
		}
		//else only one touch
		else if(event.getPointerCount() == 1) {
			//reset distance parameter
			this.touchesDistance = -1;

			CGPoint point=CGPoint.make(event.getX(), event.getY());
			point = CCDirector.sharedDirector().convertToGL(point);
			this.initialTouchPoint = point;
			this.initialTouchPosition = this.getPosition();
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(this.controlEnabled == false)
			return false;

		CGPoint touchPoint=CGPoint.make(event.getX(0), event.getY(0));
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		
		// Moves within 40 points of where the touch began are ignored, so touchMoved stays false
		// and ccTouchesEnded still treats the gesture as a tap.
		if(CGPoint.ccpDistance(touchPoint, initialTouchPoint) < 40)
			return false;

		// magical hand: a single-finger drag over crops is handled as crop taps, not as panning
		if(isMagicHandEnabled){
			//fist check is for magical Harvest and second is for seeding...
			if( multiPleCropClick(touchPoint) || isTouch){

				// Only a single finger counts as a magical-hand drag. With two fingers the code
				// falls through to pinching.
				if(event.getPointerCount() == 1) {
					disablePinching = true;
					this.touchMoved = true;
					return true;
				}
			}
		}

		TRStoragePopup.getInstance().close();
		this.touchMoved = true;
		CGPoint movTo = this.getPosition();

		//if two touches are there
		if(event.getPointerCount() == 2){

			if(!disablePinching){
				CGPoint touch1Loc=CGPoint.make(event.getX(0), event.getY(0));
				CGPoint touch2Loc=CGPoint.make(event.getX(1), event.getY(1));

				float curDistance = CGPoint.ccpDistance(touch1Loc, touch2Loc);

				// A value of -1 means the second finger arrived after the gesture began. This move
				// only records the anchors and the baseline distance, with no scaling, so the zoom
				// does not jump.
				if(this.touchesDistance == -1){
					CGPoint t1Point=touch1Loc;
					CGPoint t2Point=touch2Loc;
					t1Point = CCDirector.sharedDirector().convertToGL(t1Point);
					t2Point = CCDirector.sharedDirector().convertToGL(t2Point);

					this.touchesDistance = CGPoint.ccpDistance(t1Point,t2Point);

					t1Point = this.convertToNodeSpace(t1Point);
					CGPoint t2Point_convertToNodeSpace = this.convertToNodeSpace(t2Point);

					this.centerPoint = CGPoint.ccpMidpoint(t2Point_convertToNodeSpace, t1Point);

					c2.setPosition(this.centerPoint);  
					c1.setPosition(this.convertToWorldSpace(this.centerPoint.x, this.centerPoint.y));

					this.touchesDistance = curDistance;
					return true;
				}

				float scaleValue;

				// Both branches add (curDistance - touchesDistance) / 200 to the scale. For
				// example, fingers 100 px further apart take a scale of 1.0 to 1.5.
				if (curDistance > this.touchesDistance) {
					scaleValue = this.getScale() + ((curDistance - this.touchesDistance) / 200);
				}
				else {
					scaleValue = this.getScale() - ((this.touchesDistance - curDistance) / 200);
				}

				// Lower zoom limit. For example, a screen width of 800 and a layer height of 1600
				// give a minimum scale of 800 / 800 = 1.0.
				if (scaleValue < (this.screenSize.width / (this.getHeight() - 800))) {
					scaleValue = (this.screenSize.width / (this.getHeight() - 800));
				}
				// Any scale above 1.7 ends at 1.7, except that on screens at least 1280 wide a
				// scale above 2.5 ends at 2.5.
				if (scaleValue > 1.7f) {
					if (Util.screenSize().x >= 1280
							&& scaleValue > 2.5) {
						scaleValue = 2.5f;
					} else
						scaleValue = 1.7f;
				}
				this.setScale(scaleValue);

				// Scaling shifts the point under the fingers. c2 is mapped to world space again
				// and the layer is moved back by its drift from c1, so the pinch centre stays
				// under the fingers.
				CGPoint centerNodePos = this.c2.getPosition();
				CGPoint centerNodePos_convertToWorldSpace = this.convertToWorldSpace(centerNodePos.x, centerNodePos.y);
				CGPoint diff = CGPoint.ccpSub(this.c1.getPosition(), centerNodePos_convertToWorldSpace);


				this.setPosition(CGPoint.ccp((this.getPosition().x + diff.x), (this.getPosition().y + diff.y)));

				this.touchesDistance = curDistance;
				movTo = this.getPosition();
			}
		}
		//else only one touch
		else if(event.getPointerCount() == 1) {
			CGPoint touchLoc = touchPoint;                

			CGPoint touchPointConvert = touchPoint;                
			touchPointConvert = this.convertToNodeSpace(touchPointConvert);
			this.currentGridPointForDraging = Settings.convertToGridPoint(touchPointConvert);

			//reset distance parameter
			if(this.touchesDistance != -1) {
				this.touchesDistance = -1;

				this.initialTouchPoint = touchLoc;
				this.initialTouchPosition = this.getPosition();
				return true;
			}

			// Pan by the finger's offset from its start. For example, a start position of (0,0)
			// and a touch from (500,300) to (450,320) give movTo (-50,20).
			CGPoint diff = CGPoint.ccpSub(this.initialTouchPoint, touchLoc);
			movTo = CGPoint.ccpSub(this.initialTouchPosition, diff);

			if(!isTouchOnSelected)
				isTouchOnSelected = isPointInsideSelectedObject(this.currentGridPointForDraging);
		}

		// Dragging a selected object. touchPosition is the grab offset inside the object. The
		// clamps keep the whole footprint on the grid; for example, a grid 40 wide and an object 4
		// wide allow x from 0 to 36.
		if(isTouchOnSelected && objDragingMode
				&& event.getPointerCount()<2
				&& !TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()){

			disablePinching=true;
			this.currentGridPointForDraging.x-=this.touchPosition.x;
			this.currentGridPointForDraging.y-=this.touchPosition.y;

			//check if it's valid to move here
			if(this.currentGridPointForDraging.x < 0)
				this.currentGridPointForDraging.x = 0;            
			if(this.currentGridPointForDraging.y < 0)
				this.currentGridPointForDraging.y = 0;           
			if(this.currentGridPointForDraging.x > this.gridSize.width - this.selectedForDraging.getGridSize().width)
				this.currentGridPointForDraging.x = this.gridSize.width - this.selectedForDraging.getGridSize().width;
			if(this.currentGridPointForDraging.y > this.gridSize.height - this.selectedForDraging.getGridSize().height)
				this.currentGridPointForDraging.y = this.gridSize.height - this.selectedForDraging.getGridSize().height;

			// The result is not used here; the object moves whether or not the placement check
			// passes.
			canPurposeTRObj(this.selectedForDraging, this.currentGridPointForDraging);

			CGPoint moveTo = Settings.convertGridPointToLayerPoint(this.currentGridPointForDraging);
			this.selectedForDraging.setPosition(moveTo);
			this.selectedForDraging.setGridPosition(TRPoint.make((int)this.currentGridPointForDraging.x, (int)this.currentGridPointForDraging.y));
		}
		else if (isTouchOnSelected == false) {
			disablePinching = false;
			// The layer scales about its centre, so its edges reach (w*s - w)/2 beyond its
			// unscaled bounds. For example, width 2000 at scale 1.5 gives 500, and movTo.x is held
			// at or below that so no gap opens at the edge.
			if (movTo.x > 
			((this.getWidth() * this
			.getScale()) - this.getWidth()) / 2.0f)
				movTo.x = ((this
						.getWidth() * this.getScale()) - this
						.getWidth()) / 2.0f;
			else if (movTo.x
					+ this.getWidth()
					+ (((this.getWidth() * this
							.getScale()) - this.getWidth()) / 2.0) < this.screenSize.height)
				movTo.x += this.screenSize.height
				- (movTo.x + this.getWidth())
				- (((this.getWidth() * this
						.getScale()) - this.getWidth()) / 2.0);

			if (movTo.y > (((this.getHeight() * this
					.getScale()) - this.getHeight()) / 2.0f))
				movTo.y = ((this
						.getHeight() * this.getScale()) - this
						.getHeight()) / 2.0f;
			else if (movTo.y
					+ this.getHeight()
					+ (((this.getHeight() * this
							.getScale()) - this.getHeight()) / 2.0) < this.screenSize.width)
				movTo.y += this.screenSize.width
				- (movTo.y + this.getHeight())
				- (((this.getHeight() * this
						.getScale()) - this.getHeight()) / 2.0);

			this.setPosition(movTo);
		}       
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(this.controlEnabled == false )
			return false;   

		CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);

		this.currentTouch.set(touchPoint);

		CGPoint touchLoc=convertToNodeSpace(touchPoint);
		CGPoint touchPt=Settings.convertToGridPoint(touchLoc); 

		TRStoragePopup.getInstance().close();

		// Untouched tap in drag mode. A tap on the dragged object applies the tool only if its
		// spot passes canPurposeTRObj. A tap elsewhere inside the grid moves the object there,
		// clamped the same way as in ccTouchesMoved.
		if (this.touchMoved == false && this.objDragingMode && !TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()){
			if(isPointInsideSelectedObject(touchPt)){
				if(canPurposeTRObj(this.selectedForDraging, CGPoint.ccp(this.selectedForDraging.getGridPosition().x, this.selectedForDraging.getGridPosition().y))) {
					this.applyTRTool(this.currentTool,this.selectedForDraging, this.selectedForDraging.getGridPosition());
					return true;
				}
			}
			else if(this.selectedForDraging != null && //if we have an obj selected for draging
					touchPt.x >=0 && touchPt.y>=0 && //if we touch inside the grid
					touchPt.y <this.gridSize.height && touchPt.x < this.gridSize.width){
				CGPoint newPos = CGPoint.ccp(touchPt.x-this.touchPosition.x,touchPt.y-this.touchPosition.y);
				if (newPos.x < 0)
					newPos.x = 0;
				if (newPos.y < 0)
					newPos.y = 0;
				if (newPos.x >= this.gridSize.width
						- this.selectedForDraging.getGridSize().width)
					newPos.x = this.gridSize.width
							- this.selectedForDraging.getGridSize().width;
				if (newPos.y >= this.gridSize.height
						- this.selectedForDraging.getGridSize().height)
					newPos.y = this.gridSize.height
							- this.selectedForDraging.getGridSize().height;

				this.selectedForDraging.setPosition(Settings.convertGridPointToLayerPoint(newPos));
				this.selectedForDraging.setGridPosition(TRPoint.make((int)newPos.x,(int)newPos.y));

				canPurposeTRObj(this.selectedForDraging, CGPoint.ccp(this.selectedForDraging.getGridPosition().x, this.selectedForDraging.getGridPosition().y));
				return true;
			}
		}

		if(isMagicHandEnabled && isTouch){
			finalizeMagicalHand();
		}

		// This reset must come after finalizeMagicalHand, which reads every one of these fields.
		this.magicHandMode = -1;
		dbIDforMagicalHandCrops = null;
		currentCropCountForMagicalHand = 0;
		lastseededMagicalHandObject = null;
		lastplowedMagicalHandObject = null;
		barnIdsforMagicalHand = null;

		isTouchOnSelected=false;
		disablePinching = false;
		isTouch = false;
		didSelectObject = false;

		// && binds tighter than ||, so objMoveToStoragePopupMode_ alone satisfies the first group.
		// The camera-button check applies to both.
		if ((this.touchMoved == false && this.objDragingMode == false && sharedUserLayer().getControlPanel()!=null
				&& sharedUserLayer()!=null || this.objMoveToStoragePopupMode_ == true)
				&& TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()==false){   
			if(touchPt.x <0 || touchPt.y <0||
					touchPt.x >=this.gridSize.width ||
					touchPt.y >=this.gridSize.height){
				// tap outside the grid
				if( isTutorialRunning() == false){
					if(currentTool != TRToolType.TR_SELL_TOOL && currentTool != TRToolType.TR_MOVE_TO_INVENTORY)
						getControlPanel().showHideTopPanel();
				}
			}else{ 
				if(didSelectObjectAt(TRPoint.make((int)touchPt.x, (int)touchPt.y))) { 
					this.applyTRTool(this.currentTool, this.selectedObj, TRPoint.make((int)touchPt.x, (int)touchPt.y));
				}
				else{
					// tap inside area not containing objects
					if(objectAt(TRPoint.make((int)touchPt.x, (int)touchPt.y)) == null && isTutorialRunning() == false){
						if(currentTool != TRToolType.TR_SELL_TOOL && currentTool != TRToolType.TR_MOVE_TO_INVENTORY)
							getControlPanel().showHideTopPanel();
					}
				}
			}    
		}

		// In drag mode with nothing chosen yet, a tap picks the object to drag.
		if(this.touchMoved == false && this.objDragingMode
				&& this.selectedForDraging == null
				&& sharedUserLayer().getControlPanel().isCameraButtonActive() == false){
			didSelectObjectAt(TRPoint.make((int)touchPt.x, (int)touchPt.y));
			return true;
		}

		return true;
	}

	/**
	 * Sends the magical-hand batch collected during one gesture. It does nothing when no ids were
	 * collected. dbIDforMagicalHandCrops is a comma-separated list whose trailing comma is cut
	 * off. magicHandMode 0 is seeding and 1 is harvesting; any other value does nothing.
	 */
	public void finalizeMagicalHand(){
		if(dbIDforMagicalHandCrops != null && dbIDforMagicalHandCrops.length() > 0){   //if nothing to send to server do not send NULL
			if(dbIDforMagicalHandCrops.charAt(dbIDforMagicalHandCrops.length()-1) ==','){
				dbIDforMagicalHandCrops.setLength(dbIDforMagicalHandCrops.length() - 1);
			}

			if(magicHandMode == 0){ //seeding MODE

				//Animation code for Magical Hand ... like harvesting
				if(lastseededMagicalHandObject!=null)
					showMagicCloudAnimationAtObject(lastseededMagicalHandObject);

				VirtualItem currentCrop = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, currenSelectedUIObjStoreId);
				Util.currentStoreIdOfAutoSeeder = currenSelectedUIObjStoreId;
				//server call to update magical hand seeding in DB
				if(getcurrentRanchid() ==1)
				DatabaseInterface.sharedInterface().MagicalHandSeedingUpdate(dbIDforMagicalHandCrops);
				else
					DatabaseInterface.sharedInterface().MagicalHandSeedingUpdateForMultipleLand(dbIDforMagicalHandCrops,getcurrentRanchid());

				User currentUser = GameState.sharedState().getCurrentUser();
				currentUser.updateXPandLevel(currentCrop.getXp() * currentCropCountForMagicalHand);

				//update local bucks and coins
				int coinsCost = currentCrop.getCoins() * currentCropCountForMagicalHand;
				int bucksCost = currentCrop.getRc() * currentCropCountForMagicalHand;
				if(currentCrop.isSale()){
					coinsCost = currentCrop.getSalePrice() * currentCropCountForMagicalHand;
					bucksCost = currentCrop.getSalePrice() * currentCropCountForMagicalHand;
				}

				String currencyString = "Coins";
				int CostToShow = coinsCost;
				// A crop with a nonzero coin price is paid in coins; otherwise it is paid in
				// bucks.
				if(currentCrop.getCoins()!=0) //check for coins 
				{
					currentUser.updateCoins(KOperationType.kOperationSubtractCoins, coinsCost);
				}
				else{
					currentUser.updateRanchCoins(KOperationType.kOperationSubtractBucks, bucksCost);
					currencyString = "Bukcs";
					CostToShow = bucksCost;
				}

				int xpValue = currentCrop.getXp() * currentCropCountForMagicalHand;

				sharedUserLayer().getTopControlPanel().updateTopPanel();

				//Add goal
				TRQuestOperationType addGoaltype = TRQuestOperationType.TR_QUEST_MagicalHand;
				// Assumes the item is a StoreCrop with at least one output. Quest operations are
				// keyed by "type,barnId".
				StoreCrop  crop = (StoreCrop)currentCrop;
				TROutput output = (TROutput)crop.getOutputs().get(0);
				BarnItem cropItem = output.getOutputBarnItem();
				RanchQuestOperation operation = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(addGoaltype + "," + cropItem.getBarnId());

				if(operation!=null){
					operation.addAmount(currentCropCountForMagicalHand);
				}

				//showing XP and Coin update info
				if(lastseededMagicalHandObject != null){
					String updateText = "-"+CostToShow +" "+ currencyString+", +"+ xpValue+" xp";
					CCLabel updateLabel = TRAnimations.getAnimatedLabel(updateText, lastMagicalCropPosition, ccColor3B.ccWHITE);
					CCNode parentNode = this.parent_.getParent();

					if(parentNode != null && updateLabel != null){
						parentNode.addChild(updateLabel,10000);
					}
				}

				//--Flurry logging
				FlurryHandler.logItemPurchasedForSeeder(currentCrop, KRanchObjectType.kRanchObjectCrop, this.currentCropCountForMagicalHand);
			}

			else if(magicHandMode == 1){ //harvesting MODE
				if(barnIdsforMagicalHand != null && barnIdsforMagicalHand.size() >0){
					User currentUser = GameState.sharedState().getCurrentUser();

					// An existing barn item's count is replaced with the map value, not added to.
					// A missing item is created with that count. The quest operations always add
					// it.
					for(Object key: barnIdsforMagicalHand.keySet()){
						int Barnid = (Integer)key;
						int itemcount = barnIdsforMagicalHand.get(key);
						BarnCollectedItem item = (BarnCollectedItem)currentUser.getBarn().get(Barnid);
						if(item == null){
							currentUser.getRanch().addBarnCollectedItem(Barnid, itemcount);
						}else
							item.setItemCount(itemcount);

						RanchQuestOperation operation2 = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION + "," + Barnid);
						if(operation2!=null)
							operation2.addAmount(itemcount);

						//Add general magical hand Goal operation
						TRQuestOperationType addGoaltype = TRQuestOperationType.TR_QUEST_MagicalHand;
						RanchQuestOperation operation3 = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(addGoaltype + "," + Barnid);
						if(operation3!=null){
							operation3.addAmount(itemcount);
						}
					}		
					//Animation code for Magical Hand ... like harvesting
					if(lastseededMagicalHandObject!=null){

						String updateText = "Moved to Barn";
						CCLabel updateLabel = TRAnimations.getAnimatedLabel(updateText, lastMagicalCropPosition, ccColor3B.ccWHITE);
						CCNode parentNode = this.getParent();

						if(parentNode != null && updateLabel != null){
							parentNode.addChild(updateLabel,10000);
						}
					}
				}

				if(lastplowedMagicalHandObject != null){
					String updateText = "Plowing Dead Crop";

					// Fallback label position at the centre of the object's footprint. For
					// example, grid position (10,4) with size 2x2 gives (11,5).
					if(lastMagicalCropPosition==null)
					{

						CGPoint point = CGPoint.ccp(lastplowedMagicalHandObject.getGridPosition().x+( lastplowedMagicalHandObject.getGridSize().width/2), lastplowedMagicalHandObject.getGridPosition().y+( lastplowedMagicalHandObject.getGridSize().height/2) ) ;
						CGPoint position = Settings.convertGridPointToLayerPoint(point);	                        		                        
						position = this.convertToWorldSpace(position.x,position.y);

						lastMagicalCropPosition = position;
					}

					CCLabel updateLabel = TRAnimations.getAnimatedLabel(updateText, lastMagicalCropPosition, ccColor3B.ccWHITE);
					CCNode parentNode = this.getParent();

					if(parentNode != null && updateLabel != null){
						parentNode.addChild(updateLabel,10000);
					}
				}

				// Ranch id 1 uses the single-land update; any other id uses the multiple-land
				// update with the id passed along.
				if(getcurrentRanchid()==1)
				DatabaseInterface.sharedInterface().magicalHandHarvestUpdate(dbIDforMagicalHandCrops);//server call
				else
					DatabaseInterface.sharedInterface().magicalHandHarvestUpdateForMultipleLand(dbIDforMagicalHandCrops,getcurrentRanchid());

			}
		}	
	}
	
	/**
	 * Fills Util.CurrentRanchid from the last visited ranch the first time it is needed, while it
	 * is still -1.
	 */
	private int getcurrentRanchid() {

		if (Util.CurrentRanchid == -1)
			Util.CurrentRanchid = Util.getLastVisitedRanchId();

		return Util.CurrentRanchid;
	}
	
	/**
	 * Only the drag and pinch flags are cleared here. The magical-hand batch and touchMoved are
	 * left as they are.
	 */
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		isTouchOnSelected=false;
		disablePinching = false;
		return true;
	}
}
