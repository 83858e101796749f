// Stand-in for the cocos2d-android engine class CCParticleSnow, drawing nothing.
package org.cocos2d.particlesystem;

public class CCParticleSnow extends CCParticleSystem {
	/**
	 * totalParticles is ignored here; cocos2d-android sizes the system by it.
	 */
	public static CCParticleSnow initWithTotalParticles(int totalParticles) {
		return new CCParticleSnow();
	}
}
