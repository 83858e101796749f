/*
 * Fetches and reads the image files for the current event's trap buttons: one pair for coins and
 * one for bucks. Each static getter first asks a new instance to download the trap assets unless
 * all four expected files are already on disk. It then decodes the active and inactive images from
 * a directory built from the trap store's name, its first category id and the current event's
 * object id. The assets to download are found by matching the event's coin and bucks trap ids
 * against the items of that first category.
 */
package com.teltabex.dreamranch.UI.events;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.io.File;

public class TREventServerImage {
	
	/**
	 * One downloader per trap kind, held by the instance that started it.
	 */
	private ImagesDownloader cimgd;
	private ImagesDownloader bimgd;

	private void locateAndDownloadImages(StoreEvent storeEvent) {
		int trapWithCoinsMapId = storeEvent.getTrap_with_coins_id();
		int trapWithBucksMapId = storeEvent.getTrap_with_bucks_id();
				
			StoreManager storeManager = StoreManager.sharedManager();
			int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchEventTrap);
			StoreModel store = storeManager.stores.get(i);
			StoreCategoryModel category = store.categoryList.get(0);
			// Every item in the first category is checked. A match on the coins id starts the coin
			// download, a match on the bucks id starts the bucks download, and a later match
			// replaces the earlier downloader in that field.
			for (int k = 0; k < category.items.size(); k++) {
				VirtualItem currentGameVirtualItem = storeManager.getVirtualItem
						(KRanchObjectType.kRanchObjectRanchEventTrap, 
								category.items.get(k).getVisible_id());
				if (currentGameVirtualItem.getObjectId() == trapWithCoinsMapId) {
					Log.d("704", "VItem- server key: " + currentGameVirtualItem.getServerZipItem().getKey());
					this.cimgd = new ImagesDownloader();
					cimgd.downloadAssets(currentGameVirtualItem);
				} else if (currentGameVirtualItem.getObjectId() == trapWithBucksMapId) {
					Log.d("704", "VItem- server key: " + currentGameVirtualItem.getServerZipItem().getKey());
					this.bimgd = new ImagesDownloader();
					bimgd.downloadAssets(currentGameVirtualItem);
				}
			}
			
			
	}

	public static Bitmap[] getBucksButtonImages() {
		(new TREventServerImage()).requestImagesDownload();
		Bitmap[] btnImages = new Bitmap[2];
		String path = "";
		StoreManager storeManager = StoreManager.sharedManager();
		int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchEventTrap);
		StoreModel store = storeManager.stores.get(i);
		StoreCategoryModel category = store.categoryList.get(0);
				
		// Index 0 holds the active image and index 1 the inactive one. If either file is missing
		// the whole result is null; for example, an existing active file with a missing inactive
		// one still returns null.
		for (i = 0; i < btnImages.length; i++) {
			path = "//data/data/com.teltabex.dreamranch/Images/" + store.getName() + "/" + (int) category.getVisible_id() + "/"
					+ GameState.sharedState().getCurrentUser().getCurrentEvent_().getObjectId() + "/image/";
			
			if (i == 0)
				path += "btnbucksactive.png";
			else if (i == 1)
				path += "btnbucksinactive.png";
			
			File imgFile = new File(path);
			if (imgFile.exists()) {
				btnImages[i] = BitmapFactory.decodeFile(path);
			} else {
				btnImages = null;
				break;
			}
		}
		return btnImages;
	}
	
	public static Bitmap[] getCoinsButtonImages() {
		(new TREventServerImage()).requestImagesDownload();
		Bitmap[] btnImages = new Bitmap[2];
		String path = "";
		StoreManager storeManager = StoreManager.sharedManager();
		int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchEventTrap);
		StoreModel store = storeManager.stores.get(i);
		StoreCategoryModel category = store.categoryList.get(0);
				
		for (i = 0; i < btnImages.length; i++) {
			path = "//data/data/com.teltabex.dreamranch/Images/" + store.getName() + "/" + (int) category.getVisible_id() + "/"
					+ GameState.sharedState().getCurrentUser().getCurrentEvent_().getObjectId() + "/image/";
			
			if (i == 0)
				path += "btncoinsactive.png";
			else if (i == 1)
				path += "btncoinsinactive.png";

			File imgFile = new File(path);
			if (imgFile.exists()) {
				btnImages[i] = BitmapFactory.decodeFile(path);
			} else {
				btnImages = null;
				break;
			}
		}
		return btnImages;
	}
		
	private boolean checkEventTrapButtonImagesExists(){
		boolean result = false;
		String path = "";
		
		StoreManager storeManager = StoreManager.sharedManager();
		int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchEventTrap);
		StoreModel store = storeManager.stores.get(i);
		StoreCategoryModel category = store.categoryList.get(0);
		path = "//data/data/com.teltabex.dreamranch/Images/" + store.getName() + "/" + (int) category.getVisible_id() + "/"
				+ GameState.sharedState().getCurrentUser().getCurrentEvent_().getObjectId() + "/image/";			
		
		String[] images = {"btnbucksactive.png", "btnbucksinactive.png", 
				"btncoinsactive.png", "btncoinsinactive.png"};
		
		// All four files must exist; the first missing file makes this return false, so a partial
		// set leads to a new download.
		for (int j=0; j<images.length; j++){
			File imgFile = new File(path + images[j]);
			if(!imgFile.exists()) {
				return result;
			}
		}
		result = true;
		return result;
	}	
	
	public void requestImagesDownload() {
		
		if(checkEventTrapButtonImagesExists()){ //check if images already downloaded			
			Log.d("704", "Images Already Exist");
		}
		else {
			//locate trap zip files and download them
			StoreEvent event = (StoreEvent)GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().getVirtualItem();		
			locateAndDownloadImages(event);
		}
	}
}
