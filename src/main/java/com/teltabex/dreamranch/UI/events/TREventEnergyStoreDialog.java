/*
 * Builds and runs a modal store dialog where the player buys energy refills for the ranch event
 * that is running. The constructor inflates the layout, reads current and maximum energy, shows
 * the dialog and starts a timer whose callback redraws the energy meter. show() then posts a
 * delayed message whose handler fills the store cells from the energy store and enables or
 * disables each buy button. A buy click asks for confirmation, and depending on which callback
 * fires, buyEnergy either charges coins or bucks and adds energy, or only resets the click guards.
 * Dismissing the dialog runs closeDialog, which re-enables the user layer, stops the timer and
 * clears its view and model references.
 */
package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.TRTimer;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.store.StoreEnergy;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

/**
 * Serves as the callback of its own Handler, so the LOADINGVIEW message posted by show() arrives
 * in handleMessage on the thread that created that handler.
 */
public class TREventEnergyStoreDialog implements Handler.Callback
{
	private Context context;
	private LayoutInflater layoutInflater;
	private View view;
	private Dialog energyStoreDialog;
	private Button closeButton;
	private TRTimer timer;
	private TextView remainingEnergy;
	private TextView totalEnergy;
	/**
	 * Static guard shared by all instances. It is set while a buy confirmation is pending, so
	 * further buy clicks are ignored, and it is cleared by each confirmation outcome, by
	 * closeDialog and through setIsClicked.
	 */
	private static boolean isClicked;
	private static final int LOADINGVIEW = 0;
	/**
	 * Read by buyEnergy to pick its branch: false means charge and add energy, true means only
	 * reset the guards. A buy click sets it to false, and the confirmation callbacks may set it to
	 * true first.
	 */
	public static boolean DismissClick = false;
	private RelativeLayout energyCellLayout1,energyCellLayout2,energyCellLayout3,energyCellLayout4,energyCellLayout5;
	private ArrayList<RelativeLayout> energyCellList;
	private TextView energyMeter_minText,energyMeter_secText;
	private LinearLayout linear; 
	private RelativeLayout mainLayout;
	private Bitmap bmp;
	private ProgressBar progressbar;
	private LinearLayout energyRemainingTimeBar;
	private TextView energyStoreText;

	Bitmap backgroundBitmap = null;
	AssetManager manager = null;
	private String totalEnergyString;
	private String remainingEnergyString;
	private StoreModel store;
	private int index;
	/**
	 * Stays 0 and is written over a price's paint flags for items not on sale, which clears a
	 * strike-through left on that reused cell.
	 */
	private int normalTextPaintFlag;
	private HashMap<Integer, Bitmap> bitmapsHashMap;
	/**
	 * Maps a cell index 0..n-1 to its cell view. disableCells walks these keys in order, so they
	 * must stay contiguous from 0.
	 */
	private HashMap<Integer, View> energyCellHashMap;
	/**
	 * Energy store items sorted by position. Index i here matches cell i, the buy button tag and
	 * the key in energyCellHashMap.
	 */
	private ArrayList<IStoreItemModel> list;
	/**
	 * Event captured when the dialog opens. updateCurrentUI reads its energy, while purchases look
	 * the event up again from GameState.
	 */
	private RanchEvent currentRanchEvent;
	private Handler dialogHandler;
	private String energyMins = "";
	private String energySecs = "";
	
	/**
	 * Builds and shows the dialog but leaves the cells empty. They are filled only after show()
	 * posts LOADINGVIEW, which needs the dialogHandler created below.
	 */
	public TREventEnergyStoreDialog() 
	{
		normalTextPaintFlag = 0;

		// Blocks the game layer under the dialog; closeDialog turns both back on.
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		context = CCDirector.sharedDirector().getActivity();
		manager = context.getAssets();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.energy_store_main, null);
		ViewFactory.getInstance().scaleView(view);
		mainLayout = (RelativeLayout)view.findViewById(R.id.energy_mainUI_relativeLayout);
		// Taken uncached so closeDialog can release it with unRegisterBitmap.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("event_congratulation.png");
		
	    @SuppressWarnings("deprecation")
		Drawable d = new BitmapDrawable(backgroundBitmap);
	    mainLayout.setBackgroundDrawable(d);
		
