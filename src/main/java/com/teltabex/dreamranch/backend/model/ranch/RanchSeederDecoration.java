/*
 * An auto seeder placed on the ranch. Its store data is fetched once from StoreManager and kept in
 * cachedVirtualItem, which size, offset and name all read. Moving it writes the new position to
 * the database; fuel, length and height are plain stored values.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreAutoSeeder;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;

import org.cocos2d.types.CGPoint;

public class RanchSeederDecoration extends  RanchObject 
{
    private int fuel;
    private int length;
    private int height;
    
    public CGPoint offsetPosition = null;
    public int seederPatchesCount = 0;
    
	/**
	 * Looks the store item up only while the cache is empty, so a lookup that returned nothing is
	 * retried on the next call.
	 */
	public StoreAutoSeeder getStoreAutoSeeder()
	{
		if(cachedVirtualItem==null)
		{
			cachedVirtualItem = (StoreAutoSeeder)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectAutoSeeder, storeId);
		}
		
		
		return  (StoreAutoSeeder) cachedVirtualItem;
	}
	
	@Override
	public TRSize getSize() {
		TRSize retSize = null;
		
		if(getStoreAutoSeeder()!=null)
			retSize = getStoreAutoSeeder().getSize();
		
		// With no store item, the size falls back to 0 by 0.
		if(cachedVirtualItem==null)
		{
			retSize = new TRSize();
			retSize.width = 0;
			retSize.height = 0;
		}
		return retSize;
	}

	@Override
	public void setObjectPosition(TRPoint position)
	{
		// The field is set before the database write, which stores this same position under the
		// object id and ranch id.
		this.position = position;
		DatabaseInterface.sharedInterface().setSeederDecorationPosition(objectId, this.position, ranchId);
	}

    
   public void setOffsetPosition(CGPoint pt)
   {
   }
    
   public CGPoint offsetPosition()
   {
	   return getStoreAutoSeeder().getOffsetPosition();
   }
    
    public void setFuel(int value)
    {
    	this.fuel = value;
    }
    
    public int getFuel()
    {
        return fuel;
    }
    
    public void setLength(int value)
    {
    	this.length = value;
    }
    
    public int getLength()
    {
        return length;
    }
    
    public void setHeight(int value)
    {
    	this.height = value;
    }
    
    public int getHeight()
    {
        return height;
    }
	
    @Override
    public String getName()
    {
    	return getStoreAutoSeeder().getName();
    }
}
