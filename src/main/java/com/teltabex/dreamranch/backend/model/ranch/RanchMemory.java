/*
 * Grants the reward for a finished memory minigame puzzle. The reward model is looked up by the
 * puzzle's memory reward id, added to the player's prizes through claimReward, and then shown. A
 * reward with amounts (bucks, coins, helpers, clouds, XP) builds a five-entry summary for the
 * reward popup. A reward of items alone opens the prize window for the memory-game prize just
 * stored. The method returns true only when a reward was claimed and shown.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreMinigames;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.util.Util;
import com.gallabex.IntroLayer;

public class RanchMemory extends RanchObject {

	/**
	 * The item is cast to StoreMinigames without a check, so it must be one.
	 */
	public boolean addRewardforPuzzleComplete(VirtualItem ranchPuzzle) {
		StoreMinigames memory = (StoreMinigames) ranchPuzzle;
		TRRewardModel rewardModel = GameState.sharedState().getCurrentUser()
				.getRanch().getRewardModelForPuzzle(
						memory.getMemoryGame_reward_id(), -1);
		String[] rewardStrings = null;
		boolean isAnyItem;
		if (rewardModel.getRewardItems() != null
				&& rewardModel.getRewardItems().size() > 0) {
			isAnyItem = true;
		} else {
			isAnyItem = false;
		}
		Message m = new Message();
		// First branch: no items but at least one amount. Bucks, coins and helpers count when
		// non-zero, while clouds and XP count only when positive.
		if (isAnyItem == false
				&& (rewardModel.getBucks() != 0
						|| rewardModel.getRewardcoins() != 0
						|| rewardModel.getHelpers() != 0
						|| rewardModel.getClouds() > 0 || rewardModel.getXp() > 0))

		{
			claimReward(m, rewardModel, memory.getObjectId());
			if (m.getType() == KMessageType.kMessageSuccess) {
				// The five entries are bucks, coins, helpers, clouds and XP, each a label with its
				// amount or an empty string; e.g. bucks 5 and XP 20 give " Bucks: 5", "", "", "",
				// " XPs: 20".
				rewardStrings = new String[5];
				rewardStrings[0] = rewardModel.getBucks() != 0 ? " Bucks: ".concat(String.valueOf(rewardModel.getBucks())) : "";
				rewardStrings[1] = rewardModel.getRewardcoins() != 0 ? " Coins: ".concat(String.valueOf(rewardModel.getRewardcoins())) : "";
				rewardStrings[2] = rewardModel.getHelpers() != 0 ? " Helpers: ".concat(String.valueOf(rewardModel.getHelpers())) : "";
				String one = " Cloud: ";
				String multi = " hr";
				// Clouds are shown in hours, plural only above one: 1 gives " Cloud: 1 hr", 3
				// gives " Clouds: 3 hrs".
				if (rewardModel.getClouds() > 1) {
					one = " Clouds: ";
					multi = " hrs";
				}
				rewardStrings[3] = rewardModel.getClouds() != 0 ? one.concat(String.valueOf(rewardModel.getClouds())).concat(multi) : "";
				rewardStrings[4] = rewardModel.getXp() != 0 ? " XPs: ".concat(String.valueOf(rewardModel.getXp())) : "";
				IntroLayer.showRewardPopup(rewardStrings,rewardModel.getRewardItems() != null	&& rewardModel.getRewardItems().size() > 0);
				return true;
			}
		} else if (isAnyItem == true
				&& (rewardModel.getBucks() != 0
						|| rewardModel.getRewardcoins() != 0
						|| rewardModel.getHelpers() != 0
						|| rewardModel.getClouds() > 0 || rewardModel.getXp() > 0))

		{
			// Second branch: items plus amounts. The same summary is built, and the popup is told
			// that items are included.
			claimReward(m, rewardModel, memory.getObjectId());
			if (m.getType() == KMessageType.kMessageSuccess) {
				rewardStrings = new String[5];
				rewardStrings[0] = rewardModel.getBucks() != 0 ? " Bucks: ".concat(String.valueOf(rewardModel.getBucks())) : "";
				rewardStrings[1] = rewardModel.getRewardcoins() != 0 ? " Coins: ".concat(String.valueOf(rewardModel.getRewardcoins())) : "";
				rewardStrings[2] = rewardModel.getHelpers() != 0 ? " Helpers: ".concat(String.valueOf(rewardModel.getHelpers())) : "";
				String one = " Cloud: ";
				String multi = " hr";
				if (rewardModel.getClouds() > 1) {
					one = " Clouds: ";
					multi = " hrs";
				}
				rewardStrings[3] = rewardModel.getClouds() != 0 ? one.concat(String.valueOf(rewardModel.getClouds())).concat(multi) : "";
				rewardStrings[4] = rewardModel.getXp() != 0 ? " XPs: ".concat(String.valueOf(rewardModel.getXp())) : "";
				IntroLayer.showRewardPopup(rewardStrings, true);
				return true;
			}
		} else if (isAnyItem == true
				&& (rewardModel.getClouds() <= 0
						&& rewardModel.getBucks() <= 0
						&& rewardModel.getRewardcoins() <= 0
						&& rewardModel.getHelpers() <= 0 && rewardModel.getXp() <= 0))

		{
			// Third branch: items only, with every amount zero or below. The prize just added is
			// fetched back by memory-game type and object id to open the prize window.
			claimReward(m, rewardModel, memory.getObjectId());
			if (m.getType() == KMessageType.kMessageSuccess) {
				RanchPrize prize = GameState.sharedState().getCurrentUser()
						.getRanch()
						.getPrizeofType(Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame, memory.getObjectId());
				Util.openPrizeWindowWithPrizeforMemory(prize);
				return true;
			}
		}

		// Reached when the reward has neither items nor any counted amount, or when the claim did
		// not report success.
		return false;
	}

	public void claimReward(Message m, TRRewardModel reward, int storeid) {
		if (reward.getRewardItems() != null
				&& reward.getRewardItems().size() > 0) {
			// Stores the number of reward items under a preferences key before they become prizes;
			// nothing is written when there are no items.
			SharedPreferenceManager.putInteger("getunclaimedprizes", reward
					.getRewardItems().size());
		}

		GameState.sharedState().getCurrentUser()
				.getRanch()
				.addFinalRewardToMyPrizes(reward, Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame,
						storeid);
		// The message is set to success once the prizes are added, and the caller checks it before
		// showing anything.
		m.setType(KMessageType.kMessageSuccess);
	}
}
