/*
 * Inflates a layout and shows it either as a PopupWindow or as a styled Dialog, keeping the
 * inflated view for getView. Both paths write the one view field, so the later create call
 * replaces it. Each destroy method needs its matching create call first, since it dereferences the
 * stored popup or dialog.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class TRPopupController {

	private View view=null;
	private PopupWindow popup = null;
	private Dialog dialog = null;

	public void createPopup(Context context,int id,int positionX,int positionY,int width,int height)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (View) inflater.inflate(id, null);
		popup = new PopupWindow(view);
		popup.setWidth(width);
		popup.setHeight(height);
		// The context must be an Activity, because its window's decor view anchors the popup. With
		// NO_GRAVITY, positionX and positionY are offsets from the window's top-left corner.
		popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, positionX, positionY);
	}

	public void createDialog(Context context,int id,int styleId)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (View) inflater.inflate(id, null);
		dialog = new Dialog(context,styleId);
		dialog.setContentView(view);
		dialog.show();
	}

	public void destroyPopup()
	{
		popup.dismiss();
		popup = null;
		view = null;
	}

	public void destoryDialog()
	{
		dialog.dismiss();
		view = null;
		dialog = null;
	}

	public View getView()
	{
		return view;
	}
}
