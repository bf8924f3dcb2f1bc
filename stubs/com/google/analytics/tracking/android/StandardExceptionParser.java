package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

/**
 * Stand-in for Google Analytics v2's StandardExceptionParser: describes an exception by its class,
 * the frame it was thrown from and the thread name. It runs inside the uncaught-exception handler,
 * so it never throws.
 */
public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		StackTraceElement[] trace = t.getStackTrace();
		String where = trace.length > 0 ? " (@" + trace[0].getClassName() + ":" + trace[0].getMethodName()
				+ ":" + trace[0].getLineNumber() + ")" : "";
		return t.getClass().getSimpleName() + where + " {" + threadName + "}";
	}
}
