/*
 * Draws the game's top status bar as a cocos2d layer: a horizontally stretched bar sprite holding
 * labels for coins, bucks, level and XP, plus a currency menu whose coin and buck icons and add
 * buttons open store popups. The constructor reads the current user from GameState once.
 * updateTopPanel re-reads the user and rewrites the label strings, and onEnter calls it each time
 * the layer enters the scene. The labels, star and menu are children of the stretched bar, so each
 * gets an inverse X scale to undo the stretch. Once set, the public inAppBtnClicked flag makes
 * both store actions do nothing until it is set back to false.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.GameState.Level;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRTopControlPanel extends CCLayer {
       
        static final int TRUI_TOP_CONTROL_PANEL_VISIBILITY = 110;
    static final int TRUI_TOP_CONTROL_PANEL_SOUND = 109;

    public CCSprite topPanel = null;
    
    public CCMenuItem coinsItem = null;
    public CCMenuItem bucksItem = null;
    public CCSprite starSprite = null;
    
    CCMenu currencyMenu = null;
    CCMenuItem addCoins = null;
    CCMenuItem addBucks = null;
    
    /**
     * Static, so every instance shares one flag through setShowPanel and showPanel.
     */
    private static boolean showPanel = false;
    
    static final String TOP_PANEL_IMAGE = "topPanelBar.png";
    static final String COINS_IMAGE = "topIconCoins.png";
    static final String BUCKS_IMAGE = "topIconBucks.png";
    static final String STAR_IMAGE = "topIconStar.png";
    static final String COINS_IMAGE_SELECTED = "topIconCoins-select.png";
    static final String BUCKS_IMAGE_SELECTED = "topIconBucks-select.png";
    static final String ADD_IMAGE="add.png";
    
    /**
     * Read once per instance from the screen size; its width is what the > 480 test uses to choose
     * the label scale.
     */
    public CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
    
    // TOP_PANEL_SCALE_FACTOR stretches the top panel image horizontally.
    public float TOP_PANEL_SCALE_FACTOR = 1.85f;
    /**
     * Vertical counterpart used only for the star sprite, giving it a Y scale of 1.5 / 1.3, about
     * 1.15.
     */
    final float TOP_PANEL_Y_SCALE_FACTOR = 1.3f;
    
    // Label Items
    public CCLabel coinsLabel;
    public CCLabel bucksLabel;
    public CCLabel starLevel;
    public CCLabel userName;
    public CCLabel xpLabel;
    
    public boolean inAppBtnClicked = false;
    /**
     * Common baseline Y inside the bar for the currency labels, the menu, the star and the XP
     * label; the level number sits 2 units above it.
     */
    int rowPos=23;
    
    public TRTopControlPanel(){
        super();
        
        setIsTouchEnabled(true);
        
        topPanel = CCSprite.sprite(TOP_PANEL_IMAGE);
        topPanel.setScaleX(TOP_PANEL_SCALE_FACTOR);
        long userCoins = GameState.sharedState().getCurrentUser().getCoins(); 
        coinsLabel = CCLabel.makeLabel(new StringBuilder().append(userCoins).toString(), "Helvetica-Bold", 13.5f);
        
        // Undoes the bar's X stretch. On screens wider than 480 the scale is 1 / 1.85, about 0.54,
        // so the label keeps its natural width. At 480 or less it is 1 / 1.65, about 0.61, so the
        // text ends up slightly wide (0.61 × 1.85 ≈ 1.12).
        coinsLabel.setScaleX(winSize.width>480?1/TOP_PANEL_SCALE_FACTOR:(1/(TOP_PANEL_SCALE_FACTOR - 0.2f)));
        coinsLabel.setPosition(56, rowPos);
        
        String userNameStr=User.getSharedUser().getUserId();
        userName = CCLabel.makeLabel(userNameStr , "Helvetica-Bold", 18f);
        userName.setAnchorPoint(CGPoint.make(0,0));
    	// Placed from the top of the screen, 72 units down, with a bottom-left anchor.
    	userName.setPosition(CGPoint.ccp(80,winSize.height-72));
        
        coinsItem = CCMenuItemImage.item(COINS_IMAGE, COINS_IMAGE_SELECTED, this,"coins");
        // 1.5 / 1.85 is about 0.81, so after the bar's stretch the coin icon ends up 1.5 times its
        // natural width.
        coinsItem.setScaleX(1.5f/TOP_PANEL_SCALE_FACTOR);
        // This add button calls the same coins selector as the coin icon, so either one opens the
        // coin store; addBucks shares bucks in the same way.
        addCoins = CCMenuItemImage.item(ADD_IMAGE, ADD_IMAGE, this,"coins");
        addCoins.setScaleX(1.5f/TOP_PANEL_SCALE_FACTOR);
        addCoins.setPosition(48.f, 1.f);
        
        addBucks = CCMenuItemImage.item(ADD_IMAGE, ADD_IMAGE, this,"bucks");
        addBucks.setScaleX(1.5f/TOP_PANEL_SCALE_FACTOR);
        addBucks.setPosition(131.f, 1.f);
      
        bucksItem = CCMenuItemImage.item(BUCKS_IMAGE, BUCKS_IMAGE_SELECTED, this,"bucks");
        // Item positions are relative to the menu, which sits at (37, rowPos) in the bar; addCoins
        // at x 48, for example, lands at 85 bar units.
        currencyMenu = CCMenu.menu(coinsItem, bucksItem,addBucks,addCoins);
        currencyMenu.setPosition(CGPoint.ccp(37, rowPos));
        bucksItem.setScaleX(1.3f/TOP_PANEL_SCALE_FACTOR);
        bucksItem.setPosition(85, 1);
        coinsItem.setPosition(5, 1);
        // z 15 draws the menu above the labels and star, which are added at z 1.
        topPanel.addChild(currencyMenu, 15);
        
        long userRanch = GameState.sharedState().getCurrentUser().getRc();
        
        bucksLabel = CCLabel.makeLabel(new StringBuilder().append(userRanch).toString(), "Helvetica-Bold", 13.5f);
        bucksLabel.setPosition(135, rowPos);
        bucksLabel.setScaleX(winSize.width>480?1/TOP_PANEL_SCALE_FACTOR:(1/(TOP_PANEL_SCALE_FACTOR - 0.2f)));

        starLevel = CCLabel.makeLabel(new StringBuilder().append(GameState.sharedState().getCurrentUser().getLevel()).toString(), "Arial-BoldMT", 11);
        starLevel.setScaleX(1.25f/TOP_PANEL_SCALE_FACTOR);
        
               
        starLevel.setColor(ccColor3B.ccc3(62,15,15));
        starSprite = CCSprite.sprite(STAR_IMAGE);
        starSprite.setScaleX(1.75f/TOP_PANEL_SCALE_FACTOR);
        starSprite.setScaleY(1.5f/TOP_PANEL_Y_SCALE_FACTOR);
        
        starSprite.setPosition(217, rowPos);
        // The level number is drawn 27 units left of the star's centre, at x 190, and 2 units
        // higher; the XP label goes 21 units right of the star, at x 238.
        starLevel.setPosition(starSprite.getPosition().x-27, rowPos+2);
        float userProgress =0f;

        String userLevel = " ";
	// levelsInfo is keyed by level number; level 5 looks up 6. Below level
	// 80 the label shows "current / required", such as "1200 / 1500". From level 80 on it shows
	// the XP alone. A missing entry or any exception leaves " ".
	try{
		GameState.sharedState().getCurrentUser().getLevelProgress(
	    		GameState.sharedState().getCurrentUser().getLevel(), 
	    		(int) GameState.sharedState().getCurrentUser().getXp());
	    float level = userProgress/100;
        CGPoint anchor = CGPoint.ccp(0,0.5f);

        Level nextLevelBeforeUpgraded = GameState.sharedState().levelsInfo.get(GameState.sharedState().getCurrentUser().getLevel()+1);
        if (nextLevelBeforeUpgraded!=null) { 
        	int reqXP = nextLevelBeforeUpgraded.getRequiredXP() ;
        	int currentXP = (int) GameState.sharedState().getCurrentUser().getXp();
        	if(GameState.sharedState().getCurrentUser().getLevel()<80)
        		userLevel = String.format("%d / %d", currentXP,reqXP);
        	else
        		userLevel = String.format("%d",currentXP);
        }
	}catch(Exception xpe){}
	// The XP label is made after the try, so it exists even when no XP text could be built. It
	// must come after the star is positioned, because its X is taken from the star's.
	xpLabel = makeXpLabelAndSetFont(userLevel, xpLabel,12.5f);
        // Only the bar is a direct child of this layer; everything else is added to the bar and so
        // inherits its 1.85 X stretch.
        addChild(topPanel,1);
        topPanel.addChild(coinsLabel,1);
        topPanel.addChild(bucksLabel,1);
        topPanel.addChild(starSprite,1);
        topPanel.addChild(starLevel,1);
        topPanel.addChild(xpLabel,1);
    }
    /**
     * Builds a fresh label with the shared inverse X scale and places it 21 units right of the
     * star at the common baseline.
     */
    private CCLabel makeXpLabelAndSetFont(String userLevel, CCLabel xpLabel2, float f) {
    	CCLabel label = CCLabel.makeLabel(userLevel, "Helvetica-Bold", f);
    	Log.i("BufferOverFlow", "in makeXpLabelAndSetFont");
      	label.setScaleX(winSize.width>480?1/TOP_PANEL_SCALE_FACTOR:(1/(TOP_PANEL_SCALE_FACTOR - 0.2f)));
    	label.setPosition(starSprite.getPosition().x + 21.0f, rowPos);
		return label;
	}
	/**
	 * Below level 80 this reads the next level's entry without a null check. If the entry is
	 * missing, the exception is logged and the XP label keeps its old text, while the labels set
	 * earlier already show new values. For example, level 12 with 1200 XP and 1500 required shows
	 * "1200 / 1500". The bucks label gets a leading space here but not in the constructor.
	 */
	public void updateTopPanel()
    {
        try {  
            com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
             long userRanchBucks = user.getRc();
             bucksLabel.setString(" " +userRanchBucks);
             
             long userCoins = user.getCoins();
             
             coinsLabel.setString(new StringBuilder().append(userCoins).toString());
             
             
             int currentLevel = user.getLevel();
             String value = new StringBuilder().append(currentLevel).toString();

             int levelInt = user.getLevel();
             
             starLevel.setString(value);
              
             userName.setString(User.getSharedUser().getUserId());
             
             float userProgress = user.getLevelProgress(levelInt,(int) user.getXp());
             float level = userProgress/100;
             
             long currentXP = user.getXp();
             
             String userXP ; 
             if(levelInt<80){
            	 
                 Level nextLevelBeforeUpgraded = GameState.sharedState().levelsInfo.get(levelInt + 1);
                 int reqXP = nextLevelBeforeUpgraded.getRequiredXP();
                 
            	 userXP = (currentXP+" / "+reqXP);
             }
             else
            	 userXP =  ""+currentXP;
             xpLabel.setString(userXP);
            
        } catch (Exception e) {
            Log.e(getClass().getName(), e);
        }

    }
    
    public void ranchBucks(Object sender) {
    	
    }
    
    
    /**
     * The disabled state dims the bar to opacity 100 of 255 and stops menu touches. The labels
     * stay fully opaque because setLayerOpacity changes only the bar, the menu and the star.
     */
    public void setEnableTopControlPanel(boolean enableValue) {
        if(currencyMenu != null)
            currencyMenu.setIsTouchEnabled(enableValue);

        if(enableValue)
            setLayerOpacity(255);
         else
            setLayerOpacity(100);
        
    }
    
    public void setLayerOpacity(int opacityValue)  {
        topPanel.setOpacity(opacityValue);
        currencyMenu.setOpacity(opacityValue);
        starSprite.setOpacity(opacityValue);
    }
    
    

    public void setButtonIsEnabled (int buttonTag, boolean isEnabled) {
        
    }
    

    public void enableUserControls() {
        TRUserLayer.sharedUserLayer().controlEnabled = true;
    }
    
    
    public static void setShowPanel(boolean b) {
    	showPanel = b;
    }
    
    public static boolean showPanel() {
    	return showPanel;
    }

    //In App Purchase
    //Ranchbucks
    public void bucks(Object sender) {
		// Does something only when no store open is pending and the user layer reports no menu
		// showing. It sets the flag and turns off user controls at once, then creates the popup on
		// the main looper so it is built on the UI thread, whatever thread the menu callback runs
		// on.
		if(!inAppBtnClicked && !TRUserLayer.sharedUserLayer().isMenuShowing) {
			inAppBtnClicked = true;
			TRUserLayer.sharedUserLayer().setEnableUserControls(false);

			Handler mainHandler = new Handler(Looper.getMainLooper());

			Runnable runnable = new Runnable() {
				 public void run() {
				     TRgooglePopup stampPopup = new TRgooglePopup("Buy Ranch Bucks");
				     stampPopup.show("buck", false);
				 }
			};
			mainHandler.post(runnable);
		}
    }

    /**
     * This is for Store - Buy Coins
     */
    public void coins(Object sender) {           
		// Same guard and sequence as bucks, with the Buy Coins title and coin mode.
		if(!inAppBtnClicked && !TRUserLayer.sharedUserLayer().isMenuShowing) {
			inAppBtnClicked = true;
			TRUserLayer.sharedUserLayer().setEnableUserControls(false);

			final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());      	        
			final Runnable runnable = new Runnable() {
				public void run() {
					TRgooglePopup stampPopup = new TRgooglePopup("Buy Coins");
					stampPopup.show("coin", false);
				}
			};
			mainHandler.post(runnable);
		}
	}
    
    public void onEnter() {
        super.onEnter();   
        
        updateTopPanel();
    }
   

	/**
	 * Sets each element's X scale to the bar factor itself rather than its inverse; combined with
	 * the bar's own stretch, the children come out 1.85 × 1.85, about 3.42 times their natural
	 * width.
	 */
	public void setAllScale() {
		coinsLabel.setScaleX(TOP_PANEL_SCALE_FACTOR);
        coinsItem.setScaleX(TOP_PANEL_SCALE_FACTOR);
        bucksItem.setScaleX(TOP_PANEL_SCALE_FACTOR);
        bucksLabel.setScaleX(TOP_PANEL_SCALE_FACTOR);
        starLevel.setScaleX(TOP_PANEL_SCALE_FACTOR);
        starSprite.setScaleX(TOP_PANEL_SCALE_FACTOR);
        xpLabel.setScaleX(TOP_PANEL_SCALE_FACTOR);
    	
    	float userProgress =0f;
	    float level = userProgress/100;
	}
}
