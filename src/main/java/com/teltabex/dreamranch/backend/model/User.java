/*
 * Holds one player's state: the coins and rc balances, xp and level, the barn map, the ranch,
 * featured quests, the running event, fuel and automation points. Most balance changes update the
 * in-memory field, add the same amount to a quest operation cached in QuestManager, and then write
 * the user row through DatabaseInterface. Gaining xp runs updateLevel, which climbs one level at a
 * time and grants each level's rewards; the caller then builds a level-up summary, and levelUp
 * shows it on the main looper. The harvest and spell helpers walk ranch crops, trees and
 * greenhouse buildings, reset the items they touch and return comma-separated object ids. The
 * event methods choose the event running now and rebuild its energy from the time elapsed since
 * the last update.
 */
package com.teltabex.dreamranch.backend.model;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.InviteUi.StartInvitePopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRNewLandWelcomePopUp;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.GameState.Level;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropModel;
import com.teltabex.dreamranch.backend.model.store.StoreAutomation;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreFuel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.backend.model.store.StoreReadyProduct;
import com.teltabex.dreamranch.backend.model.store.StoreTree;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchCurrency;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import com.facebook.android.FacebookManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.nodes.CCDirector;

public class User {
	
	/**
	 * Milestone and reward lists for invites; the setters store the caller's list reference
	 * itself, so later changes the caller makes to that list show through the getters.
	 */
	private ArrayList<MileStoneInviteModel> arrayItems=new ArrayList<MileStoneInviteModel>();
	private ArrayList<InviteRewardModel> arrayItemsRewards=new ArrayList<InviteRewardModel>();
	
	public ArrayList<MileStoneInviteModel> getArrayItems() {
		return arrayItems;
	}

	public void setArrayItems(ArrayList<MileStoneInviteModel> arrayItems) {
		this.arrayItems = arrayItems;
	}
	
	public ArrayList<InviteRewardModel> getArrayItemsRewards() {
		return arrayItemsRewards;
	}

	public void setArrayItemsRewards(ArrayList<InviteRewardModel> arrayItemsRewards) {
		this.arrayItemsRewards = arrayItemsRewards;
	}
	
	
	
	

	/**
	 * SharedPreferences key behind automationEnabled and setAutomationEnabled; when it has never
	 * been written, automationEnabled reads false.
	 */
	private static final String TR_AUTOMATION_ENABLED_KEY = "TR_AutomationEnabled";
	
	private String name=null;
	private String email=null;
	
	private int uid;
	private long coins;
	private long rc;
	private long xp;
	
	
	
	/**
	 * Maps a ranch-land item name to its creation server time, kept as a decimal string;
	 * getRanchLandStatus parses it, addNewRanchLand stores the purchase time (0 for premium land)
	 * and SpeedUpRanch overwrites it with "0".
	 */
	private HashMap<String,String>  userRanchInfo;
	
	/**
	 * Returns the live map, which may be null until addNewRanchLand or SpeedUpRanch creates one.
	 */
	public HashMap<String, String> getUserRanchInfo() 
	{
		return userRanchInfo;
	}

	public void setUserRanchInfo(HashMap<String, String> userRanchInfo) 
	{
		this.userRanchInfo = userRanchInfo;
	}

	private int level;
	/**
	 * Store definition of the event chosen by setCurrentRunningEvent; startEvent does nothing
	 * while it is null, and levelUp checks it before glowing the event icon.
	 */
	private StoreEvent currentEvent_=null;
	
	/**
	 * Public barn contents keyed by an Integer id; syncBarn asks every entry to write itself back
	 * through syncDbState.
	 */
	public HashMap<Integer, BarnCollectedItem> barn;
	private Ranch ranch;
	/**
	 * Featured quest list; removeCompletedQuestsFromList prunes it in place and
	 * getFeaturedQuestForStoreId searches it by store object id.
	 */
	private ArrayList<StoreQuest> featureQuest;

	/**
	 * Compared against the size parsed from "expand ranch" entries while the level-up summary is
	 * built; expansions whose size is not larger than this value are dropped from the text.
	 */
	private int gridSize;
	private long offerCoins;
	private long offerRc;
	private long purchasedCoins;
	private long purchasedRc;
	private long deductedCoins;
	private long deductedBucks;
	private int automationPts;
	private int fuel;
	/**
	 * Last-login time in milliseconds; getDailyBonusCoins turns it into a Date and replaces it
	 * with the current server time once a day.
	 */
	private double lastLogin;
	
	private boolean isNeighbor;
	private boolean isOfflineMode;
	private boolean isSuperUser;
	private boolean isQAUser;
	/**
	 * Greenhouse UI objects that received a spark animation; getGreenHouseSpellIds and
	 * getEnchantedRainIds each replace it with a new list, and it is null after
	 * reSetGreenHouseUIObjects until one of them runs again.
	 */
	private ArrayList<TRUIObject> GreenHousesUIObjects;
	
