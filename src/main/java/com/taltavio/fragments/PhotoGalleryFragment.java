/*
 * Shows one photo of a gallery at full size. The host passes in the photo, its position and the
 * total count through setPhoto. Saved state holds the photo as JSON plus the position and count,
 * and onCreate rebuilds them. The image loads through Picasso once the image view has a width.
 * Events go out on the bus: an info event with position, caption and uploader whenever the
 * visibility hint changes, and a full-screen toggle on a single tap.
 */
package com.taltavio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Bus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.events.PhotoGalleryFullScreenToggleEvent;
import com.taltavio.events.PhotoGalleryInfoEvent;
import com.taltavio.helpers.FileLogger;
import com.taltavio.model.RestaurantPhoto;
import com.taltavio.model.providers.MetaProvider;
import com.taltavio.model.translators.RestaurantPhotoTranslator;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.view.ScaleImageView;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.ServiceLocator;

public class PhotoGalleryFragment extends TaltavioFragment {
	
	/**
	 * These are the bundle keys for saved state, prefixed so they stay apart from other keys in
	 * the same bundle.
	 */
	private static final String KEY_PHOTO = "PhotoGalleryFragment.Photo";
	private static final String KEY_POSITION = "PhotoGalleryFragment.Position";
	private static final String KEY_COUNT = "PhotoGalleryFragment.Count";
	
	
	@InjectView(R.id.image)
	ScaleImageView image;
	
	@InjectView(R.id.progress_text)
	View progressText;
	
	
	RestaurantPhoto photo;
	int itemPosition;
	int count;
	
	
	public void setPhoto(RestaurantPhoto photo, int itemPosition, int count) {
		this.photo = photo;
		this.itemPosition = itemPosition;
		this.count = count;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// recreate fragment from saved state
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO)) {
			
			// replace meta provider with newly built one
			MetaProvider.reload();
			
			// recreate RestaurantPhoto object from passed json
			String data = savedInstanceState.getString(KEY_PHOTO);
			this.photo = RestaurantPhotoTranslator.getRestaurantPhoto(data);
			this.itemPosition = savedInstanceState.getInt(KEY_POSITION);
			this.count = savedInstanceState.getInt(KEY_COUNT);
		}
	}


	@Override
	public void onDestroyView() {
	    // Clearing image first means the pre-draw listener and the Picasso callback, which both
	    // check it for null, do nothing once the view is gone.
	    image = null;
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FileLogger.log(getClass(), "onCreate");
		
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_photo_gallery, container, false);
		ButterKnife.inject(this, view);

		
		ViewHelper.hide(progressText);

		initPhoto();
				
		return view;
	}
	
	@Override
	public void setUserVisibleHint (boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		PhotoGalleryInfoEvent event = new PhotoGalleryInfoEvent();
		// Example: itemPosition 3 and count 12 give "3 / 12". The values are printed as stored,
		// with no offset added.
		event.position = String.format("%d / %d", itemPosition, count);
		// Caption and user stay unset when the photo or its user fails validation, but the event
		// is still posted with the position alone.
		if (RestaurantPhotoValidator.isValid(photo)) {
			event.caption = photo.caption;
			if (UserValidator.isValid(photo.user)) {
				event.user = "Added by " + photo.user.prettyName;
			}
		}
		
		Bus bus = ServiceLocator.resolve(Bus.class);
		bus.post(event);
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        Bus bus = ServiceLocator.resolve(Bus.class);
	        bus.post(new PhotoGalleryFullScreenToggleEvent());
	        return false;
	    }
	};

	private void initPhoto() {
		image.setSingleTapListener(imageTouchListener);
		
		// A width of 0 means the view has not been laid out yet, so the load waits for the first
		// pre-draw pass, when the size is known.
		if (image.getWidth() > 0){
			requestImage();
		} else {
			ViewTreeObserver vto = image.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
				    if (image != null) {
				        // The listener removes itself, so the load runs only once.
				        image.getViewTreeObserver().removeOnPreDrawListener(this);
				        requestImage();
				    }
					// Returning false cancels the current drawing pass.
					return false;
				}
			});
		}
	}

	private void requestImage() {
	    if (image != null) {
	        String url = photo.image.imageUrl;

	        Picasso.with(getActivity()).load(url).noFade().into(image, new Callback() {
	            @Override
	            public void onSuccess() {
	                if (image != null) {
	                    // initialize runs only after the bitmap has been set, and only while the
	                    // view still exists.
	                    image.initialize();
	                }
	            }

	            @Override
	            public void onError() {

	            }
	        });
	    }
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The photo is stored as JSON, which onCreate turns back into a RestaurantPhoto through
		// the translator.
		outState.putString(KEY_PHOTO, photo.getJSON());
		outState.putInt(KEY_POSITION, itemPosition);
		outState.putInt(KEY_COUNT, count);
	}
}
