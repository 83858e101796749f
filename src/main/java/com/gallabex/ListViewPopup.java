/*
 * A dialog that lists mini-game choices and, for themes, loads the chosen theme's images. The
 * first constructor fills the list with a local adapter that shows grid sizes, a tick for the
 * saved size, or stored times and high scores, depending on the type passed in. The second
 * constructor lists theme items from the mini-game store and routes taps to themeOnClick. After
 * the user confirms, downloadZip uses the extracted files when a key file exists; otherwise it
 * downloads and unzips the theme first. It then passes the folder path to the IntroLayer delegate,
 * or to the running RanchActivity when there is no delegate.
 */
package com.gallabex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class ListViewPopup extends Dialog{

	/**
	 * Confirmation popup from the theme click, kept in a field so a new one is created only when
	 * none is showing.
	 */
	GenericPopup gpNewGame;

	private View view = null;
	private Context context;

	/**
	 * Set only by the theme constructor; when non-null, confirmation and game reset go through it
	 * instead of GenericPopup and RanchActivity.
	 */
	IntroLayer delegate = null;


	/**
	 * 0 or 1 come from the caller and pick how rows are drawn; the theme constructor sets 3.
	 */
	private int dialogType ;
	/**
	 * Saved grid size, default "4x4"; with type 0 the row whose text equals it gets a tick.
	 */
	private String pSize;
	/**
	 * Filled by downloadZip and read again by onSuccess to pick the mini-game base folder.
	 */
	String []directories = null ;
	
	/**
	 * Folder of the extracted theme, set by a load and returned by getPath; null until then.
	 */
	String path = null ;
	TextView memoryText ;

	/**
	 * Row count reported by CustomArrayAdapter, taken from the store category size rather than
	 * values.length, so values needs at least this many entries.
	 */
	int tCount=0;
	/**
	 * Index of the tapped theme, shared by the click handler, downloadZip and onSuccess.
	 */
	int sTemp=0;

	private TextView titleTv, titleTheme;

	private Button btndialog;

	ArrayList<IStoreItemModel> lists;
	
	String[] values;

	/**
	 * Lets anonymous listeners refer to the dialog, where this would mean the listener.
	 */
	ListViewPopup self=this;

	/**
	 * type selects the store category for the row count: 0 or 1 use the first category, any other
	 * value uses the second.
	 */
	public ListViewPopup(Context context,String[] values, String title, String btnTitle, AdapterView.OnItemClickListener icl, View.OnClickListener cancelCB,int type) {

		super(context, R.style.Transparent);

		this.context=context;
		this.values=values;
		dialogType=type;
		int storeIndex=StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectMinigames);
		if(type==0||type==1)
			lists=((StoreCategoryModel)StoreManager.sharedManager().stores.get(storeIndex).getCategoryList().get(0)).items;
		else
		    lists=((StoreCategoryModel)StoreManager.sharedManager().stores.get(storeIndex).getCategoryList().get(1)).items;
		tCount=lists.size();

		// The window feature must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = ((LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listviewpopup, null);
		ViewFactory.getInstance().scaleView(view);
		this.setContentView(view);

		titleTv=(TextView)findViewById(R.id.popuptitile);
		Typeface myTypeface=com.teltabex.dreamranch.util.Util.getTypeFace();
		titleTv.setTypeface(myTypeface);
		titleTv.setText(title);

		btndialog=(Button)findViewById(R.id.btnlvpdialog);
		btndialog.setText(btnTitle);
		btndialog.setTypeface(myTypeface);

		btndialog.setOnClickListener(cancelCB);

		memoryText=(TextView)findViewById(R.id.txtpsize);
		memoryText.setText("Memory Grid");
		memoryText.setTypeface(myTypeface);
		btndialog.setTypeface(myTypeface);

		Button btnCloselvp=(Button)findViewById(R.id.btncloselvp);
		btnCloselvp.setOnClickListener(cancelCB);

		TextView tHighscore=(TextView)findViewById(R.id.txthighscore);
		tHighscore.setTypeface(myTypeface);

		TextView tTime=(TextView)findViewById(R.id.txttime);
		tTime.setTypeface(myTypeface);

		// Type 0 is a plain size picker: no time, score or action button.
		if(type==0){
			tHighscore.setText("");
			tTime.setText("");
			btndialog.setVisibility(View.GONE);
		}

		if(type==0){
			tHighscore.setText("");
			memoryText.setText("");
			tTime.setText("");
			btndialog.setVisibility(View.GONE);
		}

		ListView lv=(ListView)findViewById(R.id.listView2);
		lv.setBackgroundColor(Color.TRANSPARENT);
		// A cache colour hint of 0 keeps the transparent list from drawing a solid colour while
		// scrolling.
		lv.setCacheColorHint(0);

		storeIndex=StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectMinigames);
		// lists now points to the second category whatever the type; tCount keeps the count worked
		// out above.
		lists=((StoreCategoryModel)StoreManager.sharedManager().stores.get(storeIndex).getCategoryList().get(1)).items;
		CustomArrayAdapter ca=new CustomArrayAdapter(getContext(),values);
		lv.setAdapter(ca);
		lv.setOnItemClickListener(icl);
		
		// Read after the adapter is set; getView only runs once the list is laid out, so the value
		// is in place by then.
		pSize=SharedPreferenceManager.getString("TR_MEMORY_SIZE", "4x4");

	}

	/**
	 * Theme picker: dialogType 3 makes lists and the click index both refer to the second
	 * mini-game category.
	 */
	public ListViewPopup(Context context,String[] values, String title, String btnTitle,IntroLayer delegate , View.OnClickListener cancelCB) {
		
		super(context, R.style.Transparent);

		this.context=context;
		this.values=values;
		
		dialogType=3;
		this.delegate = delegate ;
		int storeIndex=StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectMinigames);
		if(dialogType==0||dialogType==1)
			lists=((StoreCategoryModel)StoreManager.sharedManager().stores.get(storeIndex).getCategoryList().get(0)).items;
		else
		    lists=((StoreCategoryModel)StoreManager.sharedManager().stores.get(storeIndex).getCategoryList().get(1)).items;
		tCount=lists.size();

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = ((LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listviewpopup, null);
		ViewFactory.getInstance().scaleView(view);
		this.setContentView(view);

		titleTv=(TextView)findViewById(R.id.popuptitile);
		Typeface myTypeface=com.teltabex.dreamranch.util.Util.getTypeFace();
		titleTv.setTypeface(myTypeface);
		titleTv.setText(title);

		titleTheme=(TextView)findViewById(R.id.txttheme);
		titleTheme.setText("Choose your theme");
		titleTheme.setVisibility(View.VISIBLE);
		titleTheme.setTypeface(myTypeface);

		btndialog=(Button)findViewById(R.id.btnlvpdialog);
		btndialog.setVisibility(View.GONE);
		btndialog.setTypeface(myTypeface);

		Button btnCloselvp=(Button)findViewById(R.id.btncloselvp);
		btnCloselvp.setOnClickListener(cancelCB);

		TextView tHighscore=(TextView)findViewById(R.id.txthighscore);
		tHighscore.setTypeface(myTypeface);

		TextView tTime=(TextView)findViewById(R.id.txttime);
		tTime.setVisibility(View.GONE);
		
		memoryText=(TextView)findViewById(R.id.txtpsize);

		tHighscore.setText("");
		memoryText.setText("");
		tTime.setText("");
		btndialog.setVisibility(View.GONE);
    
		ListView lv=(ListView)findViewById(R.id.listView2);
		lv.setBackgroundColor(Color.TRANSPARENT);
		lv.setCacheColorHint(0);

		storeIndex=StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectMinigames);
		// The list rows come from TRMenuPopup's item adapter over the same category as lists, so a
		// row position indexes lists directly.
		TRMenuPopup menu = new TRMenuPopup(true);
		menu.setVirturalItemAdaptor(lv, getContext(), (StoreCategoryModel)StoreManager.sharedManager().
				stores.get(storeIndex).getCategoryList().get(1));
		lv.setOnItemClickListener(themeOnClick);
	}

	/**
	 * Posts show() to the main looper, so this can be called from any thread.
	 */
	public void display(){
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	private class CustomArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public CustomArrayAdapter(Context context, String[] values) {
			super(context, R.layout.listviewpopup, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public int getCount() {
			// Reports tCount instead of the length of values.
			return tCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not used.
			View rowView = inflater.inflate(R.layout.listviewpopuprow, parent, false);

			TextView tvDesc=(TextView)rowView.findViewById(R.id.txtlvpdesc);
			TextView tvDesc2=(TextView)rowView.findViewById(R.id.txtlvldesc2);
			TextView tvDesc3=(TextView)rowView.findViewById(R.id.txtlvldesc3);

			RelativeLayout iv=(RelativeLayout)rowView.findViewById(R.id.lvpivicon);

			RelativeLayout ivbg=(RelativeLayout)rowView.findViewById(R.id.lvpiviconbg);
		
			RelativeLayout rppp=(RelativeLayout) rowView.findViewById(R.id.rlppreview);
			ViewFactory.getInstance().scaleView(rowView);
			
			// Only positions 0 to 3 get a preview image; later rows keep the layout's background.
			switch(position){
			case 0:
				rppp.setBackgroundResource(R.drawable.memory4x4);
				
				break;
			case 1:
				rppp.setBackgroundResource(R.drawable.memory5x4);
				
				break;
			case 2: 
				rppp.setBackgroundResource(R.drawable.memory6x5);
				
				break;
			case 3:
				rppp.setBackgroundResource(R.drawable.memory6x6);
				
				break;
			}
			
			// Type 0 ticks the row whose text matches pSize, for example "5x4" when pSize is
			// "5x4". Other types clear the icon background.
			if(dialogType==0){
				if(values[position].equals(pSize))
					iv.setBackgroundResource(R.drawable.tick_psize);
			}
			else
			{
				ivbg.setBackgroundDrawable(null);
			}
			if(dialogType==1){
				// Type 1 splits an entry at its first space; for "4x4 Grid" the label is "4x4" and
				// the keys are "TR_MEMORY4x4_TIME" and "TR_MEMORY4x4_HSCORE". Entries with no
				// space leave the row's texts unset.
				if(values[position].indexOf(" ")>=0){
					String timev= "TR_MEMORY"+values[position].substring(0, values[position].indexOf(" "));
					tvDesc.setText(values[position].substring(0,values[position].indexOf(" ")));
					String cTime=SharedPreferenceManager.getString(timev+"_TIME", "--:--:--");
					int highScore=SharedPreferenceManager.getInteger(timev+"_HSCORE", 0);
					// The default "--:--:--" means no time was saved, so the row shows "Not
					// Completed Yet" and hides the score.
					if(cTime.equalsIgnoreCase("--:--:--"))
					{
						cTime="Not Completed Yet";
						tvDesc3.setVisibility(View.INVISIBLE);
						
					}
					tvDesc2.setText(cTime);
					tvDesc3.setText(highScore+"");
					tvDesc2.setTextColor(Color.BLUE);
					tvDesc3.setTextColor(Color.DKGRAY);
				}
			}
			else{
				// Any type but 1 shows the entry text alone.
				tvDesc2.setVisibility(View.GONE);
				tvDesc3.setVisibility(View.GONE);
				tvDesc.setText(values[position]);
			}
			return rowView;
		}
	}

	private AdapterView.OnItemClickListener themeOnClick=(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, final int pos,
				long id) {

			// Stored in a field because the posted popup and the later download callbacks read the
			// index after this method returns.
			sTemp=pos;
			FlurryManager.logOnMiniGameEvent(3, lists.get(sTemp).getName());
			// With a delegate, it shows the confirmation and gets this dialog through self.
			if ( delegate != null ){
				delegate.showConfirmationDialog(self, "Are you sure you want to load "+lists.get(sTemp).getName()+" it will reset your current game progress?", true) ;
			}
			else
			{
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						// Blocks repeated taps from stacking confirmation popups while one is
						// still visible.
						if(gpNewGame==null||(gpNewGame!=null&&!gpNewGame.isShowing()))
						{
							gpNewGame=new GenericPopup(CCDirector.sharedDirector().getActivity(),
									"Confirm","Are you sure you want to load "+lists.get(sTemp).getName()+"?",
									"Yes","No",new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Yes closes both dialogs before loading, so the list is gone
									// when the game resets.
									gpNewGame.dismiss();
									self.dismiss();
									downloadZip();

								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									gpNewGame.dismiss();
								}
							}, true);
							gpNewGame.show();
						}
					}

				});
			}
		}
	});

	/**
	 * The back key is ignored while this popup is shown.
	 */
	@Override
	public void onBackPressed() {

	}
	/**
	 * The search key is consumed; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_SEARCH)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * kRanchObjectMinigames.toString() must parse as a number; directories is indexed at that
	 * number minus one, so "3" would pick directories[2].
	 */
	public void downloadZip() {
		directories = Settings.getDirectoriesName() ;
		VirtualItem vItem  = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectMinigames, lists.get(sTemp).getVisible_id());
		String keyFile = new String(Settings.getServerDirectory(directories[Integer.parseInt(KRanchObjectType.kRanchObjectMinigames.toString())-1]) +vItem.getObjectId()+"/key");
		File file = new File(keyFile);
		// the key file is written once the zip has been downloaded and extracted
		if(file.exists()){
			int tempAgin = Integer.parseInt(KRanchObjectType.kRanchObjectMinigames.toString());
			String baseDirectory = directories[tempAgin-1];
			 path =Settings.getServerObjectDirectory(vItem.getObjectId(),baseDirectory);
			
			// With a delegate, the list is removed, the image base path set and the memory game
			// reset with its current dimensions.
			if( delegate != null ){
					
				delegate.removeListView() ;
				
				delegate.setImageBasePass(path) ;
				
				delegate.resetMemoryGame(delegate.getXdeminsion(), delegate.getYdeminsion()) ;
			}
			else
				((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreMiniGameState(path);

		}else{
			
			// No key file yet, so the theme zip is fetched and onCompleteDelegate finishes the
			// load.
			sendRequestToDownloadResources( vItem ,  directories);

		}
	}
	//download zip file from server
	private void sendRequestToDownloadResources(VirtualItem ranchLand , String []directories){
		// The URL is the store server plus the item's zip key. The zip is saved as objectId.zip in
		// a folder named after the object id.
		try{
			ConnectResponse response = GameLoader.getResponseObject() ;
			String url  = new String(response.getStoreServer()+"image?key="+ranchLand.getServerZipItem().getKey());
			int tempAgin = Integer.parseInt(KRanchObjectType.kRanchObjectMinigames.toString());
			String baseDirectory = directories[tempAgin-1];
			String filePathwithoutObjType =Settings.getServerDirectory(baseDirectory);

			WebFetcher wf = new WebFetcher(onCompleteDelegate, 
					new WebDownloadRequest(url, null, new StringBuilder(String.valueOf(filePathwithoutObjType)).append(ranchLand.getObjectId()).toString(),new StringBuilder(String.valueOf(ranchLand.getObjectId())).append(".zip").toString()),0) ;
			
			wf.startFetchingAsynchronously();
		}
		catch (NullPointerException ex) {
			Log.e("Error:NullPointerException "+TRMenuPopup.class.getName(),ex);
		}
	}

	/**
	 * onStart shows a spinner dialog, held in the fields below until onSuccess or onError cancels
	 * it.
	 */
	private IWebFetcherCallback onCompleteDelegate = new IWebFetcherCallback() {

		Dialog transparentDialog  =null ;
		TextView tv =null ;
		LayoutInflater layout =null ;
		View vw = null;
		
		@Override
		public void onProgress( int progressBytes) {

		}
		@Override
		public void onSuccess(WebRequest request, byte[] data) {
			try {
				// Uses sTemp again, so the item is the one tapped before the download began.
				VirtualItem vItem  = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectMinigames, lists.get(sTemp).getVisible_id());
				//write the key of the downloaded zip file
				String pathKey = Settings.getServerDirectory(Settings.getDirectoriesName()[Integer.parseInt(KRanchObjectType.kRanchObjectMinigames.toString())-1]) +vItem.getObjectId()+"/key";
				File fileK = new File(pathKey); 
				// The key file is written before extraction; downloadZip treats its presence as
				// "already downloaded".
				fileK.createNewFile(); 
				FileWriter wr = new FileWriter(fileK);
				wr.write(vItem.getServerZipItem().getKey());
				wr.flush();
				wr.close();
				//extract zip 
				KRanchObjectType temp = KRanchObjectType.kRanchObjectMinigames;
				int tempAgin = Integer.parseInt(temp.toString());
				// Relies on directories set by downloadZip before the request was sent.
				String baseDirectory = directories[tempAgin-1];
				path =Settings.getServerObjectDirectory(vItem.getObjectId(),baseDirectory);
				try {
					// An extraction failure is only printed; loading still goes on with the same
					// path.
					ZipUtil.extractZipContentsOfSourceFile(path, path);
				} catch (GapiException e) {
					e.printStackTrace();
				}
				
				if( delegate != null ){
					delegate.removeListView() ;
					delegate.setImageBasePass(path) ;
					delegate.resetMemoryGame(delegate.getXdeminsion(), delegate.getYdeminsion()) ;
				}
				else
					((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreMiniGameState(path);
			} catch (IOException ex) {
				Log.e("Key File", new RuntimeException("Can not write data on key file." ,ex));
			}
			if(transparentDialog != null ) 
				transparentDialog.cancel() ;
						Log.i("on Success","success");

		}

		private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		};
		
		@Override
		public void onStart() {
			
			
			
			layout = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vw = layout.inflate(
					R.layout.transparentbackwithspinner,null);
			 tv = (TextView) vw
					.findViewById(R.id.textView1);
			
			 transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(),
					R.style.Transparent);
			transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
			tv.setText(R.string.popupmenu_serveritemdownloading);
			
			ViewFactory.getInstance().scaleView(vw);
			transparentDialog.setContentView(vw);
			transparentDialog.show();
			// Back key events return true here, so back does not close the spinner during the
			// download.
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					Log.i("onkey",keyCode+ " == Onkey");
					return keyCode==KeyEvent.KEYCODE_BACK ;
				}
			});

		}


		@Override
		public void onError(WebRequest request,byte codeType) {
			// Closes the spinner, then shows the error text for codeType with a single OK button
			// whose callbacks do nothing.
			if(transparentDialog != null ) 
				transparentDialog.cancel() ;
			TRDialogManager dialog = TRDialogManager.getInstance(CCDirector.theApp);
			dialog.show(Util.getErrorMessage(codeType),"", "OK", "", true, false, new TRDialogNotificationListener(){
				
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

	};
	/**
	 * Returns null until a theme has been loaded through downloadZip or onSuccess.
	 */
	public String getPath(){
		return path ;
	}
	
}