	public ArrayList<TRUIObject> getGreenHouseUIObjects()
	{
		return GreenHousesUIObjects;
	}
	/**
	 * Drops the list reference, so getGreenHouseUIObjects returns null until a spell method
	 * rebuilds the list.
	 */
	public void reSetGreenHouseUIObjects()
	{
		if (GreenHousesUIObjects != null) 
		{
			GreenHousesUIObjects = null;
		}
	}
	
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) 
	{
		this.uid=uid;
	}
	
	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins)
	{
		this.coins=coins;
	}

	public long getRc()
	{
		return rc;
	}
	
	public void setRc(long rc) 
	{
		this.rc=rc;
	}
	
	public long getXp()
	{
		return xp;
	}
	
	public void setXp(long xp) 
	{
		this.xp=xp;
	}
	
	
	public int getLevel() 
	{
		return level;
	}
	
	public void setLevel(int level) {
		this.level=level;
	}
	
	public long getOfferCoins() {
		return offerCoins;
	}
	
	public void setOfferCoins(long offerCoins) 
	{
		this.offerCoins=offerCoins;
	}
	
	public long getOfferRc() {
		return offerRc;
	}
	
	public void setOfferRc(long offerRc) {
		this.offerRc=offerRc;
	}
	
	public long getPurchasedCoins() {
		return purchasedCoins;
	}
	
	public void setPurchasedCoins(long purchasedCoins) {
		this.purchasedCoins=purchasedCoins;
	}
	
	public long getPurchasedRc() {
		return purchasedRc;
	}
	
	public void setPurchasedRc(long purchasedRc) {
		this.purchasedRc=purchasedRc;
	}
	
	public long getDeductedCoins() {
		return deductedCoins;
	}
	
	public void setDeductedCoins(long deductedCoins) {
		this.deductedCoins=deductedCoins;
	}
	
	public long getDeductedBucks() {
		return deductedBucks;
	}
	
	public void setDeductedBucks(long deductedBucks) {
		this.deductedBucks=deductedBucks;
	}
	
	public int getGridSize()
	{
		return gridSize;
	}

    public HashMap<Integer, BarnCollectedItem> getBarn()
	{
		return barn;
	}
	
	public void setBarn(HashMap<Integer, BarnCollectedItem> barn)
	{
		this.barn=barn;
	}
	
	public void setGridSize(int gridSize) 
	{
		this.gridSize=gridSize;
	}
	
	public double getLastLogin() 
	{
		return lastLogin;
	}
	
	public void setLastLogin(double lastLogin)
	{
		this.lastLogin=lastLogin;
	}
	
	
	public  boolean getIsNeighbor() 
	{
		return isNeighbor;
	}
	public void setIsNeighbor(boolean isNeighbor) 
	{
		this.isNeighbor=isNeighbor;
	}
	
	public boolean getIsOfflineMode() 
	{
		return isOfflineMode;
	}
	
	public void setIsOfflineMode(boolean isOfflineMode)
	{
		this.isOfflineMode=isOfflineMode;
	}
	
	public boolean getIsSuperUser() 
	{
		return isSuperUser;
	}
	
	public void setIsSuperUser(boolean isSuperUser)
	{
		this.isSuperUser=isSuperUser;
	}
	
	public boolean getIsQAUser() 
	{
		return isQAUser;
	}
	
	public void setIsQAUser(boolean isQAUser)
	{
		this.isQAUser=isQAUser;
	}
	
	
	
	
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name=name;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public void setEmail(String email) {
		this.email=email;
	}
	
	
	public int getAutomationPts()
	{
		return automationPts;
	}
	
	/**
	 * Checks the balances against the price of one unit. Without a store item, or with object id
	 * 0, the price is 15 coins and 0 rc; otherwise a positive sale price replaces the coin price
	 * when the coin price is positive, and the rc price when it is not. Example: coins 100 with
	 * sale price 80 needs 80 coins; coins 0, rc 5 with sale price 3 needs 3 rc. Only coins and rc
	 * are compared here; the level requirement is not.
	 */
	public boolean isValidPurchase(int objectId, KRanchObjectType type) 
	{
		
		int coins=0;
		int rc=0;
		int level=0;
		boolean flag=false;
		VirtualItem v=StoreManager.sharedManager().getVirtualItem(type, objectId);
		if(v!=null){
			coins=v.getCoins();
			rc=v.getRc();
			level=v.getLevelRequired();
		}
		// When v is null this branch runs before v.getObjectId() is reached, because || evaluates
		// left to right.
		if(v==null||v.getObjectId()==0)
		{
			coins=15;
			rc=0;
		}else if(v.getSalePrice()>0){
			if(coins>0){
				coins=v.getSalePrice();
			}else{
				rc=v.getSalePrice();
			}
		}
		
		
		if(this.coins>=coins && this.rc >= rc)
			flag=true;
			
		
		return flag;
		
	}
	
	/**
	 * Same pricing as isValidPurchase, but the coin, rc and sale prices are multiplied by count,
	 * and the player's level must reach the item's required level. Example: count 3 and a 20-coin
	 * item needs 60 coins, or 45 with a sale price of 15. The 15-coin fallback for a missing item
	 * is not multiplied by count.
	 */
	public boolean isValidPurchaseAndType(int objectId, KRanchObjectType type,int count) {
		
		int coins=0;
		int rc=0;
		int level=0;
		boolean flag=false;
		VirtualItem v=StoreManager.sharedManager().getVirtualItem(type, objectId);
		if(v!=null){
			coins=v.getCoins()*count;
			rc=v.getRc()*count;
			level=v.getLevelRequired();
		}
		if(v==null||v.getObjectId()==0)
		{
			coins=15;
			rc=0;
		}else if(v.getSalePrice()>0){
			if(coins>0){
				coins=v.getSalePrice()*count;
			}else{
				rc=v.getSalePrice()*count;
			}
		}
		
		
		if(this.coins>=coins && this.rc >= rc && this.level >= level)
			flag=true;
			
		
		return flag;
	}

	/**
	 * Pricing without a store lookup, so virtualItem must be non-null; the sale price replaces
	 * coins or rc by the same rule as the other overloads, and level is not checked.
	 */
	public boolean isValidPurchase(VirtualItem virtualItem) {
		int coins=virtualItem.getCoins();
		int rc=virtualItem.getRc();
		
		if(virtualItem.getSalePrice()>0){
			if(coins>0){
				coins=virtualItem.getSalePrice();
			}else{
				rc=virtualItem.getSalePrice();
			}
		}
		
		if(this.coins>=coins && this.rc >= rc)
			return true;
			
		
		return false;
	}
	
	boolean isValidSellAndType(int objectId, KRanchObjectType type){
		
		//Any condition related to Planted items should be set here
		return false;
	}
	
	/**
	 * Changes coins by amount for the add or subtract operation and credits the signed amount,
	 * cast to int, to the cached coin quest operation keyed by the operation type plus ",0". Any
	 * other operation type leaves coins unchanged, but the user state is written in every case.
	 * Nothing stops a subtraction from taking coins below zero.
	 */
	public void updateCoins(KOperationType type, long amount)
	{
		if(KOperationType.kOperationAddCoins==type)
		{
			coins=coins+amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_COIN_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)amount);
					}
		}
		else if(KOperationType.kOperationSubtractCoins == type)
		{
			coins=coins-amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_COIN_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)-amount);
					}
		}
		//Update in database
		DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc, level);
		
	}
	
	/**
	 * Same as the two-argument updateCoins, except that both the quest operation update and the
	 * user state write go through the caller's transactionDatabase, so they land in the caller's
	 * open transaction.
	 */
	public void updateCoins(KOperationType type, long amount,SQLiteDatabase transactionDatabase)
	{
		
		if(KOperationType.kOperationAddCoins==type)
		{
			coins=coins+amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_COIN_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)amount,transactionDatabase);
					}
		}
		else if(KOperationType.kOperationSubtractCoins == type)
		{
			coins=coins-amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_COIN_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)-amount,transactionDatabase);
					}
		}
		//Update in database
		DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc, level,transactionDatabase);
		
	}
	
	/**
	 * Counterpart of updateCoins for rc: the add and subtract bucks operations change rc and
	 * credit the bucks quest operation, and the user state is written whatever the operation type.
	 */
	public void updateRanchCoins(KOperationType type, long amount)
	{
		
		if(KOperationType.kOperationAddBucks==type)
		{
			rc=rc+amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_BUCK_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)amount);
					}
		}
		else if(KOperationType.kOperationSubtractBucks == type)
		{
			rc=rc-amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_BUCK_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)-amount);
					}
		}
		//Update in database
		
		DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc, level);
		
	}
	
	/**
	 * Transactional rc update, with the same steps as the two-argument version; every write goes
	 * through transactionDatabase.
	 */
	public void updateRanchCoins(KOperationType type, long amount,SQLiteDatabase transactionDatabase) {

		// Logs the start and end time in whole seconds around the update.
		com.seltalix.gapi.core.logger.Log.v("updateRanchCoins full operation","Before : "+System.currentTimeMillis() / 1000);
		if(KOperationType.kOperationAddBucks==type)
		{
			rc=rc+amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_BUCK_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)amount,transactionDatabase);
					}
		}
		else if(KOperationType.kOperationSubtractBucks == type)
		{
			rc=rc-amount;
			RanchQuestOperation operation= (RanchQuestOperation) QuestManager
					.getQuestManager().getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_BUCK_OPERATION+","+0);
					if (operation != null) 
					{
						operation.addAmount((int)-amount,transactionDatabase);
					}
		}
		//Update in database
		
		DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc, level, transactionDatabase);
		com.seltalix.gapi.core.logger.Log.v("updateRanchCoins full operation","After : "+System.currentTimeMillis() / 1000);
		
	}
	
	
	
	//Change the level
	
	public void updateXPandLevel(int amount)
	{
		// updateLevel runs first on the new xp total and may climb several levels, granting each
		// level's coin and rc rewards along the way; only after that is the xp field raised. When
		// the level changed, the block below tops up event energy, works out helper operations,
		// checks for newly unlocked quests, builds the unlock summary and calls levelUp. Last of
		// all, the operations are added to the ranch's automation points and saved.
		try
		{
			// The new xp total is narrowed to int before it is passed to updateLevel, while the xp
			// field itself stays long.
			int temp=(int) (xp+amount);
			// The level before the climb; the quest scan, the reward loop and the operations count
			// all compare against it.
			int tempLevel=level;
			int operations=0;
			updateLevel(temp);
			xp=xp+amount;
			boolean questUnlocked=false;
			
			if(tempLevel!=level)
			{
				//Update energy in runing event if level has changed
				RanchEvent curEvent=GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
				if(curEvent!=null){
					curEvent.updateEventEnergy(KOperationType.kOperationAddEnergy,GameState.sharedState().getGameConnection().getMaxEventEnergy());
				}
				
				//Calculate the total operations
				if(level>=5)
				{
					// Base of 20 helper operations once the new level is 5 or higher. The loop
					// below adds 20 for each crossed level from 5 up that is not the final one, so
					// 4→6 gives 20+20 = 40 and 3→4 gives 0.
					operations=40-20;
				}
			
				
				
				StoreManager manager=StoreManager.sharedManager();
				int index=manager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
				// Scans the first category of the quest store for any quest whose required level
				// lies in (old level, new level]. A limited-offer quest with less than one unit of
				// remaining offer time does not count. Finding one sets questUnlocked, which makes
				// the control panel flash the quest button after levelUp. The result of
				// getVirtualItem is cast and used without a null check.
				if(index!=-1)
				{
				ArrayList<StoreCategoryModel> categoryList= manager.stores.get(index).getCategoryList();
				if(categoryList!=null && categoryList.size() > 0)
				{
					StoreCategoryModel dict= manager.stores.get(index).getCategoryList().get(0);
					
					
				if(dict!=null)
				{
					
					ArrayList<IStoreItemModel> items= dict.items;
					
					
					for(int i=0;i<items.size();i++)
					{
						
						StoreQuest quest=(StoreQuest) manager.getVirtualItem(KRanchObjectType.kRanchObjectQuest, items.get(i).getVisible_id());
						boolean questIsValid=true;   
						if(quest.isLimitedOfferValid())
						{
							if(quest.remainingOfferTime()<1)
							{
								questIsValid=false;
							}
						}
						
						if(quest.getLevelRequired()>tempLevel && quest.getLevelRequired()<=level )
						{
								if(questIsValid)
								{
									questUnlocked=true;
									break;
								}
								
							
						}
					}
				}
				}
				}
            
				// l is the levelsInfo entry of the new level. It is changed in place: its name
				// becomes the summary text and its reward fields gather the rewards of every
				// crossed level, so levelUp can show the totals.
				Level l=GameState.sharedState().levelsInfo.get(level) ;
				l.setName("");
				int i=tempLevel+1;
				String levelUpData="";
				// Joins the unlock text of each crossed level. The first crossed level (or the
				// only one) is appended with no separator, and later ones get ", ". Example: 3→5
				// with "A" for level 4 and "B" for level 5 gives "A", then "A, B". If the first
				// crossed level has no text, the next non-empty text starts the string with no
				// leading comma.
				for(i=tempLevel+1;i<=level;i++)
				{
					Level tl=GameState.sharedState().levelsInfo.get(i);
					if(tl!=l)
					{
						l.setRewardBucks((short) (l.getRewardBucks()+tl.getRewardBucks()));
						l.setRewardCoins((short) (l.getRewardCoins()+tl.getRewardCoins()));
						if(i>=5) operations+=20;
					}
					// Unlock text is looked up by the level number as a string.
					String levelUpData1= (String) GameState.levelUpStrings().get(Integer.toString(i));
					// initCap turns null into "", so the length check below is what skips levels
					// that have no unlock text.
					levelUpData1=initCap(levelUpData1);				
					
					if(levelUpData1==null || levelUpData1.length()==0)
					{
						continue;
					}
					else if((i==level && (level-tempLevel)==1) ||  i==tempLevel+1)
					{
						levelUpData+=levelUpData1;
						continue;
					}
					else if(levelUpData.length()==0)
					{
						levelUpData+=levelUpData1;
					}
					else if(i==level && (level-tempLevel)>1 )
					{
						levelUpData+=(", "+levelUpData1);
					}
					else
					{
						levelUpData+=(", "+levelUpData1);
					}
				}
			    StringBuilder newStr= new StringBuilder(levelUpData);
				if(levelUpData!=null && levelUpData.length()!=0)
		        {
				 //Drop ranch expansions that the current grid already covers
				 String[] arr = newStr.toString().split(", ");
				 // Rebuilds the list from its ", "-separated entries, keeping every entry that is
				 // not a ranch expansion and only those expansions that would enlarge the current
				 // grid.
				 newStr= new StringBuilder("");
				 int appendIndex = 0;
				 for(i = 0; i < arr.length; i++)
				 {
					 String tempStr = arr[i].toString();
					 if(tempStr.toLowerCase().indexOf("expand ranch") == -1)
					 {
						 if(appendIndex == 0)
						 {
							 newStr.append("" +tempStr);
						 }
						 else
						 {
							 newStr.append(", " +tempStr);
						 }
						 appendIndex++;
					 }
					 else
					 {
						// The expansion size is read from the part after the last "x", first two
						// characters trimmed, times 4. Example: "Expand Ranch 20x20" ends in "20",
						// which gives 80, so the entry is kept only while gridSize is below 80. A
						// last part shorter than two characters, or one that is not numeric,
						// throws; the outer catch then logs it, and levelUp and the automation
						// save are not reached.
						String x[] = tempStr.toLowerCase().split("x");
						String squareMeter = x[(x.length - 1)].substring(0,2).trim();
						int size = Integer.parseInt(squareMeter) * 4;
						if(size > gridSize){
							if(appendIndex == 0)
							 {
								 newStr.append("" +tempStr);
							 }
							 else
							 {
								 newStr.append(", " +tempStr);
							 }
							 appendIndex++;
						}
					 }
					 
				 }
				 //Replace the last comma with " and "
				 if(newStr.lastIndexOf(",")>0)
			        {
			          // Three steps turn the last comma into " and ": the comma becomes "-", " and
			          // " is inserted before that dash, and the dash is removed. "A, B" becomes
			          // "A- B", then "A and - B", then "A and  B". A comma at index 0 is left
			          // alone.
			          newStr=newStr.replace(newStr.lastIndexOf(","), newStr.lastIndexOf(",")+1, "-");
			          newStr=newStr.insert(newStr.lastIndexOf("-"), " and ");
			          newStr=newStr.replace(newStr.lastIndexOf("-"), newStr.lastIndexOf("-")+1, "");
			        }
				     
				 
				 
		        }
				 // Still runs when no level had text; newStr is then empty, and levelUp treats an
				 // empty name as "no unlocks".
				 levelUpData=newStr.toString();
				
		        l.setName(levelUpData);
		     
		      // Operations are narrowed to short when stored as the level's reward.
		      l.setRewardOperations((short)operations);
		      
		        // levelUp reads the name and rewards set above, so the order of these calls
		        // matters.
		        levelUp(l);
		        if(questUnlocked)
				{
					TRUserLayer.sharedUserLayer().getControlPanel().flashQuest();
				}
				
			}
				
			//Save automation points to database
			ranch.setAutomationPts(ranch.getAutomationPts()+operations);
			
			// Saves coins, xp, rc and level together after the whole climb.
			DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc, level);
			int ranchId = ranch.getRid();
			// Automation points of ranch id 1 are stored on the user record; every other ranch id
			// is stored per ranch.
			if (ranchId == 1) {
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(ranch.getAutomationPts());
			} else {
				DatabaseInterface.sharedInterface().updateRanchAutomationPoints(ranch.getAutomationPts(), ranchId);
			}
			//Update UI
			TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
		}
		catch(Exception e)
		{
			// Every exception is logged and swallowed; any level, xp or reward change made before
			// the failure stays in memory even when the saves below were never reached.
			Log.e(User.class.getName(),e);
		}
	}
	
	//Change the level
	public void updateXPandLevelInvite(int amount)
	{
		try
		{
			// Runs the same sequence as updateXPandLevel: level climb, event energy top-up, quest
			// scan, unlock summary, levelUp dialog and automation-point save. A change made to one
			// of the two methods is not carried into the other.
			int temp=(int) (xp+amount);
			int tempLevel=level;
			int operations=0;
			updateLevel(temp);
			xp=xp+amount;
			boolean questUnlocked=false;
			
			if(tempLevel!=level)
			{
				//Update energy in runing event if level has changed
				RanchEvent curEvent=GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
				if(curEvent!=null){
					curEvent.updateEventEnergy(KOperationType.kOperationAddEnergy,GameState.sharedState().getGameConnection().getMaxEventEnergy());
				}
				
				//Calculate the total operations
				if(level>=5)
				{
					operations=40-20;
				}
			
				
				
				StoreManager manager=StoreManager.sharedManager();
				int index=manager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
				if(index!=-1)
				{
				ArrayList<StoreCategoryModel> categoryList= manager.stores.get(index).getCategoryList();
				if(categoryList!=null && categoryList.size() > 0)
				{
					StoreCategoryModel dict= manager.stores.get(index).getCategoryList().get(0);
					
					
				if(dict!=null)
				{
					
					ArrayList<IStoreItemModel> items= dict.items;
					
					
					for(int i=0;i<items.size();i++)
					{
						
						StoreQuest quest=(StoreQuest) manager.getVirtualItem(KRanchObjectType.kRanchObjectQuest, items.get(i).getVisible_id());
						boolean questIsValid=true;   
						if(quest.isLimitedOfferValid())
						{
							if(quest.remainingOfferTime()<1)
							{
								questIsValid=false;
							}
						}
						
						if(quest.getLevelRequired()>tempLevel && quest.getLevelRequired()<=level )
						{
								if(questIsValid)
								{
									questUnlocked=true;
									break;
								}
								
							
						}
					}
				}
				}
				}
            
				// Same in-place use of the new level's entry as in updateXPandLevel: the name is
				// replaced by the summary and the crossed levels' rewards are added into it.
				Level l=GameState.sharedState().levelsInfo.get(level) ;
				l.setName("");
				int i=tempLevel+1;
				String levelUpData="";
				for(i=tempLevel+1;i<=level;i++)
				{
					Level tl=GameState.sharedState().levelsInfo.get(i);
					if(tl!=l)
					{
						l.setRewardBucks((short) (l.getRewardBucks()+tl.getRewardBucks()));
						l.setRewardCoins((short) (l.getRewardCoins()+tl.getRewardCoins()));
						if(i>=5) operations+=20;
					}
					String levelUpData1= (String) GameState.levelUpStrings().get(Integer.toString(i));
					levelUpData1=initCap(levelUpData1);				
					
					if(levelUpData1==null || levelUpData1.length()==0)
					{
						continue;
					}
					else if((i==level && (level-tempLevel)==1) ||  i==tempLevel+1)
					{
						levelUpData+=levelUpData1;
						continue;
					}
					else if(levelUpData.length()==0)
					{
						levelUpData+=levelUpData1;
					}
					else if(i==level && (level-tempLevel)>1 )
					{
						levelUpData+=(", "+levelUpData1);
					}
					else
					{
						levelUpData+=(", "+levelUpData1);
					}
				}
			    StringBuilder newStr= new StringBuilder(levelUpData);
				if(levelUpData!=null && levelUpData.length()!=0)
		        {
				 //Drop ranch expansions that the current grid already covers
				 String[] arr = newStr.toString().split(", ");
				 newStr= new StringBuilder("");
				 int appendIndex = 0;
				 for(i = 0; i < arr.length; i++)
				 {
					 String tempStr = arr[i].toString();
					 if(tempStr.toLowerCase().indexOf("expand ranch") == -1)
					 {
						 if(appendIndex == 0)
						 {
							 newStr.append("" +tempStr);
						 }
						 else
						 {
							 newStr.append(", " +tempStr);
						 }
						 appendIndex++;
					 }
					 else
					 {
						String x[] = tempStr.toLowerCase().split("x");
						String squareMeter = x[(x.length - 1)].substring(0,2).trim();
						int size = Integer.parseInt(squareMeter) * 4;
						if(size > gridSize){
							if(appendIndex == 0)
							 {
								 newStr.append("" +tempStr);
							 }
							 else
							 {
								 newStr.append(", " +tempStr);
							 }
							 appendIndex++;
						}
					 }
					 
				 }
				 //Replace the last comma with " and "
				 if(newStr.lastIndexOf(",")>0)
			        {
			          newStr=newStr.replace(newStr.lastIndexOf(","), newStr.lastIndexOf(",")+1, "-");
			          newStr=newStr.insert(newStr.lastIndexOf("-"), " and ");
			          newStr=newStr.replace(newStr.lastIndexOf("-"), newStr.lastIndexOf("-")+1, "");
			        }
				     
				 
				 
		        }
				 levelUpData=newStr.toString();
				
		        l.setName(levelUpData);
		     
		      l.setRewardOperations((short)operations);
		      
		        levelUp(l);
		        if(questUnlocked)
				{
					TRUserLayer.sharedUserLayer().getControlPanel().flashQuest();
				}
				
			}
				
			//Save automation points to database
			ranch.setAutomationPts(ranch.getAutomationPts()+operations);
			
			DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc, level);
			int ranchId = ranch.getRid();
			if (ranchId == 1) {
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(ranch.getAutomationPts());
			} else {
				DatabaseInterface.sharedInterface().updateRanchAutomationPoints(ranch.getAutomationPts(), ranchId);
			}
			//Update UI
			TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
		}
		catch(Exception e)
		{
			Log.e(User.class.getName(),e);
		}
	}
	
	//converts all first letters to upper case
	String initCap(String inputString)	{
		// Two passes. The first splits on spaces, upper-cases the first letter of each word and
		// lower-cases the rest. The second splits on commas and upper-cases the first character of
		// each piece, keeping the rest as is. Example: "buy CORN,wheat" gives "Buy Corn,wheat" and
		// then "Buy Corn,Wheat". A null input returns "".
		if(inputString!=null){
			StringBuilder  result= new StringBuilder ();
			String[] sentence =inputString.split(" ");
			for(String word : sentence){
				if(result.length() >0){
					result.append(" ");
				}
				result.append(word.substring(0,1).toUpperCase())	
				  .append(word.substring(1,word.length()).toLowerCase());
			}
			String temp=result.toString();
			result = new StringBuilder();
			// A piece that follows ", " starts with a space, so the upper-casing in this pass
			// leaves it unchanged.
			String[] splits = temp.split(",");
			for(String word : splits){
				if(result.length() > 0){
					result.append(",");
				}
				result.append(word.substring(0,1).toUpperCase())	
				 .append(word.substring(1,word.length()));
			}
			return result.toString();
		}else{
			return "";
		}
	}
	
	
	//Change the level
	
	void updateXPandLevelTest(int amount)
		{
			// Changes level and xp in memory only: updateLevel still grants level rewards, but
			// nothing here shows a dialog, scans quests or saves xp.
			int temp=(int) (xp+amount);
			updateLevel(temp);
			xp=xp+amount;
		}
	
	
	public void updateXPandLevelForBgAutomation(int amount)
	{
		// Used without any UI. Rewards come through updateLevel; no dialog and no save of
		// automation points happen here.
		int temp=(int) (xp+amount);
		int tempLevel=level;
		updateLevel(temp);
		xp=xp+amount;
		// Grants 20 points for every level gained, counting from the old level, once the new level
		// is 5 or higher. So 3→6 gives 60 here, while updateXPandLevel would give 40 for the same
		// climb.
		if(level>=5)
		{
			ranch.setAutomationPts(ranch.getAutomationPts()+(level-tempLevel)*20);
		}
	}
	
	
	
	

	void levelUp(final Level l)
	{
		
		// Everything, including the Flurry log, is skipped when no user layer exists or when a
		// neighbor's ranch is being viewed.
		if(TRGameLayer.sharedGameLayer().userLayerExists() && !isNeighbor)
		{
			
			/*
			 *  Glow the event icon once, the first time the level reaches the
			 *  event unlock level while an event is running.
			 */
			if(GameState.sharedState().getCurrentUser().getCurrentEvent_() != null && (level >= GameState.sharedState().getGameConnection().getEventUnlockLevel()
					&& SharedPreferenceManager.getBoolean("firsttime_event_glow", true)))
			{
				// The "firsttime_event_glow" preference is cleared right after the first glow, so
				// the icon glows only once.
				TRUserLayer.sharedUserLayer().getControlPanel().flashEvent();
				SharedPreferenceManager.putBoolean("firsttime_event_glow", false);
				
			}
			
			// Builds the reward line from l's totals. Example: coins 50, bucks 2, operations 20
			// gives "You have earned 50 coin(s), 2 buck(s) and 20 helper operation(s)." The " and
			// " before the operations appears only when bucks are positive.
			final StringBuilder completeMsg=new StringBuilder();
			if(l.getRewardCoins()>0)
	        {
	      	  completeMsg.append("You have earned "+l.getRewardCoins()+" coin(s)");
	        }
	        if(l.getRewardBucks()>0)
	        {
	      	  if(l.getRewardCoins()>0)
	      	  {
	      		completeMsg.append(", "); 
	      	  }
	      	  completeMsg.append(l.getRewardBucks());
	      	  completeMsg.append(" buck(s)");
	        }
	        if(l.getRewardOperations()>0)
	        {
	      	  if(l.getRewardBucks()>0)
	      	  {
	      		completeMsg.append(" and ");	 
	      	  }
	      	  completeMsg.append(l.getRewardOperations());
	      	  completeMsg.append(" helper operation(s).");
	        }
			 // The dialog is created in a Runnable posted to the main looper, so the level-up UI
			 // is built on the Android main thread.
			 Handler mainHandler = new Handler(Looper.getMainLooper());
	    	 Runnable runnable = new Runnable() 
	    	 {
	         @Override
	         public void run() 
	         {
	        	 
	        	 // flag for show dialog
	     		boolean levelup=true;
	     		// dialog
	     		TRDialogManager trDial = new TRDialogManager(CCDirector.sharedDirector().getActivity(),R.layout.levelupmessage);
	     	     trDial.setlevelUpLabels();
	     		// An empty summary name turns off the "You can now buy" part by passing
	     		// levelup=false to showLevelUpMsg.
	     		if(l.getName() != null && l.getName().equals("")){
	     			
	     			levelup=false;
	     		}
	    	
	     		// The user key comes from the shared tapfriends user, not from this object.
	     		String userkey=com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
	     		String game = "";
	 			game = "TRA";
	     		// The server time is cast to int before the division by 1000, then formatted by
	     		// Util.formatTime.
	     		String ts = Util.formatTime((int)GameState.sharedState().getServerTime()/1000);
		 	 		
		 	 
     			Util.PostUserLevelToServer(userkey,game,ts,level);// Report the new level to the server
	     		
	     		
	    	trDial.showLevelUpMsg("You are now at level "+level+"!",completeMsg.toString(),"You can now buy", l.getName(), new TRDialogNotificationListener()
	    	{
			
			       @Override
					
			       public void onOk() 
			       		{
			  					
			       		 }

					@Override
					public void onDismiss()
					{						
											
						// On dismissal, the static level-up flag is set and the event panel
						// refreshed; then either the one-time new-land popup or the Facebook
						// prompt follows.
						TRDialogManager.flagShowLevelUpMsg=1;
					
						TRUserLayer.sharedUserLayer().updateEvent(0);
						// The new-land popup appears once: when the level has reached the map
						// unlock level and the "firsttime_NewLandPopup" preference is still true,
						// and that preference is cleared at the same moment.
						if(level>=GameState.sharedState().getGameConnection().getMapUnlockLevel() && SharedPreferenceManager.getBoolean("firsttime_NewLandPopup", true)){
							
							SharedPreferenceManager.putBoolean("firsttime_NewLandPopup", false);
							
							Util.displayFBDialog = true;
							
							
							
							{
								
								
								// Posted to the main looper again, so the explore text update and
								// the popup run on a later pass of the main loop.
								new Handler(Looper.getMainLooper()).post(new  Runnable() {


									@Override
									public void run() {
										TRUserLayer.sharedUserLayer().updateExploreText();
										TRNewLandWelcomePopUp p= new TRNewLandWelcomePopUp();
										p.show();
										
									}
									
								});
								
							
								
								
								
								
							}
						}
						else{
							
							
							String messageString = "Do you want to publish this achievement on your facebook wall?";	
							
							
							{
								
								// Yes and No both show the invite popup the first time (tracked by
								// "isInvitePopUpShownAfterUpdate") and the feature-arrival popup
								// afterwards. Only Yes goes on to post the level message to
								// Facebook.
								TRDialogManager.getInstance(CCDirector.theApp).show(messageString, "", "Yes", "No", true, true, new TRDialogNotificationListener() {
									
									@Override
									public void onOk() {
										if (!SharedPreferenceManager.getBoolean("isInvitePopUpShownAfterUpdate",false)) {

											StartInvitePopUp p = new StartInvitePopUp();
									        p.show();
									        SharedPreferenceManager.putBoolean("isInvitePopUpShownAfterUpdate", true);
										}
										else {
											TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
										}
										// When Util.isminigameclick is set, a toast is shown
										// instead of posting; otherwise the tool is reset to the
										// multi tool and the message is posted.
										if(!Util.isminigameclick)
									{
											
											String username = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserId();
											
											String message = username + " is now on level " + level + " on Dream Ranch! Checkout Dream Ranch for Android";// Write
																									// Level
																									// Up
																									// Message
											TRUserLayer
													.sharedUserLayer()
													.setCurrentTool(
															TRToolType.TR_MULTI_TOOL);
											Util.loginToFBAndPost(message, null,FacebookManager.postToFB.levelUpPost);
											
									}
									else
									{
										Toast.makeText(CCDirector.theApp,
												"Facebook connection failed. Please try later.",
												Toast.LENGTH_SHORT).show();
									}
										
									}
									
									@Override
									public void onDismiss() {
										 
										
									}
									
									@Override
									public void onCancel() {
										
										if (!SharedPreferenceManager.getBoolean("isInvitePopUpShownAfterUpdate",false)) {
											StartInvitePopUp p = new StartInvitePopUp();
									        p.show();
									        SharedPreferenceManager.putBoolean("isInvitePopUpShownAfterUpdate", true);
										}
										else{
											TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
										}
									}
								});
							
							}
							
						}
					}
					@Override
					public void onCancel() {
						
						
					}
	
		    	},levelup);
	               	         
	            	}
	    	 };
			
	            	 // The Runnable only queues the dialog; the Flurry call below runs first on
	            	 // the calling thread.
	            	 mainHandler.post(runnable);
			
			// A failure in analytics logging is written as a warning and does not stop the
			// level-up.
			try {
				FlurryHandler.logLevelUp(level);
			} catch (Exception ex) {
				Log.w("on Flurry Logging", "On level Up");
			}
			
		}
	}
	
	
	
	void updateLevel(int newXp)
	{
		// Recurses once per level while the progress for the current level is at least 100. Each
		// step tops up event energy, raises level by one and grants that level's coin and bucks
		// rewards through updateCoins and updateRanchCoins, which also save the user state. The
		// recursion stops when getLevelProgress returns 0 because the next level's entry is
		// missing.
		if(getLevelProgress(level, newXp)>=100.0f)
		{	
			//Update energy in runing event if level has changed
			RanchEvent curEvent=GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			if(curEvent!=null){
				curEvent.updateEventEnergy(KOperationType.kOperationAddEnergy,GameState.sharedState().getGameConnection().getMaxEventEnergy());
			}
			
			
			level=level+1;
			// Levels are looked up by their number; the entry for the next level must exist once
			// progress reaches 100, or l.getRewardCoins throws.
			Level l=GameState.sharedState().levelsInfo.get(level);
			if(l.getRewardCoins()>0)
			{
				updateCoins(KOperationType.kOperationAddCoins, l.getRewardCoins());
				FlurryHandler.logOffers("2", "coins", l.getRewardCoins()+"", "", "");
			}
			if(l.getRewardBucks()>0)
			{
				updateRanchCoins(KOperationType.kOperationAddBucks, l.getRewardBucks());
				FlurryHandler.logOffers("2", "bucks", l.getRewardBucks()+"", "", "");
			}
			updateLevel(newXp);
			
		}
	}
	
	public float getLevelProgress(int cl,int xp)
	{
		// Returns the percentage of the way from the current level's required xp to the next
		// level's. Example: required 100 and 250 with xp 175 gives (75/150)*100 = 50. The value
		// can go below 0 or above 100, and it is 0 when the table is empty or either entry is
		// missing.
		if(GameState.sharedState().levelsInfo.size()==0)
		{
			return 0;
		}
		Level current=GameState.sharedState().levelsInfo.get(cl);
		Level next=GameState.sharedState().levelsInfo.get(cl+1);
		float progress=0;
		if(current!=null && next!=null)
		{
			double difference=(xp-current.getRequiredXP());
			double total=next.getRequiredXP()-current.getRequiredXP();
			progress=(float) (difference/total)*100;
		}
		return progress;
	}
	
	public int getDailyBonusCoins() {
		// lastLogin is held in milliseconds, while the server time is multiplied by 1000 here to
		// make a Date.
		Date lastLoginDate = new Date((long) lastLogin);
		Date curDate = new Date(GameState.sharedState().getServerTime() * 1000);
		int totalBonusCoins = 0;

		// Check if same date
		if (lastLoginDate.getDate() != curDate.getDate()
				|| lastLoginDate.getMonth() != curDate.getMonth()
				|| lastLoginDate.getYear() != curDate.getYear()) {
			
			// Runs only when the day, month or year differ, compared with the deprecated Date
			// getters in the device's time zone. arc4random() % 301 + 200 lies between 200 and 500
			// for a non-negative random value. lastLogin is saved before the coins are added, so a
			// second call on the same day returns 0.
			totalBonusCoins = Util.arc4random() % 301 + 200;
			lastLogin = curDate.getTime();
			DatabaseInterface.sharedInterface().updateUserState(lastLogin);
			GameState.sharedState().getCurrentUser()
			.updateCoins(KOperationType.kOperationAddCoins,
					totalBonusCoins);
		}

		// The coins are credited to GameState's current user, and the amount is returned for
		// display.
		return totalBonusCoins;
	}

	
	
	
	
	public int getTotalSpoiledCrops() {
		int count = 0;
		
		// Spoiled plots are counted first, then spoiled crops inside event-plot buildings.
		if(ranch.getRanchCrops()==null)
		{
			return 0;
		}
		Object crops[] = ranch.getRanchCrops().values().toArray();
		RanchCrop rc;
		for (int i = 0; i < crops.length; i++) {
			rc = (RanchCrop) crops[i];
			if(rc.isSpoiled()){
				count++;
			}
		}
		// Any exception while walking the buildings is ignored, and the count reached so far is
		// returned.
		try
		{
			for (RanchBuilding obj : this.ranch.getRanchBuildings().values()) {
				RanchBuilding building = (RanchBuilding) obj;
				if(building.type==KRanchObjectType.kRanchObjectEventPlot){
					RanchGreenhouse g = (RanchGreenhouse) building;
					for (RanchCrop tmpc : g.getCrops().values()) {
						if(tmpc.isSpoiled()){
							count++;
						}
					}
				}
				
			}
		}
		catch(Exception e)
		{
			
		}

		return count;
	}

	public int getTotalSpoiledTrees() {
		// Returns 0 when the ranch has no tree map; otherwise counts each tree whose isSpoiled is
		// true.
		if(ranch.getRanchTrees()==null)
		{
			return 0;
		}
		int count = 0;
		Object crops[] = ranch.getRanchTrees().values().toArray();
		RanchTree rc;
		for (int i = 0; i < crops.length; i++) {
			rc = (RanchTree) crops[i];
			if(rc.isSpoiled()){
				count++;
			}
		}
		return count;
	}

	
	public boolean canHarvestAll() {
		// Returns true at the first fully grown plot crop, tree, or greenhouse crop without a
		// creature (creature id ≤ 0). Spoilage is not checked, and all three ranch maps must be
		// non-null.
		Object crops[] = ranch.getRanchCrops().values().toArray();
		Object trees[] = ranch.getRanchTrees().values().toArray();
		Object buildings[] = ranch.getRanchBuildings().values().toArray();
		RanchCrop rc;
		for (int i = 0; i < crops.length; i++) {
			rc = (RanchCrop) crops[i];
			if (rc.isFullyGrown()) {
				return true;
			}
		}
		
		RanchTree rc1;
		for (int i = 0; i < trees.length; i++) {
			rc1 = (RanchTree) trees[i];
			if (rc1.isFullyGrown()) {
				return true;
			}
		}
		
		
		RanchBuilding b;
		for(int i = 0; i < buildings.length; i++)
		{
			b = (RanchBuilding) buildings[i];
			if(b instanceof RanchGreenhouse)
			{
				RanchGreenhouse g = (RanchGreenhouse) b;
				Object grhg[] = g.getCrops().values().toArray();
				RanchCrop r;
				for(int j = 0; j < grhg.length;j++)
				{
					r = (RanchCrop) grhg[j];
					if(r != null)
					{
						if(r.isFullyGrown())
						{
							if(r.getCreatureId() <= 0)
							{
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean reviveAll() {
		// Needs at least one rc; the revive pass runs between a director pause and resume.
		if (rc >= 1) {
			CCDirector.sharedDirector().pause();
			boolean b = false;
			// Iterates over copies of the crop and tree value collections.
			ArrayList<RanchCrop> crops = new ArrayList<RanchCrop>(ranch.getRanchCrops().values());
			ArrayList<RanchTree> trees = new ArrayList<RanchTree>(ranch.getRanchTrees().values());
			RanchCrop rc;
			for (int i = 0; i < crops.size() ; i++) {
				rc = crops.get(i);
				if(rc.isSpoiled()){
					rc.revive();
					b = true;
				}
			}
			
			HashMap<Integer, RanchBuilding> ranchBuildings = ranch.getRanchBuildings();
			// Get building keys iterator
			Iterator<Integer> ranchBuildingIds = ranchBuildings.keySet().iterator(); 
			RanchBuilding obj; 
			while (ranchBuildingIds.hasNext()) {
				obj = ranchBuildings.get(ranchBuildingIds.next());
				// Only garden and event-plot buildings are cast to RanchGreenhouse and searched
				// for spoiled crops.
				if(obj.type == KRanchObjectType.kRanchObjectGarden || obj.type == KRanchObjectType.kRanchObjectEventPlot){
					RanchGreenhouse g = (RanchGreenhouse) obj;
					for (RanchCrop temp : g.getCrops().values()) {
						if(temp.isSpoiled()){
							temp.revive();
							b =true;
						}
					}
				}
				
			}
			
			RanchTree rc1;
			for (int i = 0; i < trees.size() ; i++) {
				rc1 = (RanchTree) trees.get(i);
				if(rc1.isSpoiled()){
					rc1.revive();
					b = true;
				}
			}

			// One rc is charged for the whole pass, and only when something was revived; the new
			// balance is then saved.
			if (b) {
				this.rc--;

				DatabaseInterface.sharedInterface().updateUserState(
						this.coins, this.xp, this.rc, this.level);
			}
			// Resumes the director on both the revived and the nothing-revived paths before
			// returning.
			CCDirector.sharedDirector().resume();
			return b;
		} else
			return false;
	}
	
	

	
	
	
	
	public int canApplyGreenHouseSpell()
	{
		// Returns 1 as soon as a greenhouse or floral greenhouse holds a planted crop (store id ≠
		// 0) that is not fully grown. Returns -1 when there are no buildings, or when every
		// building fails the greenhouse test. Returns 0 when greenhouses exist but have nothing
		// growing.
		int count=0;
		Object buildings[] = ranch.getRanchBuildings().values().toArray();
		if(buildings==null||buildings.length==0)
		{
				return -1;
		}
		RanchBuilding rc;
				for (int i = 0; i < buildings.length ; i++) 
				{
					rc = (RanchBuilding) buildings[i];
					if(rc instanceof RanchGreenhouse && (rc.getType()==KRanchObjectType.kRanchObjectGreenhouse||rc.getType()==KRanchObjectType.kRanchObjectFloralGreenhouse))
					{
						RanchGreenhouse g = (RanchGreenhouse) rc;
						Object grhg[] = g.getCrops().values().toArray();
						RanchCrop r;
						for(int j = 0; j < grhg.length;j++)
						{
							r = (RanchCrop) grhg[j];
							if(r != null)
							{
								if(!r.isFullyGrown() && r.getStoreId()!=0)
								{
									return 1;
								}
							}
						}
					}
					else
					{
						// count tracks only buildings that are not greenhouses, so it reaches the
						// total only when no building qualified. Example: three buildings, one
						// greenhouse with ready crops, gives count 2 and a result of 0.
						count++;
						if(count==buildings.length)
						{
							return -1;
						}
					}
				}
				return 0;
	
	}
	
	
	public boolean buyAutomationPointsandMessage(StoreAutomation storeAutomation,Message m)
	{
		// Prices and validity are checked, and the charge is made, through GameState's current
		// user rather than through this.
		boolean success=true;
		int coins=storeAutomation.getCoins();
		int rc=storeAutomation.getRc();
		int xp=storeAutomation.getXp();
		// A positive sale price replaces the coin price when the coin price is positive, and the
		// rc price when it is not.
		if(storeAutomation.getSalePrice()>0){
			if(coins>0){
				coins=storeAutomation.getSalePrice();
			}else{
				rc=storeAutomation.getSalePrice();
			}
		}
		
			// XP is added before the currency is taken, so a level reached here has already paid
			// out its rewards by the time of the charge.
			if(GameState.sharedState().getCurrentUser().isValidPurchase(storeAutomation))
			{
				
				GameState.sharedState().getCurrentUser().updateXPandLevel(xp);
				m.setType(KMessageType.kMessageSuccess);
				// The larger price picks the currency: coins 10 and rc 0 charges coins, while
				// coins 0 and rc 5, or a tie, charges rc. Only the rc purchase is logged to
				// Flurry.
				if(coins > rc)
				{
					m.setDescription(String.format("-%d coins, +%d xp", coins,xp));
					GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins, coins);
				}
				else
				{
					m.setDescription(String.format("-%d %s, +%d xp", rc, "rb", xp));
					GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);
					FlurryHandler.logItemPurchased(storeAutomation, KRanchObjectType.kRanchObjectHelper);
				}
				// The item's automation points are added to the ranch total, which is stored on
				// the user record for ranch id 1 and per ranch otherwise.
				int pts=GameState.sharedState().getCurrentUser().getRanch().getAutomationPts()+storeAutomation.getAutomationPoints();
				GameState.sharedState().getCurrentUser().getRanch().setAutomationPts(pts);
				if(getRanch().getRid() == 1)//Get the pts update for ranch or user
				{
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(GameState.sharedState().getCurrentUser().getRanch().getAutomationPts());
				} else{
					DatabaseInterface.sharedInterface().updateRanchAutomationPoints(GameState.sharedState().getCurrentUser().getRanch().getAutomationPts(),GameState.sharedState().getCurrentUser().getRanch().getRid() );
				}
			}
			else
			{
				// The failure text names coins or rb using the same price comparison as the
				// success path.
				m.setType(KMessageType.kMessageFailure);
				if(coins > rc)
				{
					m.setDescription("Not enough coins");
				}
				else
				{
					m.setDescription("Not enough rb");
				}
				success=false;
			}
			
		return success;
	}

	public void decrementAutomationpoints(){
		// Goes through setAutomationPts, so the helper-use quest operation is credited with 1
		// before the user row is saved; at zero nothing happens.
		if(automationPts>0){
			setAutomationPts(automationPts-1);
			DatabaseInterface.sharedInterface().updateUserAutomationPoints(automationPts);
		}
	}
	
	public boolean automationEnabled() {
		
		// Defaults to false when the key was never written.
		return SharedPreferenceManager.getBoolean(TR_AUTOMATION_ENABLED_KEY,false);
	}
	
	public void setAutomationEnabled(boolean enabled){
		SharedPreferenceManager.putBoolean(TR_AUTOMATION_ENABLED_KEY, enabled);
	}

	public void syncBarn() {
		
		// All keys are copied into an int array first, and the syncDbState calls only start after
		// that snapshot is complete.
		Set<Integer> keys = barn.keySet();
		//Create an array to hold the keys
		int keysArray[] = new int[barn.size()];
		//Iterate over the set of keys and fills the array
		Iterator it = keys.iterator();
		int i = 0;
		while(it.hasNext()){
			keysArray[i] = (Integer) it.next();
			i++;
		}
		BarnCollectedItem bc = null;
		for(int j = 0; j<i; j++)
		{
			bc = barn.get(keysArray[j]);
			bc.syncDbState();
		}
	
		
	}

	public void initAutomationPts(int automationPoints) {
		// Sets the value with no quest accounting and no save.
		automationPts = automationPoints;		
	}
	
	public int automationPts(){
		return automationPts;
	}

	public void setAutomationPts(int automationPoints) {
		//Updating quest operation
		int amount;
		TRQuestOperationType operationType=TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION;
		// A decrease credits the helper-use quest operation with the drop, and an increase (or no
		// change) credits the helper-buy operation with the rise. Example: 10→7 adds 3 to use, and
		// 7→12 adds 5 to buy.
		if(automationPoints < automationPts){
			amount= automationPts - automationPoints;
			operationType=TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION;
		}else{
			amount= automationPoints - automationPts;
			operationType=TRQuestOperationType.TR_QUEST_HELPER_BUY_OPERATION;
		}
		
		RanchQuestOperation operation=(RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType+","+0);
		if(operation!=null){
			operation.addAmount(amount);
		}
		
		// Assigned after the quest update, because the difference above is computed from the old
		// value.
		automationPts = automationPoints;	
		
	}
	
	public void buyReadyProductAndCountAndMessage(VirtualItem v, int count,Message mp) 
	{
		// v must be a StoreReadyProduct. The method credits count to the collect quest operation
		// keyed by the product's barn id.
		int coins=v.getCoins()*count;
		int rc=v.getRc()*count;
		int xp=v.getXp()*count;
		if(v.getSalePrice()>0){
			if(coins>0){
				coins=v.getSalePrice()*count;
			}else{
				rc=v.getSalePrice()*count;
			}
		}
		
		//Increment the collect operation
		
		TRQuestOperationType operationType=TRQuestOperationType.TR_QUEST_COLLECT_OPERATION;
		int amount=count;
		RanchQuestOperation operation=(RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType+","+((StoreReadyProduct)v).getBarnId());
		if(operation!=null){
			operation.addAmount(amount);
		}
		
		String error_msg=String.format("%s,%s,%d", operationType.toString(), KRanchObjectType.kRanchObjectBarnItem.toString(), ((StoreReadyProduct)v).getBarnId());
	}

	public void setUserName(String uName)
	{
		// A null name is stored as an empty string.
		if(uName!=null)
		{
			name=uName;
		}
		else
		{
			name="";
		}
	}
	void setUserNamewriteInDatabase(String uName,boolean value)
	{
		
			name=uName;
		
		
	}
	
	
	public boolean checkItems(int type)
	{
		// Claimed free items map a type string to a value. True when an entry exists for this type
		// key; the map from the database is used without a null check.
		HashMap<String, String>freeItems = DatabaseInterface.sharedInterface().getAllClaimedFreeItems();	
		String obj = freeItems.get(Integer.toString(type));
		if(obj == null)
		{
			return false;
		}else{
			return true;
		}
		
	}
	public boolean checkFlowerGarden(int type){
		
		// Unlike checkItems, this returns false for a null map and matches the type against the
		// map's values, not its keys.
		HashMap<String, String>freeItems = DatabaseInterface.sharedInterface().getAllClaimedFreeItems();
		if(freeItems == null)
		{
			return false;
		}
		if(freeItems.containsValue(Integer.toString(type))){
			return true;
		}
		return false;
	}
	
	//Update all the free items
	public void updateFreeItems()
	{
		// Each claimed entry maps a type index (key) to a store id (value); the matching store
		// item is hidden from the store. A non-numeric key or value throws NumberFormatException.
		HashMap<String, String> freeItems = DatabaseInterface.sharedInterface().getAllClaimedFreeItems();	
		String obj="";
		int type=0;
		int storeId=0;
		for (Object key : freeItems.keySet()) {
			obj = freeItems.get(key);
			storeId=Integer.parseInt(obj);
			type=Integer.parseInt((String) key);
			StoreManager.sharedManager().getVirtualItem(StoreManager.sharedManager().getObjectAgainstIndex(type), storeId).setDisplayInStore(false);
		}
	}

	public Ranch getRanch() {
		return ranch;
	}

	public void setRanch(Ranch ranch) {
		this.ranch = ranch;
	}
	
	public void removeCompletedQuestsFromList()
	{
		// arrayOne is the same list object as featureQuest, so removals change the stored list
		// directly.
		if(this.featureQuest!=null)
		{
			ArrayList<StoreQuest> arrayOne = featureQuest;
		
		for(int i=0;i<arrayOne.size();i++)
		{
			StoreQuest quest=arrayOne.get(i);
			if(!quest.isDisplayInStore()) //Deleting deleted items
			{
				// After each removal, i is stepped back so the element that moved into slot i is
				// checked next.
				arrayOne.remove(i);
				i--;
			}
			else if(quest.getLimitedOfferType().equalsIgnoreCase("time"))
			{
				// A time-limited quest whose offer is no longer valid is removed; one still on
				// offer is removed only when its ranch quest was dropped, claimed or partially
				// claimed, the same test used for other quests below. getLimitedOfferType must be
				// non-null.
				if(!quest.isLimitedOfferValid())
				{
					arrayOne.remove(i);
					i--;
				}
				else
				{
					RanchQuest rq=GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
					if(rq!=null && (rq.getQuestStatus()==TRQuestStatus.TR_QUEST_DROPED || rq.getQuestStatus()==TRQuestStatus.TR_QUEST_REWARD_CLAIMED||
									rq.getQuestStatus()==TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED))
					{
						arrayOne.remove(i);
						i--;
					}
				}
			}
			else 
			{
				RanchQuest rq=GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
				if(rq!=null && (rq.getQuestStatus()==TRQuestStatus.TR_QUEST_DROPED || rq.getQuestStatus()==TRQuestStatus.TR_QUEST_REWARD_CLAIMED||
								rq.getQuestStatus()==TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED))
				{
					arrayOne.remove(i);
					i--;
				}
			}
				
		}
		// Stores the same list reference back.
		setFeatureQuest(arrayOne);
		}
		
	}
	
	public StoreQuest getFeaturedQuestForStoreId(int storeId)
	{
		// Linear search by store object id; returns null for a null list or when nothing matches.
		if(this.featureQuest!=null)
		{
			
		int count=featureQuest.size();
		int i=0;
		for(i=0;i<count;i++)
		{
			StoreQuest fQuest=featureQuest.get(i);
			if(fQuest.getObjectId()==storeId)
			{
				return fQuest;
			}
		}
		return null;
		}
		
		return null;
		
	}
	public void setFeatureQuest(ArrayList<StoreQuest> array)
	{
		// Clearing the old reference first has no effect beyond the assignment that follows.
		if(featureQuest!=null)
		{
			this.featureQuest=null;
		}
		this.featureQuest=array;
	
	}
	public ArrayList<StoreQuest> getFeatureQuest()
	{
		return featureQuest;
		
	}
	
	
	public HashMap<Integer,Object> getAutoHarvestIds()
	{
		// Harvests every fully grown, non-spoiled plot crop, tree, and greenhouse crop without a
		// creature. It returns key 0 → a StringBuilder[3] of comma-separated ids (plots, trees,
		// greenhouse crops) and key 1 → a map from barn id to the number of harvested items.
		HashMap<Integer,Object> totalIds=new HashMap<Integer,Object>();
		Object crops[] = ranch.getRanchCrops().values().toArray();
		Object trees[] = ranch.getRanchTrees().values().toArray();
		Object buildings[] = ranch.getRanchBuildings().values().toArray();
		StringBuilder[] id = new StringBuilder[3]; 
		HashMap<Integer, Integer> barnIds = new HashMap<Integer, Integer>();
		RanchCrop rc;
		int eventcount = 0;
		id[0] = new StringBuilder();
		id[1] = new StringBuilder();
		id[2] = new StringBuilder();
		for (int i = 0; i < crops.length; i++) {
			rc = (RanchCrop) crops[i];
			// Spoiled fully grown items are left untouched and do not appear in the ids.
			if (rc.isFullyGrown()) {
				if(!rc.isSpoiled()){
					StoreCrop s = rc.getStoreCrop();
					TROutput output = (TROutput) s.getOutputs().get(0);
					BarnItem b = output.getOutputBarnItem();
					// Only the first output of the store item is counted. Example: two grown plots
					// whose output is barn id 7 give {7: 2}.
					if(barnIds.containsKey(b.getBarnId())){
						int count = barnIds.get(b.getBarnId());
						count = count + 1;
						barnIds.put(b.getBarnId(), count);
					}else{
						barnIds.put(b.getBarnId(), 1);
					}
					
					// Plots are reset to an empty, plowed state with no seed time, cached item or
					// autoseeder.
					rc.setStoreId(0);
					rc.setSeedTime(0);
					rc.setPlowed(true);
					rc.setCachedVirtualItem(null);
					rc.setAutoseederId(0);
					
					
					id[0].append(rc.getObjectId());
			    	id[0].append(",");
				}
				
			}
		}
		
		RanchTree rc1;
		for (int i = 0; i < trees.length; i++) {
			rc1 = (RanchTree) trees[i];
			if (rc1.isFullyGrown()) {
				if(!rc1.isSpoiled()){
					StoreTree s = rc1.getStoreTree();
					TROutput output = (TROutput) s.getOutputs().get(0);
					BarnItem b = output.getOutputBarnItem();
					if(barnIds.containsKey(b.getBarnId())){
						int count = barnIds.get(b.getBarnId());
						count = count + 1;
						barnIds.put(b.getBarnId(), count);
					}else{
						barnIds.put(b.getBarnId(), 1);
					}
					// Trees are not reset; their last harvest time is set to the current server
					// time.
					rc1.setLastHarvestTime(GameState.sharedState().getServerTime());
					id[1].append(rc1.getObjectId());
			    	id[1].append(",");
				}
				
			}
		}
		
		
		RanchBuilding b;
		for(int i = 0; i < buildings.length; i++)
		{
			b = (RanchBuilding) buildings[i];
			if(b instanceof RanchGreenhouse)
			{
				RanchGreenhouse g = (RanchGreenhouse) b;
				Object grhg[] = g.getCrops().values().toArray();
				RanchCrop r;
				for(int j = 0; j < grhg.length;j++)
				{
					r = (RanchCrop) grhg[j];
					if(r != null)
					{
						if(r.isFullyGrown())
						{
							if(!r.isSpoiled()){
								
								// Greenhouse crops holding a creature (id > 0) are skipped.
								if(r.getCreatureId() <= 0)
								{
									StoreCrop s = r.getStoreCrop();
									TROutput output = (TROutput) s.getOutputs().get(0);
									BarnItem b1 = output.getOutputBarnItem();
									if(barnIds.containsKey(b1.getBarnId())){
										int count1 = barnIds.get(b1.getBarnId());
										count1 = count1 + 1;
										barnIds.put(b1.getBarnId(), count1);
									}else{
										barnIds.put(b1.getBarnId(), 1);
									}
									
									r.setStoreId(0);
									r.setSeedTime(0);
									r.setPlowed(true);
									r.setCachedVirtualItem(null);
									r.setCreatureId(0);
									r.setEventId(0);
									
									id[2].append(r.getObjectId());
									id[2].append(",");
									
									// Event crops are counted here and subtracted from the running
									// event's crop count in a single call.
									if(s.isEventCrop()){
										eventcount++;
									}
								}
								
							}
							
						}
					}
				}
			}
		}
		// Update the event crop count
		if(GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent()!=null)
		{
			GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent()
			.updateEventCropCount(KOperationType.kOperationSubtractEventCropCount,eventcount);
		}
		
		
		// Removes the trailing comma, so "12,15," becomes "12,15"; an empty builder stays empty.
		if(id[2].length() > 0 && id[2].charAt(id[2].length() - 1)== ',') {
			id[2].setLength(id[2].length() - 1);
		}
		if(id[1].length() > 0 && id[1].charAt(id[1].length() - 1)== ',') {
			id[1].setLength(id[1].length() - 1);
		}
		if(id[0].length() > 0 && id[0].charAt(id[0].length() - 1)== ',') {
			id[0].setLength(id[0].length() - 1);
		}
		totalIds.put(0, id);
		totalIds.put(1, barnIds);
		return totalIds;
	}
	
	
	public StringBuilder getGreenHouseSpellIds()
	{
		// Starts a new UI list. For each greenhouse or floral greenhouse, it plays a spark
		// animation when the user layer allows, then makes every planted, still-growing crop
		// inside it grown. Returns the comma-separated ids of those crops.
		StringBuilder id = new StringBuilder();
		Object buildings[] = ranch.getRanchBuildings().values().toArray();
		RanchBuilding rc;
		GreenHousesUIObjects = new ArrayList<TRUIObject>();
				for (int i = 0; i < buildings.length ; i++) 
				{
					rc = (RanchBuilding) buildings[i];
					if(rc.getType()==KRanchObjectType.kRanchObjectGreenhouse||rc.getType()==KRanchObjectType.kRanchObjectFloralGreenhouse)
					{
						
							// The building is cast to RanchGreenhouse, so these two types must be
							// RanchGreenhouse instances.
							if(TRUserLayer.sharedUserLayer().canShowSparkAnimationOnGreenHouse((RanchGreenhouse) rc) )
							{
								
								TRUIObject greenHouse = TRUserLayer.sharedUserLayer().objectAt(rc.getPosition());
								GreenHousesUIObjects.add(greenHouse);
								greenHouse.playSparkAnimation();
								
								
								
							}
						
						
						
                   
					RanchGreenhouse g = (RanchGreenhouse) rc;
					Object grhg[] = g.getCrops().values().toArray();
					RanchCrop r;
					for(int j = 0; j < grhg.length;j++)
					{
						r = (RanchCrop) grhg[j];
						if(r != null)
						{
							if(!r.isFullyGrown() && r.getStoreId()!=0)
							{
								// Back-dating the seed time by the total growth time makes the
								// elapsed growth equal the full growth time.
								r.setSeedTime(GameState.sharedState().getServerTime()-r.getTotalGrowthTime());	
								
								// Util.maxSeedTime is lowered whenever this seed time is smaller,
								// so it ends up holding the smallest seed time set here.
								if(Util.maxSeedTime>r.getSeedTime()){
									Util.maxSeedTime=r.getSeedTime();
								}
								r.setPolinated(false);
								r.setCreatureId(0);
								r.setEventId(0);
								id.append(r.getObjectId());
								id.append(",");
							}
						}
					}
				}
				}
		// Trailing comma trimmed as in getAutoHarvestIds.
		if(id.length() > 0 && id.charAt(id.length() - 1)== ',') {
			id.setLength(id.length() - 1);
		}
		return id;
		
	}
	public StringBuilder[] getEnchantedRainIds()
	{
		// Resets growing items and returns three comma-separated id lists (plots, trees, garden
		// and event-plot crops). It also replaces the greenhouse UI list with an empty one.
		Object crops[] = ranch.getRanchCrops().values().toArray();
		Object trees[] = ranch.getRanchTrees().values().toArray();
		Object buildings[] = ranch.getRanchBuildings().values().toArray();
		StringBuilder[] id = new StringBuilder[3]; 
		GreenHousesUIObjects = new ArrayList<TRUIObject>();
		
		id[0] = new StringBuilder();
		id[1] = new StringBuilder();
		id[2] = new StringBuilder();
		
		RanchCrop rc;
		
		for (int i = 0; i < crops.length; i++) {
			rc = (RanchCrop) crops[i];
			// A plot qualifies when it is planted (store id ≠ 0), not fully grown and not spoiled;
			// created time, pollination, seed time, plowing, creature and event are all cleared.
			if (rc != null && rc.getStoreId()!=0 && !rc.isFullyGrown()) {
				if(!rc.isSpoiled()){
				rc.setCreated(0);
				rc.setPolinated(false);
				rc.setSeedTime(0);
				rc.setPlowed(false);
				rc.setCreatureId(0);
				rc.setEventId(0);
				id[0].append(rc.getObjectId());
		    	id[0].append(",");
				}
				
			}
		}
		
		RanchTree rc1;
		for (int i = 0; i < trees.length; i++) {
			rc1 = (RanchTree) trees[i];
			// Trees have no store-id test; a growing, non-spoiled tree gets its created and
			// last-harvest times cleared.
			if (rc1 != null && !rc1.isFullyGrown()) {
				if(!rc1.isSpoiled()){
				rc1.setCreated(0);
				rc1.setLastHarvestTime(0);
				id[1].append(rc1.getObjectId());
		    	id[1].append(",");
				}
				
			}
		}
		
		RanchBuilding b;
		for(int i = 0; i < buildings.length; i++)
		{
			b = (RanchBuilding) buildings[i];
			// Only garden and event-plot buildings are reset here, and their crops have no
			// store-id test.
			if(b instanceof RanchGreenhouse && (b.type == KRanchObjectType.kRanchObjectGarden || b.type == KRanchObjectType.kRanchObjectEventPlot))
			{
				RanchGreenhouse g = (RanchGreenhouse) b;
				Object grhg[] = g.getCrops().values().toArray();
				RanchCrop r;
				for(int j = 0; j < grhg.length;j++)
				{
					r = (RanchCrop) grhg[j];
					if(r != null)
					{
						if(!r.isFullyGrown() && !r.isSpoiled())
						{
								r.setCreated(0);
								r.setPolinated(false);
								r.setSeedTime(0);
								r.setPlowed(false);
								r.setCreatureId(0);
								r.setEventId(0);
								
								id[2].append(r.getObjectId());
						    	id[2].append(",");
							}
						}
					}
				}
			}
		
		
		if(id[2].length() > 0 && id[2].charAt(id[2].length() - 1)== ',') {
			id[2].setLength(id[2].length() - 1);
		}
		if(id[1].length() > 0 && id[1].charAt(id[1].length() - 1)== ',') {
			id[1].setLength(id[1].length() - 1);
		}
		if(id[0].length() > 0 && id[0].charAt(id[0].length() - 1)== ',') {
			id[0].setLength(id[0].length() - 1);
		}
		
		return id;
	}

	/**
	 * Replaced by setCurrentRunningEvent, which also starts the event.
	 */
	public void setCurrentEvent_(StoreEvent currentEvent_) {
		this.currentEvent_ = currentEvent_;
	}

	public StoreEvent getCurrentEvent_() {
		return currentEvent_;
	}
	
	
	/**
	 * Adds directly, with no quest accounting and no save.
	 */
	public void incrementAutomationPoint(int incrementamount){
		automationPts += incrementamount;
	}
	
		
	/**
	 * This method is used to start the current event externaly.
	 */
	public void startEvent()
	{
		// Stops any "updateEnergy" schedule on this object first. An event already present in the
		// ranch (keyed by the object id as a string) has its energy caught up from the time
		// elapsed; otherwise the ranch starts a new event from the store id.
		CCScheduler.sharedScheduler().unschedule("updateEnergy" , this);
		if(currentEvent_!=null)
		{
			  RanchEvent event=null;
			// Without a ranch event map, event stays null and the else branch starts a new event.
			if(GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_() != null && currentEvent_!=null)
			{
				 event = (RanchEvent) GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_().get(currentEvent_.getObjectId()+"");
			}
				
			if(event!=null)
			{
				double currentTime=GameState.sharedState().getServerTime();
				double diff=currentTime - event.getLastEnergyUpdateTime();
				
				int energyRefillTime=(int)currentEvent_.getEnergyRefillTime();
				
				// Whole refill periods since the last update become energy, and the remainder sets
				// the wait until the next one. Example: refill 300 and diff 1000 give +3 with
				// remainder 100, so the next point comes in 200. diff is cast to int before the %
				// operation, and a refill time of 0 makes that step throw ArithmeticException.
				int increamentAmount=(int)(diff/energyRefillTime);
				int lastTimeToIncrement=(int)diff%energyRefillTime;
				int timeToIncrement=energyRefillTime-lastTimeToIncrement;
				
				
				event.setCurrentEnergy(event.getCurrentEnergy()+increamentAmount);
				// Negative energy is shown to the player in a dialog and then set to 0.
				if(event.getCurrentEnergy()<0)
				{
					
					TRDialogManager.getInstance(CCDirector.theApp).show("Your Energy was " + event.getCurrentEnergy()+". it is now reset to 0. ", "", "OK", "", true, false, new TRDialogNotificationListener() {
						
						@Override
						public void onOk()
						{
							
						}
										
						@Override
						public void onDismiss() 
						{												
						}
							
						@Override
						public void onCancel() 
						{
							
						}
					});
					event.setCurrentEnergy(0);
				}
				
				// At or above the game's maximum, energy is clamped and no timer is started; below
				// it, a scheduler fires after timeToIncrement.
				if(event!=null && event.getCurrentEnergy()>=GameState.sharedState().getGameConnection().getMaxEventEnergy())
				{
					event.setCurrentEnergy(GameState.sharedState().getGameConnection().getMaxEventEnergy());
				}
				else
				{
					TRSchedulerManager manager=TRSchedulerManager.getTRSchedulerManagerObject();
					manager.startTRScheduler(event.getSchedulerNotifier(), timeToIncrement);
				}
				// The last update time moves to the start of the current partial period, so the
				// remainder is not lost. Example: now 1000 with remainder 100 stores 900.
				if(increamentAmount>0)
				{
					event.setLastEnergyUpdateTime((long) (currentTime-lastTimeToIncrement));
				}
				// Energy and its update time are saved, then verifyEnergyRemainingTime runs on the
				// ranch event.
				DatabaseInterface.sharedInterface().updateEventEnergyAndEnergyAndEnergyTime(event.getObjectId(),event.getCurrentEnergy(), event.getLastEnergyUpdateTime());
				event.verifyEnergyRemainingTime();
			}
			else
			{
				event=GameState.sharedState().getCurrentUser().getRanch().startEventWithStoreId(currentEvent_.getObjectId());
				event.verifyEnergyRemainingTime();
			}
		}
	}


	
	/**
	 * This method finds the event that is running now, moves it to the front of the list and starts it.
	 */
	public void setCurrentRunningEvent()
	{
		// Returns at once in wallpaper mode. Works only while no event is chosen and the player's
		// level has reached the event unlock level.
		if(Util.isWallpaper) return;
		if(currentEvent_==null)
		{
			
			if(GameState.sharedState().getCurrentUser().getLevel()<GameState.sharedState().getGameConnection().getEventUnlockLevel())
			{
				return;
			}
			
			StoreModel  storeModel=StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
			//Find current running event
			if(storeModel!=null && storeModel.categoryList!=null && storeModel.categoryList.size()>0 )
			{
				// Only the first category of the event store is scanned.
				StoreCategoryModel eventDict=storeModel.categoryList.get(0);
				if(eventDict!=null && eventDict.items!=null && eventDict.items.size()!=0 )
				{
					int i=0;
					IStoreItemModel iStoreItemModel=null;
					StoreEvent event;
					StoreManager sm = StoreManager.sharedManager();
					while(eventDict.items!=null&& i<eventDict.items.size())
					{
						iStoreItemModel= eventDict.items.get(i);
						event=(StoreEvent) sm.getVirtualItem(KRanchObjectType.kRanchObjectEvent, eventDict.items.get(i).getVisible_id());
						
						 
						double currentTime=GameState.sharedState().getServerTime();
						
						// The first event whose start and end bracket the current server time is
						// moved to the front of the list, stored in currentEvent_ and started; the
						// loop then stops.
						if(currentTime>event.getStartDateInLong() && currentTime<event.getEndDateInLong())
						{
							eventDict.items.remove(i);
							i--;
							eventDict.items.add(0, iStoreItemModel);
							currentEvent_ = event;
							startEvent();
							break;
						}
						i++;
					
					}
				
				}
			}
			else
			{
				// Reached only when the event store or its categories are missing.
				currentEvent_ = null;
			}
			
		}
	}

	public boolean isValidTrap(StoreEvent eventItem,
			RanchEvent runningEvent, int crpId,int crtId,
			KRanchCurrency type, Message m) {

		// Finds the event crop by crpId and then its creature by crtId, both as strings, then
		// checks the balance of the chosen currency and the event energy. Coins use
		// getDeductEnergy and bucks use getDeductEnergyForBucks. Any other currency value skips
		// both checks and reports success.
		switch(type)
		{
			case kRanchCurrencyCoins:
				{
					TREventCropModel eventCrop=(TREventCropModel) eventItem.getEventCrops().get(String.valueOf(crpId));
					TREventCropCreatureItem eventCreature=(TREventCropCreatureItem) eventCrop.getCreatures().get(String.valueOf(crtId));
					
					if (getCoins()<eventCreature.getDeductCoins())
					{
						m.setType(KMessageType.kMessageFailure);
						m.setDescription("Not Enough Bucks");
						return false;
					}
					
					// Energy is compared only; nothing is deducted here.
					int energyToDeduct =eventCreature.getDeductEnergy();
					int currentEnergy=	runningEvent.getCurrentEnergy();
					if(currentEnergy<energyToDeduct)
					{
						VirtualItem creature = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, crtId);
						m.setType(KMessageType.kMessageFailure);
						m.setDescription("Sorry! You do not have enough energy to trap the"+ creature.getName());	
						return false;
					}
					
					break;										
				}
			case kRanchCurrencyBucks:
				{
					TREventCropModel eventCrop=(TREventCropModel) eventItem.getEventCrops().get(String.valueOf(crpId));
					TREventCropCreatureItem eventCreature=(TREventCropCreatureItem) eventCrop.getCreatures().get(String.valueOf(crtId));
					
					if (getRc()<eventCreature.getDeductBucks())
					{
						m.setType(KMessageType.kMessageFailure);
						m.setDescription("Not Enough Bucks");
						return false;
					}
					
					int energyToDeduct =eventCreature.getDeductEnergyForBucks();
					int currentEnergy=	runningEvent.getCurrentEnergy();
					if(currentEnergy<energyToDeduct)
					{
						VirtualItem creature = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, crtId);
						m.setType(KMessageType.kMessageFailure);
						m.setDescription("Sorry! You do not have enough energy to trap the"+ creature.getName());	
						return false;
					}
					
					break;									
				}
		}
		
		// Reached only when every check for the chosen currency passed.
		m.setType(KMessageType.kMessageSuccess);
		m.setDescription("Successfully Trapped");
		return true;
	}
	
	public boolean isValidEventCropPurchase(VirtualItem vItem,Constants.TREventErrorType errorType,Message m) 
	{
		
		// Returns true only when an event is running, its energy covers the crop's required energy
		// and the planted-crop limit has not been reached; each failure sets a failure type and
		// text on m.
		boolean isValid = false;
		RanchEvent event = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		
		if(event==null)
		{	
			m.setType(KMessageType.kMessageFailure);
			m.setDescription("No Event running at this time. Keep checking back for the next special event!");
			errorType=Constants.TREventErrorType.TREventErrorNoEvent;
			//If Event not running at this moment
			StoreModel storeModel=StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
			// With no running event, the description of the first event category, when present,
			// replaces the default text.
			if(storeModel!=null && storeModel.categoryList!=null && storeModel.categoryList.size()>0 )
			{
				StoreCategoryModel eventDict=storeModel.categoryList.get(0);
				VirtualItemCategory eventCat=new VirtualItemCategory(eventDict);
				m.setDescription(eventCat.getDescription());
				errorType = Constants.TREventErrorType.TREventErrorNoEvent;
			}
			
		}
		else
		{
			StoreEvent eventItem = (StoreEvent) event.getVirtualItem();
			
			// vItem must be a StoreCrop.
			if(event.getCurrentEnergy() < ((StoreCrop) vItem).getEnergyRequired())
			{
				m.setType(KMessageType.kMessageFailure);
				errorType = Constants.TREventErrorType.TREventErrorEnergy;
				// The wording depends on whether m's description already equals "a", ignoring
				// case; the description must be non-null here.
				if(m.getDescription().equalsIgnoreCase("a"))
						m.setDescription("You do not have enough energy to plant the crop.");
				else
						m.setDescription("Sorry! You do not have enough energy to plant the crop.");
			}
			//Max Crop Count exceded limit
			else
			{
				event.getPlantedCropsCount();
				// The running event's current planted count is compared with the store event's
				// maximum; reaching the maximum fails.
				if(event.getCurrentPlantedCropsCount()>=eventItem.getMaxPlantedCropsCount())
				{	
					m.setType(KMessageType.kMessageFailure);
					m.setDescription("Crops Limit for Event exceeded");
					errorType = Constants.TREventErrorType.TREventErrorCrops;
				}
				else
				{
					isValid = true;
				}
			}
			
		}
		
		return isValid;
	}

	
public int canApplyEnchantedRain()
{
	// Returns 1 as soon as a planted, growing, non-spoiled plot, a growing non-spoiled tree, or
	// such a crop in a garden or event plot is found. Otherwise the result is -1 when nothing
	// anywhere is fully grown and there are no trees, and 0 in every other case.
	int count=0;
	int result;
	Object crops[] = ranch.getRanchCrops().values().toArray();
	Object trees[] = ranch.getRanchTrees().values().toArray();
	Object buildings[] = ranch.getRanchBuildings().values().toArray();
	// -1 right away when the ranch has no plots, trees or buildings.
	if((crops==null||crops.length==0)&&(trees==null||trees.length==0)&&(buildings==null||buildings.length==0))
	{
			return -1;
	}
		RanchCrop rc;
		for (int i = 0; i < crops.length; i++) 
		{
			rc = (RanchCrop) crops[i];
			// Only the first condition can end the method with 1; the count below adds one for
			// each plot that is not fully grown and takes one away for each grown plot.
			if (rc!= null && !rc.isFullyGrown() && rc.getStoreId()!=0 && !rc.isSpoiled()) 
			{
				return 1;
			}
			if(rc != null && rc.isFullyGrown())
			{
				count--;
			}
			else
			{
				count++;
			}
			
		}
		// count equals the number of plots only when no plot is fully grown. Example: two empty
		// plots give 2 == 2 → -1; one grown plus one empty gives 0 → 0.
		if(count==crops.length){result=-1;}
		else{result=0;}
		RanchTree rc1;
		for (int i = 0; i < trees.length; i++) 
		{
			rc1 = (RanchTree) trees[i];
			if (rc1!= null && !rc1.isFullyGrown() && !rc1.isSpoiled())
			{
				return 1;
			}
			
			// Any tree present makes the result 0.
			result=0;

		}
		count=0;
		ArrayList<RanchCrop> flowerGarden=new ArrayList<RanchCrop>();
				for (int i = 0; i < buildings.length ; i++) 
				{
					RanchBuilding rc3 = (RanchBuilding) buildings[i];
					// Crops of every garden and event plot are gathered into one list; count is
					// reset for this pass.
					if(rc3 instanceof RanchGreenhouse && (rc3.type == KRanchObjectType.kRanchObjectGarden || rc3.type == KRanchObjectType.kRanchObjectEventPlot)){
						count=0;
						RanchGreenhouse g = (RanchGreenhouse) rc3;
						Object grhg[] = g.getCrops().values().toArray();
						RanchCrop r;
						for(int j = 0; j < grhg.length;j++)
						{
							r = (RanchCrop) grhg[j];
							flowerGarden.add(r);
						}
					}
					}
				
				// Same test and counting as the plot loop, over the gathered crops.
				for(int j = 0; j < flowerGarden.size();j++){
						RanchCrop r = (RanchCrop) flowerGarden.get(j);
						if(r != null && !r.isFullyGrown() && !r.isSpoiled() && r.getStoreId()!=0)
						{
							flowerGarden.clear();
							return 1;
						}
						if(r != null && r.isFullyGrown())
						{
							count--;
						}
						else
						{
							count++;
						}
					}

				// Some fully grown garden crop makes the result 0; with no gardens, count 0 equals
				// size 0, and the earlier result stands.
				if(count!=flowerGarden.size()){result=0;}
				flowerGarden.clear();
			return result;
	
}


public double getRanchLandStatus(VirtualItem vItem)
{
	// Returns -1 when there is no info map, no entry for this land or an empty entry. Otherwise it
	// returns the seconds left, creation time minus the time elapsed, never below 0. Example:
	// created 1000, now 1600 and creation time 3600 leave 3000.
	double secondsRemain = -1;
	if(userRanchInfo!=null)
	{
		String created = userRanchInfo.get(vItem.getName());
		if(created != null && !created.equals(""))
		{
			long createdTime = Long.parseLong(created);
			long currentTime = GameState.sharedState().getServerTime();
			// Land stored with time 0 (premium or sped up) yields a very large difference, so 0
			// seconds remain. A non-numeric entry throws NumberFormatException.
			long difference = (currentTime - createdTime);
			long totalCreationTime = ((StoreRanchLand)vItem).getCreationTime();
			if(difference >= totalCreationTime)
			{
				secondsRemain = 0;
			}
			else
			{
				secondsRemain = totalCreationTime - difference;
			}
		}
	}
	return secondsRemain;
}


/**
 * Returns 0 for a null item. The cost is the hours remaining divided by the item's speed-up,
 * rounded down, but never less than the minimum speed-up cost.
 */
public int getSpeedUpAmmount(VirtualItem vItem)
{
	int speedUpAmmount = 0;
	if(vItem == null)
	{
		return 	0;
	}
	int minSpeedUpCost = ((StoreRanchLand)vItem).getMinSpeedUpCost();
	double secondsRemain = getRanchLandStatus(vItem);
	double hrs = secondsRemain/3600;
	double speedup = ((StoreRanchLand)vItem).getSpeedUp();
	// Example: 3000 s is 0.83 h; with speed-up 0.5 this is floor(1.67) = 1, which a minimum cost
	// of 2 raises to 2. Land not yet in userRanchInfo gives -1 s, a negative value, so the minimum
	// is returned.
	speedUpAmmount = (int) Math.floor(hrs/speedup);
	if(speedUpAmmount < ((StoreRanchLand)vItem).getMinSpeedUpCost())
	{
		speedUpAmmount = ((StoreRanchLand)vItem).getMinSpeedUpCost();
	}
	return speedUpAmmount;
}


public boolean SpeedUpRanch(VirtualItem vItem,Message m)
{
	boolean success=false;
	// m starts as a failure with empty text, and only the successful save below changes it.
	m.setType(KMessageType.kMessageFailure);
	m.setDescription("");
	
	int speedupAmmount = getSpeedUpAmmount(vItem);
	
	if(rc>=speedupAmmount ||  level >= vItem.getLevelRequired())
	{
		
		if(userRanchInfo==null)
		{
			userRanchInfo=new HashMap<String,String>();
		}
	
		// The previous value is kept so the in-memory map can be restored if the save fails.
		String prevalue = userRanchInfo.get(vItem.getName());	
		
		// Marks the land as ready in memory before the save, and stores 0 as its creation time in
		// the database.
		userRanchInfo.put(vItem.getName(), Integer.toString(0));
		int result = DatabaseInterface.sharedInterface().updateRanchLand(vItem.getObjectId(),0);
		
		// rc is charged only after a successful save, through GameState's current user.
		if(result>0)
		{
			GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks, speedupAmmount);
			m.setType(KMessageType.kMessageSuccess);
			m.setDescription("You have purchased " + vItem.getName());
			FlurryHandler.logLandSpeedUpEvent(Integer.toString(speedupAmmount), vItem.getName());
			success = true;
		}
		else
		{
			// Puts back the previous value, which may be null when the land had no entry.
			userRanchInfo.put(vItem.getName(), prevalue);
		}
	}
	return success;
}


/**
 * Returns -1 when the purchase is not affordable or the save fails, 0 when the land is already
 * owned, and otherwise the stored creation time: the current server time, or 0 for premium land.
 */
public long addNewRanchLand(VirtualItem vItem,Message m)
{
	m.setType(KMessageType.kMessageFailure);
	m.setDescription("");
	
	if(!isValidPurchase(vItem))
	{
		return -1;
	}
	
	if(userRanchInfo==null)
	{
		userRanchInfo=new HashMap<String,String>();
	}
	
	// Any existing entry, including "0", counts as already bought.
	String created = userRanchInfo.get(vItem.getName());	
	if(created != null)
	{
		return 0;//Already bought
	}
	else
	{
		int coin = vItem.getCoins();
		int rcoin =vItem.getRc();
		boolean isPrimium = false;
		// A positive sale price replaces the coin price when the coin price is positive, and the
		// rc price when it is not.
		if(vItem.getSalePrice()>0){
			if(coin>0){
				coin=vItem.getSalePrice();
			}else{
				rcoin=vItem.getSalePrice();
			}
		}
		
		// Land is premium when its coin price is not above its rc price. Example: coins 0 and rc
		// 10 is premium; its creation time is stored as 0, so getRanchLandStatus reports it ready
		// at once.
		if(coin <= rcoin )//If it is a primium land then time will be 0
		{
			isPrimium = true;
		}
		
		long createdTime = GameState.sharedState().getServerTime();
		if(isPrimium)
		{
			createdTime=0;
		}
		
		//Add this to database
		userRanchInfo.put(vItem.getName(), Long.toString(createdTime));
		// The entry goes into memory before the database insert, and is removed again below when
		// the insert reports no rows.
		int result = DatabaseInterface.sharedInterface().addRanchLand(vItem.getObjectId(),createdTime,vItem.getName());
		if(result>0)
		{
			// Coins are charged only when the coin price exceeds the rc price; otherwise rc is
			// charged, which is the premium case.
			if(coin > rcoin )
			{
				GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins, coin);
			}
			else
			{
				GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks, rcoin);
			}
			
			
			
			// XP is added after the charge, and may trigger a level-up dialog before the top panel
			// refresh.
			GameState.sharedState().getCurrentUser().updateXPandLevel(vItem.getXp());					
			TRUserLayer.sharedUserLayer().updateTopPanel();
			m.setType(KMessageType.kMessageSuccess);
			m.setDescription("You have purchased" + vItem.getName());
			FlurryHandler.logItemPurchased(vItem, KRanchObjectType.kRanchObjectRanchLand);
			return createdTime;
		}
		else
		{
			// Undoes the in-memory entry so a later attempt is not treated as already bought.
			userRanchInfo.remove(vItem.getName());
			return -1;
		}
	}
	
}







