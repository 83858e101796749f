/*
 * Shows a popup listing everything a reward model grants, one icon cell per reward in a horizontal
 * list. The constructor closes the storage popup, pauses the cocos2d director and stops tick
 * sounds, then inflates the layout and posts the dialog's creation to the main thread.
 * getRewardHashMap flattens the model into one-entry maps that RewardItemAdapter turns into cells.
 * Icons come from app assets, from a per-instance bitmap cache shared with FetchIconListener, or
 * from a server download. Closing by the cross button or by back resumes the director and, if it
 * is raining, the rain sound.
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

public class TRRewardBundleUI 
{
	private LayoutInflater layoutInflater = null ;
	private Dialog optionMenuDialog = null ;
	private View view = null ;
	private Context context = null ;

	private HorizontialListView listView ;
	private TextView title ;
	private TextView detail ;
	private TRRewardModel rewardModel;
	/**
	 * Icon cache keyed as name_objectId_thumb; getView reads and fills it, FetchIconListener fills
	 * it after a download, and clearBitmapHash recycles every entry and sets the field to null.
	 */
	private HashMap<String,Bitmap> virtualItemBitmapHashMap = new HashMap<String,Bitmap>();
	
	RewardItemAdapter itemAdapter;
	
	public TRRewardBundleUI(TRRewardModel rewardModel)
	{	
		TRStoragePopup.getInstance().close();
		// The director stays paused while the dialog is up; only the cross-button listener resumes
		// it.
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		if(TRSoundPopUp.isTickSoundON())
			TRSoundPopUp.stopTickSounds();
		this.rewardModel = rewardModel;
		this.initilizeUi();
	}	
	
	private void initilizeUi()
	{
		context = CCDirector.theApp;
		layoutInflater = (LayoutInflater)CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.inapp_bundlerewards, null);
		ViewFactory.getInstance().scaleView(view);

		// show only posts a runnable, so the dialog is built later on the main thread with this
		// same view object; the button and adapter wired below still appear in it.
		show();

		Button cross = (Button) view.findViewById(R.id.cross_menu);
		cross.setOnClickListener(crossbtnclicklistner);

		// The reward list is built once here, so later changes to the model are not reflected in
		// an open popup.
		itemAdapter = new RewardItemAdapter(getRewardHashMap());
		listView = (HorizontialListView) view.findViewById(R.id.gallery);
		listView.setAdapter(itemAdapter);

	}

	 
	public void show() 
	{
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable run = new Runnable() {

			public void run()
			{
				// Cancelling an earlier dialog fires its cancel listener, which runs the
				// cross-button cleanup, including resuming the director, before the new dialog
				// replaces it.
				if(optionMenuDialog != null)
				{
					optionMenuDialog.cancel();
					optionMenuDialog = null ;
				}
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				// Back cancels the dialog; the cancel runs the same cleanup as the cross button.
				optionMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						crossbtnclicklistner.onClick(null);
					}
				});
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();	
			}
		};
		handler.post(run);
	}
	
	/**
	 * Handles both the cross button and dialog cancellation, so v may be null and is never read;
	 * setting the field to null makes later calls skip the cleanup.
	 */
	View.OnClickListener crossbtnclicklistner = new View.OnClickListener()
	{ 
		 public void onClick(View v) 
		 {
			 if(optionMenuDialog != null)
			 {
				optionMenuDialog.cancel();
				if (!TRUserLayer.isUserLayerNull() &&  TRUserLayer.sharedUserLayer().isRaining()) 				
					TRUserLayer.sharedUserLayer().playRainSound();
				CCDirector.sharedDirector().resume();			
				optionMenuDialog =  null;
			 }
		 }
	};
	
	/**
	 * Every element is a one-entry map. Model items keep their key and value; coins, bucks and xp
	 * are keyed by name with the amount as value; clouds and helpers are reversed, keyed by the
	 * count with the object type's numeric value as value, which getView parses as a store index.
	 * Amounts of zero or less add no cell.
	 */
	public ArrayList<HashMap<String,String>> getRewardHashMap()
	{
		int i = 0 ;
		ArrayList<HashMap<String,String>> rewardArray =new  ArrayList<HashMap<String,String>>();

		HashMap<String, String> items = rewardModel.getRewardItems();

		if (items != null) 
		{
			if (items.keySet() != null) 
			{
				Object itemsKeyList[] = items.keySet().toArray();

				// Cell order for model items follows the HashMap's key order; after the loop i
				// equals the item count, so each append below lands at the end. If there are no
				// items i stays 0 and the list is empty.
				for ( i = 0; i < itemsKeyList.length; i++) 
				{
					HashMap<String, String> item = new HashMap<String, String>();
					item.put(itemsKeyList[i].toString(),
							items.get(itemsKeyList[i].toString()));
					rewardArray.add(i, item);
				}
			}
		}
		
		if(rewardModel.getRewardcoins()>0)
		{
			HashMap<String, String> item = new HashMap<String, String>();
			// Example: 250 reward coins become {"coins": "250"}.
			item.put("coins", (new StringBuilder().append(rewardModel.getRewardcoins())).toString());
			rewardArray.add(i, item);
			i++;
		}
		if(rewardModel.getBucks()>0)
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("bucks", (new StringBuilder().append(rewardModel.getBucks())).toString());
			rewardArray.add(i, item);
			i++;
		}
		if(rewardModel.getXp()>0)
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("xp", (new StringBuilder().append(rewardModel.getXp())).toString());
			rewardArray.add(i, item);
			i++;
		}
		if(rewardModel.getClouds()>0)
		{
			HashMap<String, String> item = new HashMap<String, String>();
			// Example: 3 clouds become a map whose key is "3" and whose value is the cloud type's
			// value as text.
			item.put((new StringBuilder().append(rewardModel.getClouds())).toString(),(new StringBuilder().append(KRanchObjectType.kRanchObjectCloud.value())).toString());
			rewardArray.add(i, item);
			i++;
		}
		if(rewardModel.getHelpers()>0)
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put((new StringBuilder().append(rewardModel.getHelpers())).toString(),(new StringBuilder().append(KRanchObjectType.kRanchObjectHelper.value())).toString());
			rewardArray.add(i, item);
			i++;
		}
		
		return rewardArray;
	}
	final class RewardItemAdapter extends BaseAdapter
	{		
		public ArrayList<HashMap<String,String>> rewardsArray = null;
		
		public RewardItemAdapter(ArrayList<HashMap<String,String>> rewardsArray)
		{
			this.rewardsArray = rewardsArray;
		}	
		public int getCount() 
		{
			return (rewardsArray.size() > 0)?rewardsArray.size():0; 
		}
		
		public Object getItem(int position) 
		{
			return rewardsArray.get(position); 
		}
		
		public long getItemId(int position) 
		{
			return 0; 
		}
		
		/**
		 * Reads the cell's one-entry map and picks an icon by checking, in order, the currency
		 * names, then the store type found from the value, then the virtual item found from the
		 * key; each branch that sets an icon breaks out of the loop.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			if (view == null) 
			{				
				LayoutInflater vi = layoutInflater;
				ViewGroup root = (ViewGroup)CCDirector.sharedDirector().getActivity().findViewById(R.layout.inapp_bundlerewards);
				view = vi.inflate(R.layout.bonus_cell, root);	
				ViewFactory.getInstance().scaleView(view);	
			}
			
			if(context == null)
				context = CCDirector.theApp;
			
			ImageView iconImage = (ImageView) view.findViewById(R.id.iconImageLayout);
			RelativeLayout iconImageLayout;
			ProgressBar iconSpinner=null;
			 Bitmap bitmap =null;
			CCDirector.sharedDirector().getActivity().getAssets();
			
			HashMap<String,String> items = rewardsArray.get(position);
			if (items != null) 
			{
				String key ="";
				
				if (items.keySet() != null) 
				{
					Object itemsKeyList[] = items.keySet().toArray();
					for (int i = 0; i < itemsKeyList.length; i++) 
					{
						
						// A recycled cell may still hold the spinner added last time under id 2;
						// it is removed so each cell has exactly one spinner.
						iconImageLayout = (RelativeLayout)view.findViewById(R.id.iconlayout);
						if(iconImageLayout.findViewById(2)!=null)
						{
							iconSpinner = (ProgressBar)iconImageLayout.findViewById(2);
							iconImageLayout.removeView(iconSpinner);
						}
						
						iconSpinner = new ProgressBar(context);
						iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(2);																										
						iconSpinner.bringToFront();
						iconImageLayout.addView(iconSpinner);							
						
						if(itemsKeyList[i].toString() == "bucks")
						{
							bitmap = getBitmap("IconRanchBucks.png");
							iconSpinner.setVisibility(View.GONE);	
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
							break;
						}
						else if(itemsKeyList[i].toString() == "coins")
						{
							bitmap = getBitmap("rewardCoin.png");				
							iconSpinner.setVisibility(View.GONE);	
							iconImage.setVisibility(View.VISIBLE);								
							iconImage.setImageBitmap(bitmap);
							break;
						}
						else if(itemsKeyList[i].toString() == "xp")
						{
							bitmap = getBitmap("rewardXP.png");
							iconSpinner.setVisibility(View.GONE);	
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
							break;
						}
						
						// Reached only for keys other than the currency names; the value must
						// parse as an int or NumberFormatException leaves this loop.
						int index = Integer.parseInt(items.get(itemsKeyList[i]));
						 
						// Clouds and helpers from getRewardHashMap carry their type value here, so
						// they resolve to these fixed store icons.
						KRanchObjectType type =  StoreManager.sharedManager().getObjectAgainstIndex(index);
						
						if(type == KRanchObjectType.kRanchObjectHelper)
						{
							bitmap = getBitmap("Images/Helpers/store.png");				
							iconSpinner.setVisibility(View.GONE);	
							iconImage.setVisibility(View.VISIBLE);	
							iconImage.setImageBitmap(bitmap);	
							break;
						}
						else if(type == KRanchObjectType.kRanchObjectCloud)
						{
							bitmap = getBitmap("Images/Clouds/store.png");				
							iconSpinner.setVisibility(View.GONE);	
							iconImage.setVisibility(View.VISIBLE);	
							iconImage.setImageBitmap(bitmap);
							break;
						}																											
						
						String baseDirectory = "";
						VirtualItem virtualItem ;
						try
						{
							// For model items the key is parsed as the object id and looked up
							// together with the type resolved above.
							virtualItem = StoreManager.sharedManager().getVirtualItem(type,Integer.parseInt( itemsKeyList[i].toString()));																
							if(virtualItem != null && virtualItem.isServerItem())
							{
								key = virtualItem.getName()+"_"+virtualItem.getObjectId()+"_"+"thumb";																										
								bitmap = virtualItemBitmapHashMap.get(key);
								// A cached bitmap is reused only if it has not been recycled; a
								// recycled bitmap cannot be drawn.
								if(bitmap != null && !bitmap.isRecycled())
								{
									iconSpinner.setVisibility(View.GONE);	
									iconImage.setVisibility(View.VISIBLE);	
									iconImage.setImageBitmap(bitmap);
								}
								else
								{								
									// The spinner stays visible and the image hidden until the
									// listener receives the download.
									FetchIconListener iconListener = new FetchIconListener(iconImage,iconSpinner,key,true);
									iconImage.setVisibility(View.GONE);
									iconSpinner.setVisibility(View.VISIBLE);
									IconLoader iconLoader = IconLoader.getInstance(3, 0);
									
									if(virtualItem.getServerStoreItem() != null )
									{							
										ConnectResponse response = GameLoader.getResponseObject();
										// The image URL is the store server address plus the
										// server store item's key; the file is saved as store.png
										// in the object's server directory.
										String urlPath = response.getStoreServer()+"image?key="+virtualItem.getServerStoreItem().getKey();
										// The directories array is indexed by type value minus
										// one, so a type with value 1 uses entry 0.
										baseDirectory = Settings.getDirectoriesName()[type.value()-1];
										String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), baseDirectory);					
										WebDownloadRequest request = new WebDownloadRequest(urlPath,null,filePath,"store.png");							
										iconLoader.fetchIcon(request,  iconListener);
									}
								}
							}
							else
							{
								key = virtualItem.getName()+"_"+virtualItem.getObjectId()+"_"+"thumb";																										
								bitmap = virtualItemBitmapHashMap.get(key);
								if(bitmap != null && !bitmap.isRecycled())
								{
									iconSpinner.setVisibility(View.GONE);	
									iconImage.setVisibility(View.VISIBLE);	
									iconImage.setImageBitmap(bitmap);
								}
								else
								{
									String sampleDirectory = "";
									baseDirectory = Settings.getDirectoriesName()[type.value()-1];
									if(type == KRanchObjectType.kRanchObjectCloud)
										sampleDirectory = "sample_"+baseDirectory;
									if(type == KRanchObjectType.kRanchObjectMagicalHand)
										sampleDirectory = "Images/MagicHands/";
									else
										sampleDirectory = Settings.getObjectDirectory(virtualItem.getObjectId(), baseDirectory);																					
									
									// Expand items always use one shared asset and skip the
									// directory lookup.
									if(type == KRanchObjectType.kRanchObjectExpand)
										bitmap = getBitmap("Images/Expand/store.png");
									else
									{
										bitmap = getBitmap(sampleDirectory+"store.png");
										if(bitmap == null)
										{
											// makers may only ship the image of the previous object id
											if(type == KRanchObjectType.kRanchObjectMaker)
											{																		
												sampleDirectory = Settings.getObjectDirectory(virtualItem.getObjectId()-1, baseDirectory);
												bitmap = getBitmap(sampleDirectory+"store.png");
											}	
										}
									}
									if(bitmap != null && !bitmap.isRecycled())
									{
										iconSpinner.setVisibility(View.GONE);	
										iconImage.setVisibility(View.VISIBLE);	
										iconImage.setImageBitmap(bitmap);
										// Only bitmaps loaded from assets are cached here; server
										// items are cached by FetchIconListener.
										virtualItemBitmapHashMap.put(key,bitmap);
									}
									else
									{
										// With no bitmap from assets or the maker fallback, the
										// cell keeps showing the spinner.
										iconImage.setVisibility(View.GONE);
										iconSpinner.setVisibility(View.VISIBLE);	
									}								
								}
							}							
						} 
						catch(Exception ex)
						{

						}
						finally
						{
							baseDirectory = null;
						}						
					}
				}
			}
			Button transparent = (Button) view.findViewById(R.id.transparentbtn);
			transparent.setOnClickListener(cellOnClickListener); 
			// The tag carries this cell's reward map so the shared click listener knows which
			// reward was tapped.
			transparent.setTag(items);
			return view;
		}
		
		View.OnClickListener cellOnClickListener = new View.OnClickListener() 
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	// Opens a TRBonusPackageCell for the tapped reward, posted to the main thread.
	        	final HashMap<String,String> items = (HashMap<String,String>)v.getTag();
	        	
	        	Handler handler = new Handler(Looper.getMainLooper());
				Runnable run = new Runnable() {

					public void run() 
					{
						new TRBonusPackageCell(items);
					}
				};
				handler.post(run);
	        }				
		};		
	}
	/**
	 * Receives IconLoader results for one cell, holding that cell's image view, spinner and cache
	 * key.
	 */
	private class FetchIconListener implements IconListener
	{			
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;

		public FetchIconListener(ImageView img,ProgressBar pb,String key,boolean isCategory)
		{
			iconImage = img;
			iconSpinner = pb;
			this.key = key;
			this.isCategory = isCategory;
		}


		public void onError(WebDownloadRequest request) 
		{
			// Removes whatever file the failed request left at its download path.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
				f.delete();
		}

		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) 
		{
			if(iconSpinner != null )
				iconSpinner.setVisibility(View.GONE);
			if(iconImage != null )
			{		
				// The cache may be null after clearBitmapHash, so caching is skipped then while
				// the image is still shown.
				if(bitmap != null && virtualItemBitmapHashMap != null)
					virtualItemBitmapHashMap.put(key,bitmap);

				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);	
				// Refreshing the adapter makes getView run again, where the bitmap is now found in
				// the cache.
				ListAdapter la = listView.getAdapter();
				if(la != null)
					((BaseAdapter)la).notifyDataSetChanged();				

			}
			else
			{
				// With no image view to show the result, the saved file is deleted and the same
				// request is fetched again with this listener.
				File f = new File(request.getDownloadPath() + request.getFileName());
				if(f.exists())
					f.delete();
				IconLoader iconLoader = IconLoader.getInstance(3, 0); 

				iconLoader.fetchIcon(request, this);
			}
		}
	}

	/**
	 * Each cached bitmap is recycled and the map is dropped; values are copied to a list first so
	 * the map can be cleared afterwards.
	 */
	private void clearBitmapHash()
	{
		if(virtualItemBitmapHashMap != null)
		{
			ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());

			for(int i = 0;i< vitemBitmaps.size();i++)
			{
				Bitmap tempBitmap = vitemBitmaps.get(i);
				if(tempBitmap != null && !tempBitmap.isRecycled())
					tempBitmap.recycle();
			}
			virtualItemBitmapHashMap.clear();
			virtualItemBitmapHashMap = null;
		}
	}

	/**
	 * Decodes an asset by its path under the assets root; a missing asset is logged and yields
	 * null, which callers such as the maker fallback check for.
	 */
	private Bitmap getBitmap(String filePath)
	{
		Bitmap bitmap = null;
		InputStream is = null;

		try
		{
			is = CCDirector.theApp.getAssets().open(filePath);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			// ARGB_4444 stores 2 bytes per pixel instead of 4, so a 100x100 icon takes 20,000
			// bytes rather than 40,000, at the cost of colour depth.
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;  
			bitmap = BitmapFactory.decodeStream (is,null, maskOpts);
		}
		catch (IOException e)
		{
			Log.i("image not found",e.getMessage()+"");
		}
		finally 
		{	
			// The stream is closed in every case, including after a decode failure.
			if (is != null) 
			{
				try 
				{
					is.close();
					is 	= null;
				}
				catch (IOException e) 
				{
					Log.e(getClass().getName(), e);
				}
			}
		}
		return bitmap ;
	}
}
