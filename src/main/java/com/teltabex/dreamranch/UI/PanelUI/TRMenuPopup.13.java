package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.store.StoreCreature;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;

/**
 * isClicked and isFreeAutoHarvest are static, so every instance shares them.
 */
public class TRMenuPopup implements Handler.Callback
{
	
	
	private Context context;
	private TRDialogNotificationListener retryNotificationListener;
	private int notification;
	public static boolean isClicked;

	Dialog waitingDialog;
	public Handler dialogHandler;
	
	public static boolean isFreeAutoHarvest=false;

	public KRanchObjectType currentKRanchObjectType;
	public RanchPrize cuurentRanchPrizeobj;
	public VirtualItem currentVirtualItem;
	
	
	/** Default listener for creature item downloads */
	private WebMultiDownloaderListener downloadCreatureItemsDelegate;
	
	
	/*
	 * Downloads creature items using the default listener
	 */
	public int downloadCreatureItemsWithDefaultDelegate()	{
		return downloadCreatureItems(this.downloadCreatureItemsDelegate);		
	}
	
	/**
	 * Returns 0 once a download has started, and 1 when nothing needs downloading: the event has
	 * no creatures, or every creature's data is already present and current. Store lookups that
	 * return null are kept in the list but skipped below.
	 */
	public int downloadCreatureItems(WebMultiDownloaderListener downloadItemsDelegate)	{
		
		ArrayList<StoreCreature> creatures = new ArrayList<StoreCreature>();
		/** Download Images */
		HashMap<String, TREventCropCreatureItem> creaturesMap=GameState.sharedState().getCurrentUser().getCurrentEvent_().getCreatureList();
		StoreCreature sc = null;
		for (TREventCropCreatureItem cret : creaturesMap.values())
		{
			sc = (StoreCreature)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, cret.getCreatureId());
			creatures.add(sc);
		}
		/** Resources server downloader request objects */
		WebDownloadRequest[] resources = new WebDownloadRequest[creatures.size()];
	
		/** Downloader object */
		WebMultiDownloader downloader;
		/** Counter of resources requiring download */
		int counter = 0;
		/** Current Store Item being downloaded */
		StoreCreature item;
		/** Request url */
		String url;
		/** Directory path of the item */
		String path;
		KRanchObjectType type;
		/** Check the resources */
		if(creatures != null && creatures.size() > 0 )	{
			/** Iterate through all resources */
			for(Iterator<StoreCreature> i=creatures.iterator(); i.hasNext();) {
				/** Get item */
				item = i.next();
				
				/** If present at server and not present on local storage then prepare for download */
				if(item != null && item.isServerItem() )	{
					/** Get the type of item */
					type = item.getItemType();
					/** Calculate the Path to the directory */
					path = Settings.getServerDirectory(Settings.getDirectoriesName()[type.value() - 1])+item.getObjectId();
					
					// A download is queued when local data fails verification, or when it verifies
					// but checkKey reports a changed key. Both cases save "<objectId>.zip" under
					// path.
					if ( !Util.verifyServerData(path, type, item.getServerZipItem()) ) {
						/** Prepare request key */
						ConnectResponse response = GameLoader.getResponseObject();
						// The image key is a query parameter on the store server URL, for example
						// storeServer + "image?key=" + key.
						url = response.getStoreServer() + "image?key=" + item.getServerZipItem().getKey();
						/**If not present in local storage it means that the key is invalid */
						resources[counter] = new WebDownloadRequest( url , null , path , item.getObjectId() + ".zip");
						++counter;
					} else { 
						/** Also check if the key has been changed for the object */
						if ( Util.checkKey(item, path) ) {
							/** Prepare request key */
							ConnectResponse response = GameLoader.getResponseObject();
							url = response.getStoreServer() + "image?key=" +  item.getServerZipItem().getKey();
							resources[counter] = new WebDownloadRequest( url , null , path , item.getObjectId()+ ".zip");
							++counter;
						}
					}
					
				}

			}//-- for
			
			// The downloader is created only when at least one request was queued.
			if ( counter > 0 ) {
				/** Create the downloader object and start downloading */
				downloader = new WebMultiDownloader( downloadItemsDelegate, 10, 0, resources, true);
				downloader.startDownloading();
			} else {
				return 1;
			}
				
				
		}//-- if
		else {
			
			return 1;
		}
		
