/*
 * Runnable that, when run, shows a Yes/No caution dialog offering a bundled sample picture after a
 * ranch capture fails. Only the Yes callback acts, and No or dismissal leaves everything
 * unchanged.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.graphics.Bitmap;

import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.texture.TextureManager;

class CaptureFailureDialogTask implements Runnable{
	       
	        public void run(){
	        	TRDialogManager.getInstance(BaseActivity.getContext()).show("Your Ranch could not be captured due to an issue with your Device OS.\n\nYou can still play with a sample Ranch picture. \n Do you want to proceed?", "Caution!", "Yes", "No", true, true, new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						// Stores 1 under "RP_Snap" before loading the sample, so the preference is
						// set even if the load or save below throws.
						SharedPreferenceManager.putInteger("RP_Snap", 1);
						Bitmap bitmap =TextureManager.getInstance().getNonCachedBitmap("default_puzzle.png");
						// Passes the uncached default_puzzle.png bitmap to TRMenuPopup's static
						// save routine.
						TRMenuPopup.saveScreenShot(bitmap);
					}
					
					@Override
					public void onDismiss() {
						
					}

					@Override
					public void onCancel() {
						
						
					}
				});
	     
	        	
	        }
	    }
