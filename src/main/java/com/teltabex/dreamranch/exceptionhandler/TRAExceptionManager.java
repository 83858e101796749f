/*
 * Extends the library crash reporter's email body with game diagnostics. After the base body it
 * appends the user id, play time since the game started, whether the current live wallpaper
 * belongs to this app, the neighbor visit count, the rain count, and the cocos2d texture cache
 * count and names.
 */
package com.teltabex.dreamranch.exceptionhandler;

import android.app.WallpaperManager;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.PhoneStatus;
import com.seltalix.gapi.tapfriends.model.User;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;

public class TRAExceptionManager extends ExceptionManager  {
	@Override
	protected StringBuilder createEmailBody(PhoneStatus phoneStatus) {
		
		String time="0 Second";
		StringBuilder emailBody=super.createEmailBody(phoneStatus);
		emailBody.append("\n");
		emailBody.append("User id = " + User.getSharedUser().getUserId());
		emailBody.append("\n");
		// Play time is server time minus the connection's start time; if its formatted text is
		// empty the value stays "0 Second".
		if (!Util.formattedTime(GameState.sharedState().getServerTime()
				- GameState.sharedState().getGameConnection().getGameStartTime())
				.equals(""))
		{
			time = Util.formattedTime(GameState.sharedState().getServerTime()
					- GameState.sharedState().getGameConnection().getGameStartTime());
		}
		emailBody.append("GamePlayTime = " + time);
		emailBody.append("\n");
		emailBody.append("isWallPaperOn = " +isWallPaperOn()


		);
		// The cast drops any fractional part before printing.
		emailBody.append("\nNVC = "+(int) Util.NeighborVisitCount);
		emailBody.append("\nRainCount ="+Util.getRainCount()+"\n");
		emailBody.append("Cocos2d Active bitmaps Count =" + CCTextureCache.sharedTextureCache().getTexturesCount());
		emailBody.append(CCTextureCache.sharedTextureCache().getTexturesName());
		return emailBody;
	}
	
	/**
	 * Returns "True" only when a live wallpaper is set and its package name equals this activity's
	 * package, ignoring case; a static wallpaper has no WallpaperInfo and gives "False".
	 */
	private String isWallPaperOn() 
	{
	    WallpaperManager m = WallpaperManager.getInstance(CCDirector.sharedDirector().getActivity());
	    String wallpaperStatus;
	    if ( m != null && m.getWallpaperInfo() != null && m.getWallpaperInfo().getPackageName()!= null && m.getWallpaperInfo().getPackageName().equalsIgnoreCase (CCDirector.sharedDirector().getActivity().getPackageName()) )
	    	wallpaperStatus="True";
	    else
	    	wallpaperStatus="False";
	    	
	    return wallpaperStatus;
	}

}
