package com.taltavio.model.providers;

import android.content.Context;

import com.taltavio.model.TaltavioListItem;

/**
 * Supplies the advert row of the restaurant lists.
 */
public class AdProvider {

	public interface TaltavioAdListener {
		void loadedAd(TaltavioListItem advert);
	}

	private static final AdProvider instance = new AdProvider();

	public static AdProvider getInstance() {
		return instance;
	}

	/**
	 * The ad network's placement id is configuration that is not in the tree, and the ad SDK is a
	 * stand-in that loads nothing, so no advert is loaded and the listener is never called: the
	 * lists show no ad row.
	 */
	public void requestAdvert(Context context, TaltavioAdListener listener) {
	}
}
