/*
 * Application subclass that keeps a seconds counter. The counter starts at device uptime in
 * seconds and rises by one each second while Util.isWallpaper is false. The timer exists only
 * after onCreate, so start must come after it.
 */
package com.teltabex.dreamranch.backend.model;

import android.app.Application;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.teltabex.dreamranch.util.Util;

public class TimeCounter extends Application {

	CountDownTimer timer = null;  
	private long  time = SystemClock.elapsedRealtime()/1000;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		timer  = new CountDownTimer(999999999, 1000) {

			public void onTick(long millisUntilFinished) {
				if(!Util.isWallpaper){
					time++;
				}
			}
			public void onFinish() {
				// Restarting when the timer finishes keeps the counter running indefinitely.
				start();
			}
		};

	}
	public long getTime() {
		return time;
	}
	
public void setTime(long sTime) {
		time = sTime;
	}
	
	public void start() {
		timer.start();
	}
}
