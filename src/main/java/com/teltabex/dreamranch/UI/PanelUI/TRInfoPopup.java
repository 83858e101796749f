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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.Util;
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

/**
 * Shows the outputs of one virtual item as a list, one row per output. Icons decoded from assets
 * or downloaded are kept in bitmapsHashMap and recycled when the dialog is dismissed.
 */
public class TRInfoPopup {
	private Context context = null;
	private View view;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private ListView listView = null;
	private TextView title = null;
	/**
	 * Asset icons are keyed by barn directory plus item name, downloaded icons by download path
	 * plus file name. The map is null after the first dismiss, so the cache does not outlive one
	 * showing.
	 */
	private HashMap<String, Bitmap> bitmapsHashMap = new HashMap<String, Bitmap>();

	/**
	 * The activity comes from the cocos2d director, so it must be running before this popup is
	 * built.
	 */
	public TRInfoPopup() {
		this.context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.infopopup, null);
		ViewFactory.getInstance().scaleView(view);
		listView = (ListView) view.findViewById(R.id.infoListView);
		optionMenuDialog = new Dialog(context, R.style.Transparent);
		optionMenuDialog.setContentView(view);
		// Every way of closing, whether the close button, back or outside touch, passes through
		// this listener, so bitmaps are always released.
		optionMenuDialog.setOnDismissListener(DissmisListener);

