/*
 * Checks restaurant photos and photo lists. The list forms test only size, so isValid(photos, 2)
 * needs at least three entries and never inspects them. The single-photo form needs a positive id,
 * a non-null image and at least one valid URL among the five image sizes.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Image;
import com.taltavio.model.RestaurantPhoto;

import java.util.List;

import us.beacondigital.utils.StringUtils;

public class RestaurantPhotoValidator {

    public static boolean isValid(List<RestaurantPhoto> photos, int position) {
        return photos != null && photos.size() > position;
    }

    public static boolean isValid(List<RestaurantPhoto> photos) {
        return isValid(photos, 0);
    }

    public static boolean isValid(RestaurantPhoto rp) {
        return rp != null && rp.id > 0 && rp.image != null &&
            (StringUtils.isValidUrl(rp.image.urlSmall) ||
            StringUtils.isValidUrl(rp.image.urlMedium) ||
            StringUtils.isValidUrl(rp.image.urlSidekick) ||
            StringUtils.isValidUrl(rp.image.urlHero) ||
            StringUtils.isValidUrl(rp.image.urlLarge));
    }

    public static boolean hasImage(RestaurantPhoto rp, Image.ImageType ... imageTypes) {
        return rp != null && ImageValidator.hasImage(rp.image, imageTypes);
    }
}
