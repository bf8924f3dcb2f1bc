package com.taltavio.exception;

/**
 * A general class for Taltavio exceptions.
 */
public class TaltavioException extends Exception {
	/**
	 * Base checked exception, so callers can catch all of this app's exceptions in one clause.
	 */
	public TaltavioException(String detailMessage) {
		super(detailMessage);
	}
}
