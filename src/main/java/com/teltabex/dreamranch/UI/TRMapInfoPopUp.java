/*
 * Shows an information popup for the ranch-land store: a heading plus the first category's
 * description, split into two parts, on a non-cached background bitmap. The constructor blocks
 * user controls, builds the view and fills the text; show must be called afterwards to create and
 * display the dialog. The close and OK buttons share one listener that restores user controls,
 * clears TRMapView.isMapClicked and dismisses the dialog.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TRMapInfoPopUp {

	private LayoutInflater layoutInflater = null;
	private View view = null;
	private Bitmap backgroundBitmap = null;
	private Dialog spinForFreeDialog = null;
	private TextView headingText = null;
	private TextView dbinfoText = null;
	private Button crossMenu = null;
	private  Button oKButton = null;
	private RelativeLayout mainRelativeLayout = null;

	/**
	 * Relies on show having been called, because it dismisses spinForFreeDialog.
	 */
	View.OnClickListener crossButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 TRMapView.isMapClicked = false;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			spinForFreeDialog.dismiss();

		}
	};

	/**
	 * Field initializers run before the constructor body, so the activity is available when the
	 * constructor inflates the layout.
	 */
	private Context context=CCDirector.sharedDirector().getActivity();


	public TRMapInfoPopUp(){

		layoutInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trmapinfopopup, null);
		mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutMap);
		// The bitmap is fetched through the non-cached path and wrapped as the background of the
		// main layout.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		headingText = (TextView) view.findViewById(R.id.mapinfoheadingText);
		dbinfoText = (TextView) view.findViewById(R.id.mapinfoText);

		Typeface myTypeface = Util.getTypeFace();

		headingText.setTypeface(myTypeface);
		// Controls stay disabled until the close listener runs, or until a missing ranch-land
		// store re-enables them.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossButtonClickListener);

		oKButton = (Button) view.findViewById(R.id.infoOkBtn);
		oKButton.setTypeface(Util.getTypeFace());
		oKButton.setOnClickListener(crossButtonClickListener);

		setDisplayText();

	}



	public void show(){
		// get Dialog and set & show
		spinForFreeDialog = new Dialog(context, R.style.Transparent);
		ViewFactory.getInstance().scaleView(view);
		spinForFreeDialog.setContentView(view);
		spinForFreeDialog.show();
	}

	public void setDisplayText(){

		StoreManager storeManager = StoreManager.sharedManager();
		// -1 means there is no store of the ranch-land type; controls are then re-enabled,
		// isMenuShowing is cleared and the text keeps its layout value.
		int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchLand);
		if(index==-1){
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
		else{
			StoreModel store = storeManager.stores.get(index);
			// Only the first category is read, and only when it exists and has a non-empty
			// description.
			if(store.categoryList!=null && store.categoryList.get(0)!=null &&store.categoryList.get(0).getDescription()!=null && !"".equals(store.categoryList.get(0).getDescription())){
				// A description without a '-' is shown as it is.
				// Example: "Buy land-Expand ranch" shows "Buy land", a blank line, then "Expand
				// ranch". Any text after a second '-' is dropped.
				String infoTextArray[] = store.categoryList.get(0).getDescription().split("-", -1);
				dbinfoText.setText(infoTextArray.length > 1 ? infoTextArray[0]+"\n"+" \n"+infoTextArray[1] : infoTextArray[0]);
			}

		}

	}

}
