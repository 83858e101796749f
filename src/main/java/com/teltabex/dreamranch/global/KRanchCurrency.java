/*
 * Currency selector with int code 1 for coins and 2 for bucks; toString returns the code, so
 * kRanchCurrencyBucks prints 2.
 */
package com.teltabex.dreamranch.global;

public enum KRanchCurrency {
	kRanchCurrencyCoins(1),
	kRanchCurrencyBucks(2);

	int currentValue = 0;

	private KRanchCurrency(int x) {
		currentValue = x;
	}

	public int value() {
		return currentValue;
	}

	public String toString() {

		return Integer.toString(currentValue);

	}
}
