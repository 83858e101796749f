package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRDailySpinPopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.store.StoreFertilizer;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.DailySpinData;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.DailySpinUtil;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

public class TRMenuPopup implements  Handler.Callback{
private Button spinbtn;
public static boolean isClicked ;
public static boolean isFreeFertilizer = false;
    private Context context;
    public RanchPrize cuurentRanchPrizeobj;
public void showDailySpinPopup(){
try{
    final TRDailySpinPopUp dailySpinPopUp =  new TRDailySpinPopUp();
    int today = DailySpinUtil.getToday(context);
    ConnectResponse response = GameLoader.getResponseObject();
    String jsonDailyspin = DailySpinUtil.getSpinnerString();
    final JSONObject dailySpinJson = new JSONObject(jsonDailyspin);
    // The flag defaults to true, so when no value is stored the streak counts as broken and the
    // reset branch below runs.
    boolean consectiveness_breaks = SharedPreferenceManager.getBoolean("yup", true);
    if(today == 1){
        SharedPreferenceManager.putString("alldone", "-1");
    }
    // Rewards are written only for days 1 to 5 while the streak holds. A later day with an
    // unbroken streak skips both branches and only shows the popup.
    if(today <= 5 && !consectiveness_breaks){
        // Slots are "day1" to "day5", and "-1" marks a slot whose reward has not been rolled yet.
        // This way a stored reward is never rolled again on the same day.
        String todayReward = SharedPreferenceManager.getString(String.format("day%d", today), "-1");
        if(todayReward.equals("-1")){
         DailySpinData dailySpinData = DailySpinUtil.populateDailySpindata(dailySpinJson,context);
            if(dailySpinData.getType().equals("virtualitem")){
                  dailySpinData.getVirtualitemID();
            }else{
                new StringBuilder(String.valueOf (dailySpinData.getAmount())).toString();
            }
            // The stored value is coins and bucks joined by an underscore, so 50 coins and 2 bucks
            // give "50_2". The "day" and "infoday" keys get the same string.
            SharedPreferenceManager.putString(String.format("day%d", today),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
            SharedPreferenceManager.putString(String.format("infoday%d", today),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
        }
    }
    else if(consectiveness_breaks){
            // A broken streak restarts at day1 whatever today is, so only day1's slot is checked.
            String todayReward = SharedPreferenceManager.getString(String.format("day%d", 1), "-1");
            if(todayReward.equals("-1")){
                 DailySpinData dailySpinData = DailySpinUtil.populateDailySpindata(dailySpinJson,context);
                if(dailySpinData.getType().equals("virtualitem")){
                	  dailySpinData.getVirtualitemID();
                }else{
                	 new StringBuilder(String.valueOf (dailySpinData.getAmount())).toString();
                }
              
                // The info key uses today's index while the reward goes into slot day1, so they
                // can differ. For example, on day 3 after a break this writes "infoday3" and
                // "day1".
                SharedPreferenceManager.putString(String.format("infoday%d", today),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
                SharedPreferenceManager.putString(String.format("day%d", 1),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
                // Days 2 to 5 and the "alldone" marker are cleared so the new streak rolls fresh
                // rewards for each of them.
                SharedPreferenceManager.putString(String.format("day%d", 2), "-1");
                SharedPreferenceManager.putString(String.format("day%d", 3), "-1");
                SharedPreferenceManager.putString(String.format("day%d", 4), "-1");
                SharedPreferenceManager.putString(String.format("day%d", 5), "-1");
                SharedPreferenceManager.putString("alldone", "-1");
              
            }
    }
    DailySpinUtil.populateDailySpindata(dailySpinJson,context);
    
    // The popup gets today's index, not the slot written in the reset branch.
    dailySpinPopUp.show(today);
}catch(Exception e){
    // Any exception, such as a spinner string that is not valid JSON, lands here. Every listener
    // path re-enables user controls and clears isMenuShowing so the user layer is not left locked.
    TRDialogManager.getInstance(context).show("There is some error in DailySpin Data", "DailySpin Data", "OK", "", true, false, new TRDialogNotificationListener() {
        
        @Override
        public void onOk() {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
            TRUserLayer.sharedUserLayer().isMenuShowing = false;
        }
        
        @Override
        public void onDismiss() {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
            TRUserLayer.sharedUserLayer().isMenuShowing = false;
        }
        
        @Override
        public void onCancel() {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
            TRUserLayer.sharedUserLayer().isMenuShowing = false;
        }
    });
}
    
    }
/** Handle spin button **/

public void handleSpinBtn(){
    // The spin button is shown only when the "dialySpinEnabled" attribute (spelled as the key is)
    // equals "true" and the "Jackpot" spinner category exists with a current item. A missing
    // attribute hides it.
    ConnectResponse response = GameLoader.getResponseObject();
    String dailySpinEnabled = (String)response.getCustomAttributesMap().get("dialySpinEnabled");
    if (dailySpinEnabled!=null  && dailySpinEnabled != "")
    {
    StoreSpinnerCategory  categoryItem = (StoreSpinnerCategory)DailySpinUtil.getVirtualItemCategory("Jackpot");
    
    //If dailySpinEnabled is false, don't show dailyspin icon
    if (!dailySpinEnabled.equals("true") || categoryItem == null || DailySpinUtil.getCurrentVitualItem(categoryItem.getItems()) == null)
    {
    	  spinbtn.setVisibility(View.GONE);
    }
    else
    	 spinbtn.setVisibility(View.VISIBLE);
    
    }
    else
    	spinbtn.setVisibility(View.GONE);
     
    
	}
public int currentCategoryPos;
public int getCurrentCategoryPos() {
	return currentCategoryPos;
}


public void setCurrentCategoryPos(int currentCategoryPos) {
	this.currentCategoryPos = currentCategoryPos;
}

private Bitmap backGroundBitmap;
private DialogInterface.OnDismissListener onTransparentDialogDissmiss;
/**
 * This builds a transparent waiting dialog with a spinner and the harvesting message. The caller
 * owns the returned dialog and must dismiss it.
 */
public Dialog showWaitingDialog(){
    
    LayoutInflater inflater = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View vw = inflater.inflate(R.layout.transparentbackwithspinner, null);
    final RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById( R.id.linearLayout1 );
    backGroundBitmap  = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
    final Drawable d = new BitmapDrawable(backGroundBitmap );
    backGroundLayout.setBackgroundDrawable(d);
    TextView tv = (TextView)vw.findViewById(R.id.textView1);
    Dialog waitingDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
    // The dismiss listener field is passed as is and may be null.
    waitingDialog.setOnDismissListener(onTransparentDialogDissmiss);
    tv.setText(R.string.menu_harvestingmsg);
    
    // The view is scaled before it becomes the content view, so the dialog measures the scaled
    // layout.
    ViewFactory.getInstance().scaleView(vw);
    
    waitingDialog.setContentView(vw);
    waitingDialog.show();
    waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Back and search are consumed so the user cannot dismiss the dialog while the wait is
            // running.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH ) {
                return true;
            }
            return false;
        }
    });
    
    return waitingDialog;
}
private int notification;
/**
 * Message 1 starts the auto-harvest task, which must be assigned first. An AsyncTask runs only
 * once, so a second message on the same instance throws IllegalStateException. Returning false
 * lets the Handler's own handleMessage run too.
 */
@Override
public boolean handleMessage(android.os.Message msg) {
    
    if(msg.what == 1){
        autoHarvestingTask.execute();
    }
    
    return false;
}
RanchObject currentRanchObjectForDragging;
AsyncTask<Void, Void, Void>  autoHarvestingTask;
public KRanchObjectType currentKRanchObjectType;
private IWebFetcherCallback downloadPrizeItemDelegate;
public VirtualItem currentPrizeVirtualItemToDownload;

/**
 * The zip is fetched from the store server by its key, and the result goes to
 * downloadPrizeItemDelegate asynchronously.
 */
public void sendRequestToDownloadEventPrizeResources(){

    ConnectResponse response = GameLoader.getResponseObject();

    {
     
        String url = new String(response.getStoreServer()
        		+ "image?key=" 		
        		+ currentPrizeVirtualItemToDownload.getServerZipItem().getKey());
            // Server Download Zip files
        String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
        String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);

        // The file is saved under the base directory plus the object id and named after the id.
        // Object 42 gives "42.zip".
        WebFetcher wf = new WebFetcher(downloadPrizeItemDelegate, 
                                       new WebDownloadRequest(url, null, 
                                                              filePathwithoutObjType
                                                              + currentPrizeVirtualItemToDownload.getObjectId(), 
                                                              new StringBuilder(String.valueOf (currentPrizeVirtualItemToDownload.getObjectId())).append(".zip").toString()), 0);
        
        wf.startFetchingAsynchronously();
        
    }
    
}

