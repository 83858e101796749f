/*
 * Scales Android views, cocos2d nodes and bitmaps so that layouts designed for an 800x480 screen
 * fit the current display. The singleton computes width and height ratios once from the running
 * activity's display, taking the longer side as width. Inflated layouts are walked recursively:
 * sizes and margins are scaled by those ratios, and text by a density-adjusted minimum factor. The
 * instance is created when the class loads, so CCDirector must already hold an Activity by then,
 * or construction throws.
 */
package com.teltabex.dreamranch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TableRow;
import android.widget.TextView;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class ViewFactory {

	private static ViewFactory factory = new ViewFactory();

	private final double standardWidth = 800.0;
	private final double standardHeight = 480.0;
	private final double standardDensity = 1.5;
	
	private double widthRatio = 0.0;
	private double heightRatio = 0;
	private double minScalingFactor = 0.0;
	private double maxScalingFactor = 0.0;

	protected ViewFactory() {

		Activity activity = getCurrentActivity();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Taking max and min makes the ratios independent of orientation: a 480x800 portrait
		// display still gives width 800 and height 480.
		final int width = Math.max(display.getWidth(),display.getHeight());
		final int height = Math.min(display.getWidth(),display.getHeight());
		
		
		widthRatio = width / standardWidth;
		heightRatio = height / standardHeight;
		
		
		// Example: a 1280x800 display at density 2.0 gives widthRatio 1.6 and heightRatio about
		// 1.667. With the density adjustment 1.5/2.0 = 0.75, minScalingFactor is 1.6 * 0.75 = 1.2
		// and maxScalingFactor is about 1.25.
		minScalingFactor = Math.min(widthRatio, heightRatio) * (standardDensity/activity.getResources().getDisplayMetrics().density);
		maxScalingFactor = Math.max(widthRatio, heightRatio) * (standardDensity/activity.getResources().getDisplayMetrics().density);
		

	}

	public static ViewFactory getInstance() {
		return factory;
	}

	private Activity getCurrentActivity() {
		Context context = CCDirector.sharedDirector().getActivity();

		// Only an Activity gives access to the window manager and inflater used here, so any other
		// context type fails at once.
		if (!(context instanceof Activity)) {
			throw new RuntimeException("The Current context is not an Activity");
		}
		Activity activity = (Activity) context;
		return activity;

	}

	/**
	 * Inflates with no parent, then scales the whole tree before the caller attaches it.
	 */
	public View getView(int viewId) {
		View rootView = ((LayoutInflater) getCurrentActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				viewId, null);
		scaleView(rootView);
		return rootView;
	}

	/*******************************************************************************************
	 *  Screens narrower than the 800x480 reference get a scale of 1.0.
	 *  Otherwise the scale is 1.5, or a ratio based value on screens
	 *  denser than the standard density.
	 ******************************************************************************************/


	public float ScalingFactor() {
		float val = 1.5f;
		if (widthRatio < 1.0) {
			val = 1.0f;
		} else {
			Activity activity = getCurrentActivity();
			boolean isTablet = activity.getResources().getDisplayMetrics().density > standardDensity ? true
					: false;
			// With the 1280x800, density-2.0 example, widthRatio 1.6 differs from minScalingFactor
			// 1.2, so the scale is 1.6 * 1.25 = 2.0. Screens at density 1.5 or lower keep 1.5.
			if (isTablet && widthRatio != minScalingFactor) {
				val = (float) ((widthRatio * maxScalingFactor));

			} else
				val = (float) (standardDensity);
		}

		return val;
	}

	public CCNode scaleNode(CCNode node) {
		// Exceptions are printed and swallowed, so the node is returned even if scaling failed.
		try {
			if (node != null) {
				node.setScale(ScalingFactor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return node;
	}

	public float getWidthRatio() {
		return (float) widthRatio;
	}

	public float getHeightRatio() {
		return (float) heightRatio;
	}

	public void scaleView(View view) {
		try {
			if (view != null) {
				recursiveScaleView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void recursiveScaleView(View childView) {

		// List-item params have no margins, so only width and height are scaled. Negative values
		// such as MATCH_PARENT and WRAP_CONTENT are sizing flags and are kept.
		if (childView.getLayoutParams() instanceof AbsListView.LayoutParams) {
			AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) childView
					.getLayoutParams();

			if (linearParams.width >= 0) {
				linearParams.width = (int) (linearParams.width * widthRatio);
			}
			if (linearParams.height >= 0) {
				linearParams.height = (int) (linearParams.height * heightRatio);
			}
			childView.setLayoutParams(linearParams);

		} else {

			// Params that are not list params must be MarginLayoutParams. Any other type throws a
			// ClassCastException, which scaleView catches, and that ends the walk.
			ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) childView
					.getLayoutParams();
			if (linearParams != null) {
				if (linearParams.width >= 0) {
					linearParams.width = (int) (linearParams.width * widthRatio);
				}
				// A TableRow left with width 0 gets the reference width scaled instead, for
				// example 800 * 1.6 = 1280 px.
				if((linearParams.width==0) && (childView instanceof TableRow)){
					linearParams.width = (int)(standardWidth * widthRatio);
				}
				if (linearParams.height >= 0) {
					linearParams.height = (int) (linearParams.height * heightRatio);
				}

				// Only the left and top margins are scaled; the right and bottom margins keep
				// their original values.
				linearParams.leftMargin = (int) (linearParams.leftMargin * widthRatio);
				linearParams.topMargin = (int) (linearParams.topMargin * heightRatio);
				childView.setLayoutParams(linearParams);
				

			}

		}

		// The walk goes depth first through every child. Text is scaled only on TextView leaves,
		// which include subclasses such as Button.
		if (childView instanceof ViewGroup) {
			final int count = ((ViewGroup) childView).getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveScaleView(((ViewGroup) childView).getChildAt(i));
			}

		} else if (childView instanceof TextView) {
				float textSize = ((TextView) childView).getTextSize();
				// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX and
				// density is not applied twice. With minScalingFactor 1.2, 30 px text becomes 36
				// px.
				textSize =(float)(textSize * minScalingFactor);
				((TextView)childView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		}

	}

	public Bitmap scaleBitmapInsideContainerView(Bitmap bitmap, int scaleToWidth,
			int scaleToHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Separate x and y factors stretch the bitmap to exactly scaleToWidth by scaleToHeight,
		// without keeping its aspect ratio.
		float widthRatio = (float) scaleToWidth / width;
		float heightRatio = (float) scaleToHeight / height;
		
		Matrix matrix = new Matrix();
		matrix.setScale(widthRatio, heightRatio);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

	public Bitmap scaleBitmap(Bitmap bitmap, int scaleToWidth, int scaleToHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float widthRatio = (float) scaleToWidth / width;
		float heightRatio = (float) scaleToHeight / height;
		// The x factor is divided by a fixed 3.478 and y is left unchanged. For example, a 100 px
		// wide bitmap with scaleToWidth 348 gets an x factor of 3.48 / 3.478, about 1.0, and stays
		// about 100 px wide.
		float ratioX = (float)(3.478);
		float ratioY = (float)(1.0);
		
		    widthRatio = widthRatio / ratioX;
			heightRatio = heightRatio / ratioY;
			Matrix matrix = new Matrix();
			matrix.setScale(widthRatio, heightRatio);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}
	
	public Bitmap scaleBitmapToLargeSize(Bitmap bitmap, int scaleToWidth, int scaleToHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float widthRatio = (float) scaleToWidth / width;
		float heightRatio = (float) scaleToHeight / height;
		float ratioX = (float)(3.478);
		float ratioY =(float)(1.0);
		
		
			// Here the constant is divided by the width factor, which inverts it: a 100 px bitmap
			// with scaleToWidth 200 gets an x factor of 3.478 / 2 = 1.739, about 174 px wide.
			widthRatio =  ratioX/widthRatio;
			heightRatio = heightRatio / ratioY;
			Matrix matrix = new Matrix();
			matrix.setScale(widthRatio, heightRatio);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

}
