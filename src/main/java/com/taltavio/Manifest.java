/*
 * Holds the app's custom permission name strings as constants inside a nested permission class.
 */
package com.taltavio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taltavio.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.taltavio.permission.MAPS_RECEIVE";
    }
}
