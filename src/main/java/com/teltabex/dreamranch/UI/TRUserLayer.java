/*
 * Runs the ranch's main game layer, a single shared cocos2d color layer sized from the current
 * ranch's square grid. It keeps a fixed 120 by 120 array that maps every occupied grid cell to the
 * UI object covering it, and fills that array and the scene from the user's ranch in
 * loadRanchObjectsFromRanch. Touch handlers turn gestures into panning, pinch zoom, dragging of a
 * picked object, or taps that select an object and pass it to applyTRTool, which acts by the tool
 * set through setCurrentTool and mostly queues work on the shared task queue. After ten rendered
 * frames, visit hides the loading screen, adds the control panel and starts the refresh schedules
 * for crops, trees, greenhouses, animals and events. Other members drive rain and spell effects on
 * background tasks, magical-hand swipes, auto seeders, the order truck and its rewards, explore
 * buttons, scenery, and dialogs posted to the main looper.
 */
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
import android.view.Display;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.seltalix.gapi.core.logger.Log;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.utils.PlistParser;
import com.teltabex.dreamranch.UI.uiobjects.TRBackgroundAutomation;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.KNeighborType;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import java.util.Iterator;
import android.view.MotionEvent;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KOperationType;
import org.cocos2d.nodes.CCNode;
import com.teltabex.dreamranch.NeighborActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.model.store.OrderManager;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.util.DailySpinUtil;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.restore.GameRestore;
import com.seltalix.gapi.restore.GameRestoreStruct;
import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGRect;
import com.teltabex.dreamranch.UI.PanelUI.TRTopControlPanel;
import com.teltabex.dreamranch.UI.uiobjects.TRFertilizer;
import com.teltabex.dreamranch.UI.uiobjects.TRFloralGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.teltabex.dreamranch.UI.uiobjects.TRBeeHive;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import java.util.Set;
import android.os.AsyncTask;
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.Message;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.particlesystem.CCParticleRain;
import org.cocos2d.particlesystem.CCParticleSnow;
import android.app.Dialog;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRHelperSummaryPopup;
import com.teltabex.dreamranch.UI.uiobjects.TRClouds;
import com.teltabex.dreamranch.UI.uiobjects.TRMagicHand;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.PanelUI.TRPrestitialPopUp;
import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedApp;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import java.util.Random;
import com.teltabex.dreamranch.UI.events.TREventMainView;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import java.util.List;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemFont;
import com.teltabex.dreamranch.UI.uiobjects.TRFlowerGarden;
import com.teltabex.dreamranch.backend.model.store.StoreAutoSeeder;
import org.cocos2d.actions.interval.CCScaleTo;

/**
 * The ranch's main user layer.
 */
public class TRUserLayer extends CCColorLayer {
    /**
     * Z order given to moving-object managers; skeletonMgrWithName adds every manager with the
     * literal 24000, which equals this value.
     */
    public static final int TRUI_SKELETON_zINDEX = 24000;
    /**
     * Z order of the magical hand node; showMagicHandsWithRanchObj and
     * showMagicHandsWithMagicalHandObject pass the literal 50000.
     */
    public static final int TRUI_MAGICHAND_zINDEX=50000;
    /**
     * Z order of the clouds node; the cloud methods add TRClouds with the literal 50000, so clouds
     * and the magical hand share one level.
     */
    public static final int TRUI_CLOUDS_zINDEX=50000;
    /**
     * getControlPanel finds the control panel as the parent's child with tag 101, and visit adds
     * the panel under that tag.
     */
    public static final int TRUI_CONTROL_PANEL_TAG = 101;
    /**
     * getTopControlPanel finds the top panel as child 102 of the control panel.
     */
    public static final int TRUI_TOP_CONTROL_PANEL_TAG = 102;
    public static final int TRUI_BOTTOM_STATUS_BAR_TAG = 113;
    public static final int TRUI_CURRET_ACTION_DESCRIPTION_TAG = 112;
    public static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL = 111;
    public static final int TRUI_STORE_PANEL_TAG = 500;
    /**
     * Seconds between updateEvent calls; visit schedules updateEvent with the literal 30.0f.
     */
    public static final int TR_UI_EVENT_UPDATE_TIME = 30;
    /**
     * Seconds between tree sprite refreshes; visit schedules updateTRUITrees with the literal
     * 21.0f.
     */
    public static final int TR_UI_TREES_UPDATE_TIME = 21;
    /**
     * Seconds between crop sprite refreshes; visit schedules updateTRUICrops with the literal
     * 14.0f.
     */
    public static final int TR_UI_CROPS_UPDATE_TIME = 14;
    public static final int TR_UI_GIFTS_UPDATE_TIME = 60;
    /**
     * Seconds between greenhouse refreshes; visit schedules updateTRUIGreenhouses with the literal
     * 14.0f.
     */
    public static final int TR_UI_GREENHOUSE_UPDATE_TIME=14;
    /**
     * Base tag of the flipped road border sprites; addRoad adds a running counter to it, and
     * removeEnviromentAndRSShopAndOrder looks up the same base plus counter to remove them.
     */
    public static final int TR_ROAD_DOWN_TAG = 1008;
    /**
     * Base tag of the connecting and bottom road sprites, built and removed the same way as the
     * tags above.
     */
    public static final int TR_ROAD_LEFT_TAG = 1103;
    public static final int TR_FARM_LIFE_FENCE_TOP_TAG = 141;
    public static final int TR_FARM_LIFE_FENCE_BOTTOM_TAG = 151;
    public static final int DR_TUNNEL_LEFT_PART = 1900;
    public static final int DR_TUNNEL_RIGHT_PART = 2200;
    public static final int DR_TUNNEL_UPPER = 1800;
    public static final int DR_TUNNEL_LOWER = 1906;
    public static final int DR_UPPER_ROCK = 1700;
    /**
     * addSeaWater tags the sea sprite with 1901, this value.
     */
    public static final int DR_SEA_WATER_TAG = 1901;
    /**
     * Tag of the empty layer that addRanchTheme adds at z 1.
     */
    public static final int TR_FOG_TREE_TAG = 114;
    /**
     * The four theme layer tags are used as literals by addRanchTheme when it adds the side layers
     * and by removeTheme when it takes them off.
     */
    public static final int TR_RIGHT_THEME_LAYER_TAG = 1234562;
    public static final int TR_LEFT_THEME_LAYER_TAG = 1234563;
    public static final int TR_BOTTOM_THEME_LAYER_TAG = 1234564;
    public static final int TR_TOP_THEME_LAYER_TAG = 1234561;
    /**
     * The four explore layer tags are used as literals by addExploreText, setEnableExploreButton,
     * adjustExploreTextOnExpand and updateExploreText to find each side's arrow layer.
     */
    public static final int TR_LEFT_EXPLORE_TEXT_LAYER_TAG=1234567;
    public static final int TR_TOP_EXPLORE_TEXT_LAYER_TAG=1234565;
    public static final int TR_RIGHT_EXPLORE_TEXT_LAYER_TAG=1234566;
    public static final int TR_BOTTOM_EXPLORE_TEXT_LAYER_TAG=1234568;
    public static final int TR_ENCHANTED_RAIN_DURATION = 5;
    /**
     * Tag of the plain rain particle node; stopRainAnimation finds and removes the node by 120.
     */
    public static final int TR_RAIN_TAG = 120;
    /**
     * Tag of the enchanted rain particle node; stopEnchantedRainAnimation removes it by 121.
     */
    public static final int TR_ENCHANTED_RAIN_TAG = 121;
    public static final int TR_RAIN_DURATION = 5;
    public final static int TR_SNOMW_FALLING_DELAY = 15; 
    /**
     * expandRanch looks up children with tags 789392 and 789293 and moves their emitters when the
     * layer grows.
     */
    public static final int TR_FLOWERS_FALLING_TAG = 789392;
    public static final int TR_HEARTS_FALLING_TAG = 789293;
    /**
     * Tag of the snow emitter; addSnowParticles sets it and isSnowFalling and getSnowParticles
     * look it up.
     */
    public static final int TR_SNOW_FALLING_TAG = 789292;
    public static final int TR_SNOW_FALLING_DURATION = 5;
    /**
     * Cleared by the sell dialog's onDismiss together with the other sell state.
     */
    TRDialogManager showSell = null;
    /**
     * Counts sell requests since the last dialog dismissal: askUserForSelling raises it and
     * captures the selected object only when it reaches 2, and onDismiss puts it back to 1.
     */
    private int flagSellMaker = 1;
    /**
     * Object captured for the pending sell dialog; onOk queues the sale for it and onDismiss
     * clears it.
     */
    TRUIObject objTemp = null;
    /**
     * Name of the captured object, shown in the sell confirmation text.
     */
    String msgSell = null;
    /**
     * Static flag held true while applyAutoharvestonAllFullyGrownCropsAndTrees works, visible to
     * other classes.
     */
    public static Boolean _isAutoHarvesting = false;
    /**
     * Static flag set by multiPleCropClick once a magical-hand swipe has acted on a crop;
     * ccTouchesEnded finalizes the swipe when it is set and then clears it.
     */
    public static boolean isTouch = false;
    /**
     * Default arrow offsets in grid units for the explore buttons; addExploreText overwrites all
     * eight according to the screen height before placing any arrow.
     */
    float factorUArrowX = 34.5f;
    float factorUArrowY = 40.0f;
    float factorLArrowX = -78.0f;
    float factorLArrowY = 2.0f;
    float factorRArrowX = 0.0f;
    float factorRArrowY = 0.0f;
    float factorBArrowX = 39.0f;
    float factorBArrowY = -47.0f;
    /**
     * Point where the last touch ended, in GL coordinates; ccTouchesEnded sets it in place.
     */
    private CGPoint currentTouch = new CGPoint();
    private Context context;
    /**
     * Tag under which clouds are added; showCloudsWithRanchObj will not add a second node while a
     * child with this tag exists.
     */
    public static final int TR_CLOUDS_LAYER_TAG = 39457;
    
   
    public static final int TR_NEW_FRIEND_TAG = 95716;
    public static final int TR_SIDE_BOUDARY_LAYER = 789;
    public static final int TR_CLOUDS_TAG = 223;
    
    /**
     * Tag under which the magical hand is added; both magical-hand show methods check for an
     * existing child with this tag.
     */
    public static final int TR_MAGICHAND_LAYER_TAG = 9457;
    
    public static final int TR_PUBLISH_LEVELUP_ALERT_TAG = 3554;
    
    /**
     * Seconds between animal updates; visit schedules updateTRUIAnimals with the literal 0.6f.
     */
    public static final float TR_UI_ANIMAL_UPDATE_TIME = 0.6f;
    /**
     * Fill color passed to the constructor by sharedUserLayer; drawPatches also paints non-default
     * land with its RGB part.
     */
    public static final ccColor4B TR_LAND_COLOR_GREEN = new ccColor4B(50, 150, 50, 255);
    /**
     * Same RGB as the literal 164, 205, 40 that drawPatches applies to the default land.
     */
    public static final ccColor4B TR_LAND_COLOR_GREEN_DEFAULT_LAND = new ccColor4B(164, 205, 40, 255);
    public static final ccColor4B TR_LAND_COLOR_SNOW = new ccColor4B(210, 210, 210, 255);
    public static final String TR_SELL_CONFIRMATION_TEXT = "Are you sure to sell %@?";
    public static final String TR_SELL_CONFIRMATION_TEXT_FOR_PRICE = "Are you sure to sell %@ for %d coins?";
    public static final String TR_CANNOT_SELL_MSG = "You cannot sell this decoration!";
    /**
     * Explore element tags: 5500 menu, 5501 transparent tap button, 5502 lock sprite, 5503 unlock
     * text, 5504 arrow image, 5505 caption; the explore methods and addShip use them as literals.
     */
    public static final int TR_EXPLORE_MENU_TAG=5500;
    public static final int TR_EXPLORE_MENU_ITEM_TAG=5501;
    public static final int TR_EXPLORE_LOCK_TAG=5502;
    public static final int TR_EXPLORE_UNLOCK_TEXT_TAG=5503;
    public static final int TR_EXPLORE_BUTTON_TAG=5504; 
    public static final int TR_EXPLORE_FONT_TAG=5505;
   
    
    /**
     * Store id of the item being placed or planted; 0 means none, and turnAutoSeederOn sets -75 to
     * mark an auto seeder patch.
     */
    public int currenSelectedUIObjStoreId;
    /**
     * Object type paired with the store id above; reset to kRanchObjectNone when a placing tool is
     * left.
     */
    public KRanchObjectType currenSelectedUIObjType;
    /**
     * True while the current tool moves or places an object; touches then move selectedForDraging
     * instead of selecting objects.
     */
    boolean objDragingMode;
    /**
     * When true, a tap on an object makes it selectedObj directly; the sell, seed and fertilizer
     * tools switch it on.
     */
    boolean objSelectingMode;
    /**
     * A positive value makes updateTRUIAnimals keep running automation on every tick instead of
     * waiting.
     */
    public int pauseAutomation;
    /**
     * Last visibility passed to setVisibilityOfTreesAndBuildings.
     */
    public boolean isEye;
    boolean isRestoreDialogue;
    /**
     * When false, all three touch handlers return false at once, so the layer ignores input.
     */
    public boolean controlEnabled;
    public boolean canWater;
    public RanchOutObject shopui;
    private static TRUserLayer sharedUserLayer = null;
    public TapjoyFeaturedAppObject tapjoyObject;
    /**
     * Object currently outlined in red because it blocks the drag target; canPurposeTRObj hides
     * the old outline whenever this changes.
     */
    public TRUIObject overlapedUIObj;
    /**
     * Object following the finger in drag mode; while it is dragged its cells are removed from
     * gridObjects, and applyTRTool puts it back on commit.
     */
    public TRUIObject selectedForDraging;
    public int seederRunningCount;
    /**
     * Object chosen by the most recent tap, read by applyTRTool.
     */
    public TRUIObject selectedObj;
    /**
     * Fertilizer object picked with the multi tool; applyTRTool applies it and setCurrentTool
     * deselects it when the tool changes.
     */
    TRUIObject currentFertilizer;
    /**
     * Set once a move passes the 40 pixel threshold; ccTouchesEnded treats a touch without it as a
     * tap.
     */
    boolean touchMoved;
    boolean isSelling;
    /**
     * Latched true when a drag begins on the dragged object, so later moves drag it instead of
     * panning, until the touch ends or is cancelled.
     */
    boolean isTouchOnSelected;
    /**
     * Set while an object or magical-hand swipe is dragged so two-finger moves do not zoom.
     */
    boolean disablePinching;
    /**
     * Finger distance at the last pinch step; -1 means there is no pinch baseline yet.
     */
    float touchesDistance;
    /**
     * Pan start: the layer moves to initialTouchPosition minus (initialTouchPoint minus the
     * current point).
     */
    CGPoint initialTouchPoint;
    CGPoint initialTouchPosition;
    /**
     * Grid cell under the finger during a move, made relative to the grabbed cell before the
     * dragged object is moved there.
     */
    CGPoint currentGridPointForDraging;
    /**
     * World position of the last crop hit by the magical hand; floating labels in
     * finalizeMagicalHand appear there.
     */
    public CGPoint lastMagicalCropPosition;
    /**
     * Grid position of the dragged object before it was lifted; the move tool restores it on
     * cancel, and placement chains use it to step the next ghost object.
     */
    TRPoint previousPositionOfSelected;
    TRToolType currentTool;
    /**
     * Shared task queue that runs plow, seed, harvest, sell and placement tasks; it is a child of
     * this layer at z 150.
     */
    public TRTaskQueue workQueue;
    public TRSize gridSize;
    /**
     * Fixed 120 by 120 map from cell to covering UI object; a multi-cell object sits in every cell
     * it covers, and its anchor cell is the one equal to its grid position.
     */
    TRUIObject[][] gridObjects;
    /**
     * Offset of the grabbed cell from the dragged object's grid origin, so the object keeps the
     * same cell under the finger.
     */
    TRPoint touchPosition;
    /**
     * Pinch midpoint in node space.
     */
    CGPoint centerPoint;
    /**
     * Frame counter used by visit; it climbs to 10 and then stops, so the start-up work there runs
     * once.
     */
    char visited;
    public CGSize screenSize;
    /**
     * Static round-robin position where updateTRUIAnimals resumes running automation, counted from
     * 1 over animals then makers.
     */
    private static int startIndex = 0;
    public boolean isHidden_;
    /**
     * Ship button created by addShip; removeEnviromentAndRSShopAndOrder detaches it.
     */
    private CCMenuItemImage transparentButton;
    /**
     * Invisible pinch markers: c2 is this layer's child at the pinch centre, c1 sits in the parent
     * at that point in world space, and their difference after scaling gives the shift that keeps
     * the centre under the fingers.
     */
    CCColorLayer c1, c2;
    /**
     * Magical-hand mode for the current swipe: -1 undecided, 0 seeding, 1 harvesting; the first
     * crop acted on fixes it and ccTouchesEnded resets it.
     */
    public short magicHandMode = -1;
    private CCSprite rightside;
    private CCSprite leftSide;
    /**
     * Number of road sprites made by addRoad, also the upper bound of the removal loop.
     */
    private int tagForRoadPatches; 
    private RanchOutObject truck;
    private RanchOutObject orderui;
    private CCSprite tunnelUp;
    private CCSprite upper_rock;
    private CCSprite tunnelDown;
    private CCSprite seaWater;
    /**
     * Sheet holding the grass patch sprites; setRanchLand and expandRanch remove it before a
     * redraw.
     */
    CCSpriteSheet backGroundGrassSpriteSheet;
    private CCSpriteSheet backGroundGrassSpriteSheetRoad;
    private CCSpriteSheet backGroundGrassSpriteSheetRoadJoint;
    /**
     * Land type last passed to setRanchLand; expandRanch reapplies it.
     */
    trRanchLandType currentLandType;
    /**
     * The helper summary fields are filled from outside, shown by showHelperSummaryPopup and then
     * set to null.
     */
    public boolean isHelperSummary;
    public ArrayList<BarnCollectedItem> helperSummaryObjects;
    public ArrayList<Integer> helperSummaryCounts;
    public String helperSummaryMsg;
    private boolean didSelectObject = false;
    public boolean isOrderRewardAnimationRunning = false;
    /**
     * Animal update ticks still to skip before updateTRUIAnimals does work again.
     */
    int automationIntervalCount;
    /**
     * Set while loading finds an overlapping crop, tree, fertilizer, animal or maker; it makes
     * loadRanchObjectsFromRanch throw.
     */
    private boolean overLappedObjExist = false;
    /**
     * Text listing overlapped object names, rebuilt on each load and read through
     * getOverLappedObjNames.
     */
    private StringBuilder overLappedObjNames;
    /**
     * User message popup; the popup's dismiss listener destroys and clears it.
     */
    private PopupDialog userMessageDialog = null;
    /**
     * True while the move-to-storage tool is active; taps then select objects and offer the
     * storage popup.
     */
    public boolean objMoveToStoragePopupMode_ = false;
    SoundHandler bgSound = null;
    /**
     * Whether a clouds node has been added; the show methods check it to avoid a second one.
     */
    private boolean isClouds;
    public boolean isOrderUiSelected=false;
    public boolean isExplorerClicked =false;
    /**
     * Whether the magical hand is active; while true a single-finger drag over crops seeds or
     * harvests them.
     */
    private boolean isMagicHandEnabled=false;
    /**
     * Crops seeded during the current swipe, used to charge coins and grant XP in
     * finalizeMagicalHand.
     */
    public int currentCropCountForMagicalHand=0;
    /**
     * Last crop seeded or harvested in the swipe; finalizeMagicalHand shows the smoke cloud and
     * floating text only when it is set.
     */
    TRUIObject lastseededMagicalHandObject=null;
     /**
      * Last spoiled crop cleared by the swipe, used for the plowing label.
      */
     TRUIObject lastplowedMagicalHandObject=null;
    TRSkeletonMgr skeletonMgr_ = null;
    TRSkeletonMgr turkeyMgr_ = null;
    private TRTutorial tutorialWindow = null;
    public boolean  isMenuShowing=false;
    public boolean  isTutorialBtnCrossed=false;
    /**
     * Stops a second sell dialog from opening while one is shown.
     */
    private boolean isSellingPopupShowing = false;
    /**
     * The sound flags below stop a looping sound from being started twice; the stop methods clear
     * them.
     */
    private boolean isRainSoundPlaying = false;
    private boolean isOrderTruckSoundPlaying = false;
    private boolean isTractorSoundPlaying = false; 
    /**
     * Set by showRainForInterval and cleared by stopRainAnimation; rainAnimation stops spawning
     * drops once it is false.
     */
    private boolean isRaining=false;
    private boolean isEnchantedRaining=false;
    private boolean isGreenHouseSpellInProgress=false;
    /**
     * Auto seeder state; turnOffAllAutoSeeders clears it.
     */
    private boolean isAutoSeederOn =false;
    private TRUIObject currentSelectedAutoSeederUIObject=null;
    private int currentSelectedAutoSeederId;
    /**
     * Patches queued for the current auto seeder run; startSeedingWithAutoSeeder raises it per
     * patch.
     */
    public int SeederPatchCount = 0;
    /**
     * Comma-separated object ids of crops touched in the current swipe, for example "12,15,";
     * finalizeMagicalHand trims the trailing comma and sends it.
     */
    public StringBuilder dbIDforMagicalHandCrops =null;
    /**
     * Barn id to number of items harvested by the current swipe.
     */
    public HashMap<Integer, Integer> barnIdsforMagicalHand =null;
    /**
     * Auto seeder size in grid cells, four times the seeder dimension; above 30 a patch counts as
     * covered at 12 cells instead of 16.
     */
    private int currentAutoSeederSize;
    public int patchesToSeedWithAutoSeeder;
    /**
     * Map from store visible id text to object type, used by the user message OK button to pick a
     * store.
     */
    public HashMap<String, KRanchObjectType> storeVisibileIdWthKRanchObjectTypes = null;
    /**
     * Makes orderFeatureArrivalPopup show its popup at most once per layer.
     */
    private boolean isOrderFeatureIntimationShowed = false;
   
    /**
     * A boolean flag reached only through its getter and setter; it is separate from the int
     * currenSelectedUIObjStoreId.
     */
    private boolean currentSelectedUIObjStoreId;
    /**
     * Gates the scheduled crop, tree, greenhouse and animal refreshes; the rain tasks clear it
     * while they change ranch data in the background.
     */
    boolean updateTRUIEnable;

    // Handles the sell confirmation dialog.
    TRDialogNotificationListener notification = new TRDialogNotificationListener() {
        // Makes OK and Cancel act once per dialog; only onDismiss resets it, along with the rest
        // of the sell state.
        boolean buttonClicked=false;
        @Override
        public void onOk() {
            // Queues a sell task for the captured object at its grid position and marks it sold,
            // so applyTRTool will not offer it for sale again.
            if(!buttonClicked){
                buttonClicked=true;
            isSelling = false;
            if (selectedObj != null && objTemp != null) {
                addTaskInQueueForObject(objTemp, objTemp.getGridPosition(), TRToolType.TR_SELL_TOOL);
                // The captured object becomes the selection, so what is marked sold is the object
                // named in the dialog even if another tap came since.
                selectedObj = objTemp;
                selectedObj.setSold(true);
            }isSellingPopupShowing = false;
            }
        }

        @Override
        public void onDismiss() {
            // Dismissal ends every dialog, so the sell state is reset here for the next request.
            isSellingPopupShowing = false;
            buttonClicked=false;
            flagSellMaker = 1;
            showSell = null;
            objTemp = null;
        }

        @Override
        public void onCancel() {
            // Cancel only closes; the captured object stays until onDismiss clears it.
            if(!buttonClicked){
            buttonClicked=true;
            isSellingPopupShowing = false;
            }
        }
        
        // Refreshes the top panel and the control panel's automation bar.
        private void setPanel(){
        	updateTopPanel();
            getControlPanel().updateAutomationBar();
        }
        
        // Refreshes the panels, gives controls back to the user and ends selling mode.
        private void setEnableUserControl(){
        	setPanel();
        	setEnableUserControls(true);
			isSelling = false;
        }
    };
    /**
     * Moving-object managers keyed by name, created on first request by skeletonMgrWithName.
     */
    private HashMap<String, TRSkeletonMgr> movingObjectsManagers = null;
    /**
     * Keeps the barn bounce animation from starting again while it runs.
     */
    private boolean barnAnimRunning = false;
    /**
     * Ranch object chosen outside the layer to be placed by the move-to-ranch or
     * create-without-cost tool.
     */
    public RanchObject selectedForDragingRanchObject_;
    
    /**
     * Current user, read again in the constructor; every "own ranch" check goes through this
     * reference.
     */
    User ranchUser = GameState.sharedState().getCurrentUser();
    






	
	
	

	/**
	 * Private so sharedUserLayer is the only way to build it; the 600 by 600 size given here is
	 * replaced once the grid size is known, and nothing is set up when there is no current user.
	 */
	private TRUserLayer(ccColor4B color){
		super(color, 600, 600);

		ranchUser = GameState.sharedState().getCurrentUser();
		

		if(ranchUser != null){
			// A super user arriving by the super-user route sees the ranch as its own, not as a
			// neighbor; the route flag is consumed here.
			if(ranchUser.getIsSuperUser() && RanchActivity.isGettingBySuper){
				ranchUser.setIsNeighbor(false);
				RanchActivity.isGettingBySuper = false;
			}

			updateTRUIEnable = true; 
			currenSelectedUIObjStoreId = 0;
			currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
			objDragingMode = false;
			objSelectingMode = false;
			pauseAutomation = 0;
			isEye = true;
			isRestoreDialogue = false;
			controlEnabled = true;
			canWater = true;
			isGreenHouseSpellInProgress = false;
			overlapedUIObj = null;
			selectedForDraging = null;
			selectedObj = null;
			currentFertilizer = null;
			isTouchOnSelected = false;
			disablePinching = false;
			// The drag point starts at the grid centre, for example (24, 24) on a 48-cell grid.
			currentGridPointForDraging = CGPoint.ccp(ranchUser.getRanch().getGridSize()/2,ranchUser.getRanch().getGridSize()/2);
			previousPositionOfSelected = TRPoint.make(0, 0);


			// Enables the multi-touch callbacks below.
			setIsTouchEnabled(true);
			currentTool = TRToolType.TR_MULTI_TOOL;

			workQueue = new TRTaskQueue();
			// The queue is a child node so its progress bars move with the layer.
			addChild(workQueue, 150);

			// The ranch grid is square; both sides come from the same getGridSize value.
			gridSize = TRSize.tr_trs(ranchUser.getRanch().getGridSize(),ranchUser.getRanch().getGridSize());

			// The array is always 120 by 120 whatever the grid size, so expandRanch needs no new
			// array, and objectAt rejects cells outside 0 to 119.
			gridObjects  = new TRUIObject[120][120]; 

			// Layer size from the diamond grid plus an 800 pixel margin: a 48-cell grid gives
			// width 48 * 15.375 * 2 + 800 = 2276 and height 48 * 7.875 * 2 + 800 = 1556.
			changeWidth(gridSize.width*15.375f*2+800); 
			changeHeight(gridSize.height*7.875f*2+800); 

			Display display =  CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
			// Width and height are stored swapped: screenSize.height holds the display width and
			// screenSize.width the display height, and the centring and pan limits read them that
			// way.
			screenSize = CGSize.make((float)display.getHeight(),(float)display.getWidth());

			// Centres the layer on screen; with a 2276-wide layer on a 1280-wide display x is
			// (1280 - 2276) / 2 = -498.
			setPosition(CGPoint.make((screenSize.height - getWidth())/2, (screenSize.width - getHeight())/2 ));

			touchPosition = new TRPoint();		

			loadViewOfUserLayer();
			visited='\0';
			isHidden_ = false;
			selectedForDragingRanchObject_ = null;

			// Builds the visible-id table the user message handler needs.
			if (storeVisibileIdWthKRanchObjectTypes == null)
				init_storeVisibileIdsKRanchObjectTypes();

			//bg sound
			if(!TRSoundPopUp.isSoundPlaying && TRSoundPopUp.isUserLayerPlayingSound)
				playGameSound(1f);

			// No auto seeder patches are counted until calculateNumberOfPatchesToSeedAtPoint runs.
			patchesToSeedWithAutoSeeder = 0;
		}
	}

	public int getCurrentSelectedAutoSeederId() {
		return currentSelectedAutoSeederId;
	}

	public void setCurrentSelectedAutoSeederId(int currentSelectedAutoSeederId) {
		this.currentSelectedAutoSeederId = currentSelectedAutoSeederId;
	}

	public boolean isAutoSeederOn() {
		return isAutoSeederOn;
	}

	public void setIsAutoSeederOn(boolean isAutoSeederOn) {
		this.isAutoSeederOn = isAutoSeederOn;
	}

	/**
	 * Builds the layer on first use with the green land color; after destroy the next call builds
	 * a new one from the then-current user.
	 */
	public static synchronized TRUserLayer sharedUserLayer() {
		// Synchronized so two threads asking at once still get one instance.
		if(sharedUserLayer == null)
			sharedUserLayer = new TRUserLayer(TR_LAND_COLOR_GREEN);
		return sharedUserLayer;
	}

	public boolean _isElementInQueue(TRUIObject _obj){
		return workQueue.isElementInQueue(_obj);
	}

	/**
	 * Drops the grid array and the task queue and forgets the instance; the scene nodes are not
	 * removed here.
	 */
	public static void destroy() {

		if(sharedUserLayer != null) {
			sharedUserLayer.gridObjects = null;
		}

		if(sharedUserLayer!=null && sharedUserLayer.workQueue!=null) 
			sharedUserLayer.workQueue.destroy();
		sharedUserLayer=null;
	}

	/**
	 * Builds four explore arrows around the grid, each a layer holding a menu, a caption, an
	 * unlock label and, while locked, a lock sprite.
	 */
	public void addExploreText(){
		// arrow offsets depend on the screen height
		if(Util.screenSize().y >= 1080) {
			// Screen height of at least 1080.
			factorUArrowX = 67; factorUArrowY = 40; factorLArrowX = -110; factorLArrowY = 4; factorRArrowX = -32; factorRArrowY = -1; factorBArrowX = 71; factorBArrowY = -47;
		}else if(Util.screenSize().y > 600) {
			// Screen height above 600 and below 1080.
			factorUArrowX = 47; factorUArrowY = 40; factorLArrowX = -89; factorLArrowY = 3; factorRArrowX = -12; factorRArrowY = -1; factorBArrowX = 51; factorBArrowY = -47;
		}
		else if(Util.screenSize().y == 600) {
			// Screen height of exactly 600.
			factorUArrowX = 36.5f; factorUArrowY = 40; factorLArrowX = -80; factorLArrowY = 2; factorRArrowX = -2; factorRArrowY = 0; factorBArrowX = 42; factorBArrowY = -47;
		}
		else if((Util.screenSize().y > 480) && (Util.screenSize().y < 600) ) {
			// Screen height above 480 and below 600; these match the field defaults.
			factorUArrowX = 34.5f; factorUArrowY = 40; factorLArrowX = -78; factorLArrowY = 2; factorRArrowX = 0; factorRArrowY = 0; factorBArrowX = 39; factorBArrowY = -47;
		}else if((Util.screenSize().y == 480) ) {
			// Screen height of exactly 480.
			factorUArrowX = 31; factorUArrowY = 40; factorLArrowX = -73; factorLArrowY = 2; factorRArrowX = 4; factorRArrowY = 0; factorBArrowX = 34; factorBArrowY = -47;
		}else {
			// Screen height below 480.
			factorUArrowX = 19; factorUArrowY = 40; factorLArrowX = -62; factorLArrowY = 2; factorRArrowX = 16; factorRArrowY = 0; factorBArrowX = 26; factorBArrowY = -47;
		}

		if(GameState.sharedState().getCurrentUser().getRanch().getRid() == 0){
		}

		CCLayer tempLayer = null;
		CCLabel tempText = null;
		CCLabel tempUnlockLevel = null;
		CCMenuItemImage tempImg = null, transparentButton = null;
		CCMenu tempMenu = null;
		CCSprite lockSprite = null;
		String fontname = "markerfeltnormal";

		// With a map unlock level of 15 the second label reads "Unlock at level 15".
		String btnText = "Explore New Lands", btnText2 = "Unlock at level "+GameState.sharedState().getGameConnection().getMapUnlockLevel();

		//map level unlock
		boolean isLevelUnlocked = GameState.sharedState().getCurrentUser().getLevel() < GameState.sharedState().getGameConnection().getMapUnlockLevel() ? false : true;
		// At or above the unlock level the second label invites a tap instead.
		if(isLevelUnlocked)
			btnText2 = "Tap Here";

		int fontsize = 35;
		int fontsize2 = 30;
		float rotAngle = 28.9f;
		float rotAngle2 = 25f;

		float height2 = Util.screenSize().y;
		// On the last visited ranch with id 1 all four arrow blocks are skipped, so no explore
		// arrows are built.
		boolean ldL16 = Util.getLastVisitedRanchId() == 1 ? true : false;

		//right arrow text
		if(!ldL16){
			// The arrow image is disabled and only draws; the transparent button on top takes the
			// taps, and both call openMap.
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreR.png", "exploreR.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + factorRArrowX + 7, gridSize.height/2 + factorRArrowY)));
			// A 295 by 211 content size gives the transparent button a touch area larger than the
			// arrow.
			transparentButton.setContentSize(295, 211);
			transparentButton.setRotation(rotAngle);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + factorRArrowX + 7, gridSize.height/2 + factorRArrowY)));
			// Arrow drawn one and a half times its size.
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			// The menu is tag 5500 so setEnableExploreButton and the adjust methods can reach the
			// buttons through it.
			tempLayer.addChild(tempMenu, 1, 5500);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(rotAngle - 2);
			// Caption placed 33 cells past the right edge and 3 above the middle of the side.
			tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 33 + 7, gridSize.height/2 + 3)));
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);

			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			tempUnlockLevel.setRotation(rotAngle - 2);
			// Unlock label placed just under the caption.
			tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 30 + 7, gridSize.height/2 + 4 - 2)));
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 1, 5503);

			// While locked the tap button is disabled and a lock sprite is added;
			// updateExploreText later removes the lock and enables the button.
			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setScale(2);
				lockSprite.setRotation(rotAngle);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 30 + 7, gridSize.height/2 + 11.5f)));
				tempLayer.addChild(lockSprite, 1, 5502);
			}
			tempLayer.setAnchorPoint(0, 0);
			// The right arrow layer goes on at z 1 under tag 1234566.
			addChild(tempLayer, 1, 1234566);					
		}

		//up arrow text
		if(!ldL16){
			// The top arrow uses negative rotation and is placed above the top edge, factorUArrowY
			// cells up.
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreU.png", "exploreU.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorUArrowX + 8, gridSize.height + factorUArrowY + 4)));
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorUArrowX + 8, gridSize.height + factorUArrowY + 4)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(-rotAngle2);
			tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) + 3 - 3 + 8, gridSize.height + 42 + 4)));
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);	
			// The top menu sits above the caption's layer order so the button stays tappable.
			tempLayer.addChild(tempMenu, 2, 5500);


			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) + 8, gridSize.height + 38 + 4)));
			tempUnlockLevel.setRotation(-rotAngle2);
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 1000, 5503);

			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setScale(2);
				lockSprite.setRotation(-rotAngle2);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 8.2f + 8, gridSize.height + 39.0f + 4)));

				tempLayer.addChild(lockSprite, 1000, 5502);
			}

			tempLayer.setAnchorPoint(0, 0);
			// The top arrow layer goes on at z 3 under tag 1234565.
			addChild(tempLayer, 3, 1234565);	
		}

		//left arrow text
		if(!ldL16){
			// The left arrow sits factorLArrowX cells left of the grid, a negative grid x.
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreL.png", "exploreL.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX, (gridSize.height/2) - factorLArrowY - 3)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setRotation(rotAngle);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX, (gridSize.height/2) - factorLArrowY - 3)));
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(rotAngle + 2);	
			tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-41+4, (gridSize.height/2) +1 - 3)));
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);
			tempLayer.addChild(tempMenu, 3, 5500);

			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-41, (gridSize.height/2) - 1 - 3)));
			tempUnlockLevel.setRotation(rotAngle + 2);
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 3, 5503);

			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setRotation(rotAngle);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-40, (gridSize.height/2) + 8.2f - 3)));
				lockSprite.setScale(2);

				tempLayer.addChild(lockSprite, 3, 5502);
			}
			tempLayer.setAnchorPoint(0, 0);
			// The left arrow layer goes at z 599 so it draws above the theme layers.
			addChild(tempLayer, 599, 1234567);
		}

		//bottom arrow text
		if(!ldL16){
			// The bottom arrow sits below the grid, at a negative grid y.
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreB.png", "exploreB.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorBArrowX , factorBArrowY - 4)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setRotation(-rotAngle2);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorBArrowX + 1  , factorBArrowY - 4)));
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(-rotAngle2 - 4);
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);
			tempLayer.addChild(tempMenu, 3, 5500);

			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			// Screens shorter than 480 shift the bottom caption and label two cells further left.
			if(Util.screenSize().y < 480) {
				tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 6, -38-3)));
				tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 5, -42-3)));
			}
			else {
				tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 4, -38-3)));
				tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 3, -42-3)));
			}

			// The unlock label and lock are rotated -29 degrees, the same as the caption's -25 -
			// 4.
			rotAngle2 = 29;
			tempUnlockLevel.setRotation(-rotAngle2);
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 3, 5503);


			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setRotation(-rotAngle2);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2)  -15+3, -42-3)));
				lockSprite.setScale(2);

				tempLayer.addChild(lockSprite, 3, 5502);

			}
			tempLayer.setAnchorPoint(0, 0);
			// The bottom arrow layer goes at z 599 under tag 1234568.
			addChild(tempLayer, 599, 1234568);
		}
	}

	/**
	 * Menu callback for the explore arrows and the ship button; the sender is the tapped
	 * CCMenuItemImage.
	 */
	public void openMap(Object sender){
		// Below the unlock level only a floating label is attached to the tapped button and the
		// map does not open.
		if(GameState.sharedState().getGameConnection().getMapUnlockLevel() > GameState.sharedState().getCurrentUser().getLevel()) {
			int tempzOrder = gridSize.height+25;

			CCLabel label = TRAnimations.getAnimatedLabel("Map will be unlocked at level "+GameState.sharedState().getGameConnection().getMapUnlockLevel(), CGPoint.ccp(-4, 0), ccColor3B.ccWHITE);
			label.setAnchorPoint(0.5f, 0.5f);
			((CCMenuItemImage)sender).addChild(label, 10000);
			return; 
		}
		// The flag stops a second tap from opening the map twice; it is cleared outside this
		// class.
		if(!isExplorerClicked && controlEnabled ) {
			isExplorerClicked = true;

			TRMapView.isMapClicked = false;
			Util.openMapWindow();
		}
	}


