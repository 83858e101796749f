/*
 * Builds the loading view from the splash layout. It decodes a background image from assets, shows
 * a status text, and places a frame-animated fan, with margins computed from the screen size that
 * Util reports. showLoadingScreen must run before onWindowFocusChanged, because it sets fanImage,
 * whose background the focus handler casts to an animation and then starts or stops.
 * setLoadingTextPosition receives the freshly inflated view from showLoadingScreen, and release
 * drops every held reference.
 */
package com.teltabex.dreamranch.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;

/**
 * This class shows the fan loading
 * screen while loading happens
 */
@SuppressWarnings("deprecation")
public class LoadingScreen {

	// Loading Screen Elements
	private View splashView; 
	private Bitmap loadingBitmap;
	private ImageView fanImage;
	/**
	 * Assigned only when focus is gained; the stop branch reuses the value from that earlier call.
	 */
	private AnimationDrawable fanAnimation;
	private Activity activity;
	

	public LoadingScreen(Activity activity) {
		this.activity = activity;
		
	}
	
	public View showLoadingScreen()
	{	
			//Show loading screen
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.getApplicationContext().LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the caller must attach the returned view itself.
			splashView = inflater.inflate(R.layout.splash, null);
			
			// setup splash image
			ImageView imageView = (ImageView)splashView.findViewById(R.id.background);
			InputStream is = null;
	    	try
	    	{
	    		is = activity.getAssets().open("loadingscreen.PNG");
	    		BitmapFactory.Options maskOpts = new BitmapFactory.Options();
	        		// RGB_565 uses two bytes per pixel and has no alpha, which halves the memory
	        		// of a full-screen image compared with ARGB_8888.
	        		maskOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	        		// Any failure while opening or decoding leaves loadingBitmap unchanged, and
	        		// the background is set below only when a bitmap exists.
	        		loadingBitmap = BitmapFactory.decodeStream(is, null, maskOpts);
	    	}catch(Exception e){
		
			}finally{
		
	    		// The stream is closed whether or not decoding succeeded, and a failure to close
	    		// is ignored.
	    		if(is != null)
	    		{
	        		try {
						is.close();
					} catch (IOException e) {
						
					}
				}
	    	}
	    	
	    	if(loadingBitmap != null)
	    	{
	    		Drawable d = new BitmapDrawable(loadingBitmap);
	    		imageView.setBackgroundDrawable(d);
	    	}
			
	    	TextView loadingTextView = (TextView)splashView.findViewById(R.id.connectingText);
	    	Typeface myTypeface = Util.getTypeFace();
			loadingTextView.setTypeface(myTypeface);
			loadingTextView.setVisibility(View.VISIBLE);
			loadingTextView.setText("  Fetching Data...");
	    	
			setLoadingTextPosition(splashView);
			
			fanImage = (ImageView)splashView.findViewById(R.id.fanImage);
			fanImage.setVisibility(View.VISIBLE);
			// setup fan animation on splash screen
			fanImage.setBackgroundResource(R.drawable.fanbladanimation); 
			
			// position the fan relative to the screen size
			int r = 3;
			int s = 3;
			int totalWidthPixels = (int) Util.screenSize().x;
			int totalheightPixels = (int) Util.screenSize().y;
			// The margins are percentages of the screen. For 800x480, leftFactor = 800*3/160+39 =
			// 54, so leftpixels = 800*54/100 = 432. topFactor = 480*3/60 = 24, so toppixels =
			// 11520/100 = 115 after integer division.
			int leftFactor = (totalWidthPixels * r) / 160 + 39;
			int topFactor = (totalheightPixels * s) / 60;
			int leftpixels = (totalWidthPixels * leftFactor) / 100;
			int toppixels = (totalheightPixels * topFactor) / 100;
			
			RelativeLayout fanLayout;
			fanLayout = (RelativeLayout) splashView.findViewById(R.id.fanLayout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y); 
			// Screens 480 or fewer pixels wide get a fixed nudge: at 480x320 the margins become
			// 230+21 = 251 and 51+23 = 74.
			if (winSize.width <= 480) {
				leftpixels = leftpixels+21;
				toppixels = toppixels+23;
			} 
			
			params.setMargins(leftpixels, toppixels, 0, 0);
			fanLayout.setLayoutParams(params);
			
			return splashView;
			
		}	

	 public void onWindowFocusChanged (boolean hasFocus) {
         if (hasFocus) {
              // The background set in showLoadingScreen is an animation drawable, so this cast
              // works only after that method has run.
              fanAnimation = (AnimationDrawable)fanImage.getBackground();
              fanAnimation.start();
         } else {
                 fanAnimation.stop();
         }
     }

 	// position the loading text view based on the screen size

 	private void setLoadingTextPosition(View splashView) {

 		int totalWidthPixels = (int) Util.screenSize().x;
 		int totalheightPixels = (int) Util.screenSize().y;

 		CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y); 
 		// The top percentage grows with height: at 480 tall it is 480/60+67 = 75, giving a
 		// 360-pixel top margin. The left margin is a fixed 7 percent, 56 pixels on an 800-wide
 		// screen.
 		int topFactortv = (totalheightPixels) / 60 + 67;
 		int leftpixelstv = (totalWidthPixels * 7) / 100;
 		int toppixelstv = (totalheightPixels * topFactortv) / 100;
 		RelativeLayout loadingTextViewLayout;
 		// When given null, a fresh layout is inflated locally, and margins set on that copy do not
 		// reach the view returned by showLoadingScreen.
 		if (splashView == null) {
 			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
 			splashView = inflater.inflate(R.layout.splash, null);
 		}
 		loadingTextViewLayout = (RelativeLayout) splashView.findViewById(R.id.connectingTextLayout);
 		RelativeLayout.LayoutParams paramstv = new RelativeLayout.LayoutParams(
 				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
 	 
 		// Uses the same 480-pixel width threshold as the fan but adds 12 pixels: at 480x320 the
 		// top margin is 320*72/100 = 230, plus 12 = 242.
 		if (!(winSize.width > 480)) {
 			toppixelstv = toppixelstv+12;
 		} 
 		paramstv.setMargins(leftpixelstv, toppixelstv, 0, 0);	
 		if(loadingTextViewLayout!=null)
 			loadingTextViewLayout.setLayoutParams(paramstv);		
 	}
	
 	// relase the acquired resource
	void release(){
		
		// The other methods rely on these fields, so this instance cannot be reused after release.
		splashView = null;
		loadingBitmap = null;
		fanImage = null;
		fanAnimation = null;
		activity = null;
	}
	
}
