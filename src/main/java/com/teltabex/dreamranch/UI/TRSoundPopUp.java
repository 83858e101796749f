/*
 * Builds a settings dialog for background music, tick sounds and harvest notifications, and stores
 * every choice through SharedPreferenceManager. The constructor inflates the layout, loads stored
 * values into the static flags, sets up the seek bars and check boxes, and disables user-layer
 * controls. show() must be called afterwards; it posts the dialog's creation to the main looper.
 * The listeners push each change both to SoundHandler and to preferences. The static helpers read
 * and write the same preference keys and start or stop sounds for callers outside the popup.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TRSoundPopUp {
	
	
	/**
	 * Set by closeWithAnimation and never cleared, so only the first call runs the ending
	 * animation.
	 */
	private boolean isClosing;
	private Context context=null;
	private  View view = null;
	private Dialog optionMenuDialog=null;
	private LayoutInflater layoutInflater =null;
	private SeekBar BGSoundSeekBar=null;
	private SeekBar tickSoundSeekBar=null;
	private SoundHandler gameSoundHandler=null;
	private CheckBox BGSoundCheck=null;
	private CheckBox tickSoundCheck=null;
	private CheckBox harvestNotificationCheck=null;
	private Bitmap backGroundBitmap=null;
	/**
	 * Last background volume as a fraction, seek bar progress divided by 100.
	 */
	float BgProgress=0.0f;
	float tickProgress=0.0f;
	/**
	 * These public static flags are reloaded from preferences in each constructor, so they keep
	 * the last values after the popup closes.
	 */
	public static boolean soundOn=true;
	public static boolean tickSoundOn=true;
    public static boolean isSoundPlaying = false;
    public static boolean isUserLayerPlayingSound=false;
	public static boolean harvestNotificationOn = true;
	
	/**
	 * Dialog.cancel() calls this listener, so closing from the cross button or the back key
	 * restores the user layer, control panel and top panel.
	 */
	DialogInterface.OnCancelListener onCancelistener=new  DialogInterface.OnCancelListener() {
		
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
			TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
        	TRUserLayer.sharedUserLayer().setEnableUserControls(true);

		}
	};
	
	private  TextView soundTitle;


	/**
	 * Clicks arrive on the main thread, so the posted cancel runs after onClick returns. The
	 * dismiss listener below is therefore attached before optionMenuDialog is cancelled and set to
	 * null.
	 */
	View.OnClickListener takeSnapBtnClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if ( optionMenuDialog != null) {
						optionMenuDialog.cancel();
						optionMenuDialog = null;
						view = null;
						layoutInflater = null;
						context = null;
						soundTitle=null;
		                TRMenuPopup.settingClicked = false;

 
					}
					
				}
			});

			 optionMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			 public void onDismiss(DialogInterface dialog) {
			 // On dismissal the snap button is restored and Util.imagesnap is cleared.
			 TRUserLayer.sharedUserLayer().getControlPanel().addSnapButton();
			 
			 Util.imagesnap=false;
			 }
			 });
		}
	};
	
	/**
	 * Cancels right away, which also fires onCancelistener. It then drops the context and view, so
	 * show() on this same instance has nothing to display.
	 */
	View.OnClickListener crossMenuBtnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if (optionMenuDialog != null) {
				optionMenuDialog.cancel();
				optionMenuDialog = null;
				view = null;
				layoutInflater = null;
				context = null;
				soundTitle=null;
		         TRMenuPopup.settingClicked = false;

			}
			
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);

		}
	};
	
	/**
	 * Turning on replays the music at the stored volume and unmutes it. Turning off only mutes.
	 * Either way the choice is saved under "sound".
	 */
	OnCheckedChangeListener BGSoundCheckListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if (isChecked) {
				float volume=getBGVolume();
				playBGSounds(volume);
				gameSoundHandler.unMuteBackground(R.raw.backgroundmusic);
				BGSoundSeekBar.setEnabled(true);
				soundOn=true;
				toggleBGSound(soundOn);
			}else {
				gameSoundHandler.muteBackground();

				BGSoundSeekBar.setEnabled(false);
				soundOn=false;
				toggleBGSound(soundOn);
			}
		}
	};
	
	/**
	 * Same pattern as the music box: turning on applies the stored tick volume before enabling
	 * ticks, and the choice is saved under "tickSound".
	 */
	OnCheckedChangeListener tickSoundCheckListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if (isChecked) {
				float volume=getTickVolume();
				playTickSounds(volume);
				gameSoundHandler.enableTicks();
				tickSoundSeekBar.setEnabled(true);
				tickSoundOn=true;
				toggleTickSound(tickSoundOn);

			}else {
				gameSoundHandler.disableTicks();
				tickSoundSeekBar.setEnabled(false);
				tickSoundOn=false;
				toggleTickSound(tickSoundOn);

			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener BGSoundSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		// Converts progress to a fraction and saves it two ways. For example, progress 40 becomes
		// volume 0.4f under "bgprogress" and the integer 40 under "progress".
		@Override
		public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
			
			float pro=progress;
			gameSoundHandler.setBackgroundMusicVolume((pro/100));
			BgProgress=(pro/100);
			setBGProgress(progress);
			setBGVolume(BgProgress);

 		}
	};
	
	SeekBar.OnSeekBarChangeListener tickSoundSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		// Tick counterpart of the music bar. For example, progress 60 sets tick volume 0.6f and
		// saves 0.6f under "tickprogress" and 60 under "progresspos".
		@Override
		public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
			
			float pro = progress;
			gameSoundHandler.setTickMusicVolume((pro/100));
			tickProgress = (pro/100);
			setTickProgress(progress);
			setTickVolume(tickProgress);

  		}
	};
	
	/**
	 * Both branches save the flag, and toggleHarvestNotification also registers or cancels the
	 * scheduled notifications.
	 */
	CompoundButton.OnCheckedChangeListener harvestCheckListener=new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				harvestNotificationOn = true;
				toggleHarvestNotification(harvestNotificationOn);
			}else{
				harvestNotificationOn = false;
				toggleHarvestNotification(harvestNotificationOn);
			}
			
		}
	};
	
	/**
	 * The context comes from the cocos2d director's activity. The controls disabled here are
	 * enabled again only by the cancel listener, the cross button or closePanel.
	 */
	public TRSoundPopUp() {
		context = CCDirector.sharedDirector().getActivity();
		
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.sound, null);

		ViewFactory.getInstance().scaleView(view);
		soundTitle=(TextView) view.findViewById(R.id.soundtitle);

		Typeface myTypeface=Util.getTypeFace();
		soundTitle.setTypeface(myTypeface);
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);


		Button crossMenu=(Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		Button takesnap=(Button) view.findViewById(R.id.capturesnap);
		takesnap.setOnClickListener(takeSnapBtnClickListener);
		takesnap.setTypeface(Util.getTypeFace());
		ImageView musicImage=(ImageView) view.findViewById(R.id.musicimg);
		ImageView soundImage=(ImageView) view.findViewById(R.id.soundimg);
		ImageView camImage=(ImageView) view.findViewById(R.id.camimg);
		ImageView notificationImage = (ImageView)view.findViewById(R.id.notificationimg);
		
		gameSoundHandler=SoundHandler.getInstance();
		
		soundOn = isBGSoundON();
		tickSoundOn = isTickSoundON();
		harvestNotificationOn = isHarvestNotificationON();
		
		// getBGVolume returns -1 only when nothing is stored yet. In that case the bar shows 95
		// while the stored volume is 1.0f. setProgress runs before the listener is attached, so
		// this first position does not call the listener or overwrite preferences.
		if (TRSoundPopUp.getBGVolume() == -1) {
			BGSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_music);
			BGSoundSeekBar.setProgress(95);
			setBGVolume(1.0f);
			BGSoundSeekBar.setOnSeekBarChangeListener(BGSoundSeekBarListener);
		}else{
			BGSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_music);
			// A stored fraction maps back to bar units, so 0.75f shows as 75. The int cast
			// truncates any fractional part.
			BGSoundSeekBar.setProgress((int)(TRSoundPopUp.getBGVolume()*100));
			BGSoundSeekBar.setOnSeekBarChangeListener(BGSoundSeekBarListener);
		}
		
		// First-run handling matches the music bar: -1 means unset, so the bar shows 95 and 1.0f
		// is stored.
		if (TRSoundPopUp.getTickVolume() == -1) {
			tickSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_sound);
			tickSoundSeekBar.setProgress(95);
			setTickVolume(1.0f);
			tickSoundSeekBar.setOnSeekBarChangeListener(tickSoundSeekBarListener);
		}else{
			tickSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_sound);
			tickSoundSeekBar.setProgress((int) (TRSoundPopUp.getTickVolume()*100));
			tickSoundSeekBar.setOnSeekBarChangeListener(tickSoundSeekBarListener);
		}

		BGSoundCheck = (CheckBox) view.findViewById(R.id.sound_settings_check_music);
		// The listener is attached before setChecked, so checking the box here calls
		// BGSoundCheckListener if the state changes, which starts the music and rewrites the
		// preference.
		BGSoundCheck.setOnCheckedChangeListener(BGSoundCheckListener);
		BGSoundCheck.setChecked(soundOn);
	
		tickSoundCheck = (CheckBox) view.findViewById(R.id.sound_settings_check_sound);
		// As with the music box, setChecked after attaching the listener can enable ticks and
		// rewrite the preference during construction.
		tickSoundCheck.setOnCheckedChangeListener(tickSoundCheckListener);
		tickSoundCheck.setChecked(tickSoundOn);
		
		harvestNotificationCheck = (CheckBox)view.findViewById(R.id.harvest_notification_check);
		// Checking the box here can run toggleHarvestNotification, which registers the harvest
		// notification during construction.
		harvestNotificationCheck.setOnCheckedChangeListener(harvestCheckListener);
		harvestNotificationCheck.setChecked(harvestNotificationOn);

		RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.SoundLayoutMain);
		// The background image is loaded as a non-cached bitmap and wrapped in a drawable for the
		// root layout.
		backGroundBitmap=TextureManager.getInstance().getNonCachedBitmap("sound_settings_ui.png");
		Drawable backGroundDrawable=new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(backGroundDrawable);
		
		// Preferences are read again after the check boxes are set. When music is on, playback
		// starts and the already checked box is set again.
		if (isBGSoundON()) {
			gameSoundHandler.playBackgroundMusic();
			BGSoundSeekBar.setEnabled(true);
			soundOn=true;
			BGSoundCheck.setChecked(soundOn);
				
		}
		
		if (isTickSoundON()) {
			gameSoundHandler.enableTicks();
			tickSoundSeekBar.setEnabled(true);
			tickSoundOn=true;
			tickSoundCheck.setChecked(tickSoundOn);
		
		}
		
		if (isHarvestNotificationON()) {
			harvestNotificationOn = true;
			harvestNotificationCheck.setChecked(harvestNotificationOn);
		}
	}
	
 	/**
 	 * The dialog is built later on the main looper, so optionMenuDialog stays null until the
 	 * posted runnable runs.
 	 */
 	public  void show(){
	
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				optionMenuDialog = new Dialog(context,R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();
				// The cancel listener is set after show(), so a cancel before this line would not
				// restore the controls.
				optionMenuDialog.setOnCancelListener(onCancelistener);
				optionMenuDialog.setOnKeyListener(new  DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						
						Log.i("onkey", keyCode+" == Onkey");
						
						
						// Back and search only reset TRMenuPopup.settingClicked. Returning false
						// lets the dialog's default key handling run, so back still cancels and
						// fires onCancelistener.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
				 			TRMenuPopup.settingClicked = false;
				 		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							TRMenuPopup.settingClicked = false;
		 				}
						return false;
					}
				});
				
				
			}
		});
	}

	public void doStartingAnimation() {}
	public void doEndingAnimation() {}
	
	public void setTitle(String title) {}

	public void closeWithAnimation(Object sender) {
	
		if(!isClosing){
			isClosing = true;
			doEndingAnimation();
		}
		
	}
	
	/**
	 * Needs show()'s posted runnable to have run already. Otherwise optionMenuDialog is still null
	 * when cancel() is called.
	 */
	public void closePanel(Object sender){
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
		TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);

		optionMenuDialog.cancel();
	} 
	
	/**
	 * Clears isSoundPlaying, stops music and ticks, and resets the user layer's rain and tractor
	 * sound flags.
	 */
	public static void stopAllSounds() {
        isSoundPlaying = false;
        SoundHandler.getInstance().stopBackgroundMusic();
        SoundHandler.getInstance().stopAllTickSounds();
        TRUserLayer.sharedUserLayer().setRainSoundPlaying(false);
        TRUserLayer.sharedUserLayer().setTractorSoundPlaying(false);
    }

	
    /**
     * Like stopAllSounds, but the background music and isSoundPlaying are left unchanged.
     */
    public static void stopTickSounds(){
		SoundHandler.getInstance().stopAllTickSounds();
        TRUserLayer.sharedUserLayer().setRainSoundPlaying(false);
        TRUserLayer.sharedUserLayer().setTractorSoundPlaying(false);
    }
    
	public static void playBGSounds(float bgVolume){
		 isSoundPlaying = true;
		 SoundHandler.getInstance().playBackgroundMusic(R.raw.backgroundmusic, bgVolume);
	}
	
	/**
	 * Sets the volume before enabling ticks, so they start at the given level.
	 */
	public static void playTickSounds(float tickVolume){
		isSoundPlaying = true;
		SoundHandler.getInstance().setTickMusicVolume(tickVolume);
		SoundHandler.getInstance().enableTicks();

	}

	public static void setBGVolume(float volume){
		SharedPreferenceManager.putFloat("bgprogress", volume);
	}
	
	/**
	 * Returns -1 when no volume is stored; the constructor uses this as its first-run case.
	 */
	public static float getBGVolume(){
	return	(SharedPreferenceManager.getFloat("bgprogress", -1));
	}
	
	public static void setTickVolume(float volume) {
		SharedPreferenceManager.putFloat("tickprogress", volume);
	}
	
	public static float getTickVolume(){
	return	(SharedPreferenceManager.getFloat("tickprogress", -1));
	}
	
	/**
	 * Stores the raw bar position, separate from the fraction kept under "bgprogress".
	 */
	public static void setBGProgress(int pro){
		SharedPreferenceManager.putInteger("progress", pro);

	}
	
	/**
	 * Defaults to 95, the same first-run bar position the constructor uses.
	 */
	public static int getBGProgress(){
		return SharedPreferenceManager.getInteger("progress", 95);
		
	}

	public static void setTickProgress(int pro){
		SharedPreferenceManager.putInteger("progresspos", pro);
	}
	
	public static int getTickProgress(){
	return	 SharedPreferenceManager.getInteger("progresspos", 95);
	}

	
	public static void toggleBGSound(boolean sound){
		SharedPreferenceManager.putBoolean("sound",sound);
	}
	
	public static boolean isBGSoundON(){
		return SharedPreferenceManager.getBoolean("sound",true);
	}
	
	public static boolean isTickSoundON(){
		return SharedPreferenceManager.getBoolean("tickSound",true);
	}

	public static void toggleTickSound(boolean sound){
		SharedPreferenceManager.putBoolean("tickSound",sound);
	}
	
	public static boolean isHarvestNotificationON(){
		return SharedPreferenceManager.getBoolean("isHNotificationActive", true);
	}
	
	/**
	 * The flag is stored first. Then harvest notifications are registered for the minimum harvest
	 * time when on, or cancelled against CCDirector.theApp when off.
	 */
	public static void toggleHarvestNotification(boolean notification){
		SharedPreferenceManager.putBoolean("isHNotificationActive", notification);
		if (notification) {
			TRNotificationManager.getInstance().registerNotificationForMinHarvestTime();
		}else{
			TRNotificationManager.getInstance().cancelHarvestNotifications(CCDirector.theApp);			
		}
	}
	
}
