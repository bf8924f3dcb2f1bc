package com.taltavio.fragments;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its host when it resumes, which is when getMap() can first return the
 * map.
 */
public class TaltavioMapFragment extends SupportMapFragment {

	public interface OnResumeListener {
		void onResume(TaltavioMapFragment fragment);
	}

	private OnResumeListener onResumeListener;

	public void setOnResumeListener(OnResumeListener listener) {
		onResumeListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (onResumeListener != null) {
			onResumeListener.onResume(this);
		}
	}
}
