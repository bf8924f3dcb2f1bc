/*
 * Home screen that lays out six navigation tiles and a card for the nearest restaurant, and routes
 * taps to other screens. onCreate inflates the layout, injects views, fills each tile's image and
 * title, and starts a city/state fetch. Each onResume re-sizes the tiles and starts a
 * nearby-restaurant fetch. Its result goes through updateClosest, which stores it in
 * closestRestaurant and renders the card. navigate maps tile ids to target screens, resetting the
 * shared RestaurantListFilter before opening a list. onNearbyRestaurantClick opens the stored
 * restaurant.
 */
package com.taltavio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import android.view.Menu;
import android.view.MenuItem;
import com.apptentive.android.sdk.Apptentive;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.activities.factories.RestaurantActivityFactory;
import com.taltavio.activities.factories.RestaurantListActivityFactory;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.ImageHelper;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.Image;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.tasks.FetchCityStatesTask;
import com.taltavio.tasks.FetchNearbyRestaurants;

import java.util.Locale;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.image.RemoteImageView;
import us.beacondigital.utils.tasks.TaskListener;

public class DashboardActivity extends TaltavioFragmentActivity {
    protected static final String LOG_TAG = DashboardActivity.class.getSimpleName();

    /**
     * The votes percentage is shown only when totalVotes is at least this value. For example, 14
     * votes hides it and 15 shows it.
     */
    private static final int MIN_VOTES_THRESHOLD = 15;  // votes

    ProgressDialog locationProgress = null;

    /**
     * Assigned only in updateClosest after validation, and read when the card is tapped. It stays
     * null until a valid fetch result arrives.
     */
    Restaurant closestRestaurant = null;

    /**
     * These fields are filled by ButterKnife.inject in initControls and are null before that call.
     */
    @InjectView(R.id.popular) ViewGroup popular;
    @InjectView(R.id.guides) ViewGroup guides;
    @InjectView(R.id.nearby_restaurant_container) View nearbyRestaurantContainer;
    @InjectView(R.id.nearby_restaurant_thumbnail) ImageView nearbyRestaurantThumbnail;
    @InjectView(R.id.tott) ViewGroup tott;
    @InjectView(R.id.nearby_restaurant_progress) View nearbyRestaurantProgress;
    @InjectView(R.id.favorites) ViewGroup favorites;
    @InjectView(R.id.nearby_restaurant_address) TextView nearbyRestaurantAddress;
    @InjectView(R.id.wishlist) ViewGroup wishlist;
    @InjectView(R.id.nearby_restaurant_cuisines) TextView nearbyRestaurantCuisines;
    @InjectView(R.id.shake) ViewGroup shake;
    @InjectView(R.id.nearby_restaurant_votes_percent) TextView nearbyRestaurantVotes;
    @InjectView(R.id.nearby_restaurant_title) TextView nearbyRestaurantTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initControls, because injection looks up the ids in it.
        // Any id it cannot find makes inject throw IllegalStateException.
        setContentView(R.layout.dashboard);

        initControls();

