/*
 * Package-private repeating countdown that calls the notifier's onTick each time its tick counter
 * runs past zero. It is driven by a CountDownTimer that ticks about every 990 ms with a total
 * duration large enough to run indefinitely. changeSchedulerElapeTime overwrites only the current
 * countdown, not the period.
 */
package com.teltabex.dreamranch.backend.model;

import android.os.CountDownTimer;
import android.util.Log;

import com.teltabex.dreamranch.UI.TRSchedulerNotifier;

class TRScheduler {
	CountDownTimer timer = null; 
	private int elapseTime = 0 ;  
	private int tickTime = 0;
	private TRSchedulerNotifier notificationListener = null;

	public TRScheduler(TRSchedulerNotifier dialogNotificationListener, int elapseTim) {
		Log.i("****Time***", elapseTim+" "+this);
		tickTime = elapseTim;
		elapseTime = elapseTim;
		notificationListener = dialogNotificationListener;
		timer  = new CountDownTimer(999999999, 990) {

			public void onTick(long millisUntilFinished) {
				
					// With elapseTime 3, the counter goes 3, 2, 1, 0; the fourth tick sees 0,
					// notifies, resets to 3 and decrements to 2. After that, a notification comes
					// every third tick.
					if (tickTime == 0) {
						tickTime = elapseTime;
						notificationListener.onTick();
					}
					tickTime--;
				Log.i("**** tick Time***", String.valueOf(tickTime)+this);
			}
			public void onFinish() {

			}
		};
	}

	public void start() {
		if(timer != null) {
			timer.start();
		}
	}
	public int getRemainingTime() {
		return tickTime;
	}

	public void stop() {
		if(timer != null) {
			timer.cancel(); 
		}
	}
	
	public void destroy() {
		if(timer != null) {
			timer.cancel(); 
			// Nulling the timer makes later start and stop calls do nothing.
			timer = null;
		}
	}
	
	public void changeSchedulerElapeTime(int newElapseTime){
		tickTime = newElapseTime;
	}
}
