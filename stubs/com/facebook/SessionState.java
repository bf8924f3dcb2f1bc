package com.facebook;

/**
 * Stand-in for the Facebook SDK's session states (sign-in is a service not rebuilt here). The
 * stand-in Session never reaches OPENED by itself.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
