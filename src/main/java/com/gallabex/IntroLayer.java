/*
 * Runs a tile-matching memory game as a cocos2d layer. Pairs of shuffled pictures sit under
 * flippable tiles on a 4x4, 5x4, 6x5 or 6x6 grid, and the player opens two at a time until every
 * pair is cleared. The constructor builds labels and menus. resetMemoryGame, posted to the main
 * looper, reads the round's time budget from the store, then loadMemoryGame and setGridImages
 * rebuild the board in that order. showTile drives play while a one-second Timer counts down
 * through the shared statics totalTime_ and time_. A round ends in timeOver or runWinnerAnimation;
 * the latter scores it, saves per-size high scores in shared preferences and grants the reward.
 */
package com.gallabex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.backend.model.ranch.RanchMemory;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreMinigames;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.syvovo.slidepuzzle.TRPuzzleReward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCShake;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * All positions in this layer are relative to the window centre, because scene() moves the scene
 * to the middle of the window; that is why labels and menus use negative offsets. Time, pause and
 * block flags are static, shared with the timer thread and static callers such as addTime, and
 * each constructor resets them.
 */
public class IntroLayer extends CCLayer {
	

	public static final int TR_MEMORY_DIALOG_SIZE=0;
	public static final int TR_MEMORY_DIALOG_HIGH_SCORE=1;
	
	public static final int TR_MEMORY_DIALOG_THEMES=3;

	/**
	 * Preference key holding the current grid size as "<columns>x<rows>", for example "5x4";
	 * postGameScore builds the per-size score key from it, so its value must be one of the items
	 * strings.
	 */
	public static final String TR_MEMORY_SIZE = "TR_MEMORY_SIZE";
	/**
	 * Per-size record keys; saveHighScore and getHighScoresRecord rebuild the same strings as
	 * "TR_MEMORY" + size + "_HSCORE" or "_TIME", so both sides must change together.
	 */
	public static final String TR_MEMORY4x4_HSCORE = "TR_MEMORY4x4_HSCORE";
	public static final String TR_MEMORY4x4_TIME = "TR_MEMORY4x4_TIME";
	public static final String TR_MEMORY5x4_HSCORE = "TR_MEMORY5x4_HSCORE";
	public static final String TR_MEMORY5x4_TIME = "TR_MEMORY5x4_TIME";
	public static final String TR_MEMORY6x5_HSCORE = "TR_MEMORY6x5_HSCORE";
	public static final String TR_MEMORY6x5_TIME = "TR_MEMORY6x5_TIME";
	public static final String TR_MEMORY6x6_HSCORE = "TR_MEMORY6x6_HSCORE";
	public static final String TR_MEMORY6x6_TIME = "TR_MEMORY6x6_TIME";

	/**
	 * Last instance created by scene(); handed to the themes popup.
	 */
	static IntroLayer layer;
	/**
	 * Store item for the current grid size, chosen in resetMemoryGame; it supplies the time budget
	 * and goes to the reward and completion popup.
	 */
	private static VirtualItem CurrentSizeVirtualItem_;
	// Sprites
	private CCMenuItem highScore;
	private CCMenuItem newGameItem;
	private CCMenuItem themes;
	private CCMenuItem memorySize;
	private CCMenuItem backToRanchItem;
	private CCMenuItem timeIcon_;
	private CCMenu menuRight;
	private CCMenu menuLeft;

	private CCSprite puzzleBackground;
	float sx;
	float sy;
	
	// Labels
	private CCLabel PuzzleTimer_;
	private CCLabel moveCount_;
	private CCLabel scoreLabel_;

	// Rewards
	private int gridDimensionX_;
	private int gridDimensionY_;
	private int memoryRewardId_;
	private int rewardXps_;
	private int rewardClouds_;

	// Timer
	private Timer timer;

	// Misc
	private static long totalTime_;
	/**
	 * Elapsed seconds of the last won round, set in runWinnerAnimation, shown in the completion
	 * popup and saved as formatted time.
	 */
	private static float totalCompletionTime_;
	private static int finalScores;
	private CCMenu gridMenu_;
	private int moveCounter = 0;
	private float paddingX;
	private float paddingY;
	private int puzzleWidth;
	private int puzzleHeight;
	/**
	 * While true, showTile ignores taps; set when time runs out, cleared by addTime or by
	 * confirming a new game.
	 */
	private static Boolean blockTiles;
	private static Context context;
	private int gridWidth;
	private int gridHeight;

	/**
	 * False until the first tap of a round; the timer task counts nothing before that.
	 */
	private Boolean started;
	private int size;
	/**
	 * Cell indices of the latest and previous taps, -1 when empty; a pair is judged only when both
	 * are set and differ.
	 */
	private int currentIndex;
	private int previousIndex;
	/**
	 * Cells cleared by matched pairs; doesWin compares it with size.
	 */
	private int buffer;
	private int tileWidth;
	private int tileHeight;
	private static CCLayer self;
	private String imageBasePath = "memory/";
	ArrayList<String> randomItemsArray;
	private ArrayList<CCSprite> bgObjects;
	/**
	 * Picture sprites by cell index, kept aligned with tiles, bgObjects and itemProperties, which
	 * use the same index.
	 */
	ArrayList<CCSprite> itemsArray = new ArrayList<CCSprite>();
	ArrayList<itemPropertiesModel> itemProperties = new ArrayList<IntroLayer.itemPropertiesModel>();
	private ArrayList<CCMenuItemSprite> tiles;
	/**
	 * Read by the timer thread: no second is counted while true, and the timer sets it back to
	 * true on any tick that does not count.
	 */
	static boolean isPaused = true;
	/**
	 * Ticks counted since the round started; remaining time is totalTime_ - time_, and time is up
	 * when totalTime_ == time_ - 1. With a 30 second budget the tick with time_ at 30 shows 0 and
	 * leaves time_ at 31, which triggers timeOver.
	 */
	private static int time_;
	private Boolean matches;
	/**
	 * Stops showBuyTimeDialog from opening a second store until addTime clears it.
	 */
	static boolean isTimeDialogShown = false;
	TRMemoryReward timeDialog;
	float widthRatio = ViewFactory.getInstance().getWidthRatio();
	float heightRatio = ViewFactory.getInstance().getHeightRatio();
	/**
	 * Length in seconds of a picture's reveal animation; it also delays matched pictures flying
	 * off and the win sequence.
	 */
	float itemStartAnimationDelay = 0.4f;
	/**
	 * Sign flipped on each use so consecutive wobble turns go to opposite sides.
	 */
	int direction = 1;
	CCNode objectsNode;
	CCNode itemsNode;
	ListViewPopup lvp;
	/**
	 * Size labels in menu order; gameSize maps list positions 0 to 3 onto them and
	 * getHighScoresRecord builds keys from them.
	 */
	final String items[] = { "4x4", "5x4", "6x5", "6x6" };
	ArrayList<CCTexture2D> texturesArray = new ArrayList<CCTexture2D>();

