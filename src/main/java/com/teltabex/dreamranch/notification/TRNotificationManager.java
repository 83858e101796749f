/*
 * Keeps one shared manager that posts game notifications through TRLocalNotification: fixed-text
 * truck reminders and one harvest reminder per ranch id. The harvest reminder rests on two shared
 * fields: scheduledTime holds the remaining growth time last scheduled (-1 when none), and
 * ranchObjId holds the object that time came from. The register methods scan ranch crops, trees
 * and crops inside greenhouse-type buildings, take the smallest remaining growth time and pass it
 * to the schedule methods. A new time replaces the pending reminder only when it is earlier,
 * unless scheduledTime was reset first. Game events that change or end the tracked object's growth
 * call the matching register or check method, which may rescan the whole ranch.
 */
package com.teltabex.dreamranch.notification;

import android.content.Context;

import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;

/**
 * Every caller goes through getInstance, so scheduledTime and ranchObjId below are shared by all
 * of them and persist between calls.
 */
public class TRNotificationManager {
	private static TRNotificationManager instance = null;
	/**
	 * Base id for harvest reminders; the last-visited ranch id is added to it, so each ranch id
	 * gets its own reminder, e.g. ranch 3 uses 203.
	 */
	private final int HARVEST_NOTIF = 200;
	/**
	 * The two truck reminders use fixed ids that do not depend on the ranch.
	 */
	private final int TRUCK_NOTIF = 1;
	private final int TRUCK_ARRIVE_NOTIF=101;
	/**
	 * Remaining growth time of the pending harvest reminder, in the units callers pass as
	 * timeToSchedule; -1 means nothing is tracked, so the next scheduleHarvestNotification call
	 * always posts. Cancel, clear, resetScheduledTime and the two spell registrations set it back
	 * to -1.
	 */
	private long scheduledTime = -1;
	/**
	 * Object id of the crop or tree behind the pending harvest reminder; the rain, fertilizer and
	 * delete handlers compare against it to decide whether a full rescan is needed. Cancelling the
	 * reminder does not clear it.
	 */
	private int ranchObjId = 0;
	private TRNotificationManager(){
		//singleton
	}
	/**
	 * Creates the instance on the first call and returns that same instance on every later call;
	 * there is no locking around the null check.
	 */
	public static TRNotificationManager getInstance(){
		if(instance ==null){
			instance = new TRNotificationManager();
		}
		return instance;
	}
	/**
	 * Posts the truck-leaving reminder under TRUCK_NOTIF; harvest state is not touched.
	 */
	public void scheduleTruckNotification(Context c, long timeToSchedule){
		String title = "Dream Ranch";
		String message = "Hurry up! Your truck is about to leave!";
		TRLocalNotification.startNotification(c,title,message, TRUCK_NOTIF, timeToSchedule);
	}
	/**
	 * Same as the truck-leaving reminder, but with TRUCK_ARRIVE_NOTIF and an arrival message.
	 */
	public void scheduleTruckArrivalNotification(Context c, long timeToSchedule){
		String title = "Dream Ranch";
		String message = "Hurrah! Your truck has arrived!";
		TRLocalNotification.startNotification(c,title,message, TRUCK_ARRIVE_NOTIF, timeToSchedule);
	}
	// Schedule Notification
	public void scheduleHarvestNotification(Context c,String objName, long timeToSchedule , int objId){
		String title = "Dream Ranch";
		// A null name falls back to a generic label so the message still reads as a sentence.
		if(objName == null)
			objName = "crop/tree";
		// The ranch name comes from the current user's ranch, while the notification id below
		// comes from the last-visited ranch id.
		String ranchName = GameState.sharedState().getCurrentUser().getRanch().getRanchName();
		if(ranchName==null) ranchName="Home Land";
		// For example, name "Apple" on "Home Land" gives "Your Apple(s) are ready to be harvested
		// on Home Land. Visit your farm now!".
		String message = "Your "+objName + "(s) are ready to be harvested on "+ranchName+". Visit your farm now!";
		// Keeps the earliest reminder: it posts only when nothing is tracked or the new time is
		// earlier, e.g. with 500 tracked a call with 300 posts and a call with 800 is dropped.
		// Equal times are dropped too.
		if(scheduledTime == -1){
			scheduledTime = timeToSchedule;
			ranchObjId = objId;
			// The id is HARVEST_NOTIF plus the last-visited ranch id, so the cancel and clear
			// methods reach this reminder only while that ranch id is unchanged.
			TRLocalNotification.startNotification(c,title,message, (HARVEST_NOTIF+Util.getLastVisitedRanchId()), timeToSchedule);
		}else if(scheduledTime >timeToSchedule){
			scheduledTime = timeToSchedule;
			ranchObjId = objId;
			TRLocalNotification.startNotification(c,title,message, (HARVEST_NOTIF+Util.getLastVisitedRanchId()), timeToSchedule);
		}
	}
	//Register the notification for Single Object
	public void scheduleHarvestNotificationForSingleObj(Context c, String objName, long timeToSchedule, int objId){
		// Unlike scheduleHarvestNotification, this posts without comparing times and overwrites
		// scheduledTime and ranchObjId, so its callers do the earlier-time check themselves.
		String title = "Dream Ranch";
		if(objName == null)
			objName = "crop/tree";
		String ranchName = GameState.sharedState().getCurrentUser().getRanch().getRanchName();
		if(ranchName==null) ranchName="Home Land";
		String message = "Your "+objName + "(s) are ready to be harvested on "+ranchName+". Visit your farm now!";
		scheduledTime = timeToSchedule;
		ranchObjId = objId;
		TRLocalNotification.startNotification(c,title,message, (HARVEST_NOTIF+Util.getLastVisitedRanchId()), timeToSchedule);
	}
	/**
	 * Delegates to cancelHarvestNotifications, which also resets scheduledTime to -1.
	 */
	public void unscheduleHarvestNotification(Context c){
		cancelHarvestNotifications(c);
	}
	/**
	 * Does nothing when TRSoundPopUp reports harvest notifications off; otherwise rescans every
	 * growing object on the current ranch and schedules the one that finishes soonest.
	 */
	public void registerNotificationForMinHarvestTime(){
		if(TRSoundPopUp.isHarvestNotificationON()){
			HashMap<Integer, RanchCrop> allCrops =  GameState.sharedState().getCurrentUser().getRanch().getRanchCrops();
			HashMap<Integer, RanchTree> allTrees = GameState.sharedState().getCurrentUser().getRanch().getRanchTrees();
			String objName=null;
			int objId=-1;
			// -1 marks that no candidate has been found yet. The first eligible object always
			// takes the slot and later ones replace it only when strictly smaller, so ties keep
			// the first object seen in map order.
			long growthTimeToSchedule = -1;
			long temp;
			int totalGrowthTime;
			float growthPercentage;
			// Walks the keys and looks each value up again; a null value is skipped by the guard
			// below.
			Iterator iter =allCrops.keySet().iterator();
			RanchCrop rc;
			while(iter.hasNext()){
				rc = allCrops.get(iter.next());
				 // Skips null entries, storeId 0, and objects already fully grown or spoiled,
				 // since only these growing objects have a remaining growth time.
				 if (rc != null &&  rc.getStoreId() != 0 && !rc.isFullyGrown() && !rc.isSpoiled()) {
					 totalGrowthTime =  rc.getTotalGrowthTime();
					 growthPercentage = rc.getGrowthInPercentage(-1.0D);
					 // Remaining time is total minus the grown share, e.g. total 3600 at 25% gives
					 // 3600 - 900 = 2700; the cast to long drops any fraction.
					 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
					 if(growthTimeToSchedule == -1){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rc.getName();
	    				 objId = rc.getObjectId();
	    			 }else if(temp<growthTimeToSchedule){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rc.getName();
	    				 objId = rc.getObjectId();
	    			 }
				 }
			} 
			RanchTree rt;
			iter = allTrees.keySet().iterator();
			while(iter.hasNext()){
				rt = allTrees.get(iter.next());
				 if (rt != null && rt.getStoreId() != 0 && !rt.isFullyGrown() && !rt.isSpoiled()) {
					 totalGrowthTime =  rt.getTotalGrowthTime();
					 // The tree percentage is cut to a whole number first, so 25.9% counts as 25%,
					 // e.g. total 1000 gives 750 rather than 741.
					 growthPercentage = (int)rt.getGrowthInPercentage(-1.0D);
					 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
					 if(growthTimeToSchedule == -1){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rt.getName();
	    				 objId = rt.getObjectId();
	    			 }else if(temp<growthTimeToSchedule){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rt.getName();
	    				 objId = rt.getObjectId();
	    			 }
				 }
			} 
			
			HashMap<Integer, RanchBuilding> allBuildings =  GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings();
			iter = allBuildings.keySet().iterator();
			RanchBuilding rb;
			while(iter.hasNext()){
				rb = allBuildings.get(iter.next());
				// Building crops count only for RanchGreenhouse instances whose type is
				// greenhouse, floral greenhouse, garden or event plot; other buildings are
				// ignored.
				if(rb instanceof RanchGreenhouse && ((rb.getType() == KRanchObjectType.kRanchObjectGreenhouse) || (rb.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse) || rb.type==KRanchObjectType.kRanchObjectGarden || rb.type==KRanchObjectType.kRanchObjectEventPlot)){
					HashMap<Integer, RanchCrop> cropsGreenHouse = ((RanchGreenhouse)rb).getCrops();
					Iterator iter1 =cropsGreenHouse.keySet().iterator();
					RanchCrop r;
					while(iter1.hasNext()){
						r = cropsGreenHouse.get(iter1.next());
						 if (r != null &&  r.getStoreId() != 0 && !r.isFullyGrown() && !r.isSpoiled()) {
							 totalGrowthTime =  r.getTotalGrowthTime();
							 growthPercentage = r.getGrowthInPercentage(-1.0D);
							 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
							 if(growthTimeToSchedule == -1){
			    				 growthTimeToSchedule = temp; //Get growth remaining time
			    				 objName = r.getName();
			    				 objId = r.getObjectId();
			    			 }else if(temp<growthTimeToSchedule){
			    				 growthTimeToSchedule = temp; //Get growth remaining time
			    				 objName = r.getName();
			    				 objId = r.getObjectId();
			    			 }
						 }
					} 
				}
			}
			
			// A positive minimum goes to scheduleHarvestNotification, which keeps an earlier
			// tracked time unless scheduledTime was reset first. When nothing is growing, or the
			// minimum found is 0, the pending reminder is cancelled instead.
			if(growthTimeToSchedule>0){
				scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
			}else{
				unscheduleHarvestNotification(CCDirector.theApp);
			}
		}
	}
	//Registers the harvest notification for a single crop
	public void registerNotificationForCrop(RanchCrop ranchCrop){
		if(TRSoundPopUp.isHarvestNotificationON()){
			// The guard passes a non-null crop when any one of the three checks holds, so after it
			// only the growthTimeToSchedule > 0 tests below decide whether anything is posted.
			if (ranchCrop != null &&  (ranchCrop.getStoreId() != 0 || !ranchCrop.isFullyGrown() || !ranchCrop.isSpoiled())) {
				int totalGrowthTime =  ranchCrop.getTotalGrowthTime();
				float growthPercent = (int) ranchCrop.getGrowthInPercentage(-1.0D);
				// Uses the whole-number percentage, as the tree scan does, e.g. total 600 at 50.7%
				// gives 300.
				long growthTimeToSchedule = (long)(totalGrowthTime-totalGrowthTime*(growthPercent/100.0f));
				String objName;
				int objId;
				// The time is compared here because scheduleHarvestNotificationForSingleObj does
				// not compare it; the crop replaces the reminder only when none is tracked or it
				// finishes earlier.
				if(scheduledTime == -1 && growthTimeToSchedule>0){
					objName = ranchCrop.getName();
					objId = ranchCrop.getObjectId();
					scheduleHarvestNotificationForSingleObj(CCDirector.theApp, objName, growthTimeToSchedule, objId);
				}else 
				if(growthTimeToSchedule>0 && scheduledTime >growthTimeToSchedule){
					objName = ranchCrop.getName();
					objId = ranchCrop.getObjectId();
					scheduleHarvestNotificationForSingleObj(CCDirector.theApp, objName, growthTimeToSchedule, objId);
				}
			}
		}
	}
	//Registers the harvest notification for a single tree
	public void registerNotificationForTree(RanchTree ranchTree){
		if(TRSoundPopUp.isHarvestNotificationON()){
			// The guard passes a non-null tree when its storeId is 0, or it is not fully grown, or
			// it is not spoiled.
			if ( ranchTree != null &&  (ranchTree.getStoreId() == 0 || !ranchTree.isFullyGrown() || !ranchTree.isSpoiled())) {
				int totalGrowthTime =  ranchTree.getTotalGrowthTime();
				float growthPercent = (int) ranchTree.getGrowthInPercentage(-1.0D);
				long growthTimeToSchedule = (long)(totalGrowthTime-totalGrowthTime*(growthPercent/100.0f));
				String objName;
				int objId;
				if(scheduledTime == -1 && growthTimeToSchedule>0){
					objName = ranchTree.getName();
					objId = ranchTree.getObjectId();
					// Goes through scheduleHarvestNotification, which repeats the earlier-time
					// test before posting.
					scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
				}else 
				if(growthTimeToSchedule>0 && scheduledTime >growthTimeToSchedule){
					objName = ranchTree.getName();
					objId = ranchTree.getObjectId();
					scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
				}
			}
		}
	}
	//Registers the harvest notification for a harvested tree
	public void registerNotificationForHarvestTree(RanchTree ranchTree){
		if(TRSoundPopUp.isHarvestNotificationON()){
			// The body is the same as registerNotificationForTree, step for step.
			if ( ranchTree != null &&  (ranchTree.getStoreId() == 0 || !ranchTree.isFullyGrown() || !ranchTree.isSpoiled())) {
				int totalGrowthTime =  ranchTree.getTotalGrowthTime();
				float growthPercent = (int) ranchTree.getGrowthInPercentage(-1.0D);
				long growthTimeToSchedule = (long)(totalGrowthTime-totalGrowthTime*(growthPercent/100.0f));
				String objName;
				int objId;
				if(scheduledTime == -1 && growthTimeToSchedule>0){
					objName = ranchTree.getName();
					objId = ranchTree.getObjectId();
					scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
				}else 
				if(growthTimeToSchedule>0 && scheduledTime >growthTimeToSchedule){
					objName = ranchTree.getName();
					objId = ranchTree.getObjectId();
					scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
				}
			}
		}
	}
	//Notification Registeration for Enchanted Rain
	public void registerNotificationForEnchantedRain(){
		if(TRSoundPopUp.isHarvestNotificationON()){
			String objName=null;
			int objId=-1;
			long growthTimeToSchedule = -1;
			// Clears the tracked time first, so the minimum found here is posted even if it is
			// later than the previous reminder.
			scheduledTime = -1;
			HashMap<Integer, RanchBuilding> allBuildings =  GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings();
			Object[] buildings = allBuildings.values().toArray();
			RanchBuilding rb;
			for(int i=0; i<buildings.length;i++){
				rb = (RanchBuilding) buildings[i];
				// Only crops in greenhouse and floral greenhouse buildings are scanned; ranch
				// crops, trees, gardens and event plots are not, so the posted reminder reflects
				// those buildings alone.
				if(rb instanceof RanchGreenhouse && ((rb.getType() == KRanchObjectType.kRanchObjectGreenhouse) || (rb.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse))){
					Object[] cropsGreenHouse = ((RanchGreenhouse) rb).getCrops().values().toArray();
					RanchCrop r;
					for(int j=0; j<cropsGreenHouse.length;j++){
						r = (RanchCrop)cropsGreenHouse[j];
						if (r != null &&  r.getStoreId() != 0 && !r.isFullyGrown() && !r.isSpoiled()) {
							int totalGrowthTime =  r.getTotalGrowthTime();
							float growthPercentage = r.getGrowthInPercentage(-1.0D);
							long temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
							if(growthTimeToSchedule == -1){
			    				 growthTimeToSchedule = temp; //Get growth remaining time
			    				 objName = r.getName();
			    				 objId = r.getObjectId();
			    			 }else if(temp<growthTimeToSchedule){
			    				 growthTimeToSchedule = temp; //Get growth remaining time
			    				 objName = r.getName();
			    				 objId = r.getObjectId();
			    			 }
						}
					}
				}
			}
			// With scheduledTime reset above, a positive minimum is always posted; otherwise the
			// reminder is cancelled.
			if(growthTimeToSchedule>0){
				scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
			}else{
				unscheduleHarvestNotification(CCDirector.theApp);
			}
		}
	}
	//Notification registeration for greenhouse spell
	public void registerNotificationForGreenhouseSpell(){
		if(TRSoundPopUp.isHarvestNotificationON()){
			String objName=null;
			int objId=-1;
			long growthTimeToSchedule = -1;
			// Reset for the same reason as in the enchanted-rain registration: the result here
			// must replace the old reminder.
			scheduledTime = -1;
			// Covers ranch crops and trees plus garden and event plot crops, but not greenhouse or
			// floral greenhouse buildings, which are the ones the enchanted-rain scan covers.
			Object[] crops =  GameState.sharedState().getCurrentUser().getRanch().getRanchCrops().values().toArray();
			Object[] trees = GameState.sharedState().getCurrentUser().getRanch().getRanchTrees().values().toArray();
			RanchCrop rc;
			int totalGrowthTime;
			float growthPercentage;
			long temp;
			for(int i=0; i<crops.length;i++){
				rc = (RanchCrop)crops[i];
				 if (rc != null &&  rc.getStoreId() != 0 && !rc.isFullyGrown() && !rc.isSpoiled()) {
					 totalGrowthTime =  rc.getTotalGrowthTime();
					 growthPercentage = rc.getGrowthInPercentage(-1.0D);
					 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
					 if(growthTimeToSchedule == -1){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rc.getName();
	    				 objId = rc.getObjectId();
	    			 }else if(temp<growthTimeToSchedule){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rc.getName();
	    				 objId = rc.getObjectId();
	    			 }
				 }
			} 
			RanchTree rt;
			for(int i=0; i<trees.length;i++){
				rt = (RanchTree)trees[i];
				 if (rt != null && rt.getStoreId() != 0 && !rt.isFullyGrown() && !rt.isSpoiled()) {
					 totalGrowthTime =  rt.getTotalGrowthTime();
					 growthPercentage = rt.getGrowthInPercentage(-1.0D);
					 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
					 if(growthTimeToSchedule == -1){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rt.getName();
	    				 objId = rt.getObjectId();
	    			 }else if(temp<growthTimeToSchedule){
	    				 growthTimeToSchedule = temp; //Get growth remaining time
	    				 objName = rt.getName();
	    				 objId = rt.getObjectId();
	    			 }
				 }
			} 
			Object[] buildings = GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings().values().toArray();
			RanchBuilding rb;
			for(int i=0; i<buildings.length;i++){
				rb = (RanchBuilding)buildings[i];
				// Only garden and event plot buildings are scanned here.
				if(rb instanceof RanchGreenhouse && (rb.type==KRanchObjectType.kRanchObjectGarden || rb.type==KRanchObjectType.kRanchObjectEventPlot)){
					Object[] cropsGreenHouse = ((RanchGreenhouse)rb).getCrops().values().toArray();
					RanchCrop r;
					for(int j=0;j<cropsGreenHouse.length;j++){
						r = (RanchCrop)cropsGreenHouse[j];
						 if (r != null && r.getStoreId() != 0 && !r.isFullyGrown() && !r.isSpoiled()) {
							 totalGrowthTime =  r.getTotalGrowthTime();
							 growthPercentage = r.getGrowthInPercentage(-1.0D);
							 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
							 if(growthTimeToSchedule == -1){
			    				 growthTimeToSchedule = temp; //Get growth remaining time
			    				 objName = r.getName();
			    				 objId = r.getObjectId();
			    			 }else if(temp<growthTimeToSchedule){
			    				 growthTimeToSchedule = temp; //Get growth remaining time
			    				 objName = r.getName();
			    				 objId = r.getObjectId();
			    			 }
						 }
					} 
				}
			}
			
			if(growthTimeToSchedule>0){
				scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
			}else{
				unscheduleHarvestNotification(CCDirector.theApp);
			}
		}
	}
	
