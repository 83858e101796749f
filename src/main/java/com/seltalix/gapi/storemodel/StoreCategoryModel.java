/*
 * Category model that owns its list of item models and links back to its StoreModel; the store
 * getters dereference that link, so it must be set first.
 */
package com.seltalix.gapi.storemodel;

import java.util.ArrayList;

public class StoreCategoryModel extends StoreCommonModel
{

    public ArrayList<IStoreItemModel> items;

    public StoreModel store;

    public short storeVisibleId = 0;

    public StoreCategoryModel()
    {

        items = new ArrayList<IStoreItemModel>(5);
    }

    public StoreModel getStore()
    {
        return store;

    }

    public String getStore_id()
    {
        return store.getId();
    }

    /**
     * Linear scan that returns the first item with a matching visible id, or null; resetting item
     * on each miss keeps the last non-matching element from being returned.
     */
    public IStoreItemModel getStoreItemModel(short visible_id)
    {

        IStoreItemModel item = null;
        int size = items.size();
        for (int i = 0; i < size; i++)
        {
            item = items.get(i);
            if (item.getVisible_id() == visible_id)
            {
                break;
            } else
            {
                item = null;
            }
        }
        return item;
    }

    public String getStoreName()
    {
        return store.getName();
    }

    public void setStore(StoreModel store)
    {
        this.store = store;
    }

}
