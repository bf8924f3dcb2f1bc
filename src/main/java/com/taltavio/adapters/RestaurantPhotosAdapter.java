/*
 * Shows a grid of restaurant photos. Each new row is inflated from grid_item_restaurant_photo, and
 * its holder is created once with the image sized square. On each bind, Picasso loads the URL
 * chosen for the image type derived from the parent's size. A missing item or image shows the
 * square placeholder instead.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.helpers.ImageSizeHelper;
import com.taltavio.helpers.ViewResizeHelper;
import com.taltavio.model.Image;
import com.taltavio.model.RestaurantPhoto;
import com.taltavio.model.validators.ImageValidator;

import java.util.ArrayList;
import java.util.List;

public class RestaurantPhotosAdapter extends ArrayAdapter<RestaurantPhoto> {

	// -- fields
	List<RestaurantPhoto> photos = new ArrayList<RestaurantPhoto>();
	LayoutInflater inflater;

	// -- constructors
	public RestaurantPhotosAdapter(Context context, int textViewResourceId,
			List<RestaurantPhoto> photos) {
		
		super(context, textViewResourceId, photos);
		
		// The same list goes to super and to this field, and getView and getCount read the field.
		this.photos = photos;
		inflater = LayoutInflater.from(context);
	}

	// -- overrides
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		Image.ImageType imageType = ImageSizeHelper.getImageType(parent);

		// With a single row layout, any recycled view already carries a ViewHolder tag, so no type
		// test is needed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_restaurant_photo, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RestaurantPhoto item = photos.get(position);
		
		if (item != null && ImageValidator.hasImage(item.image, imageType)) {
			String imageUrl = item.image.getByImageType(imageType);
			// Apply image details
			Picasso.with(getContext()).load(imageUrl)
					.placeholder(R.drawable.solid_grey_ultralight).into(holder.image);

		} else {
			// Cancelling first stops an older request for this recycled view from finishing later
			// and overwriting the placeholder.
			Picasso.with(getContext()).cancelRequest(holder.image);
			holder.image.setImageResource(R.drawable.no_photo_square);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Counts the photos field rather than the superclass's copy.
		return photos.size();
	}

	static class ViewHolder {

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
			// Square resizing must follow inject, because image is null until injection runs.
			ViewResizeHelper.resize(image, ViewResizeHelper.AspectRatio.SQUARE, ViewResizeHelper.ResizeAnchor.WIDTH);
		}

		
		@InjectView(R.id.image) ImageView image;
	}
}
