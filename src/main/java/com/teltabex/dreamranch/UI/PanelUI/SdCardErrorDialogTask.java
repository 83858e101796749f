/*
 * Runnable that, when run, shows an OK/Cancel SD card error dialog through CCDirector.theApp.
 * Every listener callback is empty, so the dialog only informs and neither button changes any
 * state.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;

import org.cocos2d.nodes.CCDirector;

class SdCardErrorDialogTask implements Runnable{
	      
	        public void run(){
	        	TRDialogManager.getInstance(CCDirector.theApp).show("Unable to access SDCard, disconnect from PC and Try Again", "Snapshot Error", "OK", "Cancel", true, false, new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						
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
