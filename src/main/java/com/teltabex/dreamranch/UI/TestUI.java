/*
 * Shows a rain particle effect when this layer enters the scene, textured from rain.png and
 * centred on the screen.
 */
package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleRain;
import org.cocos2d.types.CGPoint;

public class TestUI extends CCLayer {
	
	public void onEnter() {
		super.onEnter();
		CCParticleRain rain = (CCParticleRain)CCParticleRain.node_2();
		rain.setLife (5.0f);
		rain.setLifeVar(0.0f);
		rain.setStartSize(18.0f);
		rain.setStartSizeVar(4.0f);
		rain.setEndSize(10.0f);
		rain.setEndSizeVar(10.0f);       
		
		// The sprite serves only to supply the loaded texture, so its position has no effect on
		// the rain.
		CCSprite particleSysBug = new CCSprite(CCTextureCache.sharedTextureCache().addImage("rain.png"));
		particleSysBug.setPosition( Util.CenterScreen());
		rain.setTexture(particleSysBug.getTexture());
		
		rain.setDuration  (10000.0f);
		// At 100 particles per second and a fixed 5-second life, about 500 particles are alive at
		// once.
		rain.setEmissionRate(100.0f);
		rain.setPosition(Util.CenterScreen());
		// Particles spawn up to 50 points either side of centre on each axis.
		rain.setPosVar(CGPoint.ccp(50, 50));
		rain.setAutoRemoveOnFinish(true);
		addChild(rain,25002);
		

	}
}
