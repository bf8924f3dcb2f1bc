/*
 * Shows the browse screen as swipeable pages with a tab strip above them, and offers a menu action
 * to change location. The pager gets its pages from BrowsePagerAdapter, and the tab indicator is
 * tied to the pager so tabs and swipes stay in step.
 */
package com.taltavio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import android.view.Menu;
import android.view.MenuItem;
import com.taltavio.R;
import com.taltavio.adapters.BrowsePagerAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

public class BrowseActivity extends TaltavioFragmentActivity {

    ViewPager pager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse);

        initActionBar(R.string.slidingmenu_browse);
        initControls();
    }
    
    private void initControls() {
        FragmentStatePagerAdapter adapter = new BrowsePagerAdapter(getSupportFragmentManager());
        // The adapter is set before the indicator is bound, because setViewPager builds its tabs
        // from the pager's adapter.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The page listener is set on the indicator, which takes over the pager's listener.
        // pageChangeWithSlidingMenuListener is inherited from the base activity.
        indicator.setOnPageChangeListener(pageChangeWithSlidingMenuListener);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.restaurants_browse, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the change-location item is handled here. Every other id is passed to the base
        // class.
        switch (item.getItemId()) {
            case R.id.menu_change_location:
                Intent intent = new Intent(this, SelectLocationActivity.class);
                startActivity(intent);
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