		title = (TextView) view.findViewById(R.id.txtTitle);
		title.setTypeface(Util.getTypeFace());
		Button closeBtn = (Button) (view.findViewById(R.id.btnClose));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel() also dismisses, so the dismiss listener runs here too.
				optionMenuDialog.cancel();
				}
		});

	}

	DialogInterface.OnDismissListener DissmisListener = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Recycle all Bitmaps
			TRMenuPopup.isClicked = false;
			if (bitmapsHashMap != null) {
				ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(
						bitmapsHashMap.values());
				for (int i = 0; i < catBitmaps.size(); i++) {
					Bitmap tempBitmap = catBitmaps.get(i);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						tempBitmap.recycle();
					}
				}
				bitmapsHashMap.clear();
				// From here on, code that puts into the map checks for null first.
				bitmapsHashMap = null;
			}
		}
	};

	/**
	 * Each call builds a fresh adapter, so rows always reflect the item passed in.
	 */
	public void Show(VirtualItem virItem) {
		if (bitmapsHashMap == null) {
			bitmapsHashMap = new HashMap<String, Bitmap>();
		}
		BaseAdapter listAdapter = new InfoAdapter(virItem, context);
		listView.setAdapter(listAdapter);
		title.setText(virItem.getName());
		optionMenuDialog.show();
	}

	class InfoAdapter extends BaseAdapter {
		VirtualItem vItem;
		Context context;
		ArrayList<TROutput> output;
		BarnItem barnItem;

		/**
		 * output is copied only when the item has at least one output. Otherwise it stays null and
		 * the list is empty.
		 */
		public InfoAdapter(VirtualItem v, Context c) {
			vItem = v;
			context = c;
			if (vItem != null) {
				if (vItem.getOutputs() != null && vItem.getOutputs().size() > 0) {
					output = new ArrayList<TROutput>(vItem.getOutputs());
				}
			}
		}

		@Override
		public int getCount() {
			// output stays null when the item has no outputs
			return output == null ? 0 : output.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout listRow;

			AssetManager manager = CCDirector.sharedDirector().getActivity()
					.getAssets();

			if (!(convertView instanceof RelativeLayout)) {
				convertView = (RelativeLayout) android.view.View.inflate(
						context,
						context.getResources().getIdentifier("infopopuprow",
								"layout", context.getPackageName()), null);
				ViewFactory.getInstance().scaleView(convertView);
			}
			listRow = (RelativeLayout) convertView;
			// A position past the list yields a null row view; an output with no barn item yields an empty view.
			if (position >= output.size()) {
				// The requested position may not be in the list; return null
				// in that case.
				listRow = null;
				convertView = null;
			} else {

				barnItem = (BarnItem) output.get(position).getOutputBarnItem();

				if (barnItem == null) {
					listRow = null;
					convertView = new View(context);
				} else {
					// Set the name, price and input text in the row.
					TextView txtName = (TextView) listRow
							.findViewById(R.id.txtName);
					if (txtName != null) {
						// Long names are cut to their first 28 characters plus "...". For example,
						// a 35 character name shows as 31 characters.
						if (barnItem.getName().length() > 30)
							txtName.setText(barnItem.getName().substring(0, 28)
									+ "...");
						else
							txtName.setText(barnItem.getName());
					}
					TextView txtsellPrice = (TextView) listRow
							.findViewById(R.id.descriptionText);
					if (txtsellPrice != null) {
						txtsellPrice.setText("Sell for "
								+ barnItem.getUnitPrice() + " coins");
					}
					TextView txtInput = (TextView) listRow
							.findViewById(R.id.txtCount);
					// The label is plural only when an output needs more than one dependent item.
					if (output.get(position).getDependentItems().size() > 1) {
						txtInput.setText("Inputs:");
					} else {
						txtInput.setText("Input:");
					}

					TextView txtInputItems = (TextView) listRow
							.findViewById(R.id.inputDescription);
					txtInputItems.setText(output.get(position)
							.getDependentItemNames());

					RelativeLayout iconImageLayout = (RelativeLayout) listRow
							.findViewById(R.id.iconImageLayout);

					// Recycled rows still hold the image and spinner added last time, found again
					// by ids 1 and 2. They are removed first so that reuse does not stack copies.
					if (iconImageLayout.findViewById(1) != null) {
						ImageView iconImage = (ImageView) iconImageLayout
								.findViewById(1);
						iconImageLayout.removeView(iconImage);
					}
					ImageView iconImage = new ImageView(context);
					iconImage.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					iconImage.setId(1);
					iconImage.bringToFront();
					iconImageLayout.addView(iconImage);

					if (iconImageLayout.findViewById(2) != null) {
						ProgressBar iconSpinner = (ProgressBar) iconImageLayout
								.findViewById(2);
						iconImageLayout.removeView(iconSpinner);
					}
					ProgressBar iconSpinner = new ProgressBar(context);
					iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					iconSpinner.setPadding(5, 5, 5, 5);
					iconSpinner.setId(2);
					iconSpinner.bringToFront();
					iconImageLayout.addView(iconSpinner);

					// Any failure here, such as a missing asset or no server response, is only
					// logged. The row keeps its visible spinner.
					try {

						VirtualItem virtualItem = barnItem.getVirtualItem();
						if (virtualItem.isServerItem()) {
							// If this is a server item, then check if the
							// bitmap has been already cached.
							// if yes, use the cached version
							// else, fetch it from the server.
							String dir = Settings.getDirectory("Barn");
							// Downloaded icons are saved as store.png under the app's data
							// directory. The lookup key here is the same path plus file name that
							// onSuccess uses when it caches the bitmap.
							String filePath = "/data/data/"
									+ CCDirector.sharedDirector()
											.getActivity()
											.getApplicationContext()
											.getPackageName()
									+ "/"
									+ dir
									+ barnItem.getName() + "/";
							String key = dir
									+ barnItem.getName();

							Bitmap bitmap = bitmapsHashMap.get(filePath
									+ "store.png");
							if (bitmap != null && !bitmap.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							} else {
								ConnectResponse response = GameLoader
										.getResponseObject();
								String url = response.getStoreServer()
										+ "image?key="
										+ virtualItem.getServerStoreItem()
												.getKey();
								IconLoader iconLoader = IconLoader.getInstance(
										1, 0);
								WebDownloadRequest request;
								request = new WebDownloadRequest(url, null,
										filePath, "store.png");
								iconLoader.fetchIcon(request,
										new FetchIconListener(iconImage,
												iconSpinner, key, false));
							}

						} else {
							// If the bitmap is cached, use that,
							// else decode it from the assets and add it into
							// the hash map.
							String dir = Settings.getDirectory("Barn");
							Bitmap bitmap = null;
							BitmapFactory.Options maskOpts = new BitmapFactory.Options();
							// ARGB_4444 uses 2 bytes per pixel instead of 4. A 100x100 icon takes
							// 20,000 bytes rather than 40,000.
							maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
							String key = dir
									+ barnItem.getName();

							// A cached entry is reused; if it has been recycled, the asset is
							// decoded again.
							if (bitmapsHashMap.get(key) != null) {
								bitmap = bitmapsHashMap.get(key);
								if (bitmap == null || bitmap.isRecycled()) {
									bitmap = BitmapFactory.decodeStream(
											manager.open(dir
													+ barnItem.getName()
													+ ".png"), null,
											maskOpts);
								}
							} else {
								bitmap = BitmapFactory.decodeStream(
										manager.open(dir
												+ barnItem.getName()
												+ ".png"), null, maskOpts);
								if (bitmap != null && !bitmap.isRecycled()) {
									if (bitmapsHashMap != null) {
										bitmapsHashMap.put(key, bitmap);
									}
								}
							}

							if (bitmap != null && !bitmap.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							} else {
								// Decoding returned null, so the spinner stays in place of the
								// image.
								iconSpinner.setVisibility(View.VISIBLE);
							}
						}

					} catch (Exception e) {
						Log.e(this.getClass().getName(), e);
					}

				}
			}
			return convertView;
		}
	}

	/**
	 * FetchIconListener is a custom icon downloaded listener, which gets
	 * notified when an icon is downloaded. This is implemented as an inner
	 * class so that we could retain the reference to the Icon Image Layout
	 */
	private class FetchIconListener implements IconListener {
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		boolean retried = false;

		/**
		 * Make the icon image and progress bar into the local variables, so
		 * that we could remove the progress bar, and update the image view once
		 * the icon is fetched.
		 * 
		 * @param img
		 * @param pb
		 * 
		 */
		public FetchIconListener(ImageView img, ProgressBar pb, String key,
				boolean isCategory) {
			iconImage = img;
			iconSpinner = pb;

		}

		/**
		 * If there is an error, delete the downloaded file if it exists.
		 * 
		 * @param request
		 *            WebDownloadRequest
		 */
		public void onError(WebDownloadRequest request) {
			// The path is the two strings joined directly, so the download path has to end with a
			// separator, as the "/" ending filePath does.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if (f.exists()) {
				f.delete();
			}
		}

		/**
		 * On success of the file download, stop the progress bar and display
		 * the downloaded icon.
		 * 
		 * @param request
		 *            WebDownloadRequest object correspondent to the request
		 *            that was initiated
		 * @param bitmap
		 *            Bitmap object of the the Icon bitmap
		 */
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
			if (iconImage != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					if (bitmapsHashMap != null) {
						bitmapsHashMap.put(
								request.getDownloadPath() + request.getFileName(), bitmap);
					}
					iconImage.setImageBitmap(bitmap);
					iconImage.setVisibility(View.VISIBLE);

					// Redrawing the list reruns getView, which now finds the icon in the cache.
					if (listView != null) {
						ListAdapter la = listView.getAdapter();
						if (la != null) {
							((BaseAdapter) la).notifyDataSetChanged();
						}
					}

				} else {
					// A null or recycled result discards the file and requests the same icon once
					// more with this same listener.
					File f = new File(request.getDownloadPath() + request.getFileName());
					if (f.exists()) {
						f.delete();
					}
					if (!retried) {
						retried = true;
						IconLoader iconLoader = IconLoader.getInstance(
								3,
								0);
						iconLoader.fetchIcon(request, this);
					}
				}
			}
		}
	}
}
