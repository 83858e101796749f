/*
 * Checks the snapshot path from the Settings menu to a saved PNG and a mail intent. The cocos2d GL
 * object is wrapped in a proxy whose handler fills glReadPixels' output buffer with one fixed byte
 * and then forwards the call to the saved object, while every other GL call passes through
 * unchanged. The panel's camera button state, the capturesnap2 button and the file on external
 * storage mark each step's end.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Settings → Take snap, the camera button captures the ranch, the picture is saved and e-mailed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the capture reads a 565 bitmap's pixels
public class FriendsSnapTest extends GameTest {

	@Test
	public void snapSaveAndEmail() throws Exception {
		QuestClaimTest.quitTutorial();
		// No endless blinking in the menu (it would keep Robolectric's looper busy for ever).
		SharedPreferenceManager.putString("user_tou_version", GameState.sharedState().getGameConnection().getTouVersion());
		SharedPreferenceManager.putBoolean("isInviteButtonTapped", true);
		// The device's GL surface shows the ranch: a read of its pixels gives a grey frame.
		GL10 engine = CCDirector.gl;
		// glReadPixels takes its pixel buffer as the seventh argument, a[6]; every byte up to the
		// buffer's limit is written before the call is forwarded to the saved engine.
		CCDirector.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glReadPixels"))
				for (int i = 0; i < ((ByteBuffer) a[6]).limit(); i++)
					((ByteBuffer) a[6]).put(i, (byte) 0x70);
			return m.invoke(engine, a);
		});
		TRControlPanel panel = TRUserLayer.sharedUserLayer().getControlPanel();
		panel.mainMenu(null);
		QuestClaimTest.clickLatest(R.id.settingsbtn);
		QuestClaimTest.clickLatest(R.id.capturesnap);
		// Tasks run one by one because the menu's views keep the looper busy; the snap is taken
		// only once the panel reports its camera button active.
		runTasksUntil(() -> panel.isCameraButtonActive());
		panel.takesnapcb(null);
		// Capture and file write take several frames, so the looper runs until capturesnap2 shows,
		// failing after 30 s.
		runUntil(() -> QuestClaimTest.showing(R.id.capturesnap2) != null, 30);
		File snap = new File(Environment.getExternalStorageDirectory(), "Ranch.png");
		assertTrue(snap.length() > 0);
		QuestClaimTest.clickLatest(R.id.capturesnap2);
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does, so
		// the ACTION_SEND intent is read from there.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The attachment's path must name the same file the snap was written to.
		assertEquals(snap, new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
	}
}
