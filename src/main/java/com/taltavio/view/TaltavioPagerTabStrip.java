/*
 * Pager tab strip whose indicator, background and text colors come from OrangePagerStrip
 * attributes 0, 1 and 2. These default to blue, yellow and white when unset, and its one
 * constructor needs an AttributeSet.
 */
package com.taltavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;

import com.taltavio.R;

public class TaltavioPagerTabStrip extends PagerTabStrip {
	public TaltavioPagerTabStrip( Context context,AttributeSet attrs) {
		super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrangePagerStrip);

        setTabIndicatorColor(typedArray.getColor(0, Color.BLUE));
        setBackgroundColor(typedArray.getColor(1, Color.YELLOW));
        setTextColor(typedArray.getColor(2, Color.WHITE));
        typedArray.recycle();
	}
}
