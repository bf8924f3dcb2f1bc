/*
 * A checked TaltavioException subtype whose constructor only forwards its message.
 */
package com.taltavio.exception;

public class TaltavioStartupException extends TaltavioException {
	public TaltavioStartupException(String detailedMessage) {
		super(detailedMessage);
	}
}
