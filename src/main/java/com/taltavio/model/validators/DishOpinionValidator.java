/*
 * Validates dish opinions (votes with optional comments) for a restaurant. Every other check
 * builds on isValid, which needs a positive restaurant id and a dish title, and adds vote value,
 * id or slug requirements on top.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Dish;
import com.taltavio.model.DishOpinion;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class DishOpinionValidator {
	/**
	 * No opinion id is required, so an opinion not yet saved can pass.
	 */
	public static boolean isValid(DishOpinion dishVote) {
		return dishVote != null 
			&& dishVote.restaurantId > 0 
			&& !isNullOrEmpty(dishVote.dishTitle);
	}

	public static boolean hasComment(DishOpinion dishOpinion) {
		return isValid(dishOpinion) && !isNullOrEmpty(dishOpinion.comment);
	}

	public static boolean isLiked(DishOpinion dishOpinion){
		// Only VOTE_LIKE counts; any other vote value gives false.
		return isValid(dishOpinion) && dishOpinion.vote == DishOpinion.VOTE_LIKE;
	}

	/**
	 * A result is an opinion returned after saving: it must be a like and carry a positive id and
	 * a dish slug, so a saved dislike fails.
	 */
	public static boolean isValidResult(DishOpinion result) {
		return isLiked(result)
			&& result.id > 0
			&& !isNullOrEmpty(result.dishSlug);
	}

	/**
	 * The limit is inclusive: a name exactly Dish.MAX_TITLE_LENGTH characters long passes, one
	 * longer fails.
	 */
	public static boolean isValidDishName(String dishName) {
		return !isNullOrEmpty(dishName)
			&& dishName.length() <= Dish.MAX_TITLE_LENGTH;
	}

	public static boolean hasId(DishOpinion dishOpinion) {
		return isValid(dishOpinion) && dishOpinion.id > 0;
	}

	/**
	 * Accepts only the two known vote constants; any other value fails.
	 */
	public static boolean isValidDishOpinionVote(DishOpinion opinion) {
		return isValid(opinion) 
			&& (opinion.vote == DishOpinion.VOTE_LIKE 
				|| opinion.vote == DishOpinion.VOTE_DISLIKE);
	}
}
