package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the maps utility library's marker icon maker, whose served version is renamed and
 * needs the maps SDK: the stand-in map draws no icons, so each icon is a small blank bitmap.
 */
public class TextIconGenerator {

	public TextIconGenerator(Context context) {
	}

	public void setStyle(int style) {
	}

	public void setTextAppearance(Context context, int resId) {
	}

	public Bitmap makeIcon(String text) {
		return Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
	}
}
