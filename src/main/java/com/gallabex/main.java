/*
 * Hosts the cocos2d game as a full-screen landscape activity. onCreate builds the GL surface and
 * publishes the activity through a static instance. onStart attaches the director to that surface
 * and replaces any running scene with the IntroLayer scene. onStop ends the whole process unless
 * killApplication was cleared first.
 */
package com.gallabex;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class main extends BaseActivity {

	// Define the main drawing surface
	protected CCGLSurfaceView glSurfaceView;

	/**
	 * Set in onCreate and returned by getContext and getContext_2; it stays null until the first
	 * onCreate runs.
	 */
	private static main instance = null;
	
	public static Context getContext() {
		return getContext_2();
	}

	

	/**
	 * Read and reset in onStop: code that wants the process to survive the next stop must set this
	 * to false before it, and the setting covers one stop only.
	 */
	public static boolean killApplication = true;


	@Override
	public void onBackPressed ()
	{
		//Do Nothing...
		return;
	}

	@Override
	protected void onCreate( Bundle icicle ) {
		super.onCreate( icicle );

		// A non-null bundle means the activity is being recreated from saved state; the process is
		// killed instead of restoring it.
		if (icicle != null) {
			android.os.Process.killProcess( android.os.Process.myPid() );
		}
		// The shared director is reset before a new surface is made here and attached in onStart.
		CCDirector.sharedDirector().resetShareDirector();

		// Setup Full Screen and Window Features
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		glSurfaceView = new CCGLSurfaceView( this );
		setContentView( glSurfaceView );

		CCDirector.theApp = this;
		instance = this;
	}

	@Override
	public void onStart() {
		super.onStart();
		CCDirector.sharedDirector().attachInView( glSurfaceView );
		CCDirector.sharedDirector().setAnimationInterval( 1.0f / 60.0f );

		CCScene.node_2();
		
		 // Clearing and popping a leftover scene keeps a repeated onStart from stacking the intro
		 // scene on top of an old one.
		 if (CCDirector.sharedDirector().getRunningScene() != null) {
			 CCScene sce = CCDirector.sharedDirector().getRunningScene();
			 sce.removeAllChildren(true);
			 CCDirector.sharedDirector().popScene();
			 sce.removeFromParentAndCleanup(true);
					}
		 
		 CCScene scene1 = IntroLayer.scene(this);
			CCDirector.sharedDirector().runWithScene(scene1);		
		CCDirector.sharedDirector().resume();

		CCScheduler.sharedScheduler();

		CCActionManager.sharedManager();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		Log.v("Main", "onStop called");
		// IntroLayer.layer is static and must be set by the time onStop runs, or this throws a
		// NullPointerException.
		IntroLayer.layer.onStop();

		super.onStop();
		// With the default true the process ends here, so the reset below matters only after a
		// caller set the flag to false.
		if (killApplication) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		killApplication = true;
	}

	public static main getContext_2() {
		return instance;
	}


	@Override
	protected ExceptionManager getExceptionManager() {
		return null;
	}
}