/**
 * Sets fuel in memory only; addFuel and the purchase method save it.
 */
public void setFuel(int pfuel) 
{
	this.fuel=pfuel;
}

public int getFuel()
{
	return this.fuel;
}
/**
 * Adds to fuel, saves the new total and refreshes the fuel bar.
 */
public void addFuel(int amount)
{
	setFuel(getFuel()+amount);	
	DatabaseInterface.sharedInterface().updateFuel(this.fuel);
	TRUserLayer.sharedUserLayer().updateFuelBar();
}

/**
 * Prices and xp are multiplied by count, and a positive sale price replaces the coin or rc price
 * as in the other purchase methods. On success the method adds xp, adds the item's fuel amount and
 * saves it, charges the larger currency, writes the message, and refreshes the top panel and fuel
 * bar.
 */
public void buyFuelandCountWithMessage(VirtualItem v, int count,Message mp) 
{
	int coins=v.getCoins()*count;
	int rc=v.getRc()*count;
	int xp=v.getXp()*count;
	if(v.getSalePrice()>0){
		if(coins>0){
			coins=v.getSalePrice()*count;
		}else{
			rc=v.getSalePrice()*count;
		}
	}
	if(isValidPurchaseAndType(v.getObjectId(), KRanchObjectType.kRanchObjectFuel, 1))
	{
		updateXPandLevel(xp);
		int fuel=this.getFuel();
		this.setFuel(fuel+((StoreFuel) v).getFuelAmount());
		DatabaseInterface.sharedInterface().updateFuel(this.fuel);
		// The larger price picks the currency, so a tie charges rc; only rc purchases are logged
		// to Flurry.
		if(coins > rc)
		{
			updateCoins(KOperationType.kOperationSubtractCoins, coins);
		}
		else
		{
			updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);
		}
		mp.setType(KMessageType.kMessageSuccess);
		if(coins > rc)
			mp.setDescription(coins+ " coins" +" ,"+xp+" xp");	
		else
		{
			mp.setDescription(rc+" "+ "rb"+" , "+xp+"xp");
			FlurryHandler.logItemPurchased(v, KRanchObjectType.kRanchObjectFuel);
			
		}
		TRUserLayer.sharedUserLayer().updateTopPanel();
		TRUserLayer.sharedUserLayer().updateFuelBar();
	}
	else
	{
		
		mp.setType(KMessageType.kMessageFailure);
		if(coins > rc)
		{
			mp.setDescription("Not enough coins");
		}
		else
		{
			mp.setDescription("Not enough rb");
		}
	}
	
}

	/**
	 * Charges coins or rc for count units and adds the item's xp; no other item is granted here.
	 */
	public void buyTimeandAddWithMessage(VirtualItem v, int count,Message mp) 
	{
		int coins=v.getCoins()*count;
		int rc=v.getRc()*count;
		int xp=v.getXp()*count;
		if(v.getSalePrice()>0){
			if(coins>0){
				coins=v.getSalePrice()*count;
			}else{
				rc=v.getSalePrice()*count;
			}
		}
		// The validity check uses the puzzle buy-time object type with a count of 1.
		if(isValidPurchaseAndType(v.getObjectId(), KRanchObjectType.kRanchObjectRanchPuzzleBuyTime, 1))
		{
			updateXPandLevel(xp);
			
			// Coins are charged only when the coin price exceeds the rc price; the message text
			// and the Flurry log follow the same split.
			if(coins > rc)
			{
				updateCoins(KOperationType.kOperationSubtractCoins, coins);
				
			}
			else
			{
				updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);
			}
			
			mp.setType(KMessageType.kMessageSuccess);
			if(coins > rc)
				mp.setDescription(coins+ " coins" +" ,"+xp+" xp");	
			else
			{
				mp.setDescription(rc+" "+ "rb"+" , "+xp+"xp");
				FlurryHandler.logItemPurchased(v, KRanchObjectType.kRanchObjectRanchPuzzleBuyTime);
			}
		}
		else
		{
			
			mp.setType(KMessageType.kMessageFailure);
			if(coins > rc)
			{
				mp.setDescription("Not enough coins");
			}
			else
			{
				mp.setDescription("Not enough rb");
			}
		}
		
	}

	
	
	
	
}
