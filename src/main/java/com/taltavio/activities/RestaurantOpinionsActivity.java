/*
 * Base for screens listing the restaurants a user has given one opinion type, which each subclass
 * picks through getOpinionType. FetchUserOpinionsTask hands UserOpinions to the shared listener.
 * The listener keeps each valid restaurant in entries, and setAdapter then shows either the list
 * or the empty view. refresh runs on resume, on pull-to-refresh and from the refresh menu item,
 * and isFetchInProgress stops a second fetch from starting. Entries and opinions survive
 * configuration changes, and a local broadcast redraws rows when distance units change.
 */
package com.taltavio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.adapters.RestaurantListAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.Opinion;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.UserOpinions;
import com.taltavio.model.validators.OpinionValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.tasks.FetchUserOpinionsTask;
import com.taltavio.view.ViewHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import us.beacondigital.utils.tasks.TaskListener;

public abstract class RestaurantOpinionsActivity extends TaltavioFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.empty) View empty;
    @InjectView(R.id.empty_text) TextView emptyText;
    @InjectView(R.id.swipe) SwipeRefreshLayout swipe;
    @InjectView(R.id.list) AbsListView list;

    UserOpinions userOpinions = null;
    RestaurantQueryEntries entries = null;
    RestaurantListAdapter adapter = null;
    /**
     * Set in onPreExecute and cleared on completion or cancel; refresh checks it before starting
     * any fetch.
     */
    AtomicBoolean isFetchInProgress = new AtomicBoolean( false );

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so distance-unit updates only redraw while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( refreshDistanceUnitsReceiver );
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh( false );
        LocalBroadcastManager.getInstance( this ).registerReceiver( refreshDistanceUnitsReceiver, new IntentFilter( "Pinpoint.GlobalDistanceUnits.Updated" ) );
    }

    /**
     * refreshRetainedData relies on this order: index 0 holds entries and index 1 holds
     * userOpinions.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Both entries and userOpinions are retained.
        return new Object[]{ this.entries, this.userOpinions };
    }

    private BroadcastReceiver refreshDistanceUnitsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // The adapter is null until the first load succeeds, so an early broadcast is ignored.
            if( adapter != null ) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    TaskListener<Void, UserOpinions> listener = new TaskListener<Void, UserOpinions>() {

        @Override
        public void onPreExecute() {
            // The listener uses swipe, so subclasses must call initControls before any fetch
            // starts.
            isFetchInProgress.set( true );
            swipe.setRefreshing( true );
        }

        @Override
        public void onPostExecute( UserOpinions result ) {
            isFetchInProgress.set( false );
            swipe.setRefreshing( false );

            if( OpinionValidator.isValid( result, true ) ) {
                userOpinions = result;
                entries = new RestaurantQueryEntries();

                // Only restaurants passing validation are listed; five opinions with one invalid
                // restaurant give four entries.
                for( Opinion opinion : result ) {
                    if( RestaurantValidator.isValid( opinion.restaurant ) ) {
                        entries.add( opinion.restaurant );
                    }
                }

                setAdapter();
            }
            else {
                // An invalid result shows the empty view but leaves the previous entries and
                // userOpinions in place.
                ViewHelper.hide( list );
                ViewHelper.show( empty );
            }
        }

        @Override
        public void onProgressUpdate( Void... values ) { }

        @Override
        public void onCancelled( UserOpinions result ) {
            isFetchInProgress.set( false );
            swipe.setRefreshing( false );
        }
    };

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.restaurant_opinions, menu );
        super.onCreateOptionsMenu( menu );
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        MenuItem showPhotos = menu.findItem( R.id.menu_show_photos );

        if( showPhotos != null ) {
            // The title names the action a tap would take: while photos are shown, it offers to
            // hide them.
            int id = R.string.menu_show_photos;
            if( TaltavioSession.showPhotosInLists() ) {
                id = R.string.menu_dont_show_photos;
            }
            showPhotos.setTitle( id );
        }

        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean result = true;

        switch( item.getItemId() ) {
            case R.id.menu_refresh:
                refresh( true );
                break;

            case R.id.menu_show_photos:
                // Redraws after toggling so that existing rows pick up the new photo setting at
                // once.
                TaltavioSession.toggleShowPhotosInLists();
                if( adapter != null ) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                result = super.onOptionsItemSelected( item );
                break;
        }

        return result;
    }

    protected void initControls() {
        ButterKnife.inject( this );
        list.setSaveEnabled( false );
        swipe.setColorSchemeColors(
            getResources().getColor( R.color.zomato_red_main_new ), getResources().getColor( R.color.green_new ),
            getResources().getColor( R.color.red_new ), getResources().getColor( R.color.yellow_new ) );

        swipe.setOnRefreshListener( this );
        // ListView layouts get a transparent divider, and GridView layouts get two columns.
        if( list instanceof ListView ) {
            ( (ListView) list).setDivider( new ColorDrawable( Color.TRANSPARENT ) );
        }

        if( list instanceof GridView ) {
            ( (GridView) list ).setNumColumns( 2 );
        }

        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

                // Checks the position against the current entries, because a refresh may have
                // replaced or cleared them.
                if( RestaurantValidator.isValid( entries ) &&
                    entries.size() > position ) {
                    Restaurant restaurant = (Restaurant) entries.get( position );

                    if( RestaurantValidator.isValid( restaurant ) ) {
                        EventTracker.RestaurantNavigationSource nSource = EventTracker.RestaurantNavigationSource.WISHLIST;
                        // Clicks are attributed to FAVORITES inside FavoritesActivity and to
                        // WISHLIST otherwise.
                        if( RestaurantOpinionsActivity.this instanceof FavoritesActivity ) {
                            nSource = EventTracker.RestaurantNavigationSource.FAVORITES;
                        }
                        EventTracker.onRestaurantActivityView( nSource );
                        Intent next = new Intent( RestaurantOpinionsActivity.this, RestaurantNfcActivity.class );
                        // The next screen receives the restaurant as JSON under the "restaurant"
                        // extra.
                        next.putExtra( "restaurant", restaurant.getJSON() );
                        startActivity( next );
                    }
                }

            }
        });
    }

    protected void refreshRetainedData() {
        Object customRetain = getLastCustomNonConfigurationInstance();
        // Restores only when the retained array holds entries at index 0; userOpinions comes back
        // only if index 1 has the right type.
        if( customRetain instanceof Object[] &&
            ( (Object[]) customRetain )[0] instanceof RestaurantQueryEntries) {
            Object[] retained = (Object[]) customRetain;
            entries = (RestaurantQueryEntries) retained[0];
            if( retained[1] instanceof UserOpinions ) {
                userOpinions = (UserOpinions) retained[1];
            }
            setAdapter();
        }
    }

    @Override
    public void onRefresh() {
        refresh( true );
    }

    /**
     * Does nothing while a fetch runs. A forced refresh, or one without valid entries, fetches.
     * Otherwise, if the held opinions do not belong to a logged-in user, everything is cleared,
     * setAdapter shows the empty view, and a fetch starts. Only when the opinions do belong to a
     * logged-in user is the list just redrawn without a fetch.
     */
    private void refresh( boolean force ) {

        if( !isFetchInProgress.get() ) {
            if( force ||
                !RestaurantValidator.isValid( entries ) ) {
                fetchRestaurants();
            }
            else {
                if( !UserValidator.isLoggedInUser( userOpinions ) ) {
                    this.entries = null;
                    this.userOpinions = null;
                    this.adapter = null;
                    setAdapter();
                    fetchRestaurants();
                }
                else if( adapter != null ) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected void fetchRestaurants() {
        FetchUserOpinionsTask task = new FetchUserOpinionsTask();
        task.setListener( listener );
        // The subclass's opinion type is the task's only argument.
        task.execute( getOpinionType() );
    }

    protected void setAdapter() {
        if( RestaurantValidator.isValid( entries ) ) {
            if( TaltavioSession.isLocationValid() ) {
                // Sorts entries in place by distance only when the session has a valid location;
                // otherwise they keep the order of the result.
                SortHelper.sortRestaurantsByDistance( entries );
            }
            // A new adapter is built on every call, using the grid item layout for both list
            // kinds.
            adapter = new RestaurantListAdapter( this, R.layout.grid_item_restaurant, entries  );
            list.setAdapter( adapter );
            ViewHelper.show( list );
            ViewHelper.hide( empty );
        }
        else {
            ViewHelper.hide( list );
            ViewHelper.show( empty );
        }

    }

    protected abstract Opinion.Type getOpinionType();

}
