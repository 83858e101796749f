/*
 * A plain serializable bean of two values, an int day and a long remainder, with getters and
 * setters that store whatever they are given without range checks.
 */
package com.teltabex.dreamranch.widget;

import java.io.Serializable;

/**
 * The widget's daily spin state, sent to ClockService in an Intent: the day of the streak and the
 * seconds left before today's spin can be claimed.
 */
public class DailySpinModel implements Serializable {
	/**
	 * Fixed id, so serialized instances stay readable while the fields keep this layout.
	 */
	private static final long serialVersionUID = 1L;

	private int today;
	private long remain;

	public int getToday() {
		return today;
	}

	public void setToday(int today) {
		this.today = today;
	}

	public long getRemain() {
		return remain;
	}

	public void setRemain(long remain) {
		this.remain = remain;
	}
}
