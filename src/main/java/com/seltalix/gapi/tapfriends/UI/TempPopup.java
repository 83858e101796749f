/*
 * An empty Application subclass that holds an unused view and dialog.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

public class TempPopup extends Application {
	View v=null;
	Dialog popoup=null;
    public TempPopup() {
    	
    }
    
}
