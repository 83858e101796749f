/*
 * Acts as the process-wide uncaught-exception handler. When a thread throws, it keeps the
 * throwable, gathers device status and opens a mail chooser whose body holds the stack trace and
 * that status. It then kills the process. uncaughtException drives the flow, and report builds the
 * send intent and picks the recipient. createEmailBody reads the stored throwable through
 * getStackTrace, so the field must be set before report runs.
 */
package com.seltalix.gapi.core.logger;

import android.content.Intent;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiConnectivityManager;
import com.seltalix.gapi.modules.gameloader.GameLoader;

import java.io.PrintWriter;
import java.io.StringWriter;

/*
 * method uncaughtException() will called when app was crashed.
 * we form a customized body to send email.
 */
public abstract class ExceptionManager implements Thread.UncaughtExceptionHandler {

	/**
	 * Holds the last throwable handed to uncaughtException; createEmailBody reads it, so it must
	 * be assigned before report is called.
	 */
	protected Throwable ex = null;

	public void uncaughtException(Thread thread, final Throwable ex) {
		this.ex = ex;

		Log.i("tag","exception caught");

		// get all possible internal stats
		PhoneStatus phoneStatus = PhoneStatus.fetchStatus();
		// send email
		Log.i("tag","exception registed");
		// Must run before the process is killed below, since nothing after killProcess executes.
		report(phoneStatus);
		
		
		Log.i("tag","sending email");
		
		 // closing the application - no other go.
		 
		 android.os.Process.killProcess(android.os.Process.myPid());
		 
		 
	}

	/**
	 * this method returns the stack trace of an exception. Call this by passing
	 * Throwable object.
	 * */
	public static String getStackTrace(Throwable e) {
		StringWriter s = new StringWriter();
		// A null throwable yields an empty string rather than an exception, so the body still
		// builds when ex was never set.
		if (e != null) {
			PrintWriter p = new PrintWriter(s);
			e.printStackTrace(p);
		}
		return s.getBuffer().toString();
	}

	/*
	 * this method returns a string which holds customized message& log details
	 * customized message includes log matter and system info.
	 */
	protected StringBuilder createEmailBody(PhoneStatus phoneStatus) {

		StringBuilder emailBody = new StringBuilder();
		emailBody.append("An Error has occured. ");

		emailBody
		        .append("Please describe what operation you were performing while this problem occured and ");
		emailBody.append("send this mail to the Support Team.. \nThank you for your kind help.\n");
		emailBody.append("*********** Describe details below this line ************\n\n\n");
		// The trace sits between the user's description area and the fixed status section that
		// follows.
		emailBody.append("*************" + getStackTrace(ex) + "\n\n");
		emailBody.append("\n\n\n");
		emailBody.append("******Do not change below********\n\n");
		emailBody.append(phoneStatus.toString());
		emailBody.append("\nSignal Strength : " + GapiConnectivityManager.getConnectionStrength());
		return emailBody;
	}

	/**
	 * Opens an email chooser prefilled with the exception report.
	 * */
	private void report(PhoneStatus phoneStatus) {
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		String subject = GameContext.sharedGameContext().getExceptionEmailSubject();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Recipient rule: the exception-reporting address is used only when the custom map exists,
		// has a "debug" entry, and that entry equals "true". A missing map, a missing key or any
		// other value, such as "TRUE", falls back to the feedback address.
		if (GameLoader.getResponseObject().getCustomMap() != null) {
			if (GameLoader.getResponseObject().getCustomMap().get("debug") != null) {
				if (((String) GameLoader.getResponseObject().getCustomMap().get("debug"))
				        .equals("true")) {
					sendIntent.putExtra(Intent.EXTRA_EMAIL,
					        new String[] { GameContext.sharedGameContext()
					                .getExceptionReportingEmailAddress() });
				} else
					sendIntent.putExtra(Intent.EXTRA_EMAIL,
					        new String[] { GameContext.sharedGameContext()
					                .getFeedBackEmailAddress() });
			} else
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { GameContext.sharedGameContext()
		                .getFeedBackEmailAddress() });
		} else
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { GameContext.sharedGameContext()
	                .getFeedBackEmailAddress() });

		sendIntent.putExtra(Intent.EXTRA_TEXT, createEmailBody(phoneStatus).toString());

		// Sets a mail MIME type so the chooser offers mail-capable apps.
		sendIntent.setType("message/rfc822");

		GameController.startActivity(Intent.createChooser(sendIntent, "Send Email"));
	}

}
