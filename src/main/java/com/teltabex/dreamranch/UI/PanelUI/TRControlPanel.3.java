package com.teltabex.dreamranch.UI.PanelUI;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.NeighborActivity;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRSpriteSheetParser;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.TRIconLoaderSprite;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Layer holding the ranch's on-screen control buttons and their handlers.
 */
public class TRControlPanel extends CCLayer
{
    public static boolean isClicked = false;
    public static boolean homeClicked = false;
    public static float itemSacle = 1.0F;
    private CCMenu itemSnapBtn;
    CGPoint eventButtonPosition = null;
    CGPoint questButtonPosition = null;
    CGPoint questTooButtonPosition = null;
    public CCMenuItem item1 = null;
    public CCMenuItem item3 = null;
    public CCMenuItem item8 = null;
    public CCMenu menu = null;
    float leftScreenMrgin = 35.0F;
    float rightScreenMrgin = 35.0F;
    float topScreenMrgin = 33.0F;
    public float bottomScreenMrgin = 33.0F;
    /**
     * Field initializers run before the constructor body, so winSize is already set when the
     * margins are computed from it.
     */
    public CGSize winSize = CGSize.make(com.teltabex.dreamranch.util.Util.screenSize().x,
            com.teltabex.dreamranch.util.Util.screenSize().y);
    private boolean isClosingTopPanel_;
    public boolean glow;
    public boolean isQuestGlowing;
    private CCMenuItem menuItemImage;
    public CCMenu bottomMenu1;
    private CGPoint rightButtonPos;
    boolean isFeatureQuestOneGlowing;
    boolean isFeatureQuestTooGlowing;
    boolean isPanelOut;
    int questToGlowOne;
    int questToGlowToo;
    int numberOfGlowingFeatureQuests;
    boolean firstTime;
    boolean isEventGlowing_;

