/*
 * Renders one mixed list of menu entries, namely section headers, dishes and menu photos, each
 * with its own row layout and holder. getView checks the runtime subtype of each item and hands
 * off to a per-type builder. Each builder reuses the recycled row only when its tag holds the
 * matching holder type. Otherwise it inflates a new row. Images are loaded asynchronously with
 * Picasso, and photo rows switch between a spinner and the image through a load callback.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.model.BaseDishMenuItem;
import com.taltavio.model.Dish;
import com.taltavio.model.Image;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.MenuSection;
import com.taltavio.model.validators.DishValidator;
import com.taltavio.model.validators.ImageValidator;
import com.taltavio.view.ViewHelper;

import java.util.List;

import us.beacondigital.utils.StringUtils;

public class DishMenuItemsAdapter extends TaltavioArrayAdapter<BaseDishMenuItem> {
   /**
    * The same list handed to the superclass, kept here for direct indexed access; it may be null,
    * which getCount treats as empty.
    */
   List<BaseDishMenuItem> items;

   LayoutInflater inflater;

   public DishMenuItemsAdapter(Context context, int textViewResourceId, List<BaseDishMenuItem> items) {
      super(context, textViewResourceId, items);

      this.items = items;
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      // A null list yields zero rows rather than throwing.
      return items != null ? items.size() : 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // An item that is none of the three handled subtypes falls through every branch, and
      // convertView is returned unchanged.
      BaseDishMenuItem item = items.get(position);
      if (item instanceof MenuSection) {
         convertView = getMenuSection(convertView, (MenuSection)item, parent);
      } else if (item instanceof Dish) {
         convertView = getMenuDish(convertView, (Dish)item, parent);
      } else if (item instanceof MenuPhoto) {
         convertView = getMenuPhoto(convertView, (MenuPhoto)item, parent);
      }
      return convertView;
   }

   private View getMenuSection(View convertView, MenuSection item, ViewGroup parent) {
      ViewHolderSection holder;

      // Every row type shares one list, so a recycled view may belong to another type. The
      // instanceof test on the tag reuses it only when the layout matches, and otherwise inflates
      // a fresh one.
      if (convertView != null && convertView.getTag() instanceof ViewHolderSection) {
         holder = (ViewHolderSection)convertView.getTag();
      } else {
         convertView = inflater.inflate(R.layout.list_item_menu_section, parent, false);
         holder = new ViewHolderSection(convertView);
         convertView.setTag(holder);
      }

      holder.title.setText(item.title);

      return convertView;
   }

   private View getMenuDish(View convertView, Dish item, ViewGroup parent) {
      ViewHolderDish holder;

      if (convertView != null && convertView.getTag() instanceof ViewHolderDish) {
         holder = (ViewHolderDish)convertView.getTag();
      } else {
         convertView = inflater.inflate(R.layout.list_item_menu_dish, parent, false);
         holder = new ViewHolderDish(convertView);
         convertView.setTag(holder);
      }

      holder.title.setText(item.title);
      holder.description.setText(item.description);

      // Price and indicator start hidden on each bind, so a recycled row never shows the previous
      // dish's price or popular badge; each is shown again only when this dish has it.
      hide(holder.price);
      hide(holder.popularDishIndicator);

      if (!StringUtils.isNullOrEmpty(item.price)) {
         holder.price.setText(item.price.trim());
         show(holder.price);
      }

      if (item.isPopularDish) {
         show(holder.popularDishIndicator);
      }

      // With a medium image the placeholder covers the wait. Without one, the placeholder drawable
      // itself goes through Picasso, so this load takes over the ImageView from any earlier URL
      // request left from the row's previous use.
      if (DishValidator.hasImage(item, Image.ImageType.MEDIUM)) {
         Picasso.with(getContext()).load(item.photo.image.urlMedium).placeholder(R.drawable.add_photo_square).into(holder.image);
      } else {
         Picasso.with(getContext()).load(R.drawable.add_photo_square).into(holder.image);
      }

      return convertView;
   }

   private View getMenuPhoto(View convertView, MenuPhoto item, ViewGroup parent) {
      ViewHolderMenuPhoto holder;
      if (convertView != null && convertView.getTag() instanceof ViewHolderMenuPhoto) {
         holder = (ViewHolderMenuPhoto)convertView.getTag();
      } else {
         convertView = inflater.inflate(R.layout.list_item_menu_photo, parent, false);
         holder = new ViewHolderMenuPhoto(convertView);
         convertView.setTag(holder);
      }

      // The row starts in its loading state: spinner visible, image container hidden. If there is
      // no large image URL, no load is started and the row stays in this state.
      ViewHelper.show(holder.progress);
      ViewHelper.hide(holder.imageContainer);

      if (ImageValidator.hasImage(item.image, Image.ImageType.LARGE)) {
         // The callback outlives this call, so it captures final copies of the two views instead
         // of reading through the holder.
         final View imageContainer = holder.imageContainer;
         final ProgressBar progress = holder.progress;
         Picasso.with(getContext()).load(item.image.urlLarge).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
               ViewHelper.hide(progress);
               ViewHelper.show(imageContainer);
            }

            @Override
            public void onError() {
               ViewHelper.hide(progress);
               ViewHelper.hide(imageContainer);
            }
         });
      }

      return convertView;
   }

   static class ViewHolderSection {
      @InjectView(R.id.title) TextView title;

      public ViewHolderSection(View view) {
         ButterKnife.inject(this, view);
      }
   }

   static class ViewHolderDish {
      @InjectView(R.id.title) TextView title;
      @InjectView(R.id.description) TextView description;
      @InjectView(R.id.price) TextView price;
      @InjectView(R.id.image) ImageView image;
      @InjectView(R.id.popular_dish_indicator) ImageView popularDishIndicator;

      public ViewHolderDish(View view) {
         ButterKnife.inject(this, view);
      }
   }

   static class ViewHolderMenuPhoto {
      @InjectView(R.id.image) ImageView image;
      @InjectView(R.id.image_container) View imageContainer;
      @InjectView(R.id.progress) ProgressBar progress;

      public ViewHolderMenuPhoto(View view) {
         ButterKnife.inject(this, view);
      }
   }
}
