/*
 * Handles the results of icon downloads for store list rows. On success it hides the spinner,
 * stores the bitmap under its key in the category or item cache, shows it, and asks the list's
 * adapter to redraw. On error, or on success with a null bitmap, it deletes the downloaded file. A
 * null bitmap also starts one more fetch with the same request and this listener. The caches and
 * list view are shared with the adapter that created the listener.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.File;
import java.util.HashMap;

public class FetchIconListener implements IconListener {

	ImageView iconImage = null;
	ProgressBar iconSpinner = null;
	String key = "";
	/**
	 * Chooses which cache receives the bitmap: categoryBitmapHashMap when true,
	 * virtualItemBitmapHashMap otherwise.
	 */
	boolean isCategory = false;
	/**
	 * Limits the refetch after a null bitmap to one attempt per listener.
	 */
	private boolean retried = false;

	private HashMap<String, Bitmap> categoryBitmapHashMap;

	private HashMap<String, Bitmap> virtualItemBitmapHashMap;
	ListView virtualItemListView;


	public FetchIconListener(ImageView img, ProgressBar pb, String key, boolean isCategory, HashMap<String, Bitmap> categoryBitmapHashMap, HashMap<String, Bitmap> virtualItemBitmapHashMap, ListView listView)
	{
		this.iconImage = img;
		this.iconSpinner = pb;
		this.key = key;
		this.virtualItemListView = listView;
		this.isCategory = isCategory;
		this.virtualItemBitmapHashMap = virtualItemBitmapHashMap;
		this.categoryBitmapHashMap = categoryBitmapHashMap;
	}
	
	@Override
	public void onError(WebDownloadRequest request) {
		
		// The file path is the download path joined directly to the file name, so the path must
		// already end with a separator.
		File file = new File(request.getDownloadPath() + request.getFileName());
		
		if(file.exists()){
			file.delete();
		}

	}

	@Override
	public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
		// The spinner is hidden even when no bitmap arrives.
		if(iconSpinner != null){
			iconSpinner.setVisibility(View.GONE);
		}


		if( iconImage!= null){
			if(bitmap != null){
				
				if(isCategory)
				{
					if(categoryBitmapHashMap!= null)
					{
						categoryBitmapHashMap.put(key, bitmap);
					}
				}
				else
				{
					if(virtualItemBitmapHashMap!= null)
					{
						virtualItemBitmapHashMap.put(key, bitmap);
					}
				}
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);

				// Redrawing makes every visible row bind again, so rows that find this key in the
				// cache show the bitmap.
				if(virtualItemListView != null ){
					ListAdapter la =  virtualItemListView.getAdapter();
					if(la != null){
						((BaseAdapter)la).notifyDataSetChanged();
					}
				}
			}else{
				// no bitmap received: delete the file and fetch it again
				
				File file = new File(request.getDownloadPath() + request.getFileName());
				
				if(file.exists()){
					file.delete();
				}

				// The first null result starts one more fetch with the same request and this listener.
				if(!retried){
					retried = true;
					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					iconLoader.fetchIcon(request,this);
				}
			}
		}

	}

}
