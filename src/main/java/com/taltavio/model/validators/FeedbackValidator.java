/*
 * Feedback is valid when present with a positive id.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Feedback;

public class FeedbackValidator {
	public static boolean isValid(Feedback feedback){
		return feedback != null && feedback.id > 0;
	}
}
