/*
 * Turns a RestaurantQueryEntries list of mixed restaurant and ad items into list rows. getView
 * reads each item's row type (0 for a restaurant, 1 for an ad) and builds the matching row. A
 * recycled view is reused only when its tag already holds the right holder class. Restaurant rows
 * inflate a layout taken from TaltavioSession, and photo sizing follows an aspect ratio derived
 * from that same session layout. setItems swaps the backing list and triggers a redraw.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.ImageSizeHelper;
import com.taltavio.helpers.ViewResizeHelper;
import com.taltavio.model.FacebookAdvert;
import com.taltavio.model.Image;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.model.validators.RestaurantValidator;

import us.beacondigital.utils.StringUtils;

public class RestaurantListAdapter extends TaltavioArrayAdapter<TaltavioListItem> {

	// -- fields
	LayoutInflater inflater;
	int itemLayout = 0;

	private static final int MIN_VOTES_THRESHOLD = 15;

	/**
	 * getView, getItem and the view-type methods read this reference, not the list handed to the
	 * superclass.
	 */
	private RestaurantQueryEntries items;

	// -- constructors
	public RestaurantListAdapter(Context context, int textViewResourceId,
			RestaurantQueryEntries objects) {

		super(context, textViewResourceId, objects);

		this.items = objects;

		inflater = LayoutInflater.from(context);

		// This is overridden to ensure that we load
		// a list item that is specified in TaltavioSession.
		itemLayout = textViewResourceId;

		// Replaces the id passed in, so textViewResourceId only reaches super. The session layout
		// is read once here, so later session changes apply only to a new adapter.
		itemLayout = TaltavioSession.getRestaurantListItemLayout().getLayout();
	}

	// -- public
	public void setItems(RestaurantQueryEntries items) {
		this.items = items;
		// Makes the list request its rows again, so they are rebuilt from the new items.
		this.notifyDataSetChanged();
	}

    @Override
    public int getViewTypeCount() {
        // Reports two view types only when the list holds both ads and restaurants. For example, a
        // list of restaurants alone reports 1.
        return (items != null && items.containsAds() && items.containsRestaurants())
            ? 2
            : 1;
    }

    @Override
    public int getItemViewType(int position) {

        // A null list, and any row type other than 0 or 1, falls through to type 0.
        if (items != null) {
            // row item type 0 is a restaurant, 1 is a Facebook ad
            switch (items.get(position).getRowItemType()) {
                case 0: {
                    return 0;
                }
                case 1: {
                    return 1;
                }
            }
        }

        return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Assumes items is non-null. Any row type other than 0 or 1 returns convertView exactly as
		// it was passed.
		TaltavioListItem item = items.get(position);

        switch (item.getRowItemType()) {
            case 0: {
                convertView = getRestaurantRow(convertView, item, parent);
                break;
            }
            case 1: {
                convertView = getFacebookRow(convertView, item, parent);
                break;
            }
        }

        return convertView;
	}

    // build Facebook ad row
    private View getFacebookRow(View convertView, TaltavioListItem i, ViewGroup parent) {

        FacebookAdViewHolder facebookAdViewHolder;

        // The list can hand back a recycled restaurant row here. The instanceof test catches that
        // case and inflates a fresh ad row instead.
        if (convertView == null || !(convertView.getTag() instanceof FacebookAdViewHolder)) {

            convertView = inflater.inflate(R.layout.grid_item_facebook_ad, parent, false);

            facebookAdViewHolder = new FacebookAdViewHolder(convertView);
            convertView.setTag(facebookAdViewHolder);

        } else {
            facebookAdViewHolder = (FacebookAdViewHolder) convertView.getTag();
        }

        // Relies on row type 1 items being FacebookAdvert instances.
        FacebookAdvert facebookAdvert = (FacebookAdvert) i;

        if (facebookAdvert.getAdCoverImage() != null) {

            String primaryImageUrl = facebookAdvert.getAdCoverImage().getUrl();
            // The "ad" tag groups these requests so Picasso can pause or cancel ad images
            // together, apart from the "restaurant" ones.
            Picasso.with(getContext())
                .load(primaryImageUrl)
                .placeholder(R.drawable.no_photo_wide)
                .tag("ad")
                .error(R.drawable.no_photo_wide)
                .into(facebookAdViewHolder.primaryPhoto);
        }

        if (facebookAdvert.getAdTitle() != null) {
            facebookAdViewHolder.adTitle.setText(facebookAdvert.getAdTitle());
        }

        if (facebookAdvert.getAdSocialContext() != null) {
            facebookAdViewHolder.adTitleContext.setText(facebookAdvert.getAdSocialContext());
        }

        if (facebookAdvert.getAdCallToAction() != null) {
            facebookAdViewHolder.callToActionText.setText(facebookAdvert.getAdCallToAction());
        }

        if (facebookAdvert.getAdIcon() != null) {
            String logoImageUrl = facebookAdvert.getAdIcon().getUrl();
            Picasso.with(getContext())
                .load(logoImageUrl)
                .into(facebookAdViewHolder.adLogo);
        }

        // Called after all the ad's fields are written, and passes the whole row to the advert.
        facebookAdvert.registerViewForInteraction(convertView);

        return convertView;
    }

	// build restaurant row
	private View getRestaurantRow(View convertView, TaltavioListItem i, ViewGroup parent) {

		RestaurantViewHolder holder;

		// Same recycling test as the ad row. It keeps an ad row from being cast to
		// RestaurantViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof RestaurantViewHolder)) {
			
			// Uses the session-chosen layout captured in the constructor.
			convertView = inflater.inflate(itemLayout, parent, false);
			
			holder = new RestaurantViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (RestaurantViewHolder) convertView.getTag();
		}

		Restaurant restaurant = (Restaurant) i;

		// Derived from the parent view so the photo URL matches its size. It is computed before
		// the validity check, even though only valid restaurants use it.
		Image.ImageType imageType = ImageSizeHelper.getImageType(parent);

		// Only a restaurant that passes RestaurantValidator gets its fields bound. Otherwise the
		// row is returned as it was inflated or recycled.
		if (RestaurantValidator.isValid(restaurant)) {
			
			holder.title.setText(restaurant.title);

			if (holder.neighborhood != null) {
				holder.neighborhood.setText(restaurant.getNeighborhoodAndDistance());
			}
			if (holder.votesPercent != null) {
				holder.votesPercent.setText(restaurant.getVotesPercent());
			}
			if (holder.votesCount != null) {
				holder.votesCount.setText(String.valueOf(restaurant.totalVotes));
			}
			if (holder.reviewsCount != null) {
				holder.reviewsCount.setText(String.valueOf(restaurant.reviewsCount));
			}
			if (holder.photosCount != null) {
				holder.photosCount.setText(String.valueOf(restaurant.photosCount));
			}

			if (holder.distanceIndicator != null) {
				holder.distanceIndicator.setText(restaurant.getDistanceFromMe());
			}

			// With the threshold at 15, a restaurant with 14 votes makes the percentage invisible,
			// and one with 15 shows it.
			if (restaurant.totalVotes < MIN_VOTES_THRESHOLD) {
				invisible(holder.votesPercent);
			} else {
				show(holder.votesPercent);
			}
			if (holder.priceActive != null && holder.priceInactive != null) {
				// A positive price shows both price views, filled with getPriceLevel(true) and
				// getPriceLevel(false). A price of 0 or less hides both.
				if (restaurant.price > 0) {
					show(holder.priceActive);
					show(holder.priceInactive);
					holder.priceActive.setText(restaurant.getPriceLevel(true));
					holder.priceInactive.setText(restaurant.getPriceLevel(false));
				} else {
					hide(holder.priceActive);
					hide(holder.priceInactive);
				}
			}

			if (holder.cuisines != null) {
				String cuisines = restaurant.getCuisinesTruncated();
				holder.cuisines.setText(cuisines);
				// When the cuisines text is empty, a layout with container_landscape uses
				// invisible(...). Other layouts use hide(...).
				if (StringUtils.isNullOrEmpty(cuisines)) {
					if (holder.containerLandscape != null) {
						invisible(holder.cuisines);
					} else {
						hide(holder.cuisines);
					}
				} else {
					show(holder.cuisines);
				}
			}

			// check to see if this restaurant is open for business
			if (holder.operatingStatus != null && !restaurant.isOpenForBusiness()) {

				holder.operatingStatus.setText(restaurant.status.getStringResource());

				if(!restaurant.status.equals(Restaurant.Status.PERMANENTLY_CLOSED)) {
					holder.operatingStatus.setBackgroundResource(R.drawable.operating_status_tag_background_orange);
				} else {
					holder.operatingStatus.setBackgroundResource(R.drawable.operating_status_tag_background_red);
				}

				show(holder.operatingStatus);

			} else {
				hide(holder.operatingStatus);
			}

			if (holder.primaryPhoto != null) {
				// When photos are off in the session, the placeholder drawable is still loaded
				// through Picasso. This replaces any earlier URL request Picasso has for the same
				// ImageView.
				if (TaltavioSession.showPhotosInLists()) {
					displayPhoto(holder, restaurant, imageType);
				} else {
					Picasso.with(getContext()).load(R.drawable.no_photo_wide).noFade()
							.into(holder.primaryPhoto);
				}
			}

		}

		return convertView;
	}

	@Override
	public TaltavioListItem getItem(int position) {
		return items.get(position);
	}

	private void displayPhoto(RestaurantViewHolder holder, Restaurant i, Image.ImageType imageType) {

		show(holder.primaryPhoto);

		// The photo is resized on every bind as well as in the holder constructor, so it follows
		// the aspect ratio for the current session layout.
		ViewResizeHelper.resize(holder.primaryPhoto, getAspectRatio(), ViewResizeHelper.ResizeAnchor.WIDTH);

		// The URL is read only after hasImage confirms a photo exists for this image type.
		// Otherwise the wide placeholder is shown.
		if (RestaurantPhotoValidator.hasImage(i.primaryPhoto, imageType)) {
			String primaryImageUrl = i.primaryPhoto.image.getByImageType(imageType);
			Picasso.with(getContext()).load(primaryImageUrl)
					.placeholder(R.drawable.no_photo_wide).tag("restaurant")
					.error(R.drawable.no_photo_wide).into(holder.primaryPhoto);

		} else {
			Picasso.with(getContext()).load(R.drawable.no_photo_wide).noFade()
					.into(holder.primaryPhoto);
		}
	}

	private static ViewResizeHelper.AspectRatio getAspectRatio() {

		// Defaults to 16x9. The SMALL layout gives SQUARE and TIGHT gives 5x2, matched by
		// comparing layout resource ids.
		ViewResizeHelper.AspectRatio aspectRatio = ViewResizeHelper.AspectRatio.WIDESCREEN_16x9;

		if(TaltavioSession.getRestaurantListItemLayout().getLayout() == TaltavioSession.RestaurantListItemLayout.SMALL.getLayout()) {
			aspectRatio = ViewResizeHelper.AspectRatio.SQUARE;
		} else if(TaltavioSession.getRestaurantListItemLayout().getLayout() == TaltavioSession.RestaurantListItemLayout.TIGHT.getLayout()) {
			aspectRatio = ViewResizeHelper.AspectRatio.WIDESCREEN_5x2;
		}

		return aspectRatio;
	}

	// ---------------------------------------------------------------------------------------------
	// ViewHolder Class
	// ---------------------------------------------------------------------------------------------
	static class RestaurantViewHolder {

		/**
		 * Every field is optional because the layouts differ. Code that reads a field checks it
		 * for null first, apart from title, which is written without a check.
		 */
		@InjectView(R.id.container) @Optional View container;
		@InjectView(R.id.container_landscape) @Optional View containerLandscape;
		@InjectView(R.id.primary_photo) @Optional ImageView primaryPhoto;
		@InjectView(R.id.title) @Optional TextView title;
		@InjectView(R.id.neighborhood) @Optional TextView neighborhood;
		@InjectView(R.id.cuisines) @Optional TextView cuisines;
		@InjectView(R.id.votes_percent) @Optional TextView votesPercent;
		@InjectView(R.id.votes_count) @Optional TextView votesCount;
		@InjectView(R.id.reviews_count) @Optional TextView reviewsCount;
		@InjectView(R.id.photos_count) @Optional TextView photosCount;
		@InjectView(R.id.price_active) @Optional TextView priceActive;
		@InjectView(R.id.price_inactive) @Optional TextView priceInactive;
		@InjectView(R.id.distance_indicator) @Optional TextView distanceIndicator;
		@InjectView(R.id.operating_status) @Optional TextView operatingStatus;

		public RestaurantViewHolder(View view) {
			ButterKnife.inject(this, view);
			// Runs after inject, because primaryPhoto is only set once injection has run.
			ViewResizeHelper.resize(primaryPhoto, getAspectRatio(), ViewResizeHelper.ResizeAnchor.WIDTH);
		}
	}
	// ---------------------------------------------------------------------------------------------
	// ViewHolder Class
	// ---------------------------------------------------------------------------------------------
	static class FacebookAdViewHolder {

		@InjectView(R.id.container) @Optional View container;
		@InjectView(R.id.primary_photo) @Optional ImageView primaryPhoto;
        @InjectView(R.id.bottom_area) @Optional RelativeLayout bottomArea;
        @InjectView(R.id.square_logo) @Optional ImageView adLogo;
        @InjectView(R.id.social_title) @Optional TextView adTitle;
        @InjectView(R.id.social_context) @Optional TextView adTitleContext;
        @InjectView(R.id.cta_text) @Optional TextView callToActionText;

		public FacebookAdViewHolder(View view) {
			ButterKnife.inject(this, view);
			// The ad photo takes its aspect ratio from the restaurant layout setting, although
			// every ad row inflates grid_item_facebook_ad.
			ViewResizeHelper.resize(primaryPhoto, getAspectRatio(), ViewResizeHelper.ResizeAnchor.WIDTH);
		}
	}
}
