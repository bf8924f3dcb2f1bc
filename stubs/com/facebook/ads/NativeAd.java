package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network native ad. Ads are a service not rebuilt here: no ad
 * is ever loaded, so every field of the ad is null and registering a view does nothing.
 */
public class NativeAd {

	public NativeAd(Context context, String placementId) {
	}

	public Image getAdCoverImage() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public void registerViewForInteraction(View view) {
	}

	public interface Image {
		String getUrl();
	}
}
