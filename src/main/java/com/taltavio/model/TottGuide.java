package com.taltavio.model;

/**
 * The "talk of the town" guide: a Guide of type TottGuide.
 */
public class TottGuide extends Guide {
	public TottGuide() {
		this.guideType = Guide.Type.TottGuide;
	}
}
