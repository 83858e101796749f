/*
 * Tracks progress on one quest step: currentAmount grows through addAmount until it reaches the
 * step's required amount, and every change saves the owning quest. A step linked through
 * prevOperation is held so it never gets ahead of the previous step's amount. An accepted quest
 * that has expired is deleted instead of advanced.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import android.database.sqlite.SQLiteDatabase;

import com.teltabex.dreamranch.backend.model.virtualitem.TRQuestOperation;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRQuestStatus;

public class RanchQuestOperation
{
    protected RanchQuest                questRef;
    protected TRQuestOperation          operation;
    protected int                       currentAmount;
    protected RanchQuestOperation		prevOperation;
    
    public RanchQuestOperation()
    {
        
    }

	public RanchQuestOperation(TRQuestOperation op, RanchQuest ranchQuest)
    {
		operation 		= op;
		questRef   		= ranchQuest;
    }
	
	/**
	 * Builds the key in the form "type,barnId". RanchTree looks up harvest operations with the
	 * same format, so the two must stay in step.
	 */
	String getKey()
	{
		return operation.getTrOprationType() + "," +  operation.getBarnId();
	}
	//methods

	public void addAmount(int amount)
	{
		
		if(questRef.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED && questRef.isQuestExpired())
		{
			questRef.deleteQuestWithOperations();
		}
		else
		{
			if (isCompleted()) return;
			// -1 marks that there is no previous step; a negative current or previous amount is
			// treated as 0.
			int prevAmount = -1;
			if(currentAmount < 0) currentAmount = 0;
			if(prevOperation!=null)
				if(prevOperation.getCurrentAmount() < 0) prevAmount = 0;
				else prevAmount = prevOperation.getCurrentAmount();
				
			this.currentAmount += amount;
			
			// Clamps progress to the previous step, except for autoseeder seed operations.
			// Example: previous step at 3, current 2, adding 5 gives 7, which is cut back to 3.
			if(prevAmount != -1)
				if(this.currentAmount > prevAmount && operation.getTrOprationType()!= TRQuestOperationType.TR_QUEST_AUTOSEEDER_SEED_OPERATION )
					this.currentAmount = prevAmount;
			
			questRef.update();
		}
    }
	
	
	/**
	 * Variant that saves through the given database transaction. It floors a negative amount to
	 * add at 0, uses the previous step's amount as is, and clamps every operation type.
	 */
	public void addAmount(int amount, SQLiteDatabase transactionDatabase)
	{
		if(questRef.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED && questRef.isQuestExpired())
		{
			questRef.deleteQuestWithOperations();
		}
		else
		{
			if (isCompleted()) return;
			int prevAmount = -1;
			if(amount < 0) amount = 0;
			if(prevOperation!=null)
				prevAmount = prevOperation.getCurrentAmount();
			
			this.currentAmount += amount;
			
			if(prevAmount != -1)
				if(this.currentAmount > prevAmount)
					this.currentAmount = prevAmount;
			
			questRef.update(transactionDatabase);
		}
    }
	
	public boolean isCompleted()
	{
		return this.currentAmount >= operation.getAmount() ;
	}
	
	/**
	 * Adds exactly what is missing, e.g. required 10 and current 4 adds 6; the previous-step clamp
	 * can still leave the step short.
	 */
	public void autoFinishOperation()
	{
		int remaining = operation.getAmount() - currentAmount;
		this.addAmount(remaining);
	}
	
	public int totalAmount()
	{
		return operation.getAmount();
	}
	

	/**
	 * Sets the amount directly, with no expiry check, clamp or quest save.
	 */
	public void initCurrentAmount(int amount)
	{
		currentAmount = amount;
		
	}
	
	//getters and setters
	public RanchQuest getQuestRef() {
		return questRef;
	}


	public void setQuestRef(RanchQuest questRef) {
		this.questRef = questRef;
	}


	public TRQuestOperation getOperation() {
		return operation;
	}


	public void setOperation(TRQuestOperation operation) {
		this.operation = operation;
	}




	public int getCurrentAmount() {
		return currentAmount;
	}



	public void setCurrentAmount(int currentAmount) {
		this.currentAmount = currentAmount;
	}




	public RanchQuestOperation getPrevOperation() {
		return prevOperation;
	}




	public void setPrevOperation(RanchQuestOperation prevOperation) {
		this.prevOperation = prevOperation;
	}
	
}
