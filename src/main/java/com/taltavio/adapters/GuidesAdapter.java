/*
 * Builds guide list rows with title, description, stats text, user display text and a cover photo.
 * Rows are reused by a simple null check, because there is only one layout, and a new holder sizes
 * its photo to 16:9 by width. On each bind the image size variant is chosen from the parent, and
 * the matching URL is loaded with Picasso. Otherwise any pending request is cancelled and a local
 * placeholder is shown.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.helpers.ImageSizeHelper;
import com.taltavio.helpers.ViewResizeHelper;
import com.taltavio.model.Guide;
import com.taltavio.model.Image;
import com.taltavio.model.validators.GuideValidator;
import com.taltavio.model.validators.RestaurantPhotoValidator;

import java.util.List;

public class GuidesAdapter extends ArrayAdapter<Guide> {
   List<Guide> guides;

   LayoutInflater inflater;

   public GuidesAdapter(Context context, int textViewResourceId, List<Guide> guides) {
      super(context, textViewResourceId, guides);

      this.guides = guides;

      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Chosen per call from the parent view, so the same guide can load a different size variant
      // in a different container.
      Image.ImageType imageType = ImageSizeHelper.getImageType(parent);

      ViewHolder holder;
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.list_item_guide, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      Guide guide = guides.get(position);
      // An invalid guide leaves a recycled row's previous content in place.
      if (GuideValidator.isValid(guide)) {
         holder.title.setText(guide.title);
         holder.description.setText(guide.description);
         holder.stats.setText(guide.getGuideStats());
         holder.user.setText(guide.getUserDisplay());

         if (RestaurantPhotoValidator.hasImage(guide.restaurantPhoto, imageType)) {
            String url = guide.restaurantPhoto.image.getByImageType(imageType);
            Picasso.with(getContext()).load(url).into(holder.photo);
         } else {
            // Cancelling first stops a slow load for the row's previous guide from replacing the
            // placeholder.
            Picasso.with(getContext()).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.no_photo_wide);
         }
      }

      return convertView;
   }

   static class ViewHolder {
      @InjectView(R.id.photo) ImageView photo;
      @InjectView(R.id.title) TextView title;
      @InjectView(R.id.description) TextView description;
      @InjectView(R.id.user) TextView user;
      @InjectView(R.id.stats) TextView stats;

      public ViewHolder(View view) {
         ButterKnife.inject(this, view);

         ViewResizeHelper.resize(photo, ViewResizeHelper.AspectRatio.WIDESCREEN_16x9, ViewResizeHelper.ResizeAnchor.WIDTH);
      }
   }
}