	//Notification registeration for rain
	public void registerNotificationForRain(){
		if(TRSoundPopUp.isHarvestNotificationON()){
			HashMap<Integer, RanchCrop> allCrops =  GameState.sharedState().getCurrentUser().getRanch().getRanchCrops();
			HashMap<Integer, RanchTree> allTrees = GameState.sharedState().getCurrentUser().getRanch().getRanchTrees();
			String objName=null;
			int objId=-1;
			// scheduledTime is not reset, so an earlier pending reminder stays in place unless the
			// tracked object has finished growing.
			long growthTimeToSchedule = -1;
			long temp;
			int totalGrowthTime;
			float growthPercentage;
			Iterator iter =allCrops.keySet().iterator();
			RanchCrop rc;
			while(iter.hasNext()){
				rc = allCrops.get(iter.next());
				 // Spoiled and storeId-0 objects are skipped, but fully grown ones are now checked
				 // in the else branch against the tracked object.
				 if (rc != null &&  rc.getStoreId() != 0 && !rc.isSpoiled()) {
					 if(!rc.isFullyGrown()){
						 totalGrowthTime =  rc.getTotalGrowthTime();
						 growthPercentage = rc.getGrowthInPercentage(-1.0D);
						 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
						 if(growthTimeToSchedule == -1){
		    				 growthTimeToSchedule = temp; //Get growth remaining time
		    				 objName = rc.getName();
		    				 objId = rc.getObjectId();
		    			 }else if(temp<growthTimeToSchedule){
		    				 growthTimeToSchedule = temp; //Get growth remaining time
		    				 objName = rc.getName();
		    				 objId = rc.getObjectId();
		    			 }
					 }else{
						 // If the object behind the pending reminder is now fully grown, that
						 // reminder is out of date: the tracked time is dropped, the whole ranch
						 // is rescanned and the method returns, discarding the partial minimum
						 // gathered so far.
						 if(ranchObjId == rc.getObjectId()){
							 resetScheduledTime();
							 registerNotificationForMinHarvestTime();
							 return;
						 }
					 }
				 }
			} 
			RanchTree rt;
			iter = allTrees.keySet().iterator();
			while(iter.hasNext()){
				rt = allTrees.get(iter.next());
				 if (rt != null && rt.getStoreId() != 0 && !rt.isSpoiled()) {
					 if(!rt.isFullyGrown()){
						 totalGrowthTime =  rt.getTotalGrowthTime();
						 growthPercentage = (int)rt.getGrowthInPercentage(-1.0D);
						 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
						 if(growthTimeToSchedule == -1){
		    				 growthTimeToSchedule = temp; //Get growth remaining time
		    				 objName = rt.getName();
		    				 objId = rt.getObjectId();
		    			 }else if(temp<growthTimeToSchedule){
		    				 growthTimeToSchedule = temp; //Get growth remaining time
		    				 objName = rt.getName();
		    				 objId = rt.getObjectId();
		    			 }
					 }else{
						 if(ranchObjId == rt.getObjectId()){
							 resetScheduledTime();
							 registerNotificationForMinHarvestTime();
							 return;
						 }
					 }
				 }
			} 
			
			HashMap<Integer, RanchBuilding> allBuildings =  GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings();
			iter = allBuildings.keySet().iterator();
			RanchBuilding rb;
			while(iter.hasNext()){
				rb = allBuildings.get(iter.next());
				if(rb instanceof RanchGreenhouse && ((rb.getType() == KRanchObjectType.kRanchObjectGreenhouse) || (rb.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse) || rb.type==KRanchObjectType.kRanchObjectGarden || rb.type==KRanchObjectType.kRanchObjectEventPlot)){
					HashMap<Integer, RanchCrop> cropsGreenHouse = ((RanchGreenhouse)rb).getCrops();
					Iterator iter1 =cropsGreenHouse.keySet().iterator();
					RanchCrop r;
					while(iter1.hasNext()){
						r = cropsGreenHouse.get(iter1.next());
						 if (r != null &&  r.getStoreId() != 0 && !r.isSpoiled()) {
							 if(!r.isFullyGrown()){
								 totalGrowthTime =  r.getTotalGrowthTime();
								 growthPercentage = r.getGrowthInPercentage(-1.0D);
								 temp = (long)(totalGrowthTime-totalGrowthTime*(growthPercentage/100.0f));
								 if(growthTimeToSchedule == -1){
				    				 growthTimeToSchedule = temp; //Get growth remaining time
				    				 objName = r.getName();
				    				 objId = r.getObjectId();
				    			 }else if(temp<growthTimeToSchedule){
				    				 growthTimeToSchedule = temp; //Get growth remaining time
				    				 objName = r.getName();
				    				 objId = r.getObjectId();
				    			 }
							 }else{
								 if(ranchObjId == r.getObjectId()){
									 resetScheduledTime();
									 registerNotificationForMinHarvestTime();
									 return;
								 }
							 }
						 }
					} 
				}
			}
			
			// Reached only when the tracked object is not fully grown; the new minimum replaces
			// the reminder only if it is earlier than scheduledTime.
			if(growthTimeToSchedule>0){
				scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
			}else{
				unscheduleHarvestNotification(CCDirector.theApp);
			}
		}
		}
	/**
	 * Handles a crop whose growth changed: a still-growing crop may move the reminder earlier,
	 * while a now fully grown crop triggers a full rescan only if it is the tracked object.
	 */
	public void registerNotificationForFertilizedCrop(RanchCrop ranchCrop){
		if(TRSoundPopUp.isHarvestNotificationON()){
			// The guard passes a non-null crop when its storeId is non-zero or it is not spoiled.
			if(ranchCrop != null &&(ranchCrop.getStoreId() != 0 ||  !ranchCrop.isSpoiled()) ){
				if(!ranchCrop.isFullyGrown()){
					int totalGrowthTime =  ranchCrop.getTotalGrowthTime();
					float growthPercent = (int) ranchCrop.getGrowthInPercentage(-1.0D);
					long growthTimeToSchedule = (long)(totalGrowthTime-totalGrowthTime*(growthPercent/100.0f));
					String objName;
					int objId;
					if(scheduledTime == -1 && growthTimeToSchedule>0){
						objName = ranchCrop.getName();
						objId = ranchCrop.getObjectId();
						scheduleHarvestNotificationForSingleObj(CCDirector.theApp, objName, growthTimeToSchedule, objId);
					}else 
					if(growthTimeToSchedule>0 && scheduledTime >growthTimeToSchedule){
						objName = ranchCrop.getName();
						objId = ranchCrop.getObjectId();
						scheduleHarvestNotificationForSingleObj(CCDirector.theApp, objName, growthTimeToSchedule, objId);
					}
				}else{
					// Only the tracked object matters here; when some other crop has finished
					// growing, the pending reminder is left as it is.
					if(ranchObjId == ranchCrop.getObjectId()){
						resetScheduledTime();
						registerNotificationForMinHarvestTime();
					}
				}
			}
		}
	}
	/**
	 * Tree version of registerNotificationForFertilizedCrop; it posts through
	 * scheduleHarvestNotification, and its guard passes a tree when storeId is 0 or it is not
	 * spoiled.
	 */
	public void registerNotificationForFertilizedTree(RanchTree ranchTree){
		if(TRSoundPopUp.isHarvestNotificationON()){
			if( ranchTree != null && (ranchTree.getStoreId() == 0 || !ranchTree.isSpoiled())){
				if(!ranchTree.isFullyGrown()){
					int totalGrowthTime =  ranchTree.getTotalGrowthTime();
					float growthPercent = (int) ranchTree.getGrowthInPercentage(-1.0D);
					long growthTimeToSchedule = (long)(totalGrowthTime-totalGrowthTime*(growthPercent/100.0f));
					String objName;
					int objId;
					if(scheduledTime == -1 && growthTimeToSchedule>0){
						objName = ranchTree.getName();
						objId = ranchTree.getObjectId();
						scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
					}else 
					if(growthTimeToSchedule>0 && scheduledTime >growthTimeToSchedule){
						objName = ranchTree.getName();
						objId = ranchTree.getObjectId();
						scheduleHarvestNotification(CCDirector.theApp, objName, growthTimeToSchedule, objId);
					}
				}else{
					// As for crops, a full rescan runs only when the finished tree is the tracked
					// object.
					if(ranchObjId == ranchTree.getObjectId()){
						resetScheduledTime();
						registerNotificationForMinHarvestTime();
					}
				}
			}
		}
	}
	//Notification cancellation for the crop/tree after harvest
	public void checkNotificationForDeletedCrop(RanchCrop ranchCrop){
		if(TRSoundPopUp.isHarvestNotificationON()){
			// A removed object matters only if it is the one the reminder was built from; then the
			// tracked time is dropped and the ranch rescanned, which cancels the reminder when
			// nothing else is growing.
			if(ranchCrop != null && ranchObjId == ranchCrop.getObjectId()){
				resetScheduledTime();
				registerNotificationForMinHarvestTime();
			}
		}
	}
	/**
	 * Tree version of checkNotificationForDeletedCrop, keyed on the same ranchObjId.
	 */
	public void checkNotificationForDeletedTree(RanchTree ranchTree){
		if(TRSoundPopUp.isHarvestNotificationON()){
			if(ranchTree != null && ranchObjId == ranchTree.getObjectId()){
				resetScheduledTime();
				registerNotificationForMinHarvestTime();
			}
		}
	}
	/**
	 * Cancels the scheduled harvest reminder and clears a shown one before rescanning; both steps
	 * reset scheduledTime, so the rescan's minimum is posted whatever its value.
	 */
	public void rescheduleAllNotifications(Context c){
		cancelHarvestNotifications(c);
		clearHarvestNotifications(c);
		registerNotificationForMinHarvestTime();
	}
	public void cancelHarvestNotifications(Context c){
		// The id is rebuilt from the current last-visited ranch id, so it matches only a reminder
		// posted while that same id was in effect.
		TRLocalNotification.cancelNotification(c,(HARVEST_NOTIF+Util.getLastVisitedRanchId()));
		// Resetting here lets the next scheduleHarvestNotification post without comparing against
		// the cancelled time.
		scheduledTime = -1;
	}
	public void clearHarvestNotifications(Context c){
		// Uses the same ranch-based id as scheduling and also resets the tracked time.
		TRLocalNotification.clearNotification(CCDirector.theApp,(HARVEST_NOTIF+Util.getLastVisitedRanchId()));
		scheduledTime = -1;
	}
	/**
	 * Forgets the tracked time without touching any posted reminder, so the next
	 * scheduleHarvestNotification call always posts; ranchObjId keeps its value.
	 */
	public void resetScheduledTime(){
		scheduledTime = -1;
	}
}
