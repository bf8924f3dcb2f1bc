/*
 * Turns a JSON array of review objects into Review models, keeping those that ReviewValidator
 * accepts. Each review's optional "review_site" object becomes a ReviewSite, whose image is read
 * by ImageTranslator using the shared Meta.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Meta;
import com.taltavio.model.Review;
import com.taltavio.model.ReviewSite;
import com.taltavio.model.validators.ReviewValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class ReviewTranslator {

	public static List<Review> getReviews(JSONArray arr, Meta meta) {
		
		List<Review> reviews = new ArrayList<Review>();
		
		for (int i = 0; i < arr.length(); i++) {
			
			// The try is per element, so one bad element is skipped and the loop continues.
			try {
				JSONObject obj = arr.getJSONObject(i);
				Review review = ReviewTranslator.getReview(obj, meta);
				
				if(ReviewValidator.isValid(review)) {
					reviews.add(review);
				}
			}
			catch(JSONException e) {
			}
		}
		
		return reviews;
	}

	private static Review getReview(JSONObject obj, Meta meta) {

		Review review = new Review();
		
		review.id = JSONHelper.getInt(obj, "id");
		review.url = JSONHelper.getString(obj, "url");
		review.body = JSONHelper.getString(obj, "body");
		review.reviewedOn = JSONHelper.getString(obj, "reviewed_on");
		
		JSONObject reviewSite = JSONHelper.getJSONObject(obj, "review_site");
		
		// Without a "review_site" object, reviewSite stays at the Review default.
		if(reviewSite != null) {
			review.reviewSite = new ReviewSite();
			review.reviewSite.id = JSONHelper.getInt(reviewSite, "id");
			review.reviewSite.title = JSONHelper.getString(reviewSite, "title");
			review.reviewSite.cityId = JSONHelper.getInt(reviewSite, "cityId");
			review.reviewSite.image = ImageTranslator.getImage(reviewSite, meta);
		}
		
		return review;
	}
}
