/*
 * Builds the social panel from the tfmainscreen layout, with a neighbors tab, a friends tab, and a
 * list of saved neighbors read from the database through an inner adapter. The constructor
 * inflates and wires the view, and show later wraps it in a transparent dialog on the main thread.
 * The click and key listeners dismiss that dialog, so show must run before any of them fire.
 * Tapping the random-neighbor button or a list row opens RanchActivity's neighbor loading screen,
 * with mode 0 and no id or mode 1 and the row's udid. Every close path resets the user layer's
 * isMenuShowing flag.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class SocialPopup {
	
	private TextView userUdidText = null;
	private Button searchFriend = null;
	private Button inviteFriend = null;
	private Button getRandomNeighbor = null;
	private Button changeUdid = null;
	private Button closeBtn = null;
	
	private View view = null;
	private ListView bookmarkList = null;
	private LayoutInflater layout  = null;
	private Dialog socialDialog = null;
	
	private BookMarkListClass bookmarkListClass = null;
	
	private TextView noBookmarkAdded = null;
	
	private RelativeLayout mainButtons = null;
	private RelativeLayout neighborLayout = null;
	private RelativeLayout friendLayout = null;
	
	private Button neighborBtn = null;
	private Button friendsBtn = null;
	
	/**
	 * These are the tab buttons' tag values, but tabButtonListener matches the literals 1 and 2,
	 * so changing them means changing its cases too.
	 */
	private final int NEIGHBOR_TAG = 1;
	private final int FRIEND_TAG = 2;
	
	public SocialPopup() {
		// The inflater comes from the cocos2d director's app context, which show also uses as the
		// dialog's context.
		layout = (LayoutInflater) CCDirector.theApp.getSystemService("layout_inflater");
		view = layout.inflate(R.layout.tfmainscreen, null);

        mainButtons =(RelativeLayout)view.findViewById(R.id.mainbuttons);
        mainButtons.bringToFront();
        
        friendLayout = (RelativeLayout)view.findViewById(R.id.freindslayout);
        friendLayout.setVisibility(View.GONE);
        neighborLayout = (RelativeLayout)view.findViewById(R.id.neighborlayout);
        // The panel opens on the neighbors tab.
        neighborLayout.setVisibility(View.VISIBLE);
        
        friendsBtn = (Button)view.findViewById(R.id.saveGameBtn);
        neighborBtn = (Button)view.findViewById(R.id.neighborbtn);
        
        friendsBtn.setTag(FRIEND_TAG);
        neighborBtn.setTag(NEIGHBOR_TAG);
        
        friendsBtn.setOnClickListener(tabButtonListener);
        neighborBtn.setOnClickListener(tabButtonListener);
        
		closeBtn = (Button) view.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(closeBtnClickListener);
		
		userUdidText = (TextView)view.findViewById(R.id.userudid);
		
		// Shows the id of the tapfriends shared user.
		userUdidText.setText(User.getSharedUser().getUserId());
		
		noBookmarkAdded = (TextView) view.findViewById(R.id.emptylisttext);
		bookmarkList = (ListView) view.findViewById(R.id.bookmarklist);
		
		getRandomNeighbor = (Button) view.findViewById(R.id.randomneighbor);
		getRandomNeighbor.setOnClickListener(neighborBtnClickListener);
		
		// Scaling happens once here, before the list is filled; rows that the adapter inflates
		// later are not passed through scaleView in this class.
		ViewFactory.getInstance().scaleView(view);
		
		initBookMarkList();	
	}
	
/**
 * Adapter over a snapshot of the neighbor map's values. Rows follow HashMap iteration order, which
 * is unspecified, and each refresh builds a new adapter instead of changing this list.
 */
private class BookMarkListClass extends BaseAdapter
{

	ArrayList<Neighbor> bookmarksList = null;
			
	/**
	 * These fields hold only the views of the row most recently bound in getView.
	 */
	TextView neighborName = null;
	Button neighborRemove = null;
	ImageView neighborTag = null;
	
		
	public BookMarkListClass ( HashMap<String, Neighbor> list)
	{
		bookmarksList = new ArrayList<Neighbor>(list.values());			
	}

	@Override
	public int getCount() {

		int count = 0;
		if(bookmarksList!=null)
			count = bookmarksList.size();
		
		return count;
	}

   
	
