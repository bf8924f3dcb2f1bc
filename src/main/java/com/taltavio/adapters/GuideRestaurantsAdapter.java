/*
 * Builds guide restaurant rows: title, description, neighborhood, an operating-status tag and a
 * primary photo sized for the parent. Rows come from a single layout, so a recycled view's tag is
 * always taken as this holder. The holder resizes its photo to 16:9 once at creation. Each bind
 * then picks the image size variant from the parent and loads it with Picasso, or shows a local
 * placeholder when that size is missing.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.activities.TottActivity;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.helpers.ImageSizeHelper;
import com.taltavio.helpers.ViewResizeHelper;
import com.taltavio.model.GuideRestaurant;
import com.taltavio.model.Image;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.GuideRestaurantValidator;
import com.taltavio.model.validators.NeighborhoodValidator;
import com.taltavio.model.validators.RestaurantPhotoValidator;

import java.util.List;

import us.beacondigital.utils.StringUtils;

public class GuideRestaurantsAdapter extends TaltavioArrayAdapter<GuideRestaurant> {
   List<GuideRestaurant> restaurants;

   LayoutInflater inflater;

   public GuideRestaurantsAdapter(Context context, int textViewResourceId, List<GuideRestaurant> restaurants) {
      super(context, textViewResourceId, restaurants);

      this.restaurants = restaurants;

      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Worked out on every call from the current parent, and it decides both the validity check
      // and the URL used for the photo below.
      Image.ImageType imageType = ImageSizeHelper.getImageType(parent);

      ViewHolder holder;
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.list_item_guide_restaurant, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      GuideRestaurant restaurant = restaurants.get(position);
      // When validation fails, nothing is rebound, so a recycled row keeps whatever it last
      // displayed.
      if (GuideRestaurantValidator.isValid(restaurant)) {
         holder.title.setText(restaurant.restaurant.title);
         // Descriptions appear only when the hosting context is a TottActivity. The view is shown
         // first, then hidden again for an empty description when the layout has the portrait
         // container.
         if (getContext() instanceof TottActivity) {
            show(holder.description);
            holder.description.setText(restaurant.description);
            if (StringUtils.isNullOrEmpty(restaurant.description) && holder.containerPortrait != null) {
               hide(holder.description);
            }
         } else {
            hide(holder.description);
         }

         if (NeighborhoodValidator.isValid(restaurant.restaurant.neighborhood)) {
            holder.neighborhood.setText(restaurant.restaurant.neighborhood.title);
         } else {
            // Cleared explicitly so a recycled row does not keep an earlier restaurant's
            // neighborhood.
            holder.neighborhood.setText(null);
         }

         // The tag appears only when the layout has the view and the restaurant is not open for
         // business. A permanently closed restaurant gets the red background, while any other
         // non-open status gets orange.
         if (holder.operatingStatus != null && !restaurant.restaurant.isOpenForBusiness()) {
            holder.operatingStatus.setText(restaurant.restaurant.status.getStringResource());
            if (!restaurant.restaurant.status.equals(Restaurant.Status.PERMANENTLY_CLOSED)) {
               holder.operatingStatus.setBackgroundResource(R.drawable.operating_status_tag_background_orange);
            } else {
               holder.operatingStatus.setBackgroundResource(R.drawable.operating_status_tag_background_red);
            }
            show(holder.operatingStatus);
         } else {
            hide(holder.operatingStatus);
         }

         if (RestaurantPhotoValidator.hasImage(restaurant.restaurant.primaryPhoto, imageType)) {
            String url = restaurant.restaurant.primaryPhoto.image.getByImageType(imageType);
            Picasso.with(getContext()).load(url).into(holder.photo);
         } else {
            // Cancelling stops an in-flight download for the row's previous restaurant from
            // landing over the placeholder.
            Picasso.with(getContext()).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.no_photo_wide);
         }
      }

      return convertView;
   }

   static class ViewHolder {
      @InjectView(R.id.photo) ImageView photo;
      @InjectView(R.id.title) TextView title;
      @InjectView(R.id.neighborhood) TextView neighborhood;
      @InjectView(R.id.description) TextView description;
      @InjectView(R.id.operating_status) TextView operatingStatus;
      @Optional @InjectView(R.id.container_portrait) View containerPortrait;

      public ViewHolder(View view) {
         ButterKnife.inject(this, view);

         // Runs once per holder, so the 16:9 height, anchored on the photo's width, is set when
         // the row is inflated and not on each rebind.
         ViewResizeHelper.resize(photo, ViewResizeHelper.AspectRatio.WIDESCREEN_16x9, ViewResizeHelper.ResizeAnchor.WIDTH);
      }
   }
}
