package com.teltabex.dreamranch.backend.model.virtualitem;

import com.teltabex.dreamranch.global.TRQuestOperationType;

/**
 * Plain data holder for one quest operation. All ids and the amount are kept as plain ints, with
 * no range checks.
 */
public class TRQuestOperation implements Cloneable {
	private TRQuestOperationType trOprationType;
	private int opId;
	private int amount;
	private int barnId;
	private int dependentOp;
	public TRQuestOperationType getTrOprationType() {
		return trOprationType;
	}
	public void setTrOprationType(TRQuestOperationType trOprationType) {
		this.trOprationType = trOprationType;
	}
	public int getOpId() {
		return opId;
	}
	public void setOpId(int opId) {
		this.opId = opId;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getBarnId() {
		return barnId;
	}
	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}
	public int getDependentOp() {
		return dependentOp;
	}
	public void setDependentOp(int dependentOp) {
		this.dependentOp = dependentOp;
	}
	/**
	 * A field-by-field copy through super.clone, so a subclass such as TRPetQuestOperation keeps
	 * its class and its own fields. The enum and strings are shared and the ints are copied, so
	 * changing the copy never touches the original.
	 */
	public TRQuestOperation clone(){
		try {
			return (TRQuestOperation) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
