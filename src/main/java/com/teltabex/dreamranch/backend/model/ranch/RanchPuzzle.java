/*
 * Turns a finished slide puzzle into a ranch reward. The store puzzle's reward id and bundle id
 * select a reward model from the current user's ranch. claimReward records that model among the
 * ranch's prizes, and a popup then shows what was won. Which popup appears depends on whether the
 * model lists reward items and whether it carries any bucks, coins, helpers, clouds or XP. A
 * reward of items only opens the prize window for this puzzle's ranch prize instead of a text
 * list.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreRanchPuzzle;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.util.Util;
import com.syvovo.slidepuzzle.SlidePuzzleActivity;

public class RanchPuzzle extends RanchObject
{
	public RanchPuzzle()
	{
		
	}
	
	
	/**
	 * Returns true once a reward was claimed and shown. Returns false when no branch matches, for
	 * example no items and every amount zero or negative, and then nothing is claimed.
	 */
	public boolean addRewardforPuzzleComplete(VirtualItem virtualPuzzle)
	{
		// The cast assumes the caller passes a StoreRanchPuzzle; any other VirtualItem type throws
		// ClassCastException.
		StoreRanchPuzzle ranchPuzzle = (StoreRanchPuzzle) virtualPuzzle;
		TRRewardModel rewardModel = GameState.sharedState().getCurrentUser().getRanch().getRewardModelForPuzzle(ranchPuzzle.getPuzzle_reward_id(), ranchPuzzle.getPuzzle_reward_bundle_id());
		
		// Becomes true only when the model lists at least one reward item; a null or empty list
		// leaves it false.
		boolean giftPuzzleSessions = false;
				
        if(rewardModel.getRewardItems()!= null && rewardModel.getRewardItems().size() > 0)
        	giftPuzzleSessions = true; 
		
        
        Message m = new Message();
        
        // Amounts with no items: clouds and XP must be positive here, while bucks, coins and
        // helpers count whenever they are nonzero.
        if(giftPuzzleSessions == false && (rewardModel.getBucks() != 0 || rewardModel.getRewardcoins() != 0 || rewardModel.getHelpers() != 0 || rewardModel.getClouds() > 0 || rewardModel.getXp() > 0 ))
        {
        	claimReward(m, rewardModel);
        	
        	
        	if(m.getType() == KMessageType.kMessageSuccess)
        	{
        		// Holds one slot per amount in a fixed order: bucks, coins, helpers, clouds, XP.
        		// Unset slots stay empty strings, so the popup always receives five non-null
        		// entries.
        		String[] rewards = new String[5];
        		rewards[0] = "";
                rewards[1] = "";
                rewards[2] = "";
                rewards[3] = "";
                rewards[4] = "";
        		
        		if(rewardModel.getBucks() != 0)
        			rewards[0] = " Bucks: " + rewardModel.getBucks();
        		if(rewardModel.getRewardcoins() != 0)
        			rewards[1] = " Coins: " + rewardModel.getRewardcoins();
        		if(rewardModel.getHelpers() != 0)
        			rewards[2] = " Helpers: " + rewardModel.getHelpers();
        		if(rewardModel.getClouds() != 0)
        		{
        			String cloudString = " Cloud: ";
        			String hrString = " hour";
        			// Picks singular or plural: 1 cloud reads " Cloud: 1 hour" and 2 read "
        			// Clouds: 2 hours".
        			if(rewardModel.getClouds() > 1)
        			{
        				cloudString = " Clouds: ";
        				hrString = " hours";
        			}
        			rewards[3] = cloudString+rewardModel.getClouds()+hrString;
        		}
        		if(rewardModel.getXp() != 0)
        			rewards[4] = " XPs: " + rewardModel.getXp();
        	    SlidePuzzleActivity.showRewardPopup(rewards , (rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0));
        	    return true;
        	}
        	          	
        }
        else if (giftPuzzleSessions == true && (rewardModel.getBucks() != 0 || rewardModel.getRewardcoins() != 0 || rewardModel.getHelpers() != 0 || rewardModel.getClouds() > 0 || rewardModel.getXp() > 0 ))
        {
        	// Items plus amounts: claims and builds the same text as above, but tells the popup
        	// that items are included.
        	claimReward(m, rewardModel);
        	
        	if(m.getType() == KMessageType.kMessageSuccess)
        	{
        		String[] rewards = new String[5];
        		rewards[0] = "";
                rewards[1] = "";
                rewards[2] = "";
                rewards[3] = "";
                rewards[4] = "";
        		
        		if(rewardModel.getBucks() != 0)
        			rewards[0] = " Bucks: " + rewardModel.getBucks();
        		if(rewardModel.getRewardcoins() != 0)
        			rewards[1] = " Coins: " + rewardModel.getRewardcoins();
        		if(rewardModel.getHelpers() != 0)
        			rewards[2] = " Helpers: " + rewardModel.getHelpers();
        		if(rewardModel.getClouds() != 0)
        		{
        			String cloudString = " Cloud: ";
        			String hrString = " hour";
        			if(rewardModel.getClouds() > 1)
        			{
        				cloudString = " Clouds: ";
        				hrString = " hours";
        			}
        			rewards[3] = cloudString+rewardModel.getClouds()+hrString;
        		}
        		if(rewardModel.getXp() != 0)
        			rewards[4] = " XPs: " + rewardModel.getXp();
        		
        		SlidePuzzleActivity.showRewardPopup(rewards, true);
        		return true;
        	}
        }
        else if(giftPuzzleSessions == true && (rewardModel.getClouds() <= 0 && rewardModel.getBucks() <= 0 && rewardModel.getRewardcoins() <= 0 && rewardModel.getHelpers() <= 0 && rewardModel.getXp() <= 0 ))
        {
        	claimReward(m, rewardModel);
        	
        	if(m.getType() == KMessageType.kMessageSuccess)
        	{
        		RanchPrize prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeofType(Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle, ranchPuzzle.getObjectId());
        		
        		Util.openPrizeWindowWithPrizeforPuzzle(prize);
        		return true;
        	}
        	
        }
        
		return false;
	}
	
	/**
	 * Always reports success on m. When items exist, their count is stored under
	 * "getunclaimedprizes" first. The whole model is then added to the ranch's prizes as a puzzle
	 * prize, with -1 as the last argument.
	 */
	public void claimReward(Message m, TRRewardModel rewardModel)
    {
        if(rewardModel.getRewardItems()!= null && rewardModel.getRewardItems().size() > 0)
        	SharedPreferenceManager.putInteger("getunclaimedprizes", rewardModel.getRewardItems().size());
                
        GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(rewardModel, Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle , -1);
        
        m.setType(KMessageType.kMessageSuccess);
    }
}