		closeButton = (Button) view.findViewById(R.id.energy_mainUI_close_btn);
		remainingEnergy = (TextView) view.findViewById(R.id.event_mainUI_remaining_energy);
		energyMeter_minText  = (TextView) view.findViewById(R.id.event_mainUI_refill_energyMin);
		energyMeter_secText  = (TextView) view.findViewById(R.id.event_mainUI_refill_energySec);		
		totalEnergy = (TextView) view.findViewById(R.id.event_mainUI_total_energy);
		progressbar= (ProgressBar) view.findViewById(R.id.energyremaininggprogress);
		energyRemainingTimeBar = (LinearLayout)view.findViewById(R.id.linearLayout1);
		closeButton.setOnClickListener(closeButtonClickListener);
		energyCellHashMap = new HashMap<Integer, View>();
		//set view contents
		
		currentRanchEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		// Both energy strings must be set before updateCurrentUI, which parses them with
		// Integer.parseInt and would throw on null.
		setRemainingEnergy("" + currentRanchEvent.getCurrentEnergy());
		setTotalEnergy("" + GameState.sharedState().getGameConnection().getMaxEventEnergy());
		totalEnergy.setText(getTotalEnergy());	
		energyStoreText = (TextView)view.findViewById(R.id.energystore);
		Typeface myTypeface = Util.getTypeFace();
		energyStoreText.setTypeface(myTypeface);			
		//set view objects for cells
		energyCellLayout1 = (RelativeLayout)view.findViewById(R.id.virtual_item_relativelayout_1);
		energyCellLayout2 = (RelativeLayout)view.findViewById(R.id.virtual_item_relativelayout_2);
		energyCellLayout3 = (RelativeLayout)view.findViewById(R.id.virtual_item_relativelayout_3);
		energyCellLayout4 = (RelativeLayout)view.findViewById(R.id.virtual_item_relativelayout_4);
		energyCellLayout5 = (RelativeLayout)view.findViewById(R.id.virtual_item_relativelayout_5);		
		energyCellList = new ArrayList<RelativeLayout>();
		// The list order fixes which layout shows the sorted item at each index. Only five cells
		// exist, so the energy category may hold at most five items.
		energyCellList.add(0,energyCellLayout1);
		energyCellList.add(1,energyCellLayout2);
		energyCellList.add(2,energyCellLayout3);
		energyCellList.add(3,energyCellLayout4);
		energyCellList.add(4,energyCellLayout5);
		TREventMainView.isEnergyStoreOpened = true;
		updateCurrentUI();
		
		// Each onOk from the timer re-reads the event energy and redraws the count, the countdown
		// and the progress bar.
		timer = new TRTimer(new TRDialogNotificationListener()
		{
			@Override
			public void onOk() 
			{
				updateCurrentUI();
			}
			
			@Override
			public void onDismiss()
			{}

			@Override
			public void onCancel()
			{}
		});

		remainingEnergy.setText(getRemainingEnergy());
		totalEnergy.setText(getTotalEnergy());
		energyStoreDialog = new Dialog(context, R.style.Transparent);
		energyStoreDialog.setContentView(view);
		energyStoreDialog.show();
		energyStoreDialog.setOnDismissListener(dismissListener);
		
