/*
 * User comment on a dish with its author, creation time and owner replies; getDate and
 * getFriendlyDate never see a null time, and getFriendlyRepliesCount turns the reply list into a
 * resource string.
 */
package com.taltavio.model;

import com.taltavio.R;
import com.taltavio.model.validators.CommentValidator;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class Comment extends BaseEntity implements HasDate, Serializable {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String COMMENT = "comment";
		public static final String CREATED_AT = "created_at";
		public static final String BODY = "body";
		public static final String DISH = "dish";
		public static final String USER = "user";
		public static final String OWNER_REPLIES = "owner_replies";
		/**
		 * Nested form parameter names, e.g. PARAM_BODY is "comment[body]".
		 */
		public static final String PARAM_TITLE = COMMENT + "[title]";
		public static final String PARAM_BODY = COMMENT + "[body]";
		public static final String PARAM_DISH_TITLE = COMMENT + "[dish_title]";
	}
	
	// Instance Data
	public String body;
	public User user;
	public DateTime createdAt;
	public String dishTitle;
	public Dish dish;
	public List<CommentOwnerReply> ownerReplies;

	// Date Helpers
	public String getFriendlyDate() {
		return defaultDateFormatter.print(getDate()).toUpperCase(Locale.US);
	}
	
	public DateTime getDate() {
		return (createdAt != null) ? createdAt : new DateTime(0);
	}

	public String getFriendlyRepliesCount() {
		String result = null;
		// Returns null unless CommentValidator reports replies; ownerReplies is only read after
		// that check.
		if (CommentValidator.hasReplies(this)) {
			if (this.ownerReplies.size() == 1) {
				// The reply count fills the resource's format argument, e.g. two replies pass 2 to
				// label_comment_reply.
				result = getString(R.string.label_comment_reply, this.ownerReplies.size());
			} else {
				result = getString(R.string.label_comment_reply, this.ownerReplies.size());
			}
		}
		return result;
	}
}
