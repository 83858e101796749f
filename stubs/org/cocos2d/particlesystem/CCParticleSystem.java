// Stand-in for the cocos2d-android engine class CCParticleSystem, drawing nothing.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/** An emitter node; it emits nothing, and its settings are taken and dropped. */
public class CCParticleSystem extends CCNode {
	protected CCParticleSystem() {
	}

	/**
	 * cocos2d-android's particle system stores these settings and uses them to emit and draw its
	 * particles.
	 */
	public void setAngle(float a) {
	}

	public void setAngleVar(float a) {
	}

	public void setAutoRemoveOnFinish(boolean remove) {
	}

	public void setCenterOfGravity(CGPoint p) {
	}

	public void setDuration(float d) {
	}

	public void setEmissionRate(float r) {
	}

	public void setEndColor(ccColor4F c) {
	}

	public void setEndColorVar(ccColor4F c) {
	}

	public void setEndSize(float s) {
	}

	public void setEndSizeVar(float s) {
	}

	public void setGravity(CGPoint p) {
	}

	public void setLife(float l) {
	}

	public void setLifeVar(float l) {
	}

	public void setPosVar(CGPoint p) {
	}

	public void setSpeed(float s) {
	}

	public void setSpeedVar(float s) {
	}

	public void setStartColor(ccColor4F c) {
	}

	public void setStartColorVar(ccColor4F c) {
	}

	public void setStartSize(float s) {
	}

	public void setStartSizeVar(float s) {
	}

	public void setTexture(CCTexture2D t) {
	}

	public void stopSystem() {
	}
}