	@Override
	public Object getItem(int position) {
		
		Object obj = Integer.valueOf(0);
		if(bookmarksList!=null)
			obj = bookmarksList.get(position);
		
		return obj;
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so rows are identified by their Neighbor tag instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is fully rebound: its text, listeners and tags are overwritten for the
		// new position, so nothing from the previous neighbor remains.
		if (convertView == null) {
			
			convertView = layout.inflate(R.layout.sociallistrow, null);
		}
		neighborName = (TextView)convertView.findViewById(R.id.neighborudid);
		
	    Neighbor n = (Neighbor)getItem(position);
	    neighborName.setText(n.getName());
	    
	    convertView.setOnClickListener(gotoNeighborwithUdid);
	    // The Neighbor is tagged on both the row and its remove button, so the shared listeners
	    // can recover it without looking up a position.
	    convertView.setTag(n);
	    
		neighborRemove = (Button)convertView.findViewById(R.id.removebtn);  
		neighborRemove.setOnClickListener(removeBookmark);
		neighborRemove.setTag(n);
		return convertView;
	}

}

	public void show () {
		
		// Dialog creation is posted to the main looper, so show can be called from any thread.
		// socialDialog stays null until this runnable runs.
		new Handler(Looper.getMainLooper()).post( new Runnable() {
			
			public void run() {
				
				socialDialog = new Dialog(CCDirector.theApp, R.style.Transparent);
				socialDialog.setContentView(view);				
				socialDialog.setOnKeyListener(dialogOnKeyListener);
				socialDialog.show();	
				
			}
		});
	}
	
	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Mode 0 with a null id, in contrast with mode 1 and a udid for a bookmarked row.
			socialDialog.dismiss();			
			((RanchActivity)CCDirector.theApp).showNeighbourLoadingScreen(0,null);
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};
	
	private DialogInterface.OnKeyListener dialogOnKeyListener= new DialogInterface.OnKeyListener(){
		
		@Override
		public  boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			// The back key closes the panel the same way the close button does.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closePanel(null);
			}
			// Every other key is consumed by the dialog; only the volume keys are left unhandled
			// so they pass on to the system.
			boolean consume = true;
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN||keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				consume = false;
			}
			return consume;
		}
	};
	
	/**
	 * The sender argument is unused. The menu flag is cleared and then the dialog is dismissed.
	 */
	void closePanel(Object sender) {
		TRUserLayer.sharedUserLayer().isMenuShowing = false;
		socialDialog.dismiss();
	}
	
	View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closePanel(null);
		}
	};
	
	View.OnClickListener tabButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag was set as an Integer in the constructor. Any value other than 1 or 2
				// falls to the default case, which shows the neighbors tab.
				int tag = (Integer)v.getTag();
				switch(tag)
				{
				
					case 1:
						friendLayout.setVisibility(View.GONE);
						neighborLayout.setVisibility(View.VISIBLE);
						break;
					
					case 2:
						neighborLayout.setVisibility(View.GONE);
						friendLayout.setVisibility(View.VISIBLE);
						break;
					default:
						friendLayout.setVisibility(View.GONE);
						neighborLayout.setVisibility(View.VISIBLE);
						break;
				}	
				
			}
		};
	
private void initBookMarkList()
{
	// Reloads neighbors from the database into the shared game state on every call, then reads the
	// map back, so the list matches the stored rows after each change.
	GameState.sharedState().setUserFriends(
			DatabaseInterface.sharedInterface().getUserNeighbor());
	
	HashMap<String, Neighbor> list = GameState.sharedState().getUserFriends();
	
	
	// The empty-list message is shown only when the map has no entries.
	if (list.size() > 0) {
		noBookmarkAdded.setVisibility(View.GONE);
	} else {
		noBookmarkAdded.setVisibility(View.VISIBLE);

	}	
	
	// A fresh adapter replaces the old one instead of the existing one being notified of changes.
	bookmarkListClass = new BookMarkListClass(list);
	bookmarkList.setAdapter(bookmarkListClass);
	
}	

View.OnClickListener removeBookmark = new View.OnClickListener(){		
	
	@Override
	public void onClick(View v) 
	{
		Neighbor n = (Neighbor) v.getTag();
		// Deletion is skipped for a button with no Neighbor tag, but the list is rebuilt from the
		// database either way.
		if(n!=null)
			DatabaseInterface.sharedInterface().deleteNeighbor(n);
		
		initBookMarkList();
	}
};
	
View.OnClickListener gotoNeighborwithUdid = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// The panel is dismissed before the row's udid is passed to the neighbor loading screen in
		// mode 1.
		socialDialog.dismiss();
		Neighbor n = (Neighbor) v.getTag();	
		
		((RanchActivity)CCDirector.theApp).showNeighbourLoadingScreen(1,n.getUdid());

		TRUserLayer.sharedUserLayer().isMenuShowing = false;
		
	}
};


}
