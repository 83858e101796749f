/*
 * Maps named animation keys to integer codes that are not unique: value 1, for example, is carried
 * by TRUI_IDLE_KEY, TRUI_COW_HEAD_KEY and several others. value() and toString() expose the code,
 * and getAnimationKey turns a code back into a constant by a linear scan.
 */
package com.teltabex.dreamranch.global;

public enum TRAnimationKey {

	TRUI_ANIMATION_UNKNOWN(-2), TRUI_ANIMATION_NONE(0), TRUI_INPUT_ANIMATION(
			5), TRUI_INPUT_OBJECT_ANIMATION(6), TRUI_INPUT_IDLE_ANIMATION(66), TRUI_INPUT_SELECTION_BUTTON_ANIMATION(
			987), TRUI_IDLE_KEY(1), TRUI_IDLE_SKEY(3), TRUI_ANIMAL_HEAD_SKEY_MOOH(
			22), TRUI_COW_HEAD_KEY(1), TRUI_COW_SKEY_HEAD_FACE(1), TRUI_COW_SKEY_HEAD_TURN(
			4), TRUI_COW_SKEY_HEAD_EYE_BLINKING(7), TRUI_COW_TAIL_KEY(2), TRUI_COW_BACK_LEG_KEY(
			3), TRUI_COW_FRONT_RIGHT_LEG_KEY(4), TRUI_COW_FRONT_LEFT_LEG_KEY(5), TRUI_SHEEP_HEAD_KEY(
			1), TRUI_SHEEP_SKEY_HEAD_TURN(2), TRUI_SHEEP_SKEY_HEAD_EYE_BLINK(4), TRUI_SHEEP_FAT_KEY(
			2), TRUI_RABBIT_HEAD_KEY(1), TRUI_RABBIT_SKEY_HEAD_TURN(2), TRUI_RABBIT_TAIL_KEY(
			2), TRUI_CHICKEN_COOP_HEAD_KEY(1), TRUI_CHICKEN_COOP_SKEY_HEAD_TURN(
			2), TRUI_WOOL_MAKER_KEY(1), TRUI_VINE_MAKER_HANDLE_KEY(1), TRUI_VINE_MAKER_TUBE_KEY(
			2), TRUI_KETCHUP_MAKER_GRINDER_KEY(1), TRUI_KETCHUP_MAKER_WHEEL_KEY(
			2), TRUI_DUTCH_MILL_KEY(1), TRUI_CLOVER_KEY(11), TRUI_CHEESE_MAKER_WHEEL(
			1), TRUI_BREAD_MAKER_WHEEL(1), TRUI_BREAD_MAKER_SMOKE(2), TRUI_POPCORN_MAKER_PIPE(
			1), TRUI_POPCORN_MAKER_SMOKE(2), TRUI_PIE_MAKER_SMOKE(1), TRUI_PIE_MAKER_NUT(
			2), TRUI_PIE_MAKER_LEAVER(3), TRUI_PIE_MAKER_FRUIT_ANI(4), TRUI_SMOOTHIE_MAKER_LEVER(
			1), TRUI_RANCH_CAFE_SMOKE(2), TRUI_SKELETON_MAKER_SMOKE(2), TRUI_TURKEY_EGG(
			2), TRUI_CHOCOLATE_MAKER_SMOKE(2), TRUI_CHOCOLATE_MAKER_PIPE(1), TRUI_RAIN_KEY(
			100), TRUI_FLOWER_SHOP_MAN(2), TRUI_CROP_STAGE1(1), TRUI_CROP_STAGE2(
			2), TRUI_CROP_STAGE3(3), TRUI_CROP_STAGE4(4), TRUI_CROP_STAGE5(5), TRUI_CROP_STAGE6(
			6), kCreatureAnimationSubKeyOnSeedsGrown(600),

	TRUI_SMALL_ICON_KEY(101), kCreatureAnimationSubKeyJumping(601), kCreatureAnimationSubKeyTrapWithCoins(
			603), kCreatureAnimationSubKeyTrapWithBucks(602), TRUI_EVENT_PLOT_ANIMATION(
			321), TRUI_GREEN_HOUSE_SPARK_KEY(50);

	int currentValue = 0;

	private TRAnimationKey(int val) {
		this.currentValue = val;
	}

	public int value() {
		return currentValue;
	}

	/**
	 * Returns the code, not the name, so use name() when the identifier is needed; this string
	 * cannot be passed to valueOf.
	 */
	public String toString() {
		return Integer.toString(currentValue);
	}

	/**
	 * Returns the first constant in declaration order whose code matches, or null when none does.
	 * For example, 1 gives TRUI_IDLE_KEY and 2 gives TRUI_COW_TAIL_KEY, so later constants that
	 * share a code are never returned.
	 */
	public static TRAnimationKey getAnimationKey(int animationKeyValue) {
		TRAnimationKey[] list = TRAnimationKey.values();
		TRAnimationKey key = null;
		for (int i = 0; i < list.length; i++) {
			if (list[i].value() == animationKeyValue) {
				key = list[i];
				break;
			}
		}
		return key;
	}
}
