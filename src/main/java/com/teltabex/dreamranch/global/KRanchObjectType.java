/*
 * Integer codes for ranch object categories, starting with kRanchObjectNone at 0. value() returns
 * a constant's code and toString prints it as decimal text. getAnimationKey maps a code back to
 * its constant, so a stored or transmitted number can be turned back into the enum.
 */
package com.teltabex.dreamranch.global;

/**
 * Codes run 0 to 45 with no gaps and follow declaration order, so ordinal() equals value() for
 * every constant.
 */
public enum KRanchObjectType {
		kRanchObjectNone(0),
		kRanchObjectCrop(1),
		kRanchObjectTree(2),
		kRanchObjectDecoration(3),
		kRanchObjectAnimal(4),
		kRanchObjectMaker(5),
		kRanchObjectBuilding(6),
		kRanchObjectHelper(7),
		kRanchObjectFertilizer(8),
		kRanchObjectBarnItem(9),
		kRanchObjectGreenhouse(10),
		kRanchObjectExpand(11),
		kRanchObjectAutomation(12),
		kRanchObjectQuest(13),
		kRanchObjectCloud(14),
		kRanchObjectReadyProduct(15),
		kRanchObjectAutoharvest(16),
		kRanchObjectGift(17),
		kRanchObjectGarden(18),
		kRanchObjectGiftCard(19),
		kRanchObjectPet(20),
		kRanchObjectPetQuest(21),
		kRanchObjectCurrency(22),
		kRanchObjectSpinner(23),
		kRanchObjectTutorial(24),
		kRanchObjectEvent(25),
		kRanchObjectCreature(26),
		kRanchObjectEnergy(27),
		kRanchObjectStoreEvent(28),
		kRanchObjectEventPlot(29),
		kRanchObjectReward(30),
		kRanchObjectFloralGreenhouse(31),
		kRanchObjectRanchLand(32),
		kRanchObjectAutoSeeder(33),
		kRanchObjectFuel(34),
		kRanchObjectAutoSeederPatch(35),
		kRanchObjectRanchPuzzle(36),
		kRanchObjectRanchPuzzleBuyTime(37),
		kRanchObjectRanchEventTrap(38),
		kRanchObjectMinigames(39),
		kRanchObjectMemoryGameBuyTime(40),
		kRanchObjectMagicalHand(41),
		kRanchObjectOrder(42),
		kRanchObjectShop(43),
		kRanchObjectMonstreHome(44),
		kRanchObjectCandy(45);
		
		int currentValue = 0;

	private KRanchObjectType(int x) {
		currentValue = x;
	}

	public int value() {
		return currentValue;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(currentValue);
		return sb.toString();

	}

	/**
	 * Walks values() in declaration order and returns the first constant whose code matches, or
	 * null if none does. For example, 4 gives kRanchObjectAnimal, while -1 or 46 give null, so
	 * callers must check the result before using it.
	 */
	public static KRanchObjectType getAnimationKey(final int animationKeyValue) {

		// values() returns a fresh array on each call, so each lookup allocates and scans up to 46
		// entries.
		KRanchObjectType[] list = KRanchObjectType.values();
		KRanchObjectType key = null;

		for (int i = 0; i < list.length; i++) {
			if (list[i].value() == animationKeyValue) {
				key = list[i];
				break;
			}
		}

		return key;

	}
}
