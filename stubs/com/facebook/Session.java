package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's login Session. Sign-in is a service that is not rebuilt here: a
 * session starts CREATED, holds no token, and an attempt to open it fails at once with
 * CLOSED_LOGIN_FAILED, reported to the request's callback. It never reports an opened session.
 */
public class Session {

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		state = SessionState.CLOSED_LOGIN_FAILED;
		if (request.callback != null) {
			request.callback.call(this, state, new Exception("No Facebook sign-in service"));
		}
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return null;
	}

	/**
	 * No login screen is ever started, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
