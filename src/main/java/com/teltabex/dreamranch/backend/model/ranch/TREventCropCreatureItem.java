/*
 * Describes one creature tied to an event crop: its id, amount, probability, the coins, bucks and
 * energy it deducts, trap prices and a display order. Besides the accessors it offers compare,
 * which ranks two items by creatureOrder alone so that lists of them can be sorted in that order.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.global.KComparisonResult;

public class TREventCropCreatureItem {
	/**
	 * The fields have package access, so other classes in this package can read and write them
	 * without going through the accessors.
	 */
	int creatureId;
	int amount;
	int creatureProb;
	int deductCoins;
	int deductBucks;
	int deductEnergy;
	short creatureOrder;
	int trapWithCoins;
	int trapWithBucks;
	int deductEnergyForBucks;
	public int getCreatureId() {
		return creatureId;
	}
	public void setCreatureId(int creatureId) {
		this.creatureId = creatureId;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getCreatureProb() {
		return creatureProb;
	}
	public void setCreatureProb(int creatureProb) {
		this.creatureProb = creatureProb;
	}
	public int getDeductCoins() {
		return deductCoins;
	}
	public void setDeductCoins(int deductCoins) {
		this.deductCoins = deductCoins;
	}
	public int getDeductBucks() {
		return deductBucks;
	}
	public void setDeductBucks(int deductBucks) {
		this.deductBucks = deductBucks;
	}
	public int getDeductEnergy() {
		return deductEnergy;
	}
	public void setDeductEnergy(int deductEnergy) {
		this.deductEnergy = deductEnergy;
	}
	public short getCreatureOrder() {
		return creatureOrder;
	}
	public void setCreatureOrder(short creatureOrder) {
		this.creatureOrder = creatureOrder;
	}
	public int getDeductEnergyForBucks() {
		return deductEnergyForBucks;
	}
	public void setDeductEnergyForBucks(int deductEnergyForBucks) {
		this.deductEnergyForBucks = deductEnergyForBucks;
	}
	public int getTrapWithCoins() {
		return trapWithCoins;
	}
	public void setTrapWithCoins(int trapWithCoins) {
		this.trapWithCoins = trapWithCoins;
	}
	public int getTrapWithBucks() {
		return trapWithBucks;
	}
	public void setTrapWithBucks(int trapWithBucks) {
		this.trapWithBucks = trapWithBucks;
	}

	/**
	 * Returns NSOrderedAscending when this item's creatureOrder is smaller than the other's,
	 * NSOrderedDescending when it is larger and NSOrderedSame when they are equal; for example,
	 * orders 2 and 5 give NSOrderedAscending. Only creatureOrder is compared, so two different
	 * creatures with the same order count as the same, and a null argument throws
	 * NullPointerException.
	 */
	public KComparisonResult compare(TREventCropCreatureItem otherObject) {
		int otherOrder = otherObject.getCreatureOrder();
		return this.getCreatureOrder() < otherOrder ? KComparisonResult.NSOrderedAscending
				: this.getCreatureOrder() > otherOrder ? KComparisonResult.NSOrderedDescending
						: KComparisonResult.NSOrderedSame;
	}
	
}
