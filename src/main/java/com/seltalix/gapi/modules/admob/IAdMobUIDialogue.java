package com.seltalix.gapi.modules.admob;

/**
 * UI menu to hide/show remove admob button.
 */
public interface IAdMobUIDialogue {

  /**
   * Hides the button; disable and enable change only its state.
   */
  public void hideRemoveAdMobButton();

  public void disableRemoveAdMobButton();

  public void enableRemoveAdMobButton();

}
