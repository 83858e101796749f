/*
 * Repeating timer, ticking about every 990 ms, that calls the dialog listener's onOk on every tick
 * and also its onDismiss on every fifth tick. Once sec reaches 5 it wraps back to zero, so the
 * cycle repeats. With a null listener, ticks only advance the counter.
 */
package com.teltabex.dreamranch.backend.model;

import android.os.CountDownTimer;

import com.teltabex.dreamranch.UI.TRDialogNotificationListener;

public class TRTimer {
	CountDownTimer timer = null;  
	
	private TRDialogNotificationListener notificationListener = null;
	private short sec = 0;
	public TRTimer(TRDialogNotificationListener dialogNotificationListener) {
		notificationListener = dialogNotificationListener;
		timer  = new CountDownTimer(999999999, 990) {

			public void onTick(long millisUntilFinished) {
				sec++;
				if (notificationListener != null) {
					notificationListener.onOk();
				}
				
				if (sec == 5 ) {
					sec = 0;
					if (notificationListener != null) {
						notificationListener.onDismiss();
					}
				}
			}
			public void onFinish() {

			}
		};
	}
	
	public void start() {
		timer.start();
	}
	
	public void stop()
	{
		timer.cancel(); 
	}
}
