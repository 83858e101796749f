package com.teltabex.dreamranch.UI.PanelUI;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.TRIconLoaderSprite;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import java.util.List;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TRControlPanel extends CCLayer {

	public CCMenuItem item1 = null;
	public CCMenuItem item11 = null;
	public boolean isAnimationRunning;
	private boolean isClosingTopPanel_;
	private boolean isSlidePannelMoveOut = false;
	public CCMenu menu = null;
	private boolean panleVisible = true;
	private boolean panelMoving = false;
	public CGSize winSize = CGSize.make(Util.screenSize().x,
			Util.screenSize().y);

	public void showMainMenuWindow() {
		// Any value other than 1 skips the window for this one call. The flag is then set back to
		// 1.
		if (TRDialogManager.flagShowLevelUpMsg == 1) {
			TRUserLayer.sharedUserLayer().showMainMenuWindow();
		}
		TRDialogManager.flagShowLevelUpMsg = 1;
	}

	public void showTopPanel() {

		User currentUser = GameState.sharedState().getCurrentUser();
		// Neighbours only get the top panel when TRTopControlPanel.showPanel() allows it.
		if (currentUser.getIsNeighbor() && !TRTopControlPanel.showPanel())
			return;

		// Tag 102 keeps a single top panel. If one already exists, nothing is rebuilt.
		CCNode tempPanel = getChild(102);
		if (tempPanel == null) {
			TRTopControlPanel panel = new TRTopControlPanel();
			panel.setPosition(CGPoint.ccp(0, 20));

			// item1 must be set before this runs; its size and position place the panel.
			CCMenuItem top = item1;

			addChild(panel, 100, 102);

			/**
			 * anchor point used to scale the panel
			 */
			float distance = winSize.width - (top.getContentSize().width * 4);
			distance = distance - 30;
			float scalDistance = top.getContentSize().width
					* (top.getScale() - 1);
			distance = distance - (4 * scalDistance);
			CCSprite tempSprite = panel.topPanel;
			// The left anchor makes the X scale grow the sprite rightward from its placed
			// position.
			tempSprite.setAnchorPoint(0f, 0.7f);

		    //intial scale of panel after we calculate the background for it
			float scal = 1f
					+ (distance - tempSprite.getContentSize().width)
					/ tempSprite.getContentSize().width;
			// scal reduces to distance / sprite width, so the sprite is stretched to fill exactly
			// that width. A 241 wide sprite with 482 gives 2.
			tempSprite.setScaleX(scal);

			if (winSize.width > 480) {
				/**
				 * position the panel
				 */
				tempSprite
						.setPosition(CGPoint.ccp(top.getPosition().x
								+ top.getContentSize().width + 40,
								top.getPosition().y + 10));
				tempSprite.setScaleY(0.7f * scal);
			} else {
				/**
				 * position the panel
				 */
				tempSprite.setPosition(CGPoint.ccp(top.getPosition().x
						+ top.getContentSize().width + 30, top.getPosition().y
						+ 5));
				tempSprite.setScaleY(0.9f * scal);
			}

			/** Animation of panel */

			CCIntervalAction action = CCMoveTo.action(0.3f, CGPoint.ccp(0, 3));
			CCAction easeBackOut = CCEaseBackOut.action_2(action);
			panel.runAction(easeBackOut);
		}
	}

	public void showHideTopPanel() {
		// Ignored while any slide or close is in progress, so an offset is never applied again to
		// a node that is still moving.
		if (!this.panelMoving && !isAnimationRunning && !isClosingTopPanel_
				&& !isSlidePannelMoveOut) {

			// disabling user control while showing panel
			setEnableControlPanel(false);

			CCMenu menu = (CCMenu) getChild(100);
			if (menu != null) {
				this.panelMoving = true;

				// top is the slide offset: 250 when hiding a visible panel, -250 when showing it
				// again. Other nodes move by top * 2 (500) or top * 4 (1000), so the next call
				// reverses every move.
				int top = 250;
				if (panleVisible) {
					panleVisible = false;
				} else {
					top = -250;
					panleVisible = true;
				}

				CCMenu menu2 = (CCMenu) getChild(12);
				if (menu2 != null) {
					CGPoint pos = menu2.getPosition();
					CCMoveTo action = CCMoveTo.action(0.3f,
							CGPoint.ccp(pos.x, pos.y + top));
					menu2.runAction(action);
				}

				// Sprite for flag

				CCSprite bookMarkflag = (CCSprite) this
						.getChild(112);
				if (bookMarkflag != null) {
					CGPoint pos = bookMarkflag.getPosition();
					CCMoveTo action = CCMoveTo.action(0.2f,
							CGPoint.ccp(pos.x - top * 2, pos.y));
					bookMarkflag.runAction(action);

					CCMenuItem bookMarkMenu = (CCMenuItem) menu
							.getChild(107);

					if (bookMarkMenu != null) {
						CGPoint pos1 = bookMarkMenu.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.2f,
								CGPoint.ccp(pos1.x - top * 2, pos1.y));
						bookMarkMenu.runAction(action1);

					}
				}

				CCNode m = TRGameLayer.sharedGameLayer().getChild(1002);
				if (m != null) {
					CGPoint pos = m.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x - top * 4, pos.y));
					CCNode mSprite = TRGameLayer.sharedGameLayer().getChild(1001);
					if (mSprite != null) {
						CGPoint pos1 = mSprite.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x - top * 4, pos1.y));
						mSprite.runAction(action1);
					}

					m.runAction(action);
				}

				// quest and task
				m = (CCMenu) getChild(115);
				if (m != null) {
					CGPoint pos = m.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					m.runAction(action);
					CCSprite mSprite = (CCSprite) getChild(212);
					if (mSprite != null) {
						CGPoint pos1 = mSprite.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x + top * 2, pos1.y));
						mSprite.runAction(action1);
					}
				}

				CCMenuItem buttonItem = (CCMenuItem) menu
						.getChild(108);
				if (buttonItem != null) {
					CGPoint pos = buttonItem.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					buttonItem.runAction(action);
					CCSprite icon = (CCSprite) this
							.getChild(104);
					if (icon != null) {
						CGPoint pos1 = icon.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x + top * 2, pos1.y));
						icon.runAction(action1);
					}
				}

				// shop
				CCMenuItem btn = ((CCMenuItem) menu
						.getChild(227));
				if (btn != null) {
					CGPoint pos = btn.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					btn.runAction(action);

				}

				// right bottom menu
				m = (CCMenu) getChild(222);
				if (m != null) {
					CGPoint pos = m.getPosition();
					CCMoveTo action = CCMoveTo.action(0.2f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					m.runAction(action);

				}
				// menu

				CCMenuItem menuItem = (CCMenuItem) menu.getChild(108);
				if (menuItem != null) {
					CGPoint pos = menuItem.getPosition();
					CCMoveTo action = CCMoveTo.action(0.2f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					menuItem.runAction(action);
				}

				// QuestImage
				CCSprite questImage = (CCSprite) getChild(117);
				// Hidden during every slide. panelAniamtionFinished then sets it to match
				// panleVisible.
				if (questImage != null) {
					questImage.setVisible(false);
				}

				CCNode m2 = TRGameLayer.sharedGameLayer().getChild(3001);
				if (m2 != null) {
					CGPoint pos = m2.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 4, pos.y));
					CCNode hSprite = TRGameLayer.sharedGameLayer().getChild(3002);
					if (hSprite != null) {
						CGPoint pos1 = hSprite.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x + top * 4, pos1.y));
						hSprite.runAction(action1);
					}
					m2.runAction(action);
				}

				// On hide these items vanish at once. On show they stay hidden until
				// panelAniamtionFinished makes them visible after the slide.
				if (!panleVisible) {

					CCMenuItem menuItem1 = (CCMenuItem) menu.getChild(106);
					if (menuItem1 != null)
						menuItem1.setVisible(panleVisible);

					// gift
					menuItem1 = (CCMenuItem) menu.getChild(120);
					if (menuItem1 != null)
						menuItem1.setVisible(panleVisible);

					// event
					menuItem1 = (CCMenuItem) menu.getChild(3991);
					if (menuItem1 != null) {
						menuItem1.setVisible(panleVisible);
						CCSprite eventSprite = (CCSprite) getChild(3992);
						if (eventSprite != null)
							eventSprite.setVisible(panleVisible);
					}

					menuItem1 = (CCMenuItem) menu.getChild(999);
					if (menuItem1 != null)
						menuItem1.setVisible(panleVisible);

					CCMenu lMenu = (CCMenu) getChild(1990);
					if (lMenu != null)
						lMenu.setVisible(panleVisible);

					lMenu = (CCMenu) getChild(1992);
					if (lMenu != null)
						lMenu.setVisible(panleVisible);

				}

				// Only this branch schedules panelAniamtionFinished, which clears panelMoving and
				// re-enables the controls. Without child 102 both stay as they were set above.
				CCNode tempPanel = this.getChild(102);
				if (tempPanel != null) {
					TRTopControlPanel panel = (TRTopControlPanel) tempPanel;
					panel.setEnableTopControlPanel(false);

					CCIntervalAction mvAction = CCMoveTo.action(0.5f, CGPoint
							.ccp(panel.getPosition().x,
									panel.getPosition().y + top));
					// 1 / top is integer division, so with top at 250 or -250 this moves by (0,
					// 0). It only adds a 0.3 second pause before panelAniamtionFinished runs.
					panel.runAction(CCSequence.actions(mvAction, CCMoveBy
							.action_4(0.3f, CGPoint.ccp(0, 1 / top)),
							CCCallFuncN.action_2(this,
									"panelAniamtionFinished")));

				}
			}
		}
	}

	public void panelAniamtionFinished(Object sender) {
		CCMenu menu = (CCMenu) getChild(100);
		CCSprite menuItem = (CCSprite) getChild(117);
		if (menuItem != null) {
			menuItem.setVisible(panleVisible);
		}

		if (panleVisible) {
			CCMenuItem barn = ((CCMenuItem) menu
					.getChild(106));
			if (barn != null) {
				barn.setVisible(panleVisible);
			}
			barn = ((CCMenuItem) menu.getChild(120));
			if (barn != null) {
				barn.setVisible(panleVisible);
			}
			CCMenuItem m = (CCMenuItem) menu
					.getChild(3991);
			if (m != null) {
				m.setVisible(panleVisible);
				CCSprite msprite = (CCSprite) getChild(3992);
				if (msprite != null) {
					msprite.setVisible(panleVisible);
				}
			}

			m = (CCMenuItem) menu.getChild(999);
			if (m != null)
				m.setVisible(panleVisible);

			CCMenu m2=(CCMenu)getChild(1990);
			if (m2 != null)
				m2.setVisible(panleVisible);	

			m2=(CCMenu)getChild(1992);
			if (m2 != null)
				m2.setVisible(panleVisible);	

		}
		// Item 106 in menu 100 is enabled on every finish and must exist here.
		CCMenuItem barn = (CCMenuItem) menu.getChild(106);
		barn.setIsEnabled(true);

		CCNode tempPanel = getChild(102);
		if (tempPanel != null) {
			((TRTopControlPanel) tempPanel).setEnableTopControlPanel(true);
		}

		setEnableControlPanel(true);
		panelMoving = false;

	}

	public void setHomeButtonDisable(Boolean flag) {
		setButton(114, flag.booleanValue(), 100);
	}

	// Change the image of the right bottom icon
	public void changeRightBottomImage(String imageString) {		
			// Requires menu 100, its item 108 and that item's sprite 104.
			CCMenuItem item = (CCMenuItem) (getChild(100)
					.getChild(108));
			CCSprite sp = (CCSprite) item.getChild(104);			
			sp.setTexture(CCTextureCache.sharedTextureCache().addImage(imageString));
		
	}
	
	
	public void setEnableControlPanel(boolean enable) { //will enable or disable all the buttons in the panel

		setButton(987656789, enable, 1990);
		setButton(987656789, enable, 1992);
		setButton(13, enable, 12);
		setButton(106, enable, 100);
		setButton(107, enable, 100);
		setButton(108, enable, 100);
		setButton(251, enable, 100);
		setButton(116, enable, 115);
		setButton(227, enable, 100);
		setButton(120, enable, 100);
		setButton(141, enable, 100);
		setButton(3991, enable, 100);
		if(item11 != null){
			item11.setIsEnabled(enable);
		}
		setEnableRightBottomMenu(enable);

		// Item 999 remains disabled while isAnimationRunning is set.
		if (isAnimationRunning)
			setButton(999, false, 100); // stays disabled while the animation is running
	    else
	    	setButton(999, enable, 100);
	
		// Neighbour-only buttons. Menu 123 holds item 123.
		if (GameState.sharedState().getCurrentUser().getIsNeighbor()) {
			setButton(123, enable, 123);
			setButton(114, enable, 100);
			setButton(124, enable, 100);
		}
		
		
		enableTopLeftIcons(enable); 
			
}

	/**
	 * Menu 100 and the tagged item must exist; only the bookmark menu 122 is null-checked. Its
	 * item 121 takes the same state.
	 */
	public void setButton(int buttonTag, boolean enable) {
		CCMenu mmenu = (CCMenu) getChild(100);

		CCMenuItem mitem = (CCMenuItem) (mmenu.getChild(buttonTag));

		mitem.setIsEnabled(enable);
		// update the bookmark button's enabled state
		CCMenu bookmarkMenu = (CCMenu) getChild(122);
		if (bookmarkMenu != null) {
			mitem = (CCMenuItem) bookmarkMenu
					.getChild(121);
			mitem.setIsEnabled(enable);
		}

		User user = GameState.sharedState().getCurrentUser();
		TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		// For neighbours, item 108 ends disabled unless both the layer and the ranch allow
		// watering.
		if (user.getIsNeighbor()) {
			if (userLayer.canWater
					&& user.getRanch()
							.canWater()) { 
			} else {
				mitem = (CCMenuItem) mmenu.getChild(108);
				mitem.setIsEnabled(false);
			}
			if (!userLayer.canWater) {

				userLayer.canWater = false;
				mitem = (CCMenuItem) mmenu.getChild(108);
				mitem.setIsEnabled(false);
			} else {

				int count = 0;
				if(GameState.sharedState().shouldAvoidBookmarkButton){
					count = 0;
					if (count > 10) {
						userLayer.canWater = false;
						mitem = (CCMenuItem) mmenu.getChild(108);
						mitem.setIsEnabled(false);
					}
				}
				else{
					
					if (count > 4) {
						userLayer.canWater = false;
						mitem = (CCMenuItem) mmenu.getChild(108);
						mitem.setIsEnabled(false);
					}
				}
			}

		}
	}




	public void setButton(int buttonTag, boolean enable, int menuTag) { // will enable or disable the actual button from the menu

		// Opacity is 255 when enabled and 120, under half, when disabled.
		float disable = 255f;
		if (!enable)
			disable = 120f;

		CCMenu mmenu = (CCMenu) getChild(menuTag);

		if (mmenu != null) {
			CCMenuItemImage mitem = null;

			// For menus 1990 and 1992, buttonTag does not pick an item. Every child is switched,
			// and its loader image (child 987656789) is dimmed as well.
			if (menuTag == 1990) {

				List<CCNode> mmenuItems = mmenu.getChildren();
				for (int i = 0; i < mmenuItems.size(); ++i) {
					mitem = (CCMenuItemImage) mmenuItems.get(i);
					if (mitem != null) {
						mitem.setIsEnabled(enable);
						mitem.setOpacity((int) disable);

						TRIconLoaderSprite imageLoader = (TRIconLoaderSprite) mitem.getChild(987656789);
						if (imageLoader != null) {
							CCSprite baseSpriteTop = imageLoader.getImageView();
							if (baseSpriteTop != null) {
								baseSpriteTop.setOpacity((int) disable);
							}
						}
					}
				}
			}	

			if (menuTag == 1992) {

				List<CCNode> mmenuItems = mmenu.getChildren();
				for (int i = 0; i < mmenuItems.size(); ++i) {
					mitem = (CCMenuItemImage) mmenuItems.get(i);
					if (mitem != null) {
						mitem.setIsEnabled(enable);
						mitem.setOpacity((int) disable);

						TRIconLoaderSprite imageLoader = (TRIconLoaderSprite) mitem.getChild(987656789);
						if (imageLoader != null) {
							CCSprite baseSpriteTop = imageLoader.getImageView();
							if (baseSpriteTop != null) {
								baseSpriteTop.setOpacity((int) disable);
							}
						}
					}
				}
			}	


			// if the item type is toggle button
			if (mmenu.getChild(buttonTag) instanceof CCMenuItemToggle) {
				CCMenuItemToggle menuItemToggle = (CCMenuItemToggle) mmenu
						.getChild(buttonTag);
				if (menuItemToggle != null) {
					menuItemToggle.setIsEnabled(enable);
					menuItemToggle.setOpacity((int) disable);
					// Some buttons in menu 100 have a companion sprite, inside the item or on this
					// layer, that is dimmed with them. These sprites are cast without a null
					// check, so they must exist whenever the button does.
					if (menuTag == 100) {
						if (buttonTag == 120) {
							CCSprite tempSprite = (CCSprite) menuItemToggle
									.getChild(125);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 141) {
							CCSprite tempSprite = (CCSprite) getChild(142);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 251) {
							CCSprite tempSprite = (CCSprite) getChild(252);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 116) {
							CCSprite tempSprite = (CCSprite) getChild(117);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 108) {
							CCSprite tempSprite = (CCSprite) menuItemToggle.getChild(104);
							tempSprite.setOpacity((int) disable);
							tempSprite = (CCSprite) menuItemToggle.getChild(232);
							tempSprite.setOpacity((int) disable);
						}
					} else if (menuTag == 222) {
						CCSprite tempSprite = (CCSprite) menuItemToggle
								.getChild(2);
						tempSprite.setOpacity((int) disable);
					}
				}
			} else {
				mitem = (CCMenuItemImage) mmenu.getChild(buttonTag);
				if (mitem != null) {

					mitem.setIsEnabled(enable);
					mitem.setOpacity((int) disable);
					if (menuTag == 100) {
						if (buttonTag == 120) {

							CCSprite tmp = (CCSprite) mitem.getChild(125);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 141) {

							CCSprite tmp = (CCSprite) getChild(142);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 251) {

							CCSprite tmp = (CCSprite) getChild(252);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 116) {

							CCSprite tmp = (CCSprite) getChild(117);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 108) { // Menu Button

							CCSprite tempSprite = (CCSprite) mitem
									.getChild(104);
							tempSprite.setOpacity((int) disable);

							tempSprite = (CCSprite) mitem.getChild(232);
							tempSprite.setOpacity((int) disable);

						} else if (buttonTag == 3991) {

							if (getChild(3992) != null) {
								CCSprite tmp = (CCSprite) getChild(3992);
								tmp.setOpacity((int) disable);
							}
						}
					} else if (menuTag == 222) {

						CCSprite tempSprite = (CCSprite) mitem.getChild(2);
						tempSprite.setOpacity((int) disable);

					}
				}
			}
		}
	}


	public void cPanalIconAnimation(Object sender, Object node) {
		CCSprite line = (CCSprite) sender;
		// The sender is removed and its actions stopped before the pulse.
		line.removeFromParentAndCleanup(true);
		
		if(node!=null) {
			CCNode selectedIcon = ((CCNode) node);
			float selectedIconScaleX = selectedIcon.getScaleX();
			float selectedIconScaleY = selectedIcon.getScaleY();
			// Pulses to 1.3 times the current scale and back, 0.16 seconds in all. A call during a
			// pulse takes the enlarged scale as its base.
			selectedIcon.runAction(CCSequence.actions(
					CCScaleTo.action(0.08f, selectedIconScaleX * 1.3f, selectedIconScaleY * 1.3f), 
					CCScaleTo.action(0.08f, selectedIconScaleX, selectedIconScaleY)));
		}
	}

	// enabling the user controls
	public void enableUserControls() {
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
	}

	public void displayErrorMessage(String message) {

	}

	public void storeOpened() {
		showTopPanel();

	}

	public void openHelperWindow() {
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		// The popup is built on the Android main thread rather than the calling thread. This
		// method does not re-enable user controls.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				TRMenuPopup popup = new TRMenuPopup();
				popup.showStore(KRanchObjectType.kRanchObjectHelper);
			}
		});
	}


}
