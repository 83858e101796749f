/*
 * Reads the remaining cloud time, buys the first cloud row and checks that the time grew by two
 * hours in seconds, with 5 seconds of slack for time passing during the purchase.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import com.teltabex.dreamranch.global.KRanchObjectType;

import org.junit.Test;

/** Clouds: buying a cloud while one covers the ranch adds its hours to the cover. */
public class BoosterCloudTest extends GameTest {

	@Test
	public void cloudAddsItsTime() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		int before = user().getRanch().remaningTimeOfClouds();
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectCloud, 0);
		assertEquals(before + 2 * 3600, user().getRanch().remaningTimeOfClouds(), 5);
	}
}
