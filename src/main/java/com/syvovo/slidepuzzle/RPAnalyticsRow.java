/*
 * An immutable value for one analytics row, built with all four fields in the constructor and read
 * through getters; the counts are plain ints stored as given.
 */
package com.syvovo.slidepuzzle;

/**
 * One row of rp_analytics: for a puzzle size, the time its counting began and how often it was
 * played and completed since.
 */
public class RPAnalyticsRow {
	private final int size;
	private final long time;
	private final int nofcompletions;
	private final int nofplays;

	public RPAnalyticsRow(int size, long time, int nofcompletions, int nofplays) {
		this.size = size;
		this.time = time;
		this.nofcompletions = nofcompletions;
		this.nofplays = nofplays;
	}

	public long getTime() {
		return time;
	}

	public int getNofcompletions() {
		return nofcompletions;
	}

	public int getNofplays() {
		return nofplays;
	}
}
