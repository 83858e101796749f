package com.teltabex.dreamranch.UI;
import android.os.AsyncTask;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.events.TREventMainView;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.TRSkeletonMgr;
import com.teltabex.dreamranch.UI.uiobjects.TRClouds;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

/**
 * Cocos2d colour layer for the current user's ranch view: the reward cloud, the moving-object
 * managers, event plot animations, the greenhouse spark effect and the four theme boundary layers
 * all hang off this layer.
 */
public class TRUserLayer extends CCColorLayer {
	private static TRUserLayer sharedUserLayer = null;


	private boolean isClouds;
	private boolean isMagicHandEnabled = false;

	TRSkeletonMgr skeletonMgr_ = null;
	TRSkeletonMgr turkeyMgr_ = null;

	private boolean isGreenHouseSpellInProgress = false;

	private HashMap<String, TRSkeletonMgr> movingObjectsManagers = null;

	User ranchUser = GameState.sharedState().getCurrentUser();

	public RanchObject selectedForDragingRanchObject_;
	
	/**
	 * Creates one manager per name on first request and adds it as a child at z 24000; later calls
	 * return the same instance. The name must not be null.
	 */
	public TRSkeletonMgr skeletonMgrWithName(String name){
		if(movingObjectsManagers == null)
			movingObjectsManagers = new HashMap<String, TRSkeletonMgr>();
		
		TRSkeletonMgr mgr;
		
		// "Skeleton Maker" and "Turkey" match case-insensitively and live in their own fields, so
		// getSkeletonMgr and getTurkeyMgr can reach them.
		if(name.equalsIgnoreCase("Skeleton Maker")){
			if(skeletonMgr_ != null){
				mgr = skeletonMgr_;
			}
			else{
				skeletonMgr_ = new TRSkeletonMgr();
				skeletonMgr_.initWithSkeleton();
				this.addChild(skeletonMgr_, 24000);
				mgr = skeletonMgr_;				
			}
		}
		
		else if(name.equalsIgnoreCase("Turkey")){
			if(turkeyMgr_ != null){
				mgr = turkeyMgr_;
			}
			else{
				turkeyMgr_ = new TRSkeletonMgr();
				turkeyMgr_.initWithTurkey();
				this.addChild(turkeyMgr_, 24000);
				mgr = turkeyMgr_;				
			}
		}
		
		else{
			// Other names are map keys and match case-sensitively, so "Cow" and "cow" would get
			// two separate managers.
			mgr = movingObjectsManagers.get(name);
			if(mgr == null){
				mgr = new TRSkeletonMgr();
				movingObjectsManagers.put(name, mgr);	
				this.addChild(mgr, 24000);
			}
		}
		
		return mgr;
	}
	
	public void setIsClouds(boolean isClouds) {
		this.isClouds = isClouds;
	}

	public boolean isClouds() {
		return isClouds;
	}

	public boolean isMagicHand() {
		return isMagicHandEnabled;
	}

	public void setMagicHand(boolean isMagicHand) {
		this.isMagicHandEnabled = isMagicHand;
	}

	/**
	 * Show clouds
	 * @param ranchObj
	 */
	public void showCloudsAsRewardWithRanchObj(RanchObject ranchObj) {

		// The isClouds guard keeps a second TRClouds from being added under the same tag. Offline
		// users never get a reward cloud. ranchObj must be a RanchCloud or the cast throws.
		if (!this.isClouds && !ranchUser.getIsOfflineMode()) {

			TRClouds clouds = new TRClouds((RanchCloud) ranchObj);
			// removeCloud finds the cloud by tag 39457, so the two tags must stay equal.
			addChild(clouds, 50000, 39457);
			clouds.updateTimeRemainingText();
			this.setIsClouds(true);
		}
	}

