/*
 * Runs a fixed, numbered in-game tutorial as an overlay layer: a cow image and a text panel with a
 * close button, plus one animated arrow pointing at the next control or grid tile. The constructor
 * sizes the layout from the screen, and initTutorial resumes from the step saved in shared
 * preferences, or from step 1. Each call to doNextTutorialTask(index) changes the text, enables or
 * disables parts of TRUserLayer and the control panel, and moves the arrow. Progress is saved
 * under "current_tutorial_step", and 16 means finished. Closing at step 15 grants the rewards and
 * ends the tutorial; closing earlier asks for confirmation first.
 */
package com.teltabex.dreamranch.UI;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.InviteUi.StartInvitePopUp;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Overlay layer. Its step index is mirrored in currentTutorial_, in GameState.currentTutorialNum
 * and in preferences. One down arrow and one right arrow at most exist at a time, held in
 * arrowDownSprite and arrowRightSprite.
 */
public class TRTutorial extends CCLayer {

	/*
	 * UI Variables
	 */
	public static final int TR_MAX_TUTORIAL_INDEX = 16;
	/**
	 * Tags used to find and replace children; the text tag lets setTutorialString remove the
	 * previous label from tutorialBg.
	 */
	private int TR_TUTORIAL_BACKGROUND_TAG = 10;
	private int TR_TUTORIAL_TEXT_TAG = 40;
	private int TR_TUTORIAL_MENU_TAG = 11;
	private int TR_TUTORIAL_CLOSE_BUTTON_TAG = 12;
	private int TR_TUTORIAL_COW_IMAGE_TAG = 14;
	/**
	 * Rewards granted by closeTutorial only when the close button is pressed on step 15; the
	 * congratulation text repeats these numbers, so both must change together.
	 */
	private int TR_TUTORIAL_XP_REWARD = 10;
	private int TR_TUTORIAL_COINS_REWARD = 500;
	private int TR_TUTORIAL_BUCKS_REWARD = 5;
	private CGPoint closePostion = null;

	private String TR_TUTORIAL_SKIP_NORMAL_BUTTON = "btnskip1.png";
	private String TR_TUTORIAL_SKIP_SELECTED_BUTTON = "btnskip2.png";
	private String TR_TUTORIAL_CLOSE_NORMAL_BUTTON = "btnCancel1.png";
	private String TR_TUTORIAL_CLOSE_SELECTED_BUTTON = "btnCancel2.png";
	private String TR_TUTORIAL_CONTINUE_NORMAL_BUTTON = "btnnext1.png";
	private String TR_TUTORIAL_CONTINUE_SELECTED_BUTTON = "btnnext2.png";
	private String TR_TUTORIAL_RIGHT_ARROW = "arrowTutDOWN.png";
	private String TR_TUTORIAL_DOWN_ARROW = "arrowTutUP.png";
	private String TR_TUTORIAL_TEXT_FONT_NAME = "Arial-BoldMT";
	private int TR_TUTORIAL_TEXT_FONT_SIZE = 15;
	/**
	 * The single down-arrow sprite uses this tag in whichever layer it was added to, and the
	 * remove methods look it up there.
	 */
	private int TR_TUTORIAL_ARROW_TAG_DOWN = 0x1000;
	private int TR_TUTORIAL_ARROW_TAG_RIGHT = 0x1001;

	CCSprite cowBackgroundImage;
	CCLabel tutorialText_;
	CCLabel title_;
	boolean[] check;
	private CCSprite tutorialBg;
	private float tutorialBgScaleX;
	private float tutorialBgScaleY;

	/**
	 * Defaults only; the constructor overwrites all four margins from the screen size.
	 */
	private float leftScreenMrgin = 35.0f;
	private float rightScreenMrgin = 35.0f;
	private float topScreenMrgin = 33.0f;
	private float bottomScreenMrgin = 33.0f;

	private float itemSacle = 1.0f;
	private boolean closeBtnClicked = false;
	int currentTutorial_;
	int arrowAnimationCount;
	int currentStepCount;
	boolean isAnimating;
	private CCSprite arrowDownSprite;
	private CCSprite arrowRightSprite;
	/**
	 * Row count of the last text split by getLabel, read by setTutorialString right after the call
	 * to choose the text height.
	 */
	private int messageRowsLength = 1;
	private CGSize winSize;

