/*
 * Shows guides as tabbed pages: a ViewPager filled by GuidesPagerAdapter with a sliding tab strip
 * above it. A menu item opens location selection, and every page selection sends an analytics
 * tab-view event.
 */
package com.taltavio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;
import com.taltavio.adapters.GuidesPagerAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.GAHelper;

/**
 * Guides activity
 */
public class GuidesActivity extends TaltavioFragmentActivity
{
    ViewPager pager;
    GuidesPagerAdapter adapter;
    View updatingNotification;

    // ============================================================
    // Activity Interface
    // ============================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guides);

        this.initActionBar(R.string.title_guides);
        this.initControls();
    }

    private void initControls()
    {
        adapter = new GuidesPagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The listener is set on the strip, not the pager. After setViewPager, the strip holds the
        // pager's page listener and passes page events on to this one.
        indicator.setOnPageChangeListener(pageChangeListener);

        updatingNotification = findViewById(R.id.updating);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.restaurants_browse, menu);
        super.onCreateOptionsMenu(menu);

        // true is returned whatever super returns, so the menu is always shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_change_location:
                // The explore event is tracked before the location screen starts.
                GAHelper.trackExplore(SelectLocationActivity.class, this);

                Intent intent = new Intent(this, SelectLocationActivity.class);
                this.startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ============================================================
    // Listeners
    // ============================================================

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position)
        {
            // The null check covers a page event arriving before the adapter is assigned. The
            // adapter maps the page position to the tab id that is tracked.
            if (adapter != null)
                GAHelper.trackTabView(GuidesActivity.this, adapter.getGATrackingTabId(position));
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // Do nothing
        }
    };
}