/*
 * Ranch ground layer: grid initialisation, grass patch drawing, land type selection
 * and the order/shop overlays.
 */








	
	public void initializeGridObjects() 
	{
		// Background automation is marked as not yet done for this load.
		Util.resumeAutomationPerformed = false;

		// Pinch markers: c1 is a red 7 by 7 layer and c2 a green 14 by 14 layer, both hidden.
		c1 = CCColorLayer.node(ccColor4B.ccc4(255, 0, 0, 255), 7.0f, 7.0f);
		c2 = CCColorLayer.node(ccColor4B.ccc4(0, 255, 0, 255), 14.0f, 14.0f);

		c1.setVisible(false);
		c2.setVisible(false);

		// c1 goes into the parent, so this method must run after the layer is in the scene, when
		// parent_ is set.
		parent_.addChild(c1);
		this.addChild(c2,500);
		
		// Scale at which the layer's height equals the screen height; a 1556-tall layer on a
		// 720-tall screen gives 0.46.
		final float minScale = (float) screenSize.width / (float) getHeight();
		// During the tutorial, when Util.screenSize().x is at most 480, the view zooms in 0.55
		// past that scale.
		if(isTutorialRunning() && Util.screenSize().x <= 480.0f)
		{
			// small resolution should have little extended ranch
			this.setScale((screenSize.width / getHeight()) + 0.55f);
		}
		// A layer shorter than the screen is scaled up so it fills the height.
		if(this.getHeight() < screenSize.width) 
		{
			this.setScale(minScale);
		}

		boolean isdefaultLand = false;
			isdefaultLand = (Util.getLastVisitedRanchId() == 1);
		// Sea, rocks, road, tunnels and ship appear on the default land or when a neighbor is
		// loaded.
		if (isdefaultLand || Util.isNeighborLoaded)
		{
			addEnviroment();
		}
		// The grass is always drawn green here, which also adds the shop and order overlays where
		// allowed.
		setRanchLand(trRanchLandType.trRanchLandGreen);
		
		// Runs the event check once before any ranch object is loaded.
		this.updateEvent(0.0f);

		// Places every ranch object; it throws when crops, trees, fertilizers, animals or makers
		// overlap on the user's online ranch.
		loadRanchObjectsFromRanch();

		ranchUser.getIsNeighbor();
		if(!GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
	    	// Ranch 1 online gets only the explore arrows; any other ranch gets its theme, plus
	    	// arrows when online.
	    	if(GameState.sharedState().getCurrentUser().getRanch().getRid() == 1
	    			&& !GameState.sharedState().getCurrentUser().getIsOfflineMode()) 
	    	{
	    		addExploreText();
	    	}
	    	else 
	    	{
	    		addRanchTheme();
	    		if(!GameState.sharedState().getCurrentUser().getIsOfflineMode())
	    		{
	    			addExploreText();
	    		}
	    	}
	    }
	    
	    // a stored value of 4 marks a failed snapshot capture in the last attempt
	    if (4 == SharedPreferenceManager.getInteger("RP_Snap", -1)) 
	    	{
                 // Shows the failure dialog; each of its buttons resets the marker to 0.
                 showSnapShotCaptureFailureMsg();
	        }
	    
	    if(!GameState.sharedState().getCurrentUser().getIsNeighbor())
	    {
	    	// Notifications are rescheduled only on the user's own ranch.
	    	TRNotificationManager.getInstance().rescheduleAllNotifications(CCDirector.theApp);
	    }
	}
	/**
	 * The dialog needs the UI thread, so the call is posted to the main looper; every way out
	 * writes 0 to "RP_Snap" so the message shows once.
	 */
	private void showSnapShotCaptureFailureMsg()
	{
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
	        @Override
	        public void run() {
			 TRDialogManager.getInstance(CCDirector.theApp).show("Snapshot capture failed, in last attemp. Re-Capture", "Capture Failed", "OK","Cancel",true,false,new TRDialogNotificationListener() 
					{
						public void onOk() 
						{
                                 SharedPreferenceManager.putInteger("RP_Snap", 0);
				
						}
						public void onDismiss() 
						{
                                SharedPreferenceManager.putInteger("RP_Snap", 0);
						}
						@Override
						public void onCancel() 
						{
								SharedPreferenceManager.putInteger("RP_Snap", 0);
						}
					});
	        }
	    });
	    
	}
	public void playdragonanimation()
	{
	
    }

	/**
	 * Draws grass patches only when there is no grass sheet or the patch texture is not yet in the
	 * texture cache.
	 */
	private void drawPatches() 
	{
		// Default land, the ranch with id 1, uses a different patch image.
		String patchFile = "grasspatch_4x4.png";	
		boolean isdefaultLand = false;
			isdefaultLand = (Util.getLastVisitedRanchId() == 1);
		if(isdefaultLand) 
		{
			patchFile = "patch2.png";
		}
		
		// (re)draw when no grass sheet is attached or the patch texture is not cached yet
		if(CCTextureCache.sharedTextureCache().textures != null && (backGroundGrassSpriteSheet == null || CCTextureCache.sharedTextureCache().textures.get(patchFile) == null))
		{
			Log.i("texturespatch","coming");
			// An old sheet is detached before a new one is built.
			if(backGroundGrassSpriteSheet != null ) this.removeChild(backGroundGrassSpriteSheet, true);
			patchFile = "grasspatch_4x4.png";	
			ccColor4B color = TR_LAND_COLOR_GREEN;
			 isdefaultLand = (Util.getLastVisitedRanchId() == 1);
			
			if(isdefaultLand) 
			{
				patchFile = "patch2.png";
				// The default land is painted yellow-green; other land gets the green of
				// TR_LAND_COLOR_GREEN.
				this.setColor(ccColor3B.ccc3(164, 205, 40));
			} 
			else 
			{
				this.setColor(ccColor3B.ccc3(color.r, color.g, color.b));
			}
			
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(patchFile);
			// Sheet capacity is one sprite per grid cell, more than the patches placed below need.
			backGroundGrassSpriteSheet = CCSpriteSheet.spriteSheet(tex,gridSize.width * gridSize.height);
			this.addChild(backGroundGrassSpriteSheet);
			
			boolean pListOK=false;
			int op=0;
			
			// Patch sprites are placed only on non-default land; the default land keeps an empty
			// sheet and the plain fill color.
			if(!isdefaultLand)
			{
					String fileName="data.plist";
					int storeId = GameState.sharedState().getCurrentUser().getRanch().getRid();
					fileName=Settings.getServerObjectDirectory(storeId, "Ranch") +fileName;
					HashMap<String, Object>  dict = PlistParser.parseWithFilePath(fileName);
					// The ranch's data.plist may set PatchOpacity; a value of 0 falls back to the
					// default opacity.
					if(dict!=null && !(Integer.parseInt(""+dict.get("PatchOpacity"))==0))
					{
						pListOK=true;
						op=Integer.parseInt(""+dict.get("PatchOpacity"));
					}
			
				// One patch per 4 by 4 block of cells: a 48-cell grid gets 12 * 12 = 144 sprites.
				for(int j = 0; j < gridSize.height; j += 4)
				{
					for(int i = 0; i < gridSize.width; i += 4)
					{
						if ( tex != null ){
						CCSprite sp1 = CCSprite.sprite(tex);
						if(isdefaultLand) 
						{
							sp1.setOpacity(255);
						} 
						else if(pListOK)
						{
							// Opacity from the ranch's plist.
							sp1.setOpacity(op);
						}
						else 
						{
							// Opacity used when the plist gives none.
							sp1.setOpacity(140);
						}
						// Anchored at the bottom centre so each patch lines up with the converted
						// corner of its block.
						sp1.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
						sp1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(i, j)));
						backGroundGrassSpriteSheet.addChild(sp1);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the grass, then adds the shop and order overlays and, once the order feature has
	 * arrived, the truck.
	 */
	public void setRanchLand(trRanchLandType land)
	{
		if (backGroundGrassSpriteSheet!=null)
		{
			// Clearing the field makes drawPatches build the sheet again.
			this.removeChild(backGroundGrassSpriteSheet,true);
			backGroundGrassSpriteSheet = null;
		}
		boolean isdefaultLand;
		currentLandType = land;
		drawPatches();
		isdefaultLand = (Util.getLastVisitedRanchId() == 1);
		
		// Overlays are added only on the default land or when a neighbor activity has been
		// created.
		if ( !isdefaultLand && !Util.isNeighborActivityCreated )
			return;
		
		// Shop and order overlays sit at z 1000, above the ranch objects.
		this.shopui = new RanchOutObject();
		this.shopui.initlizeUiShop();
		this.addChild(shopui, 1000);
		
		
		this.orderui = new RanchOutObject();
		this.orderui.initlizeUiOrder();
		this.addChild(orderui, 1000);
		
		if(truck == null) 
		{
			// The truck is built once, after the order feature has arrived, and only outside a
			// neighbor visit.
			if(SharedPreferenceManager.getBoolean("isOrderFeatureArrivde",false)) {
				if(!Util.isNeighborActivityCreated) {
					// Restores or creates the order and schedules its timer before the truck is
					// made.
					showOrder();
					truck = new RanchOutObject( gridSize.width, gridSize.height ) ;
					this.addChild(truck, 10);
					// The truck stays hidden while there is no order or the order is still
					// awaited.
					if(GameState.sharedState().getUserOrder() == null || GameState.sharedState().getUserOrder().getStatus() == Constants.TROrderStatus.AWAITED.value()) {
						truck.setVisible(false);
					}
					
				} 
				
				
			}
		}
		
	}

	
	public trRanchLandType getCuurenrRanchLand() {
		return currentLandType;
	}
	
	
	public boolean isSnowLandOnRanch()
	{
		return currentLandType==trRanchLandType.trRanchLandSnow;
		
	}
	
	
	public void loadViewOfUserLayer()
	{
		
		ranchUser.getIsNeighbor();
		
	}
	
	
	





	/**
	 * Fetch ranch objects from current ranch and load them into
	 * the layer
	 */
	public void loadRanchObjectsFromRanch() {


		// Visiting a friend, random, bookmarked or social-network neighbor adds one to the
		// matching visit quest.
		User currentUser = GameState.sharedState().getCurrentUser();
		if (currentUser.getIsNeighbor()) {
			KNeighborType type = Util.getNeighborType();
			if (type == KNeighborType.kNeighborTypeFriend || type == KNeighborType.kNeighborTypeRandom || type == KNeighborType.kNeighborTypeBookMark || type == KNeighborType.kNeighborTypeFacebook) {
				TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_VISIT_NEIGHBOR_OPERATION;
				// Friends and social-network neighbors count as friend visits; random and
				// bookmarked ones as neighbor visits.
				if (type == KNeighborType.kNeighborTypeFriend || type == KNeighborType.kNeighborTypeFacebook) {
					operationType = TRQuestOperationType.TR_QUEST_VISIT_FRIEND_OPERATION;
				}
				type = KNeighborType.kNeighborTypeFacebook;

				// Quest operations are cached under "<operation type>,0" for operations not tied
				// to an item.
				RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType + "," + 0);

				if (operation != null) {

					operation.addAmount(1);
				}
			}
		}

		if (overLappedObjNames != null) {
			overLappedObjNames = null;
		}
		
		// Rebuilt on each load so names from an earlier load are not kept.
		overLappedObjNames = new StringBuilder("Overlapped Objects :\n");
		
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		HashMap<Integer, RanchCrop> ranchCropDictionary = ranch.getRanchCrops();
		HashMap<Integer, RanchTree> ranchTreeDictionary = ranch.getRanchTrees();
		HashMap<Integer, RanchFertilizer> ranchFertilizerDictionary = ranch.getRanchFertilizers();

		HashMap<Integer, RanchBuilder> ranchAnimalDictionary = ranch.getRanchAnimals();
		HashMap<Integer, RanchBuilder> ranchMakerDictionary = ranch.getRanchMakers();
		HashMap<Integer, RanchDecoration> ranchDecorationDictionary = ranch.getRanchDecorations();
		HashMap<Integer, RanchSeederDecoration> ranchseederDecorationDictionary = ranch.getRanchseederDecorations();

		HashMap<Integer, RanchBuilding> ranchBuildingDictionary = ranch.getRanchBuildings();

		ranch.getRanchClouds();
		
		// Ids of overlapping objects are collected and removed after the loop, since removing from
		// a map while iterating its key set would throw ConcurrentModificationException.
		ArrayList<Integer> overlapedObjects = new ArrayList<Integer>();
		// Overlapping objects grouped by "storeId,typeValue", for example "12,1", so names come
		// out grouped by kind.
		HashMap<String, Object> overlapdictionary = new HashMap<String, Object>();
		

		if (ranchCropDictionary != null )
		{
			// Objects are placed in the map's iteration order, so when two overlap the one met
			// first keeps its cells and the later one is reported.
			Iterator it = ranchCropDictionary.keySet().iterator();
			while (it.hasNext()) {
				
				Object key = it.next();
				RanchCrop r = ranchCropDictionary.get(key);
				// canSetObjectAt checks only the cells already taken by objects placed earlier in
				// this load.
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
					
				}
				else
				{
					// A placed crop gets a UI object whose cells are claimed in gridObjects and
					// which is added with a z order from its grid position.
					TRUIObject t =  TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
				
			}

			
			// Overlap names and the abort flag are recorded only on the user's own online ranch.
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode()) {
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						// Any overlapping crop marks the load for abort.
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
				
			}
			
			
			// Overlapping crops are dropped from the ranch's in-memory crop map.
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchCropDictionary.remove(overlapedObjects.get(i));
			}
			// The lists are reused for the next kind of object, so they are emptied here.
			overlapedObjects.clear();
			overlapdictionary.clear();
		}
		if (ranchTreeDictionary != null ) 
		{
			// Adding Trees
			Iterator it = ranchTreeDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchTree r = ranchTreeDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{	
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					// A tree whose UI object could not be made is skipped.
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || t == null || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
				
	
			}
			// As with crops, names are recorded only on the user's own online ranch.
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode() )
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
				
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchTreeDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();
	
		}

		// Fertilizers follow the same place-or-report steps as crops.
		if (ranchFertilizerDictionary != null ) 
		{
			// Adding Fertilizers
			Iterator it = ranchFertilizerDictionary.keySet().iterator();
			while (it.hasNext()) {
				
				Object key = it.next();
				RanchFertilizer r = ranchFertilizerDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t =  TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null)  || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
				
	
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchFertilizerDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();

		}
		


		if (ranchAnimalDictionary != null) {
			// Adding Animals
			Iterator it = ranchAnimalDictionary.keySet().iterator();

			// Animals follow the same steps, and each placed animal starts its input animation.
			while (it.hasNext()) {
				Object key = it.next();
				RanchBuilder r = ranchAnimalDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) )
						continue;
					// An animal is added to the scene only when its cells could be claimed.
					if (t != null && setObjectAt(t.getGridPosition(), t))
						addChild(t);

					t.playInputAnimations();
				}
				
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchAnimalDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();

		}

		if (ranchMakerDictionary != null) {
			// Adding makers

			Iterator it = ranchMakerDictionary.keySet().iterator();
			// Makers follow the same steps as animals.
			while (it.hasNext()) {

				Object key = it.next();
				RanchBuilder r = ranchMakerDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if((GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null)) {
						continue;
					}
					if (setObjectAt(t.getGridPosition(), t))
						addChild(t);
	
					t.playInputAnimations();
				}
				
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchMakerDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();

		}

		if (ranchDecorationDictionary != null) {
			// decorations, overlapped ones go back to the inventory

			Iterator it = ranchDecorationDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchDecoration r = ranchDecorationDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					
				
					// An overlapping decoration goes back into storage in the database with an
					// inventory value of 1.
					DatabaseInterface.sharedInterface().setDecorationInventoryValueForObject(r.getObjectId(),1,r.getRanchId());
					 String OverLappedname = r.getName(); 
					 Log.w("OVERLAPPPPPPPPPPPPPPDEcoration NAMED IN ", OverLappedname);
					
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null)  || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);					
				}
			}


			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else{
				Iterator itr = overlapdictionary.keySet().iterator();
				
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					  RanchObject ranchobj = (RanchObject )arr.get(i);
					  if(ranchobj != null)
					  {
						// Decoration names are listed without setting the abort flag, so
						// decorations never stop the load.
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					  }
				  }
		 	    }
				
			}
			
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
			
				ranchDecorationDictionary.remove(overlapedObjects.get(i));
			}
			
			
			overlapedObjects.clear();
			overlapdictionary.clear();
			
		}
		if (ranchseederDecorationDictionary != null) {
			// seeder decorations, overlapped ones go back to the inventory

			Iterator it = ranchseederDecorationDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchSeederDecoration r = ranchseederDecorationDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					
				
					// An overlapping seeder decoration goes back into storage the same way.
					DatabaseInterface.sharedInterface().setSeederDecorationInventoryValueForObject(r.getObjectId(),1,r.getRanchId());
					 String OverLappedname = r.getName(); 
					 Log.w("OVERLAPPPPPPPPPPPPPPAutoSeeder NAMED IN ", OverLappedname);
					
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if((GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);					
				}
			}


			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else{
				Iterator itr = overlapdictionary.keySet().iterator();
				
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					  RanchObject ranchobj = (RanchObject )arr.get(i);
					  if(ranchobj != null)
					  {
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					  }
				  }
		 	    }
				
			}
			
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
			
				ranchseederDecorationDictionary.remove(overlapedObjects.get(i));
			}
			
			
			overlapedObjects.clear();
			overlapdictionary.clear();
			
		}
	

		if (ranchBuildingDictionary != null) {
			// Buildings

			Iterator it = ranchBuildingDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchBuilding r = ranchBuildingDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false) 
				{
					overlapedObjects.add(r.getObjectId());
					// Only buildings in categories 1023 and 1012 go back into storage; other
					// overlapping buildings are only dropped from the map.
					if(r.getVirtualItem().getCategory().getCatId() == 1023 || r.getVirtualItem().getCategory().getCatId() == 1012)
						DatabaseInterface.sharedInterface().setBuildingInventoryValueForObject(r.getObjectId(),1,r.getRanchId());
					String OverLappedname = r.getName(); 
				    Log.w("OVERLAPPPPPPPPPPPPPPBUILDING NAMED IN ", OverLappedname);
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
					
				}
				else
				{

					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if((GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
			}

	

			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else{
				Iterator itr = overlapdictionary.keySet().iterator();
				
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					  RanchObject ranchobj = (RanchObject )arr.get(i);
					  if(ranchobj != null)
					  {
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					  }
				  }
		 	    }
				
			}
			
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
			
				ranchBuildingDictionary.remove(overlapedObjects.get(i));
			}
		
			overlapedObjects.clear();
			overlapdictionary.clear();
			
		}	
		

		// overlapped crops, trees, fertilizers, animals or makers abort the load
		if(overLappedObjExist)
		{		
			 overLappedObjExist = false;
			 // The flag is cleared before throwing so a later load starts clean; the names stay
			 // readable through getOverLappedObjNames.
			 throw new RuntimeException("Explicitly thrown an exception over lapped objects found");
		}
		if (ranchUser.getRanch().automationEnabled()) {
			// Shows the automation buttons on animals and makers when the ranch has automation on.
			showAutomationButtons(true);

			
		}

		
		if( GameState.sharedState().getCurrentUser().getIsNeighbor() || ranchUser.getIsOfflineMode())
		{
			
		}
		else {
			// Background automation runs only on the user's own online ranch.
			TRBackgroundAutomation bgAuto = new TRBackgroundAutomation();
			bgAuto.performAutomation();
		}
		
		// Brings every sprite in line with its ranch object once after loading.
		updateTRUserLayerUI(0);
		Util.isGameResumed = true;

	}
	 

	










	




	

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// A touch resumes a paused director unless a menu is open.
		if(CCDirector.sharedDirector().getIsPaused() && !isMenuShowing){
			CCDirector.sharedDirector().resume();
		}

		if(this.controlEnabled == false )
			return false;   

		// Any touch closes the storage popup.
		TRStoragePopup.getInstance().close();
		this.touchMoved = false;

		//if two touches are there
		if(event.getPointerCount() == 2){
			// With two fingers the pinch baseline is stored: their distance in GL coordinates and
			// their midpoint in node space.
			CGPoint t1Point=CGPoint.make(event.getX(0), event.getY(0));
			CGPoint t2Point=CGPoint.make(event.getX(1), event.getY(1));


			t1Point = CCDirector.sharedDirector().convertToGL(t1Point);
			t2Point = CCDirector.sharedDirector().convertToGL(t2Point);

			touchesDistance = CGPoint.ccpDistance(t1Point,t2Point);

			t1Point = this.convertToNodeSpace(t1Point);
			CGPoint t2Point_convertToNodeSpace = this.convertToNodeSpace(t2Point);

			this.centerPoint = CGPoint.ccpMidpoint(t2Point_convertToNodeSpace, t1Point);

			// c2 marks the midpoint inside the layer and c1 the same point in the parent's space,
			// so the zoom can keep it still.
			c2.setPosition(this.centerPoint);  
			c1.setPosition(this.convertToWorldSpace(this.centerPoint.x, this.centerPoint.y));
		}
		//else only one touch
		else if(event.getPointerCount() == 1) {
			//reset distance parameter
			this.touchesDistance = -1;

			// With one finger the start point and the layer's position are stored for panning.
			CGPoint point=CGPoint.make(event.getX(), event.getY());
			point = CCDirector.sharedDirector().convertToGL(point);
			this.initialTouchPoint = point;
			this.initialTouchPosition = this.getPosition();
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(this.controlEnabled == false)
			return false;

		CGPoint touchPoint=CGPoint.make(event.getX(0), event.getY(0));
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		
		// A move less than 40 pixels from the start point is taken as jitter and ignored, so a tap
		// stays a tap.
		if(CGPoint.ccpDistance(touchPoint, initialTouchPoint) < 40)
			return false;

		// magical hand: a single-finger drag over crops is handled as crop taps, not as panning
		if(isMagicHandEnabled){
			//fist check is for magical Harvest and second is for seeding...
			if( multiPleCropClick(touchPoint) || isTouch){

				// A single-finger swipe that acted on a crop blocks pinch and panning for the rest
				// of the touch.
				if(event.getPointerCount() == 1) {
					disablePinching = true;
					this.touchMoved = true;
					return true;
				}
			}
		}

		TRStoragePopup.getInstance().close();
		this.touchMoved = true;
		CGPoint movTo = this.getPosition();

		//if two touches are there
		if(event.getPointerCount() == 2){

			// Pinching is skipped while an object or swipe drag has blocked it.
			if(!disablePinching){
				CGPoint touch1Loc=CGPoint.make(event.getX(0), event.getY(0));
				CGPoint touch2Loc=CGPoint.make(event.getX(1), event.getY(1));

				float curDistance = CGPoint.ccpDistance(touch1Loc, touch2Loc);

				// A second finger added after a single-touch start has no baseline yet, so this
				// step only records one.
				if(this.touchesDistance == -1){
					CGPoint t1Point=touch1Loc;
					CGPoint t2Point=touch2Loc;
					t1Point = CCDirector.sharedDirector().convertToGL(t1Point);
					t2Point = CCDirector.sharedDirector().convertToGL(t2Point);

					this.touchesDistance = CGPoint.ccpDistance(t1Point,t2Point);

					t1Point = this.convertToNodeSpace(t1Point);
					CGPoint t2Point_convertToNodeSpace = this.convertToNodeSpace(t2Point);

					this.centerPoint = CGPoint.ccpMidpoint(t2Point_convertToNodeSpace, t1Point);

					c2.setPosition(this.centerPoint);  
					c1.setPosition(this.convertToWorldSpace(this.centerPoint.x, this.centerPoint.y));

					this.touchesDistance = curDistance;
					return true;
				}

				float scaleValue;

				// Scale changes by the pixel change in finger distance over 200: fingers 100
				// pixels further apart add 0.5.
				if (curDistance > this.touchesDistance) {
					scaleValue = this.getScale() + ((curDistance - this.touchesDistance) / 200);
				}
				else {
					scaleValue = this.getScale() - ((this.touchesDistance - curDistance) / 200);
				}

				// Lowest scale shows the whole grid height: for a 48-cell grid the grid part is
				// 1556 - 800 = 756 pixels, so on a 720-tall screen the minimum is 720 / 756 =
				// 0.95.
				if (scaleValue < (this.screenSize.width / (this.getHeight() - 800))) {
					scaleValue = (this.screenSize.width / (this.getHeight() - 800));
				}
				// A scale above 1.7 becomes 2.5 when the screen is at least 1280 wide and the new
				// value passes 2.5, and 1.7 in every other case.
				if (scaleValue > 1.7f) {
					if (Util.screenSize().x >= 1280
							&& scaleValue > 2.5) {
						scaleValue = 2.5f;
					} else
						scaleValue = 1.7f;
				}
				this.setScale(scaleValue);

				// After scaling, c2's new world position is compared with c1, and the layer moves
				// by the difference so the pinch centre stays under the fingers.
				CGPoint centerNodePos = this.c2.getPosition();
				CGPoint centerNodePos_convertToWorldSpace = this.convertToWorldSpace(centerNodePos.x, centerNodePos.y);
				CGPoint diff = CGPoint.ccpSub(this.c1.getPosition(), centerNodePos_convertToWorldSpace);


				this.setPosition(CGPoint.ccp((this.getPosition().x + diff.x), (this.getPosition().y + diff.y)));

				this.touchesDistance = curDistance;
				movTo = this.getPosition();
			}
		}
		//else only one touch
		else if(event.getPointerCount() == 1) {
			CGPoint touchLoc = touchPoint;                

			CGPoint touchPointConvert = touchPoint;                
			touchPointConvert = this.convertToNodeSpace(touchPointConvert);
			// Grid cell under the finger, used by the drag code below.
			this.currentGridPointForDraging = Settings.convertToGridPoint(touchPointConvert);

			//reset distance parameter
			if(this.touchesDistance != -1) {
				// Going from two fingers back to one resets the pan origin so the layer does not
				// jump.
				this.touchesDistance = -1;

				this.initialTouchPoint = touchLoc;
				this.initialTouchPosition = this.getPosition();
				return true;
			}

			// Pan target: the layer moves by the same amount the finger has moved since the start.
			CGPoint diff = CGPoint.ccpSub(this.initialTouchPoint, touchLoc);
			movTo = CGPoint.ccpSub(this.initialTouchPosition, diff);

			// Latched on the first move that lands inside the dragged object.
			if(!isTouchOnSelected)
				isTouchOnSelected = isPointInsideSelectedObject(this.currentGridPointForDraging);
		}

		// Drag mode moves the object, except with the camera button on or more than one finger.
		if(isTouchOnSelected && objDragingMode
				&& event.getPointerCount()<2
				&& !TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()){

			disablePinching=true;
			// The grabbed cell's offset is taken off so the object keeps the same cell under the
			// finger.
			this.currentGridPointForDraging.x-=this.touchPosition.x;
			this.currentGridPointForDraging.y-=this.touchPosition.y;

			//check if it's valid to move here
			if(this.currentGridPointForDraging.x < 0)
				this.currentGridPointForDraging.x = 0;            
			if(this.currentGridPointForDraging.y < 0)
				this.currentGridPointForDraging.y = 0;           
			// Keeps the whole object inside the grid: with a 48-cell grid and a 4-cell object the
			// origin stays between 0 and 44.
			if(this.currentGridPointForDraging.x > this.gridSize.width - this.selectedForDraging.getGridSize().width)
				this.currentGridPointForDraging.x = this.gridSize.width - this.selectedForDraging.getGridSize().width;
			if(this.currentGridPointForDraging.y > this.gridSize.height - this.selectedForDraging.getGridSize().height)
				this.currentGridPointForDraging.y = this.gridSize.height - this.selectedForDraging.getGridSize().height;

			// Updates the red or green outline for the new spot.
			canPurposeTRObj(this.selectedForDraging, this.currentGridPointForDraging);

			CGPoint moveTo = Settings.convertGridPointToLayerPoint(this.currentGridPointForDraging);
			this.selectedForDraging.setPosition(moveTo);
			// The object's grid position follows the finger even while it overlaps something; the
			// overlap is checked again on commit.
			this.selectedForDraging.setGridPosition(TRPoint.make((int)this.currentGridPointForDraging.x, (int)this.currentGridPointForDraging.y));
		}
		else if (isTouchOnSelected == false) {
			// Panning: the layer may not move so far that the screen shows past its edges.
			disablePinching = false;
			// Horizontal limit: x may not exceed (width * scale - width) / 2, for example 569 for
			// a 2276-wide layer at scale 1.5, and the right edge may not come inside the screen's
			// right edge.
			if (movTo.x > 
			((this.getWidth() * this
			.getScale()) - this.getWidth()) / 2.0f)
				movTo.x = ((this
						.getWidth() * this.getScale()) - this
						.getWidth()) / 2.0f;
			else if (movTo.x
					+ this.getWidth()
					+ (((this.getWidth() * this
							.getScale()) - this.getWidth()) / 2.0) < this.screenSize.height)
				movTo.x += this.screenSize.height
				- (movTo.x + this.getWidth())
				- (((this.getWidth() * this
						.getScale()) - this.getWidth()) / 2.0);

			// Vertical limit, worked the same way with the layer height and screen height.
			if (movTo.y > (((this.getHeight() * this
					.getScale()) - this.getHeight()) / 2.0f))
				movTo.y = ((this
						.getHeight() * this.getScale()) - this
						.getHeight()) / 2.0f;
			else if (movTo.y
					+ this.getHeight()
					+ (((this.getHeight() * this
							.getScale()) - this.getHeight()) / 2.0) < this.screenSize.width)
				movTo.y += this.screenSize.width
				- (movTo.y + this.getHeight())
				- (((this.getHeight() * this
						.getScale()) - this.getHeight()) / 2.0);

			this.setPosition(movTo);
		}       
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(this.controlEnabled == false )
			return false;   

		CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);

		// Stored in place so the field keeps the same object.
		this.currentTouch.set(touchPoint);

		CGPoint touchLoc=convertToNodeSpace(touchPoint);
		CGPoint touchPt=Settings.convertToGridPoint(touchLoc); 

		TRStoragePopup.getInstance().close();

		// A tap in drag mode, with the camera off, commits or moves the dragged object.
		if (this.touchMoved == false && this.objDragingMode && !TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()){
			if(isPointInsideSelectedObject(touchPt)){
				// Tapping the dragged object commits it through the current tool, but only when
				// its spot is free.
				if(canPurposeTRObj(this.selectedForDraging, CGPoint.ccp(this.selectedForDraging.getGridPosition().x, this.selectedForDraging.getGridPosition().y))) {
					this.applyTRTool(this.currentTool,this.selectedForDraging, this.selectedForDraging.getGridPosition());
					return true;
				}
			}
			else if(this.selectedForDraging != null && //if we have an obj selected for draging
					touchPt.x >=0 && touchPt.y>=0 && //if we touch inside the grid
					touchPt.y <this.gridSize.height && touchPt.x < this.gridSize.width){
				// Tapping elsewhere inside the grid jumps the object there, keeping the grabbed
				// cell's offset and the same limits as dragging.
				CGPoint newPos = CGPoint.ccp(touchPt.x-this.touchPosition.x,touchPt.y-this.touchPosition.y);
				if (newPos.x < 0)
					newPos.x = 0;
				if (newPos.y < 0)
					newPos.y = 0;
				if (newPos.x >= this.gridSize.width
						- this.selectedForDraging.getGridSize().width)
					newPos.x = this.gridSize.width
							- this.selectedForDraging.getGridSize().width;
				if (newPos.y >= this.gridSize.height
						- this.selectedForDraging.getGridSize().height)
					newPos.y = this.gridSize.height
							- this.selectedForDraging.getGridSize().height;

				this.selectedForDraging.setPosition(Settings.convertGridPointToLayerPoint(newPos));
				this.selectedForDraging.setGridPosition(TRPoint.make((int)newPos.x,(int)newPos.y));

				canPurposeTRObj(this.selectedForDraging, CGPoint.ccp(this.selectedForDraging.getGridPosition().x, this.selectedForDraging.getGridPosition().y));
				return true;
			}
		}

		// The end of a magical-hand swipe charges or credits it and sends its ids to the database.
		if(isMagicHandEnabled && isTouch){
			finalizeMagicalHand();
		}

		// Swipe and drag state is reset for the next touch.
		this.magicHandMode = -1;
		dbIDforMagicalHandCrops = null;
		currentCropCountForMagicalHand = 0;
		lastseededMagicalHandObject = null;
		lastplowedMagicalHandObject = null;
		barnIdsforMagicalHand = null;

		isTouchOnSelected=false;
		disablePinching = false;
		isTouch = false;
		didSelectObject = false;

		// Handled when the camera is off and either this was a plain tap outside drag mode or
		// storage-popup mode is on, since && binds tighter than ||.
		if ((this.touchMoved == false && this.objDragingMode == false && sharedUserLayer().getControlPanel()!=null
				&& sharedUserLayer()!=null || this.objMoveToStoragePopupMode_ == true)
				&& TRUserLayer.sharedUserLayer().getControlPanel().isCameraButtonActive()==false){   
			// Outside the grid a tap toggles the top panel, except during the tutorial or with the
			// sell or storage tool.
			if(touchPt.x <0 || touchPt.y <0||
					touchPt.x >=this.gridSize.width ||
					touchPt.y >=this.gridSize.height){
				// tap outside the grid
				if( isTutorialRunning() == false){
					if(currentTool != TRToolType.TR_SELL_TOOL && currentTool != TRToolType.TR_MOVE_TO_INVENTORY)
						getControlPanel().showHideTopPanel();
				}
			}else{ 
				// A tap on an object that didSelectObjectAt accepts goes to the current tool.
				if(didSelectObjectAt(TRPoint.make((int)touchPt.x, (int)touchPt.y))) { 
					this.applyTRTool(this.currentTool, this.selectedObj, TRPoint.make((int)touchPt.x, (int)touchPt.y));
				}
				else{
					// tap inside area not containing objects
					if(objectAt(TRPoint.make((int)touchPt.x, (int)touchPt.y)) == null && isTutorialRunning() == false){
						// A tap on empty grid toggles the top panel under the same exceptions.
						if(currentTool != TRToolType.TR_SELL_TOOL && currentTool != TRToolType.TR_MOVE_TO_INVENTORY)
							getControlPanel().showHideTopPanel();
					}
				}
			}    
		}

		// In drag mode with nothing picked yet, a tap picks the object to drag.
		if(this.touchMoved == false && this.objDragingMode
				&& this.selectedForDraging == null
				&& sharedUserLayer().getControlPanel().isCameraButtonActive() == false){
			didSelectObjectAt(TRPoint.make((int)touchPt.x, (int)touchPt.y));
			return true;
		}

		return true;
	}

	public void finalizeMagicalHand(){
		// Nothing is done when the swipe touched no crop.
		if(dbIDforMagicalHandCrops != null && dbIDforMagicalHandCrops.length() > 0){   //if nothing to send to server do not send NULL
			// The trailing comma is removed, so "12,15," is sent as "12,15".
			if(dbIDforMagicalHandCrops.charAt(dbIDforMagicalHandCrops.length()-1) ==','){
				dbIDforMagicalHandCrops.setLength(dbIDforMagicalHandCrops.length() - 1);
			}

			// Seeding swipe: charge for the seeds, grant XP and credit the quest.
			if(magicHandMode == 0){ //seeding MODE

				//Animation code for Magical Hand ... like harvesting
				if(lastseededMagicalHandObject!=null)
					showMagicCloudAnimationAtObject(lastseededMagicalHandObject);

				// The crop seeded, looked up by the store id chosen for seeding.
				VirtualItem currentCrop = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, currenSelectedUIObjStoreId);
				Util.currentStoreIdOfAutoSeeder = currenSelectedUIObjStoreId;
				//server call to update magical hand seeding in DB
				if(getcurrentRanchid() ==1)
				DatabaseInterface.sharedInterface().MagicalHandSeedingUpdate(dbIDforMagicalHandCrops);
				else
					DatabaseInterface.sharedInterface().MagicalHandSeedingUpdateForMultipleLand(dbIDforMagicalHandCrops,getcurrentRanchid());

				// The ranch with id 1 uses one update call; other ranches pass their id to the
				// multiple-land call.
				User currentUser = GameState.sharedState().getCurrentUser();
				// XP is the crop's XP times the number seeded: 5 XP over 8 crops gives 40.
				currentUser.updateXPandLevel(currentCrop.getXp() * currentCropCountForMagicalHand);

				//update local bucks and coins
				int coinsCost = currentCrop.getCoins() * currentCropCountForMagicalHand;
				int bucksCost = currentCrop.getRc() * currentCropCountForMagicalHand;
				// On sale the sale price replaces both the coin and buck cost.
				if(currentCrop.isSale()){
					coinsCost = currentCrop.getSalePrice() * currentCropCountForMagicalHand;
					bucksCost = currentCrop.getSalePrice() * currentCropCountForMagicalHand;
				}

				String currencyString = "Coins";
				int CostToShow = coinsCost;
				// Crops with a coin price are charged in coins; the rest are charged in bucks.
				if(currentCrop.getCoins()!=0) //check for coins 
				{
					currentUser.updateCoins(KOperationType.kOperationSubtractCoins, coinsCost);
				}
				else{
					currentUser.updateRanchCoins(KOperationType.kOperationSubtractBucks, bucksCost);
					currencyString = "Bukcs";
					CostToShow = bucksCost;
				}

				int xpValue = currentCrop.getXp() * currentCropCountForMagicalHand;

				sharedUserLayer().getTopControlPanel().updateTopPanel();

				//Add goal
				TRQuestOperationType addGoaltype = TRQuestOperationType.TR_QUEST_MagicalHand;
				StoreCrop  crop = (StoreCrop)currentCrop;
				// The quest is looked up by the barn id of the crop's first output.
				TROutput output = (TROutput)crop.getOutputs().get(0);
				BarnItem cropItem = output.getOutputBarnItem();
				RanchQuestOperation operation = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(addGoaltype + "," + cropItem.getBarnId());

				if(operation!=null){
					operation.addAmount(currentCropCountForMagicalHand);
				}

				//showing XP and Coin update info
				if(lastseededMagicalHandObject != null){
					// Floating text such as "-80 Coins, +40 xp" at the last crop's position.
					String updateText = "-"+CostToShow +" "+ currencyString+", +"+ xpValue+" xp";
					CCLabel updateLabel = TRAnimations.getAnimatedLabel(updateText, lastMagicalCropPosition, ccColor3B.ccWHITE);
					CCNode parentNode = this.parent_.getParent();

					if(parentNode != null && updateLabel != null){
						parentNode.addChild(updateLabel,10000);
					}
				}

				//--Flurry logging
				FlurryHandler.logItemPurchasedForSeeder(currentCrop, KRanchObjectType.kRanchObjectCrop, this.currentCropCountForMagicalHand);
			}

			else if(magicHandMode == 1){ //harvesting MODE
				// Harvest swipe: every barn id gets its harvested count and the harvest and
				// magical-hand quests are credited.
				if(barnIdsforMagicalHand != null && barnIdsforMagicalHand.size() >0){
					User currentUser = GameState.sharedState().getCurrentUser();

					// An existing barn item has the map value added to its count (setItemCount adds).
					// A missing item is created with that count. The quest operations always add
					// it.
					for(Object key: barnIdsforMagicalHand.keySet()){
						int Barnid = (Integer)key;
						int itemcount = barnIdsforMagicalHand.get(key);
						BarnCollectedItem item = (BarnCollectedItem)currentUser.getBarn().get(Barnid);
						if(item == null){
							currentUser.getRanch().addBarnCollectedItem(Barnid, itemcount);
						}else
							item.setItemCount(itemcount);

						RanchQuestOperation operation2 = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION + "," + Barnid);
						if(operation2!=null)
							operation2.addAmount(itemcount);

						//Add general magical hand Goal operation
						TRQuestOperationType addGoaltype = TRQuestOperationType.TR_QUEST_MagicalHand;
						RanchQuestOperation operation3 = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(addGoaltype + "," + Barnid);
						if(operation3!=null){
							operation3.addAmount(itemcount);
						}
					}		
					//Animation code for Magical Hand ... like harvesting
					if(lastseededMagicalHandObject!=null){

						String updateText = "Moved to Barn";
						CCLabel updateLabel = TRAnimations.getAnimatedLabel(updateText, lastMagicalCropPosition, ccColor3B.ccWHITE);
						CCNode parentNode = this.getParent();

						if(parentNode != null && updateLabel != null){
							parentNode.addChild(updateLabel,10000);
						}
					}
				}

				// When a spoiled crop was cleared a plowing label is shown, placed at that crop's
				// centre if no position was stored.
				if(lastplowedMagicalHandObject != null){
					String updateText = "Plowing Dead Crop";

					if(lastMagicalCropPosition==null)
					{

						// Centre cell of the cleared crop, for example (12, 8) for a 4-cell crop
						// at (10, 6).
						CGPoint point = CGPoint.ccp(lastplowedMagicalHandObject.getGridPosition().x+( lastplowedMagicalHandObject.getGridSize().width/2), lastplowedMagicalHandObject.getGridPosition().y+( lastplowedMagicalHandObject.getGridSize().height/2) ) ;
						CGPoint position = Settings.convertGridPointToLayerPoint(point);	                        		                        
						position = this.convertToWorldSpace(position.x,position.y);

						lastMagicalCropPosition = position;
					}

					CCLabel updateLabel = TRAnimations.getAnimatedLabel(updateText, lastMagicalCropPosition, ccColor3B.ccWHITE);
					CCNode parentNode = this.getParent();

					if(parentNode != null && updateLabel != null){
						parentNode.addChild(updateLabel,10000);
					}
				}

				// Harvest ids go to the database the same two ways as seeding ids.
				if(getcurrentRanchid()==1)
				DatabaseInterface.sharedInterface().magicalHandHarvestUpdate(dbIDforMagicalHandCrops);//server call
				else
					DatabaseInterface.sharedInterface().magicalHandHarvestUpdateForMultipleLand(dbIDforMagicalHandCrops,getcurrentRanchid());

			}
		}	
	}
	
	/**
	 * Reads the current ranch id, filling the cached value from the last visited ranch when it is
	 * still -1.
	 */
	private int getcurrentRanchid() {

		if (Util.CurrentRanchid == -1)
			Util.CurrentRanchid = Util.getLastVisitedRanchId();

		return Util.CurrentRanchid;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		// A cancelled touch only drops the drag latch and the pinch block; swipe state waits for
		// the next end.
		isTouchOnSelected=false;
		disablePinching = false;
		return true;
	}

	

	
	
	/**
	 * Plays a five-frame smoke puff over the object's sprite and removes it at the end.
	 */
	private void showMagicCloudAnimationAtObject(TRUIObject tObj){
	
		// create a Spriteframe array with the 5 animation frames
		ArrayList<CCSpriteFrame> frames=new ArrayList<CCSpriteFrame>();
		// Frames smoke/smoke_scaterd_00.png to _04.png at 0.15 seconds each, so the puff lasts
		// 0.75 seconds.
		for(int i=0;i<5;i++)
		{
			// add a frame from each texture file to the Spriteframe array
			String filePath = "smoke/smoke_scaterd_0"+i+".png";
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(filePath);
			CGRect rect = CGRect.make(0, 0, tex.getContentSize().width, tex.getContentSize().height);
			CCSpriteFrame frame = CCSpriteFrame.frame(tex,rect,CGPoint.ccp(0, 0));
			frames.add(frame);
		}
		// create the sprite that runs the animation, starting with the first frame
		CCSprite cloud = CCSprite.sprite("smoke/smoke_scaterd_00.png");
		// Offset from the sprite's corner where the puff is drawn.
		cloud.setPosition(50, 50);
		TRAnimatableSprite patch = tObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
		CCAnimation animation = CCAnimation.animation("cloud", 0.15F, frames);
		patch.addChild(cloud, 1000);
		// activate the animation
		CCAnimate animate = CCAnimate.action(animation);
		// When the animation ends, magicCloudAnimationDone removes the puff node.
		cloud.runAction(CCSequence.actions(animate, CCCallFuncN.action_2(this, "magicCloudAnimationDone")));

	}
	
	/**
	 * Called with the sprite that ran the action.
	 */
	public void magicCloudAnimationDone(Object obj){
		((CCSprite)obj).removeFromParentAndCleanup(true);
	}
	
	public void draw(GL10 gl) {

		super.draw(gl);
		CGPoint []pointArr = new CGPoint[4];

		// Corner points of the grid and blend state for a green overlay
		pointArr[0] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 0.2f, -0.1f));
		pointArr[1] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 0.2f, gridSize.height
				+ 0.3f));
		pointArr[2] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(-0.1f, gridSize.height + 0.3f));
		pointArr[3] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(-0.1f, -0.1f));
		gl.glEnable(GL10.GL_BLEND);
		gl.glColor4f(0.0f, 0.8235294f, 0.0f, 0.4f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	
	/**
	 * Creates the truck once, restoring or creating the order first, and starts it moving.
	 */
	public void addTruck() {
		if(truck == null) {
			showOrder();
			truck = new RanchOutObject(gridSize.width , gridSize.height);
			addChild(truck, 10);
			truck.resumeTruckMovement();
		}
	}
	/**
	 * Shows the truck-order popup once, on the default land outside a neighbor visit, when the
	 * user reaches the order level and the feature has not yet been marked as arrived.
	 */
	public void orderFeatureArrivalPopup() {
		boolean  isdefaultLand=false;
		if(Util.getLastVisitedRanchId() == 1)
			isdefaultLand=true;
		if(isdefaultLand && !Util.isNeighborActivityCreated && isOrderFeatureIntimationShowed == false  && truck == null
				&& GameState.sharedState().getMinimumLevelForOrder() <= GameState.sharedState().getCurrentUser().getLevel()
				&& !SharedPreferenceManager.getBoolean("isOrderFeatureArrivde", false)){
			// Set before posting so a second call cannot show the popup again.
			isOrderFeatureIntimationShowed = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {					
				@Override
				public void run() {
					TROrderAvailablePopUp p=new TROrderAvailablePopUp(CCDirector.sharedDirector().getActivity(), "Congratulations! You have unlocked the truck order that will allow you to send orders and earn coins and xps!", "Begin your adventure by sending Orders Now!");
					p.show();
				}
			});
		}
	}
	/**
	 * Fires when the order timer runs out; orderUnSecdular cancels the schedule so it fires once.
	 */
	public void orderTimerCallBack(float dt) {
		orderUnSecdular();
	}
	/**
	 * Moves the stored order to its next state when the timer ends: an awaited order becomes
	 * available, anything else is replaced by a new one.
	 */
	private void callOrder()
	{
		//restore Saved Order From Db
		TROrder newOrder = DatabaseInterface.sharedInterface().getRanchOrder();
		if(newOrder != null)
		{
			if (newOrder.getStatus() == Constants.TROrderStatus.AWAITED.value()){
				// The awaited order is made available, saved and timed again, and the truck
				// resumes.
				newOrder.makeOrderAvailable();
				DatabaseInterface.sharedInterface().updateOrder(newOrder);
				GameState.sharedState().setUserOrder(newOrder);
				sharedUserLayer.isOrderUiSelected=true;
				schedule("orderTimerCallBack", GameState.sharedState().getUserOrder().getCompletionTime() - GameState.sharedState().getServerTime());
				TRUserLayer.sharedUserLayer().getTruck().resumeTruckMovement();
			}
			else{
				// Otherwise the truck leaves and a fresh order for the user's level replaces the
				// stored one.
				unschedule("orderTimerCallBack");
				TRUserLayer.sharedUserLayer().getTruck().truckDepartureMovement();
				DatabaseInterface.sharedInterface().deleteOrder(newOrder.getOrderId());
				TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", GameState.sharedState().getUserOrder().getCompletionTime() - GameState.sharedState().getServerTime());
			}
		}
	}
	/**
	 * Restores the stored order or creates one, then schedules orderTimerCallBack for when it
	 * completes.
	 */
	public void showOrder() {
		TROrder order = DatabaseInterface.sharedInterface().getRanchOrder();
		ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
		// Wait and expiry times come in minutes from the connect response and are turned into
		// seconds: 30 and 60 minutes give 1800 and 3600, 5400 in total.
		int waitingTime = Integer.parseInt((String) response.getCustomAttributesMap().get("orderWaitTime")) * 60;
		int expireTime = Integer.parseInt((String) response.getCustomAttributesMap().get("ordeExpireTime")) * 60;
		int totalTime = waitingTime + expireTime;
		if(order != null) {
			// An order whose completion is still ahead is kept and timed to that moment.
			if((order.getCompletionTime() - GameState.sharedState().getServerTime()) * 1000l > 0) {
				GameState.sharedState().setUserOrder(order);
				schedule("orderTimerCallBack", order.getCompletionTime() - GameState.sharedState().getServerTime());
			} else if ((((order.getCompletionTime() - GameState.sharedState().getServerTime()) * -1l) >= totalTime)) {
					// An order overdue by at least wait plus expiry is discarded and a fresh order
					// is made.
					SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", false);
					DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
					TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
					if(orderArrived != null) {
						GameState.sharedState().setUserOrder(orderArrived);
						schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
					}
			} else if(order.getStatus() == Constants.TROrderStatus.AWAITED.value()) {

				// An awaited order overdue by at least the expiry time is replaced by a new order
				// timed from the remaining total.
				if (((order.getCompletionTime() - GameState.sharedState().getServerTime()) * -1l) >= expireTime) {
					DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
					TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(
							GameState.sharedState().getCurrentUser().getLevel(), order.getCompletionTime() - GameState.sharedState().getServerTime() + totalTime);
					GameState.sharedState().setUserOrder(orderArrived);
					schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
					return;
				} else {
					// Otherwise the awaited order gets expireTime more seconds, since the
					// expression is completion + expireTime, and becomes available.
					order.setCompletionTime(order.getCompletionTime() - GameState.sharedState().getServerTime() + expireTime + GameState.sharedState().getServerTime());
					order.setStatus(Constants.TROrderStatus.AVAILABLE.value());
					DatabaseInterface.sharedInterface().updateOrder(order);
					GameState.sharedState().setUserOrder(order);
					schedule("orderTimerCallBack", order.getCompletionTime() - GameState.sharedState().getServerTime());
				}

			}else if(((order.getCompletionTime() - GameState.sharedState().getServerTime()) * -1l) >= waitingTime) {
				// A non-awaited order overdue by at least the wait time is replaced in the same
				// way.
				SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", false);
				DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
				TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel(), order.getCompletionTime() - GameState.sharedState().getServerTime() + totalTime);
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
			} else {
				// A less overdue order is replaced by one timed with the wait time.
				DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
				TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel(), order.getCompletionTime() - GameState.sharedState().getServerTime() + waitingTime);
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
			}
		} else {
			// With no stored order a fresh one is made for the user's level.
			TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
			if(orderArrived != null) {
				GameState.sharedState().setUserOrder(orderArrived);
				schedule("orderTimerCallBack", orderArrived.getCompletionTime() - GameState.sharedState().getServerTime());
			}
		}
	}
	/**
	 * Restarts the order timer for the given order's completion.
	 */
	public void runSecdular(TROrder order) 
	{
		unschedule("orderTimerCallBack");
		schedule("orderTimerCallBack", order.getCompletionTime()-GameState.sharedState().getServerTime());
	}
	public void orderUnSecdular()
	{
		unschedule("orderTimerCallBack");
		callOrder();
	}
	
	private static final String sampleGame = "ag1ndnN0YXBmcmllbmRzchMLEgRVc2VyIglhQGFiYy5jb20M";
	private static final String appId	= "YOUR_APP_ID";
	/**
	 * Returns the list handed to GameRestore; its contents are whatever callService puts there.
	 */
	public ArrayList<GameRestoreStruct> ranchGameStates() {
		// Setup Game State 
		ArrayList<GameRestoreStruct> games										=	new ArrayList<GameRestoreStruct>();
		GameRestore gameRestore													=	new GameRestore(games);
		gameRestore.callService(sampleGame, appId);

		return games;
	}
	/**
	 * Runs once from the one-second schedule in visit, then unschedules itself.
	 */
	public void playGameSound(float dt){
		unschedule("playGameSound");
		// Marks that the layer has started the music.
		TRSoundPopUp.isUserLayerPlayingSound = true;
		// Checking user clicks the  music OFF
		if(TRSoundPopUp.isBGSoundON()) {
			float soundBGVolume=TRSoundPopUp.getBGVolume();
			// A stored volume of -1 means none was saved, so full volume is used.
			if(soundBGVolume==-1) {
				TRSoundPopUp.playBGSounds(1.0f);
			}
			else {
				TRSoundPopUp.playBGSounds(soundBGVolume);
			}
		}
		if(TRSoundPopUp.isTickSoundON()) {
			float soundTickVolume=TRSoundPopUp.getTickVolume();
			if(soundTickVolume==-1) {
				TRSoundPopUp.playTickSounds(1.0f);
			}
			else {
				TRSoundPopUp.playTickSounds(soundTickVolume);
			}
		}	
	}
	
	// Check if a grid point is inside the object selected for dragging, and if so
	// store the touch offset relative to the object's grid position
	
	/**
	 * @param gridPoint	Point to check for
	 * @return	True 	gridPoint is inside ranch object
	 * 			False	gridPoint is outside of ranch objec
	 * 
	 * For dragging
	 */
	public boolean isPointInsideSelectedObject(CGPoint gridPoint) {
		// Checks whether a grid point lies in the dragged object and, if so, stores the touch
		// offset.
		boolean isInsideObject=false;
		if(objDragingMode && selectedForDraging != null)
		{
			// Bounds include the far edge: a 4-cell object at (10, 10) accepts x and y from 10 to
			// 14.
			if(selectedForDraging.getGridPosition().x<=gridPoint.x && selectedForDraging.getGridPosition().y<=gridPoint.y 
					&& (selectedForDraging.getGridPosition().x + selectedForDraging.getGridSize().width)>=gridPoint.x
					&& (selectedForDraging.getGridPosition().y + selectedForDraging.getGridSize().height)>=gridPoint.y)
			{
				isInsideObject=true;
				touchPosition.x=(int)(gridPoint.x-selectedForDraging.getGridPosition().x);
				touchPosition.y=(int)(gridPoint.y-selectedForDraging.getGridPosition().y);
			}
		}
		return isInsideObject;
	}
	
	public void visit(GL10 gl) {
		super.visit(gl);
		// Asks the runtime for a garbage collection on every rendered frame.
		System.gc();
		// The counter stops at 10, so the start-up block below runs on the tenth frame only.
		if (visited < 10) {
			visited++;
			if (visited == 10) {
				if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
					// Own ranch and neighbor visits run in different activities, each with its own
					// loading screen.
					RanchActivity	ranchActivity = (RanchActivity) CCDirector.theApp;
					ranchActivity.hideLoadingScreen();

				} else {
					NeighborActivity	neighborActivity = (NeighborActivity) CCDirector.theApp;
					neighborActivity.hideLoadingScreen();
				}

				TRControlPanel controlPanel = new TRControlPanel();
				// The control panel is added to the parent at z 600 under tag 101, where
				// getControlPanel looks.
				parent_.addChild(controlPanel, 600, 101);
				GameState.sharedState().getCurrentUser().getRanch().getRanchClouds();
				boolean isTutorialReq = false;
				if(!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
					controlPanel.addFeatureQuestButtons();
					/*Check For TutorialDone*/
					int tutorialStepNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);
					// On a first run, a device the service does not report as existing gets the
					// tutorial.
					if(!GapiCoreEngine.getInstance().getResponseObject().getDevStat().equalsIgnoreCase("exist")) {
						if(Util.isFirstRun) {
							isTutorialReq = true;
						}
					}
					// The tutorial also runs when the saved step is below 16, or when no step is
					// saved and the user has no XP.
					if ((tutorialStepNo != -1 && tutorialStepNo < 16) || (tutorialStepNo == -1 && GameState.sharedState().getCurrentUser().getXp() == 0l)) {
						isTutorialReq = true;
					}
					// A pending event download status 1 is moved to 2 and logged once, outside the
					// tutorial.
					int status = SharedPreferenceManager.getInteger("eventDownloadStatus", 0);
					if (!isTutorialReq && status == 1) {
						SharedPreferenceManager.putInteger("eventDownloadStatus", 2);
						FlurryManager.logOnDownloadEvent(2);
						FlurryManager.logOnDownloadEvent(5);
					}
					/*start tutorial*/
					if(isTutorialReq) {
						// During the tutorial the automation buttons are hidden and a default
						// cloud is added.
						TRUserLayer.sharedUserLayer().showAutomationButtons(false); 
						SharedPreferenceManager.putBoolean("rewardGivenOnUpdate", true);
						addRanchCloudInDefaultGame();
						GameState.sharedState().isTutorialDone = false;
						tutorialWindow = new TRTutorial();
						parent_.addChild(tutorialWindow, 700, 403);
					} else {
						/*Award Rewards For user Comming from pre versions*/
						GameState.sharedState().getCurrentUser().getRanch().checkAndGiveRewardOnUpdate();
						// Outside the tutorial the user message is allowed and the tutorial counts
						// as done.
						SharedPreferenceManager.putBoolean("ShowUserMessage", true);
						GameState.sharedState().isTutorialDone = true;
						controlPanel.setButton(987656789, true,1992);
						controlPanel.setButton(987656789, true,1990);

						// On a first run the daily spin popup may be posted, and the prestitial
						// popup runs after it.
						if(!GameState.sharedState().getCurrentUser().getIsNeighbor() && Util.isFirstRun) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									CCDirector director = CCDirector.sharedDirector();
									boolean showDailySpinPopup = DailySpinUtil.showDailySpinPopup(director.theApp);
									if (showDailySpinPopup) {
										ConnectResponse responseObject = GameLoader.getResponseObject();
										String dailySpin = (String) responseObject.getCustomAttributesMap().get("dialySpinEnabled");
										// The spin is offered only when the connect response
										// enables it and the jackpot category has a current item.
										if(dailySpin!=null&&dailySpin!=""){
											final StoreSpinnerCategory _vitualItemCategory = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
											if (dailySpin.equals("true") && _vitualItemCategory != null &&  DailySpinUtil.getCurrentVitualItem(_vitualItemCategory.getItems()) != null) {
												TRMenuPopup _dialyBonus = new TRMenuPopup();
												_dialyBonus.showDailySpinPopup();
												TRUserLayer.sharedUserLayer().showPrestitialPopup(1f);
											}
										}
									}
								}
							});
						}

						// The invite-code message is shown once, recorded in shared preferences
						// before it is posted.
						if(SharedPreferenceManager.getBoolean("isInvitePopUpShownAfterUpdate", false) == false) {
							SharedPreferenceManager.putBoolean("isInvitePopUpShownAfterUpdate", true);
							new Handler(Looper.getMainLooper()).post(new Runnable() {					
								@Override
								public void run() {
									ConnectResponse response = GameLoader.getResponseObject();
									String text = "Now you can get rewards by inviting your friends to DreamRanch using your invite code. Your Invite code is:"+response.getInviterId();
									TRDialogManager
									.getInstance(RanchActivity.getContext())
									.show(text, "Congratulations!!", "Ok", "",
											true, false, new TRDialogNotificationListener() {
										@Override
										public void onOk() {
											new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
										}

										@Override
										public void onDismiss() {

										}

										@Override
										public void onCancel() {

										}
									});
								}
							});
						}
						orderFeatureArrivalPopup();
					}
					((RanchActivity) RanchActivity.getContext()).giveRewardsToInvitor(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
				}
				/*Call method to set both game Music*/
				schedule("playGameSound", 1.0f);
				if (GameState.sharedState().getCurrentUser() != null) {
					// The helper summary waits 2.5 seconds after start-up.
					schedule("showHelperSummaryPopup", 2.5f);
					// Neighbor visits reward the visitor: random neighbors under the six-hour
					// rule, others under the friend rule.
					if(ranchUser.getIsNeighbor()) {
						if(Util.getNeighborType() == KNeighborType.kNeighborTypeRandom) {
							XpAlertonNeighbor(1.0f);
						}
						else {
							XpAlertonFriend(1.0f);
						}
					}
					// Own online ranch: award popups, start-of-game messages and the refresh
					// schedules.
					if(!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
						if (Util.isCoinsBuckAwarded && !isTutorialRunning()) {
							schedule("showAwardedCoinsBucksPopUp", 0.6f);
						}
						Util.updateCoinsXpAwardedbyNeighbor();
						sharedUserLayer.getTopControlPanel().updateTopPanel();
						// First-run messages: user message at 0.2 s, revive prompt at 0.3 s when
						// something is spoiled, daily bonus at 0.4 s.
						if(!Util.isGameResumed || Util.isFirstRun) {
							if(Util.isFirstRun && !TRUserLayer.sharedUserLayer().isTutorialRunning()) {
								Util.isFirstRun=false;
								if(!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
									// this is my ranch
									schedule("showUserMessage",0.2f);
									schedule("showDailyBonusAlert",0.4f);
									GameState.sharedState().getCurrentUser().setCurrentRunningEvent();
								}
								// Call for Spoiled things. to check and revive

								if(GameState.sharedState().getCurrentUser().getTotalSpoiledCrops() >0 || GameState.sharedState().getCurrentUser().getTotalSpoiledTrees()>0) {
									schedule("showReviveAllMessage",0.3f);
								}
							}
						}
						// After switching maps the revive prompt is shown again when crops or
						// trees are spoiled.
						if(Util.isMapSwitched && !TRUserLayer.sharedUserLayer().isTutorialRunning() && (GameState.sharedState().getCurrentUser().getTotalSpoiledCrops() >0 || GameState.sharedState().getCurrentUser().getTotalSpoiledTrees()>0)) {
							schedule("showReviveAllMessage",0.3f);
						}
						/*Show a one-time purchase alert for the last visited ranch*/
						VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
						if(vItem!=null) {
							final String ranchName = vItem.getName();
							// A purchase of the last visited ranch is stored under the ranch's
							// name with its id; the message shows once and the entry is set back
							// to -1.
							if(SharedPreferenceManager.getInteger(ranchName, -1) == Util.getLastVisitedRanchId()) {
								SharedPreferenceManager.putInteger(ranchName, -1);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										TRDialogManager.getInstance(context).show("You have purchased " + ranchName, "", "Ok",
												"", true, false, new TRDialogNotificationListener() {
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
								});
							}
						}
						Util.isFirstRun=false;
						// Starts the periodic refreshes; the event check runs once now and then
						// every 30 seconds.
						schedule("updateTRUITrees", 21.0f);
						schedule("updateTRUICrops", 14.0f);
						schedule("updateTRUIGreenhouses", 14.0f);
						schedule("updateTRUIAnimals", 0.6f);
						updateEvent(0.0f);
						schedule("updateEvent", 30.0f);
						//Delete old bucks history
						DatabaseInterface.sharedInterface().checkAndDeleteBucksHistory();
					}
					else 
					{
						// On a neighbor or offline ranch only the controls are enabled; no refresh
						// is scheduled.
						getControlPanel().enableUserControls();
					}
				} 
			}
		}
	}






	public void showReviveAllMessage(float dTime) {
		// Unscheduled first so the prompt comes up once.
		this.unschedule("showReviveAllMessage");
		
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
        		
    			CCDirector.sharedDirector();
    			TRDialogManager.getInstance(CCDirector.theApp).show(getReviveMessage(), " ", "Yes", "No", true, true, new TRDialogNotificationListener() {
    				@Override
    				public void onOk() {
    					// Yes revives all spoiled crops and trees only when the user has bucks;
    					// otherwise a not-enough-bucks dialog is shown.
    					if(GameState.sharedState().getCurrentUser().getRc()>0){
	    					GameState.sharedState().getCurrentUser().reviveAll();
	    					updateTRUICrops(0.1f);
	    					updateTRUITrees(0.1f);
	    					updateTopPanel();
    					}
    					else {
    						 CCDirector.sharedDirector();
    						 TRDialogManager.getInstance(CCDirector.theApp).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App", "", "OK","", true, false, new TRDialogNotificationListener() {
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
    				
        			@Override
     				public void onDismiss() {     						
     				}

        			@Override
        			public void onCancel() {
    					
    				}
    			});
            }
        });
	}
	/**
	 * Returns whether obj fits at gridPoint and updates the outlines; the outline goes on
	 * selectedForDraging, so obj is expected to be that object.
	 */
	public boolean canPurposeTRObj(TRUIObject obj,CGPoint gridPoint)
	{
		// Off-grid spots are rejected without touching any outline.
		if (gridPoint.x +obj.getGridSize().width  > gridSize.width ||
			gridPoint.y+obj.getGridSize().height  > gridSize.height)
		{
		    
            return false;
        }
        else
        {
			// For plowing the ghost plot turns red over any occupied cell and green over free
			// ground.
			if(currentTool == TRToolType.TR_PLOW_TOOL){
				for (int i = 0; i < obj.getGridSize().width; i++) {
					for (int j = 0; j < obj.getGridSize().height; j++) {
                        TRUIObject temp = gridObjects[(int) gridPoint.x+i ][((int) gridPoint.y+j)];
						if (temp != null)
						{
                            // The blocking object gets a red outline and replaces the previous
                            // one.
                            temp.showHighlightWithBorder(false, ccColor3B.ccRED);
                            if (overlapedUIObj != null && overlapedUIObj != temp)
                                overlapedUIObj.hideHighlight();
                            overlapedUIObj = temp;
                            selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).setImage("patch-Red.png");

							return false;
						}
					}
				}
				if (overlapedUIObj != null)
                    overlapedUIObj.hideHighlight();
                overlapedUIObj = null;
                selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).setImage("patch-Green.png");
                return true;

			}
		  // Auto seeder patch: it fits only over empty plowed crops, store id 0, lying fully
		  // inside it.
		  if (obj.getRanchObj().getType()==KRanchObjectType.kRanchObjectAutoSeederPatch)
          {
              int counter = 0;
              boolean patchFound = false;

              for( int i = 0; i < obj.gridSize.width && !patchFound; i++) {
                  for (int j = 0; j < obj.gridSize.height ; j++) {
                      TRUIObject temp = gridObjects[(int) gridPoint.x+i][((int) gridPoint.y+j)];
                      if (temp != null) {
                          counter++;
                          // Each covered cell adds one to its crop's counter, so a 4 by 4 empty
                          // plot fully under the patch reaches 16.
                          if ((obj.getRanchObj().getStoreId() == (-75)) && (obj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) && (temp.getRanchObj().getStoreId() == 0) && (temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)) {
                              ((RanchCrop) temp.getRanchObj()).patchCounter++;
                              int i1 = 0;
                              // Seeders larger than 30 cells accept a plot at 12 counted cells
                              // instead of 16.
                              if (sharedUserLayer().getCurrentAutoSeederSize() > 30)
                                  i1 = 12;
                              else i1 = 16;

                              // A fully counted plot not already queued makes the patch valid and
                              // stops the search.
                              if (((RanchCrop) temp.getRanchObj()).patchCounter == i1 && !(((RanchCrop) temp.getRanchObj()).isInQueue())) {
                                  if (overlapedUIObj != null)
                                      overlapedUIObj.hideHighlight();
                                  overlapedUIObj = null;
                                  selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccGREEN);
                                  patchFound = true;
                                  break;

                              }
                          }
                      }
                  }
              }

              //Reseting AutoSeeder Counters
              for( int i = 0; i < obj.gridSize.width; i++) {
                  for (int j = 0; j < obj.gridSize.height ; j++) {
                      TRUIObject temp = gridObjects[(int) gridPoint.x+i][((int) gridPoint.y+j)];
                      if (temp != null) {
                          if ((obj.getRanchObj().getStoreId() == (-75)) && (obj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) && (temp.getRanchObj().getStoreId() == 0) && (temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)) {
                              ((RanchCrop) temp.getRanchObj()).patchCounter = 0;
                          }

                          // Once a valid plot is found, outlines on the covered objects are
                          // cleared.
                          if (patchFound) {
                              temp.hideHighlight();
                          }
                      }
                  }
              }


              // A store id -75 patch with no valid plot is outlined red.
              if(!patchFound && obj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch && obj.getRanchObj().getStoreId()==(-75))
              {
                  selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccRED);
                  if (overlapedUIObj != null )
                      overlapedUIObj.hideHighlight();
                  overlapedUIObj = null;

                  return false;
              }else if(!patchFound && counter !=0){
                  selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccRED );
                  if (overlapedUIObj != null )
                      overlapedUIObj.hideHighlight();
                  overlapedUIObj = null;
                  return false;
              }
              if (overlapedUIObj != null )
                  overlapedUIObj.hideHighlight();
              overlapedUIObj = null;

              selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccGREEN );
              return true;

          }
          else
          {
              // Any other object needs every covered cell free; the first occupied cell outlines
              // both objects red.
              for (int i=0;i<obj.getGridSize() .width; i++) {
                  for (int j=0; j<obj.getGridSize() .height ; j++) {
                      TRUIObject temp = gridObjects[ (int)gridPoint.x+i ][((int)gridPoint.y+j)];
					  if (temp != null)
					  {
						  selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccRED );
						  temp.showHighlightWithBorder( false,ccColor3B.ccRED );
						  if (overlapedUIObj != null &&overlapedUIObj!= temp) overlapedUIObj.hideHighlight();
						  overlapedUIObj = temp;
						  return  false;
					  }
				  }
			  }

			if (overlapedUIObj != null )
                overlapedUIObj.hideHighlight();
            overlapedUIObj = null;
            
		    
		    // Free spot: the dragged object is outlined green.
		    selectedForDraging.showHighlightWithBorder( true,ccColor3B.ccGREEN );
		    
		    return true;
	    }
	    }
	}
	/**
	 * Switches tools on the user's own online ranch, first undoing the old tool's state, then
	 * setting up the new one; elsewhere the tool does not change.
	 */
	public void setCurrentTool(TRToolType changedTool) {
		if (!GameState.sharedState().getCurrentUser()
				.getIsNeighbor()
				&& !ranchUser.getIsOfflineMode()) {
			if (currentTool != changedTool) {
				switch (currentTool) {
					// Leaving plowing removes the ghost plot and its red outline.
					case TR_PLOW_TOOL:
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
							if (overlapedUIObj != null) {
								overlapedUIObj.hideHighlight();
								overlapedUIObj = null;
							}
						}
						objDragingMode = false;
						break;
					case TR_MULTI_TOOL:
						selectedObj = null;
						objSelectingMode = false;
						break;
					case TR_SELL_TOOL:
						objSelectingMode = false;
						break;
					// Leaving the move tool puts a lifted object back at its previous cell, z
					// order and position.
					case TR_MOVE_TOOL:
						if (selectedForDraging != null) {
							setObjectAt(previousPositionOfSelected,selectedForDraging);
							reorderChild(selectedForDraging,Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
							selectedForDraging.setGridPosition(previousPositionOfSelected);
							selectedForDraging.getRanchObj().setObjectPosition( TRPoint.tr_trp(previousPositionOfSelected.x, previousPositionOfSelected.y) );
							selectedForDraging.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(previousPositionOfSelected.x, previousPositionOfSelected.y)));
							selectedForDraging.hideHighlight();
							selectedForDraging = null;
							currentGridPointForDraging = CGPoint.ccp(0, 0);
							previousPositionOfSelected = TRPoint.tr_trp(0,0);
							
							if( overlapedUIObj != null ){
								overlapedUIObj.hideHighlight();
								overlapedUIObj = null;
							}
						}
						break;
					case TR_SEED_TOOL:
						selectedObj = null;
						objSelectingMode = false;
						currenSelectedUIObjStoreId = 0;
						break;
					// Leaving placement removes the ghost object and clears the chosen item.
					case TR_CREATE_ANIMAL_MAKER_TOOL:
						if (overlapedUIObj != null) {
							overlapedUIObj.hideHighlight();
							overlapedUIObj = null;
						}
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
						}
						currenSelectedUIObjStoreId = 0;
						currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
						objDragingMode = false;
						break;
					// Leaving the fertilizer tool deselects the chosen fertilizer.
					case TR_FERTILIZER_TOOL:
						selectedObj = null;
						objSelectingMode = false;
						if (currentFertilizer != null) {
							((TRFertilizer) currentFertilizer.associatedUIObject).setSelected(false);
							currentFertilizer = null;
						}
						break;
					case TR_MOVE_TO_RANCH_TOOL:
						if (overlapedUIObj != null) {
							overlapedUIObj.hideHighlight();
							overlapedUIObj = null;
						}
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
						}
						if (selectedForDragingRanchObject_ != null) {
							selectedForDragingRanchObject_ = null;
						}
						currenSelectedUIObjStoreId = 0;
						currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
						objDragingMode = false;
						break;
					case TR_CREATE_WITHOUT_COST_TOOL:
						if (overlapedUIObj != null) {
							overlapedUIObj.hideHighlight();
							overlapedUIObj = null;
						}
						if (selectedForDraging != null) {
							removeChild(selectedForDraging, true);
							selectedForDraging = null;
						}
						if (selectedForDragingRanchObject_ != null) {
							selectedForDragingRanchObject_ = null;
						}
						currenSelectedUIObjStoreId = 0;
						currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
						objDragingMode = false;
						break;
					case TR_MOVE_TO_INVENTORY:
						objDragingMode = false;
						objMoveToStoragePopupMode_ = false;
						break;
					default:
						break;
			}

			switch (changedTool) {
			// Plowing starts a ghost 4 by 4 plot at the screen centre, clamped into the grid: on a
			// 48-cell grid a centre cell at x 44 or more becomes 43.
			case TR_PLOW_TOOL:
				currentTool = changedTool;
				CGPoint midlePoint = Util.CenterScreen();
				CGPoint gridPoint = Settings.convertToGridPoint(convertToNodeSpace(midlePoint));
				if (gridPoint.x < 0.0f)
					gridPoint.x = 0;
				if (gridPoint.x >= gridSize.width - 4)
					gridPoint.x = gridSize.width - 1 - 4;
				if (gridPoint.y < 0.0f)
					gridPoint.y = 0;
				if (gridPoint.y >= gridSize.height - 4)
					gridPoint.y = gridSize.height - 1 - 4;
				// Store id 0 makes an empty plot.
				selectedForDraging = TRObjectFactory.createTRUIObjectOf(KRanchObjectType.kRanchObjectCrop, 0, TRPoint.make(gridPoint.x, gridPoint.y));
				if (selectedForDraging != null) {
					addChild(selectedForDraging,25000);
					canPurposeTRObj(selectedForDraging,gridPoint);
					objDragingMode = true;
				}
				turnOffAllAutoSeeders();
				break;
			case TR_MULTI_TOOL:
				// The multi tool restores the multi icon and switches auto seeders off when any is
				// on.
				getControlPanel().changeRightBottomImage("IconMulti.png");
				objDragingMode = false;

				if (isAutoSeederOn) {
					turnOffAllAutoSeeders();
				}
				break;
			case TR_SELL_TOOL:
				objSelectingMode = true;
				selectedObj = null;
				objDragingMode = false;
				turnOffAllAutoSeeders();
				break;
			case TR_MOVE_TOOL:
				objDragingMode = true;
				selectedForDraging = null;
				turnOffAllAutoSeeders();
				break;
			case TR_SEED_TOOL:
				objSelectingMode = true;
				objDragingMode = false;
				turnOffAllAutoSeeders();
				break;
			case TR_CREATE_ANIMAL_MAKER_TOOL:
				currentTool = changedTool;
				// Placement needs a known store item; without one the tool falls back to the multi
				// tool and returns.
				VirtualItem v = StoreManager.sharedManager().getVirtualItem(
						currenSelectedUIObjType, currenSelectedUIObjStoreId);
				CGPoint midlePointx = Util.CenterScreen();
				CGPoint gridPointx = Settings
						.convertToGridPoint(convertToNodeSpace(midlePointx));
				if (v == null) {
					setCurrentTool(TRToolType.TR_MULTI_TOOL);
					return;
				}
				if (gridPointx.x < 0.0f)
					gridPointx.x = 0;
				// The ghost object is clamped by the item's own size, so it starts fully inside
				// the grid.
				if (gridPointx.x >= gridSize.width - v.getSize().width)
					gridPointx.x = gridSize.width - 1 - v.getSize().width;
				if (gridPointx.y < 0.0f)
					gridPointx.y = 0;
				if (gridPointx.y >= gridSize.height - v.getSize().height)
					gridPointx.y = gridSize.height - 1 - v.getSize().height;
				selectedForDraging = TRObjectFactory
						.createTRUIObjectOf(currenSelectedUIObjType,currenSelectedUIObjStoreId,TRPoint.tr_trp(gridPointx.x, gridPointx.y));
				if (selectedForDraging != null) {
					this.addChild(selectedForDraging,25000);
					this.canPurposeTRObj(selectedForDraging,gridPointx);
					this.objDragingMode = true;
				}
				break;
			case TR_FERTILIZER_TOOL:
				objSelectingMode = true;
				objDragingMode = false;
                // A chosen fertilizer already in the task queue cannot be used, so the switch
                // falls back to the multi tool.
                if (currentFertilizer != null){
                    if(!currentFertilizer.isInTaskQueue()){
				        ((TRFertilizer) currentFertilizer.associatedUIObject).setSelected(true);
						getControlPanel().changeRightBottomImage("storeIconfertilizer1.png");
                    }else{
                        selectedObj = null;
                        objSelectingMode = false;
                        if (currentFertilizer != null) {
                            ((TRFertilizer) currentFertilizer.associatedUIObject).setSelected(false);
                            currentFertilizer = null;
                        }
                        // Changing the argument makes the final assignment set the multi tool.
                        changedTool = TRToolType.TR_MULTI_TOOL;
                    }
                }
				break;
			case TR_MOVE_TO_RANCH_TOOL:
				currentTool = changedTool;
				// Move-to-ranch builds the ghost from the chosen ranch object and places it at the
				// clamped screen centre.
				if (selectedForDragingRanchObject_ != null) {
					VirtualItem v1 = selectedForDragingRanchObject_.getVirtualItem();
					CGPoint midlePoint1 = Util.CenterScreen();
					CGPoint gridPoint1 = Settings.convertToGridPoint(convertToNodeSpace(midlePoint1));
					if (gridPoint1.x < 0.0f)
						gridPoint1.x = 0;
					if (gridPoint1.x >= gridSize.width - v1.getSize().width)
						gridPoint1.x = gridSize.width - 1 - v1.getSize().width;
					if (gridPoint1.y < 0.0f)
						gridPoint1.y = 0;
					if (gridPoint1.y >= gridSize.height - v1.getSize().height)
						gridPoint1.y = gridSize.height - 1 - v1.getSize().height;
					selectedForDraging = TRObjectFactory.createTRUIObjectWithRanchObject(selectedForDragingRanchObject_);
					if (selectedForDraging != null) {
						CGPoint moveTo2 = Settings.convertGridPointToLayerPoint(gridPoint1);
						selectedForDraging.setPosition(moveTo2);
						selectedForDraging.setGridPosition(TRPoint.tr_trp(gridPoint1.x, gridPoint1.y));
						this.addChild(selectedForDraging,25000);
						this.canPurposeTRObj(selectedForDraging,gridPoint1);
						objDragingMode = true;
					}
				}
				break;
			case TR_CREATE_WITHOUT_COST_TOOL:
				currentTool = changedTool;
				if (selectedForDragingRanchObject_ != null) {
					// Create-without-cost needs a store item for the chosen type and id, or it
					// falls back to the multi tool.
					VirtualItem v1 = com.teltabex.dreamranch.backend.model.store.StoreManager.sharedManager().getVirtualItem(currenSelectedUIObjType, currenSelectedUIObjStoreId);
					if (v1 == null) {
						setCurrentTool(TRToolType.TR_MULTI_TOOL);
						return;
					}
					CGPoint midlePoint1 = Util.CenterScreen();
					CGPoint gridPoint1 = Settings.convertToGridPoint(convertToNodeSpace(midlePoint1));
					if (gridPoint1.x < 0.0f)
						gridPoint1.x = 0;
					if (gridPoint1.x >= gridSize.width - v1.getSize().width)
						gridPoint1.x = gridSize.width - 1 - v1.getSize().width;
					if (gridPoint1.y < 0.0f)
						gridPoint1.y = 0;
					if (gridPoint1.y >= gridSize.height - v1.getSize().height)
						gridPoint1.y = gridSize.height - 1 - v1.getSize().height;
					selectedForDraging = TRObjectFactory.createTRUIObjectOf(currenSelectedUIObjType, currenSelectedUIObjStoreId,TRPoint.make(gridPoint1.x, gridPoint1.y));
					if (selectedForDraging != null) {
						this.addChild(selectedForDraging,25000);
						this.canPurposeTRObj(selectedForDraging,gridPoint1);
						objDragingMode = true;
					}
				}
				break;
			case TR_MOVE_TO_INVENTORY:
				// Storage tool: taps then select objects for the storage popup.
				objMoveToStoragePopupMode_ = true;
				currentTool = changedTool;
				objDragingMode = false;
				break;
			default:
				break;
			}
		}
		// Runs after both switches; a recursive call above has already set its own tool before
		// returning.
		currentTool = changedTool;
	}
	}
	





    


	/**
	 * Returns null until the layer has a parent holding the panel, which visit adds on the tenth
	 * frame.
	 */
	public TRControlPanel getControlPanel() {

		if (parent_ == null || parent_.getChild(101) == null) {
			return null;
		}
 
		return  (TRControlPanel) parent_.getChild(101);

	}

	public TRTopControlPanel getTopControlPanel(){
		if (getControlPanel() == null)
			return  null;
		else
			return (TRTopControlPanel) (getControlPanel().getChild(102));
	}


	


	
	

	
	
	
	
	
	/**
	 * Does nothing on a neighbor's ranch, offline, or when a neighbor is loaded.
	 */
	public void applyTRTool(TRToolType type,TRUIObject obj, TRPoint pos) {
		if (GameState.sharedState().getCurrentUser().getIsNeighbor() || ranchUser.getIsOfflineMode() || Util.isNeighborLoaded) {
			return;
		}
		switch (type) {
		case TR_PLOW_TOOL:
		{
			// Committing a plot queues the plow task, claims its cells and sorts it by grid depth.
			addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_PLOW_TOOL);
			setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
			
			CGPoint point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
			// The step from the last plot decides where the next ghost plot goes: from x 20 to x
			// 24 gives d = -4, so the next plot starts at x 28, continuing the row.
			float d = previousPositionOfSelected.x - selectedForDraging.getGridPosition().x;
			float d1 = previousPositionOfSelected.y - selectedForDraging.getGridPosition().y;
			
			// place the next plot in the direction of the last move when it was close by
			if (d <= 4.0f && d >= -4.0f) {
				point.x -= d;
			}
			
			if (d1 <= 4.0f && d1 >= -4.0f) {
				point.y -= d1;
			}
			
			// A next spot that would leave the grid falls back to the plot just placed.
			if (point.x < 0 || point.y < 0 || point.x + selectedForDraging.getGridSize().width > gridSize.width || point.y + selectedForDraging.getGridSize().height > gridSize.height) {
				point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
			}
			
			previousPositionOfSelected = selectedForDraging.getGridPosition();
			
			TRAnimatableSprite sprite = selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
			if(sprite!=null)
			{
				// Shows the new plot's plowed image.
				sprite.setFrameIndex(((RanchCrop)selectedForDraging.getRanchObj()).getCurrentStateImage());
			}
			
			// continue plowing with a new empty plot
			selectedForDraging = TRObjectFactory.createTRUIObjectOf(KRanchObjectType.kRanchObjectCrop, 0, TRPoint.tr_trp((int)point.x, (int)point.y));
			
			// The new ghost plot is drawn above everything and checked for overlap.
			if (selectedForDraging != null) {
				addChild(selectedForDraging, 25000);
				canPurposeTRObj(selectedForDraging, point);
			}
		}
			break;
		case TR_CREATE_TOOL:
			
			break;
		case TR_MOVE_TO_RANCH_TOOL:
			// Only decorations, trees, buildings, seeder decorations and builders can be moved out
			// of storage onto the ranch.
			if(selectedForDragingRanchObject_ instanceof RanchDecoration || selectedForDragingRanchObject_ instanceof RanchTree || selectedForDragingRanchObject_ instanceof RanchBuilding || selectedForDragingRanchObject_ instanceof RanchSeederDecoration || selectedForDragingRanchObject_ instanceof RanchBuilder){
				addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_MOVE_TO_RANCH_TOOL);
				
				// The object leaves storage once it is queued for placement.
				GameState.sharedState().getCurrentUser().getRanch().deleteFromInventory(selectedForDraging.getRanchObj());
				setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
				// set its zOrder correctly here
				reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
				selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
				selectedForDraging.hideHighlight();
				selectedForDraging = null;
				// Placing one stored object ends the tool.
				this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			else{
				selectedForDraging = null; 
				this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			break;
		case TR_MOVE_TOOL:
			// Moving commits the object at its new cell and saves the position on its ranch
			// object.
			setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getGridPosition();
			selectedForDraging.getRanchObj().setObjectPosition(selectedForDraging.getGridPosition());
			selectedForDraging.hideHighlight();
			selectedForDraging = null;
			break;
		case TR_SELL_TOOL:
			// Selling asks only for an object not queued, not already sold, and with no sell
			// dialog showing.
			if (selectedObj != null && !selectedObj.isInTaskQueue() && !isSellingPopupShowing && !selectedObj.isSold()){
				askUserForSelling();
			}
			break;
		case TR_HARVEST_TOOL:
			if (selectedObj != null) {
				switch(selectedObj.getRanchObj().getType())
				{
				// Greenhouses, gardens and event plots apply harvesting to the tapped crop inside
				// them.
				case kRanchObjectGreenhouse:
				case kRanchObjectGarden: 
				case kRanchObjectEventPlot:
					((TRGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_HARVEST_TOOL, pos);					
					break;
					
				case kRanchObjectFloralGreenhouse:
					((TRFloralGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_HARVEST_TOOL, pos);
					break;
					
				case kRanchObjectTree:
					if (selectedObj != null) {
						TRAnimatableSprite sprite = selectedObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
						if(sprite!=null && !sharedUserLayer()._isElementInQueue(selectedObj)){
							sprite.setFrameIndex(((RanchTree)selectedObj.getRanchObj()).getCurrentStateImage());
						}
						
						// Trees are harvested at full growth; otherwise the time left floats over
						// their centre.
						if (((RanchTree)selectedObj.getRanchObj()).getGrowthInPercentage() >= 100) {
							addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(),TRToolType.TR_HARVEST_TOOL);
						}else{
							String msg = ((RanchTree)selectedObj.getRanchObj()).getTimeLeftString();

							CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height / 2));

													 
							mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);

							CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccWHITE);
							CCNode parent = this.getParent();
							if(parent!=null && label!=null)
							{
								parent.addChild(label, 10000);
							}
						}
					}
					break;
				case kRanchObjectDecoration:
				{
					// Tapping a decoration shows its name.
					String msg = ((RanchDecoration)selectedObj.getRanchObj()).getName();

					CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height / 2));

											 
					mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);

					CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccWHITE);
					CCNode parent = this.getParent();
					if(parent!=null && label!=null)
					{
						parent.addChild(label, 10000);
					}
				}
					break;
				case kRanchObjectCrop:
					TRAnimatableSprite sprite = selectedObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
					if(sprite!=null)
					{
						sprite.setFrameIndex(((RanchCrop)selectedObj.getRanchObj()).getCurrentStateImage());
					}
					
					// An empty plot, store id 0, opens the crop store unless it is queued, a menu
					// is open or a swipe is running.
					if(selectedObj.getRanchObj().getStoreId() == 0){
						if(!selectedObj.isInTaskQueue() && !isMenuShowing && (!isMagicHandEnabled || !TRUserLayer.isTouch)){
							boolean opencropStore = true;
							// No store opens while the queue is running a harvest.
							if(workQueue.isRunning && workQueue.currentQueueElement != null && workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL){
								opencropStore = false;
							}
							//open crop store
							if(opencropStore){
								// Automation buttons are hidden while the store is open, and the
								// global flag records whether to show them again.
								if(GameState.sharedState().getCurrentUser().getRanch().automationEnabled()){
									sharedUserLayer().showAutomationButtons(false);
									Util.automationBtnsVisibled = true;
								}else{
									Util.automationBtnsVisibled = false;
								}
								
								// Set before posting so another tap cannot open a second menu.
								isMenuShowing = true;
								
								Handler h  = new Handler(Looper.getMainLooper());
								h.post(new Runnable() {
									
									@Override
									public void run() {
										TRMenuPopup menu = new TRMenuPopup();
										StoreManager storeManager = StoreManager.sharedManager();
										int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
										
										StoreModel store = storeManager.stores.get(index);
										
										// A crop store with one real category, list size minus 2
										// equal to 1, opens category 1002; otherwise category 1.
										if((store.categoryList.size() - 2) == 1){
											short catVisibleID = 1002;
											StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop, catVisibleID);
											menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
										}else{
											short catVisibleID = 1;
											StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop, catVisibleID);
											menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
										}
									}
								});
							}
						}
					}
					else{//Regular Crop
						// A grown crop is harvested, except that the first tap with the magical
						// hand shows the swipe tutorial.
						if(((RanchCrop)selectedObj.getRanchObj()).getGrowthInPercentage(-1.0) >= 100){
							if (isMagicHandEnabled && !SharedPreferenceManager.getBoolean("isSwipeHarvestTutorialShown", false) && selectedObj != null && selectedObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectEventPlot) {
								SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown", true);
								Util.showSwipeTutorialHarvestDialog();
							}else{
								if(selectedObj!=null)
								addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(),TRToolType.TR_HARVEST_TOOL);
							}
						}
						else{
							// An unripe crop shows its time left.
							String msg = ((RanchCrop)selectedObj.getRanchObj()).getTimeLeftString();

							CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height / 2));

													 
							mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);

							CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccWHITE);
							CCNode parent = this.getParent();
							if(parent!=null && label!=null)
							{
								parent.addChild(label, 10000);
							}
						
													
						}
					}
					
					break;
				default:
					break;
				}
			}
			
			// The selection is used once.
			selectedObj = null;
			break;
		case TR_SEED_TOOL:
			// With the magical hand, the first seed tap shows the swipe tutorial instead of
			// seeding.
			if (isMagicHandEnabled && !SharedPreferenceManager.getBoolean("isSwipeSeedTutorialShown", false) && selectedObj!= null && selectedObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectEventPlot) {
				SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown", true);
				Util.showSwipeTutorialSeedDialog();
			}else{
				if (selectedObj != null&&(selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGreenhouse || selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGarden || selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectEventPlot)) {
					((TRGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_SEED_TOOL, pos);
				}else if(selectedObj != null && selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectFloralGreenhouse){
					((TRFloralGreenHouse)selectedObj.associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_SEED_TOOL, pos);
				}
				
				if (objSelectingMode)
				{
					// Only empty plots are seeded, and the chosen crop must suit where the plot
					// is.
					if(selectedObj.getRanchObj() instanceof RanchCrop && selectedObj.getRanchObj().getStoreId() == 0){
						boolean canAddToTaskQueue = true; 
						StoreCrop vitem = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, currenSelectedUIObjStoreId);
						// Plots in a flower garden take flowers only.
						if(((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef()!=null&&((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef().getType() == KRanchObjectType.kRanchObjectGarden){
							if(!vitem.isFlower()){
								String msg = "You can only plant flowers in Flower Gardens.";

								
								CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height/2));
								
								CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
								
								CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccRED);
								if(label!=null){
									this.getParent().addChild(label, 10000);
								}
								
								canAddToTaskQueue = false;
							}
						}
						
						else if(((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef()!=null&&((RanchCrop)selectedObj.getRanchObj()).getGreenhouseRef().getType() == KRanchObjectType.kRanchObjectEventPlot){
							if(!vitem.isEventCrop()){
								String msg = "You can only plant event Crops in Event Plots";

								
								CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height/2));
								
								CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
								
								CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccRED);
								if(label!=null){
									this.getParent().addChild(label, 10000);
								}
								
								canAddToTaskQueue = false;
							}
						}
						else{
							// Plain plots take regular crops only; event crops and flowers get a
							// message naming where they belong.
							if(vitem == null)
								return;
							if(!vitem.isRegularCrop()){
								String msg;
								if(vitem.isEventCrop()){
									msg = "You can only plant event Crops in Event Plots";
								}else{
									msg = "You can only plant flowers in Flower Gardens/Floral Gardens.";
								}
								
								
								CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(selectedObj.getGridPosition().x + selectedObj.getGridSize().width/2, selectedObj.getGridPosition().y + selectedObj.getGridSize().height/2));
								
								CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
								
								CCLabel label = TRAnimations.getAnimatedLabel(msg,mesgPoint,ccColor3B.ccRED);
								CCNode parent = this.getParent();
								if(parent!=null && label!=null)
								{
									parent.addChild(label, 10000);
								}
							
								canAddToTaskQueue = false;
							}
						}
						
						if(canAddToTaskQueue){
							// The seed task carries the chosen store id.
							workQueue.addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(), TRToolType.TR_SEED_TOOL,currenSelectedUIObjStoreId);
						}					
					}
				}
			}
			
			break;
		case TR_PANNING_TOOL:
			
			break;
		case TR_FERTILIZER_TOOL:
			// The fertilizer reports whether it was applied; only then does the tool go back to
			// multi.
			boolean isAppliedFertilizer = ((TRFertilizer)currentFertilizer.associatedUIObject).applyFertilizerOn(selectedObj, pos);
			if (isAppliedFertilizer)	{
			currentFertilizer = null;
			setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			break;
		case TR_CREATE_ANIMAL_MAKER_TOOL:
			try{
				// An auto seeder patch starts seeding through the seed store instead of being
				// placed.
				if(selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch && selectedForDraging.getRanchObj().getStoreId() == -75)
				{
					seedWithAutoSeeder();
					return;
				}
			// Placing an item queues the purchase task, claims its cells and sorts it by depth.
			addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
			setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
			selectedForDraging.hideHighlight();
			selectedForDraging.getZOrder();
			if(ranchUser.automationEnabled())
				selectedForDraging.showAutomationButton();
			
			VirtualItem vitem = StoreManager.sharedManager().getVirtualItem(selectedForDraging.getRanchObj().getType(), selectedForDraging.getRanchObj().getStoreId());
			// Decorations whose names contain horizontal, vertical, left or right chain: another
			// ghost of the same item follows.
			if (selectedForDraging.getRanchObj() instanceof RanchDecoration && vitem != null && (vitem.getName().toLowerCase().indexOf("horizontal") != -1 || vitem.getName().toLowerCase().indexOf("vertical") != -1 ||vitem.getName().toLowerCase().indexOf("left") != -1 ||vitem.getName().toLowerCase().indexOf("right") != -1) ) {
				CGPoint point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
				float d = previousPositionOfSelected.x - selectedForDraging.getGridPosition().x;
				float d1= previousPositionOfSelected.y - selectedForDraging.getGridPosition().y;
				
				// The step is kept when it is within one object length; a 2-cell fence moved from
				// x 10 to 12 puts the next at 14.
				if (d <= selectedForDraging.getGridSize().width && d >= (-1 *  selectedForDraging.getGridSize().width )) {
					point.x -= d;
				}
				
				if(d1<=selectedForDraging.getGridSize().height && d1>=(-1 * selectedForDraging.getGridSize().height)){
					point.y -=d1;
				}
				
				if (point.x < 0 || point.y < 0 || point.x + selectedForDraging.getGridSize().width > gridSize.width || point.y + selectedForDraging.getGridSize().height > gridSize.height) {
					point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging.getGridPosition().y);
				}
				
				previousPositionOfSelected = selectedForDraging.getGridPosition();
				
				selectedForDraging = TRObjectFactory.createTRUIObjectOf(selectedForDraging.getRanchObj().getType(), selectedForDraging.getRanchObj().getStoreId(), TRPoint.tr_trp((int)point.x, (int)point.y));
			
				if (selectedForDraging != null) {
					addChild(selectedForDraging, 25000);
					canPurposeTRObj(selectedForDraging, CGPoint.ccp(pos.x, pos.y));
				}
				break;
				
			}
			// Other items end placement after one object.
			selectedForDraging = null;
			this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;
		case TR_CREATE_WITHOUT_COST_TOOL:
			// Free placement hands the chosen ranch object to the queue.
			workQueue.addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),TRToolType.TR_CREATE_WITHOUT_COST_TOOL,selectedForDragingRanchObject_);
			setObjectAt(selectedForDraging.gridPosition, selectedForDraging);
			// set its zOrder correctly here
			reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging.getGridPosition(), selectedForDraging.getGridSize()));
			selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
			selectedForDraging.hideHighlight();
			if(ranchUser.automationEnabled())
				selectedForDraging.showAutomationButton();
			selectedForDraging = null;
			this.setCurrentTool(TRToolType.TR_MULTI_TOOL);
			break;
		case TR_MULTI_TOOL:
			// The multi tool harvests, and on an empty plot opens the crop store (tutorial steps 8 and 12).
			applyTRTool(TRToolType.TR_HARVEST_TOOL, obj, pos);
			break;
		case TR_MOVE_TO_INVENTORY:
			// The storage tool offers the storage popup for the tapped object.
		case TR_TOGGLE_CONTENT_TOOL:
			if(selectedObj == null){
				return;
			}
			// Storage and toggle taps also harvest a grown tree.
			if (selectedObj.getRanchObj().getType()==KRanchObjectType.kRanchObjectTree)
			{
				TRAnimatableSprite sprite = selectedObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
				if(sprite!=null && !sharedUserLayer()._isElementInQueue(selectedObj)){
					sprite.setFrameIndex(((RanchTree)selectedObj.getRanchObj()).getCurrentStateImage());
				}
				
				if (((RanchTree)selectedObj.getRanchObj()).getGrowthInPercentage() >= 100) {
					addTaskInQueueForObject(selectedObj, selectedObj.getGridPosition(),TRToolType.TR_HARVEST_TOOL);
				}
			}
			// Greenhouses never get the storage popup; animals get it only when not happy.
			if (selectedObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectGreenhouse)
			{
				if(selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal){
					if (!selectedObj.happy()){
						selectedObj.showMoveToStoragePopup();
					}
				}
				else
				{
					selectedObj.showMoveToStoragePopup();
				}
			}
			break;
		default:
			break;
		}
	}

  
	
	

	
  


	

  @Override
  public CCNode addChild(CCNode child) {
    CCNode newChild = null;
    if (child instanceof TRUIObject){
      TRUIObject obj = (TRUIObject)child;
      // Grid objects are always added with a z order from their grid position and size, so nearer
      // objects draw on top.
      newChild = super.addChild(child,Settings.zIndexAtGridPoint(obj.getGridPosition(),obj.getGridSize()));
    }else{
      // Other nodes keep their own z order and tag.
      newChild =  (child == null)?null : super.addChild(child,child.getZOrder(),child.getTag());
    }

    return newChild;
  }

  public TRUIObject objectAt(TRPoint pos) {

    TRUIObject object = null;
    // Bounds follow the 120-cell array, not the grid size.
    if(pos != null && pos.x >=0 && pos.y >=0 && pos.x < 120 && pos.y < 120){
      TRUIObject obj = gridObjects[pos.x][pos.y];

      // Auto seeder patches are never returned, so taps and refreshes see through them.
      if(null == obj || null == obj.getRanchObj() || obj.getRanchObj().getType() != KRanchObjectType.kRanchObjectAutoSeederPatch)
        object = obj;
    }

    return object;
  }

  /**
   * Checks only for occupied cells; pos plus size must stay inside the 120-cell array.
   */
  public boolean canSetObjectAt(TRPoint pos, TRSize size) {
    for( int x=0; x<size.width; x++)
      for( int y=0; y<size.height; y++)
        if( null != gridObjects[ pos.x+x ][pos.y+y] )
          return false;

    return true;
  }

  /**
   * Claims all covered cells or none: on any conflict the object is detached from its parent and
   * false is returned.
   */
  public boolean setObjectAt(TRPoint pos, TRUIObject obj)
  {
    // Auto seeder patches never claim cells.
    if(  obj.getRanchObj().getType() != KRanchObjectType.kRanchObjectAutoSeederPatch) {
      for( int x=0; x<obj.getGridSize().width; x++)
        for( int y=0; y<obj.getGridSize().height; y++)
          if( null != gridObjects[ pos.x+x ][pos.y+y] )
          {
            if(null != obj.getParent())
              obj.getParent().removeChild(obj, true);
            return false;
          }


      for( int x=0; x<obj.getGridSize().width; x++)
        for( int y=0; y<obj.getGridSize().height; y++) {
          // A 4 by 4 plot at (10, 6) fills cells x 10 to 13 and y 6 to 9 with itself.
          gridObjects[ pos.x+x ][pos.y+y] = obj;
        }

      return true;
    }
    else
      return false;
  }

  /**
   * Frees the covered cells; auto seeder patches hold none.
   */
  public void removeObjectAt(TRPoint pos, TRUIObject obj)
  {
    if(obj.getRanchObj().getType() != KRanchObjectType.kRanchObjectAutoSeederPatch) {
      for( int x=0; x<obj.getGridSize().width; x++) {
        for( int y=0; y<obj.getGridSize().height; y++) {
          gridObjects[ pos.x+x ][pos.y+y] = null;
        }
      }
    }

  }

  public boolean didSelectObjectAt(TRPoint point){
    boolean flag = false;

    // A tap resumes a paused director unless a menu is open.
    if( CCDirector.sharedDirector().getIsPaused() && !isMenuShowing )
      CCDirector.sharedDirector().resume();

    if( ( point.x < gridSize.width ) && ( point.y < gridSize.height ) )
    {
      TRUIObject obj = objectAt(point);

      // Tutorial step 8 lets only alfalfa be selected, steps 9 to 11 only a cow, step 12 only a
      // tree.
      if(isTutorialRunning() && (GameState.sharedState().currentTutorialNum == 8) && (obj != null && !obj.getRanchObj().getName().toLowerCase().contains("alfalfa")))
        return false;
      if(isTutorialRunning() && (GameState.sharedState().currentTutorialNum >= 9 && GameState.sharedState().currentTutorialNum <= 11) && (obj != null && !obj.getRanchObj().getName().toLowerCase().contains("cow")))
        return false;

      if( isTutorialRunning() && (GameState.sharedState().currentTutorialNum == 12) && (obj != null && !obj.getRanchObj().getName().toLowerCase().contains("tree")))
        return false;

      if(obj != null){
        // Outside drag mode, selecting mode and storage mode take any object as is.
        if( !objDragingMode )//if not dragged
        {
          if(objSelectingMode){
            selectedObj = obj;
            flag = true;
          }else if(objMoveToStoragePopupMode_){
            selectedObj = obj;
            flag = true;
          }else if(currentTool == TRToolType.TR_MULTI_TOOL && obj.getRanchObj() instanceof RanchFertilizer){
            // A fertilizer tapped with the multi tool becomes the current fertilizer and switches
            // tools.
            currentFertilizer = obj;
            setCurrentTool(TRToolType.TR_FERTILIZER_TOOL);
            flag = true;
          }else{
            // Other objects are selected only when their own didSelectAt does not handle the tap.
            if(!(obj.didSelectAt(point))){
              selectedObj = obj;
              flag = true;
            }
          }
        }else{//if its dragged
          // In drag mode a queued object cannot be lifted.
          if( !obj.isInTaskQueue() ){
            selectedForDraging = obj;

            previousPositionOfSelected = obj.getGridPosition();
            selectedForDraging.showHighlightWithBorder(true,ccColor3B.ccGREEN);
            // Lifting frees the object's cells so it can move over its own old spot.
            removeObjectAt(previousPositionOfSelected,selectedForDraging);

            // The lifted object is drawn above everything while dragged.
            reorderChild(selectedForDraging,25000);

            touchPosition.x = point.x - selectedForDraging.getGridPosition().x;
            touchPosition.y = point.y - selectedForDraging.getGridPosition().y;
            flag = true;
          }
        }
      }
    }

    return flag;
  }

  /*-------------------------------------------------------------------------------------
	 * Add task in queue as per object and position
	 *
	 */
  public void addTaskInQueueForObject(TRUIObject obj, TRPoint pos, TRToolType tool){
    // Forwards to the shared task queue.
    workQueue.addTaskInQueueForObject(obj, pos, tool);
  }

  public void addTaskInQueueForObject(TRUIObject obj, TRPoint pos, TRToolType tool, int inf){
    workQueue.addTaskInQueueForObject(obj, pos, tool, inf);
  }

  public void askUserForSelling (){

    isSellingPopupShowing = true;
    // The first call after a dismissal takes 2 and captures the object; further taps reuse the
    // captured one.
    flagSellMaker++;

    if(flagSellMaker == 2)
    {
      objTemp = selectedObj;
      msgSell = objTemp.getRanchObj().getName();
    }
    if(objTemp != null){
      Handler sellHandler = new Handler(Looper.getMainLooper());
      sellHandler.post(new Runnable(){
        public void run(){
          String message = null;
          // A price of 0 asks to delete, otherwise to sell: "Do you really want to sell\nCow\nfor
          // 50 coins?".
          int sellPrice = selectedObj.getRanchObj().getSellPrice();
          if (sellPrice==0) message = "Do you really want to delete this object?\n";
          else message = String.format("Do you really want to sell\n%s\nfor %d coins?\n", msgSell, sellPrice);
          if (message != null) {

            // The same listener handles every sell dialog.
            TRDialogManager.getInstance(CCDirector.theApp).show(message, "", "Yes", "No", true, true, notification);
          }
        }
      });
    }

    // Marks selling as running until the dialog resolves.
    isSelling = true;
  }

  public void setEnableUserLayer(boolean enable)
  {
    controlEnabled = enable;
  }

  public void setEnableUserControls(boolean enable)
  {
    // During a mini-game click the controls are left as they are.
    if(!Util.isminigameclick){
      setEnableUserLayer(enable);
      setEnableControlPanel(enable);
    }
  }

  public void setEnableControlPanel(boolean enable){
    if (this.getControlPanel()!=null) this.getControlPanel().setEnableControlPanel(enable);
    if (this.getTopControlPanel() != null)this.getTopControlPanel().setEnableTopControlPanel(enable);
  }

  /**
   * Opens crop category 1002 whatever type is passed.
   */
  public void openStore(final KRanchObjectType objectType){
    sharedUserLayer().setEnableUserControls(false);
    Handler storeHandler = new Handler(Looper.getMainLooper());
    storeHandler.post(new Runnable(){
      public void run(){
        TRMenuPopup menu = new TRMenuPopup();
        short catVisibleID = 1002;
        StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
        menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
      }
    });
  }
  public void openSeedStore(){
    sharedUserLayer().setEnableUserControls(false);

    Handler storeHandler = new Handler(Looper.getMainLooper());
    storeHandler.post(new Runnable(){
      public void run(){
        TRMenuPopup menu = new TRMenuPopup();

        StoreManager storeManager  = StoreManager.sharedManager();
        int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
        StoreModel store = storeManager.stores.get(index);
        if( (store.categoryList.size() - 2) == 1){
          short catVisibleID = 1002;
          StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
          menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
        } else {
          short catVisibleID = 1;
          StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
          menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
        }
      }
    });
  }

  public void openFuelStore(){
    // Controls stay off until the fuel store closes.
    sharedUserLayer().setEnableUserControls(false);
    Handler storeHandler = new Handler(Looper.getMainLooper());
    storeHandler.post(new Runnable(){
      public void run(){
        TRMenuPopup menu = new TRMenuPopup();
        menu.showStore(KRanchObjectType.kRanchObjectFuel);
      }
    });
  }

  public void openStore(KRanchObjectType objectType, VirtualItemCategory catg, VirtualItem vItem){
    sharedUserLayer().setEnableUserControls(false);
  }

	
  /**
   * Sets each crop's frame from its growth; a crop is skipped unless the object in its cell still
   * holds that same ranch object.
   */
  public void updateTRUICrops(float dtime){

    if(updateTRUIEnable)
    {
      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchCrop> array = ranch.getRanchCrops();

      if ( ( null != array ) && (array.size() != 0) )
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();
        System.gc();

        while(it.hasNext())	{
          RanchCrop r = array.get(it.next());
          TRUIObject uiObj = objectAt(r.getPosition());

          if(uiObj != null && r == uiObj.getRanchObj()){

            TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
            if(null != animSprite) {
              int tempIndex = r.getCurrentStateImage();
              animSprite.setFrameIndex(tempIndex);
            }
          }
        }
      }
    }
  }

  /**
   * Trees are refreshed the same way, and frames 4 and 5 play the fully grown animation.
   */
  public void updateTRUITrees(float dtime){

    if(updateTRUIEnable)
    {
      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchTree> array = ranch.getRanchTrees();
      if((null != array) && (array.size() != 0))
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();

        while(it.hasNext()){
          RanchTree r = array.get(it.next());

          TRUIObject uiObj = objectAt(r.getPosition());
          if(uiObj != null && r == uiObj.getRanchObj()){

            TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
            if(null != animSprite){
              int tempIndex = r.getCurrentStateImage();
              animSprite.setFrameIndex( tempIndex );
              if( (tempIndex == 4) || (tempIndex == 5) )
              {
                uiObj.playFullyGrowTreeAnimation();

              }

            }
          }
        }

      }
    }
  }

  /**
   * Asks each greenhouse's UI object to refresh its crops.
   */
  public void updateTRUIGreenhouses(float dtime){

    if(updateTRUIEnable){

      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
      if((null != array) && (array.size() != 0) )
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();


        while(it.hasNext())
        {
          RanchBuilding r = array.get(it.next());
          if(r instanceof RanchGreenhouse)
          {
            TRUIObject uiObj = objectAt(r.getPosition());
            if(uiObj != null && r == uiObj.getRanchObj()){

              TRGreenHouse ufoGreenhouse = (TRGreenHouse)uiObj.getAssociatedUIObject();
              ufoGreenhouse.updateGreenHouse();

            }
          }
        }
      }
    }
  }

  /**
   * Not gated by updateTRUIEnable, because it runs when the rain task ends while the flag is still
   * false.
   */
  public void updateTRUITreesforEnchantedRAin(){

    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchTree> array = ranch.getRanchTrees();
    if((null != array) && (array.size() != 0))
    {
      Set<Integer> enumerator = array.keySet();
      Iterator<Integer> it = enumerator.iterator();

      while(it.hasNext())
      {
        RanchTree r = array.get(it.next());
        TRUIObject uiObj = objectAt(r.getPosition());
        if(uiObj != null && r == uiObj.getRanchObj()){

          TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
          if(null != animSprite){
            int tempIndex = r.getCurrentStateImage();
            animSprite.setFrameIndex( tempIndex );
            if( (tempIndex == 4) || (tempIndex == 5))
            {
              uiObj.playFullyGrowTreeAnimation();
            }
          }
        }
      }
    }
  }

  public void updateTRUICropsForEnchantedRAin(){

    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchCrop> array = ranch.getRanchCrops();

    if ( ( null != array )&&  (array.size() != 0) )
    {
      Set<Integer> enumerator = array.keySet();
      Iterator<Integer> it = enumerator.iterator();
      System.gc();
      while(it.hasNext())	{
        RanchCrop r = array.get(it.next());
        TRUIObject uiObj = objectAt(r.getPosition());

        if(uiObj != null && r == uiObj.getRanchObj()){

          TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
          if(null != animSprite) {
            animSprite.setFrameIndex(r.getCurrentStateImage());
          }
        }
      }

    }
  }

  public void updateTRUIGreenhousesForEnchantedRain(){

    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
    if ( (null != array) &&  (array.size() != 0) )
    {
      Set<Integer> enumerator = array.keySet();
      Iterator<Integer> it = enumerator.iterator();


      while(it.hasNext())
      {
        RanchBuilding r = array.get(it.next());
        if(r instanceof RanchGreenhouse)
        {
          // After enchanted rain only gardens and event plots are refreshed.
          if( (r.type == KRanchObjectType.kRanchObjectGarden) || (r.type == KRanchObjectType.kRanchObjectEventPlot) )
          {
            TRUIObject uiObj = objectAt(r.getPosition());
            if(uiObj  != null && r == uiObj.getRanchObj()){

              TRGreenHouse ufoGreenhouse = (TRGreenHouse)uiObj.getAssociatedUIObject();
              ufoGreenhouse.updateGreenHouse();
            }
          }
        }
      }
    }

  }

  public void updateTRUIFloralGreenhouses(float dtime){

    if(updateTRUIEnable){

      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
      if((null != array) && (array.size() != 0))
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();


        while(it.hasNext())
        {
          RanchBuilding r = array.get(it.next());
          if(r instanceof RanchGreenhouse)
          {
            TRUIObject uiObj = objectAt(r.getPosition());
            if(uiObj != null && r == uiObj.getRanchObj()){

              TRGreenHouse ufoGreenhouse = (TRGreenHouse)uiObj.getAssociatedUIObject();
              ufoGreenhouse.updateGreenHouse();
            }
          }
        }
      }
    }

  }


  public void updateTRUIAnimals(float dtime){

    // Animals are not updated on a neighbor's or offline ranch.
    if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode()) return;
    if (!updateTRUIEnable && !isRaining) return;
    // Skips this tick while the wait counter is positive, unless it is raining.
    if( automationIntervalCount > 0 && !isRaining) {
      automationIntervalCount--;
      return;
    }

    boolean noAutomation = true;
    boolean isRunning = false;
    int i = 0;
    boolean updateFlag = true;

    //get animals and makers
    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
    HashMap<Integer, RanchBuilder> makers = ranch.getRanchMakers();
    boolean nullCloverUFOExist = true;

    //animals
    int preStartIndex = startIndex;
    if( animals != null){
      Iterator<Integer> it = animals.keySet().iterator();
      while(it.hasNext()){//update animals
        RanchBuilder m = animals.get(it.next());
        if(m != null){
          i++;
          // Any animal with automation on or processor time 2 counts as automation present.
          if(noAutomation && (m.automationEnabled || m.getProcessorTime() == 2)) noAutomation = false;
          if(!isRunning && m.isProcessingInput()) isRunning = true;

          TRUIObject uiObj = objectAt(m.getPosition());
          if(uiObj != null && uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal )
          {
            //clover
            if( nullCloverUFOExist && (m.type == KRanchObjectType.kRanchObjectAnimal && (m.getStoreId() == 3 || m.getStoreId() == 4)) && !uiObj.getRanchObj().isProcessingInput() && !((TRBeeHive)uiObj.getAssociatedUIObject()).isAnimating )
            {
              // Bee hives, animals with store id 3 or 4, look for a grown clover while they have
              // fewer than 3 outputs and are idle; once none is found no later hive searches this
              // tick.
              if(uiObj.getRanchObj().getCurrentNumberOfOutputs() < 3)
              {
                RanchObject rClover = ranch.getRandonGrownClover(uiObj.getGridPosition());
                if(rClover == null) nullCloverUFOExist = false;
                else {
                  if(null != uiObj.getParent())
                    ((TRBeeHive)uiObj.getAssociatedUIObject()).startAnimation(objectAt(rClover.getPosition()));
                }
              }
            }
            // Updates each animal's input and output display every tick.
            uiObj.updateInputOutput();
            // Automation goes round-robin from startIndex; the first object that returns false
            // records where the next tick resumes.
            if(updateFlag && i >= startIndex) {
              updateFlag = uiObj.performAutomaion();
              if(!updateFlag)  startIndex = i;
            }

          }
        }
      }
    }

    //makers
    if( makers != null){
      Iterator<Integer> it = makers.keySet().iterator();
      while(it.hasNext()){
        RanchBuilder m = makers.get(it.next());
        if(m != null)
        {
          i++;
          if(noAutomation && (m.automationEnabled || m.getProcessorTime() == 2)) noAutomation = false;
          if(!isRunning && m.isProcessingInput()) isRunning = true;

          TRUIObject uiObj = objectAt(m.getPosition());
          if(uiObj != null && uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker)
          {
            uiObj.updateInputOutput();
            if(updateFlag && i >= startIndex) {
              updateFlag = uiObj.performAutomaion();
              if(!updateFlag)  startIndex = i;
            }
          }
        }
      }
    }

    if(!noAutomation){
      // With automation present the next tick runs at once when something is processing, the
      // position moved or automation is paused; otherwise 6 ticks, 3.6 seconds, are skipped.
      if(isRunning || startIndex != preStartIndex || pauseAutomation > 0) {
        automationIntervalCount = 0;
      } else {
        automationIntervalCount = 6;
      }
    } else {
      // With no automation the counter climbs by one up to 6, so the next tick is skipped.
      if(automationIntervalCount < 6) automationIntervalCount++;
    }
    int objectsSize = 0;
    if( animals != null ){
      objectsSize = animals.size();
    }
    if( makers != null ){
      objectsSize += makers.size();
    }

    // The position wraps to 0 after the last object, or when it did not move and automation is not
    // paused.
    if( (startIndex > objectsSize - 1) || (startIndex == preStartIndex && pauseAutomation <= 0)) {
      startIndex = 0;
    }
  }

  /*-------------------------------------------------------------------------------------
	 * Refreshes animals, crops, trees and greenhouses
	 *
	 */
  void updateTRUserLayerUI(float dttime){


    // One pass over animals, crops, trees and greenhouses, used after loading.
    if (updateTRUIEnable){

      //Animals
      updateTRUIAnimals(0.0f);

      //Crops
      updateTRUICrops(0.0f);

      //Trees
      updateTRUITrees(0.0f);

      //Greenhouse
      updateTRUIGreenhouses(0.0f);

    }
  }
	
  public void showMainMenuWindow(){
    // Only one main menu at a time; the flag is set before the post.
    if( isMenuShowing == false){

      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable(){
        public void run(){
          TRMenuPopup menu = new TRMenuPopup();
          menu.show();
        }
      });

      isMenuShowing = true;
    }

  }

	














	


	public void showRainForInterval(VirtualItem vItem) {
		// Raining starts now; the particles and ranch update follow after one second.
		isRaining = true;
		this.runAction(CCSequence.actions(CCDelayTime.action_2(1.0f),
				CCCallFuncND.action(this, "showRainForIntervalSelector", vItem)));
		// Counts the rain for the user.
		Util.incrementRainCount();

	}
	
	public void showEnchantedRainForInterval(VirtualItem vItem) {
		isEnchantedRaining = true;
		this.runAction(CCSequence.actions(CCDelayTime.action_2(1.0f),
				CCCallFuncND.action(this, "showEnchantedRainForIntervalSelector", vItem)));
		Util.incrementRainCount();

	}

	public void showEnchantedRainForIntervalSelector(Object caller, Object v) {
		VirtualItem vItem = (VirtualItem) v;
		final Ranch ranch = GameState.sharedState().getCurrentUser()
				.getRanch();
		// The enchanted rain is bought as a fertilizer object at (0, 0), unless it is free.
		final RanchObject obj = ranch.createRanchObject(
				KRanchObjectType.kRanchObjectFertilizer, vItem.getObjectId(),
				TRPoint.tr_trp(0, 0));
		final Message mp = new Message();
		if(TRMenuPopup.isFreeFertilizer == false) {
			ranch.addRanchObject(obj,mp);
		} else {
			// A free rain skips the purchase and counts as success.
			mp.setType(KMessageType.kMessageSuccess);
		}
		
		CGPoint mesgPoint = Util.CenterScreen();
		CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
				mesgPoint, ccColor3B.ccWHITE);
		if (label != null)
			parent_.addChild(label, 10000);

		CCParticleRain r = (CCParticleRain) CCParticleRain.node_2();
		// Ranch data changes in the background; refreshes are paused while it works and the
		// sprites are updated on the UI thread when it ends or is cancelled.
		final AsyncTask<Void, Void, Void> rainTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					updateTRUIEnable = false;
					applyEnchantedRainForFlowersCropsAndTrees();
				} catch (Exception e) {

					Log.e(TRUserLayer.class.getName(), e);
					// On failure the rain stops and the task is cancelled, which runs onCancelled.
					stopEnchantedRainAnimation(0);
					this.cancel(true);
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				try {
					super.onCancelled();
					updateTRUICropsForEnchantedRAin();
					updateTRUITreesforEnchantedRAin();
					updateTRUIGreenhousesForEnchantedRain();
				} catch (Exception e) {
					Log.e(TRUserLayer.class.getName(), e);
				} finally {
					if (TRMenuPopup.isFreeFertilizer) {
						TRMenuPopup.isFreeFertilizer = false;
					}
					updateTRUIEnable = true;
					// Either ending stops the rain five seconds later and closes the touch
					// blocker.
					schedule("stopEnchantedRainAnimation", 5.0f);
					TRTransparentTouchBlocker.sharedTransparentDialog().close();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					super.onPostExecute(result);
					updateTRUICropsForEnchantedRAin();
					updateTRUITreesforEnchantedRAin();
					updateTRUIGreenhousesForEnchantedRain();
				} catch (Exception e) {
					Log.e(TRUserLayer.class.getName(), e);
				} finally {
					if (TRMenuPopup.isFreeFertilizer) {
						TRMenuPopup.isFreeFertilizer = false;
					}
					updateTRUIEnable = true;
					schedule("stopEnchantedRainAnimation", 5.0f);
					TRTransparentTouchBlocker.sharedTransparentDialog().close();
				}
			}
		};

		r.setLife(5.0f);
		r.setLifeVar(0);

		r.setStartSize(24.0f);
		r.setStartSizeVar(4.0f);
		r.setEndSize(10.0f);
		r.setEndSizeVar(5.0f);

		CCSprite particleSysBug = new CCSprite(CCTextureCache.sharedTextureCache().addImage("erain.png"));
		r.setTexture(particleSysBug.getTexture());

		r.setEmissionRate(200);
		// Emitter placed at the horizontal centre, 200 pixels above the middle, spread over the
		// layer minus a 400 pixel margin.
		r.setPosition(CGPoint.ccp(contentSize_.width / 2,
				(contentSize_.height + 400) / 2));
		r.setPosVar(CGPoint.ccp(
				contentSize_.width / 2 - 400,
				contentSize_.height / 2 - 400));
		r.setAutoRemoveOnFinish(true);
		r.setTag(121);
		playRainSound();
		addChild(r, 25002);
		// Drop sprites are added every 0.009 seconds until raining stops.
		this.schedule("enchantedRainAnimation", 0.009f);
		getTopControlPanel().updateTopPanel();
		rainTask.execute();
	}
	
	public void showRainForIntervalSelector(Object caller, Object v) {
		VirtualItem vItem = (VirtualItem) v;
		final Ranch ranch = GameState.sharedState().getCurrentUser()
				.getRanch();
		final RanchObject obj = ranch.createRanchObject(
				KRanchObjectType.kRanchObjectFertilizer, vItem.getObjectId(),
				TRPoint.tr_trp(0, 0));
		final Message mp = new Message();
		// Plain rain is always bought.
		ranch.addRanchObject(obj,mp);
		CGPoint mesgPoint = Util.CenterScreen();
		CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
				mesgPoint, ccColor3B.ccWHITE);
		if (label != null)
			parent_.addChild(label, 10000);

		CCParticleRain r = (CCParticleRain) CCParticleRain.node_2();
		final AsyncTask<Void, Void, Void> rainTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					updateTRUIEnable = false;
					// Applies the rain fertilizer to the ranch in the background.
					ranch.applyRainFertilizer((RanchFertilizer) obj);
				} catch (Exception e) {

					Log.e(TRUserLayer.class.getName(), e);
					stopRainAnimation(0);
					this.cancel(true);
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				try {
					super.onCancelled();
					updateTRUIEnable = true;
				} catch (Exception e) {
					Log.e(TRUserLayer.class.getName(), e);
				} finally {
					stopRainAnimation(0);
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					super.onPostExecute(result);
					updateTRUIEnable = true;
				} catch (Exception e) {
					Log.e(TRUserLayer.class.getName(), e);
				} finally {
					// Normal completion stops the rain after five seconds.
					schedule("stopRainAnimation", 5.0f);
				}
			}
		};

		r.setLife(5.0f);
		r.setLifeVar(0);

		r.setStartSize(24.0f);
		r.setStartSizeVar(4.0f);
		r.setEndSize(10.0f);
		r.setEndSizeVar(5.0f);

		CCSprite particleSysBug = new CCSprite(CCTextureCache.sharedTextureCache().addImage("rain.png"));
		r.setTexture(particleSysBug.getTexture());

		r.setEmissionRate(200);
		r.setPosition(CGPoint.ccp(contentSize_.width / 2,
				(contentSize_.height + 400) / 2));
		r.setPosVar(CGPoint.ccp(
				contentSize_.width / 2 - 400,
				contentSize_.height / 2 - 400));
		r.setAutoRemoveOnFinish(true);
		r.setTag(120);
		playRainSound();
		addChild(r, 25002);
		this.schedule("rainAnimation", 0.009f);
		getTopControlPanel().updateTopPanel();
		rainTask.execute();
	}

	public void rainAnimation(float dtime) {
		try {
		// When raining has ended, the drop schedule stops and the particles are removed.
		if (!isRaining) {
			unschedule("rainAnimation");
			stopRainAnimation(1);
			return;
		}
		} catch (Exception e) {
			Log.e(TRUserLayer.class.getName(), e);
		} 
		// Picks a random cell for the drop from the remainders by grid width and height.
		int x = Util.arc4random() % gridSize.width;
		int y = Util.arc4random() % gridSize.height;
		TRAnimatableSprite animatableSprite = new TRAnimatableSprite(
				TRAnimationKey.TRUI_ANIMATION_NONE, "rain" + "1" + ".png", 1,
				false, "Fertilizers", false);
		animatableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		animatableSprite.setDefaults(0.1f, 0.05f, 0, 0);
		animatableSprite.addAnimationWithSubKey(
				TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {
						"rain" + "1" + ".png", "rain" + "2" + ".png",
						"rain" + "3" + ".png" });
		animatableSprite.setVisible(true);

		// Each drop plays three frames once and then removes itself.
		animatableSprite.hideWhenStopped = true;
		animatableSprite.removeWhenStopped = true;

		animatableSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(
				x, y)));

		// Drops are sorted with the objects by grid depth.
		this.addChild(
				animatableSprite,
				Settings.zIndexAtGridPoint(TRPoint.tr_trp(x, y)));

		animatableSprite
				.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);

	}
	
	public void enchantedRainAnimation(float dtime) {
		try {
		if (!isEnchantedRaining) {
			unschedule("enchantedRainAnimation");
			stopEnchantedRainAnimation(1);
			return;
		}
		
		} catch (Exception e) {
			Log.e(TRUserLayer.class.getName(), e);
		} 
		int x = Util.arc4random() % gridSize.width;
		int y = Util.arc4random() % gridSize.height;
		// Enchanted drops use 1973 where plain drops use 1.
		TRAnimatableSprite animatableSprite = new TRAnimatableSprite(
				TRAnimationKey.TRUI_ANIMATION_NONE, "rain" + "1" + ".png", 1973,
				false, "Fertilizers", false);
		animatableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		animatableSprite.setDefaults(0.1f, 0.05f, 0, 0);
		animatableSprite.addAnimationWithSubKey(
				TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {
						"rain" + "1" + ".png", "rain" + "2" + ".png",
						"rain" + "3" + ".png" });
		animatableSprite.setVisible(true);

		animatableSprite.hideWhenStopped = true;
		animatableSprite.removeWhenStopped = true;

		animatableSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(
				x, y)));

		this.addChild(
				animatableSprite,
				Settings.zIndexAtGridPoint(TRPoint.tr_trp(x, y)));

		animatableSprite
				.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);

	}
	
	public void stopRainAnimation(float dttime) {
		try {
			// Stops the loop sound, the schedules and the temporary database, then removes the
			// particle node.
			isRaining = false;
			stopRainSound();
			unschedule("rainAnimation");
			unschedule("stopRainAnimation");
			DatabaseInterface.sharedInterface().closeDBTemp();
		} catch (Exception e) {
			Log.e(TRUserLayer.class.getName(), e);
		} finally {
			// Runs even when the steps above throw.
			CCNode rain = getChild(120);
			if(rain != null)
			removeChild(rain, true);
			isRaining = false;
		}
	}
	

	public void stopEnchantedRainAnimation(float dttime) {
		try {
			isEnchantedRaining = false;
			stopRainSound();
			unschedule("enchantedRainAnimation");
			unschedule("stopEnchantedRainAnimation");
			DatabaseInterface.sharedInterface().closeDBTemp();
		} catch (Exception e) {
			Log.e(TRUserLayer.class.getName(), e);
		} finally {
			CCNode echantedRain = getChild(121);
			if(echantedRain != null)
			removeChild(echantedRain, true);
			isEnchantedRaining = false;
		}
	}

	public boolean isRaining() {
		return isRaining;
	}

	public boolean isEnchantedRaining() {
		return isEnchantedRaining;
	}
	
	public void removeLabel(Object label) {
		((CCLabel) label).getParent().removeChild(((CCLabel) label), true);
	}

	/**
	 * Keeps the task queue's progress bars in line with the layer.
	 */
	@Override
	public void setPosition(CGPoint p) {
		super.setPosition(p);
		TRTaskQueue.setProgressBarPosition();
	}

	/**
	 * Dims tall trees, buildings, makers and animals to opacity 70 or restores 255, so objects
	 * behind them can be seen.
	 */
	public void setVisibilityOfTreesAndBuildings(boolean visible) {
		isEye = visible;
		Ranch ranch = GameState.sharedState().getCurrentUser()
				.getRanch();
		HashMap<Integer, RanchTree> trees = ranch.getRanchTrees();
		HashMap<Integer, RanchBuilding> buildings = ranch.getRanchBuildings();
		HashMap<Integer, RanchBuilder> markers = ranch.getRanchMakers();
		HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
		
		if (trees != null) {
			for (RanchTree tree : trees.values()) {
				TRUIObject t = objectAt(tree.getPosition());
				
				if (t!= null && t.isTall) {
					if (visible) {
						t.setOpacity(255);
						continue;
					}
					t.setOpacity(70);
				}
			}
		}
		
		if (buildings != null) {
			for (RanchObject building : buildings.values()) {
				TRUIObject t = objectAt(building.getPosition());
				
				if (t!= null && t.isTall) {
					if (visible) {
						// Event plots also dim their energy counter, child tag 777.
						if(building.getType() == KRanchObjectType.kRanchObjectEventPlot) {
							TREventPlotEnergyCount tre  = (TREventPlotEnergyCount)t.getChild(777);
							if(tre != null) {
								tre.setOpacity(255);
							}
						}
						t.setOpacity(255);
					} else {
						if(building.getType() == KRanchObjectType.kRanchObjectEventPlot) {
							TREventPlotEnergyCount tre  = (TREventPlotEnergyCount)t.getChild(777);
							if(tre != null) {
								tre.setOpacity(70);
							}
						}
						t.setOpacity(70);
					}
					if (visible) {
						t.setOpacity(255);
						continue;
					}
					t.setOpacity(70);
				}
			}
		}
		
		if (markers != null) {
			for (RanchBuilder marker : markers.values()) {
				TRUIObject t = objectAt(marker.getPosition());
				
				if (t!= null && t.isTall) {
					if (visible) {
						t.setOpacity(255);
						continue;
					}
					t.setOpacity(70);
				}
				
			}
		}
		
		
		if (animals != null) {
			for (RanchBuilder animal : animals.values()) {
				TRUIObject t = objectAt(animal.getPosition());
				
				if (t!= null && t.isTall) {
					if (visible) {
						t.setOpacity(255);
						continue;
					}
					t.setOpacity(70);
				}
				
			}
		}
	}

	/**
	 * Grows the grid to size * 4 cells, for example 14 gives 56, and rebuilds the layer's size,
	 * scenery, overlays and themes.
	 */
	public void expandRanch(int size) {
		boolean isdefaultLand = true;
		// The director is paused while nodes are rebuilt and resumed at the end.
		CCDirector.sharedDirector().onPause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		TRSize previousGridSize = TRSize.tr_trs(gridSize.width,
				gridSize.height);

		// The grid array is not reallocated, so size * 4 must stay within 120.
		gridSize = TRSize.tr_trs(size * 4, size * 4);
		removeChild(backGroundGrassSpriteSheet, true);
		removeCloud();

		changeWidth(gridSize.width * 15.375f * 2 + 800);
		changeHeight(gridSize.height * 7.875f * 2 + 800);
		setPosition(CGPoint.ccp((screenSize.height - getWidth()) / 2,
				(screenSize.width - getHeight()) / 2));

		if (backGroundGrassSpriteSheetRoad != null) {
			removeChild(backGroundGrassSpriteSheetRoad, true);
		}
		if (backGroundGrassSpriteSheetRoadJoint != null) {
			removeChild(backGroundGrassSpriteSheetRoadJoint, true);
		}
		// Truck, shop and order overlays are removed; setRanchLand below recreates what the land
		// allows.
		if (truck != null) {
			removeChild(truck, true);
			truck = null;
		}
		if (shopui != null) {
			removeChild(shopui, true);
			shopui = null;
		}
		if (orderui != null) {
			removeChild(orderui, true);
			orderui = null;
		}
		if(Util.getLastVisitedRanchId()==1)
			isdefaultLand = true;
		else
			isdefaultLand = false;
		if(isdefaultLand || Util.isNeighborLoaded)
			addEnviroment();

		// reposition every object from its anchor cell on the resized layer
		for (int x = 0; x < previousGridSize.width; x++) {
			for (int y = 0; y < previousGridSize.height; y++) {
				// Only an object's anchor cell moves it, so multi-cell objects are repositioned
				// once.
				if (gridObjects[x][y] != null
						&& gridObjects[x][y].gridPosition.x == x
						&& gridObjects[x][y].gridPosition.y == y) {
					CGPoint pos = Settings
							.convertGridPointToLayerPoint(CGPoint
									.ccp(gridObjects[x][y].gridPosition.x,
											gridObjects[x][y].gridPosition.y));
					gridObjects[x][y].setPosition(pos);
				}
			}
		}
		
		setRanchLand(currentLandType);
		
		// Snow is restarted on snow land so the emitter covers the new size.
		if(currentLandType == trRanchLandType.trRanchLandSnow){
			stopSnowFalling();
			startSnowAnimation();
		}
		// Existing flower and heart particle nodes are moved to the new centre and spread.
		if (sharedUserLayer.getChild(789392) != null) {
			CCParticleSnow r = (CCParticleSnow) sharedUserLayer.getChild(789392);
			CGPoint pt1 = new CGPoint();
			pt1.x = contentSize_.width / 2;
			pt1.y = contentSize_.height - 400;
			r.setPosition(pt1);

			CGPoint pt2 = new CGPoint();
			pt2.x = contentSize_.width / 2 - 400;
			pt2.y = contentSize_.height / 2 - 400;
			r.setPosVar(pt2);

		}
		
	
		if (sharedUserLayer.getChild(789293) != null) {
			CCParticleSnow r = (CCParticleSnow) sharedUserLayer.getChild(789293);
			CGPoint pt1 = new CGPoint();
			pt1.x = contentSize_.width / 2;
			pt1.y = contentSize_.height - 400;
			r.setPosition(pt1);

			CGPoint pt2 = new CGPoint();
			pt2.x = contentSize_.width / 2 - 400;
			pt2.y = contentSize_.height / 2 - 400;
			r.setPosVar(pt2);

		}
		showClouds();
		adjustThemeOnExpand();
		CCDirector.sharedDirector().onResume();
	}
	
	private void startSnowAnimation(){
		addSnowParticles();
	}
	
	public void addSnowParticles(){
	
			CCParticleSnow r;
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			// Snow falls when the ranch has a snow maker or no snow in storage, and only once at a
			// time.
			if(ranch.hasSnowMaker() || !ranch.isSnowInInventory() ){
			if(!isSnowFalling()){
				// 100 particles from the top centre, spread over the layer minus a 400 pixel
				// margin.
				r = CCParticleSnow.initWithTotalParticles(100);
				r.setPosition(CGPoint.ccp(contentSize_.width / 2,
						contentSize_.height - 400));
				r.setPosVar(CGPoint.ccp(
						contentSize_.width / 2 - 400,
						contentSize_.height / 2 - 400));
				r.setAutoRemoveOnFinish(true);
				r.setTag(789292);
				this.addChild(r, 25002);
			}
			}
	}
	
	public void stopSnowFalling(){
		CCParticleSnow snow = getSnowParticles();
		if (snow != null){
			snow.stopSystem();
			removeChild(snow,true);
		}
	}

	public boolean isSnowFalling() {
		boolean result = false;
		
		if (getChild(789292) != null) {
			result = true;
		}
		return result;
	}
	
	public CCParticleSnow getSnowParticles(){
		CCParticleSnow snow = (CCParticleSnow) getChild(789292);
		return snow;
	}




    /**
     * Builds the revive prompt from the spoiled crop and tree counts; null when nothing is
     * spoiled.
     */
    public String getReviveMessage() {

        int numOfSpoilCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
        int numOfSpoilTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
        String reviveMessage = null;
        if ((numOfSpoilCrops != 0) && (numOfSpoilTrees != 0)) {
            // 1 crop and 3 trees gives "1 crop and 3 trees withered...".
            if ((numOfSpoilCrops == 1) && (numOfSpoilTrees > 1)) {
                reviveMessage = String
                        .format("%d crop and %d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops, numOfSpoilTrees);
            } else if ((numOfSpoilTrees == 1) && (numOfSpoilCrops > 1)) {
                reviveMessage = String
                        .format("%d crops and %d tree withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops, numOfSpoilTrees);
            } else {
                // Any other pair, including 1 and 1, uses the plural form.
                reviveMessage = String
                        .format("%d crops and %d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops, numOfSpoilTrees);
            }

        } else if (numOfSpoilCrops != 0) {
            if (numOfSpoilCrops == 1) {
                reviveMessage = String
                        .format("%d crop withered while you were away. Would you like to revive it for 1 Buck?",
                                numOfSpoilCrops);
            } else {
                reviveMessage = String
                        .format("%d crops withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops);
            }
        } else if (numOfSpoilTrees != 0) {
            if (numOfSpoilTrees == 1) {
                reviveMessage = String
                        .format("%d tree withered while you were away. Would you like to revive it for 1 Ranch Buck?",
                                numOfSpoilTrees);
            } else {
                reviveMessage = String
                        .format("%d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilTrees);
            }
        }

        return reviveMessage;
    }

    public void displayReviveMessageForSpoilTreeAndCrop(
            TRDialogNotificationListener dialogListener) {
        String reviveMessage = getReviveMessage();
        // Shows the dialog only when something is spoiled.
        if (reviveMessage != null) {
            this.displayReviveMessage(reviveMessage, dialogListener);
        }
    }

    private void displayReviveMessage(String reviveMessage,
                                      TRDialogNotificationListener dialogListener) {
        TRDialogManager manager = TRDialogManager.getInstance(CCDirector
                .sharedDirector().getActivity());
        manager.show(reviveMessage, "", "YES", "NO", true, true,
                dialogListener);
    }

    public void playRainSound() {
        // The loop starts only when tick sounds are on and it is not already playing.
        if ((!isRainSoundPlaying) && (TRSoundPopUp.isTickSoundON())) {
            isRainSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.rainsound, true);
        }
    }

    public void playOrderTruckSound() {
        if ((!isOrderTruckSoundPlaying) && (TRSoundPopUp.isTickSoundON())) {
            isOrderTruckSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.truckmovementsound, true);
        }
    }

    public void stopOrderTruckSound() {
        // Stopping stops every tick sound, including rain and tractor loops.
        if ((TRSoundPopUp.isTickSoundON())) {
            isOrderTruckSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }
    }


    public void playTractorSound() {
        if ((!isTractorSoundPlaying) && (TRSoundPopUp.isTickSoundON())) {
            isTractorSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.tractorsound, true);
        }
    }

    public void stopTractorSound() {
        if ((TRSoundPopUp.isTickSoundON())) {
            isTractorSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }
    }


    public void stopRainSound() {
        if ((TRSoundPopUp.isTickSoundON())) {
            isRainSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }

    }

    public void updateTopPanel() {
        if (getTopControlPanel() != null)
            this.getTopControlPanel().updateTopPanel();
    }

    public void showCloudsWithRanchObj(RanchObject ranchObj) {
        if (sharedUserLayer().getTopControlPanel() != null)
            sharedUserLayer.getTopControlPanel().updateTopPanel();
        // One clouds node at most, and none offline.
        if (!isClouds && !ranchUser.getIsOfflineMode()
                && getChild(39457) == null) {
            TRClouds clouds = new TRClouds((RanchCloud) ranchObj);
            this.addChild(clouds, 50000, 39457);
            isClouds = true;
        }
    }

    public void showMagicHandsWithRanchObj(RanchObject ranchObj) {
        if (sharedUserLayer().getTopControlPanel() != null)
            sharedUserLayer.getTopControlPanel().updateTopPanel();
        // One magical hand at most, and none offline; the flag turns on swipe handling.
        if (!isMagicHandEnabled && !ranchUser.getIsOfflineMode() && getChild(9457) == null) {
            TRMagicHand magicHand = new TRMagicHand(
                    (RanchMagicHand) ranchObj);
            this.addChild(magicHand, 50000, 9457);
            isMagicHandEnabled = true;
        }
    }

    public void showMagicHandsWithMagicalHandObject(RanchMagicHand ranchObj) {
        if (sharedUserLayer().getTopControlPanel() != null)
            sharedUserLayer.getTopControlPanel().updateTopPanel();
        if (!isMagicHandEnabled && !ranchUser.getIsOfflineMode() && getChild(9457) == null) {
            TRMagicHand magicHand = new TRMagicHand(ranchObj);
            this.addChild(magicHand, 50000, 9457);
            isMagicHandEnabled = true;
        }
    }


    public void applyAutoharvestonAllFullyGrownCropsAndTrees(
            final VirtualItem vItem, final Dialog waitingDialog) {

        // This static flag is cleared at the end of the success branch, or when the purchase
        // fails.
        _isAutoHarvesting = true;
        // Index 0 holds the id lists and index 1 the barn-id counts.
        final HashMap<Integer, Object> totalIds = GameState.sharedState()
                .getCurrentUser().getAutoHarvestIds();
        final StringBuilder[] idofFullGrownCropsAndTrees = (StringBuilder[]) totalIds
                .get(0);
        final HashMap<Integer, Integer> BarnIds = (HashMap<Integer, Integer>) totalIds
                .get(1);
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        RanchObject obj = ranch.createRanchObject(
                KRanchObjectType.kRanchObjectAutoharvest,
                vItem.getObjectId(), TRPoint.make(
                        0, 0));
        Message mp = new Message();

        // With a free auto-harvest, no ranch object is added and mp keeps the type and description
        // of a new Message. The failure check below then depends on that default. The purchase is
        // made before anything is harvested; a failed one shows its message and ends the wait.
        if (!TRMenuPopup.isFreeAutoHarvest) {
            // The purchase is attempted through the ranch; its message tells whether it worked.
            ranch.addRanchObject(obj, mp);
            if (mp.getType() == KMessageType.kMessageFailure) {
                CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
                        CGPoint.ccp(Util.screenSize().y / 2.0f, Util.screenSize().x / 2.0f), ccColor3B.ccWHITE);
                if (label != null) {
                    this.getParent().addChild(label, 10000);
                }
                waitingDialog.cancel();
                _isAutoHarvesting = false;
                return;
            }
            mp.setType(KMessageType.kMessageSuccess);
        }
        // The ranch with id 1 uses one update call; other ranches pass their id.
        if (Util.getLastVisitedRanchId() == 1)
            DatabaseInterface.sharedInterface().autoHarvestUpdate(
                    idofFullGrownCropsAndTrees);
        else
            DatabaseInterface.sharedInterface().autoHarvestUpdateForMultipleLands(
                    idofFullGrownCropsAndTrees, Util.getLastVisitedRanchId());

        BarnCollectedItem collectedItem;
        int Barnid;
        int itemcount;
        User user = GameState.sharedState().getCurrentUser();
        // Each barn id gets its count and the harvest quest for that item is credited.
        for (Object key : BarnIds.keySet()) {
            Barnid = (Integer) key;
            itemcount = BarnIds.get(key);
            collectedItem = user.getBarn().get(Barnid);
            if (collectedItem == null) {
                user.getRanch().addBarnCollectedItem(Barnid, itemcount);

            } else {
                // An existing barn entry has the map value added to its count (setItemCount adds).
                // A missing entry is created through the ranch.
                collectedItem.setItemCount(itemcount);
            }
            RanchQuestOperation operation = QuestManager.getQuestManager().getQuestsOperationCache().get
                    (TRQuestOperationType.TR_QUEST_HARVEST_OPERATION + "," + Barnid);
            if (operation != null)
                operation.addAmount(itemcount);
        }

        CGPoint mesgPoint = CGPoint.ccp(Util.screenSize().y / 2.0f,
                Util.screenSize().x / 2.0f);
        CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
                mesgPoint, ccColor3B.ccWHITE);
        if (label != null) {
            this.getParent().addChild(label, 10000);
        }
        // On success the sprites are brought in line inside one database transaction.
        if (mp.getType() != KMessageType.kMessageFailure) {

            HashMap<Integer, RanchCrop> crops = ranchUser.getRanch()
                    .getRanchCrops();
            HashMap<Integer, RanchTree> trees = ranchUser.getRanch()
                    .getRanchTrees();

            DatabaseInterface.sharedInterface().beginTransaction();

            RanchCrop rc;
            TRUIObject uiObj;

            for (Object key : crops.keySet()) {
                rc = crops.get(key);
                uiObj = this.objectAt(rc.getPosition());
                // Harvested crops keep their type on the sprite; empty plots are marked as not
                // server items.
                if (uiObj != null && uiObj.getRanchObj() == rc && !rc.isSpoiled()) {
                    TRAnimatableSprite animSprite = uiObj
                            .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    if (animSprite != null) {
                        animSprite.setObjectType(uiObj.getRanchObj()
                                .getStoreId());
                        if (rc.getStoreId() == 0) {
                            animSprite.isServerItem = false;
                        }
                    }
                }
            }

            RanchTree rt;

            for (Object key : trees.keySet()) {
                rt = trees.get(key);
                uiObj = this.objectAt(rt.getPosition());

                if (uiObj != null && uiObj.getRanchObj() == rt) {
                    // Trees stop the grown animation, and grown, unspoiled trees keep their type.
                    uiObj.stopFullyGrowTreeAnimation(0.0f);
                    TRAnimatableSprite animSprite = uiObj
                            .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    if (animSprite != null) {

                        if (rt.isFullyGrown() && !rt.isSpoiled())
                            animSprite.setObjectType(uiObj.getRanchObj()
                                    .getStoreId());

                    }
                }
            }

            HashMap<Integer, RanchBuilding> buildings = ranch
                    .getRanchBuildings();

            RanchBuilding rb;
            for (Object key : buildings.keySet()) {
                rb = buildings.get(key);
                if (rb instanceof RanchGreenhouse) {
                    uiObj = this.objectAt(rb.getPosition());
                    // Each greenhouse harvests all its crops.
                    if (uiObj != null) {
                        ((TRGreenHouse) uiObj.associatedUIObject)
                                .autoHarvestAll();
                    }
                }
            }

            DatabaseInterface.sharedInterface().endTransaction();

            this.updateTopPanel();

            // Counts ids in the comma-joined lists: "3,7,9" counts 3; lists 0 and 2 are crops and
            // list 1 is trees.
            int noOfCrops = ((idofFullGrownCropsAndTrees[0].length() > 0) ? idofFullGrownCropsAndTrees[0].toString().split(",").length : 0) + ((idofFullGrownCropsAndTrees[2].length() > 0) ? idofFullGrownCropsAndTrees[2].toString().split(",").length : 0);
            int noOfTrees = (idofFullGrownCropsAndTrees[1].length() > 0) ? idofFullGrownCropsAndTrees[1].toString().split(",").length : 0;

            String crop = "";
            String tree = "";
            String message = "";
            // 2 crops and 1 tree gives "2 crops and 1 tree have been harvested and moved to
            // barn.".
            if (noOfCrops > 0 && noOfTrees > 0) {
                crop = (noOfCrops > 1) ? "s" : "";
                tree = (noOfTrees > 1) ? "s" : "";
                message = noOfCrops + " crop" + crop + " and " + noOfTrees + " tree" + tree + " have been harvested and moved to barn.";
            } else if (noOfTrees > 0) {
                String treeText = "";
                String Ishaveanser = "has";
                if (noOfTrees > 1) {
                    treeText = "s";
                    Ishaveanser = "have";
                }
                message = noOfTrees + " tree" + treeText + " " + Ishaveanser + " been harvested and moved to barn.";
            } else if (noOfCrops > 0) {
                String cropText = "";
                String Ishaveanser = "has";
                if (noOfCrops > 1) {
                    cropText = "s";
                    Ishaveanser = "have";
                }
                message = noOfCrops + " crop" + cropText + " " + Ishaveanser + " been harvested and moved to barn.";
            }
            TRDialogManager manager = TRDialogManager
                    .getInstance(this.context);

            manager.show(message, "", "OK", "", true, false,
                    new TRDialogNotificationListener() {

                        @Override
                        public void onOk() {
                            TRMenuPopup.isClicked = false;
                        }

                        @Override
                        public void onDismiss() {
                            TRMenuPopup.isClicked = false;
                        }

                        @Override
                        public void onCancel() {
                            TRMenuPopup.isClicked = false;
                        }
                    });
            // Closes the waiting dialog and ends auto-harvesting.
            waitingDialog.cancel();
            _isAutoHarvesting = false;
        }

    }

    /**
     * Sends the greenhouse spell ids to the database, buys the spell unless it is free, and
     * registers its notification on success.
     */
    public void applyGreenHouseSpellonAllGreenHouses(final VirtualItem vItem) {
        StringBuilder totalIds = GameState.sharedState()
                .getCurrentUser().getGreenHouseSpellIds();
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        RanchObject obj = ranch.createRanchObject(
                KRanchObjectType.kRanchObjectFertilizer,
                vItem.getObjectId(), TRPoint.tr_trp(
                        0, 0));
        if (Util.getLastVisitedRanchId() == 1)
            DatabaseInterface.sharedInterface().GreenHouseSpellUpdate(
                    (StringBuilder) totalIds);
        else
            DatabaseInterface.sharedInterface().GreenHouseSpellUpdateForMultipleLand((StringBuilder) totalIds,
                    Util.getLastVisitedRanchId());


        Message mp = new Message();

        // A free spell skips the purchase and counts as success.
        if (!TRMenuPopup.isFreeFertilizer) {
            ranch.addRanchObject(obj, mp);
        } else {
            mp.setType(KMessageType.kMessageSuccess);
        }
        CGPoint mesgPoint = Util.CenterScreen();
        CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
                mesgPoint, ccColor3B.ccWHITE);
        if (label != null) {
            this.getParent().addChild(label, 10000);
        }
        if (mp.getType() != KMessageType.kMessageFailure) {

            DatabaseInterface.sharedInterface().beginTransaction();

            DatabaseInterface.sharedInterface().endTransaction();

            this.updateTopPanel();

            TRNotificationManager.getInstance().registerNotificationForGreenhouseSpell();

        }


    }

    /**
     * Runs on the rain task's background thread; updates crops and trees in the database, credits
     * the rain quest and registers the notification.
     */
    public void applyEnchantedRainForFlowersCropsAndTrees() {

        StringBuilder[] totalIds = GameState.sharedState()
                .getCurrentUser().getEnchantedRainIds();
        if (Util.getLastVisitedRanchId() == 1)
            DatabaseInterface.sharedInterface().EnchantedRainUpdate(totalIds);
        else
            DatabaseInterface.sharedInterface().EnchantedRainUpdateforMultipleLand(totalIds, Util.getLastVisitedRanchId());
        RanchQuestOperation operation = QuestManager.getQuestManager().getQuestsOperationCache().get
                (TRQuestOperationType.TR_QUEST_RAIN_OPERATION + ",0");
        if (operation != null)
            operation.addAmount(1);
        TRNotificationManager.getInstance().registerNotificationForEnchantedRain();

    }

    public void showAutomationButtons(boolean enable) {
        // Stores the setting on the ranch, then shows or hides the buttons on every animal and
        // maker with a UI object.
        ranchUser.getRanch().setAutomationEnabled(enable);
        TRUIObject uiObj;
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
        HashMap<Integer, RanchBuilder> makers = ranch.getRanchMakers();

        ArrayList<RanchBuilder> objects = new ArrayList<RanchBuilder>(
                animals.values());
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            uiObj = objectAt(objects.get(i).getPosition());
            if (uiObj != null) {
                if (enable)
                    uiObj.showAutomationButton();
                else
                    uiObj.hideAutomationButton();
            }
        }
        objects = new ArrayList<RanchBuilder>(makers.values());
        size = objects.size();
        for (int i = 0; i < size; i++) {
            uiObj = objectAt(objects.get(i).getPosition());
            if (uiObj != null) {
                if (enable)
                    uiObj.showAutomationButton();
                else
                    uiObj.hideAutomationButton();
            }
        }
        // A dragged builder, outside the placing tool, follows the same setting.
        if (currentTool != TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL && selectedForDraging != null
                && selectedForDraging.getRanchObj() instanceof RanchBuilder) {
            if (enable)
                selectedForDraging.showAutomationButton();
            else
                selectedForDraging.hideAutomationButton();
        }
    }


    public void showHelperSummaryPopup(float dtime) {
        // Runs once, after 2.5 seconds, and only when helpers collected something.
        this.unschedule("showHelperSummaryPopup");
        if (helperSummaryObjects != null && helperSummaryObjects.size() > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TRHelperSummaryPopup summary = new TRHelperSummaryPopup();
                    summary.Show(helperSummaryMsg, helperSummaryObjects, helperSummaryCounts);
                    // The summary data is cleared after showing so it is shown once.
                    helperSummaryMsg = null;
                    helperSummaryObjects = null;
                    helperSummaryCounts = null;
                }
            });
        }

    }

    public void showDailyBonusAlert(float dtime) {
        // Runs once; shows the raffle win only when the bonus is not 0.
        this.unschedule("showDailyBonusAlert");
        final int dailyBonusCoins = GameState.sharedState().getCurrentUser().getDailyBonusCoins();
        if (dailyBonusCoins != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TRDialogManager manager = TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity());
                    manager.show_ThreeLineMessage("You have just won", "" + dailyBonusCoins + " coins", "In the daily raffle!", "   Come back tomorrow and try your luck again", "Congratulations!", "OK", "c", true, false, new TRDialogNotificationListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onDismiss() {
                            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }

    }



	
	
	

	
	/**
	 * Rewards visiting random neighbors: within a six-hour window counted from the first rewarded
	 * visit, visits 1 to 4 earn 20 coins and 5 XP, and later visits show the time left.
	 */
	public void XpAlertonNeighbor(float dTme)
	{
		
		long lastNeighborVisit = SharedPreferenceManager.getLong("lastNeighborVisit", 0);
		int count = SharedPreferenceManager.getInteger("neighborVisitCount", 0);
        long serverTime= GameState.sharedState().getServerTime();
		int coins = SharedPreferenceManager.getInteger("nCoins", 0);
		int xp = SharedPreferenceManager.getInteger("nXp", 0);
		// Seconds since the window began; the first ever visit compares with 0, so it starts a
		// window.
		long diff = serverTime - lastNeighborVisit;
		
		if (diff < 6 * 3600) {
			
			count = count + 1;
			SharedPreferenceManager.putInteger("neighborVisitCount", count);
			Log.d("COUNT N",count+"");
			// Visits 2, 3 and 4 in the window are rewarded; visit 5 is not.
			if (count < 5) 
			{
				// Rewards add to the stored neighbor totals, not the user directly.
				SharedPreferenceManager.putInteger("nCoins", coins+20);
				SharedPreferenceManager.putInteger("nXp", xp +5);
				  
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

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
				});
				
			 
			} else 
			{
				 // Time left in the window: a visit 2 hours in waits 4 hours.
				 final long tempDiff= (6 * 3600 - diff);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Come back in "+Util.formattedTime(tempDiff)+" to earn more coins and XP", "","OK","",true,false,new TRDialogNotificationListener() {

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
				});
			}
		} else 
		{
			
			// A new window starts at this visit with a count of 1.
			SharedPreferenceManager.putLong("lastNeighborVisit", serverTime);
			SharedPreferenceManager.putInteger("neighborVisitCount", 1);
			SharedPreferenceManager.putInteger("nCoins", coins+20);
			SharedPreferenceManager.putInteger("nXp", xp +5);
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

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
			});
			
		}

	}

	/**
	 * Same scheme for friends with a three-hour window and up to 10 rewarded visits.
	 */
	public void XpAlertonFriend(float dTime)
	{
		
		long lastNeighborVisit = SharedPreferenceManager.getLong("lastFriendVisit", 0);
		int count = SharedPreferenceManager.getInteger("FriendVisitCount", 0);
        long serverTime= GameState.sharedState().getServerTime();
		int coins = SharedPreferenceManager.getInteger("nCoins", 0);
		int xp = SharedPreferenceManager.getInteger("nXp", 0);
		long diff = serverTime - lastNeighborVisit;
		
		if (diff < 3 * 3600) {
			
			count = count + 1;
			SharedPreferenceManager.putInteger("FriendVisitCount", count);
			 Log.i("Info",count+"");
			// Visits 2 to 10 are rewarded, since the test here is at most 10.
			if (count <= 10) 
			{
				 SharedPreferenceManager.putInteger("nCoins", coins+20);
				 SharedPreferenceManager.putInteger("nXp", xp +5);
				  
				  
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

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
				});
				  
			
			} else 
			{
				 // Time left in the three-hour window.
				 final long tempDiff = (3 * 3600 - diff);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Come back in "+Util.formattedTime(tempDiff)+" to earn more coins and XP", "","OK","",true,false,new TRDialogNotificationListener() {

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
				});
			}
		} else 
		{
			
			SharedPreferenceManager.putLong("lastFriendVisit", serverTime);
			SharedPreferenceManager.putInteger("FriendVisitCount", 1);
			SharedPreferenceManager.putInteger("nCoins", coins+20);
			SharedPreferenceManager.putInteger("nXp", xp +5);
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Thanks for visiting! You have earned 20 coins and 5 XPs.", "","OK","",true,false,new TRDialogNotificationListener() {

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
			});
			
			
		}

	}

	
	public void showAwardedCoinsBucksPopUp(float dTime)
	{
		// Runs once after the schedule fires.
		unschedule("showAwardedCoinsBucksPopUp");

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				
				TRDialogManager trDial= new TRDialogManager(CCDirector.sharedDirector().getActivity(), R.layout.levelupmessage);
				trDial.setlevelUpLabels();
				String bucksMsg="";
				String coinMsg = "You have been awarded with ";
				// Mentions coins, bucks or both, according to what was awarded.
				if (Util.awardedCoins > 0)
				{
					if (Util.awardedBucks > 0)
					{
						coinMsg +=Util.awardedCoins + " coins and " + Util.awardedBucks + " Bucks.";
					}
					else
					{
						coinMsg +=Util.awardedCoins + " coins.";
					}
				}
				else if (Util.awardedBucks > 0)
				{
					coinMsg +=Util.awardedBucks + " Bucks.";
				}
				
				trDial.showLevelUpMsg("Thank you for your support!", coinMsg, bucksMsg,"", new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						
						
						
					}
					@Override
					public void onDismiss() {
						 // Dismissing refreshes the panel and clears the award so it shows once.
						 TRUserLayer.sharedUserLayer.updateTopPanel();
						 Util.isCoinsBuckAwarded = false;
						 TRDialogManager.flagShowLevelUpMsg = 1;
					}
					@Override
					public void onCancel() {}
					}, true);
				
			}
		});
		
		
	}
	
	public void showPrestitialPopup(float dTime){
		PromotionModel promotion = getPromotionModel();
		Random random			 = new Random();
		// Draws 1 to 100; a promotion frequency of 30 shows for draws 1 to 29, 29 percent of the
		// time.
		int frequency   		 = random.nextInt(100) + 1;
		
		if (promotion != null){
			
			// Promotions of type "tjc" are fetched as a featured app first.
			if(promotion.getType().equalsIgnoreCase("tjc")){
				getTapJoyFeaturedObject(promotion, frequency);
				
			}else{
				if (frequency < promotion.getPromotionFrequency()){
				
					Activity theApp = CCDirector.sharedDirector().theApp;
					TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp (theApp);
					trPrestitialPopUp.show(promotion);
				}
				
			}
			
		}
	}
	
	public void getTapJoyFeaturedObject(final PromotionModel promotion,final int frequency){
		
		TapjoyConnect tjConnect = new TapjoyConnect(CCDirector.sharedDirector().getActivity());
		tjConnect.setTapjoyFeaturedApp(new TapjoyFeaturedApp(CCDirector.sharedDirector().getActivity()));
		tjConnect.getFeaturedApp(new TapjoyFeaturedAppNotifier() {
		
			@Override
			public void getFeaturedAppResponse(final TapjoyFeaturedAppObject featuredAppObject) {
				// Stored so the popup can show the app that came back.
				tapjoyObject = featuredAppObject;
				if (frequency < promotion.getPromotionFrequency()){
					
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							Activity theApp = CCDirector.sharedDirector().theApp;
							TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp (theApp);
							
							trPrestitialPopUp.show(tapjoyObject, promotion);
						}
					});
				}
			}
			
			@Override
			public void getFeaturedAppResponseFailed(String error) {
			    // Something went wrong: fall back to a "gvs" promotion
			    Log.i("tj", error);
			    tapjoyObject = null;
			    // A failed request falls back to the first "gvs" promotion.
			    final  PromotionModel promotion = getGVSPromotionModel();
			    
				if (promotion != null){
					if (frequency < promotion.getPromotionFrequency()){
					
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								Activity theApp = CCDirector.sharedDirector().theApp;
								TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp (theApp);
								trPrestitialPopUp.show(promotion);
								
							}
						});
						
					}
				}
			}
		});
	}
	
	/**
	 * Picks the priority promotion when one is set, otherwise the one at the cursor, counted from
	 * 1.
	 */
	public PromotionModel getPromotionModel(){
		ConnectResponse connectResponseModel = GameLoader.getResponseObject();
		PromotionModel promotion = null;
		if(connectResponseModel.getPromotionList() == null){
			promotion = null;
		}
		else{
			if(connectResponseModel.isPromotion_priorityset()){
				if(connectResponseModel.getPromotionList().size() > connectResponseModel.getPromotion_priorityindex()){
					promotion = (PromotionModel) connectResponseModel.getPromotionList().get(connectResponseModel.getPromotion_priorityindex());
				}
			}
			else{
				if(connectResponseModel.getPromotionList().size() > connectResponseModel.getPromotion_cursor() - 1){
					promotion = (PromotionModel) connectResponseModel.getPromotionList().get(connectResponseModel.getPromotion_cursor() - 1);
				}
			}
		}
		return promotion;
	}
	
	public PromotionModel getGVSPromotionModel(){
		ConnectResponse connectResponseModel = GameLoader.getResponseObject();
		// Starts with the promotion at the cursor and, when it is not "gvs", searches from the
		// start for the first "gvs" one.
		PromotionModel promotion = (PromotionModel) connectResponseModel.getPromotionList().get(connectResponseModel.getPromotion_cursor() - 1);
		if(promotion == null || !promotion.getType().equals("gvs")){
			int size = connectResponseModel.getPromotionList().size();
			for (int i = 0; i < size; i++) {
				promotion = (PromotionModel) connectResponseModel.getPromotionList().get(i);
			   if(promotion.getType().equals("gvs")){
				   return promotion;
			   }
			}
			return null;
		}
		
		return promotion;
	}
	
	public String getOverLappedObjNames() {
		
		// Empty text before any load.
		return (overLappedObjNames!=null)?overLappedObjNames.toString():"";
	}
	
	public static boolean isUserLayerNull(){
		return (sharedUserLayer == null)?true:false;
	}
	
	
	
	public void showUserMessage(float dTime){
		
		// Runs once after the schedule fires.
		unschedule("showUserMessage");
		
		final UserMessageModel userMessage = GapiCoreEngine.getInstance().getResponseObject().getUserMessageModel();
		
		if(userMessage != null){
	
			View.OnClickListener okClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// OK closes the message and, when it names a store id, goes where that id
					// leads.
					closeUserMessage();
					
					int catId=userMessage.getCatId();
					if (userMessage!=null && userMessage.getStoreId().length()!=0)
					{
						KRanchObjectType type=storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
						if (type!=null && (type==KRanchObjectType.kRanchObjectBarnItem || type==KRanchObjectType.kRanchObjectCurrency ))
						{
							
							// Barn items open the barn popup with the multi tool.
							if (type==KRanchObjectType.kRanchObjectBarnItem)
							{
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
								TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										final TRBarnPopUp	barn_poPopUp = new TRBarnPopUp();
										 
										 barn_poPopUp.show();
									}
								});
							}
							else if (type==KRanchObjectType.kRanchObjectCurrency)
							{
								StoreCategoryModel currencyCategory=StoreManager.sharedManager().getCategoryByVisibleId(type, (short) catId);
								// Currency opens the coin or buck purchase popup, chosen by the
								// category name.
								if (currencyCategory!=null && currencyCategory.getName().toLowerCase().contains("coin"))
								{
									TRUserLayer.sharedUserLayer().setEnableUserControls(false);
									new Handler(Looper.getMainLooper()).post(new Runnable()  
									{ 
										public void run()  
										{ 
											new TRgooglePopup("Buy Coins").show("coin",false); 
										} 
									}); 
								}
								else
								{
									TRUserLayer.sharedUserLayer().setEnableUserControls(false);
									new Handler(Looper.getMainLooper()).post(new Runnable() 
									{ 
										public void run() 
										{ new TRgooglePopup("Buy Ranch Bucks").show("buck",false); } 
										}); 
								}	
							}
						}
						else
						{
							TRMenuPopup menu = new TRMenuPopup();
							// Unknown ids only give control back and clear the store id.
							if (type==null)
							{
								TRUserLayer.sharedUserLayer().isMenuShowing=false;
								TRUserLayer.sharedUserLayer().setEnableUserControls(true);
								TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
								userMessage.setStoreId("");
							}
							else
							{
								// Other known types open their store at the category and item in
								// the message.
								StoreCategoryModel category=StoreManager.sharedManager().getCategoryByVisibleId(type, (short) catId);
								menu.navigateStoreFromUserMessage(type, category,userMessage.getItemId());
							}
						}
					}
				}
			};
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					
					userMessageDialog = new PopupDialog(userMessage.getMessage(),"OK", false,"", okClick, null);
					userMessageDialog.setOnDismiss(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissal also clears unknown store ids and releases the dialog.
							KRanchObjectType type=storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
							if (type==null)
							{
								userMessage.setStoreId("");
							}
							userMessageDialog.onDestroy();
							userMessageDialog = null;
						}
					});
					
					userMessageDialog.show();
				}
			});
			
		}

	}
	
	public void closeUserMessage() {		

		if(userMessageDialog != null){
			userMessageDialog.close();
		}
	}

	
	public void init_storeVisibileIdsKRanchObjectTypes()
	{
		// Store visible ids as text mapped to object types; "12" is put twice with the same value.
		storeVisibileIdWthKRanchObjectTypes=new HashMap<String,KRanchObjectType>();
		
		storeVisibileIdWthKRanchObjectTypes.put("1", KRanchObjectType.kRanchObjectCrop);
		storeVisibileIdWthKRanchObjectTypes.put("2", KRanchObjectType.kRanchObjectAnimal);
		storeVisibileIdWthKRanchObjectTypes.put("3", KRanchObjectType.kRanchObjectMaker);
		storeVisibileIdWthKRanchObjectTypes.put("4", KRanchObjectType.kRanchObjectTree);
		storeVisibileIdWthKRanchObjectTypes.put("5", KRanchObjectType.kRanchObjectDecoration);
		storeVisibileIdWthKRanchObjectTypes.put("6", KRanchObjectType.kRanchObjectHelper);
		storeVisibileIdWthKRanchObjectTypes.put("7", KRanchObjectType.kRanchObjectFertilizer);
		storeVisibileIdWthKRanchObjectTypes.put("8", KRanchObjectType.kRanchObjectBarnItem);
		storeVisibileIdWthKRanchObjectTypes.put("9", KRanchObjectType.kRanchObjectCurrency);
		storeVisibileIdWthKRanchObjectTypes.put("10", KRanchObjectType.kRanchObjectBuilding);
		storeVisibileIdWthKRanchObjectTypes.put("11", KRanchObjectType.kRanchObjectExpand);
		storeVisibileIdWthKRanchObjectTypes.put("16", KRanchObjectType.kRanchObjectQuest);
		storeVisibileIdWthKRanchObjectTypes.put("12", KRanchObjectType.kRanchObjectCloud);
		storeVisibileIdWthKRanchObjectTypes.put("1081", KRanchObjectType.kRanchObjectEvent);
		storeVisibileIdWthKRanchObjectTypes.put("1080", KRanchObjectType.kRanchObjectEnergy);
		storeVisibileIdWthKRanchObjectTypes.put("25", KRanchObjectType.kRanchObjectMinigames);
		storeVisibileIdWthKRanchObjectTypes.put("1058", KRanchObjectType.kRanchObjectSpinner);
		storeVisibileIdWthKRanchObjectTypes.put("7557", KRanchObjectType.kRanchObjectFuel);
		storeVisibileIdWthKRanchObjectTypes.put("13", KRanchObjectType.kRanchObjectAutoharvest);
		storeVisibileIdWthKRanchObjectTypes.put("99", KRanchObjectType.kRanchObjectRanchPuzzle);
		storeVisibileIdWthKRanchObjectTypes.put("75", KRanchObjectType.kRanchObjectAutoSeeder);
		storeVisibileIdWthKRanchObjectTypes.put("786", KRanchObjectType.kRanchObjectMagicalHand);
		storeVisibileIdWthKRanchObjectTypes.put("12", KRanchObjectType.kRanchObjectCloud);
		storeVisibileIdWthKRanchObjectTypes.put("15", KRanchObjectType.kRanchObjectRanchLand);
	}
	
	/**
	 * Turns the panels on or off for the tutorial, including the bottom right menu.
	 */
	public void setEnableUserLayerForTutorial(boolean enable)
	{
		if(getControlPanel() != null)
		{
	    	getControlPanel().setEnableControlPanel(enable);
	    	getControlPanel().setEnableRightBottomMenu(enable);
		}
  	
		if(getTopControlPanel() != null)
		{
			getTopControlPanel().setEnableTopControlPanel(enable);
		}
	}
	
	public TRTutorial getTutorialWindow()
	{
		return tutorialWindow;
	}

	public void setTutorialWindow(TRTutorial tutorialWindow)
	{
		this.tutorialWindow = tutorialWindow;
	}
	
	public boolean isTutorialRunning() {
		
		// The tutorial is taken as running until the game state marks it done.
		if(GameState.sharedState().isTutorialDone){
		return false;}
		else{
		return true;}
		
	}
	
	public TRToolType getCurrentToolType()
	{
		// With no tool set the multi tool is reported.
		if(currentTool!=null)
		{
			return currentTool;
		}
		else return TRToolType.TR_MULTI_TOOL;
	}

	public boolean isRainSoundPlaying() {
		return isRainSoundPlaying;
	}

	public void setRainSoundPlaying(boolean isRainSoundPlaying) {
		this.isRainSoundPlaying = isRainSoundPlaying;
	}
	
	/**
	 * Sets the tractor flag, not the rain flag.
	 */
	public void setTractorSoundPlaying(boolean isRainSoundPlaying) {
		this.isTractorSoundPlaying = isRainSoundPlaying;
	}









	
	/**
	 * Returns the manager for a name, creating and adding it at z 24000 on first request.
	 */
	public TRSkeletonMgr skeletonMgrWithName(String name){
		if(movingObjectsManagers == null)
			movingObjectsManagers = new HashMap<String, TRSkeletonMgr>();
		
		TRSkeletonMgr mgr;
		
		// Skeleton and turkey managers are kept in their own fields and set up by type; all others
		// live in the map.
		if(name.equalsIgnoreCase("Skeleton Maker")){
			if(skeletonMgr_ != null){
				mgr = skeletonMgr_;
			}
			else{
				skeletonMgr_ = new TRSkeletonMgr();
				skeletonMgr_.initWithSkeleton();
				this.addChild(skeletonMgr_, 24000);
				mgr = skeletonMgr_;				
			}
		}
		
		else if(name.equalsIgnoreCase("Turkey")){
			if(turkeyMgr_ != null){
				mgr = turkeyMgr_;
			}
			else{
				turkeyMgr_ = new TRSkeletonMgr();
				turkeyMgr_.initWithTurkey();
				this.addChild(turkeyMgr_, 24000);
				mgr = turkeyMgr_;				
			}
		}
		
		else{
			mgr = movingObjectsManagers.get(name);
			if(mgr == null){
				mgr = new TRSkeletonMgr();
				movingObjectsManagers.put(name, mgr);	
				this.addChild(mgr, 24000);
			}
		}
		
		return mgr;
	}
	
	public void setIsClouds(boolean isClouds) {
		this.isClouds = isClouds;
	}

	public boolean isClouds() {
		return isClouds;
	}

	public boolean isMagicHand() {
		return isMagicHandEnabled;
	}

	public void setMagicHand(boolean isMagicHand) {
		this.isMagicHandEnabled = isMagicHand;
	}

	/**
	 * Show clouds
	 * @param ranchObj
	 */
	public void showCloudsAsRewardWithRanchObj(RanchObject ranchObj) {

		// Adds reward clouds once, unless offline, and shows their time left at once.
		if (!this.isClouds && !ranchUser.getIsOfflineMode()) {

			TRClouds clouds = new TRClouds((RanchCloud) ranchObj);
			addChild(clouds, 50000, 39457);
			clouds.updateTimeRemainingText();
			this.setIsClouds(true);
		}
	}

	public void updateEvent(float dtime) {

		User user = GameState.sharedState().getCurrentUser();		

		Ranch ranch = user.getRanch();
		
		// Events run only on the user's own online ranch and from the event unlock level.
		if (user.getIsNeighbor() == true || user.getIsOfflineMode() == true)
			return;
		
		if(user.getLevel()<GameState.sharedState().getGameConnection().getEventUnlockLevel())
			return;

		long currentTime = GameState.sharedState().getServerTime();

		if (GameState.sharedState().getCurrentUser().getCurrentEvent_() != null) {

			StoreEvent event = GameState.sharedState().getCurrentUser()
								.getCurrentEvent_();
			
			// A current event still running keeps its icon, contents and plot animation, and
			// returns.
			if(currentTime > event.getStartDateInLong() && currentTime < event.getEndDateInLong()) {
				if( getControlPanel() != null){
					getControlPanel().addEvent();
				}
				Util.downloadEventContents(event,false);
				this.playPlotAnimation();
				
				// Creatures from the last event are cleared from event plots once.
				if(!ranch.hasRemovedAllCreatureForPrevEvent() && ranch.shouldRemoveAllCreaturesFromEventPlot()){
					ranch.removeAllCreaturesFromEventPlot();
					ranch.setHasRemovedAllCreatureForPrevEvent(true);
				}
				
				return;
			}
			
			// An ended event loses its icon and animation, and an open event dialog is closed.
			sharedUserLayer().getControlPanel().removeEventIcon();

			stopPlotAnimation();

			if(TREventMainView.isDialogExists()){
				TREventMainView.sharedEventMainDialog().cancelDialog();
			}
		}

		StoreModel storeModel = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
		
		if(storeModel != null && storeModel.categoryList != null && storeModel.categoryList.size() > 0) {
			StoreCategoryModel eventDict = (StoreCategoryModel) storeModel.categoryList.get(0);

			if (eventDict != null && eventDict.items != null) {
				// With no events in the store the check stops being scheduled.
				if (eventDict.items.size() == 0) {

					this.unschedule("updateEvent");
					
					if(getControlPanel()!=null){
						getControlPanel().removeEventIcon();
					}
					stopPlotAnimation();
					
					return;
				}

				StoreManager sm = StoreManager.sharedManager();
				for (int i = 0; i < eventDict.items.size(); i++) {
					IStoreItemModel iStoreItemModel = (IStoreItemModel) eventDict.items.get(i);
					StoreEvent event = (StoreEvent) sm.getVirtualItem(
												KRanchObjectType.kRanchObjectEvent,
												eventDict.items.get(i).getVisible_id());

					// The first running event in the store list becomes current and its icon
					// flashes.
					if(currentTime > event.getStartDateInLong() && currentTime < event.getEndDateInLong()) {
						// move the running event to the front of the list
						eventDict.items.remove(i);
						// Moved to the front so later checks meet it first.
						i--;
						eventDict.items.add(0, iStoreItemModel);
						user.setCurrentEvent_(event);
						user.startEvent();
						
							if( getControlPanel() != null){
								getControlPanel().flashEvent();							
							}
						
						playPlotAnimation();
						
						if(!ranch.hasRemovedAllCreatureForPrevEvent() && ranch.shouldRemoveAllCreaturesFromEventPlot()){
							ranch.removeAllCreaturesFromEventPlot();
							ranch.setHasRemovedAllCreatureForPrevEvent(true);
						}
						return;
					}
				}

				// No running event: the current one is cleared.
				GameState.sharedState().getCurrentUser().setCurrentEvent_(null);
			
				if( getControlPanel() != null){
					getControlPanel().removeEventIcon();							
				}
				
				stopPlotAnimation();
			}
		} else {
			
			if( getControlPanel() != null){
				getControlPanel().removeEventIcon();							
			}
			
			// Without an event store the check is no longer scheduled.
			unschedule("updateEvent");

			stopPlotAnimation();

		}
	}

	
	/**
	 * Stop Plot Animation
	 */
	public void stopPlotAnimation() {

		User user = GameState.sharedState().getCurrentUser();

		HashMap<String, Integer> eventPlots = user.getRanch().getRanchEventPlots_();

		for (Object key : eventPlots.keySet()) {
			// Event plot building ids are looked up in the ranch's building map.
			Integer buildingId = eventPlots.get(key);

			RanchObject rObj = user.getRanch().getRanchBuildings()
					.get(buildingId.intValue());

			if (rObj != null) {
				TRUIObject obj = objectAt(rObj.getPosition());

				if (obj != null) {
					obj.StopEventPlotAnimation();
				}
			}
		}
	}

	/**
	 * This method Starts the SparkAnimation on all Green Houses
	 */
	public void startShowSparkAnimation(VirtualItem vItem) {
		
		//resume the Director
		CCDirector director = CCDirector.sharedDirector();
		// Resumes the director so the delayed action can run, then starts the spark one second
		// later.
		director.resume();
		
		this.runAction(
			CCSequence.actions(
				CCDelayTime.action_2(1.0f), 
				CCCallFuncND.action(
					this, "showSparkAnimation", vItem)));
	}

	
	/**
	 * This method plays the full animation to show spark on all green houses
	 * and then updates it with normal image of Green House
	 * @param caller
	 * @param v
	 */
	public void showSparkAnimation(Object caller, Object v){
		final VirtualItem vItem = (VirtualItem)v;
		
		AsyncTask<Void, Void, Void> greenHouseSpellTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... arg0) {
				try{
					// The spell runs in the background; the sparks stop and greenhouses refresh
					// when it ends or is cancelled.
					applyGreenHouseSpellonAllGreenHouses(vItem);
				}
				catch(Exception e){
					Log.e(TRUserLayer.class.getName(), e);
					this.cancel(true);		
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
				try {
					stopSparkAnimationOnAllGreenHouses();
					updateTRUIGreenhouses(0);
					super.onCancelled();
				}catch(Exception e){
					Log.e(TRUserLayer.class.getName(), e);
				} finally{
					if(TRMenuPopup.isFreeFertilizer){
						TRMenuPopup.isFreeFertilizer = false;
					}
					// Either ending clears the free flag and the in-progress flag.
					TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(false);
				}
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					super.onPostExecute(result);
					updateTRUIGreenhouses(0);
					stopSparkAnimationOnAllGreenHouses();
				} catch(Exception e){
					Log.e(TRUserLayer.class.getName(), e);
				} finally{
					if(TRMenuPopup.isFreeFertilizer){
						TRMenuPopup.isFreeFertilizer = false;
					}
					TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(false);
				}
			}
		};
		
		greenHouseSpellTask.execute();
	}
	
	
	/**
	 * This Method Stops the Spark Animation On All of Green Houses
	 */
	private void stopSparkAnimationOnAllGreenHouses() {
		
		try{
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			HashMap<Integer, RanchBuilding> array = ranch
					.getRanchBuildings();
	
			List<RanchBuilding> objects = null;
			if (array != null) {
				objects = new ArrayList<RanchBuilding>(array.values());
			}
	
			// Stops the spark on every greenhouse and floral greenhouse on the ranch.
			for (int i = 0; i < objects.size(); i++) {
				
				RanchObject ranchObject = (RanchObject) objects.get(i);
				
				if (ranchObject.getType() == KRanchObjectType.kRanchObjectGreenhouse || 
					ranchObject.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse){
					TRUIObject greenHouse = objectAt(ranchObject.getPosition());
					
					greenHouse.stopSparkAnimation();
				}
			}
		}
		catch(Exception e){
			// If that fails, the greenhouse list kept on the user is used instead, and each is
			// refreshed.
			ArrayList<TRUIObject> GreenHouse = GameState
					.sharedState().getCurrentUser()
					.getGreenHouseUIObjects();
			
			if (GreenHouse != null) {
				for (int i = 0; i < GreenHouse.size(); i++) {
					if (GreenHouse.get(i) != null) {
						GreenHouse.get(i).stopSparkAnimation();
						
						((TRGreenHouse) GreenHouse.get(i).getAssociatedUIObject()).updateGreenHouse();
					}
				}
			}
		}
		
		// The user's greenhouse list is reset in both cases.
		GameState.sharedState().getCurrentUser().reSetGreenHouseUIObjects();
	}
	
	/**
	 * This Method checks on If the spark animation can run or not
	 * @param greenHouse
	 * @return true if can spark animation run else false
	 */
	public boolean canShowSparkAnimationOnGreenHouse(RanchGreenhouse greenHouse){
		boolean isApply = false;
		
		Object[] cropsGH = greenHouse.getCrops().values().toArray();
		for(int i=0;i<cropsGH.length;i++){
			RanchCrop rc = (RanchCrop)cropsGH[i];
			// Sparks apply when any seeded crop in the greenhouse is not yet fully grown.
			if(rc!=null && !rc.isFullyGrown() && rc.getStoreId()!=0){
				isApply = true;
				break;
			}
		}
		
		return isApply;
	}
	
	
	
	/**
	 * Play Plot Animation
	 */
	public void playPlotAnimation() {

		User user = GameState.sharedState().getCurrentUser();

		HashMap<String, Integer> eventPlots = user.getRanch().getRanchEventPlots_();

		for (Object key : eventPlots.keySet()) {
			Integer buildingId = eventPlots.get(key);

			RanchObject rObj = user.getRanch().getRanchBuildings()
					.get(buildingId);

			if (rObj != null) {
				TRUIObject obj = objectAt(rObj.getPosition());

				if (obj != null) {
					obj.PlayEventPlotAnimation();
				}
			}
		}
	}

	
	/**
	 * Set Select For Draging RanchObject
	 * @param ranchObject
	 */
	public void setSelectForDragingRanchObject(RanchObject ranchObject) {
		this.selectedForDragingRanchObject_ = ranchObject;
	}

	/**
	 * Set If Green House Spell is in Progress or Not
	 * @param isGreenHouseSpellInProgress
	 */
	public void setisGreenHouseSpellInProgress(boolean isGreenHouseSpellInProgress) {
		this.isGreenHouseSpellInProgress = isGreenHouseSpellInProgress;
	}

	/**
	 * This Method Checks on Whether the Green House Spell is in Progress or Not
	 * @return isGreenHouseSpellInProgress
	 */
	public boolean isGreenHouseSpellInProgress() {
		return this.isGreenHouseSpellInProgress;
	}
	
	
	/**
	 * Add Ranch Cloud In Default Game
	 */
	public void addRanchCloudInDefaultGame() {

		try {
			User user = GameState.sharedState().getCurrentUser();

			if (user.getIsNeighbor() == true)
				return;

			if (user.getRanch().getRid() == 1) {

				HashMap<Integer, RanchCloud> ranchClouds = GameState.sharedState().getCurrentUser().getRanch().getRanchClouds();

				// Only when the cloud map exists and is empty; a ranch with clouds gets no default
				// one.
				if (ranchClouds == null || ranchClouds.size() > 0)
					return;

				RanchObject object = new RanchCloud();

				((RanchCloud) object).setTotalTime(24);

				object.setType(KRanchObjectType.kRanchObjectCloud);
				object.setStoreId(1);

				object.setPosition(TRPoint.tr_trp(0, 0));
				// Created at server time with 24 hours in total, and stored in the database and
				// under key 0.
				object.setCreated(GameState.sharedState().getServerTime());
				object.setObjectId(DatabaseInterface.sharedInterface().addRanchCloud((RanchCloud) object));
				GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().put(0, (RanchCloud) object);

				showCloudsWithRanchObj(object);
			}
		} catch (Exception e) {
			Log.w("addRanchCloudInDefaultGame", e.getMessage());
		}
	}

	/**
	 * Remove Clouds
	 */
	public void removeCloud() {
		TRClouds cloud = (TRClouds) this.getChild(39457);
		if (cloud != null) {
			// The clouds stop before they are removed.
			cloud.stop();

			this.removeChild(cloud, true);
		}
	}

	/**
	 * Show Clouds
	 */
	public void showClouds() {
		if (GameState.sharedState().getCurrentUser().getRanch().getRanchClouds() != null) {

			Set<Integer> keys=GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().keySet();
			Iterator<Integer> iterator = keys.iterator();
			
			if(iterator.hasNext()){
				RanchCloud ranchCloud = (RanchCloud) GameState.sharedState()
						.getCurrentUser().getRanch().getRanchClouds().get(iterator.next());
				// Clears the flag so the first stored cloud is shown again.
				isClouds = false;
				sharedUserLayer().showCloudsWithRanchObj(ranchCloud);
			}
		}
	}
	
	/**
	 * This Method returns the Skeleton Manager
	 * @return TRSkeletonMgr
	 */
	public TRSkeletonMgr getSkeletonMgr() {
		if (skeletonMgr_ != null)
			return skeletonMgr_;
		else
			return null;
	}
	
	/**
	 * This Method returns the Turkey Manager
	 * @return TRSkeletonMgr
	 */
	public TRSkeletonMgr getTurkeyMgr() {
		if (turkeyMgr_ != null)
			return turkeyMgr_;
		else
			return null;
	}
	
	/**
	 * This Method does schedules animation of moving objects like Skeleton, Turkey etc. It calls 
	 * the schedueAnimation of TRSkeletonMgr. 
	 */
	public void rescheduleMovingObjectsAnimations(){
		// Restarts the animation of every moving-object manager, skeleton and turkey included.
		if(movingObjectsManagers != null)
		for (Object key : movingObjectsManagers.keySet()) {
			TRSkeletonMgr generalMgr = movingObjectsManagers.get(key);
			generalMgr.scheduleAnimation();
		}
		
		if(skeletonMgr_ != null)
			skeletonMgr_.scheduleAnimation();
		
		if(turkeyMgr_ != null)
			turkeyMgr_.scheduleAnimation();
	}

	
	/**
	 * Draws the ranch theme from its data.plist: side boundaries, then image layers for right, up,
	 * left and bottom.
	 */
	public void addRanchTheme(){
		String fileName = "data.plist";
		int storeId = GameState.sharedState().getCurrentUser().getRanch().getRid();
		String filePath = Settings.getServerObjectDirectory(storeId, "Ranch")+fileName;
		
		HashMap<String, Object> dict = PlistParser.parseWithFilePath(filePath);

		if(dict!=null){
			HashMap<String, Object> upDict = (HashMap<String, Object>)dict.get("UP");
			HashMap<String, Object> downDict = (HashMap<String, Object>)dict.get("Bottom");
			HashMap<String, Object> leftDict = (HashMap<String, Object>)dict.get("Left");
			HashMap<String, Object> rightDict = (HashMap<String, Object>)dict.get("Right");

			String imagesPath = Settings.getServerObjectDirectory(storeId, "Ranch");
			
			// Boundary sprites go into their own layer, tag 789.
			this.drawSideBoundary(upDict, leftDict, rightDict, downDict, imagesPath);
			
			CCLayer fogTreeLayer = CCLayer.node_2();
			addChild(fogTreeLayer, 1, 114);
			
			//Put all objects on right
			ArrayList imagesArray = (ArrayList)rightDict.get("images");
			CCLayer rightLayer = CCLayer.node_2();

			addChild(rightLayer,1,1234562);
			
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					// Each image's grid position is a reference point plus the x and y offsets
					// from the plist.
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);

					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);
					
					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					rightLayer.addChild(imageSprite, zIndex);
				}
			}
			
			//Put all objects on up
			imagesArray = (ArrayList)upDict.get("images");
			CCLayer upLayer = CCLayer.node_2();
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);
					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);

					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					upLayer.addChild(imageSprite, zIndex);
				}
			}
			
			upLayer.setAnchorPoint(CGPoint.ccp(0, 0));
			addChild(upLayer,4,1234561);
			
			//Put all objects on left
			imagesArray = (ArrayList)leftDict.get("images");
			CCLayer leftLayer = CCLayer.node_2();
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);
					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);

					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					leftLayer.addChild(imageSprite, zIndex);
				}
			}
			leftLayer.setAnchorPoint(CGPoint.ccp(0, 0));
			// Left and bottom layers sit at z 599, above the objects' layers.
			this.addChild(leftLayer,599,1234563);

			//Put all objects on bottom
			imagesArray = (ArrayList)downDict.get("images");
			CCLayer bottomLayer = CCLayer.node_2();
			if(imagesArray!=null&&imagesArray.size()>0){
				for(int i=0;i<imagesArray.size();i++){
					HashMap<String, Object> itemsDict = (HashMap<String, Object>)imagesArray.get(i);
					String imageName = (String)itemsDict.get("fileName");
					HashMap<String, Object> position = (HashMap<String, Object>)itemsDict.get("position");
					float x=Float.parseFloat(position.get("x").toString());
					float y=Float.parseFloat(position.get("y").toString());
					int zIndex=Integer.parseInt(position.get("zIndex").toString());
					CGPoint pos = CGPoint.ccp(x, y);
					int referencePoint = Integer.parseInt(position.get("referencePoint").toString());
					CGPoint referencePosition = Util.getReferencePoint(referencePoint);

					CCSprite imageSprite = CCSprite.sprite(imagesPath+imageName);
					imageSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(referencePosition.x+pos.x, referencePosition.y+pos.y)));
					bottomLayer.addChild(imageSprite, zIndex);
				}
			}
			bottomLayer.setAnchorPoint(CGPoint.ccp(0, 0));
			this.addChild(bottomLayer,599,1234564);

		}
	}
	










	public void saveDefaultViewOfUserLayer(int ranchId){
	}
	/**
	 * Ranch 1 has no theme, so only the arrows move; other ranches rebuild the theme at the new
	 * size.
	 */
	public void adjustThemeOnExpand(){

		if(GameState.sharedState().getCurrentUser().getRanch().getRid() == 1 ){
			adjustExploreTextOnExpand();
		}
		else{
			this.removeTheme();
			this.removeSideBoundary();
			this.addRanchTheme();
			this.adjustExploreTextOnExpand();
		}
	}
	public void adjustSideBoundaryOnExpand(){
		String filePath = null;
		if(GameState.sharedState().getCurrentUser().getRanch().getRid() != 1 ){
			filePath = "data.plist";
			String objectPath = Settings.getServerObjectDirectory(GameState.sharedState().getCurrentUser().getRanch().getRid(), "Ranch");
			filePath = objectPath.concat(filePath);
			@SuppressWarnings("unused")
			Object object  = PlistParser.parseWithFilePath(filePath);
		}


	}
	/**
	 * Draws each side's corner image and repeats its plain image every 4 cells from the far end
	 * down to 0.
	 */
	public void drawSideBoundary(HashMap<String, Object> upDict,HashMap<String, Object> leftDict,HashMap<String, Object> rgtDict,HashMap<String, Object> bottomDict,String objectPath){
		{
			float anchorXCorner;
			float anchorYCorner;
			int loaded_x;
			CCSprite upleftCornerSprite;
			String upSideNonCornerImage;
			CCSprite upsideNonCornerSprite;
			float anchorXSimple;
			float anchorYSimple;

			StoreRanchLand ranchLand = (StoreRanchLand)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand,GameState.sharedState().getCurrentUser().getRanch().getRid());

			CCColorLayer dummyLayer = this;
			// The land gets the ranch land's color unless a snow maker is present.
			if(!GameState.sharedState().getCurrentUser().getRanch().hasSnowMaker())
			dummyLayer.setColor(ranchLand.getRGBColor());
			CCLayer fogTreeLayer  = CCLayer.node();
			addChild(fogTreeLayer,1,789);
			HashMap<String, Object> boundaryImages  = (HashMap<String, Object>) upDict.get("boundaryImages");
			//up
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){

				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite t  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				t.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width,gridSize.height-0.5f)));

				t.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner ,anchorYCorner));
				fogTreeLayer.addChild(t);

				upSideNonCornerImage = objectPath + boundaryImages.get("simple");
				// On a 48-cell grid the plain images go at x 44, 40 and so on down to 0, 12 in
				// all.
				for(loaded_x=gridSize.width-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(upSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(loaded_x,gridSize.height-0.5f)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}
			}
			//Left
			boundaryImages  = (HashMap<String, Object>) leftDict.get("boundaryImages");
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite l  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				l.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(0,gridSize.height-0.5f)));

				l.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner, anchorYCorner));
				fogTreeLayer.addChild(l);

				String leftSideNonCornerImage = objectPath + boundaryImages.get("simple");
				for(loaded_x = gridSize.height-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(leftSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(0,loaded_x)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}

			}
			//Right
			boundaryImages  = (HashMap<String, Object>) rgtDict.get("boundaryImages");
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite r  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				r.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width,0)));

				r.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner, anchorYCorner));
				fogTreeLayer.addChild(r);
				String rgtSideNonCornerImage = objectPath + boundaryImages.get("simple");
				for(loaded_x = gridSize.height-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(rgtSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width,loaded_x)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}

			}

			//Bottom
			boundaryImages  = (HashMap<String, Object>) bottomDict.get("boundaryImages");
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite b  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				b.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(0,0)));

				b.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner, anchorYCorner));
				fogTreeLayer.addChild(b);
				String bottomSideNonCornerImage = objectPath + boundaryImages.get("simple");
				for(loaded_x = gridSize.width-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(bottomSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(loaded_x,0)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}

			}



		}

	}
	public void setEnableExploreButton(Boolean isEnableExploreText){
		// Sets all four explore buttons once the map is unlocked and the user is online; the four
		// arrow layers must exist.
		if(GameState.sharedState().getCurrentUser().getLevel() >= GameState.sharedState().getGameConnection().getMapUnlockLevel() && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			CCLayer rightLayer = (CCLayer)this.getChild(1234566);
			CCMenu menu = (CCMenu)rightLayer.getChild(5500);
			CCMenuItem exploreItem = (CCMenuItem)menu.getChild(5501);
			exploreItem.setIsEnabled(isEnableExploreText);
			CCLayer child = (CCLayer)this.getChild(1234567);
			menu =(CCMenu) child.getChild(5500);
		 	exploreItem = (CCMenuItem)menu.getChild(5501);
			exploreItem.setIsEnabled(isEnableExploreText);

			child = (CCLayer)this.getChild(1234565);
			menu =(CCMenu) child.getChild(5500);
			exploreItem = (CCMenuItem)menu.getChild(5501);
			exploreItem.setIsEnabled(isEnableExploreText);

			child = (CCLayer)this.getChild(1234568);
			menu =(CCMenu) child.getChild(5500);
			exploreItem = (CCMenuItem)menu.getChild(5501);
			exploreItem.setIsEnabled(isEnableExploreText);
		}
	}
	/**
	 * Moves the explore arrows and labels to the new grid edges after expansion.
	 */
	public void adjustExploreTextOnExpand(){
		CCLayer rgtLayer = (CCLayer) this.getChild(1234566);
		if(rgtLayer !=null){
			CCLabel exploreLabel1 = (CCLabel)rgtLayer.getChild(5503);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(30+gridSize.width+7,2+gridSize.height/2)));
			exploreLabel1 = (CCLabel)rgtLayer.getChild(5505);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(33+gridSize.width+7,3+gridSize.height/2)));
			CCSprite tempSprite = (CCSprite)rgtLayer.getChild(5502);
			if(tempSprite!=null)
			tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width+31+7,gridSize.height/2+12.5f)));
			CCMenu exploreMenuItem = (CCMenu)rgtLayer.getChild(5500);
			CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
			sampleExplore1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width+factorRArrowX+7,factorRArrowY+gridSize.height/2)));
			CCMenuItemImage sampleExplore2 = (CCMenuItemImage) exploreMenuItem.getChild(5504);
			sampleExplore2.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width+factorRArrowX+7,factorRArrowY+gridSize.height/2)));

		}
		CCLayer upLayer = (CCLayer) this.getChild(1234565);
		if(upLayer !=null){
			CCLabel exploreLabel1 = (CCLabel)upLayer.getChild(5503);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2+8,4+39+gridSize.height)));
			exploreLabel1 = (CCLabel)upLayer.getChild(5505);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2+8,4+42+gridSize.height)));
			CCSprite tempSprite = (CCSprite)upLayer.getChild(5502);
			if(tempSprite!=null)
			tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-8.2f+8,38+gridSize.height+4)));
			CCMenu exploreMenuItem = (CCMenu)upLayer.getChild(5500);
			CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
			sampleExplore1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorUArrowX+8,factorUArrowY+gridSize.height+4)));
			CCMenuItemImage sampleExplore2 = (CCMenuItemImage) exploreMenuItem.getChild(5504);
			sampleExplore2.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorUArrowX+8,factorUArrowY+gridSize.height+4)));

		}
		CCLayer leftLayer = (CCLayer) this.getChild(1234567);
		if(leftLayer !=null){
			CCMenu menu = (CCMenu)leftLayer.getChild(5500);
			CCMenuItemImage tempMenuItem =(CCMenuItemImage)menu.getChild(5501);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX,gridSize.height/2-factorLArrowY-3)));
			tempMenuItem =(CCMenuItemImage)menu.getChild(5504);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX,gridSize.height/2-factorLArrowY-3)));
			CCLabel exploreLabel1 = (CCLabel)leftLayer.getChild(5503);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-41.0f,gridSize.height/2+1-3)));
			exploreLabel1 = (CCLabel)leftLayer.getChild(5505);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-37.0f,gridSize.height/2+1-3)));
			CCSprite tempSprite = (CCSprite)leftLayer.getChild(5502);
			if(tempSprite!=null)
			tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-40.0f,gridSize.height/2+11.2f-3)));


		}
		CCLayer bottomLayer = (CCLayer) this.getChild(1234568);
		if(bottomLayer !=null){
			CCLabel exploreLabel1 = (CCLabel)bottomLayer.getChild(5503);
			if(Util.screenSize().y<480.0f){
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-5,-45)));
				exploreLabel1 = (CCLabel)bottomLayer.getChild(5505);
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-6,-41)));
				CCSprite tempSprite = (CCSprite)bottomLayer.getChild(5502);
				if(tempSprite!=null)
				tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-12,-45)));
			}
			else{
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-3,-45)));
				exploreLabel1 = (CCLabel)bottomLayer.getChild(5505);
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-4,-41)));
				CCSprite tempSprite = (CCSprite)bottomLayer.getChild(5502);
				if(tempSprite!=null)
				tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-12,-45)));
			}


			CCMenu menu = (CCMenu)bottomLayer.getChild(5500);
			CCMenuItemImage tempMenuItem =(CCMenuItemImage)menu.getChild(5501);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorBArrowX,factorBArrowY-4)));
			tempMenuItem =(CCMenuItemImage)menu.getChild(5504);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorBArrowX,factorBArrowY-4)));

		}
	}

	/**
	 * Removes the boundary layer and the four theme layers.
	 */
	public void removeTheme(){

		this.removeSideBoundary();

		if(this.getChild(1234562)!=null)
		removeChild(1234562,true);
		if(this.getChild(1234563)!=null){

		}
		removeChild(1234563,true);

		if(this.getChild(1234561)!=null)
		removeChild(1234561,true);

		if(this.getChild(1234564)!=null)
		removeChild(1234564,true);
	}
	public void removeSideBoundary(){
		if(this.getChild(789)!=null)
		removeChild(789,true);

	}

	/**
	 * Unlocks the explore arrows once: removes the lock, shows "Tap Here" and enables the button,
	 * recorded in preferences.
	 */
	public void updateExploreText(){
		if(GameState.sharedState().getCurrentUser().getLevel() >= GameState.sharedState().getGameConnection().getMapUnlockLevel()){

			int tempInt = SharedPreferenceManager.getInteger("isExploreTextUpdated", -1);
			if(tempInt<=0){
				CCLayer rgtLayer = (CCLayer) this.getChild(1234566);
				if(rgtLayer !=null){
					rgtLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)rgtLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)rgtLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);


				}
				CCLayer leftLayer = (CCLayer) this.getChild(1234567);
				if(leftLayer !=null){
					leftLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)leftLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)leftLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);
				}
				CCLayer upperLayer = (CCLayer) this.getChild(1234565);
				if(upperLayer !=null){
					upperLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)upperLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)upperLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);
				}
				CCLayer bottomLayer = (CCLayer) this.getChild(1234568);
				if(bottomLayer !=null){
					bottomLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)bottomLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)bottomLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);

				}
				SharedPreferenceManager.putInteger("isExploreTextUpdated",1);


			}
		}
	}
	/**
	 * Stores scale and position per game and ranch under keys like "scaleKey,-<game>,-3", on the
	 * user's own ranch only.
	 */
	public void saveViewOfTRUserLayer(){

		{
			if(ranchUser.getIsNeighbor() != true){
				String str = String.format("%s,-%s,-%d","scaleKey",Util.getCurrentGame(),GameState.sharedState().getCurrentUser().getRanch().getRid());
				SharedPreferenceManager.putFloat(str, this.scaleX_);
				str = String.format("%s,-%s,-%d","positionX",Util.getCurrentGame(),GameState.sharedState().getCurrentUser().getRanch().getRid());
				SharedPreferenceManager.putFloat(str,this.position_.x);
				str = String.format("%s,-%s,-%d","positionY",Util.getCurrentGame(),GameState.sharedState().getCurrentUser().getRanch().getRid());
				SharedPreferenceManager.putFloat(str,this.position_.y);
			}

		}




	}

	public void updateFuelBar(){
		// The fuel bar exists only on the user's own online ranch.
		if(GameState.sharedState().getCurrentUser().getIsNeighbor() != true && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			TRControlPanel tempControlPanel = this.getControlPanel();
			tempControlPanel.updateFuelBar();
		}
	}

	public void addFuelBar(){
		if(GameState.sharedState().getCurrentUser().getIsNeighbor() != true && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			TRControlPanel tempControlPanel = this.getControlPanel();
			tempControlPanel.addFuelBar();
		}
	}

	public void removeFuelBar(){
		if(GameState.sharedState().getCurrentUser().getIsNeighbor() != true && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			TRControlPanel tempControlPanel = this.getControlPanel();
			tempControlPanel.removeFuelBar();
		}
	}
	/**
	 * Switches every seeder off and shows its off button; each seeder's UI object must have menu
	 * 1000, item 1002 and sprite 1001.
	 */
	public void turnOffAllAutoSeeders(){
		Ranch tempRanch = GameState.sharedState().getCurrentUser().getRanch();
		HashMap<Integer, RanchSeederDecoration> seederDecorationDictionary = tempRanch.getRanchseederDecorations();
		TRPoint position;
		RanchObject object = null;
		TRUIObject tempUIobject = null;
		for(Integer key:seederDecorationDictionary.keySet() ){
			object = seederDecorationDictionary.get(key);
			position = object.getPosition();
			tempUIobject = TRUserLayer.sharedUserLayer().objectAt(position);
			CCMenu seederMenu =(CCMenu) tempUIobject.getChild(1000);
			CCMenuItem menuItem = (CCMenuItem)seederMenu.getChild(1002);
			CCSprite offOnSprite = (CCSprite)menuItem.getChild(1001);
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("btnOff1.png");
			tempUIobject.stopSeederAnimation();
			offOnSprite.setTexture(texture);
			tempUIobject.setSeederOn(false);
		}
		isAutoSeederOn = false;
		removeFuelBar();
	}


    
    




    
            
    
    
     // selects the auto seeder patch and sets the auto seeder size
    public void turnAutoSeederOn(TRUIObject uiObject) {
        // Chooses the auto seeder patch, store id -75, with its size in cells.
        currenSelectedUIObjStoreId = -75;
        currenSelectedUIObjType =  KRanchObjectType.kRanchObjectAutoSeederPatch;
        currentSelectedAutoSeederId = uiObject.getRanchObj().getStoreId();
        VirtualItem virtualItem=StoreManager.sharedManager().getVirtualItem(uiObject.getRanchObj().getType(),uiObject.getRanchObj().getStoreId());
        // Size is four cells per seeder dimension: dimension 3 gives 12.
        setCurrentAutoSeederSize(4*((StoreAutoSeeder)virtualItem).getSeederDimension());
        sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
        
    }
    
     public void seedWithAutoSeeder(){
        
        // With enough fuel the seed store opens to pick a crop; otherwise the fuel store opens.
        StoreAutoSeeder seeder =(StoreAutoSeeder) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectAutoSeeder,currentSelectedAutoSeederId);
    
        if(GameState.sharedState().getCurrentUser().getFuel() >= seeder.getFuelConsumption()){       
            VirtualItemCategory vCategory =StoreManager.sharedManager().getCategory(KRanchObjectType.kRanchObjectCrop,"Seed");
          if(vCategory!=null){
              openStore(KRanchObjectType.kRanchObjectCrop,vCategory,null);
           }else{
               openSeedStore();
           }
        }else{
            openFuelStore();
        }
    
    }
  
 
    /**
     * Counts empty plots under the patch, stepping 4 cells at a time.
     */
    public void calculateNumberOfPatchesToSeedAtPoint(CGPoint gridPoint){
        
      
        for (int i = 0; i < selectedForDraging.getGridSize().width; i += 4) {
            for (int j = 0; j < selectedForDraging.getGridSize().height; j += 4) {
                
                TRUIObject temp = (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                    if (temp!=null && temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop
                            &&
                            temp.getRanchObj().getStoreId()==0) {
                        patchesToSeedWithAutoSeeder++;
                    }
                }
            }
            
        }
        
          
    }
      
    /**
     * Queues every empty plot fully under the patch as one auto seeder task at the last plot's
     * position.
     */
    public void startSeedingWithAutoSeeder(){
           CGPoint gridPoint = CGPoint.ccp(selectedForDraging.gridPosition.x,selectedForDraging.gridPosition.y);
            ArrayList<TRUIObject> patchObjects = new ArrayList<TRUIObject>();
            TRUIObject lastPatch = null;
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp = (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if (temp!=null && temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && 
                            temp.getRanchObj().getStoreId()==0) {
                            
                            ((RanchCrop)temp.getRanchObj()).patchCounter++;
                            int patchLimit=0;
                            if (sharedUserLayer().getCurrentAutoSeederSize() > 30) {
                                patchLimit =12;
                            } else {
                                patchLimit =16;
                            }
                            
                            // A fully counted plot not yet queued is tagged with this seeder,
                            // counted and marked as queued.
                            if(((RanchCrop)temp.getRanchObj()).patchCounter==patchLimit && !((RanchCrop)temp.getRanchObj()).isInQueue()){
                                SeederPatchCount++;
                                patchObjects.add(temp);
                                 ((RanchCrop)temp.getRanchObj()).autoseederId = currentSelectedAutoSeederId;
                                 ((RanchCrop)temp.getRanchObj()).setSeederUIObject(currentSelectedAutoSeederUIObject);
                                 ((RanchSeederDecoration)currentSelectedAutoSeederUIObject.getRanchObj()).seederPatchesCount++;
                                ((RanchCrop)temp.getRanchObj()).patchCounter=0;
                                
                                ((RanchCrop)temp.getRanchObj()).setInQueue(true);
                            }
                            // With the 12-cell limit, a plot counted 8 times is kept as a fallback
                            // and added at the end.
                            if(((RanchCrop)temp.getRanchObj()).patchCounter==(patchLimit)-4 && !((RanchCrop)temp.getRanchObj()).isInQueue() && patchLimit==12){
                                lastPatch = temp;
                            }
                        }
                    }
                }

            }

            if (lastPatch!=null && !patchObjects.contains(lastPatch)) {
                patchObjects.add(lastPatch);
            }
            // The whole list goes to the queue in one task.
            if (patchObjects.size()>0) {
                TRPoint pos = patchObjects.get(patchObjects.size()-1).gridPosition;
                workQueue.addTaskInQueueForArray(patchObjects, pos, TRToolType.TR_AUTOSEEDER_TOOL, currenSelectedUIObjStoreId);
            }
            //after adding to task queue reset  autoseeder counter to 0. 
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp =  (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if ( temp!=null &&  temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop  && 
                            temp.getRanchObj().getStoreId()==0){
                            ((RanchCrop)temp.getRanchObj()).patchCounter=0;
                        }
                    }
                }
                
            }
    
    }
    
    /**
     * Counts valid plots the same way without changing them and checks the user can buy that many
     * seeds.
     */
    public boolean canProceedAutoSeeding(){
     
        CGPoint gridPoint = CGPoint.ccp(selectedForDraging.gridPosition.x,selectedForDraging.gridPosition.y);
        ArrayList<TRUIObject> patchObjects = new ArrayList<TRUIObject>();
      
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp = (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if (temp!=null && temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && 
                            temp.getRanchObj().getStoreId()==0) {
                            
                            ((RanchCrop)temp.getRanchObj()).patchCounter++;
                            int patchLimit=0;
                            if (sharedUserLayer().getCurrentAutoSeederSize() > 30) {
                                patchLimit =12;
                            } else {
                                patchLimit =16;
                            }
                            
                            if(((RanchCrop)temp.getRanchObj()).patchCounter==patchLimit && !((RanchCrop)temp.getRanchObj()).isInQueue()){
                                patchObjects.add(temp);
                                
                            } 
                        }
                    }
                }

            }

            // reset autoseeder counter to 0.
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp =  (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if ( temp!=null &&  temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop  && 
                            temp.getRanchObj().getStoreId()==0){
                            ((RanchCrop)temp.getRanchObj()).patchCounter=0;
                        }
                    }
                }
                
            }
           
            if (patchObjects.size()>0) {
              return  GameState.sharedState().getCurrentUser().isValidPurchaseAndType(currenSelectedUIObjStoreId,KRanchObjectType.kRanchObjectCrop , patchObjects.size());
            }
     
        
        // No valid plot gives false.
        return false;
     }

    public void setCurrentAutoSeederSize(int currentAutoSeederSize) {
        this.currentAutoSeederSize = currentAutoSeederSize;
    }

    public int getCurrentAutoSeederSize() {
        return currentAutoSeederSize;
    }

    public void setCurrentSelectedUIObjStoreId(boolean currentSelectedUIObjStoreId) {
        this.currentSelectedUIObjStoreId = currentSelectedUIObjStoreId;
    }

    public boolean isCurrentSelectedUIObjStoreId() {
        return currentSelectedUIObjStoreId;
    }

    public void setSeederPatchCount(int seederPatchCount) {
        this.SeederPatchCount = seederPatchCount;
    }

    public int getSeederPatchCount() {
        return SeederPatchCount;
    }

    public void setCurrentSelectedAutoSeederUIObject(TRUIObject currentSelectedAutoSeederUIObject) {
        this.currentSelectedAutoSeederUIObject = currentSelectedAutoSeederUIObject;
    }

    public TRUIObject getCurrentSelectedAutoSeederUIObject() {
        return currentSelectedAutoSeederUIObject;
    }

    
    public void hideCurrentSelectedAutoSeeder(){
        
        TRUIObject autoSeederUIObject = sharedUserLayer().getCurrentSelectedAutoSeederUIObject();
        // Stops the selected seeder's one-click animation.
        autoSeederUIObject.stopOneClickAutoSeederAnimation();
           
    }
    public void showCurrentSelectedAutoSeeder(){
        
       sharedUserLayer().getCurrentSelectedAutoSeederUIObject().playSeederAnimation(true);
    }
   
    public void setupdateTRUIEnable(Boolean state){
        this.updateTRUIEnable = state;
    }
    
     /**
      * Handles one swipe point: seeds empty plots or harvests grown or spoiled crops, returning
      * whether the swipe has acted.
      */
     public boolean multiPleCropClick(CGPoint gridPointTemp) {

        if (dbIDforMagicalHandCrops == null) {
            dbIDforMagicalHandCrops = new StringBuilder();
        }
        
        if(barnIdsforMagicalHand == null){
            barnIdsforMagicalHand = new HashMap<Integer, Integer>();
            
        }
        CGPoint gridPoint = Settings.convertToGridPoint(this.convertToNodeSpace(gridPointTemp));
        // Drag mode and the camera leave the swipe state unchanged.
        if (objDragingMode) {
            return isTouch;
        }

        if (sharedUserLayer() == null || sharedUserLayer().getControlPanel() == null || sharedUserLayer().getControlPanel().isCameraButtonActive()) {
            return isTouch; // touches should not be taken into consideration in this scenario
        }
        
        if ( (gridPoint.x < 0) || (gridPoint.y < 0) || (gridPoint.x >= gridSize.width)
                || (gridPoint.y >= gridSize.height)) {
            return isTouch; // touches outside our object grid not supported right now
        }

        selectedObj = objectAt(TRPoint.make((int)gridPoint.x, (int)gridPoint.y));
        
        KRanchObjectType currentObjectType = null;
        if (selectedObj != null) {
            currentObjectType = selectedObj.getRanchObj().getType();
        }
       
        // Only the multi and seed tools act, and only on crops, gardens, greenhouses and floral
        // greenhouses.
        if ((currentTool == TRToolType.TR_MULTI_TOOL || currentTool == TRToolType.TR_SEED_TOOL)
            && selectedObj != null && (currentObjectType ==  KRanchObjectType.kRanchObjectCrop ||  currentObjectType == KRanchObjectType.kRanchObjectGarden || currentObjectType ==KRanchObjectType.kRanchObjectFloralGreenhouse ||  currentObjectType == KRanchObjectType.kRanchObjectGreenhouse )){
          
             RanchCrop rc=null;
             TRUIObject currentTRUIObj = null;
             TRPoint trpoint = TRPoint.make((int)gridPoint.x, (int)gridPoint.y);
             StoreCrop storeCrop =  null;
             storeCrop =  (StoreCrop) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, this.currenSelectedUIObjStoreId);
             if(currentObjectType == KRanchObjectType.kRanchObjectGreenhouse ){
                  // Greenhouses give the crop under the touched cell and take regular crops only.
                  currentTRUIObj = ((TRGreenHouse) (selectedObj.getAssociatedUIObject())).getCropToApplyMagicalHand(trpoint);
                 if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop){
                    rc =(RanchCrop) ((currentTRUIObj).getRanchObj());
                 }
                 if(storeCrop!=null &&   storeCrop.isRegularCrop() == false){
                     return false;
                 }
             }else if(currentObjectType == KRanchObjectType.kRanchObjectFloralGreenhouse){
                 currentTRUIObj = ((TRFloralGreenHouse) (selectedObj.getAssociatedUIObject())).getCropToApplyMagicalHand(trpoint);
                if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop){
                    
                       rc =(RanchCrop) ((currentTRUIObj).getRanchObj());
                }
                if( storeCrop!=null && storeCrop.isFlower() == false){
                   return false; 
                }
             }
             else if(currentObjectType == KRanchObjectType.kRanchObjectGarden){
                  currentTRUIObj = ((TRFlowerGarden) (selectedObj.getAssociatedUIObject())).getCropToApplyFertilizerAt(trpoint);
                 if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop){
                       rc =(RanchCrop) ((currentTRUIObj).getRanchObj());
                 }
                 if( storeCrop!=null && storeCrop.isFlower() == false){
                     return false;
                 }
             }else{
                  rc =(RanchCrop) ((selectedObj).getRanchObj());
                   currentTRUIObj = selectedObj;
                 if(storeCrop!=null && storeCrop.isRegularCrop() == false){
                     return false;
                 }
             
             }
             
             // A queued crop is left alone.
             if(currentTRUIObj.isInTaskQueue()){
                 return false;
             }
             
            // Needs a crop, and either a chosen seed or a seeded crop.
            if( rc==null || (this.currenSelectedUIObjStoreId<=0 && rc.getStoreId()<=0)){
                return false;
            }
                boolean spoiled = rc.isSpoiled();
                // plow the crop when it is grown or spoiled, the mode allows harvesting and the multi tool is active
                if ( (rc.isFullyGrown() || spoiled) && (magicHandMode == 1 || magicHandMode == -1)
                        && currentTool == TRToolType.TR_MULTI_TOOL) {
                            
                            // The first harvest swipe only shows the tutorial.
                            if(!SharedPreferenceManager.getBoolean("isSwipeHarvestTutorialShown" , false)){     
                                SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown" , true);
                                Util.showSwipeTutorialHarvestDialog(); 
                                return false;
                            }
                            magicHandMode = 1;
                            isTouch = true;
                           
                            TRAnimatableSprite animSprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                            if (!spoiled) {
                                StoreCrop storeCop = rc.getStoreCrop();
                                TROutput output =   (TROutput) storeCop.getOutputs().get(0);
                                BarnItem barnItem =  output.getOutputBarnItem();
                                // Adds one to the crop's barn id: a second wheat makes the count
                                // 2.
                                if(barnIdsforMagicalHand.containsKey(barnItem.getBarnId())){
                                    int count =  barnIdsforMagicalHand.get(barnItem.getBarnId());
                                    barnIdsforMagicalHand.put(barnItem.getBarnId(),++count);
                                }else{
                                    barnIdsforMagicalHand.put(barnItem.getBarnId(),1);
                                }
                            }
                            // The crop becomes an empty plowed plot at once; the database follows
                            // in finalizeMagicalHand.
                            rc.setStoreId(0);
                            rc.setSeedTime(0.0);
                            rc.setPlowed(true);
                            rc.setCachedVirtualItem(null);
                            rc.setAutoseederId(0);
                            int oldObjType = animSprite.getObjectType();
                            boolean oldisServerItem = animSprite.getisServerItem();
                            animSprite.setObjectType(0);
                            animSprite.isServerItem = false;
                            animSprite.setFrameIndex(0);
                            
                            CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridPoint.x + (currentTRUIObj.getGridSize().width / 2)),
                                    (gridPoint.y + (currentTRUIObj.getGridSize().height / 2))));
                            CGPoint pos = sharedUserLayer().convertToWorldSpace(point.x, point.y);
                            if(!spoiled){
                                try {
                                    animSprite.isServerItem = oldisServerItem;
                                    lastMagicalCropPosition = pos;
                                    // A flying sprite of the harvested crop shows the harvest.
                                    parent_.getParent().addChild(TRAnimations.getAnimatedSprite(animSprite.getTexturePath(oldObjType), pos,null), 12000);
                                  
                                lastseededMagicalHandObject = currentTRUIObj;
                                } catch (Exception ex) {

                                }
                            }else{// for spoiled crop  no need to show plowed animation,only backend logic needs to occur   
                                lastplowedMagicalHandObject = currentTRUIObj;
                            }
                            dbIDforMagicalHandCrops.append(rc.getObjectId());
                            dbIDforMagicalHandCrops.append(",");
                }
              else if (rc.getStoreId()<=0 && (magicHandMode == 0 || magicHandMode == -1)) { // seed an empty patch

                    // The first seeding swipe only shows the tutorial.
                    if ( !SharedPreferenceManager.getBoolean("isSwipeSeedTutorialShown" , false)) {
                        SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown" ,true);
                        Util.showSwipeTutorialSeedDialog(); 
                        return false;
                    }
                    magicHandMode = 0;
                
                    isTouch = true;
                    currentCropCountForMagicalHand++;
                   
                    // Each new crop checks the user can buy the running total.
                    if (checValidPurchaseForMagicalHand(currentCropCountForMagicalHand)) {
                        RanchObject currentRanchObj = currentTRUIObj.getRanchObj();
                        lastseededMagicalHandObject = currentTRUIObj;
                        TRAnimatableSprite animSprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                        rc.setStoreId(this.currenSelectedUIObjStoreId);
                        rc.setCachedVirtualItem(null);
                        rc.autoseederId = 0;
                        rc.setSeedTime(GameState.sharedState().getServerTime());
                        rc.setPolinated(false);
                        
                        if(currentRanchObj.getVirtualItem() != null){
                            animSprite.isServerItem = currentRanchObj.getVirtualItem().isServerItem();
                        }
                        animSprite.setObjectType(currentRanchObj.getStoreId());
                        animSprite.setFrameIndex(1);
                        int oldObjType = animSprite.getObjectType();
                        CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridPoint.x + (currentTRUIObj.getGridSize().width / 2)),
                                (gridPoint.y + (currentTRUIObj.getGridSize().height / 2))));
                        CGPoint pos = sharedUserLayer().convertToWorldSpace(point.x, point.y);
                        try {
                            lastMagicalCropPosition = pos;
                            parent_.getParent().addChild(TRAnimations.getSpawnSprite(animSprite.getTexturePath(oldObjType),pos), 12000);
                        } catch (Exception ex) {
                        }
                        workQueue.checkAndShowTreasureReward(currentRanchObj, gridPoint);
                        dbIDforMagicalHandCrops.append(rc.getObjectId());
                        dbIDforMagicalHandCrops.append(",");
                    } else{
                        // A crop that cannot be bought is taken off the count.
                        currentCropCountForMagicalHand--;
                    }
               }
            
            
        } else {
            // Other taps clear the selection.
            selectedObj = null;
        }
        
           return isTouch;
    }

     public boolean checValidPurchaseForMagicalHand( int count){
        
       return GameState.sharedState().getCurrentUser().isValidPurchaseAndType(currenSelectedUIObjStoreId,KRanchObjectType.kRanchObjectCrop , count);
     }
        
       // barn animation 
     
   
  
    
    public void removeSprite(Object sender) {
        CCSprite sprite = (CCSprite) sender;
        removeSpriteFromParent(sprite);
        
        // bounce the barn item on the control panel
        TRControlPanel cPanel = getControlPanel();
        // Bounces the barn item to 1.3 times, then half, then back, unless a bounce is running.
        float defaultScale = cPanel.item1.getScale();
        if (!barnAnimRunning) {
                barnAnimRunning = true;
                
                cPanel.item1.runAction(   CCSequence.actions(  CCScaleTo.action(0.08f, 1.3f * defaultScale), CCScaleTo.action(0.08f, 0.5f * defaultScale),
                        CCScaleTo.action(0.07f, defaultScale), CCCallFuncN.action_2(this, "barnAnimComplete")));

               
            } 

       
    }

   public void removeSpawnAnimSprite(Object sender) {
        CCSprite sprite = (CCSprite) sender;
        removeSpriteFromParent(sprite);
     
   }



