/*
 * Builds a pet-quest store item from a store model; beyond the base constructor, it only sets the
 * item type to kRanchObjectPetQuest.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StorePetQuest extends VirtualItem {
	
	public StorePetQuest(IStoreItemModel storeModel) {
		super(storeModel);
		
		setItemType(KRanchObjectType.kRanchObjectPetQuest);
	}

}
