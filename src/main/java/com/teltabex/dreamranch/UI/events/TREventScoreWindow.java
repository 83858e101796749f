/*
 * Builds and shows the full-screen results dialog for the current ranch event. The constructor
 * inflates the layout, reads the current event, stores the summed creature bonus and fills one
 * cell per event creature, using either a server icon that arrives later or a bundled asset.
 * show() posts dialog creation to the main thread and switches game input off. The cross button,
 * the back key and claiming all end in cancel, which turns input back on unless a claim is under
 * way. The dismiss that follows releases the view references. Claiming pays the stored bonus once,
 * resets the event and clears its plot, then offers to reopen the main event view.
 */
package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.store.StoreCreature;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TREventScoreWindow {
	
	/**
	 * Created only inside the Runnable that show() posts, so it is null until the main thread has
	 * run it and null again after closeDialog().
	 */
	private Dialog eventScoreDialog;
	private Context context;
	private LayoutInflater layoutInflater;
	private View view ;
	private RelativeLayout mainLayout;
	private AssetManager manager;
	Bitmap backgroundBitmap=null;
	private TextView eventScoreTitle,eventScoreDescription,bonusScore;
	private HorizontalScrollView scrollView;
	private LinearLayout linearLayout;
	private Button crossMenu,claimNPlayAgainbtn;
	/**
	 * Bitmaps shown in the cells, keyed by cell index; both the asset branch and FetchIconListener
	 * add to it.
	 */
	private HashMap<Integer, Bitmap> bitmapsHashMap = null;
	private RanchEvent currentEvent;
	private RelativeLayout creature1, creature2, creature3, creature4, creature5, creature6, creature7;
	/**
	 * Keeps claimBonus() from paying twice on repeated taps, and tells cancelListener that the
	 * claim flow, not this window, decides when input comes back on.
	 */
	private boolean isClaimPrizeClicked =  false;
	private TREventMainView eventMainView = null;
	/**
	 * The seven cell views in display order; entry i of the sorted creature list is drawn into
	 * element i.
	 */
	private ArrayList<RelativeLayout> creatureLayout = null;
	
	
	//Cross Menu button on top of window
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			// Input is turned back on here, then cancel() runs cancelListener and afterwards the
			// dismiss path that releases references.
			if (eventScoreDialog!=null) {		
				TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				eventScoreDialog.cancel();			
			}			
		}
	};
	
	//Claim Prize Button
	View.OnClickListener claimprizeBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Input is switched off on every tap, before the guard. In this class, only the
			// completion dialog's Cancel handler turns it back on.
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			TRUserLayer.sharedUserLayer().setEnableUserControls(false);
			
			if(isClaimPrizeClicked == false){					
				isClaimPrizeClicked = true;
				claimBonus();
			}
			
		}
	};
	
	
	
	//called when the dialog is dismissed
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			// Dialog.cancel() reports the cancel and then dismisses, so on every close path this
			// runs after cancelListener.
			closeDialog();
			}
		};
		
		
		//when dialog cancels
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Every cancel other than a claim turns input back on here, since show() turned it off.
				if (!isClaimPrizeClicked) {
					TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				}

			}
		};
	
	
	public TREventScoreWindow() {
		
		// With no main view, show() has no other dialog to hide.
		this(null);
		
	}
	
	public TREventScoreWindow(TREventMainView mainView){
		
		// The activity held by the cocos2d director supplies the context for inflation, asset
		// reading and the dialog itself.
		context = CCDirector.sharedDirector().getActivity();
		manager = context.getAssets();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view= layoutInflater.inflate(R.layout.event_score_window, null);
		
		mainLayout = (RelativeLayout) view.findViewById(R.id.eventsScoreLayout);
				
		// Loaded outside the texture cache; closeDialog() drops the reference.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("eventbg.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);		
		mainLayout.setBackgroundDrawable(d);
						
		

		eventScoreTitle = (TextView) view.findViewById(R.id.eventScoreTitle);
		
		Typeface myTypeface = Util.getTypeFace();
		eventScoreTitle.setTypeface(myTypeface);
		eventScoreTitle.setText("Event Score!");
		
		eventScoreDescription = (TextView) view.findViewById(R.id.eventScoreDesc);
		eventScoreDescription.setText("Claim your score bonus and play again to win the exclusive prize again!");
		
		currentEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();	
		// Read once here. claimBonus() pays this stored value, even if the event's operations
		// change while the window is open.
		totalBonus = GameState.sharedState().getCurrentUser().getRanch().getTotalBonusOfCreatures(currentEvent.getCurrentOperations());
		bonusScore = (TextView) view.findViewById(R.id.totalBonusT);
		bonusScore.setText(String.format("Total Bonus: %d", totalBonus));
		
		scrollView = (HorizontalScrollView) view.findViewById(R.id.eventsHorizontalScrollView);
		
		linearLayout = (LinearLayout) view.findViewById(R.id.eventsLinearLayout);
		
		
		claimNPlayAgainbtn =(Button) view.findViewById(R.id.claimPrizeBtn);
		claimNPlayAgainbtn.setOnClickListener(claimprizeBtnClickListener);
		
		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		
		eventMainView = mainView;
		
		creature1 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_1);
		creature2 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_2);
		creature3 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_3);
		creature4 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_4);
		creature5 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_5);
		creature6 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_6);
		creature7 = (RelativeLayout) view.findViewById(R.id.event_Score_cell_7);
		
		creatureLayout = new ArrayList<RelativeLayout>();
		
		creatureLayout.add(0,creature1);
		creatureLayout.add(1,creature2);
		creatureLayout.add(2,creature3);
		creatureLayout.add(3,creature4);
		creatureLayout.add(4,creature5);
		creatureLayout.add(5,creature6);
		creatureLayout.add(6,creature7);
		
		// Cells are filled in the constructor, so the window is ready before show() is called.
		downloadItem();
		
		//scale the inflated view for the screen
		ViewFactory.getInstance().scaleView(view);
				
	}
	
	public void downloadItem(){

		//here operations are creatures in an event
		RanchEvent ranchEvent =  GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		// The operation list and the sorted creature list are walked with the same index, so entry
		// i of each describes the same cell. The loop length comes from the sorted list.
		ArrayList<RanchEventOperation> creatureList = ranchEvent.getCurrentOperations();		
		ArrayList<TREventCropCreatureItem> cropCreatureList = GameState.sharedState().getCurrentUser()
				.getCurrentEvent_().getSortedListOfCreatures();
		
		int size = cropCreatureList.size();
		// A new map is made on each call, sized to the creature count, so bitmaps from an earlier
		// call are no longer held here.
		bitmapsHashMap = new HashMap<Integer, Bitmap>(size);
		for (int i = 0; i < size; ++i) {
			TREventCropCreatureItem creatureItem =  cropCreatureList.get(i);
			RanchEventOperation creature = creatureList.get(i);
			downloadItem(creatureItem, i, creature, creatureLayout.get(i));
		}	
		
	}
	public void downloadItem(TREventCropCreatureItem creatureItem, int i, RanchEventOperation creature, RelativeLayout cellView){
		
		// Cells keep the visibility set in the layout unless they receive a creature here.
		cellView.setVisibility(View.VISIBLE);
		cellView.setPadding(0, 0, 10, 0);
		Bitmap bitmap = null;
		ImageView cellImage = (ImageView) cellView.findViewById(R.id.event_score_image);
		TextView txtRemainingEnergy = (TextView) cellView.findViewById(R.id.event_noOfCreature);
		TextView txtTotalEnergy = (TextView) cellView.findViewById(R.id.event_creature_worth);			
		VirtualItem viritem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creatureItem.getCreatureId());
		// Server items are fetched by their store key into a directory named after that key. The
		// listener sets cellImage when the icon arrives, so the cell can stay without an image
		// until then.
		if(viritem.isServerItem()){
			viritem.getServerStoreItem().getKey();         		
 		    ConnectResponse response=GameLoader.getResponseObject();	        
	        String url = response.getStoreServer() + "image" +"?key="+ viritem.getServerStoreItem().getKey();
	        
	        IconLoader iconLoader = IconLoader.getInstance(1, 0);
	        WebDownloadRequest request = new WebDownloadRequest(url, null , "/data/data/com.teltabex.dreamranch/" + viritem.getServerStoreItem().getKey() + "/", "store.png");
			iconLoader.fetchIcon(request, new FetchIconListener(cellImage, null, viritem.getServerStoreItem().getKey(),false,i));			
			
			
		}	
		else {

			String dir = Settings.getDirectory("Barn");

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// ARGB_4444 stores two bytes per pixel instead of four, halving the memory these
				// icons take.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;

				bitmap = BitmapFactory.decodeStream(manager.open(dir	+ viritem.getName() + ".png"), null, options);

				// A null bitmap or a read error leaves cellImage as the layout set it, and the map
				// gets no entry for this index.
				if (bitmap!=null && !bitmap.isRecycled()){					
					cellImage.setVisibility(View.VISIBLE);

					//For maintaining hashmap dictionary
					if (bitmapsHashMap!=null){
						
						bitmapsHashMap.put(i, bitmap);
					}
					cellImage.setImageBitmap(bitmap);					
				}
			} catch (IOException e) {

				Log.e(getClass().getName(), e);				
			}
		}
		
		// Shows how many creatures were delivered beyond the required amount. For example, a
		// current amount of 12 against a requirement of 10 gives 2; a shortfall gives a negative
		// number.
		int extraCount = creature.getCurrentAmount() - creature.getCreatureInfo().getAmount();
		StoreCreature storeCreature = (StoreCreature)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creature.getCreatureInfo().getCreatureId());
		// The second label shows the store sell price of this operation's creature, looked up by
		// creature id.
		int sellPrice = storeCreature.getSellPrice();					
		txtRemainingEnergy.setText(extraCount + "");
		txtTotalEnergy.setText(sellPrice + "");
		
	}
	
	int totalBonus;
	
	/**
	 * To show EventScoreWindow
	 */
	public void show(){ 
				
		// Dialog creation is posted to the main looper, so the dialog exists only after this
		// Runnable runs. The lines after post() run at once on the caller's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				eventScoreDialog = new Dialog(context
						,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				eventScoreDialog.setContentView(view);
				eventScoreDialog.show();
				eventScoreDialog.setOnDismissListener(dismissListener);
				eventScoreDialog.setOnCancelListener(cancelListener);
			}
		});	
		// The main event view is hidden straight away, possibly before the score dialog appears.
		if (eventMainView!=null){
			eventMainView.hideDialog();
		}
		
		// block other input while the score window is open
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
			
	}
	
	//release references once the dialog is dismissed
	private void closeDialog() {
		
		// show() needs view and context, which are null after this, so an instance serves a single
		// showing.
		eventScoreDialog = null;
		backgroundBitmap = null;
		view = null;
		layoutInflater = null;
		context = null;
		crossMenu = null;
		mainLayout = null;
		eventScoreTitle = null;
		eventScoreDescription = null;
		bonusScore = null;
		linearLayout = null;		
		claimNPlayAgainbtn = null;
		claimprizeBtnClickListener = null;
		scrollView = null;
		crossMenuBtnClickListener = null;
		cancelListener = null;
		creature1 = null; 
		creature2 = null;
		creature3 = null;
		creature4 = null;
		creature5 = null;
		creature6 = null;
		creature7 = null;
		creatureLayout = null;
		
	}
	
	public void claimBonus(){
		
		// Pays the bonus stored by the constructor, then resets the event and clears its plot
		// before the completion dialog appears. These changes hold whether the player picks OK or
		// Cancel.
		GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, totalBonus);
		TRUserLayer.sharedUserLayer().updateTopPanel();
		GameState.sharedState().getCurrentUser().getRanch().resetCurrentEvent();
		StoreModel storeDict = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectCreature);
		if (storeDict != null) {
			VirtualItemCategory eventCat = null;
			StoreCategoryModel storeCategoryModel = storeDict.categoryList.get(0);
			if (storeCategoryModel != null) {
				eventCat = new VirtualItemCategory(storeCategoryModel);
			}
			if (eventCat != null) {
				eventCat.getName();
			}
		}
		GameState.sharedState().getCurrentUser().getRanch().removeAllCreaturesFromEventPlot();
		
		// context is still set because closeDialog() runs only after the cancel() at the end of
		// this method.
		TRDialogManager dialog = TRDialogManager.getInstance(context);
		String eventCompletionMsg;		
		eventCompletionMsg = GameState.sharedState().getCurrentUser().getCurrentEvent_().getEvent_completion_msg();
		dialog.show(eventCompletionMsg, null, "OK", "Cancel", true, false, new TRDialogNotificationListener() {
			
			@Override
			public void onOk() {
				// OK reopens the main event view; this handler does not re-enable input.
				TREventMainView.sharedEventMainDialog().show();		
				
			}
			
			@Override
			public void onCancel() {
				// Cancel returns to the ranch, so the input switched off by the claim tap comes
				// back on.
				TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				
			}
			
			@Override
			public void onDismiss() {
				
			}
		});
		
		
		if (eventScoreDialog!=null){
			// isClaimPrizeClicked is set, so cancelListener leaves input off; the completion
			// dialog's handlers decide what comes next.
			eventScoreDialog.cancel();
		}
	}
	
