/*
 * Facebook native ad that can sit in a list of items, reporting row item type 1.
 */
package com.taltavio.model;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class FacebookAdvert extends NativeAd implements TaltavioListItem {

	public FacebookAdvert(Context context, String placementId) {
		super(context, placementId);
	}

	// Row type for advert items
	@Override
	public int getRowItemType() {
		return 1;
	}
}
