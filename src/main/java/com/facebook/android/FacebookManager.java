/*
 * Keeps one Facebook session for the app and posts level-up, invite or photo stories through it.
 * loginToFBAndPost stores the message, bitmap and post kind in fields. It then restores the saved
 * session on the main thread and either posts at once or starts authorization.
 * FbLoginDialogListener reads those same fields when login completes, so they must be set before
 * authorize runs and must not change until the callback fires. loginToFB sets loginFromSocial so
 * that a completed login posts nothing.
 */
package com.facebook.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.cocos2d.nodes.CCDirector;

public class FacebookManager {
    	
	private final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	private final String[] PERMISSIONS =
		new String[] {"publish_stream", "photo_upload"};
	
	private final String appName = "Dream Ranch";
	/**
	 * Text of the next story, kept across calls, so a null message reuses the previous one.
	 */
	private String appDescription;
	private final String imagePath = "http://media.example/uploads/levelup.png";
	
	private final String inviteImagePath = "http://media.example/uploads/invite.png";
	
	public static enum postToFB {
		levelUpPost, invitePost, imagePost
	}

	private static FacebookManager instance = null;
	public Facebook mFacebook;

	/**
	 * True during a plain login, and then the login listener skips posting; each login entry point
	 * sets it again.
	 */
	private boolean loginFromSocial=false;
	
	private boolean isValidFBSession = false;
	
	/**
	 * Holds the photo until login completes; every loginToFBAndPost call replaces it, even with
	 * null.
	 */
	private Bitmap bitmap=null;
	
	private boolean imagePost=false;
	
	/**
	 * Read only by the login listener, to pick the invite picture over the level-up picture.
	 */
	private boolean isInvitePopUp = false;
	
	private FacebookManager() {
	}
	
	/**
	 * Creates the single instance on first call and returns that same object afterwards.
	 */
	public static FacebookManager sharedFacebookManager() {
		if (instance == null) {
			instance = new FacebookManager();
		}

		return instance;
	}

	/**
	 * Inputs go into fields first because the authorize path posts later from
	 * FbLoginDialogListener, which reads the fields rather than these arguments.
	 */
	public void loginToFBAndPost(String msg, Bitmap image,
			final postToFB enumPostToFb) {
		if(msg!=null) {
			appDescription = msg;
		}
		
		bitmap = image;
		
		loginFromSocial=false;
		
		if (mFacebook == null) {
			mFacebook = new Facebook(APP_ID);
		}

		if(enumPostToFb == postToFB.imagePost){
			imagePost = true;
		}else{
			imagePost = false;
		}
		
		// Restore, dialog and authorize all run on the main looper, so this method returns before
		// anything is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if(enumPostToFb == postToFB.invitePost){
					isInvitePopUp = true;
				}else{
					isInvitePopUp = false;
				}
				
				SessionStore.restore(mFacebook, CCDirector.theApp);
				String appUrl="https://play.google.com/store/apps/details?id=com.teltabex.dreamranch&hl=en";
				
				// The store link stays the constant above unless the loader response carries a
				// "RanchStoreUrl" custom attribute.
				ConnectResponse response = GameLoader.getResponseObject();
			
				if(response.getCustomAttributesMap() != null 
					&& response.getCustomAttributesMap().get("RanchStoreUrl")!= null) {
					appUrl = (String)response.getCustomAttributesMap().get("RanchStoreUrl");
				}
				