	/**
	 * Runs as the scheduled selector "updateEvent". A current event that is still inside its
	 * window is kept. Otherwise the first store event whose window contains the server time
	 * becomes current and is started. If none does, the current event is cleared. When the event
	 * store data is missing or empty, this unschedules itself and stops running.
	 */
	public void updateEvent(float dtime) {

		User user = GameState.sharedState().getCurrentUser();		

		Ranch ranch = user.getRanch();
		
		if (user.getIsNeighbor() == true || user.getIsOfflineMode() == true)
			return;
		
		if(user.getLevel()<GameState.sharedState().getGameConnection().getEventUnlockLevel())
			return;

		long currentTime = GameState.sharedState().getServerTime();

		if (GameState.sharedState().getCurrentUser().getCurrentEvent_() != null) {

			StoreEvent event = GameState.sharedState().getCurrentUser()
								.getCurrentEvent_();
			
			// Both bounds are exclusive, so at exactly the start or end time the event counts as
			// not running.
			if(currentTime > event.getStartDateInLong() && currentTime < event.getEndDateInLong()) {
				if( getControlPanel() != null){
					getControlPanel().addEvent();
				}
				Util.downloadEventContents(event,false);
				this.playPlotAnimation();
				
				// The flag makes the event plot clearing happen once rather than on every tick.
				if(!ranch.hasRemovedAllCreatureForPrevEvent() && ranch.shouldRemoveAllCreaturesFromEventPlot()){
					ranch.removeAllCreaturesFromEventPlot();
					ranch.setHasRemovedAllCreatureForPrevEvent(true);
				}
				
				return;
			}
			
			// Reaching here means the stored event has left its window, so its icon, plot
			// animation and dialog are torn down before a replacement is searched for.
			sharedUserLayer().getControlPanel().removeEventIcon();

			stopPlotAnimation();

			if(TREventMainView.isDialogExists()){
				TREventMainView.sharedEventMainDialog().cancelDialog();
			}
		}

		StoreModel storeModel = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
		
		if(storeModel != null && storeModel.categoryList != null && storeModel.categoryList.size() > 0) {
			StoreCategoryModel eventDict = (StoreCategoryModel) storeModel.categoryList.get(0);

			if (eventDict != null && eventDict.items != null) {
				// An empty event list stops the ticking for good; a null category or null item
				// list only skips this tick.
				if (eventDict.items.size() == 0) {

					this.unschedule("updateEvent");
					
					if(getControlPanel()!=null){
						getControlPanel().removeEventIcon();
					}
					stopPlotAnimation();
					
					return;
				}

				StoreManager sm = StoreManager.sharedManager();
				for (int i = 0; i < eventDict.items.size(); i++) {
					IStoreItemModel iStoreItemModel = (IStoreItemModel) eventDict.items.get(i);
					StoreEvent event = (StoreEvent) sm.getVirtualItem(
												KRanchObjectType.kRanchObjectEvent,
												eventDict.items.get(i).getVisible_id());

					// Only the first matching item is started, because the branch returns.
					if(currentTime > event.getStartDateInLong() && currentTime < event.getEndDateInLong()) {
						// move the running event to the front of the list
						eventDict.items.remove(i);
						i--;
						eventDict.items.add(0, iStoreItemModel);
						// Once this is set, the next tick takes the early branch at the top
						// instead of rescanning.
						user.setCurrentEvent_(event);
						user.startEvent();
						
							if( getControlPanel() != null){
								getControlPanel().flashEvent();							
							}
						
						playPlotAnimation();
						
						if(!ranch.hasRemovedAllCreatureForPrevEvent() && ranch.shouldRemoveAllCreaturesFromEventPlot()){
							ranch.removeAllCreaturesFromEventPlot();
							ranch.setHasRemovedAllCreatureForPrevEvent(true);
						}
						return;
					}
				}

				// No item is inside its window, so the next tick goes straight to the scan.
				GameState.sharedState().getCurrentUser().setCurrentEvent_(null);
			
				if( getControlPanel() != null){
					getControlPanel().removeEventIcon();							
				}
				
				stopPlotAnimation();
			}
		} else {
			
			if( getControlPanel() != null){
				getControlPanel().removeEventIcon();							
			}
			
			// Reached when the store model is missing or has no categories.
			unschedule("updateEvent");

			stopPlotAnimation();

		}
	}

	
	/**
	 * Stop Plot Animation
	 */
	public void stopPlotAnimation() {

		// Buildings or UI objects that no longer exist for an event plot entry are skipped
		// silently.
		User user = GameState.sharedState().getCurrentUser();

		HashMap<String, Integer> eventPlots = user.getRanch().getRanchEventPlots_();

		for (Object key : eventPlots.keySet()) {
			Integer buildingId = eventPlots.get(key);

			RanchObject rObj = user.getRanch().getRanchBuildings()
					.get(buildingId.intValue());

			if (rObj != null) {
				TRUIObject obj = objectAt(rObj.getPosition());

				if (obj != null) {
					obj.StopEventPlotAnimation();
				}
			}
		}
	}

