/*
 * Shows a reusable alert dialog with a title, a message and up to three buttons, built on
 * BaseDialog, which owns the Dialog, its background and the dismiss hook. The constructor finds
 * the views in the alert_dialog layout and records their starting text colour, padding and button
 * labels. Callers then set text and listeners and call show. Clicks on the three buttons pass
 * through one shared listener that forwards to the matching OnAlertButtonClickListener. On
 * dismissal, preDismissDialog puts every view back to that starting state so the instance from
 * getInstance can be shown again.
 */
package com.teltabex.dreamranch.UI.alertmessage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;

public class AlertMessage extends BaseDialog {
	public static final int BACKGROUND_MESSAGE = R.drawable.alertbg;
	
	/*
	 * Title
	 */
	protected TextView titleText = null;
	
	/*
	 * Message
	 */
	protected TextView messageText = null;
	protected LinearLayout scrollView = null;
	protected final int MESSAGE_TEXT_COLOR_DEFAULT;
	protected final int MESSAGE_PADDING_LEFT;
	protected final int MESSAGE_PADDING_TOP;
	protected final int MESSAGE_PADDING_RIGHT;
	protected final int MESSAGE_PADDING_BOTTOM;
	
	/*
	 * Button
	 */
	protected Button postiveButton = null;
	public final String POSITIVE_BUTTON_TEXT_DEFAULT;
	protected Button negativeButton = null;
	public final String NEGATIVE_BUTTON_TEXT_DEFAULT;
	protected Button closeButton = null;
	public final String CLOSE_BUTTON_TEXT_DEFAULT;
	
	
	/**
	 * Because this is a field initializer, it is already set when the constructor body attaches it
	 * to the buttons. A click goes to that button's registered listener; a button without one just
	 * dismisses the dialog.
	 */
	protected View.OnClickListener defaultOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (view == postiveButton && postiveButtonClickListener != null) {
				postiveButtonClickListener.onPropageteClick(view);
			} else if (view == negativeButton && negativeButtonClickListener != null) {
				negativeButtonClickListener.onPropageteClick(view);
			} else if (view == closeButton && closeButtonClickListener != null) {
				closeButtonClickListener.onPropageteClick(view);
			} else {
				dialog.dismiss();
			}
		}
	};
	
	protected OnAlertButtonClickListener postiveButtonClickListener = null;
	protected OnAlertButtonClickListener negativeButtonClickListener = null;
	protected OnAlertButtonClickListener closeButtonClickListener = null;
	protected static AlertMessage alertMessage = null;
	/**
	 * Builds one shared instance lazily and keeps it until onDestroy. Once it exists, the context
	 * argument is ignored, so the dialog stays bound to the first caller's context. getNewInstance
	 * skips this cache.
	 */
	public static AlertMessage getInstance(Context context) {
		if(alertMessage == null)
			alertMessage = new AlertMessage(context);
		return alertMessage;
	}
	
	public static AlertMessage getNewInstance(Context context) {
		return new AlertMessage(context);
	}

	protected AlertMessage(Context context) {
		super(context, R.layout.alert_dialog);
		
		// Title
		View titleTextView = dialog.findViewById(R.id.alert_title_text);
		if(titleTextView != null && titleTextView instanceof TextView) {
			titleText = (TextView) titleTextView;
		}
		
		// Message
		View messageTextView = dialog.findViewById(R.id.alert_message_text);
		// Each final default must be assigned on both paths; without a message TextView they fall
		// back to white text and zero padding.
		if(messageTextView != null && messageTextView instanceof TextView) {
			messageText = (TextView) messageTextView;
			MESSAGE_TEXT_COLOR_DEFAULT = messageText.getTextColors().getDefaultColor();
			MESSAGE_PADDING_LEFT = messageText.getPaddingLeft();
			MESSAGE_PADDING_TOP = messageText.getPaddingTop();
			MESSAGE_PADDING_RIGHT = messageText.getPaddingRight();
			MESSAGE_PADDING_BOTTOM = messageText.getPaddingBottom();
		} else {
			MESSAGE_TEXT_COLOR_DEFAULT = Color.WHITE;
			MESSAGE_PADDING_LEFT = 0;
			MESSAGE_PADDING_TOP = 0;
			MESSAGE_PADDING_RIGHT = 0;
			MESSAGE_PADDING_BOTTOM = 0;
		}
		
		// Button
		CharSequence text = null;
		// A view that is found but is not a Button still gets the shared listener. Its field stays
		// null, so a click on it falls through to dismissing the dialog, and its default label
		// stays null.
		View button = dialog.findViewById(R.id.alert_button_positive);
		if(button != null) {
			button.setOnClickListener(defaultOnClickListener);
			if (button instanceof Button) {
				postiveButton = (Button) button;
				text = postiveButton.getText();
			}
		}
		POSITIVE_BUTTON_TEXT_DEFAULT = text == null ? null : text.toString();
		
		text = null;
		button = dialog.findViewById(R.id.alert_button_negative);
		if(button != null) {
			button.setOnClickListener(defaultOnClickListener);
			if (button instanceof Button) {
				negativeButton = (Button) button;
				text = negativeButton.getText();
			}
		}
		NEGATIVE_BUTTON_TEXT_DEFAULT = text == null ? null : text.toString();
		
		text = null;
		button = dialog.findViewById(R.id.alert_button_close);
		if(button != null) {
			button.setOnClickListener(defaultOnClickListener);
			if (button instanceof Button) {
				closeButton = (Button) button;
				text = closeButton.getText();
			}
		}
		CLOSE_BUTTON_TEXT_DEFAULT = text == null ? null : text.toString();
	}
	
	// Start of Title methods
	public void setTitle(String string) {
		if(titleText != null) {
			// INVISIBLE keeps the title's space in the layout; the buttons below use GONE instead.
			titleText.setVisibility(string == null ? View.INVISIBLE : View.VISIBLE);
			titleText.setText(string);
		}
	}
	
	// The resource id is ignored; this always clears the title
	public void setTitle(int resId) {
		String string = null;
		setTitle(string);
	}
	// End of Title methods
	
	// Start of Message methods
	public void setMessageText(String string) {
		if(messageText != null) {
			messageText.setText(string);
		}
	}
	
	public void setMessageText(int resId) {
		String string = resources.getString(resId);
		setMessageText(string);
	}
	
	public void setMessageTextColor(int color) {
		if(messageText != null) {
			messageText.setTextColor(color);
		}
	}
	
	public void setMessageTextBackgroundColor(int color) {
		if(messageText != null) {
			messageText.setBackgroundColor(color);
		}
	}
	
	/**
	 * Setting a background can replace the view's padding with the drawable's own, so the padding
	 * captured at construction is restored.
	 */
	public void setMessageTextBackground(int resourceId) {
		if(messageText != null) {
			messageText.setBackgroundResource(resourceId);
			messageText.setPadding(MESSAGE_PADDING_LEFT, MESSAGE_PADDING_TOP, MESSAGE_PADDING_RIGHT, MESSAGE_PADDING_BOTTOM);
		}
	}
	
	/**
	 * Keeps the current padding rather than the construction-time one. preDismissDialog passes
	 * null here, which selects this overload and clears the background.
	 */
	public void setMessageTextBackground(Drawable drawable) {
		if(messageText != null) {
			int left = messageText.getPaddingLeft();
			int top = messageText.getPaddingTop();
			int right = messageText.getPaddingRight();
			int bottom = messageText.getPaddingBottom();
			messageText.setBackgroundDrawable(drawable);
			messageText.setPadding(left, top, right, bottom);
		}
	}
	// End of message methods
	
	// Start of button methods
	public void setPositveButtonText(String string) {
		if(postiveButton != null) {
			postiveButton.setVisibility(string == null ? View.GONE : View.VISIBLE);
			postiveButton.setText(string);
		}
	}
	
	public void setPositveButtonText(int resId) {
		// A resId of zero or below gives null, which hides the button; for example,
		// setPositveButtonText(0) makes it GONE.
		String string = resId <= 0 ? null : resources.getString(resId);
		setPositveButtonText(string);
	}
	
	public void setNegativeButtonText(String string) {
		if(negativeButton != null) {
			negativeButton.setVisibility(string == null ? View.GONE : View.VISIBLE);
			negativeButton.setText(string);
		}
	}
	
	public void setNegativeButtonText(int resId) {
		String string = resId <= 0 ? null : resources.getString(resId);
		setNegativeButtonText(string);
	}
	
	public void setCloseButtonText(String string) {
		if(closeButton != null) {
			closeButton.setVisibility(string == null ? View.GONE : View.VISIBLE);
			closeButton.setText(string);
		}
	}
	
	public void setCloseButtonText(int resId) {
		String string = resId <= 0 ? null : resources.getString(resId);
		setCloseButtonText(string);
	}
	// End of button methods
	
	
	public void setOnPositiveButtonClickListener(OnAlertButtonClickListener postiveButtonClickListener) {
		// The listener must not be null, since its dialog field is set here; onPropageteClick
		// needs that field to dismiss the dialog after the click.
		this.postiveButtonClickListener = postiveButtonClickListener;
		this.postiveButtonClickListener.dialog = dialog;
	}
	
	public void setOnNegativeButtonClickListener(OnAlertButtonClickListener negativeButtonClickListener) {
		this.negativeButtonClickListener = negativeButtonClickListener;
		this.negativeButtonClickListener.dialog = dialog;
	}
	
	public void setOnCloseButtonClickListener(OnAlertButtonClickListener closeButtonClickListener) {
		this.closeButtonClickListener = closeButtonClickListener;
		this.closeButtonClickListener.dialog = dialog;
	}
	
	/**
	 * Only the message and the positive listener change; the title, labels and other listeners
	 * keep whatever was set since the last dismissal.
	 */
	public void show(String message, OnAlertButtonClickListener positiveListener) {
		setMessageText(message);
		setOnPositiveButtonClickListener(positiveListener);
		show();
	}
	
	public void show() {
		showInnerDialog();
	}
	
	@Override
	protected boolean preDismissDialog() {
		postiveButtonClickListener = null;
		negativeButtonClickListener = null;
		closeButtonClickListener = null;
		
		setTitle(null);
		setMessageText("");
		setMessageTextBackground(null);
		setMessageTextBackgroundColor(0);
		setMessageTextColor(MESSAGE_TEXT_COLOR_DEFAULT);
		
		if(postiveButton != null) {
			postiveButton.setText(POSITIVE_BUTTON_TEXT_DEFAULT);
			postiveButton.setVisibility(View.VISIBLE);
		}
		
		if(negativeButton != null) {
			negativeButton.setText(NEGATIVE_BUTTON_TEXT_DEFAULT);
			negativeButton.setVisibility(View.GONE);
		}
		
		if(closeButton != null) {
			closeButton.setText(CLOSE_BUTTON_TEXT_DEFAULT);
			closeButton.setVisibility(View.GONE);
		}
		return super.preDismissDialog();
	}
	
	/**
	 * By default the dialog is dismissed after onClick returns; pass false or clear
	 * dismissDialogPostClick to keep it open. The dismiss happens only once an AlertMessage setter
	 * has filled dialog.
	 */
	public static abstract class OnAlertButtonClickListener {
		protected Dialog dialog;
		public boolean dismissDialogPostClick;
		
		public OnAlertButtonClickListener() {
			this(true);
		}
		
		public OnAlertButtonClickListener(boolean  dismissDialog) {
			dismissDialogPostClick = dismissDialog;
		}
		
		protected void onPropageteClick(View view) {
			onClick(view);
			if(dismissDialogPostClick && dialog != null) {
				dialog.dismiss();
			}
		}
		
		public abstract void onClick(View view);
	}
	
	/**
	 * Drops the shared instance so the next getInstance builds a new one, and clears BaseDialog's
	 * drawable cache.
	 */
	public static void onDestroy() {
		alertMessage = null;
		BaseDialog.onDestroy();
	}
}
