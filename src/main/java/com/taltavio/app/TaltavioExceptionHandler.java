/*
 * Process-wide crash hook that writes an uncaught exception to the file log along with device
 * details. It then reports the exception to Google Analytics as fatal and hands it to the handler
 * that was installed before it. register installs the hook once, wrapping whatever default handler
 * already existed.
 */
package com.taltavio.app;

import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.taltavio.helpers.FileLogger;
import com.taltavio.helpers.ThreadHelper;

public class TaltavioExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    
    private final static boolean LOG_SYSTEM_INFO = true;
    private static final String SYSTEM_INFO = "System Info";
    
    private TaltavioExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }
    
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {		
		FileLogger.log(getClass(), String.format("%s::%s", 
				ex.getClass().getSimpleName(), ex.getMessage()));
		FileLogger.log(ThreadHelper.getStackTrace(ex));
		
		if (LOG_SYSTEM_INFO) {
			FileLogger.log(SYSTEM_INFO, getSystemInfo());
		}
		
		// The analytics parser builds the description from the thread name and the exception, and
		// the true flag marks the exception as fatal.
		String desc = new StandardExceptionParser(Taltavio.get(), null).getDescription(thread.getName(), ex);
		EasyTracker.getTracker().trackException(desc, true);
		
		// Let the defaultHandler take over from now
        defaultHandler.uncaughtException(thread, ex);
	}
	
	private String getSystemInfo() {
		return  String.format("API:%d;", Build.VERSION.SDK_INT) +
				String.format("REL:%s;", Build.VERSION.RELEASE) +
				String.format("MFG:%s;", Build.MANUFACTURER) +
				String.format("MOD:%s", Build.MODEL);
	}
	
	public static void register() {
		final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed stops the handler from wrapping itself, which would log
        // and report each crash twice.
        if (!(current instanceof TaltavioExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new TaltavioExceptionHandler(current));
        }
	}
}
