/*
 * The app's own helper in Picasso's package (Picasso 2.5.2 has no such class): being in the same
 * package, it reaches Picasso's package-private memory cache.
 */
package com.squareup.picasso;

public class PicassoTools {

	/** Empties the memory cache of the given Picasso. */
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
