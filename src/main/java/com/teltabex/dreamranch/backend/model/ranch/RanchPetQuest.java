/*
 * A quest tied to a pet and described by a StorePetQuest store item. Its update marks the quest
 * completed and then walks the other store quests in the same category. It checks each one against
 * the current user's pet quests, stopping at the first that is missing or not completed.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StorePetQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.TRQuestStatus;

public class RanchPetQuest extends RanchQuest {

	public static void dropQuestByStoreId(int storeId) {
	}

	@Override
	public void deleteQuest() {
	}

	public RanchPetQuest(int storeId, boolean doDatabaseEntry) {
	}

	public RanchPetQuest(String jsonQuest, Ranch ranch) {
	}

	@Override
	public void setPreviousOperations() {
		for (int i = 0; i < currentOperations.size(); i++) {
		}
	}

	@Override
	public void update() {
		StringBuilder debugString = new StringBuilder();

		boolean questEnd = true;
		for (int i = 0; i < currentOperations.size(); i++) {
		}

		if (questEnd) {
			questStatus = TRQuestStatus.TR_QUEST_COMPLETED;

			// The store item is cast to StorePetQuest, so this quest's type and storeId must
			// resolve to a pet quest entry.
			StorePetQuest storeQuest = (StorePetQuest) getVirtualItem();

			VirtualItemCategory relatedQuestCategory = storeQuest
					.getCategory();
			for (int i = 0; i < relatedQuestCategory.getVirtualItems()
					.size(); i++) {
				StorePetQuest tmpQuest = (StorePetQuest) relatedQuestCategory
						.getVirtualItems().get(i);

				// Pet quests are keyed by the store quest's object id as a string; e.g. id 42
				// looks up "42".
				RanchPetQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch()
						.getRanchPetQuests().get("" + tmpQuest.getObjectId());
				// A related quest not yet started is not completed either.
				if (ranchQuest == null || ranchQuest.questStatus != TRQuestStatus.TR_QUEST_COMPLETED) {
					return;
				}
			}
		}
	}

	@Override
	public void dropQuest(boolean dropAddOperation) {
	}

	@Override
	public int currentAmountAtIndex(int index) {
		// An out-of-range index gives -1 instead of throwing; e.g. with two operations, index 2
		// returns -1.
		if (index < 0 || index >= currentOperations.size())
			return -1;
		else
			return ((RanchQuestOperation) currentOperations.get(index)).currentAmount;
	}

	@Override
	public String getDisplayString() {
		return null;
	}

	@Override
	public boolean isDependentOperations() {
		return false;
	}

	@Override
	public RanchQuestOperation getMinimumValueOperation() {
		return null;

	}

	@Override
	public boolean isQuestExpired() {
		StorePetQuest virtualItem = (StorePetQuest) getVirtualItem();
		return false;

	}

	@Override
	public void deleteQuestWithOperations() {
		for (int i = 0; i < currentOperations.size(); i++) {
		}
	}

}
