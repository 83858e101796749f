/*
 * Plain pair of a KMessageType and a description. Both are null until set, and nothing ties the
 * text to the type.
 */
package com.teltabex.dreamranch.global;

/**
 * Result of a game operation, handed back to the UI: whether it succeeded and the text to show.
 */
public class Message {
	private KMessageType type;
	private String description;

	public KMessageType getType() {
		return type;
	}

	public void setType(KMessageType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