/**
 * When the ranch allows a status update for the prize, the quest reward is fully claimed;
 * otherwise it is partly claimed. If no ranch quest matches, nothing changes. The quest must not
 * be null, since its id is read first.
 */
public void claimOrPartiallyClaimQuestStatusWithPrize(RanchPrize prize, StoreQuest quest) {
    RanchQuest rq =  GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
    
    if ( GameState.sharedState().getCurrentUser().getRanch().canUpdateStatusOf(prize.getPrizeType(), prize.getPrizeStoreId()) ) {
        

        if ( rq != null) {
            Message m = new Message();
            rq.fullyClaimReward(m);
            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
            
            if ( rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED ) {
                
                // If quest is in FQ list flush it out
                if ( quest.isFeaturedQuest()) {
                    
                    // Stoping the glow FQ on adding the quest if glow enable
                    TRUserLayer.sharedUserLayer().getControlPanel().stopFeatureQuestGlow(quest.getObjectId());
                    TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(quest.getObjectId());
                    
                }
            }
            
        }
    } else {

        if ( rq != null) {
            Message m = new Message();
            rq.partiallyClaimReward(m);
            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
            
        }
        
    }
    
}


public void claimItem(){
    KRanchObjectType storeItemType_ = currentPrizeVirtualItemToDownload.getItemType();
    
    
    // Placeable types create a ranch object at the origin and then switch the user layer to the
    // no-cost create tool. The drag selection refers to the prize object, while the new ranch
    // object is kept in currentRanchObjectForDragging.
    if(storeItemType_ == KRanchObjectType.kRanchObjectAutoSeeder ||
       storeItemType_ == KRanchObjectType.kRanchObjectAnimal ||
       storeItemType_ == KRanchObjectType.kRanchObjectMaker ||
       storeItemType_ == KRanchObjectType.kRanchObjectDecoration ||
       storeItemType_ == KRanchObjectType.kRanchObjectBuilding ||
       storeItemType_ == KRanchObjectType.kRanchObjectTree){
        // create ranch object
        
        
        RanchObject ranchObject = GameState.sharedState().getCurrentUser().getRanch().createRanchObject(storeItemType_ , currentPrizeVirtualItemToDownload.getStoreItemModel().getVisible_id(), TRPoint.tr_trp(0, 0));
        
        
      
        
        currentRanchObjectForDragging = ranchObject;
        
     
         
        
        TRUserLayer.sharedUserLayer().setSelectForDragingRanchObject(cuurentRanchPrizeobj);
        TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentPrizeVirtualItemToDownload.getObjectId();
        TRUserLayer.sharedUserLayer().currenSelectedUIObjType = storeItemType_;
        TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_  = cuurentRanchPrizeobj;
        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_WITHOUT_COST_TOOL);
    }else if(storeItemType_ == KRanchObjectType.kRanchObjectAutoharvest || 
            storeItemType_ == KRanchObjectType.kRanchObjectFertilizer ||
            storeItemType_ == KRanchObjectType.kRanchObjectReadyProduct){
        if(storeItemType_ == KRanchObjectType.kRanchObjectAutoharvest){
            claimFreeAutoHarvest();
        }else if(storeItemType_ == KRanchObjectType.kRanchObjectFertilizer ){
        	// Normal rain does nothing while it is already raining. If a greenhouse spell is
        	// running, OK only clears isClicked.
        	if(((StoreFertilizer)currentPrizeVirtualItemToDownload).isRain() ){
        		if (!TRUserLayer.sharedUserLayer().isRaining() ){
        			if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
        				TRDialogManager.getInstance(context).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, new TRDialogNotificationListener() {
        				    
        				    @Override
        				    public void onOk() {
        				    	
        				    	isClicked = false;
        				    	
        				    }
        				    
        				    @Override
        				    public void onDismiss() {
        				    }
        				    
        				    @Override
        				    public void onCancel() {
        				
        				    }
        				});
        			}else{
        		// The prize is claimed only after the rain has started. Quest prizes also update
        		// the matching quest's status.
        		TRUserLayer.sharedUserLayer().showRainForInterval(currentPrizeVirtualItemToDownload);
        
        				    //mark prize.
        				    RanchPrize prize = cuurentRanchPrizeobj;
                        if (prize != null) {
                            // prize.claim 
                            GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(prize );
                            if ( prize.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest ) {
                                StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize.getPrizeStoreId());
                                claimOrPartiallyClaimQuestStatusWithPrize(prize, quest);
                            }
                        }
                    
        			}
        		}
        	}else {
        		// Enchanted rain is checked in order: greenhouse spell, rain, enchanted rain, then
        		// crop eligibility. Each failed check shows a dialog and returns before any prize
        		// is claimed. Its OK handler clears both flags and closes the store menu.
        		if(((StoreFertilizer)currentPrizeVirtualItemToDownload).isEnchantedRain()){
        			
        			 final TRDialogNotificationListener notification = new TRDialogNotificationListener() {
        				    
        				    @Override
        				    public void onOk() {
        				    	isClicked = false;
        				    	isFreeFertilizer = false;
        				    	closeStoreMenu();
        				    }
        				    
        				    @Override
        				    public void onDismiss() {
        				    	
        				    }
        				    
        				    @Override
        				    public void onCancel() {
        				
        				    }
        				};
        			if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
        				TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
        				
        				return;
        			}
        			if(TRUserLayer.sharedUserLayer().isRaining()){
        				TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false,notification);
        				
        				return;
        			}
        			if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
        			    TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "cancel", true, false,notification);
        			    
        				return ; 
        			}
        			 int status = GameState.sharedState().getCurrentUser().canApplyEnchantedRain();
        		       
        		       // Status -1 means no eligible crops or trees, and 0 means all of them are
        		       // fully grown. Any other value lets the rain go ahead.
        		       if ( status == -1 ) {
        		           TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("You do not have any eligible crops/trees on your Ranch. Plant more crops/trees & use the Enchanted Rain to grow them instantly!", "", "OK", "", true, false,notification);
        		           return ;
        		       }
        		       
        		       if ( status == 0 ) {
        		           TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("All crops / trees on your ranch are fully grown. Harvest them & plant more to use the Enchanted Rain on them!", "", "OK", "", true, false,notification);
        		           
        		           return;
        		       }
        		}
        		
        		
        		if(((StoreFertilizer) currentPrizeVirtualItemToDownload).isEnchantedRain()){
        			// The prize is claimed only for a free fertilizer. Otherwise the rain is
        			// applied without marking any prize.
        			if(isFreeFertilizer){
            			 RanchPrize prize = cuurentRanchPrizeobj;
                         if (prize != null) {
                             // prize.claim 
                             GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(prize );
                             if ( prize.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest ) {
                                 StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize.getPrizeStoreId());
                                 claimOrPartiallyClaimQuestStatusWithPrize(prize, quest);
                             }
                         }
            		}
        			// Posting to the main looper lets the blocker dialog be shown whatever thread
        			// claimItem runs on.
        			new Handler(Looper.getMainLooper()).post(new Runnable() {
    				    
    				    @Override
    				    public void run() {
    				        TRTransparentTouchBlocker transparentDialog = TRTransparentTouchBlocker.sharedTransparentDialog();
    				        transparentDialog.show("Preparing For Rain...");
    				    }
    				});
    				//Resume ccdirector thread, if paused
    				//This is to make sure, rain animation & band animations are shown for enchanted rain.
    				CCDirector.sharedDirector().resume();
		            TRUserLayer.sharedUserLayer().showEnchantedRainForInterval(currentPrizeVirtualItemToDownload);
        		    closeStoreMenu();
        		}
        		else if(((StoreFertilizer) currentPrizeVirtualItemToDownload).isGreenHouseFertilizer()){
        			final TRDialogNotificationListener notification = new TRDialogNotificationListener() {
        			    
        			    @Override
        			    public void onOk() {
        			    }
        			    
        			    @Override
        			    public void onDismiss() {
        			    }
        			    
        			    @Override
        			    public void onCancel() {
        			
        			    }
        			};
        		// Unlike enchanted rain, a greenhouse failure clears isFreeFertilizer and closes
        		// the store menu right away, because this listener does nothing.
        		if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
        			TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
        			isFreeFertilizer = false;
        			closeStoreMenu();
        			return;
        		}
        		 int status = GameState.sharedState().getCurrentUser().canApplyGreenHouseSpell();
        	       
        	       if ( status == -1 ) {
        	    	   TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be applied as you do not have any greenhouses on your Ranch", "", "OK", "", true, false,notification);
        	           
        	    	   isFreeFertilizer = false;
        	    	   closeStoreMenu();
        	           return ;
        	       }
        	       
        	       if ( status == 0 ) {
        	    	   TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be used as there are no eligible crops to instant grow in any of your greenhouses.", "", "OK", "", true, false,notification);
        	           
        	    	   isFreeFertilizer = false;
        	    	   closeStoreMenu();
        	           return;
        	       }
        	       
        				// The flag is set before the animation starts, so any later claim sees the
        				// spell as in progress and is refused.
        				TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress( true);
	                        TRUserLayer.sharedUserLayer().startShowSparkAnimation(currentPrizeVirtualItemToDownload);
                             //mark prize claimed but dont add resource since fertilizer
	                    RanchPrize prize = cuurentRanchPrizeobj;
                         if (prize != null) {
                             // prize.claim 
                             GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(prize );
                             if ( prize.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest ) {
                                 StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize.getPrizeStoreId());
                                 claimOrPartiallyClaimQuestStatusWithPrize(prize, quest);
                             }
        		}
                         closeStoreMenu();
        	   }	
        		
        	else {
        		
        		// A fertilizer that is neither rain, enchanted rain nor greenhouse goes into
        		// placement with the no-cost create tool. No ranch object is created first.
        		TRUserLayer.sharedUserLayer().setSelectForDragingRanchObject(cuurentRanchPrizeobj);
                TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentPrizeVirtualItemToDownload.getObjectId();
                
                TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_  = cuurentRanchPrizeobj;
                TRUserLayer.sharedUserLayer().currenSelectedUIObjType = storeItemType_;
                TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_WITHOUT_COST_TOOL);
                closeStoreMenu();
        	    }
            }
               
            }
        }
       
    
}
}
