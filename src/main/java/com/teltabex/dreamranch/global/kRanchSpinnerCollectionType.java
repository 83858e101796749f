package com.teltabex.dreamranch.global;

public enum kRanchSpinnerCollectionType {
	// 1 is Collectible
	// 2 is Non Collectible and Premium Currency
	// 3 is Non Collectible and Buck Currency
	kRanchSpinnerCollectible (1), 
	kRanchSpinnerNonCollectiblePremium (2), 
	kRanchSpinnerNonCollectibleBucks (3);


	int currentValue = 0;
	kRanchSpinnerCollectionType(int value){
		currentValue = value;
	}
	
	public int value(){
		return currentValue;
	}
	

	/**
	 * Yields the numeric code listed above, e.g. "2" for kRanchSpinnerNonCollectiblePremium,
	 * rather than the constant name.
	 */
	public String toString()
	{	
		return new StringBuilder().append(currentValue).toString();
	}
}
