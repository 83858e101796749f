/*
 * Drives the settings dialog reached from the main menu. The music slider and the harvest
 * notification checkbox are changed, and their stored values are read back at once, so both must
 * save on change without an OK press. The control panel's eye item is then activated twice while
 * one tall ranch object found among the trees and buildings is watched for its opacity.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;

import org.cocos2d.menus.CCMenuItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the main menu save the music slider and the harvest notification switch; the eye toggle fades tall objects. */
public class SettingsSoundTest extends GameTest {

	@Test
	public void settingsAreSaved() throws Exception {
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		// The menu dialog is built by posted tasks; waiting for the settings button itself avoids
		// clicking a dialog that does not have it yet.
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.settingsbtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.settingsbtn).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.harvest_notification_check) != null);
		Dialog settings = ShadowDialog.getLatestDialog();

		((SeekBar) settings.findViewById(R.id.sound_settings_seek_music)).setProgress(40);
		// Slider progress 40 is stored as the fraction 0.4. The -1 default makes a missing key
		// fail the check.
		assertEquals(0.4f, SharedPreferenceManager.getFloat("bgprogress", -1), 0.001f);

		((CheckBox) settings.findViewById(R.id.harvest_notification_check)).setChecked(false);
		assertFalse(TRSoundPopUp.isHarvestNotificationON());

		// The eye toggle fades the tall objects; pressed again, it shows them.
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		// The eye item is found through fixed child tags of the control panel, so changing those
		// tags breaks this lookup.
		CCMenuItem eye = (CCMenuItem) layer.getControlPanel().getChild(12).getChild(13);
		TRUIObject tall = null;
		// Trees and buildings are searched together, and the last tall object found is the one
		// watched.
		java.util.List<RanchObject> objects = new java.util.ArrayList<>(user().getRanch().getRanchTrees().values());
		objects.addAll(user().getRanch().getRanchBuildings().values());
		for (RanchObject b : objects) {
			TRUIObject o = layer.objectAt(b.getPosition());
			// objectAt may give null for a position with no view, so null is skipped rather than
			// dereferenced.
			if (o != null && o.isTall) {
				tall = o;
			}
		}
		assertNotNull(tall);
		eye.activate();
		// A faded object drops to opacity 70 out of 255, and the second activation restores it to
		// 255.
		assertEquals(70, tall.getOpacity());
		eye.activate();
		assertEquals(255, tall.getOpacity());
	}
}
