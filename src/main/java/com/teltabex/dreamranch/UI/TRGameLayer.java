/*
 * Lazily created singleton cocos2d layer that holds at most one TRUserLayer child. destroy() drops
 * the instance so the next sharedGameLayer() call builds a fresh one.
 */
package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.util.TRTaskQueue;

import org.cocos2d.layers.CCLayer;

public class TRGameLayer extends CCLayer {
	private static TRGameLayer sharedGameLayer = null;
	
	TRUserLayer userLayer = null;
	
	private TRGameLayer()
	{
		
	}
	
	public static TRGameLayer sharedGameLayer() 
	{
		if(sharedGameLayer == null)
		{
			sharedGameLayer = new TRGameLayer();
		}
		
		return sharedGameLayer;
	}
	
	public static void destroy() 
	{
		sharedGameLayer = null;
	}
	
	public boolean userLayerExists() {return userLayer != null;}
	
	public void setUserLayer(TRUserLayer _userLayer)
	{
		if(_userLayer == null)
		{
			// Clearing resets the task queue's progress bar and removes every child, not only the
			// user layer.
			if(userLayer != null)
			{
				TRTaskQueue.setProgressBarNil();
				removeAllChildren(true);
				userLayer = null;
				
			}
		}
		else
		{
			if(userLayer != null)
				removeChild(userLayer, true);
			
			userLayer = _userLayer;
			
			addChild(userLayer);
		}
	}

}
