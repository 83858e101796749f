/*
 * Shows a neighbor's ranch in a full-screen landscape cocos2d view and covers it with a splash
 * dialog while the ranch's item files download. onStart builds a fresh scene in init, puts up the
 * loading dialog, then asks the current user's ranch to download its items through
 * downloadItemsDelegate. The grid is built by showGrid, either straight away when downloadItems
 * returns 1 or later when downloadStatus reports no submitted requests. splashView is shared by
 * the dialog and every download callback, and each of them inflates it again if it has been
 * cleared. Stopping the activity finishes it and, unless the ranch activity is also created, ends
 * the process.
 */
package com.teltabex.dreamranch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.exceptionhandler.TRAExceptionManager;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

public class NeighborActivity extends BaseActivity {
    /**
     * GL surface the cocos2d director draws into; init attaches it to the director.
     */
    CCGLSurfaceView mGLSurfaceView;
    /**
     * Root scene created in init; showGrid adds the game layer to it, so init must run before
     * showGrid.
     */
    CCScene scene = null;
    /**
     * Holds the transparent loading dialog made in showGameLoadingScreen; hideLoadingScreen sets
     * it back to null.
     */
    public Dialog optionMenuDialog = null;
    /**
     * Splash background decoded from assets; dismissListener recycles and clears it when the
     * loading dialog closes.
     */
    private Bitmap loadingBitmap = null;
    /**
     * Inflated splash layout shared by the loading dialog and the download callbacks; set to null
     * on dismiss or hide, so the next method that needs it inflates a new one.
     */
    View splashView = null;
    private TRDialogManager dialogManager;
	/**
	 * 1-based index of the item being downloaded, shown against RanchActivity.downloadCounter;
	 * reset to 1 on retry and when all downloads finish.
	 */
	public int currentDownloadCounter = 1;

    @Override
     public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this activity with the director; the download error dialog later takes
        // CCDirector.theApp as its context.
        CCDirector.theApp = this;
        Util.isNeighborActivityCreated = true;

        // A non-null bundle means the system is recreating the activity; the process is ended
        // instead of restoring any state.
        if (savedInstanceState != null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mGLSurfaceView = new CCGLSurfaceView(this);
        // The GL view is the whole content; every other piece of UI here appears as a dialog above
        // it.
        setContentView(mGLSurfaceView);

        Util.isNeighborLoaded = true;

        Util.NeighborVisitCount++;
        DatabaseInterface.sharedInterface().closeDBTemp();
    }

    @Override
     public void onStart() {

        super.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Order matters: init creates the scene that showGrid adds to, and showGameLoadingScreen
        // sets up splashView and the dialog before downloads begin reporting.
        init();
        showGameLoadingScreen();
        showNeighbour();
    }

    private void showNeighbour() {
        // Resumes the director and calls the shared scheduler and action manager getters so their
        // singletons exist before the layers are built.
        CCDirector.sharedDirector().resume();
        CCScheduler.sharedScheduler();
        CCActionManager.sharedManager();
        // downloadItems reports its progress to downloadItemsDelegate; a return of 1 shows the
        // grid at once, and any other value leaves showGrid to downloadStatus.
        int value = GameState.sharedState().getCurrentUser().getRanch()
                .downloadItems(downloadItemsDelegate);

        GameState.sharedState().getCurrentUser().setIsNeighbor(true);
        TRControlPanel.isClicked = false;
        if (1 == value) {
            showGrid();
        }
    }

