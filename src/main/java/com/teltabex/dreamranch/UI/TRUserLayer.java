package com.teltabex.dreamranch.UI;
import android.content.Context;
import com.teltabex.dreamranch.UI.alertmessage.PopupDialog;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.TRSkeletonMgr;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.global.trRanchLandType;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.tapjoy.TapjoyFeaturedAppObject;
import java.util.ArrayList;
import java.util.HashMap;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * The ranch's main user layer.
 */
public class TRUserLayer extends CCColorLayer {
    /**
     * Draw order for overlays. Magic hand and clouds share one z-index, and both sit above the
     * skeleton layer.
     */
    public static final int TRUI_SKELETON_zINDEX = 24000;
    public static final int TRUI_MAGICHAND_zINDEX=50000;
    public static final int TRUI_CLOUDS_zINDEX=50000;
    /**
     * Child tags are looked up by value, so every tag constant in this class must stay distinct
     * from the others.
     */
    public static final int TRUI_CONTROL_PANEL_TAG = 101;
    public static final int TRUI_TOP_CONTROL_PANEL_TAG = 102;
    public static final int TRUI_BOTTOM_STATUS_BAR_TAG = 113;
    public static final int TRUI_CURRET_ACTION_DESCRIPTION_TAG = 112;
    public static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL = 111;
    public static final int TRUI_STORE_PANEL_TAG = 500;
    public static final int TR_UI_EVENT_UPDATE_TIME = 30;
    public static final int TR_UI_TREES_UPDATE_TIME = 21;
    public static final int TR_UI_CROPS_UPDATE_TIME = 14;
    public static final int TR_UI_GIFTS_UPDATE_TIME = 60;
    public static final int TR_UI_GREENHOUSE_UPDATE_TIME=14;
    public static final int TR_ROAD_DOWN_TAG = 1008;
    public static final int TR_ROAD_LEFT_TAG = 1103;
    public static final int TR_FARM_LIFE_FENCE_TOP_TAG = 141;
    public static final int TR_FARM_LIFE_FENCE_BOTTOM_TAG = 151;
    public static final int DR_TUNNEL_LEFT_PART = 1900;
    public static final int DR_TUNNEL_RIGHT_PART = 2200;
    public static final int DR_TUNNEL_UPPER = 1800;
    public static final int DR_TUNNEL_LOWER = 1906;
    public static final int DR_UPPER_ROCK = 1700;
    public static final int DR_SEA_WATER_TAG = 1901;
    public static final int TR_FOG_TREE_TAG = 114;
    /**
     * Theme layers use 1234561 to 1234564 and explore text layers use 1234565 to 1234568. A new
     * side tag must fall outside this block.
     */
    public static final int TR_RIGHT_THEME_LAYER_TAG = 1234562;
    public static final int TR_LEFT_THEME_LAYER_TAG = 1234563;
    public static final int TR_BOTTOM_THEME_LAYER_TAG = 1234564;
    public static final int TR_TOP_THEME_LAYER_TAG = 1234561;
    public static final int TR_LEFT_EXPLORE_TEXT_LAYER_TAG=1234567;
    public static final int TR_TOP_EXPLORE_TEXT_LAYER_TAG=1234565;
    public static final int TR_RIGHT_EXPLORE_TEXT_LAYER_TAG=1234566;
    public static final int TR_BOTTOM_EXPLORE_TEXT_LAYER_TAG=1234568;
    public static final int TR_ENCHANTED_RAIN_DURATION = 5;
    public static final int TR_RAIN_TAG = 120;
    public static final int TR_ENCHANTED_RAIN_TAG = 121;
    public static final int TR_RAIN_DURATION = 5;
    public final static int TR_SNOMW_FALLING_DELAY = 15; 
    public static final int TR_FLOWERS_FALLING_TAG = 789392;
    public static final int TR_HEARTS_FALLING_TAG = 789293;
    public static final int TR_SNOW_FALLING_TAG = 789292;
    public static final int TR_SNOW_FALLING_DURATION = 5;
    TRDialogManager showSell = null;
    private int flagSellMaker = 1;
    TRUIObject objTemp = null;
    String msgSell = null;
    public static Boolean _isAutoHarvesting = false;
    public static boolean isTouch = false;
    float factorUArrowX = 34.5f;
    float factorUArrowY = 40.0f;
    float factorLArrowX = -78.0f;
    float factorLArrowY = 2.0f;
    float factorRArrowX = 0.0f;
    float factorRArrowY = 0.0f;
    float factorBArrowX = 39.0f;
    float factorBArrowY = -47.0f;
    private CGPoint currentTouch = new CGPoint();
    private Context context;
    public static final int TR_CLOUDS_LAYER_TAG = 39457;
    
   
    /**
     * Kept apart from TR_MAGICHAND_LAYER_TAG (9457) and TR_CLOUDS_LAYER_TAG (39457), which differ
     * only in the leading digit.
     */
    public static final int TR_NEW_FRIEND_TAG = 95716;
    public static final int TR_SIDE_BOUDARY_LAYER = 789;
    public static final int TR_CLOUDS_TAG = 223;
    