	/**
	 * Resets the shared statics, lays out the background, three labels and two menus, then writes
	 * 4x4 as the stored size before reading it back, so a new layer always starts on the 4x4
	 * board.
	 */
	public IntroLayer() {
		totalTime_ = 0L;
		totalCompletionTime_ = 0;
		finalScores = 0;
		blockTiles = false;
		isPaused = true;
		time_ = 0;
		isTimeDialogShown = false;
		FlurryManager.logOnMiniGameEvent(0, "true");
		self = this;
		
		// Main Background.
		puzzleBackground = CCSprite.sprite("mainmemorybg.png");
		imageBasePath = Util.pathTheme;
		// Factors that stretch the background to the window; labels, buttons and particle bursts
		// reuse them so they grow with the screen.
		sx = CCDirector.sharedDirector().winSize().width/ puzzleBackground.getContentSize().getWidth();
		sy = CCDirector.sharedDirector().winSize().height/ puzzleBackground.getContentSize().getHeight();
		puzzleBackground.setScaleX(sx);
		puzzleBackground.setScaleY(sy);
		puzzleBackground.setPosition(0, 0);
		this.addChild(puzzleBackground, 1);

		PuzzleTimer_ = CCLabel.makeLabel("00:30", "DroidSans", 32);
		PuzzleTimer_.setColor(ccColor3B.ccWHITE);
		PuzzleTimer_.setScaleX(sx);
		PuzzleTimer_.setScaleY(sy);
		PuzzleTimer_.setPosition( 0 - CCDirector.sharedDirector().winSize().width / 2.6f, CCDirector.sharedDirector().winSize().height/40 + 0);
		this.addChild(PuzzleTimer_, 1);

		moveCount_ = CCLabel.makeLabel("0", "DroidSans", 32);
		moveCount_.setColor(ccColor3B.ccWHITE);
		moveCount_.setScaleX(sx);
		moveCount_.setScaleY(sy);
		moveCount_.setPosition( 0 - CCDirector.sharedDirector().winSize().width / 2.6f, 0 - (2.3f* (CCDirector.sharedDirector().winSize().height/13.5f)));
		this.addChild(moveCount_, 1);

		scoreLabel_ = CCLabel.makeLabel("0", "DroidSans", 32);
		scoreLabel_.setColor(ccColor3B.ccWHITE);
		scoreLabel_.setScaleX(sx);
		scoreLabel_.setScaleY(sy);
		scoreLabel_.setPosition( 0 - CCDirector.sharedDirector().winSize().width/ 2.6f, 0 - (CCDirector.sharedDirector().winSize().height/13.5f));
		this.addChild(scoreLabel_, 1);

		// The last argument names the public method called on tap; cocos2d looks it up by name, so
		// renaming a handler breaks its button.
		highScore = CCMenuItemImage.item("highScoreMemory.png", "highScoreMemory.png", this, "highscore");
		newGameItem = CCMenuItemImage.item("newGameMemory.png", "newGameMemorySelected.png", this, "newGame");
		themes = CCMenuItemImage.item("themesMemory.png", "themesMemorySelected.png", this, "openRanchMemoryTheme");
		memorySize = CCMenuItemImage.item("sizeMemory.png", "sizeMemorySelected.png", this, "gameSize");
		backToRanchItem = CCMenuItemImage.item("MMbackToRanch.png", "MMbackToRanchSelected.png", this, "backToRanch");
		timeIcon_ = CCMenuItemImage.item("watchIconMemory.png", "watchIconMemorySelected.png", this, "buyTime");

		highScore.setScaleX(sx*2);
		highScore.setScaleY(sy*2);

		newGameItem.setScaleX(sx*2);
		newGameItem.setScaleY(sy*2);

		themes.setScaleX(sx * 2);
		themes.setScaleY(sy * 2);

		memorySize.setScaleX(sx * 2);
		memorySize.setScaleY(sy * 2);

		backToRanchItem.setScaleX(sx * 2);
		backToRanchItem.setScaleY(sy * 2);

		timeIcon_.setScaleX(sx * 2);
		timeIcon_.setScaleY(sy * 2);
		
		menuRight = CCMenu.menu(newGameItem, themes, memorySize, highScore);
		menuRight.alignItemsVertically(15*heightRatio);
		menuRight.setTag(1000);
		this.addChild(menuRight, 1);
		menuRight.setPosition(CCDirector.sharedDirector().winSize().width / 2.6f + 0, 0 - (CCDirector.sharedDirector().winSize().height/13.5f*2));
		
		menuLeft = CCMenu.menu(timeIcon_, backToRanchItem);
		menuLeft.alignItemsVertically(170*heightRatio);
		menuLeft.setTag(1000);
		this.addChild(menuLeft, 1);
		menuLeft.setPosition(0- CCDirector.sharedDirector().winSize().width / 2.56f, 0 - (CCDirector.sharedDirector().winSize().height/28.5f*2));

		newGameItem.setTag(2001);
		themes.setTag(2006);
		highScore.setTag(2002);
		memorySize.setTag(2003);
		backToRanchItem.setTag(2004);
		// Hidden until the first tap of a round shows it.
		timeIcon_.setTag(6);
		timeIcon_.setVisible(false);

		SharedPreferenceManager.putString(IntroLayer.TR_MEMORY_SIZE,"4x4");
		setDimentions(SharedPreferenceManager.getString(IntroLayer.TR_MEMORY_SIZE, "4x4"));
		memoryRewardId_ = 1;
		// The board is built 500 ms later on the main looper, not during this call.
		resetMemoryGame(gridDimensionX_, gridDimensionY_);
		startStarsAnimation();
		
		timer = new Timer();
		// Fires every second on the Timer's own thread. A second counts only when not paused,
		// started and not out of time, and the label update is handed to the main looper; any
		// other tick forces isPaused back to true.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (!isPaused && totalTime_ != time_-1 && started) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Shows the remaining seconds, then advances the count: with
							// totalTime_ 30 the first counted tick shows 30, the 31st shows 0 and
							// leaves time_ at 31, so the check below calls timeOver.
							updateTimeLabel(totalTime_ - time_++);
							if (totalTime_ == time_-1) {
								timeOver();
							}
						}
					});
				} else {
					isPaused = true;
				}
			}
		}, 0, 1000);
		
	}

	/**
	 * Completion popup, kept so onStop can dismiss it.
	 */
	static MemoryCompletionPopup p;
	/**
	 * Keeps the context statically for popups and for backToRanch, which casts it to main. Placing
	 * the scene at the window centre makes the layer's origin the middle of the screen.
	 */
	public static CCScene scene(Context con) {
		context = con;
		CCScene scene = CCScene.node_2();
		layer = new IntroLayer();
		scene.setPosition(CGPoint.make(CCDirector.sharedDirector().winSize().width / 2, CCDirector.sharedDirector().winSize().height / 2));
		scene.addChild(layer, 1);
		return scene;
	}
	
	/**
	 * Static entry point that posts the completion popup to the main looper. It reads finalScores,
	 * totalCompletionTime_ and CurrentSizeVirtualItem_, so it shows correct values only after
	 * runWinnerAnimation has set them; rewards are added only when val is non-null.
	 */
	public static void showRewardPopup(final String[] val, final boolean isSpecialReward) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				p = new MemoryCompletionPopup(context, self, "Score: " + finalScores, "Completion Time:" + totalCompletionTime_, IntroLayer.CurrentSizeVirtualItem_);
				p.show();
				if (val!=null) {
					p.setRewards(val, isSpecialReward);
				}
			}
		});
	}

	/**
	 * Folder prefix for picture files, used when setGridImages next runs; the constructor already
	 * replaces the default with Util.pathTheme.
	 */
	public void setImageBasePass(String path) {
		imageBasePath = path;
	}
	
	/**
	 * Parses "<columns>x<rows>": "6x5" gives 6 and 5. A string without an x or with non-numeric
	 * parts throws.
	 */
	public void setDimentions(String str) {
		String[] temp = str.split("x");
		gridDimensionX_ = Integer.parseInt(temp[0]);
		gridDimensionY_ = Integer.parseInt(temp[1]);
	}

	// /**********************************************
	// * This method use to restart the game..
	// * It resets the timer values and the variables
	// * and reloads the tiles
	// *********************************************/
	public void resetMemoryGame(final int xGrids, final int yGrids) {
		// Runs on the main looper after 500 ms, so the grid fields change only then; code reading
		// them straight after the call still sees the old values.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				gridDimensionX_ = xGrids;
				gridDimensionY_ = yGrids;
				SharedPreferenceManager.putString(TR_MEMORY_SIZE,xGrids+"x"+yGrids);
	
				// The minigame store's first category holds one item per size, picked by cell
				// count: 20 (5x4) gives 1, 30 (6x5) gives 2, 36 (6x6) gives 3, and anything else,
				// including 16 (4x4), gives 0.
				int i = StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectMinigames);
				StoreModel store = StoreManager.sharedManager().stores.get(i);
				
				size = gridDimensionX_ * gridDimensionY_;
				
				int currentsize;

				switch (size) {
				case 20:
					currentsize = 1;
					break;
				case 30:
					currentsize = 2;
					break;
				case 36:
					currentsize = 3;
					break;
				default:
					currentsize = 0;
					break;
				}
				
				StoreCategoryModel sizecategory = store.categoryList.get(0);
				CurrentSizeVirtualItem_ = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectMinigames, sizecategory.items.get(currentsize).getVisible_id());
				// The round's time budget is that store item's default time.
				totalTime_ = ((StoreMinigames) CurrentSizeVirtualItem_).getMemoryGame_defaultTime();
				time_ = 0;
				finalScores = 0;
				updateScore();
				updateTimeLabel(totalTime_);
				// Set to -1 so the increment in updateMoveCount shows 0.
				moveCounter = -1;
				showNotMatched = false;
				updateMoveCount();
				loadMemoryGame();
				timeIcon_.setVisible(false);
				enableButtonControls();
			}
		},500);
	}

	/**
	 * Clears per-round state and rebuilds the tile grid, ending with setGridImages, which needs
	 * tiles, bgObjects and randomItemsArray rebuilt first.
	 */
	public void loadMemoryGame() {
		started = false;
		blockTiles = false;
		matches = false;
		previousIndex = -1;
		currentIndex = -1;
		buffer = 0;
		gridWidth = gridDimensionX_;
		gridHeight = gridDimensionY_;
		size = gridWidth * gridHeight;
		tileWidth = 0;
		tileHeight = 0;
		// Offsets that pull cell (0,0) left and down so the grid sits around the origin; for 4x4
		// they are 190*4/6 ≈ 126.7 and 250*4/6 ≈ 166.7.
		paddingX = 190f * gridDimensionX_ / 6f;
		paddingY = 250f * gridDimensionY_ / 6f;
		randomItemsArray = getRendomItemsArray(size); 
		buffer = 0;
		// Removes the last round's nodes before new lists are made; this local size shadows the
		// field.
		if (bgObjects != null) {
			int size = bgObjects.size();
			for (int i = 0; i < size; i++) {
				bgObjects.get(i).removeFromParentAndCleanup(true);
			}
			bgObjects.clear();
			bgObjects = null;
		}

		if (tiles != null) {
			int size = tiles.size();
			for (int i = 0; i < size; i++) {
				tiles.get(i).removeFromParentAndCleanup(true);
			}
			tiles.clear();
			tiles = null;
		}

		bgObjects = new ArrayList<CCSprite>();
		tiles = new ArrayList<CCMenuItemSprite>();
		int x = 0;
		int y = 0;
		
		if (gridMenu_ != null) {
			gridMenu_.removeFromParentAndCleanup(true);
			gridMenu_ = null;
		}

		gridMenu_ = CCMenu.menu();
		if (objectsNode != null) {
			objectsNode.removeFromParentAndCleanup(true);
		}
		objectsNode = CCNode.node();
		objectsNode.setPosition(CGPoint.ccp(0, 0));
		objectsNode.setAnchorPoint(0, 0);
		// Smaller grids draw bigger cells: 4 columns give 6/4*1.1 = 1.65 times widthRatio, 6
		// columns give 1.1 times. gridMenu_ and itemsNode get the same factors so all three layers
		// line up.
		objectsNode.setScaleX(6f/gridDimensionX_*1.1f*widthRatio);
		objectsNode.setScaleY(6f/gridDimensionY_*0.8f*heightRatio);
		addChild(objectsNode, 1);

		// Fills cells row by row: x steps across and wraps to 0 while y moves up a row each time
		// it reaches gridWidth. On 5x4, cell 7 lands at x 2, y 1.
		for (int i = 0; i < size; i++) {
			CCTexture2D tex2 = CCTextureCache.sharedTextureCache().addImage("tileBg.png");
			CCSprite backGroundSprite = new CCSprite(tex2);
			backGroundSprite.setAnchorPoint(0.5f, 0.5f);
			// Backgrounds start transparent; only the win sequence fades them in.
			backGroundSprite.setOpacity(0);
			backGroundSprite.setPosition(CGPoint.ccp((x * backGroundSprite.getContentSize().width) - paddingX + backGroundSprite.getContentSize().width / 2, (y * backGroundSprite.getContentSize().height) - paddingY+ backGroundSprite.getContentSize().height / 2));
			objectsNode.addChild(backGroundSprite, 1);
			bgObjects.add(backGroundSprite);

			CCMenuItemSprite tileItem = CCMenuItemImage.item("tile.png", "tileBg.png", "tile.png", this, "showTile");
			// The tag is the cell index that showTile reads to know which cell was tapped.
			tileItem.setTag(i);
			tileItem.setAnchorPoint(0.5f, 0.5f);
			tileItem.setPosition(CGPoint.ccp((x * tileItem.getContentSize().width) - paddingX + tileItem.getContentSize().width / 2, (y * tileItem.getContentSize().height) - paddingY+ tileItem.getContentSize().height / 2));
			// Hidden until topLeftInAnimation, started from setGridImages, flies it in.
			tileItem.setVisible(false);
			tiles.add(tileItem);
			gridMenu_.addChild(tileItem, 1);

			x++;

			if (x % gridWidth == 0) {
				x = 0;
				y++;
			}
		}

		gridMenu_.setPosition(CGPoint.ccp(0, 0));
		gridMenu_.setTag(10101010);
		gridMenu_.setAnchorPoint(0, 0);
		gridMenu_.setScaleX(6f/gridDimensionX_*1.1f*widthRatio);
		gridMenu_.setScaleY(6f/gridDimensionY_*0.8f*heightRatio);
		// The tile menu sits above the cell backgrounds at z 1 and below the pictures at z 20.
		addChild(gridMenu_, 10);
		setGridImages();
	}

	// /**********************************************
	// * This method is use to set images on the grid..
	// *********************************************/
	public void setGridImages() {
		// Replaces the picture sprites for the current randomItemsArray, dropping each old
		// picture's texture from the shared cache with it, and starts every tile's idle and fly-in
		// animations.
		int x = 0;
		int y = 0;
		gridWidth = gridDimensionX_;
		gridHeight = gridDimensionY_;

		if (itemsArray != null) {
			int size = itemsArray.size();
			for (int i = 0; i < size; i++) {
				CCTextureCache.sharedTextureCache().removeTexture(itemsArray.get(i).getTexture());
				itemsArray.get(i).removeFromParentAndCleanup(true);
			}
			itemsArray.clear();
		}
		
		if (itemProperties != null) {
			itemProperties.clear();
		}

		if (itemsNode != null) {
			itemsNode.removeFromParentAndCleanup(true);
			itemsNode = null;
		}

		itemsNode = CCNode.node();
		itemsNode.setPosition(CGPoint.ccp(0, 0));
		itemsNode.setAnchorPoint(0, 0);
		itemsNode.setScaleX(6f/gridWidth*1.1f*widthRatio);
		itemsNode.setScaleY(6f/gridHeight*0.8f*heightRatio);
		addChild(itemsNode, 20);

		// Loops over the size field set in loadMemoryGame, so it must run after that method for
		// the current grid.
		for (int i = 0; i < size; i++) {
			tiles.get(i).setScale(1);
			// Idle breathing: each tile scales to 1.05 by 0.95 and back, each leg a random 0.8 to
			// 1.8 seconds, so tiles drift out of step.
			tiles.get(i).runAction(CCRepeatForever.action(CCSequence.actions(CCScaleTo.action((float) Math.random() + 0.8f, 1.05f, 0.95f), CCScaleTo.action((float) Math.random() + 0.8f, 0.95f, 1.05f))));

			CCSprite item = CCSprite.sprite(imageBasePath + randomItemsArray.get(i));
			item.setAnchorPoint(0.5f, 0.5f);
			float f = x * bgObjects.get(i).getContentSize().width - paddingX + bgObjects.get(i).getContentSize().width / 2;
			float f1 = y * bgObjects.get(i).getContentSize().height- paddingY;
			item.setPosition(CGPoint.ccp(f,f1+ bgObjects.get(i).getContentSize().height/ 2));
			item.setTag(i);
			// Resting scale of each picture; itemProperties records it so reveal and restore
			// animations return to it.
			item.setScaleX(0.64000005f);
			item.setScaleY(0.88000005f);
			// Pictures stay transparent until a tap reveals one.
			item.setOpacity(0);
			itemsNode.addChild(item, 1);
			itemsArray.add(item);

			direction = direction * -1;
			itemPropertiesModel itemPrp = new itemPropertiesModel();
			itemPrp.itemScaleX = item.getScaleX();
			itemPrp.itemScaleY = item.getScaleY();
			itemPrp.itemPos = item.getPosition();
			itemProperties.add(itemPrp);
			// Must come after itemProperties.add, since topLeftInAnimation reads this index's
			// entry as its target.
			topLeftInAnimation(tiles.get(i), i);

			x++;
			if (x % gridWidth == 0) {
				x = 0;
				y++;
			}
		}
	}

	/**
	 * Moves the node 500 units left and up, then after tag/20 seconds slides it in 0.5 s to the
	 * cell's stored picture position; on 6x6 the last cell, tag 35, starts after 1.75 s, giving a
	 * staggered sweep.
	 */
	public void topLeftInAnimation(Object sender, int tag) {
		CCNode node = (CCNode) sender;
		node.setPosition(node.getPosition().x - 500, node.getPosition().y + 500);
		node.setVisible(true);
		node.runAction(CCSequence.actions(CCDelayTime.action_2(tag / 20f),CCMoveTo.action(0.5f, itemProperties.get(tag).itemPos)));
	}

	// /*************************************************************************
	// * This is SELECTOR method which is use to reveal the tile image.
	// * It will either make them invisible if matches or reserve animation if
	// their doesn't match.
	// ******************************************************************/
	public void showTile(Object sender) {
		// Taps are ignored once time is up or tiles are blocked. A wrong pair stays face up until
		// the next tap, which first flips it back and counts the move; the tapped tile is then
		// revealed and, if it is the second of a pair, compared with the first.
		if (totalTime_ == time_ - 1 || blockTiles) {
			return;
		}
		// The first tap of a round starts the clock and shows the buy-time button.
		if (!started) {
			updateTimeLabel(totalTime_);
			started = true;
			showTimeIcon(true);
			isPaused = false;
		}

		started = true;
		isPaused = false;

		// Flipping the pending wrong pair here rather than at mismatch time keeps both pictures on
		// view until the player taps again.
		if (showNotMatched && previousIndex != currentIndex && currentIndex != -1 && previousIndex != -1) {
			showAnimated(previousIndex);
			showAnimated(currentIndex);

			previousIndex = -1;
			currentIndex = -1;
			showNotMatched = false;
			updateMoveCount();
		}

		int tag = ((CCNode) sender).getTag();
		previousIndex = currentIndex;
		currentIndex = tag;

		hideAnimated(currentIndex);

		// Nothing is judged when the same tile is tapped twice or only one tile is open.
		if (previousIndex != currentIndex
				&& previousIndex != -1 && currentIndex != -1) {
			if (checkMatch(previousIndex, currentIndex)) {
				matches = true;
			}

			if (matches) {
				disapearOnMatchWithAnimation(previousIndex);
				disapearOnMatchWithAnimation(currentIndex);

				// Each match clears two cells; on 4x4 the eighth match brings buffer to 16 and
				// doesWin returns true.
				buffer = buffer + 2;
				previousIndex = -1;
				currentIndex = -1;
				matches = false;

				updateMoveCount();

				// On a win the buttons are disabled, and after the 1.4 s fly-off every picture is
				// shown again before the celebration and scoring.
				if (doesWin()) {
					isPaused = true;
					disableButtonControls();
					runAction(CCSequence.actions(
							CCDelayTime.action_2(1 + itemStartAnimationDelay),
							CCCallFuncN.action_2(this, "showAllHiddenImages"),
							CCCallFuncN.action_2(this, "runWinnerAnimation")));
				}
			} else {
				showNotMatched = true;
			}

		}
	}

	/**
	 * One move per judged pair: matches count at once, wrong pairs when they are flipped back on
	 * the next tap.
	 */
	private void updateMoveCount() {
		moveCounter++;
		if (moveCount_ != null) {
			CCTextureCache.sharedTextureCache().removeTexture(moveCount_.getTexture());
			moveCount_.setString(moveCounter + "");
		}
	}

	/**
	 * Two cells match when they hold the same image name.
	 */
	public boolean checkMatch(int preIndex, int curIndex) {
		return randomItemsArray.get(preIndex).equals(randomItemsArray.get(curIndex));
	}

	/**
	 * Called from the win sequence: restores every picture's resting scale and spot, collapses the
	 * tiles and brings backgrounds and pictures back with fades and the staggered sweep.
	 */
	public void showAllHiddenImages(Object val) {
		restoreItemsLocation();
		for (int i = 0; i < bgObjects.size(); i++) {
			tiles.get(i).setScaleX(0);
			tiles.get(i).setScaleY(1);
			((CCNode) bgObjects.get(i)).runAction(CCFadeIn.action_2(0.7f));
			topLeftInAnimation(bgObjects.get(i), i);
			itemsArray.get(i).runAction(CCFadeIn.action_2(0.7f));
			topLeftInAnimation(itemsArray.get(i), i);
		}
	}

	/**
	 * Turns a tile back over its cell: the tile returns to its spot, regains full size, restarts
	 * idle breathing and shakes once, while the picture is stopped, reset and made transparent.
	 */
	public void showAnimated(int tag) {
		CCNode node = tiles.get(tag);
		tiles.get(tag).setPosition(itemProperties.get(tag).itemPos);
		node.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1, 1),CCCallFuncN.action_2(this, "tileForeverAnimation")));
		node.runAction(CCSequence.actions(CCDelayTime.action_2(0.1f),CCShake.action(0.3f, 4, 0)));

		itemsArray.get(tag).stopAllActions();
		itemsArray.get(tag).setPosition(itemProperties.get(tag).itemPos);
		itemsArray.get(tag).setScaleX(itemProperties.get(tag).itemScaleX);
		itemsArray.get(tag).setScaleY(itemProperties.get(tag).itemScaleY);
		itemsArray.get(tag).setOpacity(0);
	}

	/**
	 * Endless wobble on a revealed picture, turning to 10 degrees one way then the other in random
	 * 1 to 2 second legs; direction flips as each leg is built.
	 */
	public void itemForeverAnimation(Object sender) {
		CCNode node = (CCNode) sender;
		node.runAction(CCRepeatForever.action(CCSequence.actions(
				CCRotateTo.action((float) Math.random() + 1, (direction = direction * -1) * 10),
				CCRotateTo.action((float) Math.random() + 1, (direction = direction * -1) * 10))));
	}

	/**
	 * Restarts idle breathing once a flipped-back tile is full size, with the same random legs as
	 * setGridImages.
	 */
	public void tileForeverAnimation(Object sender) {
		CCNode node = (CCNode) sender;
		node.runAction(CCRepeatForever.action(CCSequence.actions(CCScaleTo.action((float) Math.random() + 0.8f, 1.05f, 0.95f),
				CCScaleTo.action((float) Math.random() + 0.8f, 0.95f, 1.05f))));
	}

	/**
	 * Reveals a cell: the tile's idle action stops and its width squashes to 0 in 0.05 s; the
	 * picture plays one entrance animation and, 0.6 s later, the endless wobble.
	 */
	public void hideAnimated(int tag) {
		CCNode node = (CCNode) tiles.get(tag);
		node.stopAllActions();// stops the infinite animation
		node.runAction(CCScaleTo.action(0.05f, 0f, 1));

		// Rounds random*6 to an index from 0 to 6, so the end entries come up half as often as the
		// middle ones; 0.95*6 + 0.5 = 6.2 gives 6, the last name.
		int animation = (int) Math.floor(Math.random()
				* (animationArray.length - 1) + 0.5);
		itemsArray
				.get(tag)
				.runAction(
						CCSequence.actions(
								CCCallFuncN.action_2(this, animationArray[animation]),
								CCDelayTime.action_2(itemStartAnimationDelay+0.2f),
								CCCallFuncN.action_2(this, "itemForeverAnimation")));
	}

	// /*****************************************************
	// * This method sets the context
	// ***************************************************/
	public void setContext() {
		// Copies the context kept by scene() into the puzzle reward class.
		TRPuzzleReward.context = context;
	}

	// /**********************************************************
	// * This method use to check if the game is finish or not
	// * if all the components are matched you win the game..
	// ********************************************************/
	public Boolean doesWin() {
		// True once matched cells reach the cell count.
		if (buffer >= size) {
			return true;
		} else {
			return false;
		}
	}

	public void showTimeIcon(Boolean show) {
		timeIcon_.setVisible(show);
	}

	public void showBuyTimeDialog() {
		// Check if all tiles are matched or not, if true nothing to do
		if (doesWin() || isTimeDialogShown) {
			return;
		}
		isTimeDialogShown = true;
		timeDialog = new TRMemoryReward();
		TRMemoryReward.context = CCDirector.sharedDirector().getActivity();
		timeDialog.showTimeStore();
	}

	// /**********************************************************
	// * This method adds the mini game completion reward
	// * and re-enables the buttons after a delay
	// *********************************************************/
	public void showCompletionPopup() {
		// Grants the reward for the current size item and re-enables the buttons 2 s later;
		// reached through showWinner at the end of the win sequence.
		RanchMemory rp=new RanchMemory();
		rp.addRewardforPuzzleComplete(CurrentSizeVirtualItem_);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				enableButtonControls();
			}
		}, 2*1000);
	}

	public void gameSize(Object sender) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// One list popup at a time; lvp is shared by the size, themes and high-score
				// lists.
				if (lvp == null || (lvp != null && !lvp.isShowing())) {
					lvp = new ListViewPopup(CCDirector.sharedDirector().getActivity(), IntroLayer.this.items, "Size", "OK", new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
							// Picking a size writes the grid fields at once, before confirmation;
							// Yes then rebuilds with them. Positions beyond 3 keep the current
							// size.
							switch (pos) {
							case 0:
								gridDimensionY_ = 4;
								gridDimensionX_ = 4;
								break;
							case 1:
								gridDimensionX_ = 5;
								gridDimensionY_ = 4;
								break;
							case 2:
								gridDimensionX_ = 6;
								gridDimensionY_ = 5;
								break;
							case 3:
								gridDimensionY_ = 6;
								gridDimensionX_ = 6;
								break;
							default:
								break;
							}
							FlurryManager.logOnMiniGameEvent(2,gridDimensionX_+"X"+gridDimensionY_);
							showConfirmationDialog(lvp, "Are you sure you want to play "+gridDimensionX_ +"x"+gridDimensionY_+" memory game? Your time will be reset!",false);
						}
					},new View.OnClickListener() { public void onClick(View v) {lvp.dismiss();isPaused = false;}},0);
					
					lvp.display();
				}
			}
		});
	}
	
	public void openRanchMemoryTheme(Object sender) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (lvp == null || (lvp != null && !lvp.isShowing())) {
					// Lists the size labels under the title Themes and passes the static layer;
					// closing it resumes the clock.
					lvp = new ListViewPopup(CCDirector.sharedDirector().getActivity(), IntroLayer.this.items, "Themes", "OK",IntroLayer.layer,new View.OnClickListener() {public void onClick(View v) {if(lvp != null && lvp.isShowing()) {lvp.dismiss();}isPaused = false;}});
					lvp.display();
				}
			}
		});
	}
	
	/**
	 * Needs lvp to be set; dismisses it and resumes the clock.
	 */
	public void removeListView() {
		lvp.dismiss();
		isPaused = false;
	}
	
	/**
	 * Adds seconds to the budget. For a positive amount time_ also steps back one so the next tick
	 * shows the full amount: after a timeout with budget 30 and time_ 31, adding 10 gives 40 and
	 * 30, and the next tick shows 10. Tiles unblock when the budget is positive, the clock resumes
	 * and the store may open again.
	 */
	public static void addTime(int timeInSec) {
		totalTime_ += timeInSec;
		if (timeInSec > 0) {
			time_--;
			FlurryManager.logOnMiniGameEvent(1, timeInSec+"");
		}
		
		if (totalTime_ > 0) {
			blockTiles = false;
		}
		isPaused = false;
		isTimeDialogShown = false;
	}
	
	/**
	 * Asks to restart at the current grid size.
	 */
	public void newGame(Object sender) {
		showConfirmationDialog(null, "Are you sure you want to play "+gridDimensionX_ +"x"+gridDimensionY_+" memory game? Your time will be reset!",false);
	}
	
	GenericPopup gpNewGame;
	/**
	 * Shows one Yes/No dialog at a time with the buttons disabled. Yes rebuilds the board from the
	 * current grid fields or, when isTheme is true, calls downloadZip on the given list popup,
	 * which must then be non-null. No re-enables the buttons and resumes the clock only when no
	 * list popup was passed.
	 */
	public void showConfirmationDialog(final ListViewPopup lvp, final String mess,final boolean isTheme) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (gpNewGame == null || (gpNewGame != null && !gpNewGame.isShowing())) {
					disableButtonControls();
					gpNewGame = new GenericPopup(CCDirector.sharedDirector().getActivity(),"Confirm", mess, "Yes", "No", new View.OnClickListener() {
						public void onClick(View v) {
							gpNewGame.dismiss();
							if (lvp!= null && lvp.isShowing()) {
								lvp.dismiss();
							}
							if (!isTheme) {
								blockTiles = false;
								resetMemoryGame(gridDimensionX_, gridDimensionY_);
							} else {
								lvp.downloadZip();
							}
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							gpNewGame.dismiss();
							if (lvp == null) {
								isPaused = false;
							}
							enableButtonControls();
						}
					}, true);
					
					gpNewGame.show();
				}
			}
		});
	}
	
	/**
	 * Turns all six buttons on together; disableButtonControls below mirrors it for confirmation
	 * dialogs and the win sequence.
	 */
	public void enableButtonControls() {
		newGameItem.setIsEnabled(true);
		themes.setIsEnabled(true);
		highScore.setIsEnabled(true);
		memorySize.setIsEnabled(true);
		backToRanchItem.setIsEnabled(true);
		timeIcon_.setIsEnabled(true);
	}
	
	public void disableButtonControls() {
		newGameItem.setIsEnabled(false);
		themes.setIsEnabled(false);
		highScore.setIsEnabled(false);
		memorySize.setIsEnabled(false);
		backToRanchItem.setIsEnabled(false);
		timeIcon_.setIsEnabled(false);
	}
	
	GenericPopup gpExit;
	/**
	 * After confirmation, resets the stored size to 4x4, tears down this layer, ends and resets
	 * the cocos2d director, scheduler and action manager, then starts RanchActivity and finishes
	 * the host activity; context must be a main instance for the casts.
	 */
	public void backToRanch(Object sender){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (gpExit == null || (gpExit != null && !gpExit.isShowing())) {
					gpExit = new GenericPopup(context,"Confirm", "Do you want to go back to ranch?", "Yes", "No", new View.OnClickListener() {
						public void onClick(View v) {
							SharedPreferenceManager.putString(TR_MEMORY_SIZE,"4x4");
							Util.isLoadingUserRanch = true;
							Util.isGoogleInAppOpened = false;
							destroyLayer();
							main.killApplication = false;
							if (gpExit != null) {
								gpExit.dismiss();
							}
							
							
							CCDirector.sharedDirector().end();
							

							CCDirector.sharedDirector().resetShareDirector();
							CCScheduler.resetSharedScheduler();
							CCActionManager.resetSharedManager();
							
							Intent in = new Intent(((main) context), RanchActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							((main) context).startActivity(in);
							((main) context).finish();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							if (gpExit != null) {
								gpExit.dismiss();
							}
							// No leaves the round running.
							isPaused = false;
						}
					}, true);
					
					gpExit.show();
				}
			}
		});
	}
	
	public void highscore(Object sender) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (lvp == null || (lvp != null && !lvp.isShowing())) {
					// Shows one row per size from getHighScoresRecord.
					lvp = new ListViewPopup(CCDirector.sharedDirector().getActivity(), getHighScoresRecord(), "High Score", "OK", null, new View.OnClickListener() {public void onClick(View v) {lvp.dismiss();isPaused = false;}},1);
					lvp.display();
				}
			}
		});
	}
	
	public void buyTime(Object sender) {
		// Pauses the clock before the store opens; addTime resumes it.
		isPaused = true;
		showBuyTimeDialog();
	}
	
	GenericPopup timeOver;
	/**
	 * Called from the timer's main-looper post when the budget runs out. Unless the board is
	 * cleared it blocks tiles and offers Buy Time, which opens the store, or New Game, which asks
	 * to restart.
	 */
	public void timeOver() {
		if (!doesWin()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (timeOver == null || (timeOver != null && !timeOver.isShowing())) {
						blockTiles = true;
						timeOver = new GenericPopup(CCDirector.sharedDirector().getActivity(),"Time Over", "Your Time's Up !", "Buy Time", "New Game", new View.OnClickListener() {
							public void onClick(View v) {
								isPaused = true;
								showBuyTimeDialog();
								timeOver.dismiss();
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {
								timeOver.dismiss();
								newGame(null);
							}
						}, true);
						
						timeOver.show();
					}
				}
			});
		}
	}

	/**
	 * Divides puzzleWidth and puzzleHeight by columns and rows for a cell count: 16 gives 4 by 4,
	 * 20 gives 5 by 4, 30 gives 6 by 5, anything else 6 by 6.
	 */
	public void adjustTileSize(int dimension) {
		switch (dimension) {
		case 16:
			tileWidth = puzzleWidth / 4;
			tileHeight = puzzleHeight / 4;
			break;
			
		case 20:
			tileWidth = puzzleWidth / 5;
			tileHeight = puzzleHeight / 4;
			break;
			
		case 30:
			tileWidth = puzzleWidth / 6;
			tileHeight = puzzleHeight / 5;
			break;
			
		default:
			tileWidth = puzzleWidth / 6;
			tileHeight = puzzleHeight / 6;
			break;
		}
	}

	/**
	 * Turns the label red at 10 seconds or fewer. Text comes from Util.formatTimer with
	 * underscores turned into colons; if formatting throws, the label keeps its old text.
	 */
	public void updateTimeLabel(Long sec) {
		if (PuzzleTimer_ != null) {
			if (sec <= 10) {
				PuzzleTimer_.setColor(ccColor3B.ccRED);
			} else {
				PuzzleTimer_.setColor(ccColor3B.ccWHITE);
			}
			CCTextureCache.sharedTextureCache().removeTexture(PuzzleTimer_.getTexture());
			try {
				PuzzleTimer_.setString(Util.formatTimer(sec).replace("_", ":"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears a matched cell. The background fades in 0.25 s; the picture waits 0.4 s, hops 20
	 * units sideways and 30 down in 0.15 s, pauses 0.25 s, then over 0.3 s grows to scale 5 while
	 * fading and sliding to 60 sideways, in itemsNode coordinates scaled by the screen ratios.
	 */
	public void disapearOnMatchWithAnimation(int tag) {
		CCNode node = bgObjects.get(tag);
		CCAction action = CCFadeOut.action_2(0.25f);
		node.runAction(action);

		CCSprite item = itemsArray.get(tag);
		float t1 = 0.15f;
		float t2 = 0.25f;
		float t3 = 0.3f;
		if (itemIndex > 0) {
			CCSequence seq = CCSequence.actions(
					CCDelayTime.action_2(itemStartAnimationDelay),
					CCMoveTo.action(t1, CGPoint.make(20*widthRatio, -30*heightRatio)),
					CCDelayTime.action_2(t2),
					CCScaleTo.action(t3, 5));

			CCSequence seq1 = CCSequence.actions(
					CCDelayTime.action_2(t1 + t2+itemStartAnimationDelay),
					CCFadeOut.action_2(t3));

			CCSequence seq2 = CCSequence.actions(
					CCDelayTime.action_2(t1 + t2+itemStartAnimationDelay),
					CCMoveTo.action(t3, CGPoint.make(60*widthRatio, -30*heightRatio)));

			item.runAction(seq);
			item.runAction(seq1);
			item.runAction(seq2);
		} else {
			CCSequence seq = CCSequence.actions(
					CCDelayTime.action_2(itemStartAnimationDelay),
					CCMoveTo.action(t1, CGPoint.make(-20*widthRatio, -30*heightRatio)),
					CCDelayTime.action_2(t2),
					CCScaleTo.action(t3, 5));

			CCSequence seq1 = CCSequence.actions(
					CCDelayTime.action_2(t1 + t2+itemStartAnimationDelay),
					CCFadeOut.action_2(t3));

			CCSequence seq2 = CCSequence.actions(
					CCDelayTime.action_2(t1 + t2+itemStartAnimationDelay),
					CCMoveTo.action(t3, CGPoint.make(-60*widthRatio, -30*heightRatio)));

			item.runAction(seq);
			item.runAction(seq1);
			item.runAction(seq2);
		}
		// Sends the two pictures of a pair to opposite sides; since every match calls this twice,
		// each pair starts on the positive-x side.
		itemIndex = itemIndex * -1;
	}

	/**
	 * Reapplies each picture's stored scale and position after match animations; opacity is left
	 * to the caller.
	 */
	public void restoreItemsLocation() {
		for (int i = 0; i < itemsArray.size(); i++) {
			itemsArray.get(i).setScaleX(itemProperties.get(i).itemScaleX);
			itemsArray.get(i).setScaleY(itemProperties.get(i).itemScaleY);
			itemsArray.get(i).setPosition(itemProperties.get(i).itemPos);
		}
	}

	// /**********************************************
	// * Update the score on the Label.
	// *********************************************/
	private void updateScore() {
		if (scoreLabel_ != null) {
			scoreLabel_.setString(finalScores + "");
		}
	}

	/**
	 * Ends a won round. Elapsed time is time_ - 1 because the first counted tick only displays the
	 * full budget. Score is 100000 minus 3 per move and 3 per second: 12 moves in 45 s give 100000
	 * - 36 - 135 = 99829. Effects stop at 6 s and the completion popup follows at 7 s.
	 */
	public void runWinnerAnimation(Object loop) {
		isPaused = true;
		totalCompletionTime_ = time_ - 1;
		finalScores = (int) (100000 - (moveCounter * 3) - (3 * totalCompletionTime_));
		postGameScore();
		updateScore();
		started = false;
		runStarsAnimation();
		schedule("stopCongratsAnimation", 6f);
		schedule("showWinner", 7f);
		
		FlurryManager.logOnMiniGameEvent(4, gridDimensionX_+"X"+gridDimensionY_);
	}

	/**
	 * One star burst at the centre, then showStars and showRibbon every second until
	 * stopCongratsAnimation unschedules them.
	 */
	public void runStarsAnimation() {
		CCParticleSystem exp = CCParticleExplosion.node(100);
		addChild(exp, 30);
		exp.setTexture(CCTextureCache.sharedTextureCache().addImage("star.png"));
		exp.setAutoRemoveOnFinish(true);
		exp.setPosition(CGPoint.make(0, 0));
		exp.setScaleX(sx * 2);
		exp.setScaleY(sy * 2);
		schedule("showStars", 1f);
		schedule("showRibbon", 1f);
		schedule("stopCongratsAnimation", 4f);
	}
	
	/**
	 * Opening star burst at the centre that removes itself when done.
	 */
	public void startStarsAnimation() {
		CCParticleSystem exp = CCParticleExplosion.node(100);
		addChild(exp, 30);
		exp.setSpeedVar(300);
		exp.setLife(1);
		exp.setScaleX(sx * 2.5f);
		exp.setScaleY(sy * 2.5f);
		exp.setTexture(CCTextureCache.sharedTextureCache().addImage("star.png"));
		exp.setAutoRemoveOnFinish(true);
		exp.setPosition(CGPoint.make(0, 0));
		
	}

	/**
	 * Unschedules itself so the reward is granted once.
	 */
	public void showWinner(float dtTime) {
		unschedule("showWinner");
		showCompletionPopup();
	}
	
	/**
	 * Adds a 50-particle ribbon burst that removes itself when finished, placed a third of the
	 * window back from the computed point.
	 */
	public void showRibbon(float dtTime) {
		CGSize winSize = CCDirector.sharedDirector().winSize();

		CCParticleSystem exp = CCParticleExplosion.node(50);
		addChild(exp, 30);
		exp.setTexture(CCTextureCache.sharedTextureCache().addImage("ribbon.png"));
		exp.setAutoRemoveOnFinish(true);
		exp.setScaleX(sx * 3);
		exp.setScaleY(sy * 3);

		float x2 = winSize.width / 2 - 50;
		float y2 = winSize.height / 2 + -50;
		float x1 = winSize.width / 2 + 50;
		float y1 = winSize.height / 2 + 50;

		float x = (float) (Math.random() % (x1 - x2) + x1);
		float y = (float) (Math.random() % (y1 - y2) + y1);

		if (x <= 0) {
			x = winSize.width;
		}

		if (y <= 0) {
			y = winSize.width;
		}

		exp.setPosition(CGPoint.make(x - winSize.width / 3, y - winSize.height / 3));
	}

	/**
	 * Stops the repeating bursts and this callback.
	 */
	public void stopCongratsAnimation(float dtTime) {
		unschedule("showStars");
		unschedule("showRibbon");
		unschedule("stopCongratsAnimation");
	}

	/**
	 * Adds a 50-particle star burst that removes itself when finished.
	 */
	public void showStars(float dtTime) {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCParticleSystem exp = CCParticleExplosion.node(50);
		addChild(exp, 30);
		exp.setTexture(CCTextureCache.sharedTextureCache().addImage("star.png"));
		exp.setAutoRemoveOnFinish(true);
		exp.setScaleX(sx * 2.5f);
		exp.setScaleY(sy * 2.5f);

		float x = (float) (Math.random() % winSize.width);
		float y = (float) (Math.random() % winSize.height);

		if (x <= 0) {
			x = winSize.width;
		}

		if (y <= 0) {
			y = winSize.width;
		}

		exp.setPosition(CGPoint.make(x - winSize.width / 3, y- winSize.height / 3));
	}

	// /***********************************************
	// * This method consist of object in random order.
	// ***********************************************/
	public ArrayList<String> getRendomItemsArray(int gridsCount) {
		// Builds gridsCount/2 pairs of image names, "1.png" twice up to "8.png" twice for 16
		// cells, shuffled with a fresh time-seeded Random; every offered size has an even cell
		// count, so there is one name per cell.
		ArrayList<String> items = new ArrayList<String>(gridsCount);
		for (int i = 1; i <= gridsCount / 2; i++) {
			items.add(String.valueOf(i) + ".png");
			items.add(String.valueOf(i) + ".png");
		}
		

		long seed = System.nanoTime();
		Collections.shuffle(items, new Random(seed));
		return items;
	}

	
	/**
	 * Sign of the next fly-off side in disapearOnMatchWithAnimation.
	 */
	int itemIndex = 1;
	/**
	 * Entrance method names, called by name from hideAnimated.
	 */
	String[] animationArray = { "animationRotateScaleIn", "animationScaleIn",
			"animationFadeIn", "animationRightIn", "animationLeftIn",
			"animationBottomIn", "animationTopIn" };

	/**
	 * True while a wrong pair is still face up, waiting for the next tap to flip it back.
	 */
	boolean showNotMatched = false;
	/**
	 * Spin direction for animationRotateScaleIn, flipped on each use.
	 */
	int dir = 1;

	/**
	 * Entrance animations below all last itemStartAnimationDelay and read their target from
	 * itemProperties by the sprite's tag, the cell index set in setGridImages. This one spins a
	 * full turn, alternating direction, while growing from 0 to the resting scale.
	 */
	public void animationRotateScaleIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setScale(0);
		node.setOpacity(255);
		dir = dir * -1;
		node.runAction(CCRotateBy.action(itemStartAnimationDelay,
				dir * 360));
		node.runAction(CCScaleTo.action(itemStartAnimationDelay,
				itemProperties.get(node.getTag()).itemScaleX,
				itemProperties.get(node.getTag()).itemScaleY));
	}

	/**
	 * Grows from 0 to the resting scale.
	 */
	public void animationScaleIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setScale(0);
		node.setOpacity(255);
		node.runAction(CCScaleTo.action(itemStartAnimationDelay,
				itemProperties.get(node.getTag()).itemScaleX,
				itemProperties.get(node.getTag()).itemScaleY));
	}

	public void animationFadeIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setOpacity(255);
		node.runAction(CCFadeIn.action_2(itemStartAnimationDelay));
	}

	/**
	 * Starts 50 units toward positive x and slides into place while fading in.
	 */
	public void animationRightIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setOpacity(0);
		node.setPosition(50 + itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y);
		node.runAction(CCFadeIn.action_2(itemStartAnimationDelay));
		node.runAction(CCMoveTo.action(itemStartAnimationDelay, CGPoint.ccp(
				itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y)));
	}

	/**
	 * Starts 50 units toward negative x and 50 toward positive y, then slides into place while
	 * fading in.
	 */
	public void animationLeftIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setOpacity(0);
		node.setPosition(itemProperties.get(node.getTag()).itemPos.x - 50,
				itemProperties.get(node.getTag()).itemPos.y + 50);
		node.runAction(CCFadeIn.action_2(itemStartAnimationDelay));
		node.runAction(CCMoveTo.action(itemStartAnimationDelay, CGPoint.ccp(
				itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y)));
	}

	/**
	 * Starts 50 units toward positive y and slides into place while fading in.
	 */
	public void animationBottomIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setOpacity(0);
		node.setPosition(itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y + 50);
		node.runAction(CCFadeIn.action_2(itemStartAnimationDelay));
		node.runAction(CCMoveTo.action(itemStartAnimationDelay, CGPoint.ccp(
				itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y)));
	}

	/**
	 * Starts 50 units toward negative y and slides into place while fading in.
	 */
	public void animationTopIn(Object sender) {
		CCSprite node = (CCSprite) sender;
		node.setOpacity(0);
		node.setPosition(itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y - 50);
		node.runAction(CCFadeIn.action_2(itemStartAnimationDelay));
		node.runAction(CCMoveTo.action(itemStartAnimationDelay, CGPoint.ccp(
				itemProperties.get(node.getTag()).itemPos.x,
				itemProperties.get(node.getTag()).itemPos.y)));
	}

	/**
	 * Resting scale and position of a cell's picture, by cell index; tiles also fly to and return
	 * to itemPos.
	 */
	class itemPropertiesModel {
		public float itemScaleX;
		public float itemScaleY;
		public CGPoint itemPos;
	}
	// /**********************************************
	// * This method formats milliseconds into HH:MM:SS format
	// *********************************************/
	private String FormatTime(int milliseconds) {
		// Zero-padded HH:MM:SS with hours wrapping at 24: 45000 gives 00:00:45 and 3725000 gives
		// 01:02:05.
		int seconds = (int) (milliseconds / 1000) % 60;
		int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
		int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);

		String h = "";
		String m = "";
		String s = "";

		if (seconds < 10) {
			s = "0";
		}

		if (minutes < 10) {
			m = "0";
		}

		if (hours < 10) {
			h = "0";
		}

		String formattedTime = h + hours + ":" + m + minutes + ":" + s + seconds;
		return formattedTime;
	}

	// /**********************************************
	// * This method posts game score
	// *********************************************/
	public void postGameScore() {

		int score;
		score = finalScores;

		Log.d("704", "Score: " + score);
		
		// Key from the stored size, defaulting to 4x4, for example "TR_MEMORY5x4_HSCORE".
		String key = "TR_MEMORY" + SharedPreferenceManager.getString("TR_MEMORY_SIZE", items[0]) + "_HSCORE";
		saveHighScore(key, score);
	}

	// /**********************************************
	// * This method saves game score in SharedPreference
	// *********************************************/
	private void saveHighScore(String key, int score) {

		// Score and its time are saved only when the score beats the stored one for that size, 0
		// if none, so a tie keeps the older record; an unknown key saves nothing.
		String formattedTime = FormatTime((int) (totalCompletionTime_* 1000));
		
		if (key.equals("TR_MEMORY4x4_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger("TR_MEMORY4x4_HSCORE", 0)) {
				SharedPreferenceManager.putInteger(TR_MEMORY4x4_HSCORE, score);
				SharedPreferenceManager.putString(TR_MEMORY4x4_TIME, formattedTime);
			}
		} else if (key.equals("TR_MEMORY5x4_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger("TR_MEMORY5x4_HSCORE", 0)) {
				SharedPreferenceManager.putInteger(TR_MEMORY5x4_HSCORE, score);
				SharedPreferenceManager.putString(TR_MEMORY5x4_TIME, formattedTime);
			}
		} else if (key.equals("TR_MEMORY6x5_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger("TR_MEMORY6x5_HSCORE", 0)) {
				SharedPreferenceManager.putInteger(TR_MEMORY6x5_HSCORE, score);
				SharedPreferenceManager.putString(TR_MEMORY6x5_TIME, formattedTime);
			}
		} else if (key.equals("TR_MEMORY6x6_HSCORE")) {
			if (score > SharedPreferenceManager.getInteger("TR_MEMORY6x6_HSCORE", 0)) {
				SharedPreferenceManager.putInteger(TR_MEMORY6x6_HSCORE, score);
				SharedPreferenceManager.putString(TR_MEMORY6x6_TIME, formattedTime);
			}
		}
	}
	
	/**
	 * One row per size, such as "4x4  00:00:45  99829", with "--:--:--" and 0 for sizes never won.
	 */
	private String[] getHighScoresRecord(){
		String[] result = new String[4];
		
		for (int i = 0; i < 4; i++) {
			String keyPrefix = "TR_MEMORY"+items[i];
			result [i]= items[i]+ "  " + SharedPreferenceManager.getString(keyPrefix+"_TIME", "--:--:--") + "  " + SharedPreferenceManager.getInteger(keyPrefix+"_HSCORE", 0); 
		}
		
		return result;
	}
	
	/**
	 * Closes the store menu and every popup still showing, then drops the references so the
	 * isShowing guards create fresh popups next time.
	 */
	public void onStop() {
		if( timeDialog != null)
			timeDialog.closeStoreMenu();
		if (lvp != null && lvp.isShowing()) {
			lvp.dismiss();
		}
		if (gpNewGame != null && gpNewGame.isShowing()) {
			gpNewGame.dismiss();
		}
		if (gpExit != null && gpExit.isShowing()) {
			gpExit.dismiss();
		}
		if (timeOver != null && timeOver.isShowing()) {
			timeOver.dismiss();
		}
		if (p != null && p.isShowing()) {
			p.dismiss();
		}
		timeDialog = null;
		lvp = null;
		gpNewGame = null;
		gpExit = null;
		timeOver = null;
		p = null;
	}

	/**
	 * Teardown before leaving for the ranch: closes popups, removes the nodes and menus this layer
	 * holds, cancels the Timer so no more ticks are posted, clears the lists, detaches the layer
	 * and empties the whole texture cache.
	 */
	private void destroyLayer() {
		onStop();
		if (puzzleBackground != null) {
			puzzleBackground.removeFromParentAndCleanup(true);
			puzzleBackground = null;
		}

		if (moveCount_ != null) {
			moveCount_.removeFromParentAndCleanup(true);
			moveCount_ = null;
		}

		if (scoreLabel_ != null) {
			scoreLabel_.removeFromParentAndCleanup(true);
			scoreLabel_ = null;
		}
		
		int size;
		if (bgObjects != null) {
			size = bgObjects.size();
			for (int i = 0; i < size; i++) {
				bgObjects.get(i).removeFromParentAndCleanup(true);
			}
			bgObjects.clear();
			bgObjects = null;
		}

		if (timeIcon_ != null) {
			timeIcon_.removeFromParentAndCleanup(true);
			timeIcon_ = null;
		}

		if (newGameItem != null) {
			newGameItem.removeFromParentAndCleanup(true);
			newGameItem = null;
		}

		if (backToRanchItem != null) {
			backToRanchItem.removeFromParentAndCleanup(true);
			backToRanchItem = null;
		}

		if (themes != null) {
			themes.removeFromParentAndCleanup(true);
			themes = null;
		}

		if (highScore != null) {
			highScore.removeFromParentAndCleanup(true);
			highScore = null;
		}

		if (memorySize != null) {
			memorySize.removeFromParentAndCleanup(true);
			memorySize = null;
		}

		if (PuzzleTimer_ != null) {
			PuzzleTimer_.removeFromParentAndCleanup(true);
			PuzzleTimer_ = null;
		}

		if (gridMenu_ != null) {
			gridMenu_.removeFromParentAndCleanup(true);
			gridMenu_ = null;
		}

		if (tiles != null) {
			size = tiles.size();
			for (int i = 0; i < size; i++) {
				tiles.get(i).removeFromParentAndCleanup(true);
			}
			tiles.clear();
			tiles = null;
		}
		
		if (menuRight != null) {
			menuRight.removeFromParentAndCleanup(true);
			menuRight = null;
		}
		
		if (menuLeft != null) {
			menuLeft.removeFromParentAndCleanup(true);
			menuLeft = null;
		}

		// Without this the countdown thread keeps posting ticks; afterwards the layer has no
		// timer.
		timer.cancel();
		timer = null;

		if (randomItemsArray != null) {
			randomItemsArray.clear();
			randomItemsArray = null;
		}

		if (itemsArray != null) {
			size = itemsArray.size();
			for (int i = 0; i < size; i++) {
				itemsArray.get(i).removeFromParentAndCleanup(true);
			}
			itemsArray.clear();
			itemsArray = null;
		}

		if (itemProperties != null) {
			itemProperties.clear();
			itemProperties = null;
		}

		if (objectsNode != null) {
			objectsNode.removeFromParentAndCleanup(true);
			objectsNode = null;
		}

		if (itemsNode != null) {
			itemsNode.removeFromParentAndCleanup(true);
			itemsNode = null;
		}

		removeFromParentAndCleanup(true);

		CCTextureCache.sharedTextureCache().removeAllTextures();
	}

	/**
	 * Current grid columns; getYdeminsion returns rows.
	 */
	public int getXdeminsion() {
		return gridDimensionX_;
	}

	public int getYdeminsion() {
		return gridDimensionY_;
	}
}
