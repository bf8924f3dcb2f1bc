/*
 * Shows a swipeable gallery of photos for either a restaurant or a dish. The screen has a tab
 * strip, an info bar for position, caption and user, and an action bar that can be hidden.
 * onCreate runs initData, which fills the view model from the retained instance or from intent
 * extras and caches. It then runs initControls, which binds views and builds the pager adapter
 * from whichever source is valid. The view model is handed back through
 * onRetainCustomNonConfigurationInstance so a configuration change reuses it, and bus events
 * update the info bar text and toggle full-screen mode.
 */
package com.taltavio.activities;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.taltavio.R;
import com.taltavio.adapters.PhotoGalleryPagerAdapter;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.cache.DishDetailsCache;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.events.PhotoGalleryFullScreenToggleEvent;
import com.taltavio.events.PhotoGalleryInfoEvent;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.RestaurantPhoto;
import com.taltavio.model.translators.RestaurantPhotoTranslator;
import com.taltavio.model.validators.DishDetailsValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.viewmodel.PhotoGalleryViewModel;

import java.util.List;

public class PhotoGalleryActivity extends TaltavioFragmentActivity {
    /**
     * Intent extra key for the page index shown first; a missing extra means page 0.
     */
    public static final String INITIAL_POSITION = "PhotoGalleryActivity.InitialPosition";

    /**
     * Holds the restaurant or dish, the photo type and the start page; replaced by the retained
     * instance after a configuration change.
     */
    private PhotoGalleryViewModel vm = new PhotoGalleryViewModel();
    private PhotoGalleryPagerAdapter adapter;

    @InjectView(R.id.indicator)
    PagerSlidingTabStrip indicator;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.caption)
    TextView caption;
    @InjectView(R.id.user)
    TextView user;
    @InjectView(R.id.position)
    TextView position;
    @InjectView(R.id.position_info_container)
    View positionInfoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay feature must be requested before super.onCreate and setContentView add
        // content; it lets the action bar float over the gallery, so hiding it does not resize the
        // pager.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);

        initData();
        initControls();
    }

    private void initData() {
        // Non-null only when the activity is recreated and onRetainCustomNonConfigurationInstance
        // returned the previous vm; the intent extras and caches are then not read again.
        Object data = getLastCustomNonConfigurationInstance();
        if (data != null) {
            if (data instanceof PhotoGalleryViewModel) {
                vm = (PhotoGalleryViewModel) data;
            }
        } else {
            if (getIntent().hasExtra("restaurant")) {
                int restaurantId = getIntent().getIntExtra("restaurant", 0);
                // getIntExtra falls back to 0, so an id of 0 or less leaves vm.restaurant unset
                // and initControls will not treat it as valid.
                if (restaurantId > 0) {
                    vm.restaurant = RestaurantExtCache.get(restaurantId);
                }

                boolean menuPhotos = getIntent().getBooleanExtra("menu_photos", false);
                // Without this flag vm.type keeps the view model's default.
                if (menuPhotos) {
                    vm.type = PhotoGalleryViewModel.RestaurantPhotoType.MENU_PHOTOS;
                }
            } else if (getIntent().hasExtra("slug")) {
                String slug = getIntent().getStringExtra("slug");
                if (DishDetailsValidator.isValidSlug(slug)) {
                    vm.dish = DishDetailsCache.get(slug);
                }
            }
        }

        // Read on every create, including when vm was retained, so the start page always comes
        // from the intent.
        vm.initialPosition = getIntent().getIntExtra(INITIAL_POSITION, 0);
    }

    private void initControls() {
        ButterKnife.inject(this);

        // A valid restaurant takes precedence; the dish is only used when no valid restaurant is
        // set.
        if (RestaurantValidator.isValid(vm.restaurant)) {
            initActionBar(vm.restaurant.title);

            switch (vm.type) {
                case PHOTOS:
                    adapter = new PhotoGalleryPagerAdapter(getSupportFragmentManager(), vm.restaurant.photos);
                    break;
                case MENU_PHOTOS:
                    // Menu photos are held in another form and are converted to RestaurantPhoto
                    // items first.
                    List<RestaurantPhoto> photos = RestaurantPhotoTranslator.getRestaurantPhotos(vm.restaurant.menuPhotos);
                    adapter = new PhotoGalleryPagerAdapter(getSupportFragmentManager(), photos);
                    break;
            }
        } else if (DishDetailsValidator.isValid(vm.dish)) {
            initActionBar(vm.dish.title);

            adapter = new PhotoGalleryPagerAdapter(getSupportFragmentManager(), vm.dish.photos);
        } else if (Taltavio.isStartupActivity(this)) {
            EventTracker.onManualRestart(this, false);
            startOver();
        }

        // Without an adapter the pager and tab strip are left empty.
        if (adapter != null) {
            pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(adapter);

            // The tab strip reads the pager's adapter, so it must be attached after setAdapter.
            indicator.setViewPager(pager);

            // Set last so the index refers to pages that exist; for example, INITIAL_POSITION 3
            // opens on the fourth photo.
            pager.setCurrentItem(vm.initialPosition);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned object comes back through getLastCustomNonConfigurationInstance in
        // initData.
        return vm;
    }

    @Subscribe
    public void onPhotoGalleryPositionInfo(PhotoGalleryInfoEvent event) {
        position.setText(event.position);
        caption.setText(event.caption);
        user.setText(event.user);
    }

    // Slides the position info bar out of view while hiding the action bar, and back in when showing it.
    @Subscribe
    public void onFullScreenToggle(PhotoGalleryFullScreenToggleEvent event) {
        ActionBar actionBar = getSupportActionBar();

        // Stays 0 when the container is missing or not yet laid out, so the bar does not move;
        // with a height of 120 px it slides down by 120 px, exactly out of view.
        int distance = 0;
        if (positionInfoContainer != null && positionInfoContainer.getHeight() > 0) {
            distance = positionInfoContainer.getHeight();
        }

        // Acts on the action bar's current state: a shown bar is hidden while the info bar slides
        // out, and a hidden bar is shown while the info bar slides back to translationY 0.
        if (actionBar != null) {
            if (actionBar.isShowing()) {
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(positionInfoContainer, "translationY", new float[] { distance })
                        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.setInterpolator(new AccelerateInterpolator());
                animator.start();

                actionBar.hide();
            } else {
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(positionInfoContainer, "translationY", new float[] { 0 })
                        .setDuration(250);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();

                actionBar.show();
            }
        }
    }
}
