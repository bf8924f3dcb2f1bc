/*
 * A checked TaltavioException subtype that only hands its message to the parent.
 */
package com.taltavio.exception;

public class MissingRequiredDataException extends TaltavioException {

	public MissingRequiredDataException(String detailMessage) {
		super(detailMessage);
	}

}
