package com.teltabex.dreamranch.backend.model.virtualitem;

import com.teltabex.dreamranch.global.TRQuestOperationType;

/**
 * Plain data holder for one quest operation. All ids and the amount are kept as plain ints, with
 * no range checks.
 */
public class TRQuestOperation {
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
	 * Builds a new object instead of calling super.clone, so no Cloneable is needed. The enum
	 * reference is shared and the ints are copied, so changing the copy never touches the
	 * original.
	 */
	public TRQuestOperation clone(){
		TRQuestOperation qOperation=new TRQuestOperation();
		qOperation.trOprationType=this.trOprationType;
		qOperation.opId=this.opId;
		qOperation.amount=this.amount;
		qOperation.barnId=this.barnId;
		qOperation.dependentOp=this.dependentOp;
		return qOperation;
	}
}
