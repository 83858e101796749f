/*
 * One step of a pet quest, tracking progress toward the store operation's amount for a set of item
 * ids parsed from a comma-separated string. Progress added through addAmount is capped at the
 * previous operation's amount and reported to the owning quest through update.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.model.virtualitem.TRPetQuestOperation;
import com.teltabex.dreamranch.backend.model.virtualitem.TRQuestOperation;
import com.teltabex.dreamranch.global.TRQuestStatus;

public class RanchPetQuestOperation extends RanchQuestOperation {
	
	/**
	 * Filled by setItemsIds, which must run before either getKey reads it.
	 */
	private int ids[];
	int arrLength;

public RanchPetQuestOperation()
	{
		super();
	}
	public RanchPetQuestOperation(TRQuestOperation op,RanchQuest ranchQuest)
	{
		super(op, ranchQuest);
	}

	    @Override
		    public String getKey()
	{
		    // Joins the operation type, the ids type and the first id with commas.
		    return operation.getTrOprationType()+","+((TRPetQuestOperation)operation).getIdsType()+","+ids[0];
	}

	    
	    public String getKey(int i){
	    	return operation.getTrOprationType()+","+((TRPetQuestOperation)operation).getIdsType()+","+ids[i];
	    }
	    @Override
	    public void addAmount(int amount)
	    {
			// An accepted quest that has expired is deleted with its operations instead of taking
			// the amount.
			if(questRef.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED && questRef.isQuestExpired())
			{
				questRef.deleteQuestWithOperations();
				return;
			}
			else if(isCompleted()){
				//quest is completed so no need to update it's amount
				return;
			}
			int dependentOperationAmount = -1;
			if(prevOperation != null)
			{
				dependentOperationAmount = prevOperation.currentAmount;
			}
			// With the previous step at 3 and this one at 2, adding 4 gives 6, which is cut back
			// to 3.
			currentAmount += amount;

			// Never exceed the amount of the operation this one depends on
			if(dependentOperationAmount != -1 && currentAmount > dependentOperationAmount)
			{
				currentAmount = dependentOperationAmount;
			}

	    	questRef.update();
	    }

	    @Override
	    public boolean isCompleted()
	    {
	    	// Reaching or passing the target counts as done, so overshooting still completes the
	    	// step.
	    	return (currentAmount >= operation.getAmount());
	    }

	    @Override
	    public int totalAmount()
	    {
	    	return operation.getAmount();
	    }

	    @Override
	    public void initCurrentAmount(int newAmount)
	    {
	    	currentAmount = newAmount;
	    }

		public void setItemsIds() {
			TRPetQuestOperation storePetQuestOperation=(TRPetQuestOperation)operation;
			String idString=storePetQuestOperation.getIds();
			// "4,7,9" gives ids 4, 7, 9 and arrLength 3. A non-numeric piece makes parseInt throw
			// NumberFormatException.
			String idsArray[]=idString.split(",");
			if(idsArray!=null){
				arrLength = idsArray.length;
				ids=new int[arrLength];
				for(int i =0;i<arrLength;i++){
					ids[i]= Integer.parseInt(idsArray[i]);
				}
			}
			else{
				arrLength=1;
				ids=new int[arrLength];
				ids[0]=0;
			}
			
		}
}
