/*
 * Binds a RestaurantDetailsFragment to its inflated layout. inject looks up each view by resource
 * id in the source, casts it into the matching fragment field, and attaches click listeners that
 * forward to the fragment's handler methods. reset clears those same fields again. Most lookups
 * are required and fail at once when the id is absent. The landscape container and the edit,
 * add-photo, write-review and closed buttons are optional and are skipped when missing. inject
 * must run after the layout exists and before any field is read, and reset belongs to view
 * teardown.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

/**
 * Has only static methods and keeps no state of its own; it writes straight into the fragment's
 * package-visible fields.
 */
public class RestaurantDetailsFragment$$ViewInjector {
  /**
   * Finder hides where views come from, so source can be a View, an Activity or a Dialog; the
   * fragment passes its inflated root. target is final because the anonymous click listeners below
   * capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.RestaurantDetailsFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, and the quoted description names
    // the field in the message. A layout missing any required id therefore fails during binding
    // instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
    // The cast runs right away, so a layout that puts a different widget type under this id fails
    // here with ClassCastException.
    target.progressText = (android.widget.TextView) finder.findRequiredView(source, R.id.progress_text, "field 'progressText'");
    view = finder.findRequiredView(source, R.id.details, "field 'details'");
    target.details = (android.widget.ScrollView) view;
    // The description names both a field and a method because this one view fills primaryPhoto and
    // also carries the viewPhotos click handler. Debouncing listeners drop a click that arrives
    // while an earlier debounced click is still pending, so a fast double tap opens the gallery
    // once.
    view = finder.findRequiredView(source, R.id.primary_photo, "field 'primaryPhoto' and method 'viewPhotos'");
    target.primaryPhoto = (android.widget.ImageView) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.viewPhotos();
      }
    });
    view = finder.findRequiredView(source, R.id.static_map, "field 'staticMap'");
    target.staticMap = (android.widget.ImageView) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        // The clicked view is passed on so that launchMap can tell the map image from the address
        // text, since both ids share that handler.
        target.launchMap(p0);
      }
    });
    target.title = (android.widget.TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.operating_status, "field 'operatingStatus'");
    target.operatingStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.neighborhood, "field 'neighborhood'");
    target.neighborhood = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cuisines, "field 'cuisines'");
    target.cuisines = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.votes_percent, "field 'votesPercent'");
    target.votesPercent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.votes_count, "field 'votesCount'");
    target.votesCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.reviews_count, "field 'reviewsCount'");
    target.reviewsCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.photos_count, "field 'photosCount'");
    target.photosCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.price_active, "field 'priceActive'");
    target.priceActive = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.price_inactive, "field 'priceInactive'");
    target.priceInactive = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = (android.widget.TextView) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      // This is the same handler as for the static map; launchMap reads the id of p0 to log the
      // address click as its own event.
      @Override public void doClick(android.view.View p0) {
        target.launchMap(p0);
      }
    });
    target.locationHint = (android.widget.TextView) finder.findRequiredView(source, R.id.location_hint, "field 'locationHint'");
    view = finder.findRequiredView(source, R.id.cuisine_list_label, "field 'cuisineListLabel'");
    target.cuisineListLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.features_label, "field 'featuresLabel'");
    target.featuresLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.full_menu, "field 'fullMenu'");
    target.fullMenu = (com.taltavio.view.SecondaryActionButton) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.launchMenu();
      }
    });
    // This one view both fills a field and gets a click handler, so a missing id reports the field
    // and the method together.
    view = finder.findRequiredView(source, R.id.add_menu_photo, "field 'addMenuPhoto' and method 'addMenuPhoto'");
    target.addMenuPhoto = (com.taltavio.view.SecondaryActionButton) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.addMenuPhoto();
      }
    });
    target.cuisineList = (com.taltavio.view.FlowLayout) finder.findRequiredView(source, R.id.cuisine_list, "field 'cuisineList'");
    view = finder.findRequiredView(source, R.id.feature_list, "field 'featureList'");
    target.featureList = (com.taltavio.view.FlowLayout) view;
    view = finder.findRequiredView(source, R.id.action_button_container, "field 'actionButtonContainer'");
    target.actionButtonContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.hours_table, "field 'hoursTable'");
    target.hoursTable = view;
    view = finder.findRequiredView(source, R.id.weekly_hours, "field 'hoursWeeklyContainer'");
    target.hoursWeeklyContainer = view;
    target.weeklyHoursRows = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.weekly_hours_rows, "field 'weeklyHoursRows'");
    view = finder.findRequiredView(source, R.id.hours_today, "field 'hoursToday'");
    target.hoursToday = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hoursRowBreakfast, "field 'hoursRowBreakfast'");
    target.hoursRowBreakfast = (android.widget.TableRow) view;
    view = finder.findRequiredView(source, R.id.hoursRowLunch, "field 'hoursRowLunch'");
    target.hoursRowLunch = (android.widget.TableRow) view;
    view = finder.findRequiredView(source, R.id.hoursRowDinner, "field 'hoursRowDinner'");
    target.hoursRowDinner = (android.widget.TableRow) view;
    view = finder.findRequiredView(source, R.id.hoursRowLate, "field 'hoursRowLate'");
    target.hoursRowLate = (android.widget.TableRow) view;
    view = finder.findRequiredView(source, R.id.websites_label, "field 'websitesLabel'");
    target.websitesLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.websites_list, "field 'websitesList'");
    target.websitesList = (android.widget.LinearLayout) view;
    // findOptionalView returns null instead of throwing, so landscapeView is null in layouts
    // without this container. refreshActionButtons uses that null to choose stacked buttons.
    view = finder.findOptionalView(source, R.id.landscape_view);
    target.landscapeView = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.facebook_link, "field 'facebookLink'");
    target.facebookLink = (android.widget.LinearLayout) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        // The website and Facebook links share launchWebsite, which switches on the id of the
        // tapped view.
        target.launchWebsite(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.website_link, "field 'websiteLink'");
    target.websiteLink = (android.widget.LinearLayout) view;
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.launchWebsite(p0);
      }
    });
    target.adContainer = (android.view.ViewGroup) finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    view = finder.findRequiredView(source, R.id.photo_counter_widget, "field 'photoCounterWidget'");
    target.photoCounterWidget = (com.taltavio.view.PhotoCounterWidget) view;
    view = finder.findRequiredView(source, R.id.popular_dishes, "field 'popularDishes'");
    target.popularDishes = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.popular_dish_1, "field 'popularDish1'");
    target.popularDish1 = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.popular_dish_2, "field 'popularDish2'");
    target.popularDish2 = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.popular_dish_3, "field 'popularDish3'");
    target.popularDish3 = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.dish_vote_name, "field 'dishVoteName'");
    target.dishVoteName = (android.widget.AutoCompleteTextView) view;
    // This view is optional: the field may end up null, and the listener is attached only when the
    // view exists.
    view = finder.findOptionalView(source, R.id.edit_restaurant);
    target.editRestaurant = view;
    if (view != null) {
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.editRestaurant();
      }
    });
    }
    // This button has no field and is looked up only to attach the dish vote handler, yet it is
    // still required in the layout.
    view = finder.findRequiredView(source, R.id.dish_vote_submit, "method 'onDishVote'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onDishVote();
      }
    });
    // These optional buttons have no fields. When one is absent there is nothing to bind, and its
    // handler can never fire.
    view = finder.findOptionalView(source, R.id.add_photo);
    if (view != null) {
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.addPhoto();
      }
    });
    }
    view = finder.findOptionalView(source, R.id.write_review);
    if (view != null) {
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.writeReview();
      }
    });
    }
    view = finder.findOptionalView(source, R.id.closed);
    if (view != null) {
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.promptRestaurantClosed();
      }
    });
    }
  }

  /**
   * Nulls each field that inject assigned, so the fragment drops its references to a torn-down
   * view hierarchy. The click listeners stay on the views themselves and go away with them. Any
   * read of these fields after this call sees null.
   */
  public static void reset(com.taltavio.fragments.RestaurantDetailsFragment target) {
    target.container = null;
    target.progress = null;
    target.progressText = null;
    target.details = null;
    target.primaryPhoto = null;
    target.staticMap = null;
    target.title = null;
    target.operatingStatus = null;
    target.neighborhood = null;
    target.cuisines = null;
    target.votesPercent = null;
    target.votesCount = null;
    target.reviewsCount = null;
    target.photosCount = null;
    target.priceActive = null;
    target.priceInactive = null;
    target.address = null;
    target.locationHint = null;
    target.cuisineListLabel = null;
    target.featuresLabel = null;
    target.fullMenu = null;
    target.addMenuPhoto = null;
    target.cuisineList = null;
    target.featureList = null;
    target.actionButtonContainer = null;
    target.hoursTable = null;
    target.hoursWeeklyContainer = null;
    target.weeklyHoursRows = null;
    target.hoursToday = null;
    target.hoursRowBreakfast = null;
    target.hoursRowLunch = null;
    target.hoursRowDinner = null;
    target.hoursRowLate = null;
    target.websitesLabel = null;
    target.websitesList = null;
    target.landscapeView = null;
    target.facebookLink = null;
    target.websiteLink = null;
    target.adContainer = null;
    target.photoCounterWidget = null;
    target.popularDishes = null;
    target.popularDish1 = null;
    target.popularDish2 = null;
    target.popularDish3 = null;
    target.dishVoteName = null;
    target.editRestaurant = null;
  }
}
