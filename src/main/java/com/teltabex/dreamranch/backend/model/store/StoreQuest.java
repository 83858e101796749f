/*
 * Builds a quest store item from the string attributes of a store model. Each optional attribute
 * that is present and non-empty is parsed into a bonus, a flag, a reward id or a speed-up cost,
 * and a JSON list of quest steps becomes a list of TRQuestOperation objects. Attributes that are
 * absent or empty leave their field at its default of 0 or false. When the quest is marked
 * featured and the caller asks for it, the constructor hands the object to the shared
 * StoreManager. After construction, getBarnId reads the last parsed step, and getVirtualItem looks
 * up another store item by the type and store id supplied through setters.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.TRQuestOperation;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreQuest extends VirtualItem {

	/**
	 * True only when _quest_bonus_surprise parses to exactly 1.
	 */
	private boolean surpriseGift;
	/**
	 * Set true only when the _dropable attribute parses to exactly 1; any other number leaves it
	 * false.
	 */
	private boolean disableDropButton;
	private boolean isFeaturedQuest;
	private int bonusItemStoreId;
	private byte bonusItemType;
	/**
	 * type and storeId are never read from the store model; they stay null and 0 until setType and
	 * setStoreId are called, and getVirtualItem uses them as its lookup key.
	 */
	private KRanchObjectType type;
	private int storeId;
	/**
	 * Null when _quests_operations is absent, empty or fails to parse; otherwise it holds one
	 * entry per JSON object, in array order.
	 */
	private List<TRQuestOperation> operations;
	private int rewardBundledId;
	private int rewardId;
	/*speedup cost*/
	private int questSpeedupBucks;
	
	/**
	 * addInFeatureArray lets a caller build a featured quest without registering it with
	 * StoreManager.
	 */
	public StoreQuest(IStoreItemModel storeModel, boolean copy, boolean addInFeatureArray) {
		super(storeModel);
		// Each numeric attribute goes through parseShort, parseInt or parseByte, so a present but
		// non-numeric value throws NumberFormatException out of the constructor; bonus bucks must
		// also fit in a short, at most 32767.
		if (storeModel.getAttribute("_quest_bonus_bucks") != null && !"".equals(storeModel.getAttribute("_quest_bonus_bucks"))) {
			this.setRc(Short.parseShort(storeModel.getAttribute("_quest_bonus_bucks")));
		}
		
		if (storeModel.getAttribute("_quest_bonus_coins") != null && !"".equals(storeModel.getAttribute("_quest_bonus_coins"))) {
			this.setCoins(Integer.parseInt(storeModel.getAttribute("_quest_bonus_coins")));
		}
		
		if (storeModel.getAttribute("_quest_bonus_storeid") != null && !"".equals(storeModel.getAttribute("_quest_bonus_storeid"))) {
			bonusItemStoreId = Integer.parseInt(storeModel.getAttribute("_quest_bonus_storeid"));
		}
		
		if (storeModel.getAttribute("_quest_bonus_surprise") != null && !"".equals(storeModel.getAttribute("_quest_bonus_surprise"))) {
			// Only exactly 1 counts: "1" gives true, while "0" or "2" leave the default false.
			int isGift = Integer.parseInt(storeModel.getAttribute("_quest_bonus_surprise"));
			if (isGift == 1) {
				this.surpriseGift = true;
			}
		}
		
		if (storeModel.getAttribute("_quest_bonus_type") != null && !"".equals(storeModel.getAttribute("_quest_bonus_type"))) {
			// Parsed as a byte, so the value must lie in -128..127; "200" would throw.
			bonusItemType = Byte.parseByte(storeModel.getAttribute("_quest_bonus_type"));
		}
		
		if (storeModel.getAttribute("_dropable") != null && !"".equals(storeModel.getAttribute("_dropable"))) {
			int isDropable = Integer.parseInt(storeModel.getAttribute("_dropable"));
			if (isDropable == 1) {
				disableDropButton = true;
			}
		}

		if (storeModel.getAttribute("_featuredquest") != null && !"".equals(storeModel.getAttribute("_featuredquest"))) {
			int isFeatured = Integer.parseInt(storeModel.getAttribute("_featuredquest"));
			if (isFeatured == 1) {
				isFeaturedQuest = true;
			}
		}
		
		
		if (storeModel.getAttribute("_questrewardid") != null && !"".equals(storeModel.getAttribute("_questrewardid"))) {
			int rewardId = Integer.parseInt(storeModel.getAttribute("_questrewardid"));
			this.setRewardId(rewardId);
			
		}
		
		if (storeModel.getAttribute("_rewardbundledid") != null && !"".equals(storeModel.getAttribute("_rewardbundledid"))) {
			int rewardBundleId = Integer.parseInt(storeModel.getAttribute("_rewardbundledid"));
			this.setRewardBundledId(rewardBundleId);
		}
		
		
		// Registration happens before the speed-up cost, the operations and the item type below
		// are assigned, so the manager receives this object while those fields still hold their
		// defaults.
		if (isFeaturedQuest && addInFeatureArray) {
			StoreManager.sharedManager().setFeaturedQuest(this);
		}
		
		String attr = storeModel.getAttribute("_quest_speedup_bucks");
		if (attr != null && !"".equals(attr)) {
			int bucks = Integer.parseInt(attr);
			questSpeedupBucks = bucks;
		} else {
			// An absent or empty attribute gives an explicit cost of 0.
			questSpeedupBucks = 0;
		}
		
		

		/* read operations For Quests*/
		String str = storeModel.getAttribute("_quests_operations");
		if (str != null && str.length() > 0) {
			// Operations are collected into a local list and assigned only after every entry
			// parses. A JSONException on any entry, such as a missing "barnid" key, is logged and
			// leaves operations null, which discards the entries already read.
			try {
				JSONArray array = new JSONArray(str);
				List<TRQuestOperation> questOperations = new ArrayList<TRQuestOperation>(array.length());
				for (int i=0;i<array.length();i++) {
					JSONObject dictionary=array.getJSONObject(i);
					TRQuestOperation trQuestOperation = new TRQuestOperation();
					trQuestOperation.setOpId(dictionary.getInt("id"));
					trQuestOperation.setAmount(dictionary.getInt("amount"));
					trQuestOperation.setBarnId(dictionary.getInt("barnid"));
					// The dependantop key must be present even when it is unused. An empty string
					// means no dependency, and a non-numeric value throws NumberFormatException,
					// which the catch below does not handle.
					String dOp = dictionary.getString("dependantop");
					if (!dOp.equalsIgnoreCase("")) {
						trQuestOperation.setDependentOp(Integer.parseInt(dOp));
					}
					String name = dictionary.getString("name");
					
					// Names match case-insensitively, so "Harvest" maps to the harvest type, and
					// "autoseeder grow" contains a space. A name that matches none of these leaves
					// the operation type unset, yet the operation is still added to the list.
					if (name.equalsIgnoreCase("make")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_MAKE_OPERATION);
					} else if (name.equalsIgnoreCase("collect")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_COLLECT_OPERATION);
					} else if (name.equalsIgnoreCase("harvest")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION);
					} else if (name.equalsIgnoreCase("sell")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_SELL_OPERATION);
					} else if (name.equalsIgnoreCase("rain")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_RAIN_OPERATION);
					} else if (name.equalsIgnoreCase("helperuse")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION);
					} else if (name.equalsIgnoreCase("makecoins")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_COIN_OPERATION);
					} else if (name.equalsIgnoreCase("plow")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_PLOW_OPERATION);
					} else if (name.equalsIgnoreCase("fertilizer")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_FERTILIZER_OPERATION);
					} else if (name.equalsIgnoreCase("invite")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_INVITE_OPERATION);
					} else if (name.equalsIgnoreCase("giftfriend")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_SEND_GIFT_TO_FRIEND_OPERATION);
					} else if (name.equalsIgnoreCase("giftneighbor")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_SEND_GIFT_TO_NEIGHBOR_OPERATION);
					} else if (name.equalsIgnoreCase("earnofferbucks")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_EARN_OFFER_BUCKS_OPERATION);
					} else if (name.equalsIgnoreCase("earnoffercoins")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_EARN_OFFER_COINS_OPERATION);
					} else if (name.equalsIgnoreCase("visitfriend")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_VISIT_FRIEND_OPERATION);
					} else if (name.equalsIgnoreCase("visitneighbor")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_VISIT_NEIGHBOR_OPERATION);
					} else if (name.equalsIgnoreCase("buy")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_BUY_OPERATION);
					} else if (name.equalsIgnoreCase("autoseeder grow")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_AUTOSEEDER_SEED_OPERATION);
					}  else if (name.equalsIgnoreCase("magicalhand")) {
						trQuestOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_MagicalHand);
					}
					questOperations.add(trQuestOperation);
				}
				this.operations = questOperations;
			}catch(JSONException e){
				Log.e(VirtualItem.class.getName(), e);
			}
		}
		
		
		// Runs whether or not operation parsing succeeded, so every StoreQuest ends up with the
		// quest item type.
		this.setItemType(KRanchObjectType.kRanchObjectQuest);
	}
	
	/**
	 * Returns the barn id of the last operation, or 0 when there are none; for example, steps with
	 * barn ids 3 then 7 give 7.
	 */
	public int getBarnId() {
		if (this.operations == null || this.operations.size() == 0) {
			return 0;
		} else {
			return this.operations.get(this.operations.size() - 1).getBarnId();
		}
	}
	
	/**
	 * Checks storeId first and returns null only when storeId is 0 and the type's value is 0;
	 * otherwise it asks StoreManager for the item with this type and store id, both of which come
	 * from the setters.
	 */
	public VirtualItem getVirtualItem() {
		if (this.storeId == 0 && this.type.value() == 0) {
			return null;
		} else {
			return StoreManager.sharedManager().getVirtualItem(this.type, this.storeId);
		}
		
	}

	/**
	 * @return the bonusItemStoreId
	 */
	public int getBonusItemStoreId() {
		return bonusItemStoreId;
	}

	/**
	 * @param bonusItemStoreId the bonusItemStoreId to set
	 */
	public void setBonusItemStoreId(int bonusItemStoreId) {
		this.bonusItemStoreId = bonusItemStoreId;
	}

	/**
	 * @return the bonusItemType
	 */
	public byte getBonusItemType() {
		return bonusItemType;
	}

	/**
	 * @param bonusItemType the bonusItemType to set
	 */
	public void setBonusItemType(byte bonusItemType) {
		this.bonusItemType = bonusItemType;
	}

	/**
	 * @return the surpriseGift
	 */
	public boolean isSurpriseGift() {
		return surpriseGift;
	}

	/**
	 * @param surpriseGift the surpriseGift to set
	 */
	public void setSurpriseGift(boolean surpriseGift) {
		this.surpriseGift = surpriseGift;
	}

	/**
	 * @return the type
	 */
	public KRanchObjectType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(KRanchObjectType type) {
		this.type = type;
	}

	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the operations
	 */
	public List<TRQuestOperation> getOperations() {
		return operations;
	}

	/**
	 * @param operations the operations to set
	 */
	public void setOperations(List<TRQuestOperation> operations) {
		this.operations = operations;
	}
	

		/**
	 * @return the isFeaturedQuest
	 */
	public boolean isFeaturedQuest() {
		return isFeaturedQuest;
	}

	/**
	 * @param isFeaturedQuest the isFeaturedQuest to set
	 */
	public void setFeaturedQuest(boolean isFeaturedQuest) {
		this.isFeaturedQuest = isFeaturedQuest;
	}
	
	public boolean isDisableDropButton(){
		return this.disableDropButton;
	}
	
	public void setDisableDropButton(boolean disableDropButton){
		this.disableDropButton = disableDropButton;
	}

	/**
	 * @param rewardBundledId the rewardBundledId to set
	 */
	public void setRewardBundledId(int rewardBundledId) {
		this.rewardBundledId = rewardBundledId;
	}

	/**
	 * @return the rewardBundledId
	 */
	public int getRewardBundledId() {
		return rewardBundledId;
	}
	
	/**
	 * Returns the same value as getRewardBundledId.
	 */
	public int isRewardBundledId() {
		return rewardBundledId;
	}

	/**
	 * @param rewardId the rewardId to set
	 */
	public void setRewardId(int rewardId) {
		this.rewardId = rewardId;
	}

	/**
	 * @return the rewardId
	 */
	public int getRewardId() {
		return rewardId;
	}
	
	/**
	 * Replaces the value read from _quest_speedup_bucks.
	 */
	public void setQuestSpeedupBucks(int speedUpBucks) {
		this.questSpeedupBucks = speedUpBucks;
	}
	
	/**
	 * @return speedup cost
	 */
	public int getQuestSpeedupBucks() {
		return this.questSpeedupBucks;
	}
	
	
}
