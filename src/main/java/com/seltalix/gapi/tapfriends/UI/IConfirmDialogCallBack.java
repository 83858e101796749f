/*
 * Receives the confirm dialog's outcome: onSuccess from OK, onFailure from cancel.
 */
package com.seltalix.gapi.tapfriends.UI;

public interface IConfirmDialogCallBack {
	public void onSuccess();
	public void onFailure();
}