// Ranch user layer: builds and clears the ranch scenery (sea, rocks, sides, road and tunnels),
// the ship button, and runs the order reward flow.

	
    
    
    
    
    
    
    
    
    
    
    
    private void removeSpriteFromParent(CCSprite sprite){
    	if(sprite != null){
    		CCNode node = (CCNode)sprite.getParent();
    		node.removeChild(sprite, true);
    	}
    }
    
    //Marks the barn animation as finished.
    public void barnAnimComplete(Object sender) {
          barnAnimRunning = false;
    }
    
    public void awaradMagicalHand()
	{
		// The free magical hand is given once, recorded in preferences.
		boolean isMagicHandAwarded = SharedPreferenceManager.getBoolean("FreeMagicHandAwarded", false);
		if(isMagicHandAwarded == false)
		{
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();	
			RanchMagicHand object = new RanchMagicHand();
			object.type = KRanchObjectType.kRanchObjectMagicalHand;
			object.setStoreId(-1);
			// A one-day hand: 24 hours in total from now.
			object.setTotalTime(24);
			object.setCreated(GameState.sharedState().getServerTime());
			
			ranch.AwardMagicalHandwithRanchObject(object);

			sharedUserLayer().showMagicHandsWithMagicalHandObject(object);
			SharedPreferenceManager.putBoolean("FreeMagicHandAwarded", true);
			
			Handler uiThreadHandler = new Handler(Looper.getMainLooper());
			uiThreadHandler.post(new Runnable() {
			    public void run() {
			    	String text = "1 day Magical Hand has been added to your Store for free";
			        TRDialogManager.getInstance(RanchActivity.getContext()).show(text, "", "Ok", "", true, false, new TRDialogNotificationListener() {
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
			});
		}

	}
    
    private void addSeaWater()
    {
    	seaWater = CCSprite.sprite("Enviroment/Sea_side_ship.png");
    	seaWater.setTag(1901);
    	// Sea image 3.5 times its size, just past the top left corner.
    	seaWater.setScaleX(3.5f);
    	seaWater.setScaleY(3.5f);
    	seaWater.setRotation(4);
    	int x = -66;
        int y = gridSize.height+25;
        seaWater.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
        seaWater.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(seaWater, 2);
    }
    
    private void addEnviroment()
    {
    	// Old scenery is removed before new scenery is added.
    	removeEnviromentAndRSShopAndOrder();
    	addRoad();
    	addSeaWater();
    	addUpperRock();
    	addLeftSide();
    	addRightSide();
    	addShip();
    }
    
    private void addUpperRock()
    {
    	String rockSprite = "Enviroment/upper_rock.png";
    	float scale =4.4f;
    	// Screens wider than 800 use another rock image at 2.5 times.
    	if(CCDirector.sharedDirector().winSize().width > 800){
    	  rockSprite = "Enviroment/upper_patch_final.png";
    	  scale =2.5f;
    	}
    	upper_rock = CCSprite.sprite(rockSprite);
    	upper_rock.setTag(1700);
    	upper_rock.setScale(scale);
    	int x = gridSize.width-75;
        int y = gridSize.height-74;
        upper_rock.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y+0.15f)));
        upper_rock.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(upper_rock, 2);
    }
    
    private void addShip()
    {
    	if(!Util.isNeighborActivityCreated)
		{
			// The ship opens the map like the explore arrows.
			transparentButton = CCMenuItemImage.item("Enviroment/shipnew.png","Enviroment/shipnew.png",this,"openMap");
			if(Util.isNeighborActivityCreated){
				transparentButton.setIsEnabled(false);
			}
			transparentButton.setTag(5501);
			transparentButton.setScale(1.75f);
			int x = 25;
	    	int y = gridSize.height+26;
	        transparentButton.setPosition(0.0f,0.0f);
	        transparentButton.setAnchorPoint(CGPoint.ccp(0, 0));
			CCMenu menu =  CCMenu.menu(transparentButton);
			menu.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x,y)));
			// The ship's menu is added at z 4000, tag 5500.
			addChild(menu,4000,5500);
		}
    }
    
    private void addRightSide()
    {
    	rightside = CCSprite.sprite("Enviroment/rightpatch.png");
    	rightside.setTag(1700);
    	rightside.setScale(3);
    	int x = gridSize.width-152;
        int y = -24;
        rightside.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y+0.15f)));
        rightside.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(rightside, 11);
    }
    
    private void addLeftSide()
    {
    	leftSide = CCSprite.sprite("Enviroment/leftsdie.png");
    	leftSide.setTag(1700);
    	leftSide.setScale(2.8f);
    	int x = -145;
        int y = gridSize.height-72;
        leftSide.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y+0.15f)));
        leftSide.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(leftSide, 1);
    }
    
    private void addRoad()
    {
    	int downPadding = 14;
    	int leftPadding = 14;
    	int padding = 26;
    	// The counter restarts, so tags run from each base plus 0.
    	tagForRoadPatches = 0;
    	
    	String borderPatchFile2 = "Enviroment/road_updated_01.png";
    	
    	//connecting road patch
    	CCSprite sprite2 = CCSprite.sprite("Enviroment/connecting_road_updated.png");
    	// Each sprite takes the next counter value after its base tag.
    	sprite2.setTag(1103+tagForRoadPatches++);
    	sprite2.setAnchorPoint(CGPoint.ccp(0.5f, 0));
    	sprite2.setRotation(1);
    	sprite2.setScale(0.72f);
    	sprite2.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-28, -25)));
    	addChild(sprite2, 1);
    	
    	//right border
        for (int j = 4; j < gridSize.width+downPadding-1; j+=4) {
        	// Right border: one patch every 4 cells, 15 patches on a 48-cell grid.
        	CCSprite sprite = CCSprite.sprite(borderPatchFile2);
        	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
        	sprite.setFlipX(true);
        	sprite.setTag(1008+tagForRoadPatches++);
        	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-padding, j-downPadding)));
        	addChild(sprite, 1);
        }
        
        //left border
        for (int k = 4; k < gridSize.width+leftPadding-1; k+=4) {
        	CCSprite sprite = CCSprite.sprite(borderPatchFile2);
        	sprite.setTag(1103+tagForRoadPatches++);
        	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
        	sprite.setRotation(1);
        	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(k-leftPadding, -padding)));
        	addChild(sprite, 1);
        }
        CCSprite sprite = CCSprite.sprite(borderPatchFile2);
    	sprite.setTag(1103+tagForRoadPatches++);
    	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
    	sprite.setRotation(1);
    	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-11, -padding)));
    	addChild(sprite, 1);
    	
    	sprite = CCSprite.sprite(borderPatchFile2);
    	sprite.setTag(1103+tagForRoadPatches++);
    	sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
    	sprite.setRotation(1);
    	sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-15, -padding)));
    	addChild(sprite, 1);
    	
    	// Tunnel halves go at z 13 and 8, so the truck can pass between them.
    	tunnelForTrackPasage();
    }
    
    private void tunnelForTrackPasage()
    {
        tunnelUp = CCSprite.sprite("Enviroment/tunnel_upper_side_updated.png");
        int x = gridSize.height-16;
		int y = -25;
		tunnelUp.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
        tunnelUp.setAnchorPoint(CGPoint.ccp(0,0));
        addChild(tunnelUp, 13);
        
    	tunnelDown = CCSprite.sprite("Enviroment/tunnel_lower_side_updated.png");
    	x = gridSize.height-29;
		y = -8;
		tunnelDown.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
    	tunnelDown.setAnchorPoint(CGPoint.ccp(0,0));
    	addChild(tunnelDown, 8);
    	
    }
    
    private void removeEnviromentAndRSShopAndOrder()
    {
    	if(seaWater != null)
    	{
    		seaWater.removeFromParentAndCleanup(true);
    		seaWater = null;
    	}
    	
    	if(upper_rock != null)
    	{
    		upper_rock.removeFromParentAndCleanup(true);
    		upper_rock = null;
    	}
    	
    	if(leftSide != null)
    	{
    		leftSide.removeFromParentAndCleanup(true);
    		leftSide = null;
    	}
    	
    	if(rightside != null)
    	{
    		rightside.removeFromParentAndCleanup(true);
    		rightside = null;
    	}
    	
    	if(tunnelDown != null)
    	{
    		tunnelDown.removeFromParentAndCleanup(true);
    		tunnelDown = null;
    	}
    	
    	if(tunnelUp != null)
    	{
    		tunnelUp.removeFromParentAndCleanup(true);
    		tunnelUp = null;
    	}
    	
    	if(transparentButton != null)
    	{
    		transparentButton.removeFromParentAndCleanup(true);
    		transparentButton = null;
    	}
    	
        // Tries both bases for each counter value and removes what it finds.
        for (int i = 0; i <= tagForRoadPatches; i++) {
        	  CCNode mySprite = (CCNode)getChild(1008+i);
        	  if(mySprite == null)
        	  {
        		  mySprite = (CCNode)getChild(1103+i);
        	  }
        	  if(mySprite != null)
        	  {
        		  removeChild(mySprite, true);
        	  }
        }
    }
    
    
    public RanchOutObject getTruck() {
		return truck;
	}

	public RanchOutObject getShopUi() {
		return shopui;
	}

	public RanchOutObject getOrderUi() {
		return orderui;
	}
	
	public void runOrderRewardAnimation()
	{
		// Rewards are given two seconds later.
		schedule("giveOrderRewards",2);
	}
	
	public void giveOrderRewards(float dTime)
    {
    	// Runs once.
    	unschedule("giveOrderRewards");
        addOrderReward();
    }
    
    public void addOrderReward()
    {
    	final TROrder order = DatabaseInterface.sharedInterface().getRanchOrder();
    	Handler uiThreadHandler = new Handler(Looper.getMainLooper());
		uiThreadHandler.post(new Runnable() {
		    public void run() {
		    	// Gives the order's reward with the time bonus, removes the order and creates the
		    	// next one as awaited.
		    	GameState.sharedState().getCurrentUser().getRanch().giveOrderRewardWithRewardIDandBundleID(order.getRewardId(), order.getBundleId(), (short)giveTimeBonus(order));	
		    	TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		    	TRUserLayer.sharedUserLayer().getOrderUi().makeUisNull();	
		    	DatabaseInterface.sharedInterface().deleteOrder(order.getOrderId());
		    	TROrder orderArrived = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
		    	orderArrived.setStatus(Constants.TROrderStatus.AWAITED.value());
		    	DatabaseInterface.sharedInterface().updateOrder(orderArrived);
		    	GameState.sharedState().setUserOrder(orderArrived);
		    	// Times the new order.
		    	TRUserLayer.sharedUserLayer().runSecdular(orderArrived);
		    }
		});
    }

    // Awards one coin per configured number of minutes left before the order's completion time.
    private int giveTimeBonus(TROrder order)
    {
    	ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
    	int timebonusminutespercoin = Integer.parseInt((String) response.getCustomAttributesMap().get("timebonusminutespercoin"));
    	// Seconds left before completion; nothing is paid after it.
    	long orderGraceTime = order.getCompletionTime() - GameState.sharedState().getServerTime();
    	if(orderGraceTime > 0)
    	{
    		int minutes = (int)(orderGraceTime / 60L);
    		if(minutes >= timebonusminutespercoin)
    		{
    			// 25 minutes left at 10 minutes per coin gives 2 coins.
    			int timeBonusRatio = minutes / timebonusminutespercoin;
    			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, timeBonusRatio);
    			TRUserLayer.sharedUserLayer().updateTopPanel();
    			return timeBonusRatio;
    		}
    	}
    	
    	return 0;
    }
}
