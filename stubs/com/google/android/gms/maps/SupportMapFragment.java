package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services maps' SupportMapFragment, which no usable artifact serves (the
 * served ones lack getMap and use other fragments): an empty view with a stand-in GoogleMap, which
 * getMap returns while the view exists.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map = new GoogleMap(view);
		return view;
	}

	public GoogleMap getMap() {
		return getView() != null ? map : null;
	}
}
