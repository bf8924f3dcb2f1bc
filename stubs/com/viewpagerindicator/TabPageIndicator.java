package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

/**
 * Stand-in for ViewPagerIndicator's TabPageIndicator, served only as an apklib: the same tab row
 * as the PagerSlidingTabStrip stand-in (tabs from the adapter's page titles, a tap selects the
 * page, page-change callbacks passed on to the listener set here).
 */
public class TabPageIndicator extends PagerSlidingTabStrip {

	public TabPageIndicator(Context context) {
		super(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
