/*
 * Validates dish detail records and their attached content. Each has* method first requires the
 * dish to pass isValid (id, title, slug) before looking at its photos, comments or reviews, and a
 * separate regex check tests slug format.
 */
package com.taltavio.model.validators;

import com.taltavio.model.DishDetails;
import com.taltavio.model.DishDetailsResponseWrapper;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class DishDetailsValidator {

	/**
	 * One or more digits, a hyphen, then at least one more character: "42-pad-thai" matches, while
	 * "pad-thai-42" and "42-" do not.
	 */
	private static final String REGEX_SLUG = "^\\d+-.+$";

	/**
	 * Only checks that a slug is present, not that it matches REGEX_SLUG.
	 */
	public static boolean isValid(DishDetails dish) {
		return dish != null 
			&& dish.id > 0 
			&& !isNullOrEmpty(dish.title) 
			&& !isNullOrEmpty(dish.slug);
	}

	public static boolean hasPhotos(DishDetails dish) {
		return isValid(dish) && dish.photos != null && dish.photos.size() > 0;
	}

	public static boolean hasComments(DishDetails dish) {
		return isValid(dish) && dish.comments != null && dish.comments.size() > 0;
	}

	public static boolean hasChefReviews(DishDetails dish) {
		return isValid(dish) && dish.chefReviews != null && dish.chefReviews.size() > 0;
	}

	/**
	 * Reads the reviews field, which holds the critic reviews as opposed to chefReviews.
	 */
	public static boolean hasCriticReviews(DishDetails dish) {
		return isValid(dish) && dish.reviews != null && dish.reviews.size() > 0;
	}

	public static boolean isValidSlug(String slug) {
		// The empty check comes first so matches is never called on null.
		return !isNullOrEmpty(slug) && slug.matches(REGEX_SLUG);
	}

	/**
	 * True when any one of the three review sources is non-empty; the leading isValid is repeated
	 * inside each has* call.
	 */
	public static boolean hasReviews(DishDetails dish) {
		return isValid(dish)
			&& (hasChefReviews(dish) || hasComments(dish) || hasCriticReviews(dish));
	}

	/**
	 * The wrapper is valid only when the dish it carries is valid.
	 */
	public static boolean isValid(DishDetailsResponseWrapper wrapper) {
		return wrapper != null && isValid(wrapper.dish);
	}

	/**
	 * Unlike the other has* methods, the dish need not pass isValid; only the photo field is
	 * checked through RestaurantPhotoValidator.
	 */
	public static boolean hasBestPhoto(DishDetails dish) {
		return dish != null && RestaurantPhotoValidator.isValid(dish.photo);
	}

	/**
	 * Requires the detail URL used for sharing to be non-empty on a valid dish.
	 */
	public static boolean hasShareUrl(DishDetails dish) {
		return isValid(dish) && !isNullOrEmpty(dish.dishDetailsUrl);
	}
}
