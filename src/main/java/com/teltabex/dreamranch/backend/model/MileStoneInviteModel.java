/*
 * Plain data holder for a milestone's integer reward, status text and detail text.
 */
package com.teltabex.dreamranch.backend.model;

public class MileStoneInviteModel {
	
	public int reward;
	public String status;
	public String detail;
}
