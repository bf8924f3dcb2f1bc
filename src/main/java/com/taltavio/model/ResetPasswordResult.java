/*
 * The result of a password reset: a success flag and a message. The message starts as the generic
 * error text, so a result left unfilled reads as a failure.
 */
package com.taltavio.model;

import com.taltavio.R;

import us.beacondigital.utils.ServiceLocator;

public class ResetPasswordResult {

    private static final int DEFAULT_MESSAGE = R.string.dialog_error_generic;

    public String       message = null;
    public boolean      isSuccessful = false;
    
    /**
     * The default text is resolved through the application context when the object is constructed.
     */
    public ResetPasswordResult() {
        message = ServiceLocator.getAppContext().getString(DEFAULT_MESSAGE);
    }
    
    /**
     * Json keys.
     */
    public static class Keys {

        public static final String MESSAGE = "message";
        public static final String ERRORS = "errors";
    }
}
