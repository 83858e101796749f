package com.teltabex.dreamranch.UI;
import android.os.AsyncTask;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.trRanchLandType;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleRain;
import org.cocos2d.particlesystem.CCParticleSnow;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Layer that draws the ranch grid objects plus the rain, snow and cloud effects over them. Several
 * methods here are reached by name through schedule() and CCCallFuncND, so renaming them breaks
 * those calls without a compile error.
 */
public class TRUserLayer extends CCColorLayer {

	boolean updateTRUIEnable;

	public boolean isEye;

	public TRSize gridSize;

	public CGSize screenSize;

	private static TRUserLayer sharedUserLayer = null;

	// trUI Array
	TRUIObject[][] gridObjects;
	trRanchLandType currentLandType;

	CCSpriteSheet backGroundGrassSpriteSheet;

	private CCSpriteSheet backGroundGrassSpriteSheetRoad;

	private CCSpriteSheet backGroundGrassSpriteSheetRoadJoint;

	private RanchOutObject truck;

	public RanchOutObject shopui;

	private RanchOutObject orderui;
	

	private boolean isRaining = false;
	private boolean isEnchantedRaining = false;

	/**
	 * The rain count goes up now, even though the effect itself only starts after the one-second
	 * delay below.
	 */
	public void showRainForInterval(VirtualItem vItem) {
		isRaining = true;
		this.runAction(CCSequence.actions(CCDelayTime.action_2(1.0f),
				CCCallFuncND.action(this, "showRainForIntervalSelector", vItem)));
		Util.incrementRainCount();

	}
	
	public void showEnchantedRainForInterval(VirtualItem vItem) {
		isEnchantedRaining = true;
		this.runAction(CCSequence.actions(CCDelayTime.action_2(1.0f),
				CCCallFuncND.action(this, "showEnchantedRainForIntervalSelector", vItem)));
		Util.incrementRainCount();

	}

	/**
	 * Reached only by name from showEnchantedRainForInterval. When the fertilizer is free, no
	 * object is added to the ranch and the message is simply marked successful.
	 */
	public void showEnchantedRainForIntervalSelector(Object caller, Object v) {
		VirtualItem vItem = (VirtualItem) v;
		final Ranch ranch = GameState.sharedState().getCurrentUser()
				.getRanch();
		final RanchObject obj = ranch.createRanchObject(
				KRanchObjectType.kRanchObjectFertilizer, vItem.getObjectId(),
				TRPoint.tr_trp(0, 0));
		final Message mp = new Message();
		if(TRMenuPopup.isFreeFertilizer == false) {
			ranch.addRanchObject(obj,mp);
		} else {
			mp.setType(KMessageType.kMessageSuccess);
		}
		
		CGPoint mesgPoint = Util.CenterScreen();
		CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
				mesgPoint, ccColor3B.ccWHITE);
		if (label != null)
			parent_.addChild(label, 10000);

