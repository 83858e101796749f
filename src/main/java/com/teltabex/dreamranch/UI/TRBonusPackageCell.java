/*
 * Shows a reward popup for a map of bonus items. The constructor closes the storage popup, pauses
 * the cocos2d director, closes the database for now and stops tick sounds. It then inflates and
 * scales the layout, posts the dialog's creation to the main looper, wires the cross button and
 * fills in the icon and label. Fixed reward kinds use bundled asset images. Numeric keys are
 * resolved through StoreManager, and server items are fetched in the background by IconLoader,
 * with FetchIconListener updating the view and the per-instance bitmap cache. Closing by the cross
 * button or by back resumes the rain sound if it is raining and resumes the director.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.HorizontialListView;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRBonusPackageCell
{

	private LayoutInflater layoutInflater =null;
	private Dialog optionMenuDialog= null; 
	private View view = null;
	private Context context = null;
	private TRRewardModel rewardModel;
	/**
	 * Keys are either the reward names "bucks", "coins" or "xp", or numeric item ids whose value
	 * is parsed as the store object index.
	 */
	HashMap<String, String> reardItems;
	private HorizontialListView 	listView;
	/**
	 * Thumbnail cache keyed as name_objectId_thumb; clearBitmapHash recycles its bitmaps and sets
	 * it to null, which FetchIconListener checks before caching.
	 */
	private HashMap<String,Bitmap> virtualItemBitmapHashMap = null;
	private TextView detail;
	private TextView title;
	

	
 /**
  * Runs both from the cross button and, with a null view, from the dialog's cancel callback; the
  * null check plus clearing optionMenuDialog makes a second run do nothing.
  */
 View.OnClickListener crossbtnclicklistner=new View.OnClickListener() {
			
			public void onClick(View v) {
				if (optionMenuDialog != null) {
					optionMenuDialog.cancel();
					 if(!TRUserLayer.isUserLayerNull()){

					 if(TRUserLayer.sharedUserLayer().isRaining())
					 {
						 TRUserLayer.sharedUserLayer().playRainSound();
					 }
					 }
					 
					 // Balances the pause in the constructor; without it the game scene stays
					 // frozen after the popup closes.
					 CCDirector.sharedDirector().resume();

					optionMenuDialog = null;
					 
					}
				
			}
		};

	
     /**
      * reardItems must be assigned before initilizeUi, because initialiazeView reads it to pick
      * the icon.
      */
     public TRBonusPackageCell(HashMap<String, String> items) {
		 	virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
		 	TRStoragePopup.getInstance().close();
		 
			CCDirector.sharedDirector().pause();
			DatabaseInterface.sharedInterface().closeDBTemp();
			 
			 if(TRSoundPopUp.isTickSoundON())
				 TRSoundPopUp.stopTickSounds();
			 
			 reardItems=items;
		initilizeUi();
	}
	
     private void initilizeUi() {
		
    	 // Inflation, scaling and filling happen on the calling thread on one view instance, so
    	 // the view is populated whether the posted dialog appears before or after initialiazeView
    	 // runs.
    	 context = CCDirector.theApp;
    	layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.bonus_package_item, null);
		ViewFactory.getInstance().scaleView(view);
    	 show();
         Button cross=(Button) view.findViewById(R.id.cross_menu); 
         cross.setOnClickListener(crossbtnclicklistner);
        
         initialiazeView();
	}
	  public void show() {

			// The dialog is built on the UI thread; cancelling an earlier dialog first fires its
			// cancel listener, which runs the cross cleanup.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
                    
				
				public void run() {
					if (optionMenuDialog != null) {
						optionMenuDialog.cancel();
						optionMenuDialog = null;
					}
					
					optionMenuDialog = new Dialog(context,R.style.Transparent);
					// Back cancels the dialog; the cancel runs the same cleanup as the cross button.
					optionMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							crossbtnclicklistner.onClick(null);
						}
					});
					
					optionMenuDialog.setContentView(view);
					
					optionMenuDialog.show(); 
				}
			});

		}

		
	// Shows icon and name of the reward; stops at the first bucks, coins, xp, helper or cloud reward.
	void initialiazeView()
	{
		
		ImageView iconImage = (ImageView) view.findViewById(R.id.Image);
	 		TextView detail =  (TextView) view.findViewById(R.id.detail);
	
	 	CCDirector.sharedDirector().getActivity().getAssets();
		
	 	if (reardItems != null && reardItems.keySet() != null)
	 	{
			  // The keys are visited in HashMap iteration order, which is unspecified. The bucks,
			  // coins, xp, helper and cloud branches return at once. Store items do not return, so
			  // a later key overwrites the label and icon of an earlier one.
			  Object[] key = reardItems.keySet().toArray();
			  
			  int i=0;
			  for(i=0;i<key.length;i++)
			  {
			  	// The spinner is recreated on each pass; removing the old view with id 2 first
			  	// keeps only one spinner in the layout.
			  	RelativeLayout iconImageLayout = (RelativeLayout) view.findViewById(R.id.iconlayout);

			    // 2 is the id of the loading spinner inside the icon layout
			    if (iconImageLayout.findViewById(2) != null)
			    {
			    	ProgressBar iconSpinner = (ProgressBar) iconImageLayout.findViewById(2);
			    	iconImageLayout.removeView(iconSpinner);
			    }

			    ProgressBar iconSpinner = new ProgressBar(context);
			    iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			    iconSpinner.setPadding(5, 5, 5, 5);
			    iconSpinner.setId(2);
			    iconSpinner.bringToFront();
			    iconImageLayout.addView(iconSpinner);
	 	
			    Bitmap bitmap=null;
			    if(key[i].toString().equals("bucks"))	
			    {
			    	bitmap = getBitmap("IconRanchBucks.png");
			    	 
			    	iconSpinner.setVisibility(View.GONE);
   		 		    iconImage.setVisibility(View.VISIBLE);
   		 		    
			    	iconImage.setImageBitmap(bitmap);
			    	detail.setText("Bucks");
			    	return;
			    }
			    else if(key[i].toString().equals("coins"))	
			    {
			    	bitmap = getBitmap("rewardCoin.png");
			    	 
			    	iconSpinner.setVisibility(View.GONE);
	 		 		iconImage.setVisibility(View.VISIBLE);
	 		 		
			    	iconImage.setImageBitmap(bitmap);
			    	  detail.setText("Coins");
			    	return;
			    }
			    else if(key[i].toString().equals("xp"))	
			    {
			    	 bitmap = getBitmap("rewardXP.png");
			    	iconSpinner.setVisibility(View.GONE);
	 		 		iconImage.setVisibility(View.VISIBLE);
			    	iconImage.setImageBitmap(bitmap);
			    	detail.setText("XP");
			    	return;
			    }
			    
		int objectIndex = 0;
		
				// A non-numeric value throws NumberFormatException here, because this parse sits
				// outside the try block below.
				objectIndex = Integer.parseInt(reardItems.get(key[i])); 
				
				 // The object index selects the category type; helper and cloud rewards show a
				 // fixed category image instead of an item image.
				 KRanchObjectType type =StoreManager.sharedManager().getObjectAgainstIndex(objectIndex);
				
				if(type==KRanchObjectType.kRanchObjectHelper)
				{
					bitmap = getBitmap("Images/Helpers/store.png");
					 
					    iconSpinner.setVisibility(View.GONE);
		   		 		iconImage.setVisibility(View.VISIBLE);
		   				iconImage.setImageBitmap(bitmap);
						detail.setText("Helpers");
						return;
				}	 
				
				if(type==KRanchObjectType.kRanchObjectCloud)
				{
					bitmap = getBitmap("Images/Clouds/store.png"); 
					 
					    iconSpinner.setVisibility(View.GONE);
		   		 		iconImage.setVisibility(View.VISIBLE);
		   				iconImage.setImageBitmap(bitmap);
						detail.setText("Clouds");
						
						return;
				}	 
				
				try {
					 VirtualItem virtualItem = null;
					
					// The key itself is parsed as the item id within the type; any exception here
					// or below skips the item and leaves the spinner as it is.
					virtualItem = StoreManager.sharedManager().getVirtualItem(type,Integer.parseInt(key[i].toString()));
					 
					 detail.setText(virtualItem.getName());
					 
					if(virtualItem != null){
						  
							if(virtualItem.isServerItem())
							{
								// For example, name "Cow" with object id 12 gives the key
								// "Cow_12_thumb".
								StringBuilder sb = new StringBuilder(String.valueOf(virtualItem.getName())).append("_").append(virtualItem.getObjectId()).append("_").append("thumb");
								String key1 = sb.toString();
								bitmap = virtualItemBitmapHashMap.get(key1);
								
								if(bitmap == null || bitmap.isRecycled())
				    			{
			    					FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner,key1, true);
			    					iconImage.setVisibility(View.GONE);
				   		 		    iconSpinner.setVisibility(View.VISIBLE);
				   		 		    // The download starts only when the item has a server store
				   		 		    // entry; otherwise the spinner stays visible with no fetch
				   		 		    // pending.
				   		 		    IconLoader iconLoader = IconLoader.getInstance(3, 0);
				   		 		    
				   		 		   if(virtualItem.getServerStoreItem()!=null)
				   		 		   {
						                	ConnectResponse connectResponse = GameLoader.getResponseObject();
					                            // The URL is the store server base followed by
					                            // "image?key=" and the store key. The image is saved
					                            // as store.png in the item's server object directory
					                            // for its category.
					                            String fileName = connectResponse.getStoreServer()+"image?key="+virtualItem.getServerStoreItem().getKey();
							    		    // type.value() is 1-based against the directory name
							    		    // array; a type value of 3 reads index 2.
							    		    String categoryString = Settings.getDirectoriesName()[type.value() - 1];
						                    String downloadPath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), categoryString);
				                        		WebDownloadRequest request = new WebDownloadRequest(fileName, null, downloadPath, "store.png");
				                        		iconLoader.fetchIcon(request, iconListener);
				   		 		    
				                        	}
								}
								else
								{
									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap(bitmap);
								}
							}
							else
							{
								
								StringBuilder sb = new StringBuilder(String.valueOf(virtualItem.getName())).append("_").append(virtualItem.getObjectId()).append("_").append("thumb");
								String key1 = sb.toString();
								bitmap = virtualItemBitmapHashMap.get(key1);
								
								
								if(bitmap == null || bitmap.isRecycled())
				    			{
								
						    		// Bundled items are read from assets rather than downloaded,
						    		// so they are shown right away or not at all.
						    		String categoryString = Settings.getDirectoriesName()[type.value() - 1];
			    					String downloadPath;
			    					if(type == KRanchObjectType.kRanchObjectMagicalHand)
			    					{		
			    						// Magic hands share one directory, so after the append
			    						// below the path is "Images/MagicHands/store.png".
			    						downloadPath = "Images/MagicHands/";
			    					
			    					}
			    					else
			    					{
			    						downloadPath =  Settings.getObjectDirectory(virtualItem.getObjectId(), categoryString);	
			    					}
						                    
			    					if(type == KRanchObjectType.kRanchObjectExpand)
			    					{	
			    						// Expand rewards ignore the computed path and use a single
			    						// fixed image.
			    						bitmap = getBitmap("Images/Expand/store.png");
			    					}
			    					else
			    					{
			    						downloadPath +="store.png";
			    						bitmap = getBitmap(downloadPath);
			    						if(bitmap == null)
			    						{
			    							// makers without their own image fall back to the previous object's image
			    							if(type == KRanchObjectType.kRanchObjectMaker)
			    							{
			    								// For example, a maker with object id 5 and no image
			    								// of its own tries the store.png of id 4.
			    								downloadPath = Settings.getObjectDirectory(virtualItem.getObjectId()-1, categoryString);	
			    								downloadPath +="store.png";
						    					bitmap = getBitmap(downloadPath);
			    							}
			    							
			    						}
			    					}
			    				// Only a usable bitmap is cached and shown; if no image is found
			    				// the spinner is left visible.
			    				if(bitmap != null && !bitmap.isRecycled())
			    						{
				    						iconSpinner.setVisibility(View.GONE);
						   		 		    iconImage.setVisibility(View.VISIBLE);
						   		 		    iconImage.setImageBitmap(bitmap);
			    							virtualItemBitmapHashMap.put(key1, bitmap);
											
			    						}
										else{
											iconImage.setVisibility(View.GONE);
						   		 		    iconSpinner.setVisibility(View.VISIBLE);
			    						}
				    					
				   		 			}
				    			else{
				    				iconSpinner.setVisibility(View.GONE);
		   		 		    iconImage.setVisibility(View.VISIBLE);
		   		 		    iconImage.setImageBitmap(bitmap);
				    			}

							}
					
					
					}
					
				
				} 
				catch (Exception e) 
				{
					// items that cannot be shown are skipped
				} 
					
				
		}
		
	}
	 
	}
	
	 

	
	/**
	 * Recycles every cached bitmap that is not already recycled, then drops the map. After this,
	 * onSuccess stops caching and later cache lookups would throw.
	 */
	private void clearBitmapHash()
	 {
				if(virtualItemBitmapHashMap != null)
				{
					ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
					
					for(int i=0; i<vitemBitmaps.size(); i++)
					{
						Bitmap tempBitmap = vitemBitmaps.get(i);
						if(tempBitmap != null && !tempBitmap.isRecycled())
						{
							tempBitmap.recycle();
						}
					}
					
					virtualItemBitmapHashMap.clear();
					
					virtualItemBitmapHashMap = null;
				}
	 }
	 /**
	  * Decodes an asset as ARGB_4444, which uses half the memory of ARGB_8888. It returns null
	  * when the asset is missing (the IOException is logged) or cannot be decoded. The stream is
	  * closed in every case.
	  */
	 private Bitmap getBitmap(String filePath)
	 {
		 Bitmap bitmap = null;
		 InputStream is = null;
		 try 
			{
				is = CCDirector.theApp.getAssets().open(filePath);
				  BitmapFactory.Options maskOpts = new BitmapFactory.Options();
	                maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				bitmap = BitmapFactory.decodeStream(is,null,maskOpts);
				
			}
			catch (IOException e) 
			{
				Log.i("image not found",""+e.getMessage());
			 
			}
		 finally 
			{
				if (is != null) 
				{ 
					try 
					{
						is.close();
					} 
					catch (IOException e) 
					{
						Log.e(this.getClass().getName(), e);
						
					} 
					}
			}    		
	    
		 return	bitmap;
	 }
	 
	/**
	 * Carries the views and cache key of one icon request, so the downloaded bitmap lands in the
	 * right view and cache slot.
	 */
	private class FetchIconListener implements IconListener
    {
		
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
		
    	public FetchIconListener(ImageView img, ProgressBar progress, String key, boolean isCategory) {
    		iconImage = img;
    		this.iconSpinner = progress;
    		this.key = key;
    		this.isCategory = isCategory;
		}		

		/**
		 * Removes any file left at the download path, so a failed download leaves no file behind
		 * under that name.
		 */
		public void onError(WebDownloadRequest request) 
		{
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
				f.delete();	
		}

		/**
		 * Hides the spinner and shows and caches the bitmap, even a null one for display. If no
		 * image view is attached, it deletes the saved file and fetches again with this same
		 * listener.
		 */
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap)
		{
			if (iconSpinner != null)
		 		 iconSpinner.setVisibility(View.GONE);
		 	
		 	if (iconImage != null)
		 	 { 
		 		 if(bitmap != null && virtualItemBitmapHashMap != null)
		 		 {
		 			virtualItemBitmapHashMap.put(key, 	bitmap);
		 		 }
		 		 iconImage.setVisibility(View.VISIBLE);
		 		 iconImage.setImageBitmap(bitmap);
	        
		 		if (listView != null)
		 		{
		 			// Refreshes the horizontal list adapter, if there is one, so rows that use the
		 			// cached bitmap redraw.
		 			ListAdapter la = listView.getAdapter();
		 			if (la != null)
		 				((BaseAdapter) la).notifyDataSetChanged();
		 		}
		 	 }
		 	else
		 	{
		 		File f = new File(request.getDownloadPath() + request.getFileName());
		 		if(f.exists())
					f.delete();
		 		
		 		IconLoader iconLoader = IconLoader.getInstance(3, 0);
		 		
		 		iconLoader.fetchIcon(request, this);		 		
		 	}
			
		}

		
    }
}