		// Consumes the back and search keys, so the dialog can be left only through the close
		// button.
		energyStoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)   
		        {   
		              return true;
		        }
				return false;
			}
		});
		dialogHandler = new Handler(this);

		if(timer!=null)timer.start();
	}
	
	/**
	 * Takes the first category of the energy store, sorts its items by position in place and fills
	 * one cell per item: price text, name with the energy amount stored as the heading's tag, new
	 * and sale markers, image and buy button. Returns early when closeDialog has already cleared
	 * the view, since the delayed message can arrive after that.
	 */
	public void getview_EnergyRefill()
	{
		if(view == null)return;
		index=StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectEnergy);
		store = StoreManager.sharedManager().stores.get(index);

		list = ((StoreCategoryModel) store.getCategoryList().get(0)).items;
	
		linear = (LinearLayout)view.findViewById(R.id.energy_mainUI_LinearLayout);
		//sort the list on position priority basis
		Collections.sort(list, new Comparator<IStoreItemModel>(){
		     public int compare(IStoreItemModel o1, IStoreItemModel o2) 
		     {
		         //ascending order	
		         return (o1.getPosition() - o2.getPosition());	
		     }
		});	
		for(int i = 0;i<list.size();i++)
		{
			StoreEnergy energyStoreItem = (StoreEnergy)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectEnergy, list.get(i).getVisible_id());

			if(view == null )break;
			final View energyCell =(View)energyCellList.get(i); 
			energyCell.setTag(Integer.valueOf(i));
			energyCell.setVisibility(View.VISIBLE);
			TextView txt_energy_price = (TextView) energyCell.findViewById(R.id.energy_cell_priceText);
			// Shows the sale price field first, then replaces it with the bucks price plus " Rb"
			// whenever getRc() is not zero.
			txt_energy_price.setText(new StringBuilder().append(energyStoreItem.getSalePrice()).toString());			
			if(energyStoreItem.getRc()!=0)
				txt_energy_price.setText(new StringBuilder().append(energyStoreItem.getRc()).append(" Rb").toString());
			TextView txt_energy_heading = (TextView) energyCell.findViewById(R.id.energy_cell_headingText);
			txt_energy_heading.setText(new StringBuilder().append(energyStoreItem.getName()).toString());
			// disableCells reads this tag; -1 marks a full refill.
			txt_energy_heading.setTag(Integer.valueOf(energyStoreItem.getEnergyAmount()));
			ImageView newtag=(ImageView)energyCell.findViewById(R.id.newtag);
			if(energyStoreItem.isNew()==true)
				newtag.setVisibility(View.VISIBLE);
			else
				newtag.setVisibility(View.GONE);
			ImageView saletag=(ImageView)energyCell.findViewById(R.id.saletag);
			TextView SalePriceTxt=(TextView) energyCell.findViewById(R.id.energy_cell_SalePriceText);
			if(energyStoreItem.isSale()==true)
			{
				saletag.setVisibility(View.VISIBLE);
				SalePriceTxt.setText(new StringBuilder().append(energyStoreItem.getSalePrice()).append(" Rb").toString());
				// On sale, the regular price is struck through and the sale price is shown beside
				// it.
				txt_energy_price.setPaintFlags(txt_energy_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else
			{
				saletag.setVisibility(View.GONE);
				SalePriceTxt.setVisibility(View.GONE);
				txt_energy_price.setPaintFlags(normalTextPaintFlag);
			}
			ImageView energy_image = (ImageView) energyCell.findViewById(R.id.energy_image);
			ProgressBar energy_imageSpinner = (ProgressBar) energyCell.findViewById(R.id.energy_imageSpinner);
			// Server items are downloaded from the store server by item key into a per-key folder
			// as store.png, and FetchIconListener places the image and hides the spinner. Other
			// items decode a PNG named after the item from the Barn asset directory.
			if(energyStoreItem.isServerItem())
			{
				ConnectResponse response = GameLoader.getResponseObject();
				String url = new StringBuilder().append(response.getStoreServer()).append("image?key=").append(energyStoreItem.getServerStoreItem().getKey()).toString();
				IconLoader iconLoader = IconLoader.getInstance(1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null, "/data/data/com.teltabex.dreamranch/" + energyStoreItem.getServerStoreItem().getKey() + "/", "store.png");
				iconLoader.fetchIcon(request, new FetchIconListener(energy_image, energy_imageSpinner, energyStoreItem.getServerStoreItem().getKey(), false,i));
			}
			else
			{
				String dir = Settings.getDirectory("Barn");
				try {
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
					// ARGB_4444 uses half the memory per pixel of the default ARGB_8888.
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					InputStream s = manager.open(new StringBuilder().append(dir).append(energyStoreItem.getName()).append(".png").toString());
					Bitmap bitmap = BitmapFactory.decodeStream(s, null, maskOpts);
					if (bitmap != null && !bitmap.isRecycled())
					{
						energy_image.setVisibility(View.VISIBLE);
						if(bitmapsHashMap!=null)
							bitmapsHashMap.put(i, bitmap);
						energy_image.setImageBitmap(bitmap);
						bmp = bitmap;
					}	
				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
			}

			Button buyButton = (Button) energyCell.findViewById(R.id.Energy_cell_buy_btn);
			buyButton.setOnClickListener(buyButtonClickListener);
			// The index tag lets the click handler and buyEnergy find the item again in list.
			buyButton.setTag(Integer.valueOf(i));
			energyCellHashMap.put(new Integer(i), energyCell);
		}
	}	

	/**
	 * Receives the download result for one cell, keeping that cell's image view, spinner and
	 * index.
	 */
	private class FetchIconListener implements IconListener
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		int i;
		boolean retried = false;
		public FetchIconListener(ImageView img, ProgressBar pb, String key, boolean isCategory,int i)
		{
			this.iconImage = img;
			this.iconSpinner = pb;
			this.i= i;
		}
		
		
		/**
		 * Deletes any file saved for this request so a later fetch downloads it anew. The image
		 * and spinner are left as they are.
		 */
		@Override
		public void onError(WebDownloadRequest request)
		{
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
			{
				f.delete();
			}
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap)
		{
			if(iconImage != null)
			{
				// For an unusable bitmap, drops the cached file and fetches once more with this
				// same listener. The spinner stays visible until that second result arrives.
				if(bitmap == null || bitmap.isRecycled() != false)
				{
					File f = new File(request.getDownloadPath() + request.getFileName());
					if(f.exists())
					{
						f.delete();
					}
					if(!retried)
					{
						retried = true;
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						iconLoader.fetchIcon(request, this);
						return;
					}
				}
				else
				{
					if(bitmapsHashMap!=null)
						bitmapsHashMap.put(i, bitmap);
					iconImage.setImageBitmap(bitmap);
					iconImage.setVisibility(View.VISIBLE);
				}

			}
			// Also set when neither attempt produced a usable bitmap; then it becomes null and the
			// spinner is still hidden.
			bmp = bitmap;
			if(iconSpinner!=null)
				iconSpinner.setVisibility(View.GONE);
			
		}
	}
	/**
	 * One click locks the buttons, checks funds and then asks for confirmation. Each outcome leads
	 * back through the callbacks to isClicked false and an enabled close button.
	 */
	View.OnClickListener buyButtonClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) 
		{
			if(isClicked ==false)
			{
				isClicked = true;
				DismissClick = false;
				closeButton.setEnabled(false);
				// The tag is the cell index set in getview_EnergyRefill, for example 2 for the
				// third cell in position order.
				int itemTag = Integer.parseInt( v.getTag().toString());
				final StoreEnergy energyItem = (StoreEnergy)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectEnergy, list.get(itemTag).getVisible_id());
				
				boolean valid = GameState.sharedState().getCurrentUser().isValidPurchase(energyItem);
				if(valid == false)
				{
					// Each callback unlocks the buttons; only onOk also opens the popup to buy
					// more bucks.
					TRDialogManager.getInstance(context).show("You do not have enough bucks.", "", "OK", "cancel",true, false, new TRDialogNotificationListener()  
					{
						@Override
						public void onOk() 
						{
							closeButton.setEnabled(true);
							isClicked = false;
							new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
						}
						@Override
						public void onDismiss() 
						{
							closeButton.setEnabled(true);
							isClicked = false;
						}
						@Override
						public void onCancel()
						{
							closeButton.setEnabled(true);
							isClicked = false;
						}
					});
				
				}
				else
				{
					
					// An amount of -1 is worded as "Full", giving "Are you sure you want to buy
					// Full Energy Refill?".
					TRDialogManager.getInstance(context).show("Are you sure you want to buy " + (energyItem.getEnergyAmount()==-1?"Full":energyItem.getEnergyAmount()) + " Energy Refill?", "Out of Energy", "No", "Yes", true, true,new TRDialogNotificationListener() 
					{
						// onOk and onDismiss set DismissClick to true, so buyEnergy only unlocks
						// and refreshes the cells. onCancel leaves it false, as set at the click,
						// so buyEnergy completes the purchase.
						@Override
						public void onOk() 
						{
							DismissClick = true;
							buyEnergy(v);
						}
						@Override
						public void onDismiss() 
						{
							DismissClick = true;
							buyEnergy(v);
						}
						@Override
						public void onCancel() 
						{
							buyEnergy(v);
						}
					});
				}
			
			}
		}
	};
	View.OnClickListener closeButtonClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(energyStoreDialog == null)return;
				// cancel() also dismisses the dialog, so dismissListener runs and tears everything
				// down through closeDialog.
				energyStoreDialog.cancel();
		}
	};

	/**
	 * v is the buy button whose tag holds the item index.
	 */
	public void buyEnergy(View v)
	{
		if(DismissClick == false)
		{
			DismissClick = true;
			dismissPreviewViewWithYes(Integer.parseInt( v.getTag().toString()));
			closeButton.setEnabled(true);
			isClicked = false;
		}
		else
		{
			DismissClick = false;
			isClicked = false;
			closeButton.setEnabled(true);
			disableCells(); 
		}
	}

	/**
	 * A button is enabled when energy is below the maximum and the item either refills fully
	 * (amount -1) or fits without going over. With a maximum of 100 and 70 remaining, a 30 pack is
	 * enabled (70 <= 70), a 50 pack is disabled (70 > 50), and at 100 every button is disabled.
	 * Disabled buttons are also drawn pressed.
	 */
	public void disableCells()
	{
		if(energyCellHashMap != null)
		{
			for(int i = 0;i<energyCellHashMap.size();i++)
			{
				final View energyCell =(View)energyCellHashMap.get(i);
				Button buyButton = (Button) energyCell.findViewById(R.id.Energy_cell_buy_btn);
				TextView txt_energy_heading = (TextView) energyCell.findViewById(R.id.energy_cell_headingText);

				if(( Integer.parseInt( getRemainingEnergy())!= Integer.parseInt( getTotalEnergy())) && (( (Integer)txt_energy_heading.getTag() == -1) || ( Integer.parseInt( getRemainingEnergy()) <= (Integer.parseInt( getTotalEnergy()) - (Integer) txt_energy_heading.getTag() ))))
				{
					buyButton.setEnabled(true);
					buyButton.setPressed(false);
				}
				else
				{
					buyButton.setEnabled(false);		
					buyButton.setPressed(true);
				} 	
			}
		}
	}

	/**
	 * tag indexes list. If an event is running, this adds the energy, re-reads the event's current
	 * energy and redraws before charging; otherwise it tells the player no event is running and
	 * charges nothing.
	 */
	public void dismissPreviewViewWithYes(int tag)
	{
		if(GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null )
		{
			StoreEnergy energyStoreItem = (StoreEnergy)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectEnergy, list.get(tag).getVisible_id());
			updateEnergy(energyStoreItem.getEnergyAmount());
			setRemainingEnergy("" + GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().getCurrentEnergy());
			updateCurrentUI();
			// Items whose coin price exceeds their bucks price are paid in coins, the rest in
			// bucks. For an item on sale, the sale price is charged in either currency instead.
			if(energyStoreItem.getCoins() > energyStoreItem.getRc())
			{
				if(energyStoreItem.isSale()){
					GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins,energyStoreItem.getSalePrice());
				}else
					GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins,energyStoreItem.getCoins());				
			}
			else
			{
				if(energyStoreItem.isSale()){
					GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks,energyStoreItem.getSalePrice());
				}else
					GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks,energyStoreItem.getRc());				
			}

			// Re-evaluated here because the purchase changed the remaining energy that the button
			// rules depend on.
			disableCells(); 
			GameState.sharedState().getCurrentUser().updateXPandLevel(energyStoreItem.getXp());
			TRUserLayer.sharedUserLayer().updateTopPanel();
			FlurryHandler.logItemPurchased(energyStoreItem,KRanchObjectType.kRanchObjectEnergy);			
			RanchEvent currentEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			if(currentEvent != null)
			{
				String festId = "" + currentEvent.getStoreId();
				String festName = currentEvent.getVirtualItem().getName();	
				FlurryHandler.logFestivalAction(festId, festName, Constants.kFestivalActionType.kFestivalActionBuyEnergyRefill);
			}
		}
		else
		{
			Context c = CCDirector.sharedDirector().getActivity();
			TRDialogManager.getInstance(c).show("No Event running at this time. Keep checking back for next special event!", "", "OK", "cancel", true, false,new TRDialogNotificationListener() 
			{
				@Override
				public void onOk() 
				{
					TRMenuPopup.isClicked = false;
				}
				@Override
				public void onDismiss()
				{
					TRTransparentTouchBlocker.sharedTransparentDialog().close();
				}
				@Override
				public void onCancel()
				{
					TRTransparentTouchBlocker.sharedTransparentDialog().close();
				}
				
			});
			
		}	
	}	
	/**
	 * Must follow the constructor, which shows the dialog and creates dialogHandler; the cells are
	 * built 500 ms later in handleMessage. After closeDialog the dialog field is null, so a new
	 * instance is needed.
	 */
	public void show()
	{
		TREventMainView.isEnergyStoreOpened = true;
		energyStoreDialog.show();
		Message msg = new Message();
		msg.what = LOADINGVIEW;
		dialogHandler.sendMessageDelayed(msg,500);
		

	}

	/**
	 * Reverses what the constructor disabled and releases the view, bitmap, timer and store
	 * references. The static isClicked is reset so a later dialog starts unlocked.
	 */
	private void closeDialog()
	{
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TREventMainView.setIsClicked(false);
		context = null;
		layoutInflater = null;
		view = null;
		energyStoreDialog = null;
		closeButton = null;
		remainingEnergy = null;
		totalEnergy = null;
		// Releases the uncached background taken in the constructor.
		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
		backgroundBitmap = null;
		isClicked = false;
		if(timer != null)
		{
			// Stopping the timer ends its onOk calls into updateCurrentUI, which reads the views
			// cleared here.
			timer.stop();
			timer = null;
		}
		energyMeter_minText = null;
		energyMeter_secText = null;
		mainLayout = null;
		energyCellLayout1 = null;
		energyCellLayout2 = null; 
		energyCellLayout3 = null; 
		energyCellLayout4 = null; 
		energyCellLayout5 = null;
		energyCellList = null;
		linear = null;
		energyRemainingTimeBar = null;
		progressbar = null;

		manager = null;
		bitmapsHashMap = null;
		energyCellHashMap = null;
		bmp = null;
		store = null;
		list = null;
		currentRanchEvent = null;
		dialogHandler = null;
		closeButtonClickListener = null;
		dismissListener = null;
		buyButtonClickListener = null;
	}

	/**
	 * Runs whenever the dialog is dismissed, which includes cancel() from the close button.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog) 
		{
			closeDialog();
			TREventPlotEnergyCount.evetPlotButtonClicked = false;
			TRUIObject.isTrapWindowClicked = false;
		}
	};

	public void setTotalEnergy(String totalEnergyString){this.totalEnergyString = totalEnergyString;}
	public String getTotalEnergy(){return this.totalEnergyString;}
	public void setRemainingEnergy(String remainingEnergyString){this.remainingEnergyString = remainingEnergyString;}
	public String getRemainingEnergy(){return this.remainingEnergyString;}
	public static void setIsClicked(boolean b)
	{
		isClicked = b;
	}

	/**
	 * Returns the percentage rounded up: 7 of 20 gives 35, and 1 of 3 gives 33.33 and then 34.
	 * With a zero total, float division yields infinity or NaN, which the int cast turns into
	 * Integer.MAX_VALUE or 0.
	 */
	private int getEnergyProgress(float currentEnergy, float totalEnergy) 
	{
		return (int)Math.ceil((currentEnergy/totalEnergy)*100.0);
	}

	/**
	 * Splits the output of Util.formatTimer on "_". The first part goes to energyMins and the
	 * second to energySecs; further parts are ignored, and with a single part the previous seconds
	 * text stays.
	 */
	private void setRemainingEnergyTime(long sec) 
	{
		String timeDelta = Util.formatTimer(sec);
		String[] stringArray = timeDelta.split("_");

		for (int i = 0; i < stringArray.length; i++) {
			if (i==0) {
				energyMins = stringArray[i];
			}else if(i==1)
			{
				energySecs = stringArray[i];
			}
		}
	}


	/**
	 * Hides the refill countdown when energy is at or above the maximum. The check uses the stored
	 * remaining value, which is refreshed only further down, so it reflects the previous update.
	 * The meter fields change only while both the captured event and the current event exist.
	 */
	private void updateCurrentUI()
	{
		if (Integer.parseInt(getRemainingEnergy()) >= Integer.parseInt(getTotalEnergy())) {
			energyRemainingTimeBar.setVisibility(View.GONE);
		} else {
			energyRemainingTimeBar.setVisibility(View.VISIBLE);
		}
		if (currentRanchEvent != null && GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null) {

			setRemainingEnergyTime((long) GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().getEnergyRemainingTime());
			setRemainingEnergy("" + currentRanchEvent.getCurrentEnergy());
			remainingEnergy.setText(getRemainingEnergy());
			energyMeter_minText.setText(energyMins);
			energyMeter_secText.setText(energySecs);
			progressbar.setProgress(getEnergyProgress(Float.parseFloat(getRemainingEnergy()), Float.parseFloat(getTotalEnergy())));
			progressbar.invalidate();
		}

	}
	/**
	 * Delegates to TREventMainView's static updateEnergy. dismissPreviewViewWithYes calls this
	 * before re-reading the event's energy.
	 */
	public void updateEnergy(int amount)
	{
		TREventMainView.updateEnergy(amount);
	}
	/**
	 * Builds the cells, sets their buttons and then closes the shared transparent touch blocker.
	 * Returning false lets the Handler's own handleMessage run for the message as well.
	 */
	public boolean handleMessage(Message msg)
	{
		if(msg.what == LOADINGVIEW)
		{
			getview_EnergyRefill();
			disableCells(); 
		    TRTransparentTouchBlocker.sharedTransparentDialog().close();
		}
		return false;
	}
}
