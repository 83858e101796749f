/*
 * Shows a dialog for speeding up travel to another ranch and, once the player confirms, charges
 * the speed-up and switches ranch. The constructor inflates and styles the layout and stores the
 * ranch index and name. show() wraps the view in a Dialog, and setDisplayText fills in the
 * heading, the travel line and the remaining time. Tapping the button area calls speedUp, which
 * finds the store map item by name and asks for confirmation, quoting the cost. YES dismisses the
 * dialog and runs dismissAlertWithYes, which checks funds and level before calling the user's
 * SpeedUpRanch.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.texture.TextureManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRSpeedUpPopUp
{
	
	private Dialog speedUpDialog = null;
	
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private RelativeLayout speedupMainLayout = null;
	private Bitmap backgroundBitmap = null;
	
	private TextView speedupHeadingText = null;
	private TextView travellingText = null;
	private TextView speedupTimeText = null;
	private RelativeLayout speedupButtonLayout = null;
	private Button oKButton = null;
	private Button crossMenu=null;
	/**
	 * Stops a second confirmation from starting while one is pending. It is set in
	 * speedupClickListener and cleared by the onDismiss callbacks of the confirmation and
	 * not-enough-bucks dialogs.
	 */
	private boolean speedupClicked = false;
	
	/** Ranch Item to Load */
	private int ranchToLoad = -1;
	
	/**
	 * Matched, ignoring case, against the name of each store list's first item to pick the map
	 * item for this ranch.
	 */
	private String name = null;
	
	public TRSpeedUpPopUp(int ranchToLoad, String name)
	{
		
		// Assigns the context field declared further down; the cocos2d director's activity
		// supplies the inflater here and later the Dialog.
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.speedup, null);
		ViewFactory.getInstance().scaleView(view);
		speedupMainLayout = (RelativeLayout) view.findViewById(R.id.speedupMainLayout);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		speedupMainLayout.setBackgroundDrawable(d);

		speedupHeadingText = (TextView)view.findViewById(R.id.speedupheadingText);
		travellingText = (TextView)view.findViewById(R.id.travellingText);
		speedupTimeText = (TextView)view.findViewById(R.id.speedupTimeText);
		
		Typeface myTypeface = Util.getTypeFace();
		
		speedupHeadingText.setTypeface(myTypeface);

		speedupButtonLayout = (RelativeLayout) view.findViewById(R.id.speedupButtonLayout);
		
		crossMenu=(Button) view.findViewById(R.id.cross_menu);
		
		// The listener sits on the whole button layout, so a tap anywhere in that area starts the
		// speed-up.
		speedupButtonLayout.setOnClickListener(speedupClickListener);
		crossMenu.setOnClickListener(crossButtonClickListener);


		this.ranchToLoad = ranchToLoad;
		this.name = name;
		
		
		
	}
	
	/**
	 * Needs the constructor's inflated view; each call builds a new Dialog around that same view,
	 * with the dismiss listener attached.
	 */
	public void show()
	{
		speedUpDialog = new Dialog(context, R.style.Transparent);
		speedUpDialog.setContentView(view);
		speedUpDialog.setOnDismissListener(dissmissListener);
		speedUpDialog.show();
	}
	
	/**
	 * remainingTime is cast to long before formatting, so any fraction is dropped: 3600.9 becomes
	 * 3600.
	 */
	public void setDisplayText(StoreRanchLand mapItem, String ranchName, double remainingTime)
	{
		speedupHeadingText.setText(ranchName);
		travellingText.setText("Travelling To " + ranchName + "  using " + mapItem.getDescription());
		speedupTimeText.setText(Util.formattedTimeInDays((long)remainingTime));
	}
	
	private Context context = null;
	/**
	 * Closing with the cross button also clears the shared TRMapView.isMapClicked flag, as the
	 * dismiss listener does.
	 */
	View.OnClickListener crossButtonClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			speedUpDialog.dismiss();
			TRMapView.isMapClicked=false;
		}
	};
	
	View.OnClickListener speedupClickListener = new View.OnClickListener() {
		
		public void onClick(View v){
			if(!speedupClicked)
			{
				speedupClicked = true;
				speedUp();
			}
		}
	};
	
	DialogInterface.OnDismissListener dissmissListener = new DialogInterface.OnDismissListener() {
		
		public void onDismiss(DialogInterface dialog)
		{
			speedUpDialog.dismiss();
			TRMapView.isMapClicked = false;
		}
	};
	
	/**
	 * Resolves the map item the same way dismissAlertWithYes does, then shows a YES/NO dialog
	 * quoting the user's speed-up amount for it; nothing is charged until YES. If the map
	 * dictionary is null, no dialog appears and speedupClicked stays set.
	 */
	public void speedUp()
	{
		HashMap<String, ArrayList<StoreRanchLand>> mapDictionary = StoreManager.sharedManager().getMapDictionary();
		if (mapDictionary != null)
		{
			// Keys come in the HashMap's own iteration order; ranchToLoad indexes that array, so a
			// value outside 0 to size-1 throws.
			Object[] keysArray = mapDictionary.keySet().toArray();
			ArrayList<StoreRanchLand> maps = mapDictionary.get(keysArray[ranchToLoad]);
			// Picks the first list whose first item's name equals name, ignoring case; if none
			// matches, maps is left holding the last key's list.
			for(int i=0;i<keysArray.length;i++){
				maps = mapDictionary.get(keysArray[i]);
				if(maps.get(0).getName().equalsIgnoreCase(name)){
					break;
				}
			}
			StoreRanchLand mapItem = maps.get(0);

			// Check if it has second variant, then use it
			if (mapItem.getRc() != 0 && maps.size() == 2)
			{
				mapItem = maps.get(1);
			}

			TRDialogManager.getInstance(context.getApplicationContext()).show("Are you sure you want to speed up for " + GameState.sharedState().getCurrentUser().getSpeedUpAmmount(mapItem) + " rb?", "", "YES", "NO", true, true, new TRDialogNotificationListener()
			{
				
				public void onOk() {
					// The popup is dismissed before the charge, so it is already gone when any
					// funds or error message appears.
					speedUpDialog.dismiss();
					dismissAlertWithYes();
				}
				
				public void onDismiss() {
					speedupClicked = false;
				}
				
				public void onCancel() {
				}
			});

		}
		
	}
	private void dismissAlertWithYes()
	{
		HashMap<String, ArrayList<StoreRanchLand>> mapDictionary = StoreManager.sharedManager().getMapDictionary();
		if (mapDictionary != null)
		{
			Object[] keysArray = mapDictionary.keySet().toArray();
			ArrayList<StoreRanchLand> maps = mapDictionary.get(keysArray[ranchToLoad]);
			for(int i=0;i<keysArray.length;i++){
				maps = mapDictionary.get(keysArray[i]);
				if(maps.get(0).getName().equalsIgnoreCase(name)){
					break;
				}
			}
			StoreRanchLand mapItem = maps.get(0);

			// Check if it has second variant, then use it
			if (mapItem.getRc() != 0 && maps.size() == 2)
			{
				mapItem = maps.get(1);
			}

			// Both rules must hold: with an amount of 5, rc 5 passes but rc 4 fails. A level below
			// getLevelRequired also shows the bucks message.
			int speedupAmmount = GameState.sharedState().getCurrentUser().getSpeedUpAmmount(mapItem);
			if (GameState.sharedState().getCurrentUser().getRc() >= speedupAmmount && GameState.sharedState().getCurrentUser().getLevel() >= mapItem.getLevelRequired())
			{
				Message m = new Message();
				// SpeedUpRanch gets a fresh Message, and its boolean result decides between
				// switching ranch and showing the error dialog.
				if(GameState.sharedState().getCurrentUser().SpeedUpRanch(mapItem, m))
				{
					// Save the previously visited ranch
					SharedPreferenceManager.putDouble("last", Util.getLastVisitedRanchId());

					// Hold the currently loaded ranch
					Util.saveLastVisitedRanch(DatabaseInterface.sharedInterface().getRanchIdByName(mapItem.getName()));
					// Stores -1 in shared preferences under the map's name, then raises
					// isMapSwitched before restoreGameState runs.
					SharedPreferenceManager.putInteger(mapItem.getName(), -1);
					Util.isMapSwitched = true;
					((RanchActivity) CCDirector.sharedDirector().getActivity()).restoreGameState(5);
					TRMenuPopup.isClicked = false;
				}
				else
				{
					final String ranchName = mapItem.getName();
					// The error dialog is posted to the main looper, so it is shown from the UI
					// thread after the work already queued there.
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						public void run()
						{
							TRDialogManager.getInstance(context).show("Sorry ! There is some error while purchasing " + ranchName + ". Please try Again. ", "", "OK", "", true, false, new TRDialogNotificationListener()
							{
								
								public void onOk()
								{
								}
								
								public void onDismiss() {
								}
								
								public void onCancel() {
								}
							
							});
						}
					});
				}
			}
			else
			{
				TRDialogManager.getInstance(context).show("You dont have enough bucks", "", "Ok", "", true, false, new TRDialogNotificationListener()
				{
					
					public void onOk() {
					}
					
					public void onDismiss() {
						// Clearing the flag lets the player tap speed-up again after reading the
						// message.
						speedupClicked = false;
					}
					
					public void onCancel() {
					}
				});

			}

		}
		
	}
	
	

	
	
}
