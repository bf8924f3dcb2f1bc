/*
 * Checks that an image has a URL passing isValidUrl for every requested size type; the model
 * validators call it for their image fields.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Image;
import com.taltavio.model.Image.ImageType;

import us.beacondigital.utils.StringUtils;

public class ImageValidator {

	public static boolean hasImage (Image image, ImageType... imageTypes) {
		// A null image starts as false, and the && short-circuit in each case keeps the image
		// fields from being read.
		boolean valid = image != null;
		// All requested types must pass; repeated types are checked again harmlessly, and with no
		// types a non-null image alone gives true.
		for (ImageType type : imageTypes) {
			switch (type) {
				case SMALL:
					valid = valid && StringUtils.isValidUrl(image.urlSmall);
					break;
				case MEDIUM:
					valid = valid && StringUtils.isValidUrl(image.urlMedium);
					break;
				case LARGE:
					valid = valid && StringUtils.isValidUrl(image.urlLarge);
					break;
				case HERO:
					valid = valid && StringUtils.isValidUrl(image.urlHero);
					break;
				case SIDEKICK:
					valid = valid && StringUtils.isValidUrl(image.urlSidekick);
					break;
				default:
					// Any ImageType constant not listed above makes the whole check false.
					valid = false;
					break;
			}
		}
		return valid;
	}
}