    public static final int TR_MAGICHAND_LAYER_TAG = 9457;
    
    public static final int TR_PUBLISH_LEVELUP_ALERT_TAG = 3554;
    
    public static final float TR_UI_ANIMAL_UPDATE_TIME = 0.6f;
    /**
     * RGBA components run from 0 to 255. Every land color is fully opaque.
     */
    public static final ccColor4B TR_LAND_COLOR_GREEN = new ccColor4B(50, 150, 50, 255);
    public static final ccColor4B TR_LAND_COLOR_GREEN_DEFAULT_LAND = new ccColor4B(164, 205, 40, 255);
    public static final ccColor4B TR_LAND_COLOR_SNOW = new ccColor4B(210, 210, 210, 255);
    public static final String TR_SELL_CONFIRMATION_TEXT = "Are you sure to sell %@?";
    public static final String TR_SELL_CONFIRMATION_TEXT_FOR_PRICE = "Are you sure to sell %@ for %d coins?";
    public static final String TR_CANNOT_SELL_MSG = "You cannot sell this decoration!";
    public static final int TR_EXPLORE_MENU_TAG=5500;
    public static final int TR_EXPLORE_MENU_ITEM_TAG=5501;
    public static final int TR_EXPLORE_LOCK_TAG=5502;
    public static final int TR_EXPLORE_UNLOCK_TEXT_TAG=5503;
    public static final int TR_EXPLORE_BUTTON_TAG=5504; 
    public static final int TR_EXPLORE_FONT_TAG=5505;
   
    
    /**
     * Not the same field as the boolean currentSelectedUIObjStoreId below; the two names differ by
     * one letter.
     */
    public int currenSelectedUIObjStoreId;
    public KRanchObjectType currenSelectedUIObjType;
    boolean objDragingMode;
    boolean objSelectingMode;
    public int pauseAutomation;
    public boolean isEye;
    boolean isRestoreDialogue;
    public boolean controlEnabled;
    public boolean canWater;
    public RanchOutObject shopui;
    /**
     * Process-wide instance, shared by every caller of the layer.
     */
    private static TRUserLayer sharedUserLayer = null;
    public TapjoyFeaturedAppObject tapjoyObject;
    public TRUIObject overlapedUIObj;
    public TRUIObject selectedForDraging;
    public int seederRunningCount;
    public TRUIObject selectedObj;
    TRUIObject currentFertilizer;
    boolean touchMoved;
    boolean isSelling;
    boolean isTouchOnSelected;
    boolean disablePinching;
    float touchesDistance;
    CGPoint initialTouchPoint;
    CGPoint initialTouchPosition;
    CGPoint currentGridPointForDraging;
    public CGPoint lastMagicalCropPosition;
    TRPoint previousPositionOfSelected;
    TRToolType currentTool;
    public TRTaskQueue workQueue;
    public TRSize gridSize;
    TRUIObject[][] gridObjects;
    TRPoint touchPosition;
    CGPoint centerPoint;
    char visited;
    public CGSize screenSize;
    /**
     * Static, so its value is shared by all instances and survives across layers.
     */
    private static int startIndex = 0;
    public boolean isHidden_;
    private CCMenuItemImage transparentButton;
    CCColorLayer c1, c2;
    /**
     * Starts at -1 until a magic hand mode is set.
     */
    public short magicHandMode = -1;
    private CCSprite rightside;
    private CCSprite leftSide;
    private int tagForRoadPatches; 
    private RanchOutObject truck;
    private RanchOutObject orderui;
    private CCSprite tunnelUp;
    private CCSprite upper_rock;
    private CCSprite tunnelDown;
    private CCSprite seaWater;
    CCSpriteSheet backGroundGrassSpriteSheet;
    private CCSpriteSheet backGroundGrassSpriteSheetRoad;
    private CCSpriteSheet backGroundGrassSpriteSheetRoadJoint;
    trRanchLandType currentLandType;
    public boolean isHelperSummary;
    public ArrayList<BarnCollectedItem> helperSummaryObjects;
    public ArrayList<Integer> helperSummaryCounts;
    public String helperSummaryMsg;
    private boolean didSelectObject = false;
    public boolean isOrderRewardAnimationRunning = false;
    int automationIntervalCount;
    private boolean overLappedObjExist = false;
    private StringBuilder overLappedObjNames;
    private PopupDialog userMessageDialog = null;
    public boolean objMoveToStoragePopupMode_ = false;
    SoundHandler bgSound = null;
    private boolean isClouds;
    public boolean isOrderUiSelected=false;
    public boolean isExplorerClicked =false;
    private boolean isMagicHandEnabled=false;
    public int currentCropCountForMagicalHand=0;
    TRUIObject lastseededMagicalHandObject=null;
     TRUIObject lastplowedMagicalHandObject=null;
    TRSkeletonMgr skeletonMgr_ = null;
    TRSkeletonMgr turkeyMgr_ = null;
    private TRTutorial tutorialWindow = null;
    public boolean  isMenuShowing=false;
    public boolean  isTutorialBtnCrossed=false;
    private boolean isSellingPopupShowing = false;
    private boolean isRainSoundPlaying = false;
    private boolean isOrderTruckSoundPlaying = false;
    private boolean isTractorSoundPlaying = false; 
    private boolean isRaining=false;
    private boolean isEnchantedRaining=false;
    private boolean isGreenHouseSpellInProgress=false;
    private boolean isAutoSeederOn =false;
    private TRUIObject currentSelectedAutoSeederUIObject=null;
    private int currentSelectedAutoSeederId;
    public int SeederPatchCount = 0;
    public StringBuilder dbIDforMagicalHandCrops =null;
    public HashMap<Integer, Integer> barnIdsforMagicalHand =null;
    private int currentAutoSeederSize;
    public int patchesToSeedWithAutoSeeder;
    public HashMap<String, KRanchObjectType> storeVisibileIdWthKRanchObjectTypes = null;
    private boolean isOrderFeatureIntimationShowed = false;
   