    public void changeLoadingText(String txt) {
        // Inflates splashView again if a dismiss or hide has cleared it, so the text can always be
        // set.
        if (splashView == null) {
            splashView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.splash, null);
        }
        TextView loadingTextView = (TextView) splashView
                .findViewById(R.id.connectingText);
        Typeface myTypeface = Util.getTypeFace();
        loadingTextView.setTypeface(myTypeface);
        loadingTextView.setText(txt);
        setLoadingTextPosition(splashView);
    }

    /**
     * Builds the neighbor's grid: sets the splash text to "Loading...", attaches the shared user
     * layer to the shared game layer, creates the grid objects and adds the game layer to scene,
     * which init must already have set.
     */
    public void showGrid() {
        GameState.sharedState().getCurrentUser().setIsNeighbor(true);
        if (splashView == null) {
            splashView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.splash, null);
            CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
            // Scaling applies only when both sides exceed 480x320; for example 800x480 is scaled,
            // while 480x320 or 854x320 are not.
            if (winSize.width > 480 && winSize.height > 320) {
                ViewFactory.getInstance().scaleView(splashView);
            }
        }
        TextView loadingTextView = (TextView) splashView
                .findViewById(R.id.connectingText);
        Typeface myTypeface = Util.getTypeFace();
        loadingTextView.setTypeface(myTypeface);
        changeLoadingText("Loading...");

        // Logs native heap size in whole megabytes by integer division; 52,428,800 bytes logs as
        // 50. The same line runs again after the grid is built.
        Log.i("Native",""+(Debug.getNativeHeapAllocatedSize()/1024/1024));
        TRGameLayer gameLayer = TRGameLayer.sharedGameLayer();
        TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
        gameLayer.setUserLayer(userLayer);

        userLayer.initializeGridObjects();
        // System.gc is only a hint to the runtime; grid building goes on whether or not a
        // collection happens.
        System.gc();
        scene.addChild(gameLayer);
        Log.i("Native",""+(Debug.getNativeHeapAllocatedSize()/1024/1024));

        // A null cloud map is skipped. Otherwise the break ends the loop after the first key the
        // iterator yields, so at most one cloud entry is shown, and an empty map shows none.
        if (null != GameState.sharedState().getCurrentUser().getRanch().getRanchClouds()) {
            Set<Integer> keys = GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().keySet();
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext()) {
                RanchCloud ranchCloud = GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().get(iterator.next());
                TRUserLayer.sharedUserLayer().showCloudsWithRanchObj(ranchCloud);
                break;
            }
        }
    }

    /**
     * Handles the ranch's download events: it updates the splash text for each item, writes a key
     * file per download, offers a retry on error and builds the grid once downloadStatus reports
     * nothing submitted.
     */
    private WebMultiDownloaderListener downloadItemsDelegate = new WebMultiDownloaderListener() {

        // Retry dialog callbacks: OK restarts downloadItems with this same delegate from item 1,
        // Cancel clears the texture cache through destory, and dismiss does nothing.
        TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {

            @Override
            public void onOk() {
                currentDownloadCounter=1;
                GameState.sharedState().getCurrentUser().getRanch()
                        .downloadItems(downloadItemsDelegate);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {
                destory();
            }
        };

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(com.seltalix.gapi.modules.webfetcher.WebRequest request,byte[] data) {

			try {

				// Stores the request query minus its first four characters in item.key inside the
				// request's download folder; a query "abcd1234" writes "1234". Any failure,
				// including a request that is not a WebDownloadRequest, is only logged, so the
				// counter update below still runs.
				String fileKeypath = ((WebDownloadRequest) request).getDownloadPath() + "/item.key";
                String url = request.getQuery();
                String key = url.substring(4,url.length());
				
				File file = new File(fileKeypath);
				
				// createNewFile returns false for an existing file, but the FileWriter still
				// truncates it, so the key is written fresh each time.
				file.createNewFile();
				FileWriter writer = new FileWriter(file);	
				
				writer.write(key);
				writer.flush();
				writer.close();

			} catch (Exception e) {
                Log.e(this.getClass().getName(), e);
			}

            if (splashView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                splashView = layoutInflater.inflate(R.layout.splash, null);
            }
            TextView loadingTextView = (TextView) splashView.findViewById(R.id.connectingText);
            Typeface myTypeface = Util.getTypeFace();
            loadingTextView.setTypeface(myTypeface);

            // The counter stops at the total: with downloadCounter 3, successes move it 1 to 2 to
            // 3, and any later success leaves the text unchanged.
            if (currentDownloadCounter < RanchActivity.downloadCounter) {
                currentDownloadCounter++;
                loadingTextView.setText("Downloading item " + currentDownloadCounter + " of " + RanchActivity.downloadCounter);
            }



        }

        // Shows "Downloading item N of total" with the current counter when the downloader starts.
        @Override
        public void onStart() {

            if (splashView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                splashView = layoutInflater.inflate(R.layout.splash, null);
            }
            CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
            TextView loadingTextView = (TextView) splashView.findViewById(R.id.connectingText);
            Typeface myTypeface = Util.getTypeFace();
            loadingTextView.setTypeface(myTypeface);
            Log.i(this.getClass().getName(), "Resource Downloading started.");
            loadingTextView.setText("Downloading item " + currentDownloadCounter + " of " + RanchActivity.downloadCounter);

        }

        // Shows the current item label again, then a Retry/Cancel dialog wired to
        // notificationListener.
        @Override
        public void onError(WebRequest request, byte errorCode) {

            if (splashView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                splashView = layoutInflater.inflate(R.layout.splash, null);
            }
            TextView loadingTextView = (TextView) splashView.findViewById(R.id.connectingText);
            Typeface myTypeface = Util.getTypeFace();
            loadingTextView.setTypeface(myTypeface);
            Log.i(this.getClass().getName(), "Resource Downloading error.");
            loadingTextView.setText("Downloading item " + currentDownloadCounter + " of " + RanchActivity.downloadCounter);
            
        	dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
			dialogManager.show("Fail to Download Resources.",
					"", "Retry", "Cancel", true, true, notificationListener);
			// Any key event on the error dialog, not only back, clears the texture cache;
			// returning false still lets the dialog handle that key itself.
			dialogManager.dialog.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					destory();
					return false;
				}
			});
        }

        @Override
        public void downloadStatus(WebMultiDownloader downloader, int total, int submitted) 
        {
            Log.i(this.getClass().getName(), "Resource Downloading Success");

            // Zero submitted requests is taken as all downloads done: the grid is built and both
            // counters are reset so the next download run counts from 1 against a fresh total.
            if (submitted == 0) {
                showGrid();
                currentDownloadCounter = 1;
                RanchActivity.downloadCounter = 0;
            }
        }

    };
    /**
     * Frees the splash bitmap's pixels when the loading dialog closes and drops splashView so
     * later text updates inflate a new one.
     */
    OnDismissListener dismissListener = new OnDismissListener() {
        @Override
         public void onDismiss(DialogInterface dialog) {
            if (loadingBitmap != null) {
                loadingBitmap.recycle();
                loadingBitmap = null;
            }
            splashView = null;

        }
    };

    private void init() {

        // Attach cocos2d view in to our layout
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);

        // Set frames per second.
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);

        // Any scene the director is already running is emptied, popped and cleaned up before
        // runWithScene makes the new empty scene current.
        scene = CCScene.node_2();
        if (CCDirector.sharedDirector().getRunningScene() != null) {
            CCScene sce = CCDirector.sharedDirector().getRunningScene();
            sce.removeAllChildren(true);
            CCDirector.sharedDirector().popScene();
            sce.removeFromParentAndCleanup(true);
        }
        CCDirector.sharedDirector().runWithScene(scene);
    }

    @Override
     protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if it is still open when the activity is destroyed.
        hideLoadingScreen();
    }

    @Override
     protected void onPause() {
        super.onPause();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Pauses director rendering here; onResume resumes it.
        CCDirector.sharedDirector().onPause();
        DatabaseInterface.sharedInterface().closeDBTemp();
    }

    @Override
     protected void onRestart() {
        super.onRestart();
    }

    @Override
     protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        CCDirector.sharedDirector().onResume();
    }

    @Override
     protected void onStop() {
        // The flag is cleared before the check below, and finish means a neighbor view never
        // outlives being stopped.
        Util.isNeighborActivityCreated = false;
        super.onStop();
        finish();

        // When the ranch activity is not also created, the analytics session is ended, the visit
        // time is saved if a game response exists, and the process is killed.
        if (!Util.isRanchActivityCreated) {
            com.flurry.android.FlurryAgent.onEndSession(this);
            if (GameLoader.getResponseObject() != null) {
                SharedPreferences prefs = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
                SharedPreferences.Editor editor = prefs.edit();
                Util.saveVisitTime();
                editor.commit();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            }
    }

    /**
     * Empties and purges the shared cocos2d texture cache; called when the download error dialog
     * is cancelled or gets any key event.
     */
    private void destory() {

        CCTextureCache.sharedTextureCache().removeAllTextures();
        CCTextureCache.purgeSharedTextureCache();
    }

    /**
     * Always inflates a fresh splashView, shows it in a transparent dialog that swallows back and
     * search, paints the asset splash as background, and places the loading base and fan layout
     * from the screen size.
     */
    public void showGameLoadingScreen() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        splashView = layoutInflater.inflate(R.layout.splash, null);
        CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
        if (winSize.width > 480 && winSize.height > 320) {
            ViewFactory.getInstance().scaleView(splashView);
        }

        optionMenuDialog = new Dialog(this, R.style.Transparent);
        optionMenuDialog.setContentView(splashView);
        optionMenuDialog.show();
        optionMenuDialog.setOnDismissListener(dismissListener);
        // Returning true consumes back and search, so the user cannot close the loading dialog
        // with them; other keys get default handling.
        optionMenuDialog.setOnKeyListener(new OnKeyListener() {
            @Override
             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else
                    return false;

            }
        });

        ImageView imageView = (ImageView) splashView
                .findViewById(R.id.background);
        InputStream is = null;
        try {
            is = getAssets().open("defaultsplash.png");
            BitmapFactory.Options maskOpts = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888; if decoding fails,
            // loadingBitmap stays null and no background is set.
            maskOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            loadingBitmap = BitmapFactory.decodeStream(is, null, maskOpts);
        } catch (Exception e1) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
        if (loadingBitmap != null) {
            Drawable drawable = new BitmapDrawable(loadingBitmap);
            imageView.setBackgroundDrawable(drawable);
        }
        final TextView view = (TextView) splashView
                .findViewById(R.id.connectingText);

        int totalWidthPixels = (int) Util.screenSize().x;
        int totalheightPixels = (int) Util.screenSize().y;
        winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);

        // Both branches give 85, so the base sits 85% of the way down on any width.
        int topFactortv;
        if (winSize.width > 480) {
            topFactortv = 85;
        } else {
            topFactortv = 85;
        }

        // On 800x480 the base gets x = 800*26/100 = 208 and y = 480*85/100 = 408.
        int leftpixelstv = totalWidthPixels * 26 / 100;
        int toppixelstv = totalheightPixels * topFactortv / 100;

        final ImageView loadingBase = (ImageView) splashView
                .findViewById(R.id.loadingBase);

        float startX = (float) leftpixelstv;
        float endX = (float) leftpixelstv;

        // Starts 200 px lower, but with zero duration and fillAfter the base jumps to the end
        // point and stays there; at 480x320 toppixelstv is 272, so endY is 284.
        float startY = (float) (toppixelstv + 200);
        float endY;

        if (winSize.width > 480) {
            endY = toppixelstv;
        } else
            endY = toppixelstv + 12;

        TranslateAnimation animation = new TranslateAnimation(startX, endX,
                startY, endY);
        animation.setDuration(0);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {

            @Override
             public void onAnimationStart(Animation animation) {
                loadingBase.setVisibility(View.VISIBLE);

            }

            @Override
             public void onAnimationRepeat(Animation animation) {

            }

            @Override
             public void onAnimationEnd(Animation animation) {

            }
        });
        loadingBase.startAnimation(animation);

        setLoadingTextPosition(splashView);
        TextView loadingTextView = (TextView) splashView.findViewById(R.id.connectingText);
        Typeface myTypeface = Util.getTypeFace();
        loadingTextView.setTypeface(myTypeface);
        loadingTextView.setVisibility(View.VISIBLE);
        loadingTextView.setText("Loading...");
        DisplayMetrics metric = CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics();

        // Fan left margin is 0.55 of the width plus a fifth of that, top is height/3.9. On 800x480
        // that gives 440+88 = 528 and 123. On 480x320 it gives 264+52-31 = 285 and 82-27 = 55.
        int leftfactor = (int) (totalWidthPixels * 0.55f);
        int leftpixels = leftfactor + leftfactor / 5;
        int toppixels = (int) (totalheightPixels / 3.9f);

        RelativeLayout.LayoutParams params;
        RelativeLayout fanLayout = (RelativeLayout) splashView.findViewById(R.id.fanLayout);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (winSize.width <= 480) {
            leftpixels -= 31;
            toppixels -= 27;
        }

        params.setMargins(leftpixels, toppixels, 0, 0);
        fanLayout.setLayoutParams(params);

    }

    /**
     * Dismissing fires dismissListener, which recycles the bitmap; both fields are nulled whether
     * or not a dialog existed.
     */
    public void hideLoadingScreen() {
        if (optionMenuDialog != null) {
            optionMenuDialog.dismiss();
        }
        optionMenuDialog = null;
        splashView = null;
    }

    @Override
     protected ExceptionManager getExceptionManager() {
        // Returns a new TRAExceptionManager on each call.
        return new TRAExceptionManager();
    }

    @Override
     public void onBackPressed() {
        TRDialogManager.getInstance(this).show(
                "Are you sure you want to quit? ", "", "Yes", "No", true,
                true, new TRDialogNotificationListener() {

                    @Override
                     public void onOk() {

                        if (GameLoader.getResponseObject() != null) {
                            SharedPreferences prefs = CCDirector.sharedDirector().getActivity()
                                    .getSharedPreferences("UserDefaults", 0);
                            SharedPreferences.Editor editor = prefs.edit();
                            Util.saveVisitTime();
                            editor.commit();
                        }

                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                    }

                    @Override
                     public void onDismiss() {

                    }

                    @Override
                     public void onCancel() {

                    }
                });

    }

    private void setLoadingTextPosition(View splashView) {
    }

    @Override
	public void onLowMemory() {
		super.onLowMemory();
        showLowMemoryDialog = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your device is low on memory, so you may experience unexpected behavior on Dream Ranch. "
	                    + "Please close a few other programs that are running in the background to increase available memory.")
				.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
