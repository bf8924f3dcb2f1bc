/*
 * Base fragment that logs each lifecycle step and keeps itself registered on the shared Otto bus
 * only while resumed. Its helpers reach into a TaltavioFragmentActivity host to set up the action
 * bar and request user actions. Other helpers show short toasts, read resource strings without
 * throwing, and check whether the host activity is still usable.
 */
package com.taltavio.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.taltavio.R;
import com.taltavio.helpers.Logger;

import java.util.Locale;

import us.beacondigital.utils.ServiceLocator;

public class TaltavioFragment extends Fragment {
	protected static final String POSITION = "TaltavioFragment.Position";
	protected static final String TITLE_RES_ID = "TaltavioFragment.TitleResId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v(getClass(), "onCreate");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.v(getClass(), "onAttach");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering on resume and unregistering on pause keeps the calls paired, so bus events
		// reach only a resumed fragment.
		ServiceLocator.resolve(Bus.class).register(this);
		Logger.v(getClass(), "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ServiceLocator.resolve(Bus.class).unregister(this);
		Logger.v(getClass(), "onPause");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Logger.v(getClass(), "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Logger.v(getClass(), "onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.v(getClass(), "onDestroyView");
	}

	/**
	 * The host must be an TaltavioFragmentActivity, or the cast throws.
	 */
	protected void initActionBar(int resId) {
		((TaltavioFragmentActivity)getActivity()).initActionBar(resId);
	}

	
	protected void initActionBar(String title) {
		((TaltavioFragmentActivity)getActivity()).initActionBar(title);
	}
	
	/**
	 * Needs an TaltavioFragmentActivity host with a support action bar. The title is left shown.
	 */
	protected void setActionBarNoLine() {
		ActionBar actionbar = ((TaltavioFragmentActivity)getActivity()).getSupportActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);		
	}
	
	protected void setActionBarOrangeLine() {
		ActionBar actionbar = ((TaltavioFragmentActivity)getActivity()).getSupportActionBar();
		// Uses the same title toggle as setActionBarNoLine, but with the orange-line drawable as
		// the background instead of plain white.
		actionbar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_orangeline));
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);					
	}
	
	
	protected void toast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	protected void toast(String text, Object ... args) {
		// Locale.US keeps number formatting the same whatever the device locale. A call with only
		// a string picks toast(String) instead of this overload.
		text = String.format(Locale.US, text, args);
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
    protected String getResString(int id) {
    	// Returns an empty string when the fragment is detached, or when the lookup throws after
    	// the exception is reported to Crashlytics, so callers need not handle an exception.
    	String resString = "";
    	try {
    		if (getActivity() != null)
    			resString = getActivity().getString(id);
    	} catch (Exception ex) {
    		Crashlytics.logException(ex);
    	}
    	return resString;
    }

    protected boolean isActivityInValidState() {
    	// False once the activity is finishing, so callbacks that arrive during teardown can skip
    	// UI work.
    	return getActivity() != null && !getActivity().isFinishing();
    }

	protected void requestUserAction(int action) {
		// Does nothing when the host is not an TaltavioFragmentActivity, unlike initActionBar,
		// which casts.
		if (getActivity() != null && getActivity() instanceof TaltavioFragmentActivity)
			((TaltavioFragmentActivity)getActivity()).requestUserAction(action);
	}

}
