/*
 * Groups one event crop's id and probability with the creatures that can appear on it, kept in a
 * map keyed by string.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import java.util.HashMap;

public class TREventCropModel {
	private int cropId;
	private int cropProb;
	private HashMap<String, TREventCropCreatureItem> creatures;

	public int getCropId() {
		return cropId;
	}

	public void setCropId(int cropId) {
		this.cropId = cropId;
	}

	public int getCropProb() {
		return cropProb;
	}

	public void setCropProb(int cropProb) {
		this.cropProb = cropProb;
	}

	/**
	 * Returns the stored map itself, so changes made through the result show up in this model.
	 */
	public HashMap<String, TREventCropCreatureItem> getCreatures() {
		return creatures;
	}

	public void setCreatures(HashMap<String, TREventCropCreatureItem> creatures) {
		this.creatures = creatures;
	}

}