        fetchCityStates();
    }

    private void initControls() {
        // Injection has to run before initTiles, since initTile reads the injected tile fields.
        ButterKnife.inject(this);

        initTiles();

        // Shows the no-photo background until a restaurant has been loaded.
        nearbyRestaurantThumbnail.setBackgroundResource(R.drawable.no_photo_square);
    }

    private void initTiles() {
        initTile(popular, R.drawable.home_tile_popular, R.string.slidingmenu_popular);
        initTile(shake, R.drawable.home_tile_shake, R.string.slidingmenu_shake);
        initTile(guides, R.drawable.home_tile_guides, R.string.slidingmenu_guides);
        initTile(tott, R.drawable.home_tile_tott, R.string.slidingmenu_talkofthetown);
        initTile(wishlist, R.drawable.home_tile_wishlist, R.string.slidingmenu_wishlist);
        initTile(favorites, R.drawable.home_tile_favorites, R.string.slidingmenu_favorites);
    }

    /**
     * The image and title children are checked separately, so a tile missing one still gets the
     * other before being resized.
     */
    private void initTile(ViewGroup view, int imageResId, int titleResId) {
        if (view != null) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (image != null) {
                image.setImageResource(imageResId);
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            if (title != null) {
                title.setText(titleResId);
            }

            resizeTile(view);
        }
    }

    /**
     * Sizes the image, gradient and highlight children to a 4:3 ratio anchored on width. It runs
     * once from initTile and again on every resume through resizeTileImages.
     */
    private void resizeTile(ViewGroup view) {
        if (view != null) {
            View image = view.findViewById(R.id.image);
            View gradient = view.findViewById(R.id.gradient);
            View highlight = view.findViewById(R.id.highlight);

            ImageHelper.resize(image, RemoteImageView.AspectRatio.Widescreen4x3, RemoteImageView.ResizeAnchor.Width);
            ImageHelper.resize(gradient, RemoteImageView.AspectRatio.Widescreen4x3, RemoteImageView.ResizeAnchor.Width);
            ImageHelper.resize(highlight, RemoteImageView.AspectRatio.Widescreen4x3, RemoteImageView.ResizeAnchor.Width);
        }
    }

    private void fetchCityStates() {
        // The task is started with no listener, so this screen does nothing with its result.
        FetchCityStatesTask task = new FetchCityStatesTask();
        task.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resizeTileImages();

        // Every resume starts a new fetch, so the nearby card is refreshed each time the screen
        // comes back.
        fetchNearbyRestaurant();
    }

    private void resizeTileImages() {
        resizeTile(popular);
        resizeTile(shake);
        resizeTile(guides);
        resizeTile(tott);
        resizeTile(wishlist);
        resizeTile(favorites);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Apptentive.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Apptentive.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The rating-prompt check runs each time the window regains focus, not just once per
            // launch.
            Apptentive.showRatingFlowIfConditionsAreMet(this);
        }
    }

    /**
     * Only onPostExecute acts. A cancelled task leaves the card in its previous state, with the
     * progress view still shown if nothing has loaded yet.
     */
    private void fetchNearbyRestaurant() {
        FetchNearbyRestaurants task = new FetchNearbyRestaurants();
        task.setListener(new TaskListener< Void, Restaurant >() {
            @Override
            public void onProgressUpdate(Void... progress) {
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Restaurant result) {
                updateClosest(result);
            }

            @Override
            public void onCancelled(Restaurant result) {
            }
        });
        task.execute();
    }

    /**
     * An invalid or missing restaurant is ignored entirely. The progress view stays visible and
     * any earlier closestRestaurant and text are kept.
     */
    protected void updateClosest(Restaurant restaurant) {
        if (RestaurantValidator.isValid(restaurant)) {
            closestRestaurant = restaurant;

            hide(nearbyRestaurantProgress);
            show(nearbyRestaurantContainer);

            // Locale.US keeps the id's digits unlocalized in the content description.
            String contentDescription = String.format(Locale.US, getString(R.string.cd_restaurant_id_format), restaurant.id);
            nearbyRestaurantContainer.setContentDescription(contentDescription);

            nearbyRestaurantTitle.setText(restaurant.title);
            nearbyRestaurantAddress.setText(restaurant.getAddressLine(", "));
            nearbyRestaurantCuisines.setText(restaurant.getCuisines());
            nearbyRestaurantVotes.setText(restaurant.getVotesPercent());

            // This reads the just-assigned closestRestaurant, which is the same object as
            // restaurant at this point.
            if (closestRestaurant.totalVotes < MIN_VOTES_THRESHOLD) {
                hide(nearbyRestaurantVotes);
            } else {
                show(nearbyRestaurantVotes);
            }

            // Showing first undoes a hide left over from an earlier result. Only then is the field
            // hidden again if this restaurant has no cuisines.
            show(nearbyRestaurantCuisines);
            if (!RestaurantValidator.hasCuisines(restaurant)) {
                hide(nearbyRestaurantCuisines);
            }

            // The background is reset before loading. When a medium image exists, Picasso loads
            // its URL with the no-photo placeholder. Otherwise the placeholder drawable itself is
            // loaded, so a photo from an earlier restaurant is replaced.
            nearbyRestaurantThumbnail.setBackgroundResource(R.drawable.no_photo_square);
            if (RestaurantPhotoValidator.hasImage(restaurant.primaryPhoto, Image.ImageType.MEDIUM)) {
                String url = restaurant.primaryPhoto.image.urlMedium;
                Picasso.with(this)
                        .load(url)
                        .placeholder(R.drawable.no_photo_square)
                        .into(nearbyRestaurantThumbnail);
            } else {
                Picasso.with(this).load(R.drawable.no_photo_square).into(nearbyRestaurantThumbnail);
            }
        }
    }

    @OnClick({ R.id.shake, R.id.popular, R.id.guides, R.id.tott, R.id.wishlist, R.id.favorites, R.id.more_nearby })
    protected void navigate(View view) {
        EventTracker.onDashboardNavigate(view.getId());

        Intent intent = null;

        // The filter is resolved from ServiceLocator and mutated here before a list screen is
        // started.
        RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
        RestaurantListFilter filter = helper.getFilter();

        switch (view.getId()) {
        case R.id.nearby:
        case R.id.more_nearby:
            // Passes true for the nearby path, whereas popular passes false.
            TaltavioSession.updateLocationSync(true);
            intent = new Intent(this, RestaurantListActivityFactory.getImplClass());

            // Resetting first clears earlier sort and distance choices, then distance sort is
            // applied.
            filter.reset();
            filter.setSort(UrlBuilder.ParamValue.SORT_DISTANCE);
            break;
        case R.id.shake:
            intent = new Intent(this, ShakeActivity.class);
            break;
        case R.id.popular:
            TaltavioSession.updateLocationSync(false);
            intent = new Intent(this, RestaurantListActivityFactory.getImplClass());

            filter.reset();
            filter.setSort(UrlBuilder.ParamValue.SORT_BEST);
            // Popular sorts by best and also selects the automatic distance option.
            filter.setDistanceId(R.id.rbDistanceAuto);
            break;
        case R.id.guides:
            intent = new Intent(this, GuidesActivity.class);
            break;
        case R.id.tott:
            intent = new Intent(this, TottActivity.class);
            break;
        case R.id.wishlist:
            // Wishlist and favorites build no intent here. They hand a request code to
            // requestUserAction, so the startActivity block below is skipped for them.
            requestUserAction(REQUEST_CODE_NAV_WISHLIST);
            break;
        case R.id.favorites:
            requestUserAction(REQUEST_CODE_NAV_FAVORITES);
            break;
        }

        if (intent != null) {
            // With REORDER_TO_FRONT, an existing instance of the target activity is brought
            // forward instead of a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.nearby_restaurant_container)
    protected void onNearbyRestaurantClick() {
        // Guards taps made before any valid restaurant has loaded, when closestRestaurant is still
        // null.
        if (RestaurantValidator.isValid(closestRestaurant)) {
            EventTracker.onDashboardNavigate(R.id.nearby_restaurant_container);

            EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.NEARBY_RESTAURANT);

            Intent intent = new Intent(this, RestaurantActivityFactory.getImplClass());
            // The restaurant is passed as its JSON form under the "restaurant" extra key.
            intent.putExtra("restaurant", closestRestaurant.getJSON());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }
}
