/*
 * Renders the current user's ranch as one shared cocos2d color layer, built lazily by
 * sharedUserLayer(). It stays idle while the ranch or neighbor activity flags are set and draws
 * only once MyRenderer.startDraw is true. initializeGridObjects lays down the grass background and
 * resolves the running store event. It then copies crops, trees, fertilizers, animals, makers,
 * decorations and buildings from the ranch model into a fixed 120x120 cell array, where each UI
 * object is referenced from every cell it covers. Scheduled callbacks refresh animals and beehives
 * every 0.6 s and events every 30 s; the first drawn frame refreshes crops and greenhouses once.
 * Touch handlers pinch-zoom and clamp the layer against the display, and a one-finger release
 * animates a random animal.
 */
package aldaza.engine;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRObjectFactory;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRTutorial;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.alertmessage.PopupDialog;
import com.teltabex.dreamranch.UI.events.TREventMainView;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.TRSkeletonMgr;
import com.teltabex.dreamranch.UI.uiobjects.TRBeeHive;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.global.trRanchLandType;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.tapjoy.TapjoyFeaturedAppObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import aldaza.MyRenderer;
import aldaza.MyWallpaperService;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class WallpaperUserLayer extends CCColorLayer {

	/**
	 * Z order passed to addChild when skeletonMgrWithName first creates the skeleton or turkey
	 * manager.
	 */
	public static final int TRUI_SKELETON_zINDEX = 24000;
	/**
	 * Interval, in seconds, at which the constructor schedules updateTRUIAnimals; whether a tick
	 * runs a full pass is decided by automationIntervalCount.
	 */
	public static final float TR_UI_ANIMAL_UPDATE_TIME = 0.6f;
	/**
	 * Static, so it outlives destroy() and is shared by every layer built later. updateTRUIAnimals
	 * snapshots it before a pass and resets it to 0 in two cases: when it points past the last
	 * animal or maker, or when it is unchanged and pauseAutomation is 0 or less.
	 */
	private static int startIndex=0; 
	public ArrayList<BarnCollectedItem> helperSummaryObjects;
	public ArrayList<Integer> helperSummaryCounts;
	public String helperSummaryMsg;
	public boolean isHelperSummary;
	TRDialogManager showSell=null;
	private int flagSellMaker=1;
	private Context context;
	TRUIObject objTemp=null;
	String msgSell=null;
	public static final int TR_RAIN_TAG=120;
	public static final int TR_SNOW_FALLING_TAG=789292;
	public static final int TR_HEARTS_FALLING_TAG=789293;
	public static final int TR_FLOWERS_FALLING_TAG=789392;
	public static final int TR_NEW_FRIEND_TAG=95716;
	public static final int TR_FARM_LIFE_FENCE_TOP_TAG=141;
	public static final int TR_FARM_LIFE_FENCE_BOTTOM_TAG=151;
	public static final int TR_CLOUDS_TAG=223;
	public static final int TR_SNOMW_FALLING_DELAY=15;
	public static final int TR_FOG_TREE_TAG=114;
	public static final int TR_PUBLISH_LEVELUP_ALERT_TAG = 3554;
	public static final int TR_UI_CROPS_UPDATE_TIME = 10;
	public static final int TR_UI_TREES_UPDATE_TIME = 10;
	public static final int TR_UI_GREENHOUSE_UPDATE_TIME = 10;
	public static final int TR_UI_GIFTS_UPDATE_TIME = 60;
	private boolean overLappedObjExist = false;
	public TapjoyFeaturedAppObject tapjoyObject;
	/**
	 * Only the r, g and b parts reach setColor in setRanchLand, so the alpha of 255 is not applied
	 * there; GREEN is also the colour the shared instance is constructed with.
	 */
	public static final ccColor4B TR_LAND_COLOR_GREEN = new ccColor4B(50, 150, 50, 255);
	public static final ccColor4B TR_LAND_COLOR_SNOW = new ccColor4B(210, 210, 210, 255);
	
	public static final int TR_RAIN_DURATION = 5;
	public static final int TR_SNOW_FALLING_DURATION = 5;

	public static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL = 111;
	public static final int TRUI_STORE_PANEL_TAG = 500;
	public static final String TR_CANNOT_SELL_MSG = "You cannot sell this decoration!";
	public static final String TR_SELL_CONFIRMATION_TEXT = "Are you sure to sell %@?";
	public static final String TR_SELL_CONFIRMATION_TEXT_FOR_PRICE = "Are you sure to sell %@ for %d coins?";

	// TRUI variables
	private PopupDialog userMessageDialog = null;
	SoundHandler bgSound = null;
	private TRTutorial tutorialWindow = null;
	public boolean isMenuShowing = false;
	boolean isSelling;
	private boolean isSellingPopupShowing = false;
	private boolean isRainSoundPlaying = false;
	private boolean isRaining = false;
	public HashMap<String, KRanchObjectType> storeVisibileIdWthKRanchObjectTypes = null;

	CGSize screenSize;

	public static final int TRUI_CONTROL_PANEL_TAG = 101;
	public static final int TRUI_BOTTOM_STATUS_BAR_TAG = 113;
	public static final int TRUI_TOP_CONTROL_PANEL_TAG = 102;
	
	/**
	 * Lazily created by sharedUserLayer(). destroy() and destoryCurrentObject() set it back to
	 * null, so the next call builds a fresh layer that reads the current user from GameState
	 * again.
	 */
	private static WallpaperUserLayer sharedUserLayer = null;

	public static final int TRUI_CURRET_ACTION_DESCRIPTION_TAG = 112;

	/**
	 * This is static one time instance creation
	 */

	public static synchronized WallpaperUserLayer sharedUserLayer() {

		// The method is synchronized, so concurrent first calls still construct a single layer.
		if (sharedUserLayer == null) {
			sharedUserLayer = new WallpaperUserLayer(TR_LAND_COLOR_GREEN);
		}

		return sharedUserLayer;
	}

	/**
	 * Besides dropping the shared reference, this nulls the old layer's grid. After that, objectAt
	 * on that instance returns null and setObjectAt returns false.
	 */
	public static void destroy() {
		if (sharedUserLayer != null)
			sharedUserLayer.gridObjects = null;

		if ((sharedUserLayer != null) && (sharedUserLayer.workQueue != null))
			sharedUserLayer.workQueue.destroy();

		sharedUserLayer = null;
	}

	/**
	 * Same as destroy() except that the old layer's grid is left in place, so UI objects can still
	 * be looked up on an instance that is still referenced.
	 */
	public static void destoryCurrentObject() {

		if ((sharedUserLayer != null) && (sharedUserLayer.workQueue != null))
			sharedUserLayer.workQueue.destroy();

		sharedUserLayer = null;
	}

	/** The grid size for this ranch. */
	public TRSize gridSize;
	/**
	 * Countdown for updateTRUIAnimals: a full pass runs when it is 0 or below (or while raining);
	 * otherwise each 0.6 s tick decrements it. A value of 6 set after a pass gives six
	 * decrementing ticks and a pass on the seventh, about 4.2 s apart.
	 */
	int automationIntervalCount;

	/** User object for this instance */
	User ranchUser = GameState.sharedState().getCurrentUser();

	/** Contains ranch objects. */
	TRUIObject[][] gridObjects;

	CCSpriteSheet backGroundGrassSpriteSheet;

	/** This object will take care of multitasking of the application. */
	public TRTaskQueue workQueue;

	/**
	 * Master switch checked by the crop, tree, greenhouse and animal updates and by
	 * updateWallpaperUserLayerUI; it starts true, and while it is false animals still update
	 * whenever isRaining is true.
	 */
	boolean updateTRUIEnable = true;
	boolean isClouds;
	public int currenSelectedUIObjStoreId = 0;
	public KRanchObjectType currenSelectedUIObjType=KRanchObjectType.kRanchObjectNone;
	boolean objDragingMode = false;
	boolean objSelectingMode = false;
	/**
	 * Any value above 0 stops updateTRUIAnimals from setting the interval to 6, and from resetting
	 * an unchanged startIndex.
	 */
	public int pauseAutomation = 0;
	public boolean isEye = true;
	boolean isRestoreDialogue = false;
	public boolean controlEnabled = true;
	public boolean canWater = true;
	public TRUIObject overlapedUIObj = null;
	TRUIObject selectedForDraging = null;
	TRUIObject selectedObj = null;
	TRUIObject currentFertilizer = null;
	boolean isTouchOnSelected = false;
	private CGPoint currentTouch = new CGPoint();
	boolean disablePinching = false;
	CGPoint currentGridPointForDraging;
	TRPoint previousPositionOfSelected = TRPoint.make(0, 0);
	/**
	 * Visit counter; the first visit after startDraw triggers the one-time crop, greenhouse and
	 * event refresh. As a char it wraps to 0 after 65535 increments, so it reaches 1 again every
	 * 65536 visits.
	 */
	char visited;
	CGPoint centerPoint;
	/**
	 * Baseline finger distance for pinch zoom. The value -1 means no baseline yet; it is set that
	 * way when a touch begins with one pointer.
	 */
	float touchesDistance;
	
	TRToolType currentTool;
	public boolean isHidden_;
	public RanchObject selectedForDragingRanchObject_ = null;

	/**
	 * Initializes this class instance
	 */
	private WallpaperUserLayer(ccColor4B color) {
		// The 2500 x 2500 size is provisional; changeWidth and changeHeight below resize the layer
		// from the user's grid size.
		super(color, 2500, 2500);

		// Reload the game state while no current user is available
		if(ranchUser==null)
		{
			// Rebuilds the game state before reading the current user again.
			GameState.sharedState().destroyGameState();
			ranchUser=GameState.sharedState().getCurrentUser();
			Log.w("path", "ranchUser is null ");
		}
		// Second fallback, taken when the wallpaper flag is set, the ranch activity has not been
		// created and there is still no user. The bundled tapranch.sqlite asset is copied into the
		// app's databases directory, and the user is read from a rebuilt state.
		if (Util.isWallpaper && Util.isRanchActivityCreated  == false && ranchUser==null) {
			GameState.sharedState().destroyGameState();
			Util.copyAssetToSDRAM("tapranch.sqlite",
					"//data/data/com.teltabex.dreamranch/databases/tapranch.sqlite",
					WallpaperDirector.appCtx,
					"//data/data/com.teltabex.dreamranch/databases/");
			ranchUser = GameState.sharedState().getCurrentUser();
		}
		// Last fallback: up to three more rebuild-and-read attempts, 500 ms apart, each skipped
		// once a user has been found. If every attempt fails, ranchUser stays null and the
		// getGridSize call below throws a NullPointerException out of the constructor.
		if(ranchUser == null)
		{
			for(int i = 0; i < 3; i++)
			{
				if(ranchUser == null)
				{	
					try {
						// Blocks the constructing thread; an interrupt is only printed and the
						// attempt goes on.
						Thread.sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					GameState.sharedState().destroyGameState();
					ranchUser = GameState.sharedState().getCurrentUser();
				}
			}
		}
		// Loading a super user's ranch while RanchActivity.isGettingBySuper is set marks the user
		// as not a neighbor. The neighbor checks in loadViewOfUserLayer, loadRanchObjectsFromRanch
		// and updateEvent then treat it as the user's own ranch. The static flag is cleared, so
		// this happens once per setting.
		if(ranchUser!=null && ranchUser.getIsSuperUser() && RanchActivity.isGettingBySuper)
		{
			ranchUser.setIsNeighbor(false);
			RanchActivity.isGettingBySuper=false;
		}
		// Starts at the grid centre using integer division: a 41-cell grid gives (20, 20).
		currentGridPointForDraging = CGPoint.ccp(ranchUser.getGridSize() / 2, ranchUser.getGridSize() / 2);
		this.setIsTouchEnabled(true);
		// Create our serial queue
		currentTool = TRToolType.TR_MULTI_TOOL;
		// The task queue is added as a child at z 150; destroy() and destoryCurrentObject() call
		// its destroy().
		workQueue = new TRTaskQueue();
		addChild(workQueue,150);

		// Gets user grid size, set up the grid layer array to display the UI
		gridSize = TRSize
				.tr_trs(ranchUser.getGridSize(), ranchUser.getGridSize());
		// The cell array is always 120 x 120, independent of gridSize; objectAt rejects
		// coordinates outside 0..119.
		int[] i = { 120, 120 };

		gridObjects = (TRUIObject[][]) Array.newInstance(TRUIObject.class, i);

		// Set the position and size of the layer, in retina resolution.
		// These calculations are dependent on the grid size!
		this.changeWidth(gridSize.width * 15.375f * 2.0f + 800.0f);
		// Both dimensions grow with the grid plus an 800-point margin. A 40 x 40 grid gives a
		// width of 40 * 15.375 * 2 + 800 = 2030 and a height of 40 * 7.875 * 2 + 800 = 1430.
		this.changeHeight(gridSize.height * 7.875f * 2.0f + 800.0f);

		WindowManager wm = (WindowManager) MyWallpaperService.context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// Width and height are stored swapped: screenSize.width holds the display height and
		// screenSize.height the display width. Centering, zoom limits and pan clamps all read them
		// that way round.
		screenSize =  CGSize.make(d.getHeight(), d.getWidth());
				
		// Centres the layer on the display: with a display 800 wide and the 2030-wide layer above,
		// x = (800 - 2030) / 2 = -615.
		this.setPosition(CGPoint.make((screenSize.height - this.getWidth()) / 2.0f , (screenSize.width - this.getHeight()) / 2.0f));
		touchPosition = new TRPoint();
		loadViewOfUserLayer();
		visited=0;
		isHidden_ = false;
		// The constructor sets up this single schedule; the event refresh is scheduled on the
		// first visit instead.
		schedule("updateTRUIAnimals", TR_UI_ANIMAL_UPDATE_TIME);
	
	}

	trRanchLandType currentLandType;
	
	/**
	 * Returns null until setRanchLand has run, and isSnowLandOnRanch is false until then.
	 */
	public trRanchLandType getCuurenrRanchLand()
	{
		return currentLandType;
	}
	
	public boolean isSnowLandOnRanch()
	{
		return (currentLandType == trRanchLandType.trRanchLandSnow);
	}
	
	/**
	 * Sets the background grass texture. It is based on the size of the grid.
	 * 
	 * @param landType
	 */
	public void setRanchLand(trRanchLandType landType) {
		// First remove the old ranch land
		if (backGroundGrassSpriteSheet != null)
			removeChild(backGroundGrassSpriteSheet, true);

		// Green is the default: any land type other than snow gets the green patch and tint.
		String landPatch = "grasspatch_4x4.png";
		ccColor4B landColor = TR_LAND_COLOR_GREEN;
		// draw() reads this to pick the outline colour.
		currentLandType = landType;
		// Check for land type
		if (landType == trRanchLandType.trRanchLandSnow) {
			landPatch = "grasspatchW_4x4.png";
			landColor = TR_LAND_COLOR_SNOW;
		} else
			landColor = TR_LAND_COLOR_GREEN;

		// Create the sprite sheet and add it to the layer. The size is the
		// number of the grid
		backGroundGrassSpriteSheet = CCSpriteSheet.spriteSheet(landPatch,
				gridSize.width * gridSize.height);
		// Tiles are batched in one sprite sheet whose capacity is width * height patches.
		addChild(backGroundGrassSpriteSheet);
		// Tints the whole layer with the land colour's r, g and b.
		this.setColor(ccColor3B.ccc3(landColor.r, landColor.g, landColor.b));
		// Used only as a texture source; this sprite itself is never added to the layer.
		CCSprite grass = CCSprite.sprite(landPatch);

		// Place one grass patch every 4 grid cells
		for (int i = 0; i < gridSize.height; i += 4) {
			// One tile per 4 x 4 block of cells: a 40 x 40 grid gets 10 x 10 = 100 tiles, at grid
			// points (0,0), (4,0) up to (36,36).
			for (int j = 0; j < gridSize.width; j += 4) {
				CCSprite tile = CCSprite.sprite(grass.getTexture());

				// Green tiles are drawn at opacity 130 over the green layer colour; snow tiles
				// stay fully opaque.
				if (landType != trRanchLandType.trRanchLandSnow)
					tile.setOpacity(130);

				// The bottom centre of each tile sits on the layer point converted from its grid
				// point.
				tile.setAnchorPoint(CGPoint.make(0.5f, 0.0f));
				tile.setPosition(Settings.convertGridPointToLayerPoint(CGPoint
						.ccp(j, i)));

				// Draw on the screen.
				backGroundGrassSpriteSheet.addChild(tile);
			}
		}
	}

	public void loadViewOfUserLayer() {
		if (ranchUser.getIsNeighbor())
			return;
	}



	/**
	 * Add ranch objects at load time or unlocking time
	 */
	public void loadRanchObjectsFromRanch() {
	
		// Rebuilt on every load, so each call starts from the header line alone;
		// getOverLappedObjNames returns that header even when nothing overlapped.
		if (overLappedObjNames != null)
			overLappedObjNames = null;
		overLappedObjNames = new StringBuilder("Overlapped Objects :\n");
		

		// Reads the ranch through GameState rather than ranchUser. Categories are placed in a
		// fixed order: crops, trees, fertilizers, animals, makers, decorations, buildings. When
		// two objects claim the same cell, the one placed earlier wins. For example, a tree
		// covering a cell already taken by a crop is recorded as overlapped and removed from the
		// tree map, not the crop.
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		HashMap<Integer, RanchCrop> ranchCrops = ranch.getRanchCrops();
		HashMap<Integer, RanchTree> ranchTrees = ranch.getRanchTrees();

		HashMap<Integer, RanchFertilizer> ranchFertilizers = ranch
				.getRanchFertilizers();
		HashMap<Integer, RanchBuilder> ranchAnimals = ranch.getRanchAnimals();
		HashMap<Integer, RanchBuilder> ranchMakers = ranch.getRanchMakers();
		HashMap<Integer, RanchDecoration> ranchDecorations = ranch
				.getRanchDecorations();
		HashMap<Integer, RanchBuilding> ranchBuildings = ranch
				.getRanchBuildings();
		// Reused by every category and cleared after each, so overlaps are reported and removed
		// per category.
		ArrayList<Integer> overlapedObjects = new ArrayList<Integer>();
		HashMap<String, Object> overlapedObjectsDictionary = new HashMap<String, Object>();
		ArrayList<Object> sameKindObjects;

		// Load ranch Crop
		if (ranchCrops != null) {
			Set<Integer> enumerator = ranchCrops.keySet();
			Iterator<Integer> cropIterator = enumerator.iterator();

			while (cropIterator.hasNext()) {

				// The map is only read inside the loop. Removals wait until iteration ends,
				// because removing from a HashMap while iterating its key set throws
				// ConcurrentModificationException.
				RanchCrop t = ranchCrops.get(cropIterator.next());

				// checking for the objects to place
				if (this.canSetObjectAt(t.getPosition(), t.getSize()) == false) {
					// One occupied cell anywhere in the footprint rejects the whole object.
					// Overlaps are grouped by a "storeId,typeValue" key: store id 12 with type
					// value 3 goes under "12,3", so objects of the same kind share one list.
					overlapedObjects.add(t.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", t.getStoreId(), t
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(t);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(t);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								t.getStoreId(), t.getType().value()),
								sameKindObjects);
					}
					continue;
				}

				// A null from the factory skips the object: it is neither placed nor reported as
				// overlapped.
				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(t);

				// setObjectAt checks the footprint again. On success the object is added, and
				// addChild gives it a z order from its grid position.
				if (obj != null)

					if (this.setObjectAt(obj.getGridPosition(), obj)) {
						this.addChild(obj);
					}
			}

			// Names are collected only for the user's own ranch while online, and only then does
			// overLappedObjExist become true. Overlapped objects are removed from the map in every
			// mode, so neighbor and offline loads drop them without throwing.
			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}

			// Drops the overlapped crops from the map returned by getRanchCrops once iteration has
			// finished.
			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchCrops.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// Load ranch trees
		if (ranchTrees != null) {
			Set<Integer> enumerator = ranchTrees.keySet();
			Iterator<Integer> treeIterator = enumerator.iterator();

			while (treeIterator.hasNext()) {

				RanchTree t = ranchTrees.get(treeIterator.next());

				// Same placement and overlap handling as crops; trees are checked against cells
				// already taken by crops.
				if (this.canSetObjectAt(t.getPosition(), t.getSize()) == false) {
					overlapedObjects.add(t.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", t.getStoreId(), t
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(t);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(t);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								t.getStoreId(), t.getType().value()),
								sameKindObjects);
					}
					continue;
				}

				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(t);

				if (obj != null)

					if (this.setObjectAt(obj.getGridPosition(), obj)) {

						this.addChild(obj);
					}
			}

			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}
			// Removal after the loop, as for crops.
			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchTrees.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// Load Fertilizers
		if (ranchFertilizers != null) {
			Set<Integer> enumerator = ranchFertilizers.keySet();
			Iterator<Integer> fertIterator = enumerator.iterator();

			while (fertIterator.hasNext()) {
				RanchFertilizer fer = ranchFertilizers.get(fertIterator.next());
				
				// Fertilizers are checked against cells taken by crops and trees.
				if (this.canSetObjectAt(fer.getPosition(), fer.getSize()) == false) {
					overlapedObjects.add(fer.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", fer.getStoreId(), fer
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(fer);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(fer);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								fer.getStoreId(), fer.getType().value()),
								sameKindObjects);
					}
					continue;
				}

				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(fer);

				if (obj != null)
					if (this.setObjectAt(obj.getGridPosition(), obj)) {

						this.addChild(obj);

					}

			}

			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}
			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchFertilizers.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// Load Animals
		if (ranchAnimals != null) {
			Set<Integer> enumerator = ranchAnimals.keySet();
			Iterator<Integer> animalIterator = enumerator.iterator();

			while (animalIterator.hasNext()) {

				RanchBuilder b = ranchAnimals.get(animalIterator.next());
				
				// Animals follow the same rules, checked against every cell taken by crops, trees
				// and fertilizers.
				if (this.canSetObjectAt(b.getPosition(), b.getSize()) == false) {
					overlapedObjects.add(b.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", b.getStoreId(), b
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(b);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(b);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								b.getStoreId(), b.getType().value()),
								sameKindObjects);
					}
					continue;
				}
				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(b);

				if (obj != null)

					if (this.setObjectAt(obj.getGridPosition(), obj)) {
						this.addChild(obj);

						// Only animals and makers start input animations at load, and only after
						// the object has been placed and added.
						obj.playInputAnimations();
					}

			}

			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}
			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchAnimals.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// Load Makers
		if (ranchMakers != null) {
			Set<Integer> enumerator = ranchMakers.keySet();
			Iterator<Integer> makerIterator = enumerator.iterator();

			while (makerIterator.hasNext()) {
				RanchBuilder r = ranchMakers.get(makerIterator.next());

				// Makers are checked against every cell taken by the earlier categories, animals
				// included.
				if (this.canSetObjectAt(r.getPosition(), r.getSize()) == false) {
					overlapedObjects.add(r.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", r.getStoreId(), r
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(r);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(r);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								r.getStoreId(), r.getType().value()),
								sameKindObjects);
					}
					continue;
				}
				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(r);

				if (obj != null)

					if (this.setObjectAt(obj.getGridPosition(), obj)) {
						this.addChild(obj);

						obj.playInputAnimations();
					}
			}

			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}

			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchMakers.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// Load Decorations
		if (ranchDecorations != null) {
			Set<Integer> enumerator = ranchDecorations.keySet();
			Iterator<Integer> decorationIterator = enumerator.iterator();

			while (decorationIterator.hasNext()) {

				RanchDecoration d = ranchDecorations
						.get(decorationIterator.next());
				
				// Decorations get the same handling; no input animation is started for them.
				if (this.canSetObjectAt(d.getPosition(), d.getSize()) == false) {
					overlapedObjects.add(d.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", d.getStoreId(), d
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(d);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(d);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								d.getStoreId(), d.getType().value()),
								sameKindObjects);
					}
					continue;
				}
				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(d);

				if (obj != null)

					if (this.setObjectAt(obj.getGridPosition(), obj))

						this.addChild(obj);
			}

			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}
			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchDecorations.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// Load Buildings
		if (ranchBuildings != null) {
			Set<Integer> enumerator = ranchBuildings.keySet();
			Iterator<Integer> buildingIterator = enumerator.iterator();

			while (buildingIterator.hasNext()) {
				RanchBuilding b = ranchBuildings.get(buildingIterator.next());
				
				// Buildings come last, so they lose every overlap with the categories above.
				if (this.canSetObjectAt(b.getPosition(), b.getSize()) == false) {
					overlapedObjects.add(b.getObjectId());
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get(String.format("%d,%d", b.getStoreId(), b
									.getType().value()));
					if (sameKindObjects != null) {
						sameKindObjects.add(b);
					} else {
						sameKindObjects = new ArrayList<Object>();
						sameKindObjects.add(b);
						overlapedObjectsDictionary.put(String.format("%d,%d",
								b.getStoreId(), b.getType().value()),
								sameKindObjects);
					}
					continue;
				}
				TRUIObject obj = TRObjectFactory
						.createTRUIObjectWithRanchObject(b);

				if (obj != null)

					if (this.setObjectAt(obj.getGridPosition(), obj))

						this.addChild(obj);
			}

			if (ranchUser.getIsNeighbor() == false
					&& ranchUser.getIsOfflineMode() == false) {
				for (Object counts : overlapedObjectsDictionary.keySet()) {
					sameKindObjects = (ArrayList<Object>) overlapedObjectsDictionary
							.get((String) counts);

					RanchObject t;
					for (int i = 0; i < sameKindObjects.size(); i++) {
						t = (RanchObject) sameKindObjects.get(i);
						if (t != null) {
							overLappedObjExist = true;
							overLappedObjNames.append(t.getName());
							overLappedObjNames.append("\n");
						}
					}
				}
			}
			for (int i = 0; i < overlapedObjects.size(); i++) {
				ranchBuildings.remove(overlapedObjects.get(i));
			}

			overlapedObjects.clear();
			overlapedObjectsDictionary.clear();

		}

		// The flag is cleared before throwing, so the next load starts clean. Objects already
		// placed stay in the grid and node tree, the overlapped ones stay removed from the maps,
		// and updateWallpaperUserLayerUI below is not reached. The collected names remain
		// available through getOverLappedObjNames.
		if (overLappedObjExist) {
			overLappedObjExist = false;
			throw new RuntimeException(
					"Explicitly thrown an exception over lapped objects found");
		}

		// Runs one animal pass straight away instead of waiting for the first 0.6 s tick.
		updateWallpaperUserLayerUI(0);

	}
	
	/**
	 * While either activity flag is set, or before drawing has started, this node draws neither
	 * its colour nor the outline.
	 */
	@Override
	public void draw(GL10 gl) {
		if (Util.isRanchActivityCreated == true
				|| Util.isNeighborActivityCreated == true
				|| MyRenderer.startDraw == false)
			return;

		super.draw(gl);

		try {
			// Outline corners in grid coordinates are pushed outside the grid: -0.1 on the low
			// sides, +0.2 in x and +0.3 in y on the high sides.
			CGPoint vertices[] = new CGPoint[4];
			vertices[0] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
					gridSize.width + 0.2f, -0.1f));
			vertices[1] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
					gridSize.width + 0.2f, gridSize.height + 0.3f));

			vertices[2] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
					-0.1f, gridSize.height + 0.3f));

			vertices[3] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
					-0.1f, -0.1f));

		
			// Translucent green outline, replaced by opaque white on snow land.
			gl.glEnable(GL10.GL_BLEND);
			gl.glColor4f(0.0f, 0.8235294f, 0.0f, 0.4f);

			if (currentLandType == trRanchLandType.trRanchLandSnow)
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			// Temporary blend mode for the lines. It is restored to GL_ONE, GL_ONE_MINUS_SRC_ALPHA
			// afterwards, but the colour set above is not reset.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
			
			gl.glLineWidth(1.0f);

			CCDrawingPrimitives.ccDrawLine(gl, vertices[0], vertices[1]);

			CCDrawingPrimitives.ccDrawLine(gl, vertices[1], vertices[2]);

			CCDrawingPrimitives.ccDrawLine(gl, vertices[2], vertices[3]);

			CCDrawingPrimitives.ccDrawLine(gl, vertices[3], vertices[0]);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			
		} catch (IndexOutOfBoundsException e) {
			// An index error while building or drawing the outline is logged, and the frame goes
			// on without it.
			Log.e(WallpaperUserLayer.class.getName(), e);
		}

	}

	/**
	 * Neither this layer nor any of its children is visited until startDraw is true.
	 */
	@Override
	public void visit(GL10 gl) 
	{
		if(MyRenderer.startDraw == true)
		{
			
			visited++;
			// One-time start-up on the first drawn frame: crops and greenhouses are refreshed
			// once, the event is resolved, and updateEvent is scheduled every 30 s. updateEvent
			// may later unschedule itself when the store has no events.
			if(visited==1)
			{
				
				updateTRUICrops(1.0f);
				updateTRUIGreenhouses(1.0f);
				updateEvent(0.0f);
				schedule("updateEvent", 30.0f);
			}
			super.visit(gl);
		}
	}
	/**
	 * When run as a scheduled callback, it unschedules itself on the first call after startDraw is
	 * true, so background and tick sounds start once. Before that it does nothing and stays
	 * scheduled, so it keeps retrying.
	 */
	public void playGameSound(float dt)
	{
		if(MyRenderer.startDraw == true){
			
		unschedule("playGameSound");
		TRSoundPopUp.isUserLayerPlayingSound = true;
		if (TRSoundPopUp.isBGSoundON()) 
		{
			float bgVolume = TRSoundPopUp.getBGVolume();

			// A stored volume of -1 plays at full volume 1.0; any other value is passed through.
			// The tick volume below follows the same rule.
			if (bgVolume == -1) 
			{
				TRSoundPopUp.playBGSounds(1.0f);
			}
			else {
				TRSoundPopUp.playBGSounds(bgVolume);
			}
			
		} 
		if (TRSoundPopUp.isTickSoundON()) 
		{
			float tickVolume = TRSoundPopUp.getTickVolume();

			if (tickVolume == -1) {
				TRSoundPopUp.playTickSounds(1.0f);
			} else {
				TRSoundPopUp.playTickSounds(tickVolume);
			}
		}
	  }
	}


	/**
	 * Each TRUIObject gets a z order from Settings.zIndexAtGridPoint using its grid position and
	 * size, so draw order follows the grid rather than insertion order. Other nodes keep their own
	 * z order and tag, and a null child returns null without being added.
	 */
	@Override
	public CCNode addChild(CCNode child) {

		CCNode node;

		if (child instanceof TRUIObject) {
			TRUIObject obj = (TRUIObject) child;
			node = super.addChild(child,
					Settings.zIndexAtGridPoint(obj.getGridPosition(), obj.getGridSize()));
		} else {
			node = (child == null) ? null : super.addChild(child, child.getZOrder(), child.getTag());

		}
		return node;

	}

	/**
	 * Return object at position
	 */
	public TRUIObject objectAt(TRPoint pos) {
		// Returns null outside the fixed 0..119 range or after destroy() has cleared the grid. A
		// multi-cell object is returned for every cell it covers.
		if ((gridObjects != null) && (pos.x >= 0) && (pos.y >= 0)
				&& (pos.x < 120) && (pos.y < 120)) 
		{

			return gridObjects[pos.x][pos.y];

		} else
			return null;
	}

	/**
	 * Checking object placing
	 */

	public boolean canSetObjectAt(TRPoint pos, TRSize size) {
		// Checks the whole width x height footprint. A cell outside the array throws an index
		// exception that is caught and printed, so it counts as free. For example, at (118, 5)
		// with width 3 the third column is skipped, and the result depends on the two columns in
		// range.
		for (int x = 0; x < size.width; x++)
			for (int y = 0; y < size.height; y++)
				try {
					if (gridObjects[pos.x + x][pos.y + y] != null) 
					{
						
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

		return true;
	}

	/**
	 * Works in two passes, so a failed placement changes nothing. The first pass looks for any
	 * occupied cell; only if none is found does the second write obj into every cell of its
	 * footprint. Returns false without changes when the grid or pos is null.
	 */
	public boolean setObjectAt(TRPoint pos, TRUIObject obj) {
		int x, y;
		boolean flag = false;

		if ((gridObjects != null) && (pos != null)) {
			// First check that the position is available
			for (x = 0; x < obj.getGridSize().width; x++)
				for (y = 0; y < obj.getGridSize().height; y++)
					if (gridObjects[pos.x + x][pos.y + y] != null) {

						// On a collision obj is also detached from its parent, so a rejected
						// object leaves the scene as well as staying out of the grid.
						if (obj.getParent() != null)
							obj.getParent().removeChild(obj, true);
						return flag;
					}

			for (x = 0; x < obj.getGridSize().width; x++)
				for (y = 0; y < obj.getGridSize().height; y++) {
					gridObjects[pos.x + x][pos.y + y] = obj;
				}

			flag = true;
		}
		return flag;
	}

	/**
	 * Remove object from the point
	 */
	public void removeObjectAt(TRPoint pos, TRUIObject obj) {
		// Clears every cell of obj's footprint starting at pos, without checking what each cell
		// holds. pos must therefore be the object's own grid origin, or cells of other objects are
		// erased.
		if ((gridObjects != null) && (pos != null)) {
			for (int x = 0; x < obj.getGridSize().width; x++) {
				for (int y = 0; y < obj.getGridSize().height; y++) {
					gridObjects[pos.x + x][pos.y + y] = null;
				}
			}
		}

	}

	/**
	 * Each pass sets a crop's frame to its wallpaper state image only when the UI object at the
	 * crop's position is bound to that very crop instance; a cell held by another object is left
	 * alone.
	 */
	public void updateTRUICrops(float dtime) 
	{
		HashMap<Integer, RanchCrop> array = null;

		if (updateTRUIEnable) 
		{
			// Get the crops array from the ranch
			Ranch ranch = ranchUser.getRanch();
			array = ranch.getRanchCrops();

			if ((array != null) && (array.size() != 0)) 
			{
				Set<Integer> enumerator = array.keySet();
				Iterator<Integer> it = enumerator.iterator();
				// A garbage collection is requested on every pass that finds crops.
				System.gc();
				// Go through all crops in ranch and get the current states
				
				
				
				while (it.hasNext()) {
					RanchCrop r = array.get(it.next());
					TRUIObject uiObj = objectAt(r.getPosition());
					if ((uiObj != null) && (r == uiObj.getRanchObj())) {
						

						// get the image for this crop
						TRAnimatableSprite animSprite = uiObj
								.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
						if (animSprite != null) 
							animSprite.setFrameIndex(r.getCurrentStateImageForWallpaper());
					}
				}
			}

		}
	}

	/**
	 * Like the crop pass, but uses getCurrentStateImage and also starts the fully-grown animation
	 * for frame 4 or 5.
	 */
	public void updateTRUITrees(float dtime)
	{
		HashMap<Integer, RanchTree> array = null;

		if (updateTRUIEnable) {
			// Get the trees array from the ranch

			Ranch ranch = ranchUser.getRanch();
			array = ranch.getRanchTrees();
			if ((array != null) && (array.size() != 0)) {
				Set<Integer> enumerator = array.keySet();
				Iterator<Integer> it = enumerator.iterator();

			

				while (it.hasNext())
				

				{
					RanchTree r = array.get(it.next());

					TRUIObject uiObj = objectAt(r.getPosition());

					if ((uiObj != null) && (r == uiObj.getRanchObj())) {// == check is fine since the pointer is same
						TRAnimatableSprite animSprite = uiObj
								.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
						if (animSprite != null) {


							int tempIndex =r.getCurrentStateImage();
							animSprite.setFrameIndex(tempIndex);
								// Runs on every pass for as long as the tree stays at frame 4 or
								// 5.
								if(tempIndex == 4 ||tempIndex == 5)
									uiObj.playFullyGrowTreeAnimation();
						}
					}
				}
			}
		}

	}

	/**
	 * Only buildings that are RanchGreenhouse instances are refreshed. The UI object's associated
	 * object is cast to TRGreenHouse and asked to update itself.
	 */
	public void updateTRUIGreenhouses(float dtime) {
		HashMap<Integer, RanchBuilding> array = null;

		if (updateTRUIEnable) {
			// Get the buildings array from the ranch
			Ranch ranch = ranchUser.getRanch();
			array = ranch.getRanchBuildings();

			if ((array != null) && (array.size() != 0)) {
				Set<Integer> enumerator = array.keySet();
				Iterator<Integer> it = enumerator.iterator();

				// Go through all greenhouses in ranch and update them
				while (it.hasNext()) {
					RanchBuilding r = array.get(it.next());
					if (r instanceof RanchGreenhouse) {
						TRUIObject uiObj = objectAt(r.getPosition());
						if ((uiObj != null) && (r == uiObj.getRanchObj())) {// == check is fine since the pointer is same
							TRGreenHouse greenHouse = (TRGreenHouse) uiObj.getAssociatedUIObject();
							greenHouse.updateGreenHouse();
						}
					}
				}
			}
		}
	}

	/**
	 * Animal pass, entered when automationIntervalCount allows it or while it is raining. Animals
	 * and makers are walked as one list: an index below the animal count reads the animals, and
	 * any other reads makers[i - count1]. With 3 animals and 2 makers, i = 4 reads makers[1]. Each
	 * pass detects automation, may start beehives, shows happy buttons and then sets the next
	 * interval.
	 */
	public void updateTRUIAnimals(float dtime)
	{

		// The whole pass is skipped, countdown included, while the ranch activity exists.
		if (Util.isRanchActivityCreated == true)
			return;

		if (updateTRUIEnable || isRaining) {
			if (automationIntervalCount <= 0||isRaining) {
				// Get the animals and makers from the ranch
				Ranch ranch = ranchUser.getRanch();

				HashMap<Integer, RanchBuilder> array = ranch.getRanchAnimals();
				HashMap<Integer, RanchBuilder> array2 = ranch.getRanchMakers();
				// Starts true; once one lookup finds no grown clover, later hives in the same pass
				// skip the lookup.
				boolean foundClover = true;

				List<RanchBuilder> objects = null;
				List<RanchBuilder> objects2 = null;

				// Snapshots of the map values, so the loop works on a fixed list for the whole
				// pass.
				if (array != null)
					objects = new ArrayList<RanchBuilder>(array.values());

				if (array2 != null)
					objects2 = new ArrayList<RanchBuilder>(array2.values());

				boolean foundAutomation = false;

				boolean anyMachineProcessing = false;
				int preStartIndex = startIndex;
				int count1 = 0;
				int count2 = 0;

				if (objects != null)
					count1 = objects.size();

				if (objects2 != null)
					count2 = objects2.size();

				

				for (int i = 0; i < count1 + count2; i++) 
				{
					RanchBuilder r = null;

					if ((i < count1) && (objects != null))
						r = objects.get(i);
					else if (objects2 != null)
						r = objects2.get(i - count1);

					// Automation counts as found when any object has automation enabled or a
					// processor time of exactly 2.
					if ((r.automationEnabled) || (r.getProcessorTime() == 2))
						foundAutomation = true;
					if (r.isProcessingInput())
						anyMachineProcessing = true;

					TRUIObject uiObj = objectAt(r.getPosition());
					// Only cells holding an animal or maker UI object are handled. The type is
					// read from the UI object's own ranch object, which is not necessarily r when
					// another object holds that cell.
					if ((uiObj != null)&& ((uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal) || (uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker)))
					{
							// --Automatic
							// animation
								if(r.type == KRanchObjectType.kRanchObjectAnimal)
								{
									// For animals with store id 3 or 4, the associated UI object
									// is treated as a TRBeeHive.
									if((r.getStoreId() == 3 )||(r.getStoreId() == 4) )
									{
										if((foundClover)&&(!uiObj.getRanchObj().isProcessingInput()))
										{
											if(((TRBeeHive)uiObj.getAssociatedUIObject()).isAnimating == false )
											{
												// Dont send input request
												// to beehive if bee hive has 3 honeys

												int tempObjOutputCount = uiObj.getRanchObj().getCurrentNumberOfOutputs();

												// A hive already holding 3 or more outputs gets no
												// new input request.
												if(tempObjOutputCount < 3)
												{
													// getRandonGrownClover receives the hive's grid
													// position; a null result clears foundClover for the
													// rest of the pass.
													RanchObject tempObj = ranch.getRandonGrownClover(uiObj.getGridPosition());
													if(tempObj == null)
														foundClover = false;
													else{
														// The hive animation starts only while the UI object
														// is attached to a parent, and it is aimed at the UI
														// object on the clover's cell.
														if(uiObj.getParent() != null)
														{
															((TRBeeHive)uiObj.getAssociatedUIObject()).startAnimation(objectAt(tempObj.getPosition()));
														}
													}
												}
											}
										}

									}
								}


								// Shown for every animal and maker UI object, hive or not.
								uiObj.showHappyButton();



					}
				}

				// Checks whether to reset the counter if the
				// count is greater than 1
				if (foundAutomation == false) {
					// Without automation, a normal pass starts at 0 and leaves the count at 1. The
					// next tick then only decrements it, so passes run every second tick; during
					// rain, passes run regardless of the count, which can climb to 6.
					if (automationIntervalCount < 6)
						automationIntervalCount++;
				} else {
					// With automation present, the interval is 6 only when no machine is
					// processing, startIndex is unchanged and pauseAutomation is 0 or less.
					// Otherwise it is 0, so the next tick runs another pass.
					if ((anyMachineProcessing == false)&& (startIndex == preStartIndex) && pauseAutomation <= 0)
						automationIntervalCount = 6;
					else {
						automationIntervalCount = 0;

					}
				}

				int objectsSize = 0;
				if (objects != null)
					objectsSize = objects.size();
				if (objects2 != null)
					objectsSize = objectsSize + objects2.size();

				// With 5 objects, a startIndex of 5 or more resets to 0. So does one the pass left
				// unchanged while pauseAutomation is 0 or less.
				if ((startIndex > objectsSize - 1)
						|| ((startIndex == preStartIndex) && pauseAutomation <= 0))
					startIndex = 0;

			} else
				automationIntervalCount--;
		}
	}

	/**
	 * The dttime argument is ignored; this runs one animal pass when updates are enabled.
	 */
	void updateWallpaperUserLayerUI(float dttime) {
		if (updateTRUIEnable) {
			updateTRUIAnimals(0);

		}

	}

	private StringBuilder overLappedObjNames;

	/**
	 * Returns "" before the first load; otherwise the header followed by one overlapped object
	 * name per line.
	 */
	public String getOverLappedObjNames() {
		if (overLappedObjNames != null)
			return overLappedObjNames.toString();
		else
			return "";

	}

	/**
	 * True before the first sharedUserLayer() call and after destroy() or destoryCurrentObject().
	 */
	public static boolean isUserLayerNull() {
		if (sharedUserLayer == null)
			return true;
		else
			return false;
	}

	TRSkeletonMgr skeletonMgr_ = null;
	TRSkeletonMgr turkeyMgr_ = null;

	/**
	 * The name is matched case-insensitively against "Skeleton Maker"; any other name gets the
	 * turkey manager. Each manager is built and added to the layer once at TRUI_SKELETON_zINDEX
	 * and reused on later calls.
	 */
	public TRSkeletonMgr skeletonMgrWithName(String name) {

		TRSkeletonMgr skelMgr;

		if (name.equalsIgnoreCase("Skeleton Maker")) {
			if (skeletonMgr_ != null)
				skelMgr = skeletonMgr_;
			else {
				skeletonMgr_ = new TRSkeletonMgr();
				skeletonMgr_.initWithSkeleton();
				this.addChild(skeletonMgr_, TRUI_SKELETON_zINDEX);
				skelMgr = skeletonMgr_;

			}
		} else {

			if (turkeyMgr_ != null)
				skelMgr = turkeyMgr_;
			else {
				turkeyMgr_ = new TRSkeletonMgr();
				turkeyMgr_.initWithTurkey();
				this.addChild(turkeyMgr_, TRUI_SKELETON_zINDEX);
				skelMgr = turkeyMgr_;

			}
		}

		return skelMgr;
	}

	/* ************************************************************************* */

	// ///////////////////
	// Touch Events ////
	// ///////////////////

	CGPoint initialTouchPoint;
	CGPoint initialTouchPosition;
	boolean touchMoved;
	TRPoint touchPosition;

	/**
	 * First build order: the green land and its tint are laid down, then the current event is
	 * resolved, then the ranch objects are placed. loadRanchObjectsFromRanch may end this by
	 * throwing when objects overlap.
	 */
	public void initializeGridObjects() 
	{
		// Set up the temporary BG land
		setRanchLand(trRanchLandType.trRanchLandGreen);
		updateEvent(0);
		loadRanchObjectsFromRanch();
	}
	
	/**
	 * Stops the event-plot animation on each building listed in the ranch's event plots. Ids
	 * without a building and cells without a UI object are skipped, and nothing happens when the
	 * plot map is null.
	 */
	public void stopPlotAnimation()
	{
	User currentUser = GameState.sharedState().getCurrentUser() ;
	
	if( currentUser.getRanch().getRanchEventPlots_() == null || currentUser.getRanch() == null || currentUser == null )
		return;
	HashMap<String, Integer> eventPlots = currentUser.getRanch().getRanchEventPlots_() ;
	if(eventPlots != null )
	{
		RanchObject rObj;
		TRUIObject obj;
		for(Object index:eventPlots.keySet())
		{
			Integer buildingId = eventPlots.get(index);
			 rObj = (RanchObject) currentUser.getRanch().getRanchBuildings().get(buildingId.intValue());
			if(rObj != null)
			{
				
				 obj = objectAt(rObj.getPosition());
				if(obj != null)
					obj.StopEventPlotAnimation();
			}
		}
	}
	}
	/**
	 * Mirror of stopPlotAnimation that starts the animations instead, reading the current user
	 * from GameState.
	 */
	public void playPlotAnimation()
	{
	
	User currentUser = GameState.sharedState().getCurrentUser() ;
	HashMap<String, Integer> eventPlots = currentUser.getRanch().getRanchEventPlots_() ;
	
	if(eventPlots != null )
	{
		RanchObject rObj;
		TRUIObject obj;
		for(Object index:eventPlots.keySet())
		{
			Integer buildingId = eventPlots.get(index);
			 rObj = (RanchObject) currentUser.getRanch().getRanchBuildings().get(buildingId.intValue());
			if(rObj != null)
			{
				
				 obj = objectAt(rObj.getPosition());
				if(obj != null)
					obj.PlayEventPlotAnimation();
			}
		}
	}
	}
	/**
	 * Resolves the running store event against server time, and is skipped entirely for neighbors
	 * and offline mode. A current event still inside its window keeps its plots animated. An ended
	 * one removes the event icon from the main user layer's control panel, stops the plots and
	 * closes any open event dialog before the store list is searched.
	 */
	public void updateEvent(float dtime) {

		StoreModel storeDictionary;
		IStoreItemModel tmp;
		int previousIndex;
		User currentUser = GameState.sharedState().getCurrentUser() ;
		Ranch ranch = currentUser.getRanch() ;  
		if (currentUser.getIsNeighbor()||currentUser.getIsOfflineMode()) {
			return;
		}
		long now = GameState.sharedState().getServerTime();
		StoreEvent event;
	
		
		if( currentUser.getCurrentEvent_() != null)
		{// check if earlier event is still on or not
			event = currentUser.getCurrentEvent_();
			// Both bounds are exclusive: a server time equal to the start or the end counts as
			// outside the event.
			if ( now >  event.getStartDateInLong() && now < event.getEndDateInLong() ) 
			{
				playPlotAnimation();
				// Creatures are cleared only when the ranch reports they should be. The ranch's
				// flag guards this, so it runs once until that flag is reset.
				if(!ranch.hasRemovedAllCreatureForPrevEvent() && ranch.shouldRemoveAllCreaturesFromEventPlot())
				{
					ranch.removeAllCreaturesFromEventPlot();
					ranch.setHasRemovedAllCreatureForPrevEvent(true);
				}
				return;// current  event is running
				
			}
			else
			{
				//event is finished
				TRUserLayer.sharedUserLayer().getControlPanel().removeEventIcon();
				stopPlotAnimation();
				if (TREventMainView.isDialogExists()) {
					TREventMainView.sharedEventMainDialog().cancelDialog();
				}
				
			}
				
		}// current event is ended
	 storeDictionary = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
	// With no event store data, the 30 s refresh is cancelled and the plots are stopped; only a
	// direct call to updateEvent looks again.
	if ((storeDictionary == null) || (storeDictionary.categoryList == null) || (storeDictionary.categoryList.size() <= 0))
	 {
		unschedule("updateEvent");
		stopPlotAnimation();
		
		return;
	 }
	 
	StoreCategoryModel eventDict = storeDictionary.categoryList.get(0);
	
	// A null item list returns and keeps the schedule, unlike an empty list, which cancels it.
	if ((eventDict == null) || (eventDict.items == null)) {
		return;
	} else if (eventDict.items.size() == 0) {
		unschedule("updateEvent");
		stopPlotAnimation();
		return;
	} 
	else 
	 {
		StoreManager sm = StoreManager.sharedManager();

		// Only the first category is searched, and the first item whose window contains now wins.
		for (int i = 0; i < eventDict.items.size(); i++) 
		{
			tmp = eventDict.items.get(i);
			event = (StoreEvent) sm.getVirtualItem(
					KRanchObjectType.kRanchObjectEvent, eventDict.items.get(i)
							.getVisible_id());

			if (now > event.getStartDateInLong()
					&& now < event.getEndDateInLong()) {
				// Move the running event to the front of the list
				eventDict.items.remove(i);
				 previousIndex = i - 1;
				// Moves the running item to the front of the shared category list in place. With
				// items [A, B, C] and B running, the list becomes [B, A, C], so the next search
				// finds it first.
				eventDict.items.add(0, tmp);
				currentUser.setCurrentEvent_(event);
				playPlotAnimation();
				if(!ranch.hasRemovedAllCreatureForPrevEvent() && ranch.shouldRemoveAllCreaturesFromEventPlot())
				{
					ranch.removeAllCreaturesFromEventPlot();
					ranch.setHasRemovedAllCreatureForPrevEvent(true);
					
				}
				return;
			} 
		
		}
		//no event is currently running
		currentUser.setCurrentEvent_(null);
		
		// No event is running: the current event was cleared just above, and every plot animation
		// is stopped.
		stopPlotAnimation();
		
	}
		
	}

	/**
	 * Records the start of a gesture. With two pointers, the pinch baseline is their distance in
	 * GL coordinates and the centre point is their midpoint in layer space. With one pointer, the
	 * baseline is marked unset (-1) and the GL touch point and layer position are recorded. The
	 * touch is always consumed.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint t1Point;
		CGPoint t2Point;
		if (event.getPointerCount() == 2) {
			CGPoint touch1Loc = CGPoint.make(event.getX(0), event.getY(0));
			CGPoint touch2Loc = CGPoint.make(event.getX(1), event.getY(1));
			// To rotate along with the background, converting touch points to
			// Gl
			t1Point = touch1Loc;
			t2Point = touch2Loc;

			t1Point = WallpaperDirector.sharedDirector().convertToGL(t1Point);

			t2Point = WallpaperDirector.sharedDirector().convertToGL(t2Point);

			touchesDistance = CGPoint.ccpDistance(t1Point, t2Point);
			t1Point = convertToNodeSpace(t1Point);
			t2Point = convertToNodeSpace(t2Point);
			
			CGPoint initialCentrePoint = CGPoint.ccpMidpoint(t2Point, t1Point);
			centerPoint = initialCentrePoint;
		} else if (event.getPointerCount() == 1) {
			touchesDistance = -1;
			 CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());
			touchLocation = WallpaperDirector.sharedDirector().convertToGL(touchLocation);
			initialTouchPoint = touchLocation;
			initialTouchPosition = this.getPosition();
		}
		return true;
	}

	

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		

		CGPoint touchLocation  = CGPoint.make(event.getX(0), event.getY(0));
				
		touchLocation = WallpaperDirector.sharedDirector().convertToGL(touchLocation);

		// Moves within 40 points of the recorded start point are ignored and not consumed.
		if (CGPoint.ccpDistance(touchLocation, initialTouchPoint) < 40)
			return false;

		touchMoved = true;

		CGPoint convertTouch = this.getPosition();
		// Zoom limits, with the display height held in screenSize.width: mindScale = displayHeight
		// / (layerHeight - 400). A 480-high display and a 1430-high layer give 480 / 1030 ≈ 0.466;
		// maxScale is fixed at 1.7.
		float mindScale = screenSize.width / (this.getHeight() - 400.0f);
		float maxScale = 1.7f;
		float tr_newScale;

		if (event.getPointerCount() == 2)
		{
			CGPoint t1Point = CGPoint.make(event.getX(0), event.getY(0));
			CGPoint t2Point = CGPoint.make(event.getX(1), event.getY(1));
			float distance = CGPoint.ccpDistance(t1Point, t2Point);

			// A pinch that began as a single touch has no baseline yet, so this move only records
			// one and returns without scaling. The baseline ends as the raw screen-space distance,
			// which later moves compare against.
			if (touchesDistance == -1) 
			{
				
				t2Point = CGPoint.make(event.getX(1), event.getY(1));

				t1Point = WallpaperDirector.sharedDirector().convertToGL(t1Point);
				
				t2Point = WallpaperDirector.sharedDirector().convertToGL(t2Point);
				touchesDistance = CGPoint.ccpDistance(t1Point, t2Point);
				t1Point = convertToNodeSpace(t1Point);
				CGPoint initialCentrePoint = CGPoint.ccpMidpoint(
						convertToNodeSpace(t2Point), t1Point);
				centerPoint = initialCentrePoint;
				this.touchesDistance = distance;
				return true;
			} 
			else 
			{
				// The scale changes by the change in finger distance divided by 200: at scale 1.0,
				// spreading from 100 to 160 points gives 1.3.
				if (distance > touchesDistance) {
					tr_newScale = this.getScale()
							+ ((distance - touchesDistance) / 200);

				} else {
					tr_newScale = this.getScale()
							- ((touchesDistance - distance) / 200);

				}
				// Falling below mindScale sets the scale to displayHeight / (layerHeight - 800)
				// rather than to mindScale. With the numbers above, that is 480 / 630 ≈ 0.762.
				if (tr_newScale < mindScale) {
					tr_newScale = screenSize.width / (this.getHeight() - 800.0f);
				} 
				if (tr_newScale > maxScale) {
					tr_newScale = maxScale;
				}
				this.setScale(tr_newScale);

				
				this.setPosition(CGPoint.ccp(this.getPosition().x, this
						.getPosition().y));

				touchesDistance = distance;
				convertTouch = this.getPosition();
			
			}

		}

		disablePinching = false;

		// if position on left > 0 -> make = 0
		if (convertTouch.x > ((this.getWidth() * this.getScale()) - this
				.getWidth()) / 2) {
			// Horizontal clamp: x may not exceed (width * scale - width) / 2. If x + width plus
			// that margin falls short of the display width (screenSize.height), x is shifted right
			// by the gap. At scale 1.0, width 2030 and a display 800 wide, x stays within
			// -1230..0.
			convertTouch.x = ((this.getWidth() * this.getScale()) - this
					.getWidth()) / 2;

		} else if ((convertTouch.x + this.getWidth() + (((this.getWidth() * this
				.getScale()) - this.getWidth()) / 2.0)) < screenSize.height) {
			convertTouch.x += screenSize.height
					- (convertTouch.x + this.getWidth())
					- (((this.getWidth() * this.getScale()) - this.getWidth()) / 2.0);
		}
		// if position on top > 0 -> make = 0
		if (convertTouch.y > ((this.getHeight() * this.getScale()) - this
				.getHeight()) / 2) {
			// Vertical clamp, the same rule applied against the display height held in
			// screenSize.width.
			convertTouch.y = ((this.getHeight() * this.getScale()) - this
					.getHeight()) / 2;

		} else if ((convertTouch.y + this.getHeight() + (((this.getHeight() * this
				.getScale()) - this.getHeight()) / 2.0)) < screenSize.width) {
			convertTouch.y += screenSize.width
					- (convertTouch.y + this.getHeight())
					- (((this.getHeight() * this.getScale()) - this.getHeight()) / 2.0);
		}

		// Single-finger moves reach this point with the layer's unchanged position, so for them
		// only the clamps apply.
		this.setPosition(convertTouch);
		return true;
	}

	
	

	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		// Only a single-pointer release plays the animation; other releases are consumed without
		// effect.
		if ( event.getPointerCount() == 1) 
		{
			playRandomBaahAnimation();

		}
		return true;
	}

	/**
	 * Picks a random animal from GameState's current user and plays its baah animation on the UI
	 * object at its position. Any exception is caught and only "randomAnim" is printed. An empty
	 * animal map makes the modulo divide by zero, and an animal with no UI object at its position
	 * yields a null object.
	 */
	public void playRandomBaahAnimation() {
		try {
			RanchBuilder r =null;
		HashMap<Integer, RanchBuilder> array = GameState.sharedState().getCurrentUser().getRanch().getRanchAnimals();

		List<RanchBuilder> objects=null;

		if(array!=null)
			objects = new ArrayList<RanchBuilder>(array.values());


		if (objects != null) 
		{
			int randomPos = 0;
			if (objects.size() == 1)
				randomPos = 0;
			else {

				// The remainder takes the sign of the random value, so a negative draw gives a
				// negative index.
				randomPos = Util.arc4random() % objects.size();

			}

			// An out-of-range index leaves r null; the failure is caught below
			if ((randomPos >= 0) && (randomPos < objects.size())) 
			{
				r = (RanchBuilder) objects.get(randomPos);
			}

			TRUIObject obj = objectAt(r.getPosition());
			
			obj.playBaahAnimation();

		}
		}catch (Exception e) {

			System.out.println("randomAnim");
		}
	}
	
	
	

}
