/*
 * Settings screen with two actions: choosing a server environment from a spinner and wiping stored
 * location data. The spinner lists every UrlBuilder.Env by name in declaration order, so a spinner
 * position equals an enum ordinal. Choosing a different environment opens a confirm dialog that
 * either applies it globally or moves the spinner back. Wiping clears the pinpoint and vicinity
 * stores and the session values, then restarts at SplashActivity.
 */
package com.taltavio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.taltavio.R;
import com.taltavio.activities.SplashActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MainAdvancedSettingsFragment extends MainActivityFragmentBase {

	@InjectView(R.id.server) Spinner server;
	ArrayAdapter<String> environmentsAdapter = null;
	/**
	 * Environment the spinner is treated as showing; it changes only when a switch is confirmed,
	 * and both the selection listener and the cancel button compare against it.
	 */
	private UrlBuilder.Env currentServerEnv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_advanced_settings, container, false);
		initControls(view);
		return view;
	}
	
	private void initControls(ViewGroup view) {
		ButterKnife.inject(this, view);
		
		// Set up "environment" spinner
    	List<String> environments = new ArrayList<String>();
    	for (UrlBuilder.Env env : UrlBuilder.Env.values()) {
    		environments.add(env.name());
    	}
    	
    	currentServerEnv = UrlBuilder.getGlobalEnv();
    	// With no global environment set, PRODUCTION is assumed for the initial selection.
    	if (currentServerEnv == null) {
    		currentServerEnv = UrlBuilder.Env.PRODUCTION;
    	}
    	
    	environmentsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, environments);
    	environmentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	server.setAdapter(environmentsAdapter);
    	// Selecting by ordinal works because the adapter lists Env.values() in order, e.g. the
    	// third constant sits at position 2.
    	server.setSelection(currentServerEnv.ordinal());
    	server.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Don't trigger alert if environment is already selected
				if (position == currentServerEnv.ordinal()) {
					// This return also absorbs the callback fired by the initial setSelection and
					// by the reset after a cancel.
					return;
				}
				
				// Don't trigger alert if unknown environment is selected
				if (UrlBuilder.Env.values().length <= position) {
					return;
				}
				
				// Alert user of environment change
				UrlBuilder.Env env = UrlBuilder.Env.values()[position];
				alertServerEnvironmentChange(env);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
    		
    	});
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar(R.string.slidingmenu_advanced_settings);
	}
	
	protected void alertServerEnvironmentChange(final UrlBuilder.Env env) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Are you sure you want to change server environments for the current session?");
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The reselection fires onItemSelected again but returns early, because the
				// position now equals currentServerEnv.
				server.setSelection(currentServerEnv.ordinal());
			}
		});
		builder.setPositiveButton("DO IT!", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UrlBuilder.global(env);
				// Updating this after the global change makes later selections compare against the
				// new environment.
				currentServerEnv = env;
				if (env != UrlBuilder.Env.PRODUCTION) {
					TaltavioRequest.setTrustAll(true);
				} else {
					TaltavioRequest.setTrustAll(false);
				}
			}
		});
		ViewHelper.show(builder);
	}
	
	@OnClick(R.id.wipe_location)
	protected void confirmWipeLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Are you sure you want to do this?  This will clear all location data and restart the application.");
		builder.setNegativeButton(R.string.common_cancel, null);
		builder.setPositiveButton("DO IT!", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both the stored providers and the in-memory session values are cleared, so the
				// restart finds no old location.
				PinpointProvider.clear();
				VicinityProvider.clear();
				TaltavioSession.setVicinity(null);
				TaltavioSession.setPinpoint(null);
				Intent intent = new Intent(getActivity(), SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing the hosting activity leaves the app running from SplashActivity.
				getActivity().finish();
			}
		});
		ViewHelper.show(builder);
	}
	
	@Override
	public com.taltavio.model.NavDrawerItem.ItemType getItemType() {
		return NavDrawerItem.ItemType.ADVANCED_SETTINGS;
	}

}
