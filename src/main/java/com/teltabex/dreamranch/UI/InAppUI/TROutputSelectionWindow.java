/*
 * Builds a modal Android dialog over a paused cocos2d scene, where the player chooses which output
 * a ranch building produces. The constructor fills a horizontal strip with one tappable image per
 * output. It loads packaged items from assets and server items through the icon loader, then binds
 * a details panel to the building's current output. Tapping an image rebinds that panel and retags
 * the select button, and the select button writes the choice to the building and database only
 * after such a tap. show() creates the dialog on the main thread, and dismissing it resumes the
 * director and recycles every cached bitmap.
 */
package com.teltabex.dreamranch.UI.InAppUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class TROutputSelectionWindow
{
	private Button selectButton=null;
	private ImageView bacakgrndImage=null;
	private HorizontalScrollView scrollView=null;
	/**
	 * Created only inside the runnable posted by show(), so closePanel and selectOnClick need
	 * show() to have run first.
	 */
	private Dialog selectionWindowDialog=null;

	private TRUIObject uiObject;
	private View view=null;
	private LayoutInflater layoutInflater=null;
	private Context context=null;
	private ProgressBar outputSpinner,outputInnerSpinner,outputPanelBar;
	private TextView outputName,outputSellMessage,inputName,mainHeading;
	private ImageButton outputImage;
	private LinearLayout linear=null;
	/**
	 * Opens the packaged PNGs under the Barn directory for non-server items.
	 */
	AssetManager manager=null;
	private Button closeBtn=null;
	//These variables are used to check the view
	//changes properly for the first time.
	//When the view is reused for the first time,
	//isSelected is false and so when the buttons are clicked in that condition,
	//the view changes its UI yet it does not select a new output.
	private TRUIObject obj;
	boolean isSelected=false;
	private Bitmap backGroundBitmap=null;
	/**
	 * Bitmap cache shared by the constructor, the image click handler and FetchIconListener. Keys
	 * are the asset key, the asset key plus ".png", or a download path plus file name. Every value
	 * is recycled and the map set to null in onDismiss.
	 */
	private HashMap<String, Bitmap> bitmapsHashMap=null;
	
	/**
	 * The argument must be a CCNode whose user data is a TRUIObject. The director paused here is
	 * resumed in onDismiss.
	 */
	public TROutputSelectionWindow(Object object)
	{
		// Called with false here; closePanel calls it with true.
		TRUserLayer.sharedUserLayer().getControlPanel().setHomeButtonDisable(false);
		manager=CCDirector.sharedDirector().getActivity().getAssets();
		context=(Context)CCDirector.sharedDirector().getActivity();
		obj = (TRUIObject) ((CCNode)object).getUserData();
		CCDirector.sharedDirector().pause();
		
		if(TRSoundPopUp.isTickSoundON())
		{
			TRSoundPopUp.stopTickSounds();
		}
		layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=layoutInflater.inflate(R.layout.troutputselectedwindow, null);
		ViewFactory.getInstance().scaleView(view);
		RelativeLayout backGroundLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout1);
		// Loaded uncached, so onDismiss unregisters it from the TextureManager itself.
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("outputselectionbg.png");
		Drawable d=new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		scrollView=(HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);
		linear=(LinearLayout) view.findViewById(R.id.linearLayout1);
		mainHeading=(TextView) view.findViewById(R.id.mainheading);
		//Set the OnClickListener for the Close button.
		closeBtn=(Button) view.findViewById(R.id.button1);
		closeBtn.setOnClickListener(closeOnClick);
		selectButton = (Button) view.findViewById(R.id.button2);
		// Neighbour users see the select button disabled and greyed, so they cannot change the
		// output.
		if(GameState.sharedState().getCurrentUser().getIsNeighbor()){
			selectButton.setEnabled(false);
			selectButton.setTextColor(Color.parseColor("#999999"));
		}else
			selectButton.setEnabled(true);
		List<TROutput> outputsList = obj.getRanchObj().getOutputItems();
		int size=outputsList.size();
		bitmapsHashMap = new HashMap<String, Bitmap>(size);
		TROutput output;
		for (int i = 0; i < size; i++)
		{
			output = outputsList.get(i);
			BarnItem barnItem;
			// For the Pie Maker the strip thumbnail is the first dependent input's barn item, not
			// the output item. This name match ignores case, while the heading checks below are
			// case-sensitive.
			if(obj.getRanchObj().getName().equalsIgnoreCase("Pie Maker"))
			{
				barnItem = StoreManager.sharedManager().getBarnItem((output.getDependentItems().get(0)).getBarnId());
			}
			else
			{
				barnItem = StoreManager.sharedManager().getBarnItem(output.getBarnItemId());
			}
			// The heading always comes from the first output, not output i, so each pass writes
			// the same text. For example "Apple Jam" gives the last word "Jam", which is replaced
			// for the two named makers.
			String name[]=outputsList.get(0).getOutputBarnItem().getName().split(" ");
			String outputName=name[name.length-1];
			if(obj.getRanchObj().getName().equals("Smoothie Maker"))
			{
				outputName="Smoothie";
			}
			else if(obj.getRanchObj().getName().equals("Pie Maker"))
			{
				outputName="Pie";
			}
			mainHeading.setText(String.format("Select the type of %s to make",outputName));
			// Each output gets a RelativeLayout holding an image button, hidden until a bitmap
			// arrives, and a spinner shown meanwhile.
			outputSpinner=new ProgressBar(context);
			outputImage=new ImageButton(context);
			outputImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			outputSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			outputSpinner.setPadding(15, 15, 15, 15);
			outputSpinner.bringToFront();
			outputSpinner.setVisibility(View.VISIBLE);
			outputImage.setTag(output);
			// Overwritten on each pass, so the tag ends on the last output. That is harmless
			// because selectOnClick does nothing until isSelected is set by an image tap.
			selectButton.setTag(output);
			outputImage.setOnClickListener(onImageClick);
			Activity theApp = CCDirector.sharedDirector().theApp;
			RelativeLayout layout=new RelativeLayout(theApp);
			outputImage.setVisibility(View.GONE);
			layout.addView(outputImage);
			layout.addView(outputSpinner);
			linear.addView(layout);
			// Target size for downloaded icons in FetchIconListener. A width of 260 gives 200. A
			// negative MATCH_PARENT-style value gives a negative size and so disables scaling
			// there.
			weight = (int)(linear.getLayoutParams().width/1.3);
			height = (int)(linear.getLayoutParams().height/1.3);
			//Sets the image.
			VirtualItem virtualItem = barnItem.getVirtualItem();
			if(virtualItem.isServerItem())
			{
				String unzipPath = Settings.getDirectory("Barn");
				String path = "/data/data/"+CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName()+"/"+unzipPath+barnItem.getName()+"/";
				// Same key FetchIconListener.onSuccess uses (download path plus file name), so an
				// icon already fetched into this map is reused.
				Bitmap bitmap = bitmapsHashMap.get("" + path + "store.png");
				if(bitmap != null && !bitmap.isRecycled())
				{
					outputSpinner.setVisibility(View.GONE);
					outputImage.setVisibility(View.VISIBLE);
					outputImage.setImageBitmap(bitmap);
					outputImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					outputImage.setAdjustViewBounds(true);
				}
				else
				{
					String key = unzipPath + barnItem.getName();
					ConnectResponse response = GameLoader.getResponseObject();
					String url = response.getStoreServer() + "image?key="+virtualItem.getServerStoreItem().getKey();  
					IconLoader iconLoader = IconLoader.getInstance(1, 0);
					WebDownloadRequest request = new WebDownloadRequest(url, null, path, "store.png");
					iconLoader.fetchIcon(request, new FetchIconListener(outputImage, outputSpinner, key, false));
				}
			}
			else
			{
				// Packaged items decode from assets at ARGB_4444 to halve memory against
				// ARGB_8888.
				String unzipPath = Settings.getDirectory("Barn");
				try {
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
		        	maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		        	String key = unzipPath + barnItem.getName();
		        	Bitmap bitmap = null;
		        	// A cached bitmap that was recycled is decoded again, but the fresh copy is
		        	// not put back into the map.
		        	if(bitmapsHashMap.get(key) != null)
		        	{
		        		bitmap = bitmapsHashMap.get(key);
		        		if(bitmap == null || bitmap.isRecycled())
		        		{
		        			bitmap = BitmapFactory.decodeStream(manager.open(unzipPath + barnItem.getName() + ".png" ), null, maskOpts);
		        		}
		        	}
		        	else
		        	{
		        		bitmap = BitmapFactory.decodeStream(manager.open(unzipPath + barnItem.getName() + ".png" ), null, maskOpts);
		        		if(bitmap != null && !bitmap.isRecycled() &&  bitmapsHashMap != null)
		        		{
							bitmapsHashMap.put(key, bitmap);
		        		}
		        	}
					
					if(bitmap != null && !bitmap.isRecycled())
					{
						outputSpinner.setVisibility(View.GONE);
						outputImage.setVisibility(View.VISIBLE);
						if(bitmapsHashMap != null)
						{
							// The same bitmap is stored under a second key. The recycle loop in
							// onDismiss skips bitmaps already recycled, so it is recycled once.
							bitmapsHashMap.put(unzipPath + barnItem.getName() + ".png", bitmap);
						}
						outputImage.setImageBitmap(bitmap);
						outputImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						outputImage.setAdjustViewBounds(true);
					}
					else
					{
						outputSpinner.setVisibility(View.VISIBLE);
					}
				} catch (IOException e) {
					// A missing asset is only logged; the spinner stays visible and the image
					// button stays hidden.
					Log.e(getClass().getName(), e);
				}
			}
			
		}
		//Sets the initial current output for the building
		output = ((RanchBuilder)obj.getRanchObj()).getCurrentOutput();
		if(output==null)
			output=outputsList.get(0);		
		((RanchBuilder)obj.getRanchObj()).currentOutputIndex=getOutputIndex(obj, output);

		//Get the item from barn which is to be made.
		BarnItem barnItem = StoreManager.sharedManager().getBarnItem(output.getBarnItemId());
			
		//Show the name of the output item in the text view
		outputName=(TextView) view.findViewById(R.id.outputname);
		outputName.setText(output.getOutputBarnItem().getName());
		//Show the sell price in coins.
		outputSellMessage=(TextView) view.findViewById(R.id.sellmessage);
		outputSellMessage.setText(String.format("Sell for %d coins", barnItem.getUnitPrice()));
		//Show the inputItem which is needed to make the output
		inputName=(TextView) view.findViewById(R.id.inputname);
		List<BarnItem> inputlist = output.getDependentItems();
		ProgressBar pbar=(ProgressBar) view.findViewById(R.id.progressBar1);
		ImageView imgView=(ImageView) view.findViewById(R.id.imageView1);
		// With several inputs, counts of 1 are omitted. Counts [1, 2] with "Milk" and "Egg"
		// produce "Milk, 2 Egg, ", and the trailing ", " is then replaced by one space.
		int listSize=inputlist.size();
		if(listSize>1)
		{
			StringBuilder itemString = new StringBuilder();
			for(int i=0;i<listSize;i++)
			{
				if(output.itemCount[i]==1)
				{
					itemString.append(inputlist.get(i).getName());
				}
				else
				{
					itemString.append(output.itemCount[i] + " "+ inputlist.get(i).getName());
				}
				itemString.append(", ");
			}
			inputName.setText(itemString.replace(itemString.length()-2, itemString.length()," ").toString());
		}
		else
			inputName.setText(output.itemCount[0] + " "+inputlist.get(0).getName());
		//Sets the image.
		VirtualItem virtualItem = barnItem.getVirtualItem();
		if(virtualItem.isServerItem())
		{
			String unzipPath = Settings.getDirectory("Barn");
			String path = "/data/data/"+CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName()+"/"+unzipPath+virtualItem.getName()+"/";
			Bitmap bitmap = bitmapsHashMap.get("" + path + "store.png");
			if(bitmap == null || bitmap.isRecycled())
			{
				// The detail image downloads into a folder named after the item plus "1", separate
				// from the folder the cache lookup above checks.
				String downloadPath = "/data/data/"+CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName()+"/"+unzipPath+virtualItem.getName()+"1/";
				ConnectResponse response = GameLoader.getResponseObject();
				String url = response.getStoreServer() + "image?key="+virtualItem.getServerStoreItem().getKey(); 
				IconLoader iconLoader = IconLoader.getInstance(1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null, downloadPath, "store.png");
				String key = virtualItem.getServerStoreItem().getKey();
				iconLoader.fetchIcon(request, new FetchIconListener(imgView, pbar, key, false));
			}
			else
			{
				pbar.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
				imgView.setImageBitmap(bitmap);
			}
		}
		else
		{
			String unzipPath = Settings.getDirectory("Barn");
			try {
				BitmapFactory.Options maskOpts = new BitmapFactory.Options();
				maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				String key = unzipPath + barnItem.getName();
				Bitmap bitmap = null;
	        	if(bitmapsHashMap.get(key) != null)
	        	{
	        		bitmap = bitmapsHashMap.get(key);
	        		if(bitmap == null || bitmap.isRecycled())
	        		{
						bitmap = BitmapFactory.decodeStream(manager.open(unzipPath + barnItem.getName() + ".png" ), null, maskOpts);
	        		}
	        	}
	        	else
	        	{
	        		bitmap = BitmapFactory.decodeStream(manager.open(unzipPath +  barnItem.getName() + ".png" ), null, maskOpts);
	        		if(bitmap != null && !bitmap.isRecycled() &&  bitmapsHashMap != null)
	        		{
						bitmapsHashMap.put(key, bitmap);
	        		}
	        	}
				
				if(bitmap != null && !bitmap.isRecycled())
				{
					pbar.setVisibility(View.GONE);
					imgView.setVisibility(View.VISIBLE);
					imgView.setImageBitmap(bitmap);
				}
				else
				{
					pbar.setVisibility(View.VISIBLE);
				}
			} catch (IOException e) {
				Log.e(getClass().getName(), e);
			}
		}
		// Attached last, after the detail panel has been bound to the initial output.
		selectButton.setOnClickListener(selectOnClick);
	}
	
	//Handles the back key; volume keys are passed on.
	private DialogInterface.OnKeyListener dialogOnKeyListener=new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			
			//If back is pressed, close the dialog.
			boolean isVolAdjusted = true;
			if(keyCode==KeyEvent.KEYCODE_BACK)
				closePanel();
			else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				isVolAdjusted = false;
			}
			return isVolAdjusted;
		}
	};
	DialogInterface.OnDismissListener onDismiss=new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// Runs for both closePanel and selectOnClick, since both cancel the dialog.
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
			//Restart the rain sound and resume the paused director.
			if(!TRUserLayer.isUserLayerNull() && TRUserLayer.sharedUserLayer().isRaining()){
				TRUserLayer.sharedUserLayer().playRainSound();
			}
			// Balances the pause made in the constructor.
			CCDirector.sharedDirector().resume();
			if(bitmapsHashMap != null)
			{
				// Values are copied to a list first so each can be recycled before the map is
				// cleared and dropped. Any later cache access on this instance would then meet a
				// null map.
				ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(bitmapsHashMap.values());
				Bitmap tempBitmap = null;
				for(int i=0;i<catBitmaps.size();i++)
				{
					tempBitmap = (Bitmap)catBitmaps.get(i);
					if(tempBitmap != null && !tempBitmap.isRecycled())
					{
						tempBitmap.recycle();
					}
				}
				bitmapsHashMap.clear();
				bitmapsHashMap = null;
			}
			view = null;
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
		}
	};
	/**
	 * Rebinds the details panel to the tapped output using the same steps as the constructor, and
	 * marks that a real choice was made.
	 */
	View.OnClickListener onImageClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			// Lets selectOnClick apply the output.
			isSelected=true;
			TROutput output= (TROutput) v.getTag();
			//Get the item from store which is to be made.
			BarnItem barnItem = StoreManager.sharedManager().getBarnItem(output.getBarnItemId());
			//Show the name of the output item in the text view
			if(view==null)
				view = layoutInflater.inflate(R.layout.troutputselectedwindow, null);
			outputName=(TextView) view.findViewById(R.id.outputname);
			outputName.setText(output.getOutputBarnItem().getName());
			//Show the sell price in coins.
			outputSellMessage=(TextView) view.findViewById(R.id.sellmessage);
			outputSellMessage.setText(String.format("Sell for %d coins", barnItem.getUnitPrice()));
			//Show the inputItem which is needed to make the output
			inputName=(TextView) view.findViewById(R.id.inputname);
			List<BarnItem> inputlist = output.getDependentItems();
			
			ProgressBar pbar=(ProgressBar) 	view.findViewById(R.id.progressBar1);
			ImageView imgView=(ImageView) view.findViewById(R.id.imageView1);
			// The select button carries the output to apply; selectOnClick reads it from this tag.
			selectButton.setTag(output);
			int listSize=inputlist.size();
			if(listSize>1)
			{
				StringBuilder itemString = new StringBuilder();
				for(int i=0;i<listSize;i++)
				{
					if(output.itemCount[i]==1)
					{
						itemString.append(inputlist.get(i).getName());
					}
					else
					{
						itemString.append(output.itemCount[i] + " "+ inputlist.get(i).getName());
					}
					itemString.append(", ");
				}
				inputName.setText(itemString.replace(itemString.length()-2, itemString.length()," ").toString());
			}
			else
				inputName.setText(output.itemCount[0] + " "+inputlist.get(0).getName());
			//Sets the image.
			VirtualItem virtualItem = barnItem.getVirtualItem();
			if(virtualItem.isServerItem())
			{
				String unzipPath = Settings.getDirectory("Barn");
				String path = "/data/data/"+CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName()+"/"+unzipPath+barnItem.getName()+"/";
				Bitmap bitmap = bitmapsHashMap.get("" + path + "store.png");
				if(bitmap == null || bitmap.isRecycled())
				{
					// The store key is passed to the listener, which keeps only the image view and
					// spinner.
					String key = virtualItem.getServerStoreItem().getKey();
					ConnectResponse response = GameLoader.getResponseObject();
					String url = response.getStoreServer() + "image?key="+virtualItem.getServerStoreItem().getKey(); 
					IconLoader iconLoader = IconLoader.getInstance(1, 0);
					WebDownloadRequest request = new WebDownloadRequest(url, null, path, "store.png");
					iconLoader.fetchIcon(request, new FetchIconListener(imgView, pbar, key, false));
				}
				else
				{
					pbar.setVisibility(View.GONE);
					imgView.setVisibility(View.VISIBLE);
					imgView.setImageBitmap(bitmap);
				}
			}
			else
			{
				String unzipPath = Settings.getDirectory("Barn");
				try {
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					String key = unzipPath + barnItem.getName();
					Bitmap bitmap = null;
		        	if(bitmapsHashMap.get(key) != null)
		        	{
		        		bitmap = bitmapsHashMap.get(key);
		        		if(bitmap == null || bitmap.isRecycled())
		        		{
							bitmap = BitmapFactory.decodeStream(manager.open(unzipPath + barnItem.getName() + ".png" ), null, maskOpts);
		        		}
		        	}
		        	else
		        	{
		        		bitmap = BitmapFactory.decodeStream(manager.open(unzipPath + barnItem.getName() + ".png" ), null, maskOpts);
		        		if(bitmap != null && !bitmap.isRecycled() &&  bitmapsHashMap != null)
		        		{
							bitmapsHashMap.put(key, bitmap);
		        		}
		        	}
					
					if(bitmap != null && !bitmap.isRecycled())
					{
						pbar.setVisibility(View.GONE);
						imgView.setVisibility(View.VISIBLE);
						imgView.setImageBitmap(bitmap);
					}
					else
					{
						pbar.setVisibility(View.VISIBLE);
					}
				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
			}
		}
	};
	/**
	 * Applies the tagged output to the building only after an image tap; otherwise it just closes
	 * the dialog.
	 */
	View.OnClickListener selectOnClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			//Only apply the output when an item has been picked.
			if(isSelected)
			{
				TROutput ouput=(TROutput) v.getTag();
				BarnItem barnItem = StoreManager.sharedManager().getBarnItem(ouput.getBarnItemId());
				//Sets the current output and the index of that output to the building.
				((RanchBuilder)obj.getRanchObj()).currentOutput=ouput;
				//Set the current output for the building in the database also.
				DatabaseInterface.sharedInterface().setBuilderOutput(((RanchBuilder)obj.getRanchObj()).getObjectId(),
						obj.getRanchObj().getOutputItems().indexOf(ouput), obj.getRanchObj().getRanchId());
				((RanchBuilder)obj.getRanchObj()).currentOutputIndex=getOutputIndex(obj, ouput);
				//Changes the view of the building.
				VirtualItem item = barnItem.getVirtualItem();
				if(item.isServerItem())
				{
					// Server items use a small icon file named after the output item plus
					// "_smallicon.png", resolved through the object's small-icon path.
					String fileName = ((RanchBuilder)obj.getRanchObj()).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
					String filePath = obj.getPathForFile(fileName,TRAnimationKey.TRUI_SMALL_ICON_KEY);
					Util.changeSelectOutputButtonImageOfTRUIObjectForServerItem(obj, filePath);
				}
				else
				{
					Util.changeSelectOutputButtonImageOfTRUIObject(obj);
				}
			}
			// Cancelling triggers onDismiss. Unlike closePanel, this path does not call
			// setHomeButtonDisable(true).
			selectionWindowDialog.cancel();
		}
	};
	/**
	 * Both start at 0 and are set in the constructor loop. FetchIconListener scales downloads only
	 * while both are positive.
	 */
	private int height = 0;
	private int weight = 0;
	//Close the dialog.
	void closePanel()
	{
		selectionWindowDialog.cancel();
		TRUserLayer.sharedUserLayer().isMenuShowing = false;
		TRUserLayer.sharedUserLayer().getControlPanel().setHomeButtonDisable(true);
	}
	
	//This function returns the index of the current output of the output item list
	//which is returned by the get output items of the RanchBuilder object.
	int getOutputIndex(TRUIObject obj, TROutput output)
	{
		List<TROutput> list = obj.getRanchObj().getOutputItems();
		// Three or fewer outputs hide the scroll bar.
		if(list.size() < 4)
		{
			scrollView.setHorizontalScrollBarEnabled(false);
		}
		else
		{
			scrollView.setHorizontalScrollBarEnabled(true);
		}
		for(int i=0;i<list.size();i++){
			if(list.get(i) == output)
				return i;
		}
		// An output not found in the list maps to index 0.
		return 0;
	}

	/**
	 * Shows a downloaded icon in its image view and hides its spinner. On failure it deletes the
	 * saved file, and a null or recycled bitmap also triggers one retry.
	 */
	private class FetchIconListener implements IconListener
    {
    	ImageView iconImage = null;
    	ProgressBar iconSpinner = null;
    	private boolean hasRetried = false;
    	
    	/**
    	 * Only the image view and spinner are kept from the arguments.
    	 */
    	public FetchIconListener (
    			ImageView img,
    			ProgressBar pb,
    			String key,
    			boolean isCategory)
    	{
    		iconImage = img;
    		iconSpinner = pb;
    	}
    	
		@Override
		public void onError(WebDownloadRequest request)
		{
			// Deletes any partially written file so a later request does not find a broken image.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
			{
				f.delete();
			}
		}
		
		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap)
		{
			// The spinner is hidden even when the bitmap turns out unusable.
			if(iconSpinner != null)
				iconSpinner.setVisibility(View.GONE);
			if(iconImage != null)
			{
				if(bitmap != null && !bitmap.isRecycled())
				{
					if(bitmapsHashMap != null)
					{
						// The unscaled original is cached, under the key the constructor loop
						// looks up, so it is recycled on dismiss.
						bitmapsHashMap.put(request.getDownloadPath() + request.getFileName(), bitmap);
					}
					Bitmap bitmapScaled = bitmap;
					// The scaled copy is not cached; only the original goes into the map.
					if(weight > 0 && height > 0)
						bitmapScaled = Bitmap.createScaledBitmap(bitmap, weight, height, false);
					iconImage.setImageBitmap(bitmapScaled);
					iconImage.setVisibility(View.VISIBLE);
				}
				else
				{
					// A null or recycled result deletes the saved file and requests the icon once
					// more through a loader instance built with 3 instead of 1.
					File f = new File(request.getDownloadPath() + request.getFileName());
					if(f.exists())
					{
						f.delete();
					}
					// The flag lives on this listener instance, so each request is retried once at
					// most.
					if(!hasRetried)
					{
						hasRetried = true;
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						iconLoader.fetchIcon(request, this);
					}
				}
			}
		}
	}
	View.OnClickListener closeOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closePanel();
		}
	};
	//Shows the output selection panel unless another menu is already showing.
	public void show() {
		if(!TRUserLayer.sharedUserLayer().isMenuShowing)
		{
			TRUserLayer.sharedUserLayer().isMenuShowing = true;
			// Dialog creation is posted to the main looper, so selectionWindowDialog stays null
			// until this runnable runs.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					selectionWindowDialog=new Dialog(context, R.style.Transparent);
					if(view!=null){
						selectionWindowDialog.setContentView(view);
						selectionWindowDialog.setOnKeyListener(dialogOnKeyListener);
						selectionWindowDialog.show();
						// The dismiss listener is set after show(). It fires on cancel from
						// closePanel, selectOnClick or the back key.
						selectionWindowDialog.setOnDismissListener(onDismiss);
					}
				}
			});
		}
	}
	
	/**
	 * Returns the characters after the last space. "Apple Pie" scans back "e", "i", "P" and stops
	 * at the space, giving "Pie". A name without spaces comes back whole, and a trailing space
	 * gives an empty string.
	 */
	private String getProductString(String name){
		String arr="";
		int length = name.length();
			for(int i=length-1;i>=0;i--){
				String newString=name.charAt(i)+"";
				if(!newString.equals(" ")){
					arr=newString+arr;
				}else{
					i=-1;
				}
			}
		return arr;
	}
}
