/*
 * Service-side binder implementation. setToday builds a fresh model, and
 * setRemainingClaimTimeForToday updates it and asks the owning service to start the clock.
 */
package com.teltabex.dreamranch.widget.service;

import android.os.RemoteException;

import com.teltabex.dreamranch.widget.DailySpinModel;
import com.seltalix.gapi.core.logger.Log;

public class RemoteWidgetServiceImpl extends IRemoteWidgetService.Stub {

	private final TapRanchWidgetService service;
	private DailySpinModel mDailySpinModel;
	
	public RemoteWidgetServiceImpl(TapRanchWidgetService tapRanchWidgetService) {
		this.service = tapRanchWidgetService;
	}
	
	@Override
	public boolean getNotification() throws RemoteException {
		return false;
	}

	/**
	 * Non-numeric text throws NumberFormatException, and each call replaces the model outright.
	 */
	@Override
	public void setToday(String today) throws RemoteException {
		mDailySpinModel = new DailySpinModel();
		mDailySpinModel.setToday(Integer.valueOf(today));
		Log.d("M", "-=-=-=-=-=- today = "+" "+today);
	}

	/**
	 * setToday must run first, because the model is null until then. Example: stored 1000 and
	 * incoming 1030 differ by 30, so the value is kept; incoming 1100 gives 100 and is stored. The
	 * clock service starts on every call.
	 */
	@Override
	public void setRemainingClaimTimeForToday(long remaintime)
			throws RemoteException {
		// Only update the stored time when it drifts by more than a minute
		long substract = remaintime - mDailySpinModel.getRemain();
		if(substract > 60 || substract < -60) {
			mDailySpinModel.setRemain(remaintime);
			Log.d("M", "-=-=-=-=-=- time = "+" "+remaintime);
		}
		service.createClockService(mDailySpinModel);
	}

}