		return 0;

	}
	
	/**
	 * Returns true only when the out-of-energy dialog was shown: the item is an event crop, an
	 * event is running and energy is zero or below. Any crop-type item must be a StoreCrop or the
	 * cast fails.
	 */
	public boolean checkIfOutOfEnergy()
	{
		if (this.currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop && this.currentVirtualItem!=null && ((StoreCrop)this.currentVirtualItem).isEventCrop()) {
			// check how much energy
			if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() == null) return false;
			int currentEnergy = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().getCurrentEnergy();
			String TR_NOT_ENOUGH_ENERGY = "You do not have enough energy";
			TRDialogManager tdm = TRDialogManager.getInstance(this.context);
			if ( currentEnergy <= 0 )
			{
				//out of energy
				tdm.show(TR_NOT_ENOUGH_ENERGY + " to buy the "+ this.currentVirtualItem.getName(), "Out Of Energy", "Get More Energy", "",false ,false,  new TRDialogNotificationListener() {
					
					// Every outcome clears isClicked so the menu accepts the next click.
					@Override
					public void onOk() {
						Util.openEnergyStoreWindow();
						closeStoreMenu();
						isClicked = false;
					}
					@Override
					public void onDismiss() {
						isClicked = false;
					}
					@Override
					public void onCancel() {
						isClicked = false;
					}
				});
				tdm.showCloseBtn();
				// 500 dip is converted to pixels and applied only if the dialog created an OK
				// button.
				float pix = Util.convertDip_px(500);
		        if(tdm.okButton != null) {
		            tdm.okButton.setWidth((int) pix);
		            tdm.okButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		        }
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public void claimFreeAutoHarvest() {
		//check if it is kRanchObjectAutoharvest.
		if (this.currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest) {
			//cannot be triggered in rain.
			if (TRUserLayer.sharedUserLayer().isRaining()) {
				TRDialogManager.getInstance(context).show("It is raining. Please wait for rain to stop.", "", "OK", "cancel", true ,false,  new TRDialogNotificationListener() {

					@Override
					public void onOk() {						
					}					
					@Override
					public void onDismiss() {
						isClicked = false;
						isFreeAutoHarvest = false;
						// The current type is reset to the event type so later actions do not
						// repeat the harvest path.
						currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					}					
					@Override
					public void onCancel() {
					}
				});
				return;
			}
			//cannot be triggered if there is no object left to grow.
			boolean canHarvestAll = GameState.sharedState().getCurrentUser().canHarvestAll();
			if (canHarvestAll) {
				TRDialogManager.getInstance(context).show("Are you sure you would like to proceed with the One-click harvester?", "", "Yes", "cancel", true ,true,  new TRDialogNotificationListener() {
					@Override
					public void onOk() {	
				      // Posted to the main looper so the waiting dialog is created on the UI
				      // thread.
				      new Handler(Looper.getMainLooper()).post(new Runnable() {
				          @Override
				          public void run() {
				        	  waitingDialog = showWaitingDialog();
				          }
				      });
					// Message 1 reaches dialogHandler one second later, so dialogHandler must be
					// set before OK is pressed.
					android.os.Message msg=new android.os.Message();
					msg.what = 1;
					dialogHandler.sendMessageDelayed(msg,1000);
					isClicked = false;
					// The prize is claimed only for a free harvest. Quest prizes also update the
					// quest's status.
					if (isFreeAutoHarvest) {
						GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(cuurentRanchPrizeobj);
						RanchPrize prizeOfPayLoad = cuurentRanchPrizeobj;
						if (prizeOfPayLoad != null && prizeOfPayLoad.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest) {
							StoreQuest quest = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prizeOfPayLoad.getPrizeStoreId());
							claimOrPartiallyClaimQuestStatusWithPrize(prizeOfPayLoad, quest);
						}
					}
					}					
					@Override
					public void onDismiss() {
						isClicked = false;
						currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					}					
					@Override
					public void onCancel() {
						// Clearing the flag on cancel keeps a later OK from claiming the prize.
						isFreeAutoHarvest = false;
					}
				});
				return;
			}else{
				//show out-of-growing-crops-and-trees-to-harvest-error
				TRDialogManager.getInstance(context).show("No crops/trees are fully grown to harvest!", "", "OK", "cancel", true ,false,  new TRDialogNotificationListener() {

					@Override
					public void onOk() {						
					}					
					@Override
					public void onDismiss() {
						isClicked = false;
						isFreeAutoHarvest = false;
						currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					}					
					@Override
					public void onCancel() {
					}
				});
				return;
			}
		}
	}

	public void showDialogOnBuyItemError() {
		this.notification = 2;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        // Uses the director's activity on the main thread instead of this.context.
	        Activity activity = CCDirector.sharedDirector().getActivity();
	        TRDialogManager tdm = TRDialogManager.getInstance(activity);
	        tdm.show(com.seltalix.gapi.core.Util.getErrorMessage((byte)7)+"Would you like to retry?", "Error", "Yes", "No", true, true, retryNotificationListener );	
	        }
		});
	}	
	/**
	 * Sends the game identifiers and the user key as headers to the saveAboutusInfo service,
	 * without blocking.
	 */
	private void saveInfoForIAgree(){
		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("game", "TRA");
		headerMap.put("game2", "TapRanch-Dream");
		headerMap.put("udid", com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey());
		WebPostRequest saveAboutusInfo = new WebPostRequest(GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl()+"saveAboutusInfo", headerMap);
		WebFetcher wf = new WebFetcher(delegate, saveAboutusInfo, 0);
		wf.startFetchingAsynchronously();
	}
}
