package com.teltabex.dreamranch.UI.PanelUI;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.adapters.SearchAdapter;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TRMenuPopup implements Handler.Callback {
	public EditText	txtSearchItems;
	private Context	context;
	public ListView virtualItemListView;
	public KRanchObjectType currentKRanchObjectType;
	public VirtualItem currentVirtualItem;
	private int notification;
	private boolean canExpand;
	public RelativeLayout searchBtnLayout;
	private TRDialogNotificationListener notificationListener;
	private IWebFetcherCallback buyItemDelegate;
	public void setSearchBarVisibility(boolean value) {
		if(searchBtnLayout != null) {
			searchBtnLayout.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		}
		if(txtSearchItems!=null) {
			txtSearchItems.setText("");
		}
	}
	private void searchItems(String text, boolean isCancelSearchBtnClicked) {
		Log.d( "704","== Searching Items ==");
		if(virtualItemListView != null) {
			ListAdapter lad = virtualItemListView.getAdapter();
			// Assumes the list's adapter is a SearchAdapter.
			SearchAdapter sad = (SearchAdapter) lad;
			sad.search(text, isCancelSearchBtnClicked);
		}
	}
	public void buyButtonPressed() {
		if(currentVirtualItem == null)
			closeStoreMenu();
		else {
			boolean isValidPurchase = GameState.sharedState().getCurrentUser().isValidPurchase(currentVirtualItem);
			if(! isValidPurchase) {
				// Coins are checked before bucks, so an item with both shows the coin dialog. An
				// invalid purchase with neither goes on to the energy check.
				if(currentVirtualItem.getCoins() > 0) {
					TRDialogManager.getInstance(context).show( "You do not have enough coins.","","OK","cancel",true,false,notificationListener);
					// Records which dialog is open so the later response can be told apart.
					notification = 33;
					return ;
				}
				if(currentVirtualItem.getRc() > 0) {
					GameState.sharedState().isInappDialog = true ;
					TRDialogManager.getInstance(context).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App","","In-App","Invite Friends",true,true,notificationListener);
					notification = 44;
					return;
				}			
	
			}
			boolean isEnergy = checkIfOutOfEnergy();
			if(!isEnergy) {
				// Fuel, Autoharvest and Fertilizer are bought without checking for downloaded
				// resources.
				if (currentVirtualItem.isServerItem() && currentKRanchObjectType != KRanchObjectType.kRanchObjectFuel &&  currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest && currentKRanchObjectType != KRanchObjectType.kRanchObjectFertilizer) {

					// Directory names are looked up at value() - 1, so a type with value 1 uses
					// the first entry. The same path is built again at 125-127 as the download
					// target.
					String path=new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1])+ currentVirtualItem.getObjectId());
					// The cached resources are used only if they verify and the first line of
					// item.key matches the server key. Any other outcome starts a new download.
					if(Util.verifyServerData(path, currentKRanchObjectType, null)) {
						String filePath =new String(path+"/item.key");
						File keyFile= new File(filePath);
						if(keyFile.exists()) {
							try {
								DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
								String key = new String(dis.readLine());
								dis.close();
								String serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
								if(key.equals(serverKey)) {
									buyItem();
									// RanchLand keeps the store open after buying.
									if(currentKRanchObjectType != KRanchObjectType.kRanchObjectRanchLand) {
										closeStoreMenu();
									}
								} else {
									sendRequestToDownloadResources();
								}
							} catch (IOException x) {
								Log.e("keyString",new RuntimeException("Can not read file from key String",x));
							}
						} else {
							sendRequestToDownloadResources();
						}
					} else {
						sendRequestToDownloadResources();
					}
				} else  {
					buyItem();
					// A non-server item's first purchase only sets canExpand and leaves the menu
					// open. Later purchases close it unless the type is Autoharvest or RanchLand.
					if (canExpand != true) {
						canExpand = true ;
					} else {
						if (currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest && currentKRanchObjectType != KRanchObjectType.kRanchObjectRanchLand) {
							closeStoreMenu();
						}
					}
				}
			}
		}
	}
	public void sendRequestToDownloadResources() {
		try {
			ConnectResponse response = GameLoader.getResponseObject() ;
			String url = new String(response.getStoreServer()+ "image?key=" + currentVirtualItem.getServerZipItem().getKey());
			String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
			String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);
			WebFetcher wf = new WebFetcher(buyItemDelegate , new WebDownloadRequest(url, null, new StringBuilder(String.valueOf(filePathwithoutObjType)).append(currentVirtualItem.getObjectId()).toString(), new StringBuilder(String.valueOf(currentVirtualItem.getObjectId())).append(".zip").toString()), 0);				
			wf.startFetchingAsynchronously();
		} catch (NullPointerException ex) {
			Log.e("Error:NullPointerException "+ TRMenuPopup.class.getName(), ex);
			showDialogOnBuyItemError();
		}
	}
}