		CCParticleRain r = (CCParticleRain) CCParticleRain.node_2();
		// doInBackground runs off the UI thread, and updateTRUIEnable stays false while it does.
		// Both completion paths run on the UI thread and do the same cleanup.
		final AsyncTask<Void, Void, Void> rainTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					updateTRUIEnable = false;
					applyEnchantedRainForFlowersCropsAndTrees();
				} catch (Exception e) {

					Log.e(TRUserLayer.class.getName(), e);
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
					// The free flag is cleared on either path, so one free use covers only a
					// single rain.
					if (TRMenuPopup.isFreeFertilizer) {
						TRMenuPopup.isFreeFertilizer = false;
					}
					updateTRUIEnable = true;
					// A five-second delay, matching the particle life set below, lets falling
					// drops finish before the emitter is removed.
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

		// With content 1415x1115, the emitter sits at (707.5, 757.5) and the spread is ±(307.5,
		// 157.5), leaving a 400-point margin.
		r.setLife(5.0f);
		r.setLifeVar(0);

		r.setStartSize(24.0f);
		r.setStartSizeVar(4.0f);
		r.setEndSize(10.0f);
		r.setEndSizeVar(5.0f);

		CCSprite particleSysBug = new CCSprite(CCTextureCache.sharedTextureCache().addImage("erain.png"));
		r.setTexture(particleSysBug.getTexture());

		r.setEmissionRate(200);
		r.setPosition(CGPoint.ccp(contentSize_.width / 2,
				(contentSize_.height + 400) / 2));
		r.setPosVar(CGPoint.ccp(
				contentSize_.width / 2 - 400,
				contentSize_.height / 2 - 400));
		r.setAutoRemoveOnFinish(true);
		// The stop method looks up this tag to find and remove the emitter.
		r.setTag(121);
		playRainSound();
		addChild(r, 25002);
		// Runs about every 9 ms, dropping one splash sprite per tick until the rain flag is
		// cleared.
		this.schedule("enchantedRainAnimation", 0.009f);
		getTopControlPanel().updateTopPanel();
		rainTask.execute();
	}
	
	/**
	 * Reached only by name from showRainForInterval. Unlike the enchanted variant, this always
	 * adds the fertilizer object to the ranch first.
	 */
	public void showRainForIntervalSelector(Object caller, Object v) {
		VirtualItem vItem = (VirtualItem) v;
		final Ranch ranch = GameState.sharedState().getCurrentUser()
				.getRanch();
		final RanchObject obj = ranch.createRanchObject(
				KRanchObjectType.kRanchObjectFertilizer, vItem.getObjectId(),
				TRPoint.tr_trp(0, 0));
		final Message mp = new Message();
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
					ranch.applyRainFertilizer((RanchFertilizer) obj);
				} catch (Exception e) {

					Log.e(TRUserLayer.class.getName(), e);
					stopRainAnimation(0);
					this.cancel(true);
				}
				return null;
			}

			// A cancelled task stops the rain at once, while a finished one waits five seconds.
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

	/**
	 * Each tick places a self-removing three-frame splash on a random grid cell. The z-order
	 * follows the cell so the splash layers with the objects there.
	 */
	public void rainAnimation(float dtime) {
		try {
		if (!isRaining) {
			unschedule("rainAnimation");
			stopRainAnimation(1);
			return;
		}
		} catch (Exception e) {
			Log.e(TRUserLayer.class.getName(), e);
		} 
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

		// Both flags make each sprite clean itself up after one play, so the ticker leaves no
		// sprites behind.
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
	
	/**
	 * Also unschedules itself, so the delayed five-second stop fires only once. The finally block
	 * clears the flag and removes the tagged emitter even if the sound or DB close throws.
	 */
	public void stopRainAnimation(float dttime) {
		try {
			isRaining = false;
			stopRainSound();
			unschedule("rainAnimation");
			unschedule("stopRainAnimation");
			DatabaseInterface.sharedInterface().closeDBTemp();
		} catch (Exception e) {
			Log.e(TRUserLayer.class.getName(), e);
		} finally {
			CCNode rain = getChild(120);
			if(rain != null)
			removeChild(rain, true);
			isRaining = false;
		}
	}
	

	/**
	 * Enchanted counterpart of stopRainAnimation, keyed on tag 121.
	 */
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
	
	/**
	 * Callback target; the argument must be a CCLabel that still has a parent.
	 */
	public void removeLabel(Object label) {
		((CCLabel) label).getParent().removeChild(((CCLabel) label), true);
	}

	/**
	 * Keeps the task progress bar aligned with the layer whenever the layer moves.
	 */
	@Override
	public void setPosition(CGPoint p) {
		super.setPosition(p);
		TRTaskQueue.setProgressBarPosition();
	}

	/**
	 * Only tall objects are affected. They get alpha 70 when hidden and 255 when shown, and isEye
	 * records the chosen state.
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
						// The event plot's energy counter, a child tagged 777, has its opacity set
						// separately from the plot itself.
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
	 * Rebuilds the layer for a grid of size*4 cells per side. For example, size 5 gives a 20x20
	 * grid and content of 20*15.375*2+800 = 1415 by 20*7.875*2+800 = 1115.
	 */
	public void expandRanch(int size) {
		boolean isdefaultLand = true;
		// The director is paused for the whole rebuild and resumed at the end, so scheduled
		// callbacks don't run against a half-resized layer.
		CCDirector.sharedDirector().onPause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		// The old bounds are copied before gridSize is replaced, because gridObjects is still
		// indexed by the old grid in the loop below.
		TRSize previousGridSize = TRSize.tr_trs(gridSize.width,
				gridSize.height);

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
		// The environment is re-added only for ranch id 1 or when a neighbour is loaded.
		if(Util.getLastVisitedRanchId()==1)
			isdefaultLand = true;
		else
			isdefaultLand = false;
		if(isdefaultLand || Util.isNeighborLoaded)
			addEnviroment();

		// reposition every object from its anchor cell on the resized layer
		for (int x = 0; x < previousGridSize.width; x++) {
			for (int y = 0; y < previousGridSize.height; y++) {
				// An object spanning several cells is stored in each of them. Only the cell
				// matching its own gridPosition moves it, so it is repositioned exactly once.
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
		
		// Snow is restarted so the new emitter is placed for the new content size.
		if(currentLandType == trRanchLandType.trRanchLandSnow){
			stopSnowFalling();
			startSnowAnimation();
		}
		// Keeps any existing emitter at the top centre of the resized content, 400 points below
		// the top edge.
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
			// Snow is added only with a snow maker or when no snow is in inventory. The tag check
			// prevents a second emitter from being added.
			if(ranch.hasSnowMaker() || !ranch.isSnowInInventory() ){
			if(!isSnowFalling()){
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
	
	/**
	 * Removes the emitter tagged 789292 if present; otherwise nothing happens.
	 */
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
}