/**
 * Receives the server icon for one cell; i is the cell index, used as the bitmap map key.
 */
private class FetchIconListener implements IconListener {
		
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		/**
		 * Per-listener flag that allows at most one retry after an unusable bitmap.
		 */
		boolean retried = false;
		int i;

		public FetchIconListener(ImageView img, ProgressBar pb, String key , boolean isCategory, int i) {
			this.iconImage = img;
			this.iconSpinner = pb;
			this.i = i;
			
		} 
	
		public void onError(WebDownloadRequest request) {			
			// A failed download removes any file left at the request's target path. No retry is
			// made on error.
			File f = new File((String)(request.getDownloadPath() + request.getFileName()));
			if (f.exists()) {
				f.delete();
			}			
		}

		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {		
			if (iconImage != null) {
				
				// An unusable bitmap means the cached file is bad. It is deleted and the same
				// request is fetched once more through another loader instance.
				if (bitmap == null || bitmap.isRecycled()) {
					File f = new File((String)(request.getDownloadPath() + request.getFileName()));
					if (f.exists()) {
						f.delete();
					}
					
					if (retried) {
						return;
					}
					retried = true;
					// The retry passes this same listener, so retried is already true, and a
					// second bad bitmap stops at the return above.
					IconLoader iconLoader = IconLoader.getInstance(3,0);
					iconLoader.fetchIcon(request, this);	            
					return;
				}
				
				//For maintaining hashmap dictionary
				if (bitmapsHashMap!=null){
					bitmapsHashMap.put(i, bitmap);
				}
				iconImage.setImageBitmap(bitmap);
				iconImage.setVisibility(View.VISIBLE);
			}
			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
	    }
	}

}
