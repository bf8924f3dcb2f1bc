/*
 * Validates a chef review together with the chef it belongs to, and checks the chef's avatar
 * images through ImageValidator. The Chef overload is private and only used from the review check.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Chef;
import com.taltavio.model.ChefReview;
import com.taltavio.model.Image.ImageType;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;
import static us.beacondigital.utils.StringUtils.isValidUrl;

public class ChefReviewValidator {
	public static boolean isValid(ChefReview chefReview) {
		return chefReview != null
			&& chefReview.id > 0
			&& isValidUrl(chefReview.url)
			&& !isNullOrEmpty(chefReview.body)
			&& isValid(chefReview.chef);
	}

	/**
	 * A chef needs a positive id, a URL that passes isValidUrl and a non-empty name.
	 */
	private static boolean isValid(Chef chef) {
		return chef != null 
			&& chef.id > 0 
			&& isValidUrl(chef.url) 
			&& !isNullOrEmpty(chef.name);
	}

	/**
	 * Independent of isValid: an invalid review still passes if its chef's avatar has the
	 * requested image types.
	 */
	public static boolean hasImage(ChefReview chefReview, ImageType... imageTypes) {
		return chefReview != null  && chefReview.chef != null && chefReview.chef.avatar != null
			&& ImageValidator.hasImage(chefReview.chef.avatar, imageTypes);
	}
}
