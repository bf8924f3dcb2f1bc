/*
 * Builds a three-page pager over a user's likes, reviews and guides. Each position maps to a
 * string resource in LABELS; getItem switches on that resource to create a new fragment, and
 * getPageTitle resolves it to text, so the array order sets both page order and titles.
 */
package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.fragments.UserGuidesFragment;
import com.taltavio.fragments.UserLikesFragment;
import com.taltavio.fragments.UserReviewsFragment;

public class UserPagerAdapter extends FragmentPagerAdapter {
	private static final int[] LABELS = new int[] {
			R.string.tab_user_likes,
			R.string.tab_user_reviews,
			R.string.tab_user_guides };

	public UserPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		TaltavioFragment fragment;
		// Position wraps by the label count: 4 % 3 gives index 1, the reviews page.
		switch (LABELS[position % LABELS.length]) {
		default:
			fragment = null;
			break;

		case R.string.tab_user_likes:
			fragment = new UserLikesFragment();
			break;

		case R.string.tab_user_reviews:
			fragment = new UserReviewsFragment();
			break;

		case R.string.tab_user_guides:
			fragment = new UserGuidesFragment();
			break;

		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Taltavio.get().getString(LABELS[position % LABELS.length]);
	}

	@Override
	public int getCount() {
		return LABELS.length;
	}
}
