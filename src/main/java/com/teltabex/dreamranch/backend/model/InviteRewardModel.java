/*
 * Plain data holder for one invite reward: level, invite id, date and name.
 */
package com.teltabex.dreamranch.backend.model;

public class InviteRewardModel {
	public int level;
	public String invite_id;
	public long date;
	public String name;
}