    /**
     * Builds one of two layouts. The full control set is built only for the player's own ranch
     * while online; a neighbour visit or offline mode gets just the home button (for neighbours)
     * and the top panel.
     */
    public TRControlPanel() {
        leftScreenMrgin = 25.0F * ViewFactory.getInstance().ScalingFactor();
        rightScreenMrgin = 20.0F * ViewFactory.getInstance().ScalingFactor();
        topScreenMrgin = 25.0F * ViewFactory.getInstance().ScalingFactor();
        // The bottom margin follows screen height rather than the scaling factor; for example,
        // 0.053 × 720 gives about 38.2.
        bottomScreenMrgin = 0.053F * winSize.height;
        // Re-arms the one-shot guard in home(), which is static and would otherwise stay set from
        // an earlier panel.
        homeClicked = false;

             if(!(GameState.sharedState().getCurrentUser().getIsNeighbor()) && !(GameState.sharedState().getCurrentUser().getIsOfflineMode()))
        {
            //Barn
            this.item1=CCMenuItemImage.item("btnmainBarn1.png", "btnmainBarn2.png", this, "barn");
            this.item1.setScale(itemSacle);
            ViewFactory.getInstance().scaleNode(this.item1);
            // Reads back the scale that scaleNode left on the barn button. Every later button
            // reuses it, and because itemSacle is static it is also the starting scale for the
            // next panel.
            this.itemSacle=this.item1.getScale();

            //Help
            this.item3=CCMenuItemImage.item("btnHelper1.png", "btnHelper2.png", this, "helper");
            this.item3.setScale(itemSacle);

            //Tools menu toggle
            CCMenuItemToggle item4=CCMenuItemToggle.item(this,"bottomMenu", 
                    CCMenuItemImage.item("bgIconSquare1.png", "bgIconSquare2.png", "bgIconSquare2.png", null, null),
                    CCMenuItemImage.item("bgIconSquare1.png", "bgIconSquare2.png", "bgIconSquare2.png", null, null));
            item4.setScale(itemSacle);

            // Tags let other code find these buttons by number; setButton(108, false) further down
            // addresses the tools toggle by its tag.
            this.item1.setTag(106);
            this.item3.setTag(107);
            item4.setTag(108);

            this.item1.setPosition(CGPoint.ccp(leftScreenMrgin, (winSize.height - topScreenMrgin)));
            this.item3.setPosition(CGPoint.ccp(leftScreenMrgin, bottomScreenMrgin));
            
            
            item4.setPosition(CGPoint.ccp((winSize.width-rightScreenMrgin), bottomScreenMrgin));

              CCMenuItem img[]=new CCMenuItem[2];

              img[0]=CCMenuItemImage.item("visibilityOnn.png", "visibilityOnn.png", null,null);
               img[1]=CCMenuItemImage.item("visibilityOfff.png", "visibilityOfff.png", null,null);

         CCMenuItemToggle   toggleEye = CCMenuItemToggle.item(this, "visibilityOff", img[0], img[1]);
          toggleEye.setTag(13);
          toggleEye.setScale(itemSacle);
          // Places the eye toggle at the right, one scaled button width inside the left-margin
          // inset. For example, width 1280, margin 50, content width 60 and scale 1.5 give x =
          // 1280 − 50 − 90 = 1140.
          CGPoint eyeLocation=CGPoint.ccp(((winSize.width-leftScreenMrgin)-(this.item1.getContentSize().width)*(itemSacle)),(winSize.height - topScreenMrgin));
        toggleEye.setPosition(eyeLocation);
          CCMenu   menuEye = CCMenu.menu(toggleEye);
          // A cocos2d menu is centred on screen by default; putting it at the origin makes its
          // items' positions screen coordinates. The other menus here follow the same rule.
          menuEye.setPosition(0,0);

          playBackgroundMusic();
          this.addChild(menuEye,2,12);


          if (GameState.sharedState().getCurrentUser().getIsSuperUser())
          {
          CCMenuItem   btnSuper[] = new CCMenuItem[1];
                 btnSuper[0]=CCMenuItemImage.item("superIcon1.png", "superIcon2.png", null,null);

          CCMenuItemToggle    toggleSuperUser = CCMenuItemToggle.item(this, "superUser",  btnSuper[0]);
            toggleSuperUser.setTag(1010);
            toggleSuperUser.setScale(itemSacle);
      // Sits one scaled button right of and one below the barn button.
      CGPoint superUserPos=CGPoint.ccp(leftScreenMrgin+this.item1.getContentSize().width*(itemSacle),(winSize.height - topScreenMrgin)-this.item1.getContentSize().height*(itemSacle));


        toggleSuperUser.setPosition(superUserPos);
          CCMenu  menuSuperUser = CCMenu.menu(toggleSuperUser);
          menuSuperUser.setPosition(0,0);
          this.addChild(menuSuperUser,3,1011);
          }

          if(GameState.sharedState().getCurrentUser().getIsQAUser())
          {
          CCMenuItem QAimg[] = new CCMenuItem[1];
          QAimg[0]=CCMenuItemImage.item("QIcon1.png", "QIcon2.png", null,null);

          CCMenuItemToggle toggleQA = CCMenuItemToggle.item(this,"qaUser", QAimg[0]);
            toggleQA.setTag(1012);
            toggleQA.setScale(itemSacle);
		CGPoint qaPos=CGPoint.ccp((winSize.width-rightScreenMrgin),(winSize.height - topScreenMrgin)-this.item1.getContentSize().height*(itemSacle));
        toggleQA.setPosition(qaPos);
          CCMenu  menuQA = CCMenu.menu(toggleQA);
          menuQA.setPosition(0,0);
          this.addChild(menuQA,3,1013);
            // The QA button is shown but does not respond to touches, so qaUser is never triggered
            // from here.
            menuQA.setIsTouchEnabled(false);
          }

      // Stacks the event and quest slots in a column under the barn, one, two and three scaled
      // button heights down. With a top of 680 and a button height of 60 they land at 620, 560 and
      // 500.
      eventButtonPosition=CGPoint.ccp(leftScreenMrgin,(winSize.height - topScreenMrgin)-this.item1.getContentSize().height*(itemSacle));
      questButtonPosition=CGPoint.ccp(leftScreenMrgin,(winSize.height - topScreenMrgin)-(this.item1.getContentSize().height*itemSacle*2));
      questTooButtonPosition=CGPoint.ccp(leftScreenMrgin,(winSize.height - topScreenMrgin)-(this.item1.getContentSize().height*itemSacle*3));
     
      
      
            CCSprite imageToTest=CCSprite.sprite("AutomationBar.png");
            imageToTest.setTag(112);
            ViewFactory.getInstance().scaleNode(imageToTest);
            CCLabel label=CCLabel.makeLabel(new StringBuilder(String.valueOf(GameState.sharedState().getCurrentUser().getRanch().getAutomationPts())).append(" op").toString(),"Arial-BoldMT",13);
            // With a top-right anchor at (72,19) in the bar's own coordinates, the points text
            // grows leftward as the number gets longer.
            label.setAnchorPoint(CGPoint.ccp(1,1));
            label.setPosition(CGPoint.ccp(72,19));
            label.setTag(113);
            imageToTest.addChild(label);
            imageToTest.setPosition(CGPoint.ccp(leftScreenMrgin+this.item1.getContentSize().width*(itemSacle),bottomScreenMrgin));
            // The z-order of −1 keeps the automation bar behind the button menus.
            this.addChild(imageToTest,-1,112);

      
      
            CCSprite image=CCSprite.sprite("IconMulti.png");
            
            // The anchor point is a fraction, not pixels, so the icon ends up about 20,20 into the
            // button.
            image.setPosition(CGPoint.ccpAdd(image.getAnchorPoint(), CGPoint.ccp(20,20)));
            item4.addChild(image,1);
            image.setTag(104);
            
            CCMenuItem item9=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "multiTool");
            CCMenuItem item5=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "plow");
            CCMenuItem item6=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "move");
            CCMenuItem item7=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "sell");
            CCMenuItem item10=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "storage");
            item8=CCMenuItemImage.item("menu1.png", "menu2.png", "menu2.png",this, "storeMenu");
            menuItemImage=item8;
            
            item8.setTag(227);
            item5.setTag(228);
            item6.setTag(225);
            item7.setTag(223);
            item10.setTag(229);
            item9.setTag(224);
            
            item5.setScale(itemSacle);
            item6.setScale(itemSacle);
            item7.setScale(itemSacle);
            item10.setScale(itemSacle);
            item9.setScale(itemSacle);

            CCSprite image1=CCSprite.sprite("iconMoveToStorage.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item10.addChild(image1,1,2);

            image1=CCSprite.sprite("IconPlow.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item5.addChild(image1,1,2);


            image1=CCSprite.sprite("IconMove.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item6.addChild(image1,1,2);


            image1=CCSprite.sprite("IconSell.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item7.addChild(image1,1,2);

            image1=CCSprite.sprite("IconMulti.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item9.addChild(image1,1,2);

            bottomMenu1 = CCMenu.menu(item10,item5, item6, item7,item9);
            this.bottomMenu1.alignItemsVertically(2);
            this.addChild(bottomMenu1);
            
            // The tool column starts at y = −300, below the bottom edge. rightButtonPos records
            // this hidden position.
            this.bottomMenu1.setPosition(CGPoint.ccp((winSize.width-rightScreenMrgin),-300));
            bottomMenu1.setTag(222);
            rightButtonPos=this.bottomMenu1.getPosition();

            CCMenuItemToggle topPanelInOut=CCMenuItemToggle.item(this,"topPanelInOut",
                    CCMenuItemImage.item("arrow_in.png", "arrow_in2.png", "arrow_in2.png", null, null),
                    CCMenuItemImage.item("arrow_out.png", "arrow_out2.png", "arrow_out2.png", null, null));
            topPanelInOut.setTag(999);
            topPanelInOut.setPosition(CGPoint.ccp((winSize.width-rightScreenMrgin),(winSize.height-topScreenMrgin)));
            topPanelInOut.setScale(itemSacle);

            item8.setScale(itemSacle);
            // The store menu mirrors the eye toggle's inset at the bottom: one scaled button width
            // plus the left margin in from the right edge.
            item8.setPosition(CGPoint.ccp((winSize.width-(leftScreenMrgin+this.item1.getContentSize().width*(itemSacle))),bottomScreenMrgin));

            CCMenu menu=CCMenu.menu(this.item1,this.item3,item4,item8, topPanelInOut);
            menu.setPosition(CGPoint.ccp(0,0));
            // The neighbour layout also uses tag 100 for its menu, so a lookup by this tag finds
            // the main menu in either mode.
            this.addChild(menu,0,100);

            CCSprite arrow=CCSprite.sprite("arrowup.png");
            arrow.setPosition(CGPoint.ccpAdd(arrow.getAnchorPoint(), CGPoint.ccp(32,33)));
            item4.addChild(arrow,2);
            arrow.setTag(232);
            isClosingTopPanel_=false;

            isFeatureQuestOneGlowing=false;
            isFeatureQuestTooGlowing=false;
            isPanelOut=false;

            questToGlowOne=0;
            questToGlowToo=0;

            numberOfGlowingFeatureQuests=0;
            addFeatureQuestButtons();
            
              checkTimeLimitSale();
        TRIconLoaderSprite loadTreasureRewadImage=new TRIconLoaderSprite();
        loadTreasureRewadImage.downloadTreasureRewardImages();
        

        // Both flags default to false when never stored.
        firstTime=SharedPreferenceManager.getBoolean("eventfirstTime-TRA", false);
        isEventGlowing_=SharedPreferenceManager.getBoolean("isEventGlowing-TRA", false);
                if(!firstTime)
                {
            // The first-run flag is stored before flashing, so the first-run flash happens once.
            // Later launches flash only if isEventGlowing-TRA was saved as true.
            SharedPreferenceManager.putBoolean("eventfirstTime-TRA", true);
            flashEvent();
           }
                else if(isEventGlowing_)
                   {
            flashEvent();
                   }
        this.showTopPanel();
        }
         else{
        if (GameState.sharedState().getCurrentUser().getIsNeighbor()) {
            CCMenuItem item1 = CCMenuItemImage.item("neighbor_home_normal.png", "neighbor_home_selected.png", this, "home");
            item1.setTag(114);
            item1.setPosition(CGPoint.ccp(winSize.width - rightScreenMrgin, bottomScreenMrgin));
            item1.setScale(itemSacle);
            CCMenu menu = CCMenu.menu(item1);
            menu.setPosition(CGPoint.ccp(0, 0));
            addChild(menu, 0, 100);
            
                        if(!TRUserLayer.sharedUserLayer().canWater)
                        {
                            TRUserLayer.sharedUserLayer().canWater=false;
                            setButton(108, false);
                        }
                        else
                        {
                            int updateWater=0;
                            if(!GameState.sharedState().shouldAvoidBookmarkButton)
                            {
                               if(updateWater>4)
                               {
                                    TRUserLayer.sharedUserLayer().canWater=false;
                                    setButton(108, false);
                               }
                            }
                            else
                            {
                                if(updateWater>10)
                                   {
                                        TRUserLayer.sharedUserLayer().canWater=false;
                                        setButton(108, false);
                                   }
                            }
                        }
                       
                // bookmark only a visited ranch that is not yet a neighbour
                if(!(User.getSharedUser().getCurrentVisitedFriendUserKey().length()<1) || DatabaseInterface.sharedInterface().checkNeighbour(GameState.sharedState().getNeighborUDID()))
                           ;
                   else
                    this.addBookmarkButton();
                        
        }
        // The top panel starts in its closing-not-in-progress state before it is shown.
        this.isClosingTopPanel_=false;
        this.showTopPanel();
        }
                
        this.glow=false;
        GameState state = GameState.sharedState();
        if(!state.getCurrentUser().getIsNeighbor() || !state.getCurrentUser().getIsOfflineMode())
        {
            addQuest();
            // With no stored value the quest button glows.
            isQuestGlowing = SharedPreferenceManager.getBoolean("isQuestGlowing",true);
            int questcount = SharedPreferenceManager.getInteger("questCount",0);
            if(!state.getCurrentUser().getIsNeighbor() && !state.getCurrentUser().getIsOfflineMode())
            {
                int servercount = state.getCurrentUser().getRanch().getUnacceptedReqularQuestCount();
                // Having more unaccepted regular quests on the server than the stored count forces
                // the glow even if it was saved as off.
                if(servercount > questcount) {
                    isQuestGlowing=true;
                }
            }

            if(this.isQuestGlowing)
            {
                flashQuest();
            }
        }
        
        this.addQuestBubble();
        this.updateQuestCount();
 
    
    
     if(GameState.sharedState().recievedGiftsRequestSuccess) {
        flashReceivedGift();
     }
        this.flashMainMenu();
    
	}

    public CCMenu getItemSnapBtn() {
        return itemSnapBtn;
    }

    public void CCMenu(CCMenu itemSnapBtn) {
        this.itemSnapBtn = itemSnapBtn;
    }

   public void openGifts(Object sender){
   }
   
   public void receiveGift(Object sender) {
   }
   
   public void mainMenu(Object sender) {
   // Offline, the main menu never opens. Online, it opens only when no other menu is already
   // showing.
   if(!GameState.sharedState().getCurrentUser().getIsOfflineMode()){
       if(!TRUserLayer.sharedUserLayer().isMenuShowing){
       showMainMenuWindow();
           }
   }
  }
   public void barn(Object sender) {

      // User controls are disabled before the popup opens, and the active tool and its icon are
      // reset to the multi-tool.
      TRUserLayer.sharedUserLayer().setEnableUserControls(false);
      TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
     
      TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
            // Posting to the main looper runs popup creation on Android's UI thread instead of the
            // thread that delivered the menu callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                 @Override
                         public void run() {
                             TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
                             barn_poPopUp.show();
                             }      
        });

   }

   public void bucks(Object sender) {

     TRUserLayer.sharedUserLayer().setEnableUserControls(false);

             new Handler(Looper.getMainLooper()).post(new Runnable() {
                 @Override
                         public void run() {
                             new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
                             }      
        });

   }

   public void helper(Object sender) {

       // Turns automation buttons off when automation is on, and on when it is off.
       if(GameState.sharedState().getCurrentUser().getRanch().automationEnabled())
       {
            TRUserLayer.sharedUserLayer().showAutomationButtons(false);
       }
       else
       {
            TRUserLayer.sharedUserLayer().showAutomationButtons(true);
       }

       // With zero or negative automation points the helper window opens as well.
       if((GameState.sharedState().getCurrentUser().getRanch().getAutomationPts())<=0)
       {
           openHelperWindow();
       }
   }

   public void openFuelStore(Object sender) {
       
           if (!TRUserLayer.sharedUserLayer().isMenuShowing) {
               // The flag is set before the window opens, so a second tap while it is opening does
               // nothing.
               TRUserLayer.sharedUserLayer().isMenuShowing = true;
               TRUserLayer.sharedUserLayer().setEnableUserControls(false);
               TRUserLayer.sharedUserLayer().setEnableUserControls(false);
               openFuelWindow();
           }
   }

    public void social(Object sender) {
        TRUserLayer.sharedUserLayer().setEnableUserControls(false);
        TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A static one-shot guard. Once set, later taps skip the friend-resource init, and
                // nothing in this class clears it.
                if (!TRControlPanel.isClicked) {
                    TRControlPanel.isClicked = true;
                    ((RanchActivity) CCDirector.sharedDirector().getActivity()).getTapFriendResource().init();
                }
            }
        });
    }

    /** Tears down the neighbour's ranch and relaunches the player's own ranch. */
    public void home(Object sender) {
        // A static guard that makes a second tap on home do nothing until a new panel is
        // constructed.
        if (!homeClicked) {
            homeClicked = true;
            // Database mode is switched back to the player's own data before anything is torn
            // down.
            DatabaseInterface.isNeighbour = false;
            DatabaseInterface.sharedInterface().setDbType(0);

            com.teltabex.dreamranch.util.Util.isLoadingUserRanch = true;

            TextureManager.getInstance().unRegisterAllBitmaps();

            // Children are removed and the user layer is detached before the layers are destroyed.
            TRGameLayer.sharedGameLayer().removeAllChildren(true);
            TRGameLayer.sharedGameLayer().setUserLayer(null);
            TRUserLayer.destroy();
            TRGameLayer.destroy();
            TRStoragePopup.getInstance().destroy();
            GameState.sharedState().destroyGameState();
            TRSpriteSheetParser.getInstance().destroy();
            GLResourceHelper.sharedHelper().removeAllLoader();
            // Running actions are removed before the shared action manager is purged. Scheduled
            // selectors are likewise cleared before the scheduler is purged.
            CCActionManager.sharedManager().removeAllActions();

            CCActionManager.purgeSharedManager();

            CCScheduler.sharedScheduler().unscheduleAllSelectors();

            CCScheduler.purgeSharedScheduler();

            // Textures are released first, then the shared cache itself is dropped.
            CCTextureCache.sharedTextureCache().removeAllTextures();
            CCTextureCache.purgeSharedTextureCache();
            System.gc();
            Intent in = new Intent(CCDirector.sharedDirector().getActivity(), RanchActivity.class);
            // Launches the player's ranch in a new task. The neighbour activity is finished only
            // after the new one has been started.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().startActivity(in);
            ((NeighborActivity) CCDirector.theApp).finish();
        }
    }

    public void nextNeighbor(Object sender) {
    }

    public void userMessage(Object sender) {
    }

    public void sendGiftToFriend(Object sender) {
    }

   public void takePhoto(Object sender) {
   }

   public void runFlashAnimation() {
   }

   public void fadeOutAnimation() {
   }

   public void christmasGift(Object sender) {
   }

}
