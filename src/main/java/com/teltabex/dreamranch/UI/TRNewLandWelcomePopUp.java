/*
 * Shows a welcome pop-up for newly unlocked land, inflated from a layout and built on the
 * director's activity. Construction disables user controls, and show() creates the dialog that
 * both click handlers later dismiss, so show() must run before either button can be pressed. The
 * close button restores the user layer and controls, then asks through TRDialogManager whether to
 * post the player's current level to Facebook. Both answers end in orderFeatureArrivalPopup. The
 * map button only dismisses the dialog and opens the map window.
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
import android.widget.Toast;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.facebook.android.FacebookManager;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TRNewLandWelcomePopUp {
	private Dialog spinForFreeDialog = null;
	
	private Bitmap backgroundBitmap;
	private Context context;
	private LayoutInflater layoutInflater;
	private View view;
	private RelativeLayout mainRelativeLayout;
	private TextView headingText, dbinfoText;
	private Button crossMenu,viewmapbtn;
	
	public TRNewLandWelcomePopUp()
	{
		// Uses the running activity as context, because the inflater and the Dialog built in
		// show() both need it.
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trnewlandwelcomepopup, null);

		// Scaling runs on the whole inflated tree before any child is looked up, so the references
		// below point to views that are already scaled.
		ViewFactory.getInstance().scaleView(view);
		mainRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.welcomeMainLayout);

		// The background is fetched as a non-cached bitmap and wrapped in a drawable for the root
		// layout.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"SpecialAnnouncementWindowsbg.png");
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);

		headingText = (TextView) view.findViewById(R.id.welcomeheadingText);

		Typeface myTypeface = Util.getTypeFace();
		headingText.setTypeface(myTypeface);

		dbinfoText = (TextView) view.findViewById(R.id.welcomeText);
		// Controls are switched off when the pop-up is built, not when it is shown.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossButtonClickListener);
		
		viewmapbtn = (Button) view.findViewById(R.id.welcome_view_map_Btn);
		viewmapbtn.setTypeface(Util.getTypeFace());
		viewmapbtn.setOnClickListener(viewMapButtonClickListener);
		
	}

	public void show() {
		spinForFreeDialog = new Dialog(context, R.style.Transparent);
		spinForFreeDialog.setContentView(view);
		spinForFreeDialog.show();
	}

	View.OnClickListener crossButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			// The layer and controls are turned back on before dismissing, so the game accepts
			// input while the follow-up question is open.
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			spinForFreeDialog.dismiss();
			
			// The level is read at click time and kept final, so the anonymous listener can put it
			// into the post text.
			final int level = GameState.sharedState().getCurrentUser().getLevel();
		
				final TRDialogNotificationListener dialogNotificationListener = new TRDialogNotificationListener() {

					// Answering "No" still moves on to the feature-arrival pop-up, which keeps the
					// chain of pop-ups going.
					public void onCancel() {
						TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
					}

					public void onDismiss() {
					}

					public void onOk()
					{	
						// Posting only happens when Util.isminigameclick is false. For example,
						// user id "u1" at level 12 gives "u1 is now on level 12 on ..." as the
						// message.
						if(!Util.isminigameclick)
						{
							
						String username=User.getSharedUser().getUserId();
						
						String messageToPost = username+ " is now on level "
								+ level + " on Dream Ranch! Checkout Dream Ranch for Android";
						
						// Switches to the multi tool before the Facebook login and post begin.
						TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
						Util.loginToFBAndPost(messageToPost, null,
								FacebookManager.postToFB.levelUpPost);
						}
						else
						{
							Toast.makeText(CCDirector.theApp, "Facebook connection failed. Please try later.", Toast.LENGTH_SHORT).show();
						}
						
						// Runs after either branch, so the feature-arrival pop-up always follows a
						// "Yes".
						TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
					}
				};
				String dialogMessage = "Do you want to publish this achievement on your facebook wall?";
				// Passes the question, an empty title and the "Yes"/"No" labels to the shared
				// dialog manager, which calls back into the listener above.
				TRDialogManager.getInstance(CCDirector.theApp).show(dialogMessage, "","Yes", "No", true, true,dialogNotificationListener);
			}
	};
	View.OnClickListener viewMapButtonClickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) {
			spinForFreeDialog.dismiss();
			Util.openMapWindow();
		}
	};

	
	
}
