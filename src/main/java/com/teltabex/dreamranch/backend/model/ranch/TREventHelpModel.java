/*
 * Carries the settings for one event help message: its text, a button type code, a fade time and
 * whether the back button is enabled. It has no logic beyond its getters and setters.
 */
package com.teltabex.dreamranch.backend.model.ranch;

public class TREventHelpModel {
	private String text;
	private int buttonType;
	private float fadeTime;
	/**
	 * The accessor pair is isBackButtonEnabled and setBackButtonEnabled, following bean naming for
	 * a boolean.
	 */
	private boolean isBackButtonEnabled;


	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getButtonType() {
		return buttonType;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}

	public float getFadeTime() {
		return fadeTime;
	}

	public void setFadeTime(float fadeTime) {
		this.fadeTime = fadeTime;
	}

	public boolean isBackButtonEnabled() {
		return isBackButtonEnabled;
	}

	public void setBackButtonEnabled(boolean isBackButtonEnabled) {
		this.isBackButtonEnabled = isBackButtonEnabled;
	}

}
