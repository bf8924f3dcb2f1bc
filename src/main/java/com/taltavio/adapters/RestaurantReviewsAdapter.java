package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltavio.R;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.model.BlogPost;
import com.taltavio.model.ChefReview;
import com.taltavio.model.Comment;
import com.taltavio.model.HasDate;
import com.taltavio.model.Image;
import com.taltavio.model.Review;
import com.taltavio.model.User;
import com.taltavio.model.validators.CommentValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.view.ViewHelper;

import java.util.List;

import us.beacondigital.utils.image.ImageInfo;

/**
 * One mixed list of a restaurant's or a dish's reviews: diner comments, blog posts, critic
 * reviews, chef reviews, and the placeholder row of a dish without reviews. Comments use the
 * comment row of RestaurantCommentsAdapter, in the layout given (0: list_item_restaurant_comment);
 * the other kinds show "source · date", a title and a body.
 */
public class RestaurantReviewsAdapter extends TaltavioArrayAdapter<HasDate> {

	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REVIEW = 1;
	private static final int TYPE_EMPTY = 2;

	LayoutInflater inflater;
	int commentLayout;

	public RestaurantReviewsAdapter(Context context, int resource, List<HasDate> reviews) {
		super(context, resource, reviews);
		this.inflater = LayoutInflater.from(context);
		this.commentLayout = resource != 0 ? resource : R.layout.list_item_restaurant_comment;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		HasDate item = getItem(position);
		if (item instanceof Comment) {
			return TYPE_COMMENT;
		}
		return (item instanceof BlogPost || item instanceof Review || item instanceof ChefReview) ? TYPE_REVIEW : TYPE_EMPTY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HasDate item = getItem(position);
		switch (getItemViewType(position)) {
			case TYPE_COMMENT:
				return getCommentView((Comment) item, convertView, parent);
			case TYPE_REVIEW:
				return getReviewView(item, convertView, parent);
			default:
				// The placeholder has no date, so nothing is formatted for it.
				return convertView != null ? convertView : inflater.inflate(R.layout.list_item_dish_no_reviews, parent, false);
		}
	}

	private View getCommentView(Comment comment, View convertView, ViewGroup parent) {
		RestaurantCommentsAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(commentLayout, parent, false);
			holder = new RestaurantCommentsAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RestaurantCommentsAdapter.ViewHolder) convertView.getTag();
		}
		if (CommentValidator.isValid(comment, true)) {
			holder.type.setText(typeLine(getContext().getString(R.string.label_review_type_diner), comment));
			holder.title.setText(comment.title);
			holder.body.setText(comment.body);
			holder.author.setText(comment.user.prettyName);
			holder.image.setBackgroundResource(R.drawable.no_photo_square);
			if (UserValidator.hasImage(comment.user, Image.ImageType.MEDIUM)) {
				ImageInfo.ImageDescriptor descriptor = ImageInfo.ImageDescriptor.create(comment.user.id,
						new String[]{User.class.getSimpleName(), Image.ImageType.MEDIUM.name()});
				holder.image.setImageInfo(new ImageInfo(descriptor, comment.user.image.urlMedium, ImageInfo.Extension.Jpg));
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.image.request();
			} else {
				holder.image.setImageInfo(null);
			}
		} else {
			holder.type.setText(null);
			holder.title.setText(null);
			holder.body.setText(null);
			holder.author.setText(null);
			holder.image.setBackgroundResource(R.drawable.no_photo_square);
			holder.image.setImageInfo(null);
		}
		return convertView;
	}

	private View getReviewView(HasDate item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_restaurant_review, parent, false);
		}
		String source = null;
		String title = null;
		String body = null;
		if (item instanceof BlogPost) {
			BlogPost post = (BlogPost) item;
			source = post.blog != null ? post.blog.title : null;
			title = post.title;
		} else if (item instanceof Review) {
			Review review = (Review) item;
			source = review.reviewSite != null ? review.reviewSite.title : null;
			title = review.title;
			body = review.body;
		} else {
			ChefReview review = (ChefReview) item;
			source = review.chef != null ? review.chef.name : null;
			body = review.body;
		}
		ViewHelper.showText(convertView, R.id.type, typeLine(source, item));
		ViewHelper.showText(convertView, R.id.title, title);
		ViewHelper.showText(convertView, R.id.body, body);
		return convertView;
	}

	/**
	 * "source · date", or the date alone when the source is unknown.
	 */
	private String typeLine(String source, HasDate item) {
		if (source == null || source.length() == 0) {
			return item.getFriendlyDate();
		}
		return String.format("%s %s %s", source, getContext().getString(R.string.common_middle_dot), item.getFriendlyDate());
	}
}
