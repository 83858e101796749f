/*
 * An empty TRDialogNotificationListener: dismiss, OK and cancel notifications are all accepted and
 * ignored.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import com.teltabex.dreamranch.UI.TRDialogNotificationListener;

public class DialogListener implements TRDialogNotificationListener{

	public DialogListener() {
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onOk() {

	}

	@Override
	public void onCancel() {

	}

}
