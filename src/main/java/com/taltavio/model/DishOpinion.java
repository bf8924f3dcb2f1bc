/*
 * Dish vote and comment with user, restaurant and dish identifiers, passed between Android
 * components as a Parcelable and also Java-serializable.
 */
package com.taltavio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltavio.model.validators.DishOpinionValidator;

import java.io.Serializable;

public class DishOpinion extends BaseEntity implements Parcelable, Serializable {
	// Vote Values
	public static final int VOTE_DISLIKE = Integer.MIN_VALUE;
	/**
	 * Starting value for vote; dislike is Integer.MIN_VALUE and like is 1.
	 */
	public static final int VOTE_DEFAULT = 0;
	public static final int VOTE_LIKE = 1;
	
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String DISH_OPINION = "dish_opinion";
		public static final String USER_ID = "user_id";
		public static final String DESCRIPTION = "description";
		public static final String DISH_TITLE = "dish_title";
		public static final String DISH_SLUG = "dish_slug";
		public static final String VOTE = "vote";
		public static final String RESTAURANT_ID = "restaurant_id";
		/**
		 * Form parameter names, e.g. PARAM_VOTE is "dish_opinion[vote]".
		 */
		public static final String PARAM_VOTE = DISH_OPINION + "[" + VOTE + "]";
		public static final String PARAM_DISH_TITLE = DISH_OPINION + "[" + DISH_TITLE + "]";
	}

	public static final Parcelable.Creator<DishOpinion> CREATOR = new Parcelable.Creator<DishOpinion>() {
		@Override
		public DishOpinion[] newArray(int size) {
			return new DishOpinion[size];
		}

		@Override
		public DishOpinion createFromParcel(Parcel source) {
			// Reads in the same order writeToParcel writes: restaurantId, vote, dishTitle,
			// comment; every other field, including id, dishSlug and userId, stays at its default
			// after a parcel round trip.
			DishOpinion result = new DishOpinion();
			result.restaurantId = source.readInt();
			result.vote = source.readInt();
			result.dishTitle = source.readString();
			result.comment = source.readString();
			return result;
		}
	};

	// Instance Data
	public int userId;
	public int restaurantId;
	public int dishId;
	public String dishSlug;;
	public String description;
	public String comment;
	
	public int vote = VOTE_DEFAULT;
	public String dishTitle;
	public String trackingSource;
	
	// Parcelable Methods
	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.restaurantId);
		dest.writeInt(this.vote);
		dest.writeString(this.dishTitle);
		dest.writeString(this.comment);
	}
	
	// Getters/Setters
	public String getVoteValue() {
		// Sends the vote number only when the validator counts it as liked, e.g. a liked vote of 1
		// gives "1"; anything else becomes the literal "nil".
		return DishOpinionValidator.isLiked(this) ? String.valueOf(this.vote) : "nil";	
	}
}
