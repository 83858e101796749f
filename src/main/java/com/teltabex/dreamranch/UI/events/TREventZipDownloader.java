/*
 * Fetches a store event's zip file from the store server into a folder for that event, then opens
 * the energy store window or the event window. openEventWindow and openEnergyWindow store the
 * event and the mode, then call downloadEventZip. If an item.key marker file is already in the
 * event folder, it finishes straight away; otherwise WebFetcher downloads the zip asynchronously
 * and reports to eventItemDelegate. On success the delegate writes the marker and then finishes
 * the same way; on error it offers a dialog whose onOk callback calls downloadEventZip again.
 */
package com.teltabex.dreamranch.UI.events;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

public class TREventZipDownloader {

	/**
	 * Its value minus one indexes Settings.getDirectoriesName(), so a value of 1 picks entry 0.
	 */
	KRanchObjectType type=KRanchObjectType.kRanchObjectEvent;
	StoreEvent event;
	TRDialogNotificationListener dialogNotificationListener=null;
	private boolean shouldOpenEventView = false;
	/**
	 * Only the two open methods set this, and loadDidFinishWithSuccess unboxes it, so one of them
	 * must run before a download finishes.
	 */
	Boolean isForEnergyStore;
	
	public TREventZipDownloader(){};
	
	
	public TREventZipDownloader(TRDialogNotificationListener dialogNotificationListener)
	{
		this.dialogNotificationListener=dialogNotificationListener;
		
	}
	
	public void openEventWindow(StoreEvent event, boolean shouldOpenEvent)
	{
		// openEnergyWindow leaves this flag as it was, but energy mode is checked first in
		// loadDidFinishWithSuccess.
		this.shouldOpenEventView = shouldOpenEvent;
		isForEnergyStore=false;
		this.event=event;
		downloadEventZip();
		
	}
	
	public void openEnergyWindow(StoreEvent event)
	{
		isForEnergyStore=true;
		this.event=event;
		downloadEventZip();
	}
	
	
	public void downloadEventZip()
	{
	
		ConnectResponse response=GameLoader.getResponseObject();
		// The request is the store server address followed by "image?key=" and the zip item's key.
		String url= new String(response.getStoreServer()+"image?key="+event.getServerZipItem().getKey());
		String baseDirectory=Settings.getDirectoriesName()[type.value()-1];
		String filePathwithoutObjType=Settings.getServerDirectory(baseDirectory);
	
		// item.key is written after a successful download, so its presence means the zip is already there
		File f = new File(filePathwithoutObjType+event.getObjectId()+"/item.key");
		if (f.exists())
		{
			
			loadDidFinishWithSuccess();
			
			if (dialogNotificationListener!=null) {
				
				dialogNotificationListener.onOk();
				
				
			}
			
			
			
		}else
		{
		
			// The zip is saved as objectId.zip inside the same per-event folder where the marker
			// file is checked.
			WebDownloadRequest wr = new WebDownloadRequest(url, null,filePathwithoutObjType+event.getObjectId(),event.getObjectId()+".zip" );
		
			WebFetcher wf = new WebFetcher(eventItemDelegate, wr, 0);
			wf.startFetchingAsynchronously();
		}
	

}


	private IWebFetcherCallback eventItemDelegate=new IWebFetcherCallback() {
		
		private static final int DOWNLOADSTART = 1;
		private static final int DOWNLOADCOMPLETE = 2;
			
		int downLoadState = 0;
		TextView tv = null;
		
		public void onStart() {
			
			
		}
		
		
		public void onSuccess(WebRequest request, byte[] data) {
			
			TRTransparentTouchBlocker.sharedTransparentDialog().close();
			
			downLoadState = DOWNLOADCOMPLETE;
				
			try {
				// This rebuilds the folder path from downloadEventZip so the marker lands beside
				// the zip, where the next existence check looks for it.
				String keyFile = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[type.value() - 1])+event.getObjectId()+"/item.key");
				
				
				File file = new File(keyFile);
				// If the file already exists this call leaves it, and the FileWriter below
				// overwrites its content anyway.
				file.createNewFile();
				
				FileWriter wr = new FileWriter(file);
				wr.write(event.getServerZipItem().getKey());
				wr.flush();
				wr.close();
			} catch (IOException e) {
				// A failed write is only logged; the listener and window still run, but without a
				// marker the next call downloads again.
				Log.e("Key File", new RuntimeException("Can not write data on key file.", e));
			}
		
			if (dialogNotificationListener!=null) {
				
				dialogNotificationListener.onOk();
				
				
			}
			loadDidFinishWithSuccess();
		}
		
		
		@Override
		public void onProgress(int arg0) {
			
		}
		
		
		
		@Override
		public void onError(WebRequest wr, final byte error) {
			
			
			TRTransparentTouchBlocker.sharedTransparentDialog().close();
			
			downLoadState = DOWNLOADCOMPLETE;
			// The dialog is posted to the main looper so it is created and shown on the UI thread.
			Handler mainHandler = new Handler(Looper.getMainLooper());

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					CCDirector dir=CCDirector.sharedDirector();
					
					TRDialogManager.getInstance(dir.getActivity()).show(Util.getErrorMessage(error)+"Would you like to retry?","Error","No","Yes", true,true,new TRDialogNotificationListener()
					{

						@Override
						public void onOk() {
							// A retry repeats the whole path, including the marker check, for the
							// event currently stored in this object.
							downloadEventZip();
							
						}

						@Override
						public void onCancel() {
						
							
						}

						@Override
						public void onDismiss() {

							
						}
						
					});
				}
			});




			
			
		}
	};
	
	
	
	/**
	 * Energy mode wins; otherwise a window opens only when shouldOpenEventView is true.
	 */
	public void loadDidFinishWithSuccess() {
		
		if (isForEnergyStore)
		{
			loadEnergyStoreWindow(event);
		} else if (shouldOpenEventView)
		{
			loadEventWindow(event);
		}
		
	}
	
	public void loadDidFinishWithError() {
		
	
	}
	
	public void loadFinishWithCancel() {
	
		
	}
	
	
	public   void loadEnergyStoreWindow(StoreEvent event) {
		
		com.teltabex.dreamranch.util.Util.openEnergyStoreWindow();
	}
	
	public   void loadEventWindow(StoreEvent event) {
		
		com.teltabex.dreamranch.util.Util.openEventWindow();
	}
	
	
}
