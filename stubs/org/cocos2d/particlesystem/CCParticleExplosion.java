// Stand-in for the cocos2d-android engine class CCParticleExplosion, drawing nothing.
package org.cocos2d.particlesystem;

public class CCParticleExplosion extends CCParticleSystem {
	/**
	 * totalParticles is ignored here; cocos2d-android sizes the system by it.
	 */
	public static CCParticleExplosion node(int totalParticles) {
		return new CCParticleExplosion();
	}
}
