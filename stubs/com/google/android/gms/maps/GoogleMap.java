package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services maps' GoogleMap, which no usable artifact serves. A renderer is
 * not rebuilt: it holds the markers the code adds and calls the code's listeners, and draws
 * nothing. The map counts as loaded once its view has been laid out. The perform* methods and
 * getMarkers stand in for a user's taps and eyes, for tests.
 */
public class GoogleMap {

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;

	GoogleMap(View view) {
		this.view = view;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mapLoaded();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Nothing draws an info window, so the adapter is kept by no one.
	 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/**
	 * Called once, at once if the view is already laid out, else after its next layout.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
		if (view.isLaidOut()) {
			mapLoaded();
		}
	}

	private void mapLoaded() {
		OnMapLoadedCallback callback = onMapLoadedCallback;
		onMapLoadedCallback = null;
		if (callback != null) {
			callback.onMapLoaded();
		}
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void performMapClick(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/**
	 * A listener that returns false leaves the default, showing the marker's info window.
	 */
	public void performMarkerClick(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	public void performInfoWindowClick(Marker marker) {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