    /**
     * Boolean, unlike the int currenSelectedUIObjStoreId above.
     */
    private boolean currentSelectedUIObjStoreId;
    boolean updateTRUIEnable;

    // Handles the sell confirmation dialog.
    TRDialogNotificationListener notification = new TRDialogNotificationListener() {
        // Makes onOk and onCancel act once per dialog, so a double tap cannot queue two sell
        // tasks. Only onDismiss clears it.
        boolean buttonClicked=false;
        @Override
        public void onOk() {
            // Once either button has acted, later clicks are ignored until the dialog is
            // dismissed.
            if(!buttonClicked){
                buttonClicked=true;
            isSelling = false;
            // Both must be set to sell. objTemp is the object that was confirmed, and it is queued
            // before selectedObj is pointed at it and marked sold. If either is null, nothing is
            // queued, but the popup flag below is still cleared.
            if (selectedObj != null && objTemp != null) {
                addTaskInQueueForObject(objTemp, objTemp.getGridPosition(), TRToolType.TR_SELL_TOOL);
                selectedObj = objTemp;
                selectedObj.setSold(true);
            }isSellingPopupShowing = false;
            }
        }

        @Override
        public void onDismiss() {
            // Resets all sell state so the next confirmation starts fresh: the click guard,
            // flagSellMaker back to 1, and no dialog or pending object.
            isSellingPopupShowing = false;
            buttonClicked=false;
            flagSellMaker = 1;
            showSell = null;
            objTemp = null;
        }

        @Override
        public void onCancel() {
            // Cancel only closes the popup. objTemp and showSell are cleared later in onDismiss.
            if(!buttonClicked){
            buttonClicked=true;
            isSellingPopupShowing = false;
            }
        }
        
        private void setPanel(){
        	updateTopPanel();
            getControlPanel().updateAutomationBar();
        }
        
        // Refreshes the panels before handing control back to the user, then leaves selling mode.
        private void setEnableUserControl(){
        	setPanel();
        	setEnableUserControls(true);
			isSelling = false;
        }
    };
    private HashMap<String, TRSkeletonMgr> movingObjectsManagers = null;
    private boolean barnAnimRunning = false;
    public RanchObject selectedForDragingRanchObject_;
    
    /**
     * Read once, when the layer is constructed, from the user GameState reports at that moment.
     */
    User ranchUser = GameState.sharedState().getCurrentUser();
    
}