	public TRTutorial() {
			winSize = CGSize.make(Util.screenSize().x,	Util.screenSize().y);

		// Layout is picked by a strict width test: a 480-wide screen takes the small values (scale
		// 0.5, margins 5/20/25), while an 800-wide one takes 0.8 and 10/30/33.
		this.itemSacle = winSize.width > 480.0f ? 0.8f : 0.5f;
		this.leftScreenMrgin = winSize.width > 480.0f ? 10 : 5;
		this.rightScreenMrgin = winSize.width > 480.0f ? 30 : 20;
		this.topScreenMrgin = winSize.width > 480.0f ? 33 : 25;
		// The bottom margin scales with height, for example 0.053 × 720 = 38.16.
		this.bottomScreenMrgin = (0.053f * winSize.height);
		initTutorial();
	}

	/**
	 * Builds the cow image, the background panel with its close menu and placeholder text, then
	 * jumps to the saved step. A stored value of -1 (unset) or 0 starts at step 1.
	 */
	public void initTutorial() {
		currentStepCount = -1;
		// Turns off the "ShowUserMessage" preference as soon as the tutorial starts.
		SharedPreferenceManager.putBoolean("ShowUserMessage", false);
		cowBackgroundImage = (CCSprite) CCSprite.sprite("cow.png");
		cowBackgroundImage.setScale(itemSacle);
		cowBackgroundImage.setPosition(CGPoint.ccp(leftScreenMrgin,
				bottomScreenMrgin));
		cowBackgroundImage.setAnchorPoint(0, 0);
		// Z order 10000 keeps the cow above the panel, which is added at z 0.
		addChild(cowBackgroundImage, 10000, TR_TUTORIAL_COW_IMAGE_TAG);

		tutorialBg = CCSprite.sprite("bg.png");
		// Only screens taller than 480 get the panel scaled. The resulting scale is cached because
		// step 13's fallback and step 15 place the arrow at the panel's scaled top-right corner.
		if (Util.screenSize().y > 480.0f) {
			ViewFactory.getInstance().scaleNode(tutorialBg);
		}
		this.tutorialBgScaleX = tutorialBg.getScaleX();
		this.tutorialBgScaleY = tutorialBg.getScaleY();
		tutorialBg.setOpacity(195);
		tutorialBg.setAnchorPoint(0, 0);
		// The content height is raised by 20 before any text is made, so every label box from
		// setTutorialString uses the taller height.
		tutorialBg.setContentSize(tutorialBg.getContentSize().width,
				tutorialBg.getContentSize().height + 20);
		// The panel starts just right of the cow: left margin plus cow width × item scale.
		tutorialBg.setPosition(
				leftScreenMrgin + cowBackgroundImage.getContentSize().width
						* (itemSacle), bottomScreenMrgin);
		// Creates the first text child so that later setTutorialString calls always have a tagged
		// label to replace.
		setTutorialString("                 .                        ");
		addChild(tutorialBg, 0, TR_TUTORIAL_BACKGROUND_TAG);

		// Pressing the button calls closeTutorial(Object) on this layer by name, so renaming that
		// method breaks the button.
		CCMenuItem close = CCMenuItemImage.item(TR_TUTORIAL_CLOSE_NORMAL_BUTTON,
				TR_TUTORIAL_CLOSE_SELECTED_BUTTON, this, "closeTutorial");
		close.setVisible(true);
		CCMenu menu = CCMenu.menu(close);
		close.setScaleY(0.8f);

		close.setTag(TR_TUTORIAL_CLOSE_BUTTON_TAG);
		close.setPosition(CGPoint.ccp(5, 0));
		// Fixed position inside the panel, not scaled with the screen; the position is kept in
		// closePostion.
		menu.setPosition(CGPoint.ccp(323, 134));

		tutorialBg.addChild(menu, 1, TR_TUTORIAL_MENU_TAG);
		closePostion = menu.getPosition();
		setIsTouchEnabled(true);
		// Overwritten at once by the doNextTutorialTask call below, which stores the real step.
		GameState.sharedState().currentTutorialNum = 1;
		if (getCurrentTutorialStepIndex() > 0) {
			doNextTutorialTask(getCurrentTutorialStepIndex());
		} else {
			doNextTutorialTask(1);
		}
	}

