package com.teltabex.dreamranch.UI.PanelUI;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.TRIconLoaderSprite;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.util.Util;

import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRControlPanel extends CCLayer {
	
	public static float itemSacle = 1.0f;
	
	CGPoint eventButtonPosition = null;
	CGPoint questButtonPosition = null;
	CGPoint questTooButtonPosition = null;
	
	public CCMenuItem item1 = null;
	public CCMenu menu = null;
	float leftScreenMrgin = 35.0f;
	float rightScreenMrgin = 35.0f;
	float topScreenMrgin = 33.0f;
	public float bottomScreenMrgin = 33.0f;

	private CCMenuItem menuItemImage;

	private int menuGlowState = 0,cameraGlowState = 0;

	private CCMenu itemSnapBtn;

	private CCMenuItem cameraGlowItem;

	public CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
	
	public boolean glow, isQuestGlowing;
    public int questGlowIndex;
    public int giftGlowIndex;
    
    boolean isFeatureQuestOneGlowing,isFeatureQuestTooGlowing, isPanelOut;
    int questToGlowOne, questToGlowToo, numberOfGlowingFeatureQuests;
    
    
	public void openFuelWindow(){
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            	TRMenuPopup menu = new TRMenuPopup();
        		menu.showStore(KRanchObjectType.kRanchObjectFuel);
            }
        });
	}
	
	public void displayHelperMessage(){
		
	}
	
	public void updateAutomationBar(){
		
		// A missing bar (112) or label (113) makes this a no-op.
		CCSprite automationBar = (CCSprite)getChild(112);
		if ( automationBar != null ){
			CCLabel autoCount = (CCLabel)automationBar.getChild(113);
			if ( autoCount != null ){
				int autoPts = GameState.sharedState().getCurrentUser().getRanch().getAutomationPts();
				autoCount.setString(autoPts + " op");
			}
		}
		
	}
	
	public void addQuest(){
		
		boolean isNeighbor = GameState.sharedState().getCurrentUser().getIsNeighbor();
		boolean isOffline = GameState.sharedState().getCurrentUser().getIsOfflineMode();
		CCMenuItem item;
		
		// The button is added only for the player's own online ranch, and only when menu 115 or
		// its item 116 is missing, so repeated calls add no duplicates.
		if ( !isNeighbor && !isOffline && (getChild(115) == null || getChild(115).getChild(116) == null) ){
			item = CCMenuItemImage.item("Iconquest1.png", "Iconquest2.png",this, "openQuest");
			item.setTag(116);
			item.setScale(itemSacle);
			CCMenu menu = CCMenu.menu(item);
			menu.setPosition(0, 0);
			menu.setTag(115);
			// The quest button sits two scaled item1 widths in from the right. With width 800,
			// item1 width 60 and scale 1, x is 800 - 35 - (35 + 120) = 610. item1 must already be
			// set.
			float x = 2 * (item1.getContentSize().width * itemSacle);
			item.setPosition(CGPoint.ccp(winSize.width- rightScreenMrgin -(leftScreenMrgin + x), bottomScreenMrgin));
			this.addChild(menu);
		}
	}
	
	public void addSnapButton(){
		// Tag 77444 marks the camera menu, so only one is ever added. isCameraButtonActive checks
		// the same tag.
		if(getChild(77444)==null){
			boolean enable = GameState.sharedState().getCurrentUser().getRanch().automationEnabled();
			if ( enable ){
				TRUserLayer.sharedUserLayer().showAutomationButtons(false);
				Util.automationBtnsVisibled = true;
			}else{
				Util.automationBtnsVisibled = false;
			}
			CCMenuItem item = CCMenuItemImage.item("cameralight.png", "cameraglow.png", "cameradark.png", this, "takesnapcb");
			cameraGlowItem = item;
			item.setScale(itemSacle);
			itemSnapBtn = CCMenu.menu(item);
			itemSnapBtn.setPosition(0, 0);
			itemSnapBtn.setTag(77444);
			// For example, with width 800, item1 width 60 and scale 1, the x position is 400 - 35
			// + 75 - 60 = 380.
			item.setPosition(CGPoint.ccp(winSize.width / 2 - rightScreenMrgin + 75 - item1.getContentSize().width * itemSacle, bottomScreenMrgin));
			this.addChild(itemSnapBtn);
			flashCameraButton();
			// The control panel stays disabled until dismantleCameraButton runs.
			TRUserLayer.sharedUserLayer().setEnableControlPanel(false);
			TRUserLayer.sharedUserLayer().isExplorerClicked = true;
		}
	}
	
	public boolean isCameraButtonActive() {
        return (getChild(77444) != null);
    }

	public void takesnapcb(Object s){
		Util.skipRstPref =true;
		SharedPreferenceManager.putInteger("RP_Snap", 1);
		itemSnapBtn.setVisible(false);
		itemSnapBtn.setOpacity(255);
		this.schedule("capturesnap", 1.0f);
	}
	
	public void capturesnap(float dt){
		// capturesnap unschedules itself first so it runs only once, one second after the button
		// is hidden.
		this.unschedule("capturesnap");
		Util.isminigameclick = false;
		TRMenuPopup.openGLsnap();
		dismantleCameraButton();
	}
	
	/**
	 * This requires itemSnapBtn to be set, because it is dereferenced before the null check below.
	 * It re-enables the control panel that addSnapButton disabled.
	 */
	public void dismantleCameraButton() {
		Util.isminigameclick = false;
		TRUserLayer.sharedUserLayer().setEnableControlPanel(true);
		itemSnapBtn.setVisible(false);
		this.unschedule("cameraButtonGlow");
		this.removeChild(getItemSnapBtn(), true);
		if ( getItemSnapBtn() != null )
			getItemSnapBtn().dealloc();
		// Clearing the field lets addSnapButton build a fresh camera button next time.
		this.itemSnapBtn=null;
	}
	
	public void flashCameraButton(){
		this.schedule("cameraButtonGlow", 0.5f);
	}

    /**
     * This alternates the selected and unselected images every 0.5 s, a one-second cycle, until
     * dismantleCameraButton unschedules it.
     */
    public void cameraButtonGlow(float dt){
    	
    	if ( cameraGlowState == 0 ){
    		cameraGlowState = 1;
    		cameraGlowItem.unselected();	
    	}else if ( cameraGlowState == 1 ){
    		cameraGlowState = 0;
    		cameraGlowItem.selected();
    	}
    	
    }
	public void flashQuest(){
		
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if ( !user.getIsNeighbor() && !user.getIsOfflineMode()){
			// startGlow sets glow, so once the glow has run, later calls do not rebuild the
			// button, image or bubble.
			if ( !glow ){
				addQuest();
				questGlowIndex = 2;
				addQuestImage();
				addQuestBubble();
				updateQuestCount();
			}
		}
	}
	

    public void addPetQuest(){
	
	}
    
    public void flashGift(){
		
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if ( !user.getIsNeighbor() && !user.getIsOfflineMode()){
			giftGlowIndex = 2;
			addGiftImage();
		}
	}
    
    public void addQuestImage(){
		
		CCSprite sprite;
		if ( getChild(117) == null ){
			
			sprite = CCSprite.sprite("Iconquest2.png");
			sprite.setScale(itemSacle);
			// The glow sprite sits over quest item 116, or at the origin when that item is absent.
			CGPoint pos = CGPoint.zero();
			
			if ( getChild(115) != null ){
				
				CCMenuItem questItem = (CCMenuItem) getChild(115).getChild(116);
				if ( questItem != null ){
					
					pos.x = questItem.getPosition().x;
					pos.y = questItem.getPosition().y;
					
				}
				
			}
			
			sprite.setPosition(pos);
			addChild(sprite,0,117);
			
		}
		
		// This is scheduled on every call, even when sprite 117 already exists. The glowing state
		// is persisted.
		this.schedule("startGlow", 0.5f);
		isQuestGlowing = true;
        SharedPreferenceManager.putBoolean("isQuestGlowing", isQuestGlowing);
	}
	
    public void flashMainMenu(){
		
    	this.schedule("startMenuButtonGlow", 0.5f);
    }
    
    public void startMenuButtonGlow(float dt){
    	// Before tutorial step 14 the tick returns early but stays scheduled, so glowing resumes
    	// afterwards.
    	if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 14) {
			return;
		}
    	String user_tou_version=SharedPreferenceManager.getString("user_tou_version","");
		// Glowing continues until the stored terms version matches the one from the game
		// connection, and then the timer stops itself.
		if(user_tou_version.equalsIgnoreCase(GameState.sharedState().getGameConnection().getTouVersion())){
			this.unschedule("startMenuButtonGlow");
		}else{
	    	if ( menuGlowState == 0 ){
	    		menuGlowState = 1;
	    		menuItemImage.unselected();	
	    	}else if ( menuGlowState == 1 ){
	    		menuGlowState = 0;
	    		menuItemImage.selected();
	    	}
		}
    }
    
    public void addQuestBubble(){


		boolean isNeighbor = GameState.sharedState().getCurrentUser().getIsNeighbor();
		boolean isOffline = GameState.sharedState().getCurrentUser().getIsOfflineMode();
		CCMenuItem questItem = null;

		if ( getChild(212) == null && !isNeighbor && !isOffline ){
			CCSprite bubble = CCSprite.sprite("bubble.png");
			bubble.setScale(itemSacle);
			addChild(bubble,1);

			CGPoint pos = CGPoint.zero();

			if ( getChild(115) != null ){

				questItem = (CCMenuItem) getChild(115).getChild(116);

			}
			
			if ( questItem != null ){
				
				// A larger scale uses a larger offset: 23 instead of 20 points up and to the right
				// of the quest item.
				if ( itemSacle > 1){
					
					pos.x = questItem.getPosition().x + 23;
					pos.y = questItem.getPosition().y + 23;
					
				}else{
					
					pos.x = questItem.getPosition().x + 20;
					pos.y = questItem.getPosition().y + 20;
					
				}
			}
			bubble.setPosition(pos);
			bubble.setTag(212);

			CCLabel countLabel = CCLabel.makeLabel(Integer.toString(0), "Arial-BoldMT", 18);
			countLabel.setColor(ccColor3B.ccc3(255, 255, 255));
			// The label is placed relative to the bubble's anchor point, at (17, 16) from it.
			countLabel.setPosition(CGPoint.ccpAdd(bubble.getAnchorPoint(), CGPoint.ccp(17, 16)));
			countLabel.setTag(211);
			bubble.addChild(countLabel);
		}

	}
	public void removeQuestBubble(){
		CCNode node = getChild(212);
		if(node!=null)
			node.removeFromParentAndCleanup(true);
	}
	public void updateQuestCount(){


		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if ( !user.getIsNeighbor() && !user.getIsOfflineMode()){
			int count = user.getRanch().getUnacceptedReqularQuestCount();
			if ( getChild(212)!=null ){
				CCLabel label = (CCLabel)getChild(212).getChild(211);
				if ( label != null ){
					// A count of zero removes the whole bubble, not just the label.
					if ( count == 0 ){
						label.setString("0");
						removeQuestBubble();
					} else
						label.setString(Integer.toString(count));
				}
			}

		}
	}
	public void addGiftImage(){
		
    }
    
    public void startGlow(float dt){
		
    	if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 14) {
			return;
		}
		CCSprite qImg;
		// Setting glow here blocks flashQuest from rebuilding the quest icons.
		glow = true;
		
		// toggle between the two quest icon frames
		if (questGlowIndex == 2){
			questGlowIndex = 3;
		}else{
			questGlowIndex = 2;
		}
		
		qImg = (CCSprite) getChild(117);
		if ( qImg != null ){
			qImg.setTexture(CCTextureCache.sharedTextureCache().addImage("Iconquest" + questGlowIndex + ".png"));
		}
		
	}
	
	/**
	 * Completed quests are pruned before counting. The count is 0 when the list is null.
	 */
	private int showFeatureQuestButtons(){
		GameState.sharedState().getCurrentUser().removeCompletedQuestsFromList();
		ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();	
		
		int numberOfButtons = 0;
		
		if(array != null){
			numberOfButtons = array.size();
		}
		return numberOfButtons;
	}
	
	public void addFeatureQuestButtons(){
		CGPoint pos = CGPoint.ccp(0, 0);
		CGPoint firstQuestpos;
		TRIconLoaderSprite imageThumbnail;
		StoreQuest questt;
		CCMenuItem featureQuest, featureQuestToo;
		int questStoreId;
		
		int numberOfButtons = showFeatureQuestButtons();
		if(numberOfButtons != 0 && numberOfButtons > 0){
			CCNode menu = getChild(100);
			ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
			if(getChild(1990) == null){
				featureQuest = CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "openFeatureQuest");
				featureQuest.setScale(itemSacle);

				imageThumbnail = new TRIconLoaderSprite(array.get(0));
				imageThumbnail.setTag(987656789);
				imageThumbnail.setPosition(CGPoint.ccp(20, 22));
				featureQuest.addChild(imageThumbnail,10,987656789);
				
				featureQuest.setTag(-2);
				
				questt = array.get(0);

 
				CCMenu feature = CCMenu.menu(featureQuest);
				feature.setPosition(CGPoint.ccp(0,0));
				questStoreId = questt.getObjectId();
				// The tag set to -2 above is replaced here by the quest's store id.
				// openFeatureQuest, flashFeatureQuest and addFeatureQuestImage all find the quest
				// through this tag, so two quests with the same id could not be told apart.
				featureQuest.setTag(questStoreId);
				feature.setTag(1990);
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false,1990);
					featureQuest.setIsEnabled(false);
				}
				
				firstQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle);
				
				if(getChild(100) != null && getChild(100).getChild(3991) != null){
					// The slot depends on whether menu 100 holds child 3991: with it, the first
					// feature quest takes questButtonPosition, otherwise eventButtonPosition.
					// addFeatureQuestImage uses the same test to tell which slot an item is in.
					pos = questButtonPosition;
				}
				else{
					pos = eventButtonPosition;
				}
				
				menu.getChild(120);
				
				featureQuest.setPosition(pos);
				addChild(feature,0);
				
				downloadIconQuest(questt);
				
				RanchQuest q = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questStoreId);
				if ( q != null && q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED ){
					addFeatureQuestImage(questStoreId);
					
				}
			
			}
			// The second button is built only when at least two feature quests exist and menu 1992
			// is absent.
			if(numberOfButtons > 1 && getChild(1992) == null){
				featureQuestToo = CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "openFeatureQuest");
				featureQuestToo.setScale(itemSacle);

				imageThumbnail = new TRIconLoaderSprite(array.get(1));
				imageThumbnail.setTag(987656789);
				imageThumbnail.setPosition(CGPoint.ccp(20, 22));
				featureQuestToo.addChild(imageThumbnail,10,987656789);
				
				featureQuestToo.setTag(-2);
				
				questt = array.get(1);

				CCMenu featureToo = CCMenu.menu(featureQuestToo);
				featureToo.setPosition(CGPoint.ccp(0,0));
				questStoreId = array.get(1).getObjectId();
				featureQuestToo.setTag(questStoreId);
				featureToo.setTag(1992);
				if(getChild(100) != null && getChild(100).getChild(3991) != null){
					pos.y = questTooButtonPosition.y;
				}
				else{
					pos.y = questButtonPosition.y;
				}
				
				featureQuestToo.setPosition(pos);
				addChild(featureToo,0);
				
				downloadIconQuest(questt);
				
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false, 1992);
					featureQuestToo.setIsEnabled(false);
				}
				
				RanchQuest q = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questStoreId);
				if ( q != null && q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED ){
					addFeatureQuestImage(questStoreId);
				
				}
			}
		}
	}
	
	public void openFeatureQuest(Object sender) {
		// The isMenuShowing flag stops a second tap from opening another popup while one is
		// showing.
		if ( !TRUserLayer.sharedUserLayer().isMenuShowing ){
			TRUserLayer.sharedUserLayer().isMenuShowing = true;
			
			// The tag is read on the calling thread before posting, and it must be final so the
			// Runnable can capture it.
			final int objectId = ((CCMenuItem)sender).getTag();
			stopQuestGlow();

			TRUserLayer.sharedUserLayer().setEnableUserControls(false);

			// The popup is built on the Android main thread. User controls are disabled before
			// posting, so no input reaches the scene while it opens.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
					StoreQuest currentQuest = null;

					// currentQuest stays null when no quest in the current list has this id.
					for(int itemPos = 0; itemPos < array.size(); itemPos++){
						if(array.get(itemPos).getObjectId() == objectId){
							currentQuest = array.get(itemPos);
							break;
						}
					}

					TRQuestInfoPopup info = new TRQuestInfoPopup();
					info.Show(currentQuest);
				}
			});
		}
	}

	public void flashFeatureQuest(int questId){

		if ( !GameState.sharedState().getCurrentUser().getIsNeighbor() && !GameState.sharedState().getCurrentUser().getIsOfflineMode()){
			CCMenuItem item,itemToo;
			item = null; itemToo = null;

			if ( getChild(1990) != null ){
				item = (CCMenuItem) ((CCMenu)getChild(1990)).getChild(questId);
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false,1990);
					if ( item != null )
						item.setIsEnabled(false);
				}
			}

			if ( getChild(1992) != null ){
				itemToo = (CCMenuItem) ((CCMenu)getChild(1992)).getChild(questId);
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false,1992);
					if ( itemToo != null )
						itemToo.setIsEnabled(false);
				}
			}

			if ( item != null || itemToo != null ){
				addFeatureQuestImage(questId);

			}
		}
	}
	
	private void addFeatureQuestImage(int questId){
		
		final int posOneTag = 315,
				posTooTag = 316;
		
		CCSprite sprite;
		CCMenuItem item;
		boolean posOne;
		CGPoint pos, questButtonPosition, questTooButtonPosition, firstQuestpos, secondQuestpos;
		
		item = null;
		
		// Menu 1990 is searched first, and menu 1992 only when 1990 has no item with this id.
		if ( getChild(1990) != null ){
			item = (CCMenuItem) getChild(1990).getChild(questId);
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				setButton(0,false,1990);
				if ( item != null ) {
					item.setIsEnabled(false);
				}
			}
		}
		
		if ( item == null && getChild(1992) != null ){
			item = (CCMenuItem) getChild(1992).getChild(questId);
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				setButton(0,false,1992);
				if ( item != null )
					item.setIsEnabled(false);
			}
		}
		
		
		if ( item != null){
			pos = item.getPosition();
			posOne = false;
			questButtonPosition = this.questButtonPosition;
			questTooButtonPosition = this.questTooButtonPosition;
			
			if ( getChild(100) != null && getChild(100).getChild(3991) == null ){
				
				// Slot heights step down by one scaled button height. For example, with height
				// 480, top margin 33, button height 60 and scale 1, the heights are 387, 327 and
				// 267.
				firstQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle);
				secondQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle * 2);
				
			}else{
				
				firstQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle * 2);
				secondQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle * 3);
				
			}
			
			// decide whether the item sits in the first feature quest slot
			if (!isPanelOut){
				
				// This is an exact float comparison, so the item must have been placed at exactly
				// one of these computed heights for a slot to match.
				if ( pos.y == firstQuestpos.y ){
					
					posOne = true;
					
				}else if ( pos.y == eventButtonPosition.y ){
					
					if ( getChild(100) != null && getChild(100).getChild(3991) != null ){
						posOne = true;
					}
				}
				
			}else if ( isPanelOut ){
				
				if ( pos.y == secondQuestpos.y && getChild(100) != null && getChild(100).getChild(3991) == null ){
					posOne = true;
				}else if ( pos.y == firstQuestpos.y && getChild(100) != null && getChild(100).getChild(3991) != null ){
					posOne = true;
				}
				
			}
			
			if ( posOne){
				
				sprite = (CCSprite) item.getChild(posOneTag);
				
			}else{
				
				sprite = (CCSprite) item.getChild(posTooTag);
				
			}
			
			// An existing overlay under the slot tag is reused. Otherwise a new one is anchored at
			// its bottom-left so it lines up with the item's origin.
			if ( sprite == null ){
				
				sprite = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage("bgIcon2.png"));
				sprite.setAnchorPoint(CGPoint.ccp(0, 0));
				
			}
			
			if ( posOne ){
				sprite.setTag(posOneTag);
				item.addChild(sprite,0, posOneTag);	
        		isFeatureQuestOneGlowing = true;
        		questToGlowOne = questId;
        		// This is set to 1 or 2 to match the slot flagged last. It is not a running total
        		// of glowing quests.
        		numberOfGlowingFeatureQuests = 1;
			}else{
				sprite.setTag(posTooTag);
				item.addChild(sprite,0, posTooTag);
				
				isFeatureQuestTooGlowing = true;
				questToGlowToo = questId;
				numberOfGlowingFeatureQuests = 2;
			}
			
			// Unscheduling first keeps a repeated call from stacking a second timer on the same
			// selector.
			unschedule("startFeatureQuestGlow");
			this.schedule("startFeatureQuestGlow", 0.5f);
			
		}
		
	}

}
