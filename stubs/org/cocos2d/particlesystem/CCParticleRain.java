// Stand-in for the cocos2d-android engine class CCParticleRain, drawing nothing.
package org.cocos2d.particlesystem;

public class CCParticleRain extends CCParticleSystem {
	public static CCParticleSystem node_2() {
		return new CCParticleRain();
	}
}
