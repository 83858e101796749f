/*
 * Maps a store product ID to a PurchasedOrder by searching the first two categories of the store
 * model, and passes award requests to the core engine's in-app data manager. The instance is a
 * process-wide singleton built from the first StoreModel given, so lookups always read that
 * store's category list.
 */
package com.seltalix.gapi.modules.inapp;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.seltalix.gapi.storemodel.StoreModel;

public class GoogleInappPurchase {

	private static GoogleInappPurchase inappPurchase = null;
	private StoreModel storeModel = null;
	
	private GoogleInappPurchase(StoreModel store ){
		storeModel = store;
	}
	
	/**
	 * Not synchronized. After the first call the store argument is ignored and the existing
	 * instance is returned.
	 */
	public static GoogleInappPurchase getInstance(StoreModel store){
		if( inappPurchase == null ){
			inappPurchase = new GoogleInappPurchase(store);
		}
		return inappPurchase;
	}
	
	/**
	 * Category 0 is read as bucks and category 1 as coins. Bucks are searched first, so an ID
	 * present in both yields a bucks order. Item descriptions are compared to productID ignoring
	 * case, and null is returned when nothing matches.
	 */
	public PurchasedOrder getPurchaseOrderAgainstProductID( String productID ){
		StoreCategoryModel bucks = (StoreCategoryModel)storeModel.categoryList.get(0);
		StoreCategoryModel coins = (StoreCategoryModel)storeModel.categoryList.get(1);
	    int index_bucks = 0;
	    int size_bucks = bucks.items.size();
	    for(index_bucks = 0; index_bucks < size_bucks ; index_bucks++){
	    	StoreItemModel vi = (StoreItemModel)bucks.items.get(index_bucks);
			CurrencyVirtualItem vinfo = new CurrencyVirtualItem(vi);
			if( vinfo.getDescription().equalsIgnoreCase(productID) ){
				String index_mallPrice = vinfo.getActive_bucket();
				float priceInDollar = 0.0f;
				try{
					// The price key is the active bucket plus "_inapp", so bucket "b" reads
					// "b_inapp". If the lookup throws, the price stays 0.0.
					priceInDollar = vi.getBuyPrice().getFloatValue(index_mallPrice+"_inapp");
				}catch(Exception e){
				}
				// Bonus items report their bonus points. Other items parse the "_rewardpoints"
				// attribute, which throws NumberFormatException if it is not an integer.
				if( vinfo.isBonus() ){
					return new PurchasedOrder(PurchasedOrder.BUCKS,vinfo.getBonusPoints(),priceInDollar);
				}					
				return new PurchasedOrder(PurchasedOrder.BUCKS, Integer.parseInt(vinfo.getAttribute("_rewardpoints")),priceInDollar);
			}
		}						
		
	    int index_coins = 0;
	    int size_coins = coins.items.size();
		for(index_coins = 0; index_coins < size_coins ; index_coins++){
			StoreItemModel vi = (StoreItemModel)coins.items.get(index_coins);
			CurrencyVirtualItem vinfo = new CurrencyVirtualItem(vi);
			if( vinfo.getDescription().equalsIgnoreCase(productID) ){
				String index_mallPrice = vinfo.getActive_bucket();
				float priceInDollar = 0.0f;
				try{
					priceInDollar = vinfo.getBuyPrice().getFloatValue(index_mallPrice+"_inapp");
				}catch(Exception e){
				}
				if( vinfo.isBonus() ){
					return new PurchasedOrder(PurchasedOrder.COINS,vinfo.getBonusPoints(),priceInDollar);
				}					
				return new PurchasedOrder(PurchasedOrder.COINS, Integer.parseInt(vinfo.getAttribute("_rewardpoints")),priceInDollar);
			}
		}							
		return null;
	}
	
	/**
	 * awardCurrency
	 * 
	 * @param porder
	 * @param orderID
	 * @param productId
	 * @param purchaseState
	 * @param purchaseTime
	 * @return
	 */
	public boolean awardCurrency(PurchasedOrder porder,String orderID, String productId, int purchaseState , long purchaseTime){
		GapiCoreEngine gEngine = GapiCoreEngine.getInstance();
		return gEngine.getGoogleInAppDataManager().awardCurrency( porder, orderID , productId, purchaseState, purchaseTime );
	}
	
}
