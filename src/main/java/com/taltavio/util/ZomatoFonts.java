package com.taltavio.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts, loaded from assets once each and then shared by every view that uses them.
 */
public enum ZomatoFonts {
	Regular("fonts/regular.ttf"),
	Bold("fonts/bold.ttf"),
	Icons("fonts/icons.ttf");

	private final String assetPath;
	private Typeface typeface;

	ZomatoFonts(String assetPath) {
		this.assetPath = assetPath;
	}

	public static Typeface getTypeface(Context context, ZomatoFonts font) {
		if (font.typeface == null)
			font.typeface = Typeface.createFromAsset(context.getAssets(), font.assetPath);
		return font.typeface;
	}
}
