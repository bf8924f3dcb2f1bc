/*
 * Validates dishes and their photos, delegating photo and image checks to
 * RestaurantPhotoValidator.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Dish;
import com.taltavio.model.Image.ImageType;

import java.util.List;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class DishValidator {

	public static boolean hasPhoto(Dish dish) {
		// Only the photo is checked; the dish itself need not pass isValid.
		return dish != null && RestaurantPhotoValidator.isValid(dish.photo);
	}

	/**
	 * Unlike the other list overloads, elements are not inspected: any non-empty list passes.
	 */
	public static boolean isValid(List<Dish> dishes) {
		return dishes != null && !dishes.isEmpty();
	}

	public static boolean hasImage (Dish dish, ImageType... imageTypes) {
		// Passes the requested image types straight to RestaurantPhotoValidator.
		return dish != null && RestaurantPhotoValidator.hasImage(dish.photo, imageTypes);
	}

	/**
	 * Requires positive id, slug and title.
	 */
	public static boolean isValid(Dish dish) {		
		return dish != null 
			&& dish.id > 0 
			&& !isNullOrEmpty(dish.slug) 
			&& !isNullOrEmpty(dish.title);
	}
}