	/**
	 * The closeBtnClicked flag stops repeated taps from stacking rewards or dialogs. It is cleared
	 * again when a dialog closes or when the press is ignored. On step 15 the rewards are granted
	 * at once and the flag stays set.
	 */
	public void closeTutorial(Object sender) {
		if (!closeBtnClicked) {
			closeBtnClicked = true;

			// currentTutorial_ is 15 both on the normal final step and after step 13 skips ahead
			// because there is no quest button.
			if (currentTutorial_ == 15) { // Tutorial Completed

				GameState
						.sharedState()
						.getCurrentUser()
						.updateCoins(KOperationType.kOperationAddCoins,
								TR_TUTORIAL_COINS_REWARD);
				GameState
						.sharedState()
						.getCurrentUser()
						.updateRanchCoins(KOperationType.kOperationAddBucks,
								TR_TUTORIAL_BUCKS_REWARD);
				GameState.sharedState().getCurrentUser()
						.updateXPandLevel(TR_TUTORIAL_XP_REWARD);
				endTutorial(true);

			} else {

				// When isTutorialBtnCrossed is set on the user layer, the press does nothing
				// except clear the flag.
				if (TRUserLayer.sharedUserLayer().isTutorialBtnCrossed)
					closeBtnClicked = false;
				else
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// The confirmation dialog is posted to the Android main looper so it
							// is built on the main thread, not on the thread handling the menu
							// press.
							TRDialogManager
									.getInstance(CCDirector.theApp)
									.show("Are you sure you would like to quit the tutorial? There is SURPRISE reward waiting for you when you finish it! :)",
											"", "Yes", "No", true, true,
											new TRDialogNotificationListener() {

												@Override
												public void onOk() {
													// Quitting early still grants 1 XP and ends the
													// tutorial without rewards. After that the invite
													// pop-up appears once, and a preference flag
													// prevents it from showing again.
													GameState.sharedState().getCurrentUser().updateXPandLevel(1);
													closeBtnClicked = false;
													endTutorial(false);
													if(!SharedPreferenceManager.getBoolean("isInvitePopUpShownAfterUpdate" , false))
													{														
														StartInvitePopUp popUp =new StartInvitePopUp();
														popUp.show();
														SharedPreferenceManager.putBoolean("isInvitePopUpShownAfterUpdate" , true);
													}
												}

												@Override
												public void onDismiss() {
													closeBtnClicked = false;
												}

												@Override
												public void onCancel() {
													closeBtnClicked = false;
												}
											});
						}
					});

			}

		}
	}

	/**
	 * Shared ending for both the finished and the quit paths. It re-enables the user layer, its
	 * controls and the bottom-right menu, removes any arrow from both layers, refreshes the top
	 * panel and stores step 16.
	 */
	public void endTutorial(boolean isEnded) {
		// doNextTutorialTask has no case for 16, so this only records 16 as the current step and
		// stops the quest glow.
		if (isEnded)
			doNextTutorialTask(TR_MAX_TUTORIAL_INDEX);
		animationDone();
		setTutorialCompleted(true);

		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableRightBottomMenu(true);
		TRUserLayer.sharedUserLayer().getControlPanel().checkTimeLimitSale();

		// All four removals are called because each one acts only when the arrow is found in its
		// own layer.
		removeArrowDownFromUserLayer();
		removeArrowDownFromGameLayer();
		removeArrowRightFromGameLayer();
		removeArrowRightFromUserLayer();
		TRUserLayer.sharedUserLayer().updateTopPanel();
		setCurrentTutorialStepIndex(TR_MAX_TUTORIAL_INDEX);
	}

	public void animationDone() {
	}

	/**
	 * Writes step 16 to preferences directly and marks GameState as done. It also calls
	 * awaradMagicalHand and removes the game-layer child tagged 403. The flag argument is not
	 * read.
	 */
	public void setTutorialCompleted(boolean flag) {
		SharedPreferenceManager.putInteger("current_tutorial_step",
				TR_MAX_TUTORIAL_INDEX);
		GameState.sharedState().isTutorialDone = true;
		TRUserLayer.sharedUserLayer().awaradMagicalHand();
		TRGameLayer.sharedGameLayer().removeChild(403,
				true);
	}

	/**
	 * Multi-row text is built as a first-row label of width dem.x and row height 25, with each
	 * later row as a child label. Rows sit at the first row's centre, moved down 25 × i; row 2,
	 * for example, goes 50 below that centre. Single-row text gets a label sized to fit.
	 */
	private CCLabel getLabel(String text, CGPoint dem,
			CCLabel.TextAlignment textalign, String strFontName, int fontSize,
			ccColor3B color) {
		CCLabel captionLabel = null;
		float rowHeight = 25;
		String[] messageRows = text.split(Util.newline);
		// Side effect: setTutorialString reads this count afterwards to pick the vertical
		// position.
		messageRowsLength = messageRows.length;
		if (messageRowsLength > 1) {
			// Each extra line becomes a child label stacked below the first row
			captionLabel = CCLabel.makeLabel(messageRows[0],
					CGSize.make(dem.x, rowHeight), textalign, strFontName,
					fontSize);
			captionLabel.setColor(color);
			for (int i = 1; i < messageRows.length; i++) {

				CCLabel tempLabel = CCLabel.makeLabel(messageRows[i],
						CGSize.make(captionLabel.getContentSize().width,
								rowHeight), textalign, strFontName, fontSize);
				tempLabel.setPosition(CGPoint.ccp(captionLabel
						.getContentSize().width / 2, captionLabel
						.getContentSize().height / 2 - (i * rowHeight)));
				tempLabel.setColor(color);
				captionLabel.addChild(tempLabel);

			}
		} else {
			captionLabel = CCLabel.makeLabel(text, strFontName, fontSize);
			captionLabel.setColor(color);
		}

		return captionLabel;
	}

	/**
	 * Sets up step index. It always records the index in GameState and currentTutorial_ and stops
	 * the quest glow. Steps 2, 7 and 14 change no text, so the previous message stays on screen.
	 * Steps that do not call setCurrentTutorialStepIndex are not saved and will not resume after a
	 * restart.
	 */
	public void doNextTutorialTask(int index) {
		GameState.sharedState().currentTutorialNum = index;
		currentTutorial_ = index;
		TRControlPanel cpanel = TRUserLayer.sharedUserLayer().getControlPanel();
		// Only this call checks cpanel for null; most cases below use it without a check.
		if (cpanel != null) {
			cpanel.stopQuestGlow();
		}
		switch (index) {
		case 1: {
			setTutorialString("Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    ");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonArrow, true);
			setCurrentTutorialStepIndex(index);

			// The arrow points at the bottom menu's x, one scaled item height above the panel's
			// bottom margin.
			showArrowDownAtPositionGameLayer(cpanel.bottomMenu1.getPosition().x , 
					cpanel.bottomScreenMrgin + ((cpanel.item1.getContentSize().height*TRControlPanel.itemSacle)) );

			cpanel.enableTopLeftIcons(false);

		}
			break;

		// Locks the map and the bottom-right menu, leaving only the plow control enabled through
		// Util.setTutorialControl.
		case 2:
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			cpanel.setEnableRightBottomMenu(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonPlow, true);
			break;

		// Ends the enabled-button restriction stage and lets the user tap the map. The user-layer
		// arrow takes grid coordinates, which are turned into layer coordinates.
		case 3: {
			setTutorialString(" \nTap on area on the patch to plow.    ");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			cpanel.setEnableRightBottomMenu(false);
			removeArrowRightFromGameLayer();
			showArrowDownAtPositionUserLayer(44, 24);
		}
			break;

		case 4: {
			setTutorialString("Great! \n Now select alfalfa seeds from the "
					+ "\nseeds category under the store.");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonStore, true);
			
			// Looks for child 227 of the panel child tagged 100. If either is missing, the text
			// still changes but no arrow is shown.
			CCMenu storeMenu = (CCMenu)cpanel.getChild(100);
			
			CCMenuItem alfalfa = null;
			if(storeMenu != null )
				 alfalfa = (CCMenuItem)storeMenu.getChild(227);
			
			if(alfalfa != null)
			{
				CGPoint p = alfalfa.getPosition();
				showArrowDownAtPositionGameLayer(p.x , p.y + ((cpanel.item1.getContentSize().height*TRControlPanel.itemSacle)) );
			}
		}
			break;

		case 5:
			setTutorialString(" \n Tap on the plowed patch"
					+ "\n to plant your alfalfa.");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			cpanel.setEnableRightBottomMenu(false);

			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone, false);
			// The grid position comes from the "tutorialX"/"tutorialY" preferences, defaulting to
			// 18,18 when not stored.
			showArrowDownAtPositionUserLayer(SharedPreferenceManager.getInteger("tutorialX", 18),
											 SharedPreferenceManager.getInteger("tutorialY", 18));					
			break;

		case 6:
			// The down arrow from step 5 lives in the user layer and is removed first, because
			// showArrowDownAtPositionGameLayer does nothing while an arrow exists.
			setCurrentTutorialStepIndex(6);
			removeArrowDownFromUserLayer();
			setTutorialString("Awesome! \n" + "Your Alfalfa will be ready in " + "4 Hours." +
							"\n"+" Now select multi tool from the menu.");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonArrow, true);
			showArrowDownAtPositionGameLayer(cpanel.bottomMenu1.getPosition().x , 
					cpanel.bottomScreenMrgin + ((cpanel.item1.getContentSize().height*TRControlPanel.itemSacle)) );

			break;
		case 7:
			removeArrowDownFromGameLayer();
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			cpanel.setEnableRightBottomMenu(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonMulti, true);
			break;
		case 8:
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			setTutorialString(" \n Tap on any of the grown alfalfa crops"
					+ "\n to harvest them," + "\n they will be moved to your barn.");
			// Same grid arrow as step 5, so it has no effect if an earlier down arrow is still
			// attached.
			showArrowDownAtPositionUserLayer(32, 46);
			break;
		case 9:
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonMulti, true);
			setCurrentTutorialStepIndex(9);
			setTutorialString(" Touch the screen and drag \nsideways to view your cow! Love \nyour animals by taping on them \nonce every 2 hours and gain 2 XP");
			showArrowDownAtPositionUserLayer(28, 37);
			break;
		case 10:
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonMulti, true);
			setCurrentTutorialStepIndex(10);
			setTutorialString(" \n Tap on the ready milk bottle to"
					+ "\n collect it from the cow ");
			showArrowDownAtPositionUserLayer(21, 31);
			break;
		case 11:
			setCurrentTutorialStepIndex(11);
			setTutorialString(" \nTap on the cow feeder to feed it"
					+ "\n some alfalfa. Soon you can collect"
					+ "\n more milk!");
			showArrowDownAtPositionUserLayer(24, 27);
			break;
		case 12:
			setCurrentTutorialStepIndex(12);
			setTutorialString(" \n Finally tap on the base of the Apple"
					+ "\n Tree to harvest");
			// This step uses the horizontally bobbing arrow at grid point 33,26 and then refreshes
			// the trees on the user layer.
			showArrowRightAtPositionUserLayer(33, 26);
			TRUserLayer.sharedUserLayer().updateTRUITrees(1.0f);
			break;
		case 13: {
			setCurrentTutorialStepIndex(13);
			setTutorialString("Almost Done!!! \n" + "Tap on the \"Quests\" icon to"
							+ "\n progress faster and earn bonus"
							+ "\n rewards ");
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonQuest, true);

			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			
			// If the panel child tagged 115 is missing, neither the arrow nor the fallback below
			// runs, and only the text changes.
			CCMenu questMenu = (CCMenu)cpanel.getChild(115);
			if(questMenu != null)
			{
				CCMenuItem questBtn = (CCMenuItem)questMenu.getChild(116);
				// Without quest button 116 the step jumps to the final step: currentTutorial_
				// becomes index + 2 = 15, so the close button grants the rewards. Step 15 is saved
				// and its text and arrow are shown.
				if(questBtn != null)
				{
					questBtn.getPosition();
					showArrowDownAtPositionGameLayer(questBtn.getPosition().x + questBtn.getContentSize().width/3
							,cpanel.bottomScreenMrgin + questBtn.getContentSize().height*TRControlPanel.itemSacle);
				}
				else{
					// No quest button to point at: skip ahead to the final step
					currentTutorial_ = index+2;
					setTutorialString("Congrats!!!\n"+"You have successfully completed the\n"+
							"tutorial and been rewarded with 5 Bucks, \n"+						
							"500 Coins and 10 XP! Good Luck on your \n"+
							"adventurous Farming Journey! ");
					setCurrentTutorialStepIndex(15);
					TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
					Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone , false);
					showArrowDownAtPositionGameLayer(tutorialBg.getPosition().x + tutorialBg.getContentSize().width*tutorialBgScaleX, 
							bottomScreenMrgin +tutorialBg.getContentSize().height*tutorialBgScaleY + 32);
				}
			}
		}
			break;
		// Only locks the map and clears the control restriction, with no text or arrow change.
		case 14: {
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone ,
					false);
			break;
		}
		// Final step. Its arrow sits at the panel's scaled top-right corner, 32 above the scaled
		// panel top measured from the bottom margin.
		case 15: {
			setTutorialString("Congrats!!!\n"+"You have successfully completed the\n"+
					"tutorial and been rewarded with 5 Bucks, \n"+						
					"500 Coins and 10 XP! Good Luck on your \n"+
					"adventurous Farming Journey! ");
			setCurrentTutorialStepIndex(15);
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone ,
					false);
			showArrowDownAtPositionGameLayer(tutorialBg.getPosition().x + tutorialBg.getContentSize().width*tutorialBgScaleX, 
					bottomScreenMrgin +tutorialBg.getContentSize().height*tutorialBgScaleY + 32);
		}
		}
	}

	/**
	 * Returns -1 when no step has been stored.
	 */
	public int getCurrentTutorialStepIndex() {
		return SharedPreferenceManager.getInteger("current_tutorial_step", -1);

	}

	/**
	 * Values above 16 are ignored, so the stored step never goes past the finished marker.
	 */
	public void setCurrentTutorialStepIndex(int index) {
		if (index <= 16) {
			SharedPreferenceManager.putInteger("current_tutorial_step", index);
		}
	}

	/**
	 * True only for a stored step from 1 to 15. Unset (-1), 0 and finished (16) all return false.
	 */
	public static boolean showTutorial() {
		return SharedPreferenceManager.getInteger("current_tutorial_step", -1) > 0
				&& SharedPreferenceManager.getInteger("current_tutorial_step",
						-1) < 16;
	}

	/**
	 * Replaces the panel's tagged text label. Wide screens (over 480) place text 10 right of the
	 * cow, at bottom margin + 70 for one or two rows. More rows go to +100, or +75 above 960 wide;
	 * for example, 4 rows on an 800-wide screen land at +100. Narrower screens always use +80 and
	 * +100.
	 */
	public void setTutorialString(String s) {
		if(winSize.width > 480.0f)
		{
			if (tutorialBg != null 
					&& tutorialBg.getChild(TR_TUTORIAL_TEXT_TAG) != null) {
				tutorialBg.removeChild(TR_TUTORIAL_TEXT_TAG, false);
			}
			tutorialText_ = getLabel(s, CGPoint.make(tutorialBg
					.getContentSize().width + 5, tutorialBg.getContentSize().height),
					CCLabel.TextAlignment.CENTER, TR_TUTORIAL_TEXT_FONT_NAME,
					TR_TUTORIAL_TEXT_FONT_SIZE, ccColor3B.ccc3(78, 46, 40));

			// messageRowsLength was set by the getLabel call just above, so this test must come
			// after it.
			if(messageRowsLength > 2)
			{
				if(winSize.width > 960.0f)
				{
					tutorialText_.setPosition(leftScreenMrgin+10 + cowBackgroundImage.getContentSize().width*(itemSacle) , 
							bottomScreenMrgin+75);
				}
				else{
					tutorialText_.setPosition(leftScreenMrgin+10 + cowBackgroundImage.getContentSize().width*(itemSacle) , 
							bottomScreenMrgin+100);	
				}
			}
			else{				
			tutorialText_.setPosition(leftScreenMrgin+10 + cowBackgroundImage.getContentSize().width*(itemSacle) , 
					bottomScreenMrgin+70);
			}
		}
		else{
			// tutorialBg must exist before this point, because the label is sized from its content
			// size.
			if (tutorialBg != null
					&& tutorialBg.getChild(TR_TUTORIAL_TEXT_TAG) != null) {
				tutorialBg.removeChild(TR_TUTORIAL_TEXT_TAG, false);
			}
			

			tutorialText_ = getLabel(s, CGPoint.make(tutorialBg
					.getContentSize().width + 5, tutorialBg.getContentSize().height),
					CCLabel.TextAlignment.CENTER, TR_TUTORIAL_TEXT_FONT_NAME,
					TR_TUTORIAL_TEXT_FONT_SIZE, ccColor3B.ccc3(78, 46, 40));

			if(messageRowsLength > 2)
			{				
				tutorialText_.setPosition(leftScreenMrgin+80 + cowBackgroundImage.getContentSize().width*(itemSacle) , 
						bottomScreenMrgin+100);
			}
			else{				
				tutorialText_.setPosition(leftScreenMrgin+80 + cowBackgroundImage.getContentSize().width*(itemSacle) , 
						bottomScreenMrgin+100);					
			}
		}
		// The label is a child of tutorialBg, so it is removed together with the panel.
		tutorialBg.addChild(tutorialText_, 1, TR_TUTORIAL_TEXT_TAG);
	}

	/**
	 * Creates and animates the down arrow only if none exists. While one is alive, calls with a
	 * new point are ignored until a remove method clears the field.
	 */
	public void showArrowDownAtPositionUserLayer(float x, float y) {
		CCTexture2D texture = null;
		if (arrowDownSprite == null) {

			texture = CCTextureCache.sharedTextureCache().addImage(
					TR_TUTORIAL_DOWN_ARROW);
			arrowDownSprite = CCSprite.sprite(texture);
			TRUserLayer.sharedUserLayer().addChild(arrowDownSprite, 10000,
					TR_TUTORIAL_ARROW_TAG_DOWN);
			// The texture rect is reset to the full texture size before scaling.
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
			arrowDownSprite.setTextureRect(rect);
			arrowDownSprite.setVisible(true);
			ViewFactory.getInstance().scaleNode(arrowDownSprite);
			// x and y are grid coordinates converted to user-layer coordinates.
			CGPoint spritePoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y));
			arrowDownSprite.setPosition(spritePoint.x , spritePoint.y );
			// Bobs between y + 10 and y − 10, with 0.9 s per move, forever. From y = 100 it goes
			// to 110, then 90, then 110 again.
			CCIntervalAction moveAnim = CCMoveTo.action(0.9f,
					CGPoint.make(spritePoint.x, spritePoint.y + 10));
			CCIntervalAction moveAnim1 = CCMoveTo.action(0.9f,
					CGPoint.make(spritePoint.x, spritePoint.y - 10));
			CCAction action = CCRepeatForever.action(CCSequence.actions(
					moveAnim, moveAnim1));
			arrowDownSprite.runAction(action);

		}

	}

	/**
	 * Acts only if the down arrow is attached to the game layer. An arrow in the user layer is
	 * left alone and the field stays set.
	 */
	public void removeArrowDownFromGameLayer() {
		if (arrowDownSprite != null
				&& TRGameLayer.sharedGameLayer().getChild(
						TR_TUTORIAL_ARROW_TAG_DOWN) != null) {
			arrowDownSprite.stopAllActions();
			TRGameLayer.sharedGameLayer().removeChild(
					TR_TUTORIAL_ARROW_TAG_DOWN, true);
			arrowDownSprite = null;
		}
	}

	/**
	 * User-layer counterpart. Clearing the field lets the next show call create a fresh arrow.
	 */
	public void removeArrowDownFromUserLayer() {
		if (arrowDownSprite != null
				&& TRUserLayer.sharedUserLayer().getChild(
						TR_TUTORIAL_ARROW_TAG_DOWN) != null) {
			arrowDownSprite.stopAllActions();
			TRUserLayer.sharedUserLayer().removeChild(
					TR_TUTORIAL_ARROW_TAG_DOWN, true);
			arrowDownSprite = null;
		}
	}
	
	public void removeArrowRightFromGameLayer() {
		if (arrowRightSprite != null
				&& TRGameLayer.sharedGameLayer().getChild(
						TR_TUTORIAL_ARROW_TAG_RIGHT) != null) {
			arrowRightSprite.stopAllActions();
			TRGameLayer.sharedGameLayer().removeChild(
					TR_TUTORIAL_ARROW_TAG_RIGHT, true);
			arrowRightSprite = null;
		}
	}

	public void removeArrowRightFromUserLayer() {
		if (arrowRightSprite != null
				&& TRUserLayer.sharedUserLayer().getChild(
						TR_TUTORIAL_ARROW_TAG_RIGHT) != null) {
			arrowRightSprite.stopAllActions();
			TRUserLayer.sharedUserLayer().removeChild(
					TR_TUTORIAL_ARROW_TAG_RIGHT, true);
			arrowRightSprite = null;
		}
	}

	/**
	 * Game-layer version that takes layer coordinates directly. It is likewise skipped while a
	 * down arrow exists.
	 */
	public void showArrowDownAtPositionGameLayer(float x, float y) {
		CCTexture2D texture = null;
		if (arrowDownSprite == null) {
			texture = CCTextureCache.sharedTextureCache().addImage(
					TR_TUTORIAL_DOWN_ARROW);
			arrowDownSprite = CCSprite.sprite(texture);
			TRGameLayer.sharedGameLayer().addChild(arrowDownSprite, 10000,
					TR_TUTORIAL_ARROW_TAG_DOWN);

			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
			arrowDownSprite.setTextureRect(rect);
			arrowDownSprite.setVisible(true);
			// The position is set before scaling, and the bob uses the raw x and y, each ±10.
			arrowDownSprite.setPosition(x,  y);
			ViewFactory.getInstance().scaleNode(arrowDownSprite);
			CCIntervalAction moveAnim = CCMoveTo.action(0.9f,
					CGPoint.make(x, y + 10));
			CCIntervalAction moveAnim1 = CCMoveTo.action(0.9f,
					CGPoint.make(x, y - 10));
			CCAction action = CCRepeatForever.action(CCSequence.actions(
					moveAnim, moveAnim1));
			arrowDownSprite.runAction(action);

		}

	}

	/**
	 * Unlike the down arrow, this repositions the existing sprite on every call and starts another
	 * repeating ±10 horizontal bob.
	 */
	public void showArrowRightAtPositionGameLayer(float x, float y) {
		CGPoint spritePoint = CGPoint.ccp(x, y);
		if (arrowRightSprite == null) {
			CCTexture2D texture = CCTextureCache.sharedTextureCache()
					.addImage(TR_TUTORIAL_RIGHT_ARROW);
			arrowRightSprite = CCSprite.sprite(texture);
			TRGameLayer.sharedGameLayer().addChild(arrowRightSprite, 1000,
					TR_TUTORIAL_ARROW_TAG_RIGHT);
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
			arrowRightSprite.setTextureRect(rect);
			arrowRightSprite.setVisible(true);
			ViewFactory.getInstance().scaleNode(arrowRightSprite);
		}
		// From x = 200 the bob runs to 190, then 210, with 0.9 s per move.
		arrowRightSprite.setPosition(spritePoint.x, spritePoint.y);
		CCIntervalAction moveAnim = CCMoveTo.action(0.9f,
				CGPoint.make(spritePoint.x - 10, spritePoint.y));
		CCIntervalAction moveAnim1 = CCMoveTo.action(0.9f,
				CGPoint.make(spritePoint.x + 10, spritePoint.y));
		CCAction action = CCRepeatForever.action(CCSequence.actions(moveAnim,
				moveAnim1));
		arrowRightSprite.runAction(action);

	}

	/**
	 * User-layer version: reuses any existing right arrow and converts the grid point to layer
	 * coordinates on every call.
	 */
	public void showArrowRightAtPositionUserLayer(float x, float y) {
		CCTexture2D texture = null;
		if (arrowRightSprite == null) {
			 texture = CCTextureCache.sharedTextureCache()
					.addImage(TR_TUTORIAL_RIGHT_ARROW);
			arrowRightSprite = CCSprite.sprite(texture);
			TRUserLayer.sharedUserLayer().addChild(arrowRightSprite, 1000,
					TR_TUTORIAL_ARROW_TAG_RIGHT);
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
			arrowRightSprite.setTextureRect(rect);
			arrowRightSprite.setVisible(true);
			ViewFactory.getInstance().scaleNode(arrowRightSprite);
		}
		// The grid-to-layer conversion happens here on each call, so the same grid point maps to
		// the right spot however the layer is set up.
		CGPoint userPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(x,y));
		arrowRightSprite.setPosition(userPoint.x, userPoint.y);
		CCIntervalAction moveAnim = CCMoveTo.action(0.9f,
				CGPoint.make(userPoint.x - 10, userPoint.y));
		CCIntervalAction moveAnim1 = CCMoveTo.action(0.9f,
				CGPoint.make(userPoint.x + 10, userPoint.y));
		CCAction action = CCRepeatForever.action(CCSequence.actions(moveAnim,
				moveAnim1));
		arrowRightSprite.runAction(action);

	}

}
