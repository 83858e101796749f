/*
 * Builds and shows a modal dialog about the jackpot spin. It shows the name and description of the
 * current item in the "Jackpot" category, the time left before the given spinner item's collection
 * expires, and a horizontal strip of icons for every spinner item of collection type 1. The
 * constructor inflates the layout, fills the expiry text and calls downloadItem once per listed
 * item, and downloadItem adds an icon cell and loads its image from the store server or from the
 * assets. show() then builds the dialog on the main thread. Dismissal re-enables user controls,
 * drops every view reference and recycles the collected bitmaps. The shared flag
 * TRDailySpinPopUp.isSpinPopupAnyBtnClicked is set while the popup is open and cleared when it
 * closes.
 */
package com.teltabex.dreamranch.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.SpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.DailySpinUtil;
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
import org.cocos2d.types.CGSize;

public class TRDailySpinInfoPopUp
{
	private static boolean isDailyInfoPopupShowing = false;


	private Dialog dailySpinInfoPopUp;

	/**
	 * Overwritten by each downloadItem call, so only the last cell's image and progress bar stay
	 * here; each FetchIconListener keeps its own cell's views.
	 */
	private ImageButton outputImage = null;
	AssetManager manager = null;
	private ProgressBar outputSpinner = null;

	private CGSize winSize;

	private TRUIObject obj = null;
	/**
	 * Bitmaps decoded from assets or downloaded for the strip, keyed by file path, so the dismiss
	 * listener can recycle them; it is created in the constructor with one slot per listed item.
	 */
	private HashMap<String, Bitmap> bitmapsHashMap = null;


	/**
	 * Shared by the cross button; cancel() dismisses the dialog, so dismissListener runs
	 * afterwards and does the cleanup.
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			closeDialog();
			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;

		}
	};

	/**
	 * Runs once the dialog is gone and undoes the constructor: it releases the non-cached
	 * background, re-enables user controls and nulls every view so the released layout can be
	 * collected.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{

			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;

			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
			dailySpinInfoPopUp = null;

			view = null;
			layoutInflater = null;
			context = null;
			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);

			crossMenu = null;
			headingText = null;
			dbinfoText = null;
			jackpotExpiryText = null;
			listviewContainer = null;
			mainRelativeLayout = null;

			listview = null;
			scrollView = null;
			linear = null;
			outputImage = null;
			manager = null;
			outputSpinner = null;
			obj = null;
			category = null;
			spinnerItem = null;
			spinner = null;

			// The map is nulled after the first cleanup, so a repeated dismiss skips recycling;
			// values are copied to a list before recycling so the map is not walked while its
			// bitmaps are freed.
			if (bitmapsHashMap != null)
			{
				ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(bitmapsHashMap.values());
				for (int i = 0; i < catBitmaps.size(); i++)
				{
					Bitmap tempBitmap = catBitmaps.get(i);
					if (tempBitmap != null && !tempBitmap.isRecycled())
						tempBitmap.recycle();
				}
				bitmapsHashMap.clear();
				bitmapsHashMap = null;
			}
		}
	};


	/**
	 * Field initializers run before the constructor body, so the layout is already inflated when
	 * the constructor looks up its views.
	 */
	private Context context = CCDirector.sharedDirector().getActivity();
	private LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private View view = layoutInflater.inflate(R.layout.dailyspininfopopup, null);

	private TextView headingText;
	private TextView dbinfoText;
	private TextView jackpotExpiryText;

	private Button crossMenu;
	private RelativeLayout mainRelativeLayout;
	private RelativeLayout listviewContainer;

	private ListView listview;
	private HorizontalScrollView scrollView;
	private LinearLayout linear;

	private SpinnerItem spinner;
	private int currentDay;
	private StoreSpinnerCategory category;
	private StoreSpinnerItem spinnerItem;
	/**
	 * Fetched without the texture cache, so it is unregistered from TextureManager by hand on
	 * dismiss.
	 */
	private Bitmap backgroundBitmap;


	public TRDailySpinInfoPopUp(SpinnerItem spinner, int curday)
	{
		// The layout is scaled before any child is looked up or any icon cell is added; cells get
		// their own scaling in downloadItem.
		ViewFactory.getInstance().scaleView(view);

		mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.infoMainLayout);

