/*
 * Shows a paged location chooser. onCreateView inflates the layout and binds the views. Each
 * onResume builds the pager adapter once, links the tab strip to the pager and listens for page
 * changes. A page change shows the select view only on the map page and reports the tab to
 * analytics.
 */
package com.taltavio.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;
import com.taltavio.adapters.SelectLocationPagerAdapter;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.GAHelper;

public class MainSelectLocationFragment extends TaltavioFragment {

	@InjectView(R.id.select)
	View select;
	
    @InjectView(R.id.pager) 
    ViewPager pager;
	
	@InjectView(R.id.indicator) 
	PagerSlidingTabStrip indicator;
	
	SelectLocationPagerAdapter adapter;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.activity_select_location, container, false);
		
		initControls(view);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		refreshPager();
	}
	
	private void refreshPager() {
        // The adapter is built only when the pager has none or an empty one, so later resumes keep
        // the existing pages instead of replacing them.
        if (!isAdapterInitialized()) {
            // Uses this fragment's child manager for the page fragments.
            adapter = new SelectLocationPagerAdapter(getChildFragmentManager());
            // Keeps up to two pages on each side of the current one alive instead of destroying
            // them off screen.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(adapter);

            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(onPageChangeListener);
        }
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            pageSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

	/**
	 * Example: selecting the map position shows select, and any other position sets it to GONE, so
	 * it takes no layout space.
	 */
	protected void pageSelected(int position) {
		if (position == SelectLocationPagerAdapter.ITEM_POSITION_MAP) {
			select.setVisibility(View.VISIBLE);
		} else {
			select.setVisibility(View.GONE);
		}

		// Only tracks once the adapter exists. The host activity must be an
		// TaltavioFragmentActivity or the cast fails.
		if (adapter != null) {
            int resId = adapter.getGATrackingTabId(position);
            GAHelper.trackTabView((TaltavioFragmentActivity) getActivity(), resId);
        }
	}
	
	private boolean isAdapterInitialized() {
		// An adapter that reports zero pages counts as uninitialized, so refreshPager builds a
		// fresh one.
		return (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
	}


	private void initControls (ViewGroup view) {
		// This must run before onResume reaches refreshPager, which dereferences pager and
		// indicator.
		ButterKnife.inject(this, view);
	}
}
