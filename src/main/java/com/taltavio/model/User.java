package com.taltavio.model;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A Taltavio member. username holds the e-mail address; prettyName is the name shown. Serializable
 * because Comment and RestaurantPhoto hold one.
 */
public class User extends BaseEntity implements Serializable {
	public String username;
	public String prettyName;
	public int cityId;
	public String cityState;
	public int commentsCount;
	public DateTime createdAt;
	public String userProfileUrl;
	public boolean isVerified;
	public Image image;
}
