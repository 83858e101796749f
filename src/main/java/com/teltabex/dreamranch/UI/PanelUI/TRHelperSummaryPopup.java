/*
 * Builds a transparent dialog that lists collected barn items, one row per item showing "N units
 * of <name>" beside an icon. Show hands a SummaryAdapter the items and a parallel list of amounts,
 * sets the title text, and displays the dialog. Server-hosted items get their icon downloaded
 * through IconLoader into a per-item file, with FetchIconListener filling the row. Other items are
 * decoded from bundled assets. Both paths share bitmapsHashMap as a cache, which the dismiss
 * listener recycles and then sets to null. The isClicked flag lets only the first press of either
 * navigation button open another popup.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRHelperSummaryPopup {

	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private ListView listView = null;
	private TextView titleDescription = null;
	/**
	 * Shared by both navigation buttons; once set by either, further presses on this instance do
	 * nothing.
	 */
	private boolean isClicked = false;
	/**
	 * Server icons are keyed by download directory plus "store.png", matching what
	 * FetchIconListener stores; asset icons are keyed by the Barn directory plus the item name.
	 * Becomes null after dismissal, so puts are null-checked.
	 */
	private HashMap<String, Bitmap> bitmapsHashMap = new HashMap<String, Bitmap>();
	
	/**
	 * Recycles all cached icon bitmaps when the popup is dismissed.
	 */
	DialogInterface.OnDismissListener DissmisListener = new DialogInterface.OnDismissListener() {

		// Cancelling the dialog, including through the close button, also dismisses it, so this
		// runs on every way of closing it. Recycling frees the bitmaps' pixel memory; bitmaps that
		// are already recycled are skipped.
		@Override
		public void onDismiss(DialogInterface dialog) {
			TRMenuPopup.isClicked = false;

			if (bitmapsHashMap != null) {
				ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(
						bitmapsHashMap.values());
				for (int i = 0; i < catBitmaps.size(); i++) {
					Bitmap tempBitmap = catBitmaps.get(i);
					if (tempBitmap != null && tempBitmap.isRecycled() == false)
						tempBitmap.recycle();
				}
				bitmapsHashMap.clear();
				bitmapsHashMap = null;
			}
		}
	};

	/**
	 * Callback for one row's icon download, bound to that row's image and spinner; retried allows
	 * exactly one re-fetch per listener.
	 */
	private class FetchIconListener implements IconListener {
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		boolean retried = false;

		public FetchIconListener(ImageView img, ProgressBar pb, String key,
				boolean isCategory) {
			iconImage = img;
			iconSpinner = pb;
		}

		/**
		 * Deletes any partly written file so a later fetch does not pick it up; the spinner stays
		 * visible.
		 */
		@Override
		public void onError(WebDownloadRequest request) {
			File f = new File(request.getDownloadPath()
					+ request.getFileName());
			if (f.exists())
				f.delete();
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {

			// The spinner is hidden before the bitmap is checked, so a failed retry leaves the
			// slot empty rather than spinning.
			if (iconSpinner != null)
				iconSpinner.setVisibility(View.GONE);

			if (iconImage != null) {
				if (bitmap != null && bitmap.isRecycled() == false) {
					if (bitmapsHashMap != null)
						bitmapsHashMap.put(request.getDownloadPath()
								+ request.getFileName(), bitmap);
					iconImage.setImageBitmap(bitmap);
					iconImage.setVisibility(View.VISIBLE);
				} else {
					// Unusable download: drop the file and fetch it once more
					File f = new File(request.getDownloadPath()
							+ request.getFileName());
					if (f.exists())
						f.delete();
					// Second failure is not retried, which bounds the loop at two downloads per
					// row.
					if (!retried) {
						retried = true;
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						iconLoader.fetchIcon(request, this);
					}
				}
			}
		}
	}

	/**
	 * Takes its context from the cocos2d director's activity, so the director must already have
	 * one. Inflates and scales the layout, then wires the dialog and the three buttons.
	 */
	public TRHelperSummaryPopup()
	{
		context = CCDirector.sharedDirector().getActivity();

			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.helpersummarypopup, null);
			ViewFactory.getInstance().scaleView(view); 

			listView = (ListView) view.findViewById(R.id.summaryListView);


			optionMenuDialog = new Dialog(context, R.style.Transparent);
			optionMenuDialog.setContentView(view);
			optionMenuDialog.setOnDismissListener(DissmisListener);
			titleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
			
			Button visitBarnBtn = (Button)view.findViewById(R.id.visit_barn);
			Button getHelpersBtn = (Button)view.findViewById(R.id.get_more_helpers);
			visitBarnBtn.setOnClickListener(onVisitBarnClick);
			getHelpersBtn.setOnClickListener(onGetHelpersBtnClcik);
			
			Button closeBtn = (Button)view.findViewById(R.id.btnClose);
			closeBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// cancel also fires DissmisListener, which clears the icon cache.
					optionMenuDialog.cancel();
				}
				
			});

	}
	
	/**
	 * 
	 * @param time - The string to be shown as the title description
	 * @param objects - The collected barn items to list
	 * @param count - The collected amount for each item in objects
	 */
	
	public void Show( String time,
			ArrayList<BarnCollectedItem> objects, ArrayList<Integer> count)
	{
		// count is read by the same index as objects, so it needs at least as many entries or
		// getView throws for the extra rows.
		listView.setAdapter(new SummaryAdapter(objects, count, context));
		titleDescription.setText(time);		
		optionMenuDialog.show();
	}
	
	class SummaryAdapter extends BaseAdapter
	{
		public ArrayList<BarnCollectedItem> barnItems = null;
		public ArrayList<Integer> count = null;
		Context context;
		
		public SummaryAdapter(ArrayList<BarnCollectedItem> objects, ArrayList<Integer> count, Context c)
		{
			this.context = c;
			barnItems = objects;
			this.count = count;
			
		}

		@Override
		public int getCount() {
			// A null list shows an empty dialog instead of failing.
			return barnItems == null ? 0 : barnItems.size();
		}
		
		/**
		 * Unboxes the amount; a null entry would throw here.
		 */
		public int getDiff(int position)
		{
			return count.get(position);
		}

		@Override
		public Object getItem(int position) {
			return barnItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AssetManager manager = CCDirector.sharedDirector().getActivity()
					.getAssets();
			
			// The row layout is looked up by name only when there is no recycled row to reuse.
			if(convertView == null)
			{
				String packageName = this.context.getPackageName();  
                int resId = this.context.getResources().getIdentifier("helpersummarypopuprow", "layout", packageName);  
                convertView = (RelativeLayout) View.inflate(context, resId, null); 
                ViewFactory.getInstance().scaleView(convertView);
			}
			
			final BarnCollectedItem barnCollectedItem = (BarnCollectedItem) getItem(position);
			        
			final BarnItem barnItem = barnCollectedItem.getBarnItem();
			TextView txtInput = (TextView) convertView.findViewById(R.id.txtDescription);
			// For example, an amount of 5 and an item named Hay gives "5 units of Hay".
			txtInput.setText(getDiff(position) + " units of " + barnItem.getName());
			
			RelativeLayout iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
			ImageView iconImage = null;
			
			// Replace the icon and spinner left over from a recycled row
			if (iconImageLayout.findViewById(1) != null) {
				iconImage = (ImageView) iconImageLayout.findViewById(1);
				iconImageLayout.removeView(iconImage);
			}

			iconImage = new ImageView(this.context);
			iconImage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			// Ids 1 and 2 let the next getView on this recycled row find these views and remove
			// them, so a row never ends up with two icons or two spinners.
			iconImage.setId(1);
			iconImage.bringToFront();
			iconImageLayout.addView(iconImage);
			
			ProgressBar iconSpinner;
			if (iconImageLayout.findViewById(2) != null) {
				iconSpinner = (ProgressBar) iconImageLayout.findViewById(2);
				iconImageLayout.removeView(iconSpinner);
			}

			iconSpinner = new ProgressBar(this.context);
			iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(2);
			iconSpinner.bringToFront();
			iconImageLayout.addView(iconSpinner);

			// Any failure here, such as a missing asset or a cache already nulled by dismissal, is
			// logged and the row is still returned, with the spinner showing.
			try {
				final VirtualItem virtualItem = barnItem.getVirtualItem();
				if (virtualItem.isServerItem()) {

					final String path = Settings.getDirectory("Barn");
					// A directory under the app's private data folder. If the Barn directory were
					// "barn/" and the item "Hay", it would be "/data/data/<package>/barn/Hay/",
					// with the icon stored there as store.png.
					final String strIconFullFileName = "/data/data/"
							+ CCDirector.sharedDirector().getActivity()
									.getApplicationContext().getPackageName()
							+ "/" + path + barnItem.getName() + "/";
					final String key = path + barnItem.getName();
					// Same key FetchIconListener builds from the request's path plus file name, so
					// a finished download is reused when the row is redrawn.
					Bitmap bitmap = bitmapsHashMap.get(strIconFullFileName
							+ "store.png");
					if (bitmap != null && bitmap.isRecycled() == false) {
						iconSpinner.setVisibility(View.GONE);
						iconImage.setVisibility(View.VISIBLE);
						iconImage.setImageBitmap(bitmap);

					} else {
						ConnectResponse rspObj = GameLoader.getResponseObject();

						// The store server address plus "image?key=" and the store item's key
						// forms the download URL.
						final String strURL = rspObj.getStoreServer()
								+ "image?key="
								+ virtualItem.getServerStoreItem().getKey();

						IconLoader iconLoader = IconLoader.getInstance(1, 0);

						WebDownloadRequest request = new WebDownloadRequest(
								strURL, null, strIconFullFileName, "store.png");
						iconLoader.fetchIcon(request, new FetchIconListener(
								iconImage, iconSpinner, key, false));

					}

				} else {

					final String path = Settings.getDirectory("Barn");
					BitmapFactory.Options mBitmapOptions = null;
					Bitmap bitmap;

					mBitmapOptions = new BitmapFactory.Options();
					// ARGB_4444 uses half the memory of ARGB_8888, at the cost of colour depth.
					mBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
					final String key = path + barnItem.getName();
					if (bitmapsHashMap.get(key) != null) {
						bitmap = bitmapsHashMap.get(key);
						// A cached bitmap that was recycled is decoded again, but the fresh copy
						// is not put back in the cache.
						if (bitmap == null || bitmap.isRecycled()) {
							bitmap = BitmapFactory.decodeStream(
									manager.open(path + barnItem.getName()
											+ ".png"), null, mBitmapOptions);
						}
					} else {
						bitmap = BitmapFactory.decodeStream(
								manager.open(path + barnItem.getName() + ".png"),
								null, mBitmapOptions);

						// Only usable bitmaps are cached, and only while the cache still exists.
						if (bitmap != null && bitmap.isRecycled() == false
								&& bitmapsHashMap != null)
							bitmapsHashMap.put(key, bitmap);
					}
					if (bitmap != null && bitmap.isRecycled() == false) {
						iconSpinner.setVisibility(View.GONE);
						iconImage.setVisibility(View.VISIBLE);
						iconImage.setImageBitmap(bitmap);

					} else {
						// When decoding yields nothing, the spinner stays up in place of the icon.
						iconSpinner.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {

				Log.e(getClass().getName(), e);
			}
			
			return convertView;
		}
		
		
	}
	
	/**
	 * Opens the barn popup and its barn view, then closes this summary.
	 */
	View.OnClickListener onVisitBarnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if(isClicked == false)
			{
				isClicked = true; 			
				TRBarnPopUp barnpopup = new TRBarnPopUp();
				barnpopup.show();
				barnpopup.showBarn();
				optionMenuDialog.cancel();
				
			}
			
		}
		
	};
	
	/**
	 * Opens the store on the helper category, then closes this summary.
	 */
	View.OnClickListener onGetHelpersBtnClcik = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if(isClicked == false)
			{
				isClicked = true; 
				TRMenuPopup menu = new TRMenuPopup();
				menu.showStore(KRanchObjectType.kRanchObjectHelper);
				optionMenuDialog.cancel();
				
			}
			
		}
		
	};
	

}
