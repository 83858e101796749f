/*
 * Process-wide, lazily created holder for two string-keyed quest maps: quest definitions and a
 * cache of quest operations. The quest map stays null until setRanchQuests is called, while the
 * operation cache starts empty. The getters return the live maps, so any edit a caller makes
 * changes the shared state.
 */
package com.teltabex.dreamranch.backend.model;

import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;

import java.util.HashMap;

public class QuestManager {

	private static QuestManager questManager;
	private HashMap<String ,RanchQuest> ranchQuests;
	private HashMap<String ,RanchQuestOperation> questsOperationCache ;
	
	private QuestManager() {
		  questsOperationCache = new HashMap<String ,RanchQuestOperation>();
	}
	public static QuestManager getQuestManager() {
		if(questManager == null) {
			questManager = new QuestManager();
		}
		return questManager;
	}
	public HashMap<String ,RanchQuest> getRanchQuests() {
		return ranchQuests;
	}
	public void setRanchQuests(HashMap<String ,RanchQuest> ranchQuests) {
		this.ranchQuests = ranchQuests;
	}
	public HashMap<String ,RanchQuestOperation> getQuestsOperationCache() {
		return questsOperationCache;
	}
	public void setQuestsOperationCache(
			HashMap<String ,RanchQuestOperation> questsOperationCache) {
		this.questsOperationCache = questsOperationCache;
	}
	 
}