	/**
	 * This method Starts the SparkAnimation on all Green Houses
	 */
	public void startShowSparkAnimation(VirtualItem vItem) {
		
		//resume the Director
		CCDirector director = CCDirector.sharedDirector();
		// Actions do not advance while the director is paused, so without the resume the 1-second
		// delay would never end.
		director.resume();
		
		// CCCallFuncND looks up "showSparkAnimation" by name with an (Object, Object) signature,
		// so renaming it or changing its parameters breaks this call.
		this.runAction(
			CCSequence.actions(
				CCDelayTime.action_2(1.0f), 
				CCCallFuncND.action(
					this, "showSparkAnimation", vItem)));
	}

	
	/**
	 * This method plays the full animation to show spark on all green houses
	 * and then updates it with normal image of Green House
	 * @param caller
	 * @param v
	 */
	public void showSparkAnimation(Object caller, Object v){
		// Applies the spell off the UI thread. Both completion paths clear isFreeFertilizer and
		// the in-progress flag inside finally, so the flag is reset even when the greenhouse
		// refresh throws.
		final VirtualItem vItem = (VirtualItem)v;
		
		AsyncTask<Void, Void, Void> greenHouseSpellTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... arg0) {
				try{
					applyGreenHouseSpellonAllGreenHouses(vItem);
				}
				catch(Exception e){
					Log.e(TRUserLayer.class.getName(), e);
					// Cancelling from inside doInBackground makes AsyncTask call onCancelled
					// instead of onPostExecute, so a failed spell goes through the cleanup path.
					this.cancel(true);		
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
				try {
					stopSparkAnimationOnAllGreenHouses();
					updateTRUIGreenhouses(0);
					super.onCancelled();
				}catch(Exception e){
					Log.e(TRUserLayer.class.getName(), e);
				} finally{
					if(TRMenuPopup.isFreeFertilizer){
						TRMenuPopup.isFreeFertilizer = false;
					}
					TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(false);
				}
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					super.onPostExecute(result);
					updateTRUIGreenhouses(0);
					stopSparkAnimationOnAllGreenHouses();
				} catch(Exception e){
					Log.e(TRUserLayer.class.getName(), e);
				} finally{
					if(TRMenuPopup.isFreeFertilizer){
						TRMenuPopup.isFreeFertilizer = false;
					}
					TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(false);
				}
			}
		};
		
		greenHouseSpellTask.execute();
	}
	
	
	/**
	 * This Method Stops the Spark Animation On All of Green Houses
	 */
	private void stopSparkAnimationOnAllGreenHouses() {
		
		// Finds greenhouses, both the regular and the floral type, by their building positions. If
		// anything throws, it falls back to the user's cached greenhouse UI list and also
		// refreshes each TRGreenHouse. The cache is reset afterwards either way.
		try{
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			HashMap<Integer, RanchBuilding> array = ranch
					.getRanchBuildings();
	
			List<RanchBuilding> objects = null;
			if (array != null) {
				// Copies the values so the loop walks a snapshot of the buildings map.
				objects = new ArrayList<RanchBuilding>(array.values());
			}
	
			for (int i = 0; i < objects.size(); i++) {
				
				RanchObject ranchObject = (RanchObject) objects.get(i);
				
				if (ranchObject.getType() == KRanchObjectType.kRanchObjectGreenhouse || 
					ranchObject.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse){
					TRUIObject greenHouse = objectAt(ranchObject.getPosition());
					
					greenHouse.stopSparkAnimation();
				}
			}
		}
		catch(Exception e){
			ArrayList<TRUIObject> GreenHouse = GameState
					.sharedState().getCurrentUser()
					.getGreenHouseUIObjects();
			
			if (GreenHouse != null) {
				for (int i = 0; i < GreenHouse.size(); i++) {
					if (GreenHouse.get(i) != null) {
						GreenHouse.get(i).stopSparkAnimation();
						
						((TRGreenHouse) GreenHouse.get(i).getAssociatedUIObject()).updateGreenHouse();
					}
				}
			}
		}
		
		GameState.sharedState().getCurrentUser().reSetGreenHouseUIObjects();
	}
	
	/**
	 * This Method checks on If the spark animation can run or not
	 * @param greenHouse
	 * @return true if can spark animation run else false
	 */
	public boolean canShowSparkAnimationOnGreenHouse(RanchGreenhouse greenHouse){
		// True only if at least one non-null crop is not fully grown and has a non-zero store id.
		// An empty greenhouse gives false.
		boolean isApply = false;
		
		Object[] cropsGH = greenHouse.getCrops().values().toArray();
		for(int i=0;i<cropsGH.length;i++){
			RanchCrop rc = (RanchCrop)cropsGH[i];
			if(rc!=null && !rc.isFullyGrown() && rc.getStoreId()!=0){
				isApply = true;
				break;
			}
		}
		
		return isApply;
	}
	
	
	
	/**
	 * Play Plot Animation
	 */
	public void playPlotAnimation() {

		User user = GameState.sharedState().getCurrentUser();

		HashMap<String, Integer> eventPlots = user.getRanch().getRanchEventPlots_();

		for (Object key : eventPlots.keySet()) {
			Integer buildingId = eventPlots.get(key);

			RanchObject rObj = user.getRanch().getRanchBuildings()
					.get(buildingId);

			if (rObj != null) {
				TRUIObject obj = objectAt(rObj.getPosition());

				if (obj != null) {
					obj.PlayEventPlotAnimation();
				}
			}
		}
	}

	
	/**
	 * Set Select For Draging RanchObject
	 * @param ranchObject
	 */
	public void setSelectForDragingRanchObject(RanchObject ranchObject) {
		this.selectedForDragingRanchObject_ = ranchObject;
	}

	/**
	 * Set If Green House Spell is in Progress or Not
	 * @param isGreenHouseSpellInProgress
	 */
	public void setisGreenHouseSpellInProgress(boolean isGreenHouseSpellInProgress) {
		this.isGreenHouseSpellInProgress = isGreenHouseSpellInProgress;
	}

	/**
	 * This Method Checks on Whether the Green House Spell is in Progress or Not
	 * @return isGreenHouseSpellInProgress
	 */
	public boolean isGreenHouseSpellInProgress() {
		return this.isGreenHouseSpellInProgress;
	}
	
	
	/**
	 * Add Ranch Cloud In Default Game
	 */
	public void addRanchCloudInDefaultGame() {

		try {
			User user = GameState.sharedState().getCurrentUser();

			if (user.getIsNeighbor() == true)
				return;

			if (user.getRanch().getRid() == 1) {

				HashMap<Integer, RanchCloud> ranchClouds = GameState.sharedState().getCurrentUser().getRanch().getRanchClouds();

				if (ranchClouds == null || ranchClouds.size() > 0)
					return;

				RanchObject object = new RanchCloud();

				((RanchCloud) object).setTotalTime(24);

				object.setType(KRanchObjectType.kRanchObjectCloud);
				object.setStoreId(1);

				object.setPosition(TRPoint.tr_trp(0, 0));
				object.setCreated(GameState.sharedState().getServerTime());
				// The database insert comes first so the object carries the id that addRanchCloud
				// returns before it is put in memory under key 0.
				object.setObjectId(DatabaseInterface.sharedInterface().addRanchCloud((RanchCloud) object));
				GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().put(0, (RanchCloud) object);

				showCloudsWithRanchObj(object);
			}
		} catch (Exception e) {
			Log.w("addRanchCloudInDefaultGame", e.getMessage());
		}
	}

	/**
	 * Remove Clouds
	 */
	public void removeCloud() {
		TRClouds cloud = (TRClouds) this.getChild(39457);
		if (cloud != null) {
			// The cloud is stopped before removal; removeChild with cleanup true also drops its
			// scheduled actions.
			cloud.stop();

			this.removeChild(cloud, true);
		}
	}

	/**
	 * Show Clouds
	 */
	public void showClouds() {
		if (GameState.sharedState().getCurrentUser().getRanch().getRanchClouds() != null) {

			Set<Integer> keys=GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().keySet();
			Iterator<Integer> iterator = keys.iterator();
			
			// Only the first key the HashMap iterator yields is shown. With several clouds, which
			// one appears is not fixed.
			if(iterator.hasNext()){
				RanchCloud ranchCloud = (RanchCloud) GameState.sharedState()
						.getCurrentUser().getRanch().getRanchClouds().get(iterator.next());
				isClouds = false;
				sharedUserLayer().showCloudsWithRanchObj(ranchCloud);
			}
		}
	}
	
	/**
	 * This Method returns the Skeleton Manager
	 * @return TRSkeletonMgr
	 */
	public TRSkeletonMgr getSkeletonMgr() {
		// Null until skeletonMgrWithName("Skeleton Maker") first creates the manager.
		if (skeletonMgr_ != null)
			return skeletonMgr_;
		else
			return null;
	}
	
	/**
	 * This Method returns the Turkey Manager
	 * @return TRSkeletonMgr
	 */
	public TRSkeletonMgr getTurkeyMgr() {
		// Null until skeletonMgrWithName("Turkey") first creates the manager.
		if (turkeyMgr_ != null)
			return turkeyMgr_;
		else
			return null;
	}
	
	/**
	 * This Method does schedules animation of moving objects like Skeleton, Turkey etc. It calls 
	 * the schedueAnimation of TRSkeletonMgr. 
	 */
	public void rescheduleMovingObjectsAnimations(){
		// The map is created lazily, so it may still be null here.
		if(movingObjectsManagers != null)
		for (Object key : movingObjectsManagers.keySet()) {
			TRSkeletonMgr generalMgr = movingObjectsManagers.get(key);
			generalMgr.scheduleAnimation();
		}
		
		if(skeletonMgr_ != null)
			skeletonMgr_.scheduleAnimation();
		
		if(turkeyMgr_ != null)
			turkeyMgr_.scheduleAnimation();
	}

	
	/**
	 * Reads data.plist from the theme directory for the ranch rid. If parsing returns null,
	 * nothing is added. The "UP", "Bottom", "Left" and "Right" dictionaries must all be present.
	 * Each image is placed at the grid point given by its referencePoint offset by (x, y), then
	 * converted to layer space. For example, reference (10, 5) with x=2, y=-1 gives grid (12, 4).
	 * Values are parsed through toString, so numbers and numeric strings both work.
	 */
	public void addRanchTheme(){
		String fileName = "data.plist";
		int storeId = GameState.sharedState().getCurrentUser().getRanch().getRid();
		String filePath = Settings.getServerObjectDirectory(storeId, "Ranch")+fileName;
		
		HashMap<String, Object> dict = PlistParser.parseWithFilePath(filePath);

		if(dict!=null){
			HashMap<String, Object> upDict = (HashMap<String, Object>)dict.get("UP");
			HashMap<String, Object> downDict = (HashMap<String, Object>)dict.get("Bottom");
			HashMap<String, Object> leftDict = (HashMap<String, Object>)dict.get("Left");
			HashMap<String, Object> rightDict = (HashMap<String, Object>)dict.get("Right");

			String imagesPath = Settings.getServerObjectDirectory(storeId, "Ranch");
			
			this.drawSideBoundary(upDict, leftDict, rightDict, downDict, imagesPath);
			
			CCLayer fogTreeLayer = CCLayer.node_2();
			addChild(fogTreeLayer, 1, 114);
			
			//Put all objects on right
			ArrayList imagesArray = (ArrayList)rightDict.get("images");
			CCLayer rightLayer = CCLayer.node_2();

			addChild(rightLayer,1,1234562);
			
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);

					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);
					
					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					// Inside a side layer, the plist zIndex orders sprites against each other.
					rightLayer.addChild(imageSprite, zIndex);
				}
			}
			
			//Put all objects on up
			imagesArray = (ArrayList)upDict.get("images");
			CCLayer upLayer = CCLayer.node_2();
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);
					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);

					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					upLayer.addChild(imageSprite, zIndex);
				}
			}
			
			upLayer.setAnchorPoint(CGPoint.ccp(0, 0));
			// Side layers draw in this order: right at z 1, up at z 4, then left and bottom at z
			// 599 above both.
			addChild(upLayer,4,1234561);
			
			//Put all objects on left
			imagesArray = (ArrayList)leftDict.get("images");
			CCLayer leftLayer = CCLayer.node_2();
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);
					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);

					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					leftLayer.addChild(imageSprite, zIndex);
				}
			}
			leftLayer.setAnchorPoint(CGPoint.ccp(0, 0));
			this.addChild(leftLayer,599,1234563);

			//Put all objects on bottom
			imagesArray = (ArrayList)downDict.get("images");
			CCLayer bottomLayer = CCLayer.node_2();
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);
					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);

					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					bottomLayer.addChild(imageSprite, zIndex);
				}
			}
			bottomLayer.setAnchorPoint(CGPoint.ccp(0, 0));
			this.addChild(bottomLayer,599,1234564);

		}
	}
	
	}
