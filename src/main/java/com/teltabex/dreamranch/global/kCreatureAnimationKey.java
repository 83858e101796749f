/*
 * Maps each creature animation key to a fixed int; getCreatureAnimationKey scans the constants in
 * declaration order and returns null when no value matches, so getCreatureAnimationKey(602) yields
 * kCreatureAnimationSubKeyTrapWithBucks while 604 yields null.
 */
package com.teltabex.dreamranch.global;

public enum kCreatureAnimationKey {
		/**
		 * The None constant holds 1 and None1 holds 0, so looking up 0 returns None1.
		 */
		kCreatureAnimationNone(1), 
		kCreatureAnimationNone1(0), 
		kCreatureAnimationSubKeyOnSeedsGrown (600), 
		kCreatureAnimationSubKeyJumping (601), 
		kCreatureAnimationSubKeyTrapWithCoins( 603),
		kCreatureAnimationSubKeyTrapWithBucks (602);

		int currentValue;

		kCreatureAnimationKey(int val) {
			this.currentValue = val;
		}

		public int value() {
			return currentValue;
		}

		@Override
		public String toString() {

			// Prints only the number, so 603 prints as "603" rather than the constant name.
			return Integer.toString(currentValue);
		}
		
		public static kCreatureAnimationKey getCreatureAnimationKey(int creatureAnimationKeyValue)
		{
			kCreatureAnimationKey [] list = kCreatureAnimationKey.values();
			kCreatureAnimationKey key = null;
			for (int i = 0; i < list.length; i++) {
				if(list[i].value() == creatureAnimationKeyValue)
				{
					key = list[i];
					break;
				}
			}
			return key;
		}
	}
