/*
 * Renders stack traces as text, either for a throwable with its whole cause chain or for the
 * calling thread, with every frame formatted by getElementInfo.
 */
package com.taltavio.helpers;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class ThreadHelper {
	public static String getStackTrace(Throwable e) {
		StringBuilder builder = new StringBuilder();
		Throwable current = e;
		// The header comes from e itself, so e must not be null; each later cause gets its own
		// header from its toString.
		builder.append(String.format("%s: %s%n", e.getClass().getCanonicalName(), e.getMessage()));
		while (current != null) {
			StackTraceElement[] stack = current.getStackTrace();
			for (StackTraceElement element : stack) {
				builder.append(getElementInfo(element));
			}
			current = current.getCause();
			if (current != null) {
				builder.append(String.format(" ### CAUSED BY ### : %s%n", current.toString()));
			}
		}
		return builder.toString();
	}

	public static String getStackTrace() {
		StringBuilder builder = new StringBuilder();
		Thread current = Thread.currentThread();
		StackTraceElement[] stack = current.getStackTrace();
		for (StackTraceElement element : stack) {
			builder.append(getElementInfo(element));
		}
		return builder.toString();
	}

	private static String getElementInfo(StackTraceElement element) {
		// Native frames print only the class, and other frames print class, file and line, e.g. "
		// Foo(Foo.java:42)"; neither form shows the method name.
		return element.isNativeMethod() ? 
				String.format("    %s(Native Method)%n", element.getClassName()) : 
				String.format("    %s(%s:%d)%n", 
						element.getClassName(), element.getFileName(), element.getLineNumber());
	}
}
