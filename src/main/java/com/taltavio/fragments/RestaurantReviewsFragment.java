/*
 * Shows a restaurant's reviews, blog posts and comments as one list sorted newest first, or a
 * placeholder message when there are none. onCreateView inflates the layout and binds the views
 * through ButterKnife. refresh overrides the base-class hook and uses the inherited restaurant to
 * choose between the list and the placeholder. Tapping the placeholder or a write-review button
 * sends a local broadcast that carries the write-review request code. Tapping an entry that has a
 * valid URL opens that URL through an ACTION_VIEW intent.
 */
package com.taltavio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taltavio.R;
import com.taltavio.adapters.RestaurantReviewsAdapter;
import com.taltavio.app.RestaurantFragmentBase;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.EventTracker.RestaurantItemClicked;
import com.taltavio.model.BaseWebEntity;
import com.taltavio.model.BlogPost;
import com.taltavio.model.Comment;
import com.taltavio.model.HasDate;
import com.taltavio.model.Review;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.view.ViewHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public class RestaurantReviewsFragment extends RestaurantFragmentBase {

    @InjectView(R.id.list) ListView list;
    @InjectView(R.id.placeholder) TextView placeholder;

	RestaurantReviewsAdapter adapter;
	List<HasDate> allReviews;
	/**
	 * Compares rhs to lhs, the reverse of natural order, so later dates come first: an item dated
	 * day 5 sorts ahead of one dated day 1.
	 */
	Comparator<HasDate> reviewsDateDescendingComparator = new Comparator<HasDate>() {
		@Override
		public int compare(HasDate lhs, HasDate rhs) {
			return rhs.getDate().compareTo(lhs.getDate());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_restaurant_reviews, container, false);
        // Binding must happen after inflation so that list and placeholder are set before refresh
        // touches them.
        ButterKnife.inject(this, view);
		return view;
	}

    @Override
    public void onDestroyView() {
        // Clears the bound views so the fragment holds no references to a destroyed view
        // hierarchy.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Optional
	@OnClick({R.id.placeholder, R.id.write_review})
	public void writeReview() {
		EventTracker.onRestaurantUserActivity(RestaurantItemClicked.WRITE_REVIEW_BUTTON);
		// The action string and extra key must match whatever receiver listens for this broadcast.
		Intent intent = new Intent("Broadcast.FragmentAction");
		intent.putExtra("Broadcast.FragmentAction.RequestCode", TaltavioFragmentActivity.REQUEST_CODE_WRITE_REVIEW);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	protected void refresh() {
		super.refresh();

		// The adapter needs a Context. With no activity, this branch is skipped even when reviews
		// exist, and control falls to the else-if, which shows the placeholder for a valid
		// restaurant.
		if (RestaurantValidator.hasReviews(restaurant) && getActivity() != null) {
			ViewHelper.hide(placeholder);
			ViewHelper.show(list);

			// The list is sorted before it is handed to the adapter, so adapter rows and
			// allReviews indexes match. The click handlers rely on that match when they look up an
			// entry by position.
			allReviews = restaurant.getAllReviews();
			Collections.sort(allReviews, reviewsDateDescendingComparator);

			adapter = new RestaurantReviewsAdapter(getActivity(), 0, allReviews);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Ignores any position past the end of allReviews.
					if (allReviews != null && position < allReviews.size()) {
						HasDate review = allReviews.get(position);
						// Only BaseWebEntity items carry a url; other item types do nothing on
						// tap.
						if (review instanceof BaseWebEntity) {
							BaseWebEntity entity = (BaseWebEntity)review;
							if (StringUtils.isValidUrl(entity.url)) {

								// The tracked event depends on the subclass; any other
								// BaseWebEntity opens without an event.
								if (entity instanceof BlogPost) {
									EventTracker.onRestaurantUserActivity(RestaurantItemClicked.BLOG_REVIEW_LINK);
								} else if (entity instanceof Review) {
									EventTracker.onRestaurantUserActivity(RestaurantItemClicked.CRITIC_REVIEW_LINK);
								}
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(entity.url));
								startActivity(intent);
							}
						}
					}
				}
			});

			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (TaltavioSession.isLoggedIn() && allReviews != null && position < allReviews.size()) {
						HasDate review = allReviews.get(position);
						if (review instanceof Comment) {
							Comment comment = (Comment) review;
							if (UserValidator.isValid(comment.user) && comment.user.id == TaltavioSession.getUser().id)
								;
						}
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});

		} else if (RestaurantValidator.isValid(restaurant)) {
			// Reached when the restaurant is valid but has no reviews, or when reviews exist but
			// no activity is attached.
			ViewHelper.show(placeholder);
			ViewHelper.hide(list);

			// The format receives restaurant.title; Locale.US keeps the formatting the same
			// whatever the device locale.
			String placeholderFormat = getResString(R.string.label_restaurant_no_reviews_format);
			// placeholder is null after onDestroyView resets the bindings. An empty format leaves
			// the current text unchanged.
			if (placeholder != null && !StringUtils.isNullOrEmpty(placeholderFormat)) {
				String placeholderText = String.format(Locale.US, placeholderFormat, restaurant.title);
				placeholder.setText(placeholderText);
			}
		}
	}

	/**
	 * Shows a confirmation dialog. OK calls delete with the captured comment; Cancel has a null
	 * listener, so it only dismisses the dialog.
	 */
	protected void promptDeleteComment(final Comment comment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_confirm_delete_comment);
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delete(comment);
			}
		});
		builder.setNegativeButton(R.string.common_cancel, null);
		builder.show();
	}

	protected void delete(Comment comment) {
		toast("Delete: [%d] %s", comment.id, comment.title);
	}
}
