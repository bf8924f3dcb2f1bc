/*
 * Answers three broadcast actions from an admin console. An endpoints request is answered with a
 * broadcast that carries the host names from UrlBuilder.Env and the host UrlBuilder currently
 * reports as selected. An environment update switches UrlBuilder's global host to the named
 * endpoint, but only when that name is one of the known host names, and then broadcasts a
 * confirmation. The logging action sets BuildInfo.LOG_LEVEL to verbose and sends no reply.
 */
package com.taltavio.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltavio.app.BuildInfo;
import com.taltavio.net.UrlBuilder;

import java.util.Arrays;

public class TaltavioAdminDispatcher extends BroadcastReceiver{

	/**
	 * For fetching the endpoints that are available in the system 
	 */
	public static final String ENDPOINTS_BROADCAST_REQUEST = "com.taltavio.action.EndpointsRequest";
	public static final String ENDPOINTS_BROADCAST_RESPONSE = "com.taltavio.action.EndpointsResponse";
	public static final String ENDPOINTS_BROADCAST_RESPONSE_EXTRA = "com.taltavio.extras.Endpoints";
	
	/**
	 * For swapping the selected endpoint for the system
	 */
	public static final String SELECTED_ENDPOINT_BROADCAST_RESPONSE_EXTRA = "com.taltavio.extras.ActiveEnvironment";
	public static final String ENVIRONMENT_UPDATE_BROADCAST_REQUEST = "com.taltavio.action.EnvironmentUpdate";
	public static final String ENVIRONMENT_UPDATE_BROADCAST_RESPONSE = "com.taltavio.action.EnvironmentUpdated";
	public static final String ENVIRONMENT_UPDATE_BROADCAST_REQUEST_EXTRA = "com.taltavio.extras.EnvironmentName";
	
	/**
	 * For switching the logging level to verbose
	 */
	public static final String LOGGING_ON = "com.taltavio.action.LoggingOn";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		final String action = intent.getAction();
		
		/**
		 * Responds with the endpoints that are available for the app and what is
		 * selected.
		 */
		if(action.equals(ENDPOINTS_BROADCAST_REQUEST)){
			Log.d("TALTAVIO_BROADCAST", "Received endpoint request");
			
			Log.d("TALTAVIO_BROADCAST", "Sending endpoints");
			
			String[] endpoints = UrlBuilder.Env.getHostNames();
			Intent i = new Intent();
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the reply reach receivers in apps that are in the
			// stopped state, such as a console that has not yet run.
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.setAction(ENDPOINTS_BROADCAST_RESPONSE);
			i.putExtra(ENDPOINTS_BROADCAST_RESPONSE_EXTRA, endpoints);
			i.putExtra(SELECTED_ENDPOINT_BROADCAST_RESPONSE_EXTRA, UrlBuilder.getGlobalHost());
			context.sendBroadcast(i);
		}
		/**
		 * Allows the admin console to overwrite the configured endpoint.
		 */
		else if(action.equals(ENVIRONMENT_UPDATE_BROADCAST_REQUEST)){
			String endpoint = intent.getStringExtra(ENVIRONMENT_UPDATE_BROADCAST_REQUEST_EXTRA);
			Log.d("TALTAVIO_BROADCAST", "Received endpoint request");
			Log.d("TALTAVIO_BROADCAST", "Update Endpoint: "+endpoint);
			// Rejects a null name and any name not in the host list, returning before any state
			// changes and without sending a confirmation.
			if(!isKnownEndpoint(endpoint)){
				Log.d("TALTAVIO_BROADCAST", "Ignoring unknown endpoint");
				return;
			}
			UrlBuilder.global(endpoint);
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.setAction(ENVIRONMENT_UPDATE_BROADCAST_RESPONSE);
			// The confirmation reuses the request's extra key, so a listener reads the new name
			// under the same key it sent it with.
			i.putExtra(ENVIRONMENT_UPDATE_BROADCAST_REQUEST_EXTRA,endpoint);
			context.sendBroadcast(i);
		}
		else if(action.equals(LOGGING_ON)){
			BuildInfo.LOG_LEVEL = Log.VERBOSE;
		}
	}

	private static boolean isKnownEndpoint(String endpoint){
		String[] endpoints = UrlBuilder.Env.getHostNames();
		// A null host list counts as no match, so every update is refused in that case.
		return endpoint != null && endpoints != null && Arrays.asList(endpoints).contains(endpoint);
	}
}
