/*
 * Works out once how far the current screen differs from a reference 800x480 landscape screen at
 * density 1.5, then applies those ratios to inflated view trees and to bitmaps. The singleton is
 * built when the class is initialised, so BaseActivity.getContext() must already return an
 * Activity by then, or the constructor throws. getView inflates a layout and hands it to
 * scaleView, which walks every descendant and multiplies fixed sizes and margins by the ratios.
 * The bitmap methods each return a scaled copy built with a Matrix.
 */
package com.seltalix.gapi.viewfactory;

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

import com.seltalix.gapi.activity.BaseActivity;

public class GapiViewFactory {

	private static GapiViewFactory factory = new GapiViewFactory();

	private final double standardWidth;
	private final double standardHeight;
	private final double standardDensity;

	private double widthRatio = 0.0;
	private double heightRatio = 0.0;
	private double minScalingFactor = 0.0;

	protected GapiViewFactory() {
		this.standardWidth = 800;
		this.standardHeight = 480;
		this.standardDensity = 1.5;

		Activity activity = getCurrentActivity();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The longer side is treated as width, so the ratios come out the same in either
		// orientation; a 720x1280 display gives widthRatio 1280/800 = 1.6 and heightRatio 720/480
		// = 1.5.
		int width = Math.max(display.getWidth(), display.getHeight());
		int height = Math.min(display.getWidth(), display.getHeight());
		this.widthRatio = (double) width / (double) (standardWidth);
		this.heightRatio = (double) height / (double) (standardHeight);
		// Text uses the smaller ratio, corrected for density; with ratios 1.6 and 1.5 at density
		// 2.0 this is 1.5 * (1.5 / 2.0) = 1.125.
		this.minScalingFactor = Math.min(widthRatio, heightRatio)
				* (standardDensity / activity.getResources()
						.getDisplayMetrics().density);
	}

	public static GapiViewFactory getInstance() {
		return factory;
	}

	private Activity getCurrentActivity() {
		Context context = BaseActivity.getContext();
		if (!(context instanceof Activity)) {
			throw new RuntimeException("The Current context is not an Activity");
		}
		return (Activity) context;
	}

	public View getView(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getCurrentActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = (View) inflater.inflate(layoutId, null);
		scaleView(rootView);
		return rootView;
	}

	public void scaleView(View view) {
		if (view != null) {
			// Any exception, such as a view whose layout params are not MarginLayoutParams, stops
			// the walk at that point and is only printed, so the views reached so far stay scaled.
			try {
				recursiveScaleView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void recursiveScaleView(View childView) {

		// List item params do not carry margins, so only their width and height are scaled.
		if (childView.getLayoutParams() instanceof AbsListView.LayoutParams) {
			AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) childView
					.getLayoutParams();
			if (linearParams.width >= 0) {
				linearParams.width *= widthRatio;
			}
			if (linearParams.height >= 0) {
				linearParams.height *= heightRatio;
			}
			childView.setLayoutParams(linearParams);
		} else {
			ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) childView
					.getLayoutParams();
			if (linearParams != null) {
				// WRAP_CONTENT and MATCH_PARENT are negative flags, so multiplying them would
				// turn them into unrelated values.
				if (linearParams.width >= 0) {
					linearParams.width *= widthRatio;
				}
				// A TableRow with zero width gets the reference width of 800 scaled instead, since
				// scaling zero leaves it zero.
				if (linearParams.width == 0 && childView instanceof TableRow) {
					linearParams.width = (int) (800 * widthRatio);
				}
				if (linearParams.height >= 0) {
					linearParams.height *= heightRatio;
				}
				linearParams.leftMargin *= widthRatio;
				linearParams.topMargin *= heightRatio;
				childView.setLayoutParams(linearParams);
			}
		}

		// Groups only recurse; text scaling applies to leaf TextViews, which include Buttons.
		if (childView instanceof ViewGroup) {
			int childCount = ((ViewGroup) childView).getChildCount();
			for (int i = 0; i < childCount; i++) {
				recursiveScaleView(((ViewGroup) childView).getChildAt(i));
			}
		} else if (childView instanceof TextView) {
			// getTextSize returns pixels, so the result is set in pixel units to avoid applying
			// density twice; 24px becomes 24 * 1.125 = 27px.
			float textSize = ((TextView) childView).getTextSize();
			textSize *= minScalingFactor;
			((TextView) childView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize);
		}
	}

	/**
	 * Stretches the bitmap to exactly width by height, ignoring its aspect ratio.
	 */
	public Bitmap scaleBitmapInsideContainerView(Bitmap bitmap, int width,
			int height) {
		int bitMapWidth = bitmap.getWidth();
		int bitMapHeight = bitmap.getHeight();

		float scaleWidth = ((float) width) / bitMapWidth;
		float scaleHeight = ((float) height) / bitMapHeight;

		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitMapWidth, bitMapHeight,
				matrix, false);

		return bitmap;
	}

	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		int bitMapWidth = bitmap.getWidth();
		int bitMapHeight = bitmap.getHeight();

		// The width scale is divided by this factor; a 100px bitmap with target width 348 gets
		// scale 3.48 / 3.478, about 1.0.
		float wratio = 3.478f;
		float hratio = 1.0f;
		
		float scaleWidth = ((float) width) / bitMapWidth;
		float scaleHeight = ((float) height) / bitMapHeight;

		scaleWidth = scaleWidth / wratio;
		scaleHeight = scaleHeight / hratio;
		
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitMapWidth, bitMapHeight,
				matrix, false);

		return bitmap;
	}
	
	public Bitmap scaleBitmapToLargeSize(Bitmap bitmap, int width, int height) {
		int bitMapWidth = bitmap.getWidth();
		int bitMapHeight = bitmap.getHeight();

		float wratio = 3.478f;
		float hratio = 1.0f;
		
		float scaleWidth = ((float) width) / bitMapWidth;
		float scaleHeight = ((float) height) / bitMapHeight;

		// Here the factor is divided by the width scale instead; a 100px bitmap with target width
		// 50 gets 3.478 / 0.5 = 6.956, about 696px wide.
		scaleWidth = wratio /scaleWidth; 
		scaleHeight = scaleHeight / hratio;
		
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitMapWidth, bitMapHeight,
				matrix, false);

		return bitmap;
	}
	
}
