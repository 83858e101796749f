/*
 * Wraps a currency store item and chooses which description key to return, based on time-limited
 * sales and the server time from the game state. Only live builds change the key. While a sale
 * timer is running, the active bucket is appended. Inside the sale dates without a timer, or after
 * the end of a flagged sale, the "default" variant is used. isTimeSaleExsist starts a timer on
 * first use and stores its end in the local database, so later calls read the same end time.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.modules.inapp.CurrencyVirtualItem;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class CurrencyVirtualItemModel extends CurrencyVirtualItem {
	/**
	 * Kept so the sale methods can read attributes, the hour limit and the description from the
	 * store model.
	 */
	private IStoreItemModel vi;
	public CurrencyVirtualItemModel(IStoreItemModel storeItem) {
		super(storeItem);
		vi = storeItem;
	}
	
	@Override
	public String getDescription() {
		String str;
		

		if(GameContext.sharedGameContext().getBuildType() == GameContext.BuildType.LIVE) 
		{
			// A positive result means either a running timer (seconds left) or a sale with no hour
			// limit (the value 1).
			if(isTimeSaleExsist() > 0)
			{

				// Prevents the bucket from being appended twice when the description already
				// contains it.
				if (vi.getDescription().contains(vi.getActiveBucket())) {
					str = vi.getDescription();
				}else {
					str = vi.getDescription()+ "_" + vi.getActiveBucket();
				}

			}
			else if(isTimeSaleExsistBetweenDates() || isCurrentTimeGreaterEndDate())
			{
				// Keeps only the text before the first underscore, so "coins_bucketA" becomes
				// "coins_default". A description without an underscore keeps its full text.
				String[] arr = vi.getDescription().split("_");
				str = "" +arr[0] + "_" + "default";
				
			}
			else
			{
				str = vi.getDescription();
			}

		}
		else{

			str = vi.getDescription();

		}
		return str;
		
	}
	public boolean isTimeLimitSale()
	{
		if(vi.getAttribute("_is_time_sale")!=null &&  vi.getAttribute("_is_time_sale").equals("1") )
		{
			return true;
		}
		return false;
	}
	/**
	 * Returns the seconds left on this item's sale timer, 1 when the item is inside its sale dates
	 * with no hour limit, or 0 otherwise. The dates are converted to seconds because the server
	 * time is compared in seconds.
	 */
	public long isTimeSaleExsist()
	{
		long currentTime = GameState.sharedState().getServerTime();
		if ((vi.getAttribute("_startdate") != null )&&( vi.getAttribute("_enddate") != null)) 
		{

			// converting to seconds 
			long startDate = Util.getDateFromString(vi.getAttribute("_startdate")).getTime() / 1000 ;
			long endDate = Util.getDateFromString(vi.getAttribute("_enddate")).getTime() / 1000 ;

			// The hour limit becomes seconds, so "6" gives 21600. A non-numeric limit throws
			// NumberFormatException.
			int numberOfhours = Integer.parseInt(vi.getLimitNoOfHours()) * 60 * 60;
			Boolean isLimitedTimeSale = Integer.parseInt(vi.getLimitNoOfHours()) > 0;
			
			long time = 0 ;	
			if(currentTime > startDate && currentTime < endDate)
			{
				// fetching from local db
				time = DatabaseInterface.sharedInterface().getLimitedTimeSale(vi.getVisible_id(), endDate);
				// A new timer starts only when none is stored, the limit is positive, and the full
				// limit still fits before the sale end. Example: end 100000, limit 21600, now
				// 70000 gives 78400 > 70000, so the timer ends at 91600. If the limit no longer
				// fits, time stays 0 and the method returns 0.
				if( time == 0 && (endDate - numberOfhours) > currentTime && isLimitedTimeSale)
				{
					// saving in local db
					time = currentTime + Integer.parseInt(vi.getLimitNoOfHours()) * 60 * 60;
					DatabaseInterface.sharedInterface().addLimitedTimeSale(vi.getVisible_id(), time, endDate);
				}
				else if(!isLimitedTimeSale)
				{
					return 1; // -- for no limited sale time
				}
				long value = time - currentTime;
				// Publishes the end time through the shared Util field even when it has already
				// passed.
				Util.saleEndTime = time;
				if(value > 0)
				{
					return value;

				}
			}
		}
		return 0;
	}

	/**
	 * True only while the server time is strictly between the start and end dates. Unlike
	 * isTimeSaleExsist, it ignores the hour limit and any stored timer.
	 */
	public boolean isTimeSaleExsistBetweenDates()
	{
		long currentTime = GameState.sharedState().getServerTime();
		
		// checking for time sales
		if ((vi.getAttribute("_startdate") != null )&&( vi.getAttribute("_enddate") != null)) {


			// converting to seconds 
			long startDate = Util.getDateFromString(vi.getAttribute("_startdate")).getTime() / 1000 ;
			long endDate = Util.getDateFromString(vi.getAttribute("_enddate")).getTime() / 1000 ;

			if(currentTime > startDate && currentTime < endDate)
			{

				return true;
			}
		}
		return false;
	}
	/**
	 * True after the end date, but only for items whose "_is_time_sale" attribute equals "1".
	 */
	public boolean isCurrentTimeGreaterEndDate()
	{
		long currentTime = GameState.sharedState().getServerTime();
		if ((vi.getAttribute("_startdate") != null )&&( vi.getAttribute("_enddate") != null)) {
			// converting to seconds 
			long startDate = Util.getDateFromString(vi.getAttribute("_startdate")).getTime() / 1000 ;
			long endDate = Util.getDateFromString(vi.getAttribute("_enddate")).getTime() / 1000 ;
			if(currentTime > endDate && isTimeLimitSale())
			{
				return true;
			}
		}
		return false;
	}

}
