/*
 * Validates a celebrity by positive id and non-empty name, and checks its image only after that
 * basic check passes.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Celebrity;
import com.taltavio.model.Image.ImageType;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CelebrityValidator {

	public static boolean isValid(Celebrity celebrity) {
		return celebrity != null
			&& celebrity.id > 0
			&& !isNullOrEmpty(celebrity.name);
	}

	public static boolean hasImage(Celebrity celebrity, ImageType... types) {
		// With no types passed, ImageValidator returns true for any non-null image, so this
		// reduces to isValid plus a non-null image.
		return isValid(celebrity) && ImageValidator.hasImage(celebrity.image, types);
	}
}
