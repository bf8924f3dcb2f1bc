package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taltavio.R;
import com.taltavio.app.RestaurantFragmentBase;
import com.taltavio.app.Taltavio;
import com.taltavio.fragments.RestaurantDetailsFragment;
import com.taltavio.fragments.RestaurantPhotosFragment;
import com.taltavio.fragments.RestaurantReviewsFragment;

public class RestaurantDetailsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Sets the tab order. GA_TRACKING_ID is indexed by the same position, so both arrays must keep
     * the same order and length.
     */
    private static final int[] LABELS = {
            R.string.tab_info,
            R.string.tab_photos,
            R.string.tab_reviews
    };

    private static final int[] GA_TRACKING_ID = {
            R.string.ga_tab_restaurant_info,
            R.string.ga_tab_restaurant_photos,
            R.string.ga_tab_restaurant_reviews
    };

    public RestaurantDetailsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {
        RestaurantFragmentBase fragment;
        // The position wraps around the tab count: with three tabs, position 4 maps to index 1,
        // photos. A label missing from the cases returns null.
        switch (LABELS[position % LABELS.length]) {
            case R.string.tab_info:
                fragment = new RestaurantDetailsFragment();
                break;
            case R.string.tab_photos:
                fragment = new RestaurantPhotosFragment();
                break;
            case R.string.tab_reviews:
                fragment = new RestaurantReviewsFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        // Only LABELS sets the page count.
        return LABELS.length;
    }

    /**
     * Return the title to be displayed for a tab at the specified position.
     * @param position Position index of the tab
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Taltavio app = Taltavio.get();
        // Uses the application context, so titles resolve without an activity.
        return app.getString(LABELS[position % LABELS.length]);
    }

    /**
     * Return the Google Analytics Id of the tab at the specified position.
     * @param position Position index of the tab
     */
    public int getGATrackingTabId(int position) {
        return GA_TRACKING_ID[position % GA_TRACKING_ID.length];
    }

}
