/*
 * Builds a modal alert: a background sprite centred in the window that carries text labels and one
 * OK button. It pops in with a scale-up bounce and shrinks away on close. Each constructor lays
 * out the children and starts doStartingAnimation. Tapping OK calls closeWithAnimation, which
 * turns user input on the shared TRUserLayer back on and runs doEndingAnimation. That sequence
 * ends by calling closePanel, which detaches the layer from its parent. The isClosing flag makes
 * this close path run once per layer.
 */
package com.teltabex.dreamranch.global;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRAlertLayer extends CCLayer {

	public final String TR_ALERT_BACKGROUND_IMAGE = "alertbg.png";

	public final String TR_OK_NORMAL_BUTTON = "btnOk2.png";

	public final String TR_OK_SELECTED_BUTTON = "btnOk1.png";

	public final String TR_ALERT_MESSAGE_FONT_NAME = "Britannic Bold";

	public final int TR_ALERT_MESSAGE_FONT_SIZE = 16;

	public final float FIRST_EASE_IN_DURATION = 0.001f;

	public final float FIRST_EASE_IN_SCALE = 0.01f;

	public final float EASE_OUT_DURATION = 0.3f;

	/**
	 * Multiplies the 0.01 starting scale set in the constructors, so the pop-in peaks at 0.01 ×
	 * 110 = 1.1.
	 */
	public final float EASE_OUT_SCALE = 110f;

	public final float SECOND_EASE_IN_DURATION = 0.1f;

	public final float SECOND_EASE_IN_SCALE = 0.9f;

	public final float EASE_IN_OUT_RATE = 3.0f;

	public final float CLOSE_EASE_IN_DURATION = 0.5f;

	public final float CLOSE_EASE_OUT_DURATION = 0.1f;

	public final float CLOSE_EASE_OUT_SCALE = 1.05f;

	/**
	 * Set on the first OK tap and never cleared, so further taps during the closing animation are
	 * ignored.
	 */
	boolean isClosing;

	/**
	 * Single-message form: the background gets a fixed 1.5 scale, and the label box is 70 points
	 * narrower than the background's unscaled width.
	 */
	public TRAlertLayer(final String messege) {

		final CGSize winSize = CCDirector.sharedDirector().winSize();
		final CGPoint midPoint = CGPoint.make(winSize.width / 2,
				winSize.height / 2);

		CCSprite bg = CCSprite.sprite(TR_ALERT_BACKGROUND_IMAGE);
		bg.setPosition(midPoint);
		bg.setScale(1.5f);
		addChild(bg);

		CCLabel msgLabel = CCLabel.makeLabel(messege, CGSize.make(bg
				.getContentSize().width - 70, 150),
				CCLabel.TextAlignment.CENTER, TR_ALERT_MESSAGE_FONT_NAME,
				TR_ALERT_MESSAGE_FONT_SIZE);

		// Positions are in the background's own coordinates, so the label follows the background's
		// scale and stays centred, shifted 5 points right and up.
		msgLabel.setPosition(CGPoint.ccp(bg.getContentSize().width / 2 + 5,
				bg.getContentSize().height / 2 + 5));

		msgLabel.setColor(ccColor3B.ccWHITE);
		bg.addChild(msgLabel);

		// The menu item calls the method named by this string on this layer, so renaming
		// closeWithAnimation means changing this string too.
		CCMenuItemImage btnOK = CCMenuItemImage.item(TR_OK_NORMAL_BUTTON,
				TR_OK_SELECTED_BUTTON, this, "closeWithAnimation");
		CCMenu menu = CCMenu.menu(btnOK);

		menu.setPosition(CGPoint.ccp(bg.getContentSize().width / 2 + 5, 35));

		bg.addChild(menu);
		// Start small so the scale-up animation ends near normal size
		this.setScale(0.01f);

		// Animation
		doStartingAnimation();

	}

	
	/**
	 * Header plus two lines. Unlike the one-message form, it scales through ViewFactory and
	 * switches off the shared user controls and user layer, which closeWithAnimation and
	 * closePanel turn back on.
	 */
	public TRAlertLayer(String header, String messege1, String messege2) {
		
		final CGSize winSize = CCDirector.sharedDirector().winSize();
		final CGPoint midPoint = CGPoint.make(winSize.width / 2,
				winSize.height / 2);

		CCSprite bg = CCSprite.sprite(TR_ALERT_BACKGROUND_IMAGE);
		bg.setPosition(midPoint);
		ViewFactory.getInstance().scaleNode(bg);

		addChild(bg);

		CCLabel headerLabel = CCLabel.makeLabel(header, CGSize.make(bg
				.getContentSize().width - 40, 100),
				CCLabel.TextAlignment.CENTER, TR_ALERT_MESSAGE_FONT_NAME,
				TR_ALERT_MESSAGE_FONT_SIZE);

		headerLabel.setPosition(CGPoint.ccp(bg.getContentSize().width / 2,
				bg.getContentSize().height / 2 + 40));
		headerLabel.setColor(ccColor3B.ccc3(116, 60, 30));
		bg.addChild(headerLabel);
		
		CCLabel msgLabel1 = CCLabel.makeLabel(messege1, CGSize.make(bg
				.getContentSize().width - 38, 100),
				CCLabel.TextAlignment.CENTER, TR_ALERT_MESSAGE_FONT_NAME,
				TR_ALERT_MESSAGE_FONT_SIZE);

		// Each message line sits 25 points below the one above it, starting from the header at 40
		// points above the background's centre.
		msgLabel1.setPosition(CGPoint.ccp(headerLabel.getPosition().x,
				headerLabel.getPosition().y - 25));
		msgLabel1.setColor(ccColor3B.ccc3(116, 60, 30));
		bg.addChild(msgLabel1);
		
		CCLabel msgLabel2 = CCLabel.makeLabel(messege2, CGSize.make(bg
				.getContentSize().width - 40, 100),
				CCLabel.TextAlignment.CENTER, TR_ALERT_MESSAGE_FONT_NAME,
				TR_ALERT_MESSAGE_FONT_SIZE);

		msgLabel2.setPosition(CGPoint.ccp(msgLabel1.getPosition().x,
				msgLabel1.getPosition().y - 25));
		msgLabel2.setColor(ccColor3B.ccc3(116, 60, 30));
		bg.addChild(msgLabel2);

		CCMenuItemImage btnOK = CCMenuItemImage.item(TR_OK_NORMAL_BUTTON,
				TR_OK_SELECTED_BUTTON, this, "closeWithAnimation");
		CCMenu menu = CCMenu.menu(btnOK);

		menu.setPosition(CGPoint.ccp(bg.getContentSize().width / 2 + 5, 35));

		bg.addChild(menu);
		this.setScale(0.01f);
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		// Animation
		doStartingAnimation();
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);

	}	
		

	/**
	 * Scales by 110 over 0.3 s, then by 0.9 over 0.1 s. From the constructors' 0.01 that gives 1.1
	 * and then 0.99, a small overshoot that settles near full size.
	 */
	public void doStartingAnimation() {
		final CCFiniteTimeAction easeout = CCEaseOut.action_2(CCScaleBy.action_4(
				EASE_OUT_DURATION, EASE_OUT_SCALE), EASE_IN_OUT_RATE);
		final CCFiniteTimeAction bubbling = CCEaseIn.action_2(CCScaleBy.action_4(
				SECOND_EASE_IN_DURATION, SECOND_EASE_IN_SCALE), EASE_IN_OUT_RATE);
		runAction(CCSequence.actions(easeout, bubbling));

	}

	/**
	 * Grows by 1.05 over 0.1 s, shrinks by 0.01 over 0.5 s, then calls closePanel by name. From
	 * 0.99 the scale goes to about 1.04 and then to about 0.0104 before removal.
	 */
	public void doEndingAnimation() {
		
		final CCFiniteTimeAction easeOut = CCEaseOut.action_2(CCScaleBy.action_4(
				CLOSE_EASE_OUT_DURATION, CLOSE_EASE_OUT_SCALE),
				EASE_IN_OUT_RATE);
		final CCFiniteTimeAction easeIn = CCEaseIn.action_2(CCScaleBy.action_4(
				CLOSE_EASE_IN_DURATION, FIRST_EASE_IN_SCALE), EASE_IN_OUT_RATE);
		
		final CCFiniteTimeAction action = CCCallFunc
				.action(this, "closePanel");

		// Finally run them in sequence
		runAction(CCSequence.actions(easeOut, easeIn, action));
	}

	public void closeWithAnimation(Object sender) {
		
		if (!isClosing) {

			isClosing = true;
			// Input is restored here, before the closing animation starts, so the rest of the UI
			// responds while the alert shrinks.
			TRMenuPopup.isLandStoreClose = false;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			doEndingAnimation();
		}

	}

	/**
	 * Runs as the last step of doEndingAnimation and needs the layer to have a parent. Removing
	 * with cleanup true also stops this layer's actions. The user controls and user layer are then
	 * enabled a second time, after closeWithAnimation already did so.
	 */
	public void closePanel() {
		parent_.removeChild(this, true);
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
	}

}
