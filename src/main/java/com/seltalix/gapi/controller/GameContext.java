/*
 * Holds one process-wide Android Context and hands out services built from it (system managers,
 * assets, inflation, dialogs, preferences, the Android ID, MediaPlayers), plus build metadata and
 * email settings kept as plain fields. Callers get the instance from sharedGameContext() and must
 * call setContext() before any context-backed method, since those dereference the stored context
 * directly. GameController reaches the same context through the package-private getContext().
 */
package com.seltalix.gapi.controller;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalix.gapi.core.logger.Log;

import java.io.File;
import java.io.FileInputStream;

public class GameContext {
	
	public enum BuildType { DEV,LIVE};
	/**
	 * Lazily created by sharedGameContext(); nothing in this class clears it, so the instance and
	 * its context live for the process.
	 */
	private static GameContext gameContext=null; 
	private BuildType buildType;
	private float versionNumber;
	private float buildnumber;
	private String feedBackEmailAddress=null;
	private String feedBackEmailSubject=null;
	private String exceptionEmailSubject=null;
	private String exceptionReportingEmailAddress=null;
	/**
	 * Null until setContext() runs; every context-backed getter below throws NullPointerException
	 * while it is null.
	 */
	private Context context = null;
	
	
	
	/**
	 * Private so instances come only from sharedGameContext(); the build type starts as LIVE.
	 */
	private GameContext()
	{
		buildType= BuildType.LIVE;
	}
	
	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static GameContext sharedGameContext()
	{
		if(gameContext==null)
		{
			gameContext = new GameContext();
		}
		return gameContext;
	}
	
	public float getVersionNumber() {
		return versionNumber;
	}


	public void setVersionNumber(float versionNumber) {
		this.versionNumber = versionNumber;
	}


	public float getBuildnumber() {
		return buildnumber;
	}


	public void setBuildnumber(float buildnumber) {
		this.buildnumber = buildnumber;
	}


	public BuildType getBuildType() {
		return buildType;
	}


	/**
	 * Only a case-insensitive match of "DEV" selects DEV; any other text selects LIVE, e.g. "dev"
	 * gives DEV and "staging" gives LIVE. A null argument throws NullPointerException.
	 */
	public void setBuildType(String buildType) {
		if (buildType.equalsIgnoreCase(BuildType.DEV.toString()))
			this.buildType = BuildType.DEV;
		else
			this.buildType = BuildType.LIVE;
	}


	public String getFeedBackEmailAddress() {
		return feedBackEmailAddress;
	}


	public void setFeedBackEmailAddress(String feedBackEmailAddress) {
		this.feedBackEmailAddress = feedBackEmailAddress;
	}


	public String getFeedBackEmailSubject() {
		return feedBackEmailSubject;
	}


	public void setFeedBackEmailSubject(String feedBackEmailSubject) {
		this.feedBackEmailSubject = feedBackEmailSubject;
	}


	public String getExceptionEmailSubject() {
		return exceptionEmailSubject;
	}


	public void setExceptionEmailSubject(String exceptionEmailSubject) {
		this.exceptionEmailSubject = exceptionEmailSubject;
	}


	public String getExceptionReportingEmailAddress() {
		return exceptionReportingEmailAddress;
	}


	public void setExceptionReportingEmailAddress(
			String exceptionReportingEmailAddress) {
		this.exceptionReportingEmailAddress = exceptionReportingEmailAddress;
	}

	
	public void setContext(Context context) {
		this.context = context;
	}
	
	Context getContext() {
		return context;
	}
	
	public TelephonyManager getTelephonyManagerService(){
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public ConnectivityManager getConnectivityManager(){
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public WifiManager getWiFiManager()
	{
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	public ActivityManager getActivityManager()
	{
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	public AssetManager getAssetManager()
	{
		return context.getAssets();
	}
	
	public String getPackageName() {
		return context.getPackageName();
	}
	
	public LayoutInflater getLayoutInflater()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
	public Dialog getDialog(int theme)
	{
		return new Dialog(context, theme);
	}
	
	public SharedPreferences getSharedPreferences(String prefName, int mode) {
		return context.getSharedPreferences(prefName, mode);
	}
	
	/**
	 * Resolves the layout by name and type in this package's resources, then inflates it; with a
	 * non-null root, View.inflate attaches the result and returns root rather than the new view.
	 */
	public View getView(String resname, String restype, ViewGroup root) {
		return android.view.View.inflate(context,context.getResources().getIdentifier(resname, restype, context.getPackageName()), root);
	}
	
	/**
	 * GapiCoreEngine.connectGame wraps this call in a try, so a failure there sends an empty ID
	 * instead of aborting.
	 */
	public String getAndroidId() {
		
		return Settings.Secure.getString(
					context.getContentResolver(),
							Settings.Secure.ANDROID_ID);

	}
	
	public MediaPlayer getMediaPlayer(int resid_sound) {
		return MediaPlayer.create(context, resid_sound);
	}
	
	/**
	 * Reads a file packed in the APK assets by giving the player the asset descriptor's offset and
	 * length within the package file.
	 */
	public MediaPlayer getMediaPlayerWithFileName(String filename) {
		
		MediaPlayer mediaPlayer=null;
		try {
			AssetManager asset = context.getAssets();
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor descriptor = asset.openFd(filename);
			long start = descriptor.getStartOffset();
			long end = descriptor.getLength();
			// The third argument is a length, so playback data spans getLength() bytes starting at
			// getStartOffset().
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), start, end);
			// Preparation is synchronous, so this call blocks until the player is ready.
			mediaPlayer.prepare();
		} catch (Exception e) {
			// A missing asset or a prepare error is logged and turned into a null return, so
			// callers must check for null.
			Log.w("Media Player with FileName", e.getMessage());
			mediaPlayer = null;
		}

		return mediaPlayer;
	}
	
	/**
	 * Same contract as getMediaPlayerWithFileName but for a filesystem path: synchronous prepare,
	 * null on any failure.
	 */
	public MediaPlayer getMediaPlayerWithFilePath(String filePath) {
		
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
		} catch (Exception e) {
			Log.w("Media Player with FilePath", e.getMessage());
			mediaPlayer = null;
		}

		return mediaPlayer;
	}
	
	public AlertDialog.Builder getAlertDialogBuilder () 
	{
		return new AlertDialog.Builder(context);
	}

}
