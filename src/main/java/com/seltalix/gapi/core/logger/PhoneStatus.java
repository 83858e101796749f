/*
 * fetchStatus collects device, OS, app, carrier, memory and heap figures at one moment through the
 * shared game context, and toString formats them as labelled lines. The object keeps the values it
 * fetched, so a status printed later still shows the moment it was taken.
 */
package com.seltalix.gapi.core.logger;

import android.app.ActivityManager;
import android.os.Build;

import com.seltalix.gapi.controller.GameContext;

import java.util.Date;

/**
 * Snapshot of the device and the game taken for a crash or support e-mail; toString gives the
 * lines appended to the e-mail body.
 */
public class PhoneStatus {

	private String device;
	private String osVersion;
	private String appVersion;
	private String packageName;
	private String operator;
	private long availableMemory;
	private long totalMemory;
	private boolean lowMemory;
	private long heapUsed;
	private long heapMax;
	private Date time;

	public static PhoneStatus fetchStatus() {
		PhoneStatus status = new PhoneStatus();
		GameContext gameContext = GameContext.sharedGameContext();
		status.device = Build.MANUFACTURER + " " + Build.MODEL;
		status.osVersion = Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
		// The cast to int drops any fraction, so a build number of 12.0 prints as 12.
		status.appVersion = gameContext.getVersionNumber() + " (build " + (int) gameContext.getBuildnumber() + ")";
		status.packageName = gameContext.getPackageName();
		status.operator = gameContext.getTelephonyManagerService().getNetworkOperatorName();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		gameContext.getActivityManager().getMemoryInfo(memory);
		status.availableMemory = memory.availMem;
		status.totalMemory = memory.totalMem;
		status.lowMemory = memory.lowMemory;
		Runtime runtime = Runtime.getRuntime();
		// Used heap is the memory the runtime has claimed minus the part still free; for example,
		// 24 MB claimed with 6 MB free gives 18 MB used.
		status.heapUsed = runtime.totalMemory() - runtime.freeMemory();
		status.heapMax = runtime.maxMemory();
		status.time = new Date();
		return status;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("Device : ").append(device).append("\n");
		s.append("OS Version : ").append(osVersion).append("\n");
		s.append("App Version : ").append(appVersion).append("\n");
		s.append("Package : ").append(packageName).append("\n");
		s.append("Network Operator : ").append(operator).append("\n");
		// Byte counts use integer division by 1024, so 1,000,000 bytes show as 976 KB.
		s.append("Available Memory : ").append(availableMemory / 1024).append(" KB of ").append(totalMemory / 1024).append(" KB")
				.append(lowMemory ? " (low)" : "").append("\n");
		s.append("Heap : ").append(heapUsed / 1024).append(" KB used of ").append(heapMax / 1024).append(" KB\n");
		s.append("Time : ").append(time).append("\n");
		return s.toString();
	}
}