				if (mFacebook.isSessionValid()) {
					// already logged in, so post directly

					isInvitePopUp = false;
					
					if (enumPostToFb == postToFB.levelUpPost
							|| enumPostToFb == postToFB.invitePost) {
						if (enumPostToFb == postToFB.invitePost) {
							postMessageOnWall(appName, appUrl, appDescription, inviteImagePath);
						} else {
							postMessageOnWall(appName, appUrl, appDescription, imagePath);
						}
					} else if (enumPostToFb == postToFB.imagePost && bitmap!=null) {
						postToWall(appDescription, bitmap);
					}
				} else {
					// authorize user. user will redirected to login screen
					// when user logged in, FbLoginDialogListener is called
					mFacebook.authorize(CCDirector.theApp, PERMISSIONS, -1,
							new FbLoginDialogListener(), imagePost);
				}
			}
		});
	}
	
	/**
	 * Does nothing unless the session is valid. Otherwise it opens the "stream.publish" dialog; an
	 * error shows a toast, and completion or cancel is ignored.
	 */
	public void postMessageOnWall(String name, String appLink, String description, String imgPath) {
		if (mFacebook.isSessionValid()) {
			Bundle ranchParams = new Bundle();
			ranchParams.putString("name", name);
			
			ranchParams.putString("link", appLink);
		
			ranchParams.putString("description",description);

			ranchParams.putString("picture", imgPath);
			
			mFacebook.dialog(CCDirector.theApp, "stream.publish", ranchParams, new Facebook.DialogListener() {
				@Override
				public void onFacebookError(FacebookError error) {
					Toast.makeText(CCDirector.theApp, "Unable to post on facebook.\nplease try later", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onError(DialogError error) {
					Toast.makeText(CCDirector.theApp, "Unable to post on facebook.\nplease try later", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onComplete(Bundle values) {}
				@Override
				public void onCancel() {}
			});
		}	
	}

	/**
	 * Authorizes without posting: loginFromSocial makes the listener skip the post, and false goes
	 * in the imagePost position.
	 */
	public void loginToFB() {
		
		if (mFacebook == null) {
			mFacebook = new Facebook(APP_ID);
		}
		
		loginFromSocial=true;

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				SessionStore.restore(mFacebook, CCDirector.theApp);
				mFacebook.authorize(CCDirector.theApp, PERMISSIONS, -1,
						new FbLoginDialogListener(), false);
			}
		});
	}

	/**
	 * Compresses the bitmap to PNG, which is lossless, so quality 100 changes nothing. It sends
	 * the bitmap with the caption as a "photos.upload" request. The callbacks are empty, so the
	 * caller never learns the outcome; a null image throws inside the try and only a stack trace
	 * is printed.
	 */
	public void postToWall(String msg, Bitmap image) {
		// Creates and restores a session if none exists, so a prior login call is not required.
		Facebook facebook = getFBInstance();
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] data = baos.toByteArray();

			Bundle params = new Bundle();

			params.putString("access_token", facebook.getAccessToken());
			params.putString("method", "photos.upload");
			params.putString("caption", msg);
			params.putByteArray("picture", data);
			
			mAsyncRunner.request(null, params, "POST",
					new AsyncFacebookRunner.RequestListener() {

						@Override
						public void onMalformedURLException(
								MalformedURLException e, Object callback) {

						}

						@Override
						public void onIOException(IOException e, Object callback) {

						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException e, Object callback) {

						}

						@Override
						public void onFacebookError(FacebookError e,
								Object callback) {

						}

						@Override
						public void onComplete(String response, Object callback) {

						}
					}, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing without a Facebook object. Every logout outcome, success or error, clears the
	 * saved session and the valid flag, so local state always ends logged out.
	 */
	public void logoutFB(){
		if (mFacebook != null) {
			AsyncFacebookRunner fbAsync = new AsyncFacebookRunner(mFacebook);

			
			fbAsync.logout(CCDirector.theApp, new AsyncFacebookRunner.RequestListener() {

				@Override
				public void onMalformedURLException(MalformedURLException e,
						Object state) {
					SessionStore.clear(CCDirector.theApp);
					setValidFBSession (false); 
				}

				@Override
				public void onIOException(IOException e, Object state) {
					SessionStore.clear(CCDirector.theApp);
					setValidFBSession (false); 
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e,
						Object state) {
					SessionStore.clear(CCDirector.theApp);
					setValidFBSession (false); 
				}

				@Override
				public void onFacebookError(FacebookError e, Object state) {
					SessionStore.clear(CCDirector.theApp);
					setValidFBSession (false); 
				}

				@Override
				public void onComplete(String response, Object state) {
					SessionStore.clear(CCDirector.theApp);
					setValidFBSession (false); 
				}
				
				
				
			});
			

		}
	}

	/**
	 * Leaves the outcome to the caller's listener; unlike the overload above, it does not clear
	 * the saved session or the valid flag.
	 */
	public void logoutFB(AsyncFacebookRunner.RequestListener onLogoutListener){
		if (mFacebook != null) {
			AsyncFacebookRunner fbAsync = new AsyncFacebookRunner(mFacebook);

			fbAsync.logout(CCDirector.theApp, onLogoutListener);

		}
	}

	/*
	 * callback for login using fb this class implement dialogue listener
	 */
	public final class FbLoginDialogListener implements Facebook.DialogListener {

		/**
		 * Saves the session and marks it valid before posting. With loginFromSocial set it posts
		 * nothing. Otherwise the bundle's "imagePost" boolean selects a photo upload, and
		 * isInvitePopUp picks the invite or level-up picture.
		 */
		public void onComplete(Bundle values) {

			SessionStore.save(mFacebook, CCDirector.theApp);
			setValidFBSession (true); 
			
			String appUrl="https://play.google.com/store/apps/details?id=com.teltabex.dreamranch&hl=en";
		
			ConnectResponse response = GameLoader.getResponseObject();
			
			if(response.getCustomAttributesMap() != null 
					&& response.getCustomAttributesMap().get("RanchStoreUrl")!= null) {
				appUrl = (String)response.getCustomAttributesMap().get("RanchStoreUrl");
			}
			
			if(!loginFromSocial){
			
				if(values.getBoolean("imagePost")){
					
					postToWall(appDescription, bitmap);
				}else{
					if (isInvitePopUp){
						postMessageOnWall(appName, appUrl, appDescription, inviteImagePath);
					}else{
						postMessageOnWall(appName, appUrl, appDescription, imagePath);
					}
				}
			}else{
				onCancel();
			}

		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(CCDirector.theApp, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		}

		public void onError(DialogError e) {
			Toast.makeText(CCDirector.theApp, "Facebook connection failed", Toast.LENGTH_SHORT).show();	
		}

		public void onCancel() {
			 
		}
	}
	
	/**
	 * Returns the stored flag only; it is never checked against mFacebook.isSessionValid().
	 */
	public boolean getIsValidFBSession (){
		return isValidFBSession();
	}
	
	public void setIsValidFBSession (boolean b){
		setValidFBSession(b);
	}

	/**
	 * Restores the saved session synchronously on the calling thread, but only when it creates the
	 * object.
	 */
	public Facebook getFBInstance() {
		
		if(mFacebook == null){
			mFacebook = new Facebook(APP_ID);
			SessionStore.restore(mFacebook, CCDirector.theApp);
		}

		return mFacebook;
	}

	public void setValidFBSession(boolean isValidFBSession) {
		this.isValidFBSession = isValidFBSession;
	}

	public boolean isValidFBSession() {
		return isValidFBSession;
	}
	
}
