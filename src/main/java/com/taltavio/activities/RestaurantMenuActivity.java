/*
 * Shows a restaurant's menus as pages of a tabbed pager and lets permitted users add menu photos.
 * initData first takes the restaurant retained over a configuration change. Failing that, it reads
 * RestaurantExtCache by the intent's "id" extra, and on a cache miss it starts
 * FetchRestaurantTask, whose completion runs initData again. A restaurant with menus feeds a
 * DishMenuPagerAdapter wired to the pager and tab strip, and page changes are reported through
 * GAHelper. Photos returned to onActivityResult are uploaded as MENU photos for this restaurant.
 */
package com.taltavio.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.taltavio.R;
import com.taltavio.adapters.DishMenuPagerAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.exception.TaltavioException;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.Menu;
import com.taltavio.model.PhotoUploadInfo;
import com.taltavio.model.Restaurant;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.MenuValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.tasks.FetchRestaurantTask;
import com.taltavio.view.ViewHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import us.beacondigital.utils.tasks.TaskListener;

public class RestaurantMenuActivity extends TaltavioFragmentActivity {

    @InjectView(R.id.indicator) PagerSlidingTabStrip        indicator;
    @InjectView(R.id.pager)     ViewPager                   pager;
    @InjectView(R.id.updating)  View                        updatingNotification;
    @InjectView(R.id.updating_text) TextView                updatingText;

    Restaurant restaurant = null;
    List<Menu> menus = null;
    DishMenuPagerAdapter adapter;
    boolean tabClicked = false;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected( int position ) {
            // The adapter maps each page position to a tracking string id.
            int resId = adapter.getGATrackingTabId( position );
            // Tabs marked ga_tab_menu_infer_from_name send an event labelled with the 1-based
            // position; for example, selecting position 0 sends "1".
            if( resId == R.string.ga_tab_menu_infer_from_name ) {
                GAHelper.Event event = new GAHelper.Event( GAHelper.Event.CATEGORY_VIEW, GAHelper.Event.ACTION_MENU );
                GAHelper.EventLabel label = new GAHelper.EventLabel( GAHelper.EventLabel.LABEL_PAGE_POSITION, String.valueOf( position + 1 ) );
                event.addEventLabel( label );
                GAHelper.trackEvent( event );
            }
            else if( resId > 0 ) {
                GAHelper.trackTabView( RestaurantMenuActivity.this, resId );
            }

        }

        @Override
        public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
            tabClicked = false;
        }

        @Override
        public void onPageScrollStateChanged( int state ) { }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.restaurant_menu );
        // initControls must run before initData, which writes to updatingText and shows or hides
        // the injected indicator.
        initControls();
        initData();
    }

    private void initControls() {
        ButterKnife.inject( this );
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return this.restaurant;
    }

    /**
     * Returns whether the restaurant is valid, taking the retained one when present and otherwise
     * whatever a previous pass left in the field.
     */
    private boolean refreshRetainedState() {
        Object savedState = getLastCustomNonConfigurationInstance();

        if( savedState != null && savedState instanceof Restaurant ) {
            restaurant = (Restaurant) savedState;
        }

        return RestaurantValidator.isValid( restaurant );
    }

	private void initData() {
        // The tab strip stays hidden unless more than one valid menu is found below.
        ViewHelper.hide( indicator );
        updatingText.setText( R.string.label_restaurant_updating_menu );

        if( !refreshRetainedState() ) {
            // A missing extra yields 0, and only positive ids are looked up.
            int id = getIntent().getIntExtra( "id", 0 );

            if( id > 0 ) {
                restaurant = RestaurantExtCache.get( id );
                if( restaurant == null ) {
                    FetchRestaurantTask task = new FetchRestaurantTask();
                    // Forces a reload, since the cache just missed this id.
                    task.setForceReload( true );
                    task.setListener( new TaskListener<Void, Void>() {

                        @Override
                        public void onProgressUpdate( Void... voids ) { }

                        @Override
                        public void onPreExecute() {
                            ViewHelper.show( updatingNotification );
                        }

                        @Override
                        public void onPostExecute( Void aVoid ) {
                            ViewHelper.hide( updatingNotification );
                            // Re-enters initData, which reads the cache again by the same id once
                            // the fetch has finished.
                            initData();
                        }

                        @Override
                        public void onCancelled( Void aVoid ) {
                            // On cancel only the notice is hidden; no pages are built.
                            ViewHelper.hide( updatingNotification );
                        }
                    } );
                    task.execute( id );
                }
            }
        }

        if( RestaurantValidator.hasMenu( restaurant ) ) {
            initActionBar( restaurant.title );
            menus = RestaurantTranslator.getAllMenus( restaurant );
            if( MenuValidator.hasValidMenus( menus ) ) {
                // With one valid menu the pager shows a single page without tabs; with two or more
                // the strip is shown.
                if( MenuValidator.getValidMenus( menus ) > 1 ) {
                    ViewHelper.show( indicator );
                }
                adapter = new DishMenuPagerAdapter( getSupportFragmentManager() );
                adapter.initData( menus );
                pager.setAdapter( adapter );
                // The tab strip installs its own listener on the pager, so page changes are
                // observed through the strip's delegate and not set on the pager directly.
                indicator.setViewPager( pager );
                indicator.setOnPageChangeListener( pageChangeListener );
            }
        }
        else {
            Crashlytics.logException( new TaltavioException( "Reached menu page with invalid restaurant" ) );
        }

	}

    @Override
    public boolean onCreateOptionsMenu( android.view.Menu menu ) {
        getMenuInflater().inflate( R.menu.restaurant_menu, menu );
        MenuItem addPhoto = menu.findItem( R.id.menu_add_photo );

        // Shows the add-photo item only when the validator allows the current session user to add
        // menu photos to this restaurant.
        if( RestaurantValidator.canUserAddMenuPhotos( restaurant, TaltavioSession.getUser() ) ) {
            ViewHelper.show( addPhoto );
        }
        else {
            ViewHelper.hide( addPhoto );
        }

        // The base class may add items, but its result is ignored; returning true keeps the menu
        // shown.
        super.onCreateOptionsMenu( menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean result = true;

        switch( item.getItemId() ) {
            case R.id.menu_add_photo:
                // 1: add photo action
                requestUserAction( REQUEST_CODE_ADD_PHOTO );
                break;
            default:
                result = super.onOptionsItemSelected( item );
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent contents ) {
        // The base class goes on with "add photo" (1) after a sign-in.
        super.onActivityResult( requestCode, resultCode, contents );

        // Only successful results are handled; cancelled picks fall through silently.
        if( resultCode == Activity.RESULT_OK ) {
            switch( requestCode ) {
                // photo picked from camera or gallery
                case REQUEST_CODE_SELECT_PHOTO:
                case REQUEST_CODE_TAKE_PHOTO:
                    Uri uri = getPhotoUploadUri( contents );
                    // Uploads the picked or captured photo tagged with the MENU photo type for the
                    // current restaurant's id.
                    tryPhotoUpload( uri, restaurant.id, new BasicNameValuePair( "AddPhotoActivity.PhotoType", PhotoUploadInfo.PhotoType.MENU.name() ) );
                    break;
            }
        }
    }

    public Menu getMenu( int position ) {
        // Returns null whenever MenuValidator.hasMenu rejects the position, for example before the
        // menus are loaded.
        return MenuValidator.hasMenu( menus, position ) ? menus.get( position ) : null;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }
}
