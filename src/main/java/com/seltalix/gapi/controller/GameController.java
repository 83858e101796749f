package com.seltalix.gapi.controller;

import android.content.Intent;

public class GameController {


	/**
	 * Starts the given intent from the context stored in the shared GameContext.
	 * @param intent
	 */
	public static void startActivity(Intent intent){
		// Throws NullPointerException if GameContext.setContext was never called.
		GameContext.sharedGameContext().getContext().startActivity(intent);
	}
}
