package com.seltalix.gapi.modules.admob;

/**
 * To notify callback to remove admob.
 */
public interface IAdMobCallback {

	/**
	 * Gets the dialogue so the receiver can update its button.
	 */
	public void removeAdmob(IAdMobUIDialogue uiDialogueDelegate);

	public boolean getBuyAdsFlag();
}
