package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.util.DailySpinUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The daily spin from the main menu; the first day's free spin pays its coins. */
public class SpinDailySpinTest extends GameTest {

	@Test
	public void freeSpinOfTheFirstDayPaysItsCoins() throws Exception {
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.spintowinbtn).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().findViewById(R.id.spinbutton) != null);
		Dialog spin = ShadowDialog.getLatestDialog();
		String[] day1 = SharedPreferenceManager.getString("day1", "-1").split("_");
		long coins = user().getCoins();
		spin.findViewById(R.id.spinbutton).performClick();
		runTasksUntil(() -> SharedPreferenceManager.getString("day1", "-1").equals("done"));
		assertEquals("done", SharedPreferenceManager.getString("day1", "-1"));
		assertEquals(coins + Long.parseLong(day1[0]), user().getCoins());
		// The paid jackpot spin: 5 bucks, a jackpot item into storage and the fifth day's coins.
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dbrewardOK) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dbrewardOK).performClick();
		long bucks = user().getRc();
		int stored = user().getRanch().getInventoryCount();
		coins = user().getCoins();
		spin.findViewById(R.id.jackpotspin).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.OkButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dbrewardOK) != null && ShadowDialog.getLatestDialog().isShowing());
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rewardtext)).getText().toString();
		// The day's buck roll may pay bucks too; the reward text names them.
		Matcher won = Pattern.compile("and (\\d+) buck").matcher(text);
		assertEquals(bucks - 5 + (won.find() ? Long.parseLong(won.group(1)) : 0), user().getRc());
		assertEquals(stored + 1, user().getRanch().getInventoryCount());
		assertTrue(text, user().getCoins() >= coins + 500);
		// The spinner data gives the buck probability as a fraction: 1 pays bucks on every roll.
		assertTrue(DailySpinUtil.checkProbabilityOfBucks(new JSONObject("{\"day1\":{\"bucks\":{\"probility\":\"1\"}}}"), 1));
	}
}
