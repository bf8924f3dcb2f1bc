/*
 * A review needs a positive id, a non-empty body and a valid URL; hasImage guards each step to the
 * review site's image against null before calling ImageValidator.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Image;
import com.taltavio.model.Review;

import us.beacondigital.utils.StringUtils;

public class ReviewValidator {

    public static boolean isValid(Review r) {
        return r != null && r.id > 0 && !StringUtils.isNullOrEmpty(r.body) && StringUtils.isValidUrl(r.url);
    }

    public static boolean hasImage(Review r, Image.ImageType ... imageTypes) {
        return r != null && r.reviewSite != null && r.reviewSite.image != null && ImageValidator.hasImage(r.reviewSite.image, imageTypes);
    }

}
