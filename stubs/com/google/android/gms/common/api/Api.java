package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api token, which no usable artifact serves: names an API added
 * to a GoogleApiClient; it carries nothing.
 */
public final class Api {
}
