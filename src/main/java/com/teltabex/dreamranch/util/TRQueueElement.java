/*
 * Bundles a UI object, or a list of UI objects, with a point, a tool type and optional extra info
 * into one record for a task queue. The single-object constructors also mark that object as
 * queued, so they need a non-null object.
 */
package com.teltabex.dreamranch.util;

import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;

import java.util.ArrayList;

public class TRQueueElement {
	public Object info;
	public TRUIObject trObj;
	public TRPoint trPoint;
	public TRToolType trToolType;
	public ArrayList<TRUIObject> patchObj;
	
	public TRQueueElement() {

	}
	
	/**
	 * Leaves info and patchObj null; passing a null object throws a NullPointerException when it
	 * is marked as queued.
	 */
	public TRQueueElement(TRUIObject p_obj, TRPoint p_point,
			TRToolType p_toolType) {
		this.trObj = p_obj;
		this.trPoint = p_point;
		this.trToolType = p_toolType;
		this.trObj.setInTaskQueue(true);

	}
	public TRQueueElement(TRUIObject p_obj, TRPoint p_point,
			TRToolType p_toolType, Object inf) {
		this.trObj = p_obj;
		this.trPoint = p_point;
		this.trToolType = p_toolType;
		this.trObj.setInTaskQueue(true);
		this.info = inf;

	}
	/**
	 * The list form sets patchObj, leaves trObj null and marks no object as queued.
	 */
	public TRQueueElement(ArrayList<TRUIObject> objects, TRPoint p_point,
			TRToolType p_toolType, Object inf) {
		this.patchObj = objects;
		this.trPoint = p_point;
		this.trToolType = p_toolType;
		this.info = inf;
	}

}
