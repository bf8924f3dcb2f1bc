/*
 * Pairs a dish with a list of opinions and finds the opinion for that dish.
 */
package com.taltavio.model;

import com.taltavio.model.validators.DishDetailsValidator;
import com.taltavio.model.validators.DishOpinionValidator;

public class DishDetailsResponseWrapper {
	public DishDetails dish;
	public DishOpinions opinions;
	
	public boolean isDishLiked() {
		return DishOpinionValidator.isLiked(getOpinion());
	}
	
	public DishOpinion getOpinion() {
		// Yields null when the dish fails validation or there are no opinions; otherwise the first
		// valid opinion whose dishSlug equals the dish slug wins.
		if (!DishDetailsValidator.isValid(this.dish) || this.opinions == null) return null;
		for (DishOpinion item : opinions) {
			if (DishOpinionValidator.isValid(item) && item.dishSlug.equals(this.dish.slug)) {
				return item;
			}
		}
		return null;
	}
}
