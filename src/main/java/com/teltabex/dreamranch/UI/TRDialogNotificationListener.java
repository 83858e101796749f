/*
 * Receives a dialog's outcome: onOk, onCancel, and onDismiss when it closes.
 */
package com.teltabex.dreamranch.UI;

public interface TRDialogNotificationListener {
  
	public void onOk();
	
	public void onCancel();
	
	public void onDismiss();
}
