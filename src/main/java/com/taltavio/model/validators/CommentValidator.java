/*
 * Validates user comments and owner replies. isValid checks a stored comment (id, content,
 * optionally user), isValidData checks user-entered text against minimum lengths, and the has*
 * methods guard access to replies and the attached dish.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Comment;
import com.taltavio.model.CommentOwnerReply;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CommentValidator {

    /**
     * Both minimums apply only in isValidData and are inclusive, so a title of exactly 3
     * characters passes.
     */
    public static final int MIN_TITLE_LENGTH = 3;
    public static final int MIN_BODY_LENGTH = 3;

	public static boolean isValid(Comment comment) {
        // Skips the user check; callers that need the author validated use the two-argument form.
        return isValid(comment, false);
    }

    /**
     * Needs a positive id and at least one of body or title. With validateUser false the last
     * clause is true without touching comment.user.
     */
    public static boolean isValid(Comment comment, boolean validateUser) {
        return comment != null
            && comment.id > 0
            && (!isNullOrEmpty(comment.body) || !isNullOrEmpty(comment.title))
            && (!validateUser || UserValidator.isValid(comment.user));
    }

    /**
     * Ignores id, so it suits comments not yet saved. Both fields are required: title "Good" with
     * body "ok" fails because 2 < MIN_BODY_LENGTH.
     */
    public static boolean isValidData(Comment comment) {
        return comment != null
            && !isNullOrEmpty(comment.title)
            && !isNullOrEmpty(comment.body)
            && comment.title.length() >= MIN_TITLE_LENGTH
            && comment.body.length() >= MIN_BODY_LENGTH;
    }

	/**
	 * A reply has no id check; it needs a display date, body and owner name, all non-empty.
	 */
	public static boolean isValid(CommentOwnerReply reply) {
		return reply != null 
			&& !isNullOrEmpty(reply.prettyDate)
			&& !isNullOrEmpty(reply.body) 
			&& !isNullOrEmpty(reply.ownersName);
	}

	/**
	 * Does not validate the comment itself; only the reply list must be non-null and non-empty.
	 */
	public static boolean hasReplies(Comment comment) {
		return comment != null 
			&& comment.ownerReplies != null 
			&& comment.ownerReplies.size() > 0;
	}

	/**
	 * Uses isValid without the user check, then requires the dish to pass DishValidator.
	 */
	public static boolean hasDish(Comment comment) {
		return isValid(comment) && DishValidator.isValid(comment.dish);
	}
}