		// setting background image
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);

		headingText = (TextView) view.findViewById(R.id.dbinfoheadingText);
		dbinfoText = (TextView) view.findViewById(R.id.dbinfoText);
		jackpotExpiryText = (TextView) view.findViewById(R.id.expirytimeinfo);

		this.spinner = spinner;
		currentDay = curday;

		// The expiry text comes from the spinner passed in, not from the jackpot item shown in the
		// heading.
		int storeid1 = spinner.getStoreID();
		int type1 = spinner.getType();
		VirtualItem viritem1 = DailySpinUtil.getVirtualItem(storeid1, type1);
		String expiry = DailySpinUtil.getRemainingTimeForCollectionExpiry(viritem1);
		jackpotExpiryText.setText(expiry);
		listviewContainer = (RelativeLayout) view.findViewById(R.id.Horizontallistviewcontainer);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView2);
		linear = (LinearLayout) view.findViewById(R.id.linearLayout2);

		// Each item in this list becomes one icon cell in the horizontal strip.
		List<SpinnerItem> itemList = DailySpinUtil.getSpinnerItemListByCollectionType(1);

		int size = itemList.size();

		bitmapsHashMap = new HashMap<String, Bitmap>(size);
		for (int i = 0; i < size; i++)
		{
			int storeid = itemList.get(i).getStoreID();
			int type = itemList.get(i).getType();
			VirtualItem viritem = DailySpinUtil.getVirtualItem(storeid, type);
			downloadItem(viritem);


		}

		// disabling all the user controls.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);

	}

	/**
	 * The shared flag is set at once on the calling thread, while the Dialog is created in a task
	 * posted to the main looper, because Android widgets must be built on the UI thread.
	 */
	public void show()
	{
		TRDailySpinPopUp.isSpinPopupAnyBtnClicked = true;

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				setDialogMsgs();
				dailySpinInfoPopUp = new Dialog(context, R.style.Transparent);
				dailySpinInfoPopUp.setContentView(view);
				dailySpinInfoPopUp.show();

				dailySpinInfoPopUp.setOnDismissListener(dismissListener);

				dailySpinInfoPopUp.setOnKeyListener(new Dialog.OnKeyListener()
				{

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{

						// Consuming SEARCH keeps it from reaching the activity; other keys,
						// including back, keep their default handling, so back cancels the dialog
						// and triggers dismissListener.
						if (keyCode == KeyEvent.KEYCODE_SEARCH)
						{

							return true;
						}
						return false;
					}
				});

			}
		});

	}

	public void setSpinnerCategor()
	{
		category = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");

	}

	/**
	 * Loads the category first if needed, then asks DailySpinUtil which of the category's items is
	 * current.
	 */
	public void setSpinnerItem()
	{
		if (category == null)
			setSpinnerCategor();
		spinnerItem = (StoreSpinnerItem) DailySpinUtil.getCurrentVitualItem(category.getItems());

	}

	/**
	 * Called from show() on the main thread; the heading and description need spinnerItem to be
	 * set.
	 */
	public void setDialogMsgs()
	{
		if (this.category == null)
		{
			setSpinnerCategor();
			setSpinnerItem();
		}
		headingText.setText(spinnerItem.getName());
		Typeface myTypeface = Util.getTypeFace();
		headingText.setTypeface(myTypeface);
		dbinfoText.setText(spinnerItem.getDescription());

	}

	/**
	 * Does nothing before the dialog is shown or after it is dismissed, since dismissListener
	 * nulls the field.
	 */
	public void closeDialog()
	{
		if (dailySpinInfoPopUp != null)
		{
			dailySpinInfoPopUp.cancel();
		}
	}

	/**
	 * Adds an icon for the given item to the horizontal list, loading it
	 * from the store server or from the assets.
	 */
	public void downloadItem(VirtualItem viritem)
	{
		// creating UI elements
		Context context = this.context;
		outputImage = new ImageButton(context);
		Context context1 = this.context;
		outputSpinner = new ProgressBar(context1);

		// Cell size depends on screen width: for example, a 720-pixel-wide screen gets 100x100
		// cells, and a 480-pixel-wide one gets 75x75.
		winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
		if (winSize.width > 480)
		{
			outputImage.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		}
		else
		{
			outputImage.setLayoutParams(new ViewGroup.LayoutParams(75, 75));
		}
		outputImage.setBackgroundResource(R.drawable.iconbackground);
		outputSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		outputSpinner.setPadding(15, 15, 20, 20);
		// The progress bar sits on top of the image in the cell's RelativeLayout until the icon
		// arrives.
		outputSpinner.bringToFront();
		outputSpinner.setVisibility(View.VISIBLE);
		outputImage.setScaleType(ImageView.ScaleType.CENTER_CROP); // otherwise stretches
		outputImage.setAdjustViewBounds(true);

		CCDirector.sharedDirector();
		Activity theApp = CCDirector.theApp;
		// Each item gets its own RelativeLayout cell that stacks the image and the progress bar,
		// and the cell is appended to the strip's LinearLayout in list order.
		RelativeLayout layout = new RelativeLayout(theApp);
		layout.addView(outputImage);
		layout.addView(outputSpinner);
		linear.addView(layout);

		ViewFactory.getInstance().scaleView(layout);

		// checking item is server or asset
		if (viritem.isServerItem())
		{
			viritem.getServerStoreItem().getKey();
			
			// The icon URL is the store server from the game loader's connect response, followed
			// by "image?key=" and the item's store key.
			ConnectResponse response = GameLoader.getResponseObject();
			String storeServer= String.valueOf(response.getStoreServer());			
			String url =	new StringBuilder(storeServer).append("image?key=").append(viritem.getServerStoreItem().getKey()).toString();

			IconLoader iconLoader = IconLoader.getInstance(1, 0);
			// Each key gets its own download folder, so every icon can use the same file name,
			// store.png, without clashing.
			String downloadDir = new StringBuilder("//data/data/com.teltabex.dreamranch/").append(viritem.getServerStoreItem().getKey()).append("/").toString();	
			WebDownloadRequest request = new WebDownloadRequest(url, null, downloadDir, "store.png");
			// The listener is bound to this cell's views, because the outputImage and
			// outputSpinner fields will be replaced by the next call.
			iconLoader.fetchIcon(request, this.new FetchIconListener(outputImage, outputSpinner, viritem.getServerStoreItem().getKey(), false));
		}
		else
		{
			String dir = Settings.getDirectory("Barn");
			AssetManager manager = this.context.getAssets();
			Bitmap bitmap;
			try
			{
				BitmapFactory.Options maskOpts = new BitmapFactory.Options();
				// ARGB_4444 uses two bytes per pixel instead of four for ARGB_8888, which halves
				// icon memory.
				maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				// The asset path is the "Barn" directory plus the item name and ".png"; the same
				// string is used as the map key below.
				String dirPath = new StringBuilder(String.valueOf(dir)).append(viritem.getName()).append(".png").toString();
				bitmap = BitmapFactory.decodeStream(manager.open(dirPath), null, maskOpts);
				// If decoding returns null, the progress bar stays visible and no bitmap is
				// tracked.
				if (bitmap != null && !bitmap.isRecycled())
				{
					outputSpinner.setVisibility(View.GONE);
					outputImage.setVisibility(View.VISIBLE);
					if (bitmapsHashMap != null)
					{
						String dirName = String.valueOf(dir);
					    bitmapsHashMap.put (new StringBuilder(dirName).append(viritem.getName()).append(".png").toString(), bitmap);
					}
					outputImage.setImageBitmap(bitmap);
				}
			}
			catch (IOException e)
			{
				// A missing asset only gets logged, so that cell keeps showing its progress bar.
				Log.e(this.getClass().getName(), e);
			}
		}// end of else condition of server
	}

	/**
	 * FetchIconListener class for downloading store icons
	 */
	private class FetchIconListener implements IconListener
	{

		/**
		 * These are the views of the single cell this listener fills.
		 */
		ImageView iconImage = null;

		ProgressBar iconSpinner = null;

		/**
		 * Set on the first bad result, so each icon is re-requested at most once.
		 */
		boolean retried = false;

		public FetchIconListener(ImageView img, ProgressBar pb, String key, boolean isCategory)
		{

			this.iconImage = img;
			this.iconSpinner = pb;

		}

		/**
		 * Removes any partial file so a later request downloads again; the cell keeps its progress
		 * bar.
		 */
		@Override
		public void onError(WebDownloadRequest request)
		{
			File file = new File(new StringBuilder(String.valueOf(request.getDownloadPath())).append(request.getFileName()).toString());
			if (file.exists())
			{
				file.delete();
			}

		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap)
		{
			if (iconImage != null)
			{
				// bitmap missing or already recycled
				if (bitmap == null || bitmap.isRecycled())
				{
					// delete invalid file so it will be redownloaded & retry
					File file = new File(new StringBuilder(String.valueOf(request.getDownloadPath())).append(request.getFileName()).toString());
					if (file.exists())
					{
						file.delete();
					}

					// retry the download once
					if (retried)
					{
						return;
					}
					retried = true;
					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					iconLoader.fetchIcon(request, this);
					return; // stop here will retry
				}
				// The bitmap is tracked under its download path only while the popup is open;
				// after dismissal the map is null and the bitmap is not recorded.
				if (bitmapsHashMap != null)
					bitmapsHashMap.put(new StringBuilder(String.valueOf(request.getDownloadPath())).append(request.getFileName()).toString(), bitmap);

				iconImage.setImageBitmap(bitmap);
				iconImage.setVisibility(View.VISIBLE);
				
			}
			// Hide spinner once loaded
			if (iconSpinner != null)
			{
				// The progress bar is hidden whenever a usable bitmap arrives, even if no image
				// view is attached.
				iconSpinner.setVisibility(View.GONE);
			}

		}

	}

}
