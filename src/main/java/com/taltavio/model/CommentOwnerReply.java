/*
 * Restaurant owner's reply to a comment, carrying the owner's id and name and a RestaurantOwner
 * object, the parent comment id, and a date kept as preformatted text rather than a DateTime.
 */
package com.taltavio.model;

import java.io.Serializable;

public class CommentOwnerReply extends BaseEntity implements Serializable {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String RESTAURANT_OWNER = "restaurant_owner";
		public static final String RESTAURANT_OWNER_ID = "restaurant_owner_id";
		public static final String OWNERS_NAME = "owners_name";
		public static final String COMMENT_ID = "comment_id";
		public static final String BODY = "body";
		public static final String PRETTY_DATE = "pretty_date";
	}
	
	// Instance Data
	public int restaurantOwnerId;
	public String ownersName;
	public int commentId;
	public String body;
	public String prettyDate;
	public RestaurantOwner owner;
}
