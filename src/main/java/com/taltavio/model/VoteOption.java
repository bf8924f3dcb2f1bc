package com.taltavio.model;

/**
 * An entry of the restaurant vote dialog: icon and label resources.
 */
public class VoteOption {
	public final int drawableId;
	public final int textId;

	public VoteOption(int drawableId, int textId) {
		this.drawableId = drawableId;
		this.textId = textId;
	}
}
