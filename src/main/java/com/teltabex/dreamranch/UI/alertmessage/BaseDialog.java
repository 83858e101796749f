/*
 * Wraps an Android Dialog built from a layout whose view with id dialog_layout carries the
 * background. The constructor resolves that background's resource id from the view's tag and
 * caches nine-patch drawables in a static SparseArray. Each show reapplies the background, and
 * each dismissal removes it again once the preDismissDialog hook returns true. Subclasses override
 * that hook to reset their own views.
 */
package com.teltabex.dreamranch.UI.alertmessage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.SparseArray;
import android.view.View;

import com.teltabex.dreamranch.R;

public class BaseDialog {
	protected static SparseArray<Drawable> loadedDrawables = null;
	protected final Context context;
	protected final Resources resources;
	protected final Dialog dialog;
	protected final DialogInterface.OnDismissListener dismissListener;
	protected final View dialogLayout;
	protected int backgroundId;
	public BaseDialog(Context context, int alertLayout) {
		// Each construction replaces the static cache, so drawables cached by earlier instances
		// are dropped.
		loadedDrawables = new SparseArray<Drawable>(2);
		this.context = context;
		resources = context.getResources();
		dialog = new Dialog(context, R.style.Transparent);
		dialog.setContentView(alertLayout);
		
		dialogLayout = dialog.findViewById(R.id.dialog_layout);
		if(dialogLayout != null) {
			Drawable drawable = null;
			// The layout tag names the background as "type/name"; a ".9" suffix marks a nine-patch to cache
			Object tag = dialogLayout.getTag();
			if(tag != null && tag instanceof String) {
				String data = (String) tag;
				// For example, the tag "drawable/alertbg.9" gives type "drawable" and name
				// "alertbg", which is looked up and cached. A tag with no slash, or one ending in
				// a slash, leaves backgroundId at 0, which setBackground ignores.
				int indexOfSlash = data.indexOf('/');
				if(indexOfSlash >= 0 && indexOfSlash < data.length() -1) {
					String resource_type = data.substring(0, indexOfSlash);
					data = data.substring(indexOfSlash + 1);
					if(resource_type.length() == 0)
						resource_type = null;
					if(data.endsWith(".9")) {
						int indexOfDot9 = data.lastIndexOf(".9");
						if(indexOfDot9 >= 0)
							data = data.substring(0, indexOfDot9);
						backgroundId = resources.getIdentifier(data, resource_type, context.getPackageName());
						drawable = loadedDrawables.get(backgroundId);
						if(drawable == null) {
							drawable = resources.getDrawable(backgroundId);
							loadedDrawables.append(backgroundId, drawable);
						}
					} else {
						backgroundId = resources.getIdentifier(data, resource_type, context.getPackageName());
					}
				}
			}
		}
		
		dismissListener = new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Cleanup runs only when preDismissDialog returns true. Nine-patches are left
				// alone because they may be held in the shared cache. Other bitmaps are detached
				// but not recycled, since the resource cache may share them.
				if(preDismissDialog()) {
					if(dialogLayout != null) {
						Drawable drawable = dialogLayout.getBackground();
						dialogLayout.setBackgroundDrawable(null);
						if(drawable != null
								&& !(drawable instanceof NinePatchDrawable)){
							if(drawable instanceof BitmapDrawable) {
								drawable.setCallback(null);
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Prefers the cached drawable and otherwise loads one without caching it. The padding is saved
	 * and restored because a new background can change it.
	 */
	public void setBackground(int resId) {
		if(dialogLayout != null && resId > 0) {
			Drawable drawable = loadedDrawables.get(resId);
			if(drawable == null)
				drawable = resources.getDrawable(resId);
			int left = dialogLayout.getPaddingLeft();
			int top = dialogLayout.getPaddingTop();
			int right = dialogLayout.getPaddingRight();
			int bottom = dialogLayout.getPaddingBottom();
			dialogLayout.setBackgroundDrawable(drawable);
			dialogLayout.setPadding(left, top, right, bottom);
		}
	}
	
	/**
	 * The background is set on every show because dismissal removes it. The listener is installed
	 * here so that preDismissDialog and the cleanup run on each dismissal.
	 */
	protected void showInnerDialog() {
		setBackground(backgroundId);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}
	
	/**
	 * Runs first on dismissal; returning false skips removing the background.
	 */
	protected boolean preDismissDialog() {
		return true;
	}
	
	public static void onDestroy() {
		loadedDrawables = null;
	}
}
