/*
 * Registers the device for Google Cloud Messaging push and reports the registration id to a push
 * server. registerForGCM first checks that Google Play services is usable. It then looks up a
 * saved registration id, which is accepted only if it was stored under the current app version
 * code. When none qualifies, a background task asks GCM for an id and posts it as a form to the
 * server. The single shared instance keeps the last Context and the GoogleCloudMessaging client in
 * fields that the background task reads later.
 */
package com.taltavio.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltavio.net.TaltavioRequest;

import java.io.IOException;
import java.util.HashMap;

public class GcmHelper {
	/**
	 * Set on each registerForGCM call and read by checkPlayServices and the background task, so
	 * registerForGCM has to run before either of them.
	 */
	private Context context = null;
	
	static final String TAG = "GCMHelper";
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String PUSH_SERVER_URL = "http://notify.example";
	private static final String PUSH_REGISTER = "/register";
	private static final String GCM_PLATFORM = "android";
	private static final String GCM_APP_NAME = "taltavio";
	
	private GoogleCloudMessaging gcm;

    /**
     * Created eagerly when the class loads, and the private constructor stops other instances from
     * being made.
     */
    private static GcmHelper ourInstance = new GcmHelper();

    public static GcmHelper getInstance() {
        return ourInstance;
    }
	
	private GcmHelper() {
		
	}
	
	public synchronized void registerForGCM(Context context) {
		this.context = context;
		//Ensure google play services updated
		if (checkPlayServices()) {
			//Check Google regid to see if regid and last registered app version is current
            gcm = GoogleCloudMessaging.getInstance(context);
            String regid = getRegistrationId(context);
            
    		if (regid == null || regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
	}
	
	private synchronized void registerInBackground() {

    	// gcm.register and the HTTP post both block, so they run on an AsyncTask worker thread
    	// instead of the caller's thread.
    	new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    String regid = gcm.register(GCM_SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    // Reached only when register returns without throwing. An IOException skips
                    // the server post and is only logged.
                    sendRegistrationToBackend(regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.e(TAG, msg, ex);
                }
                return null;
            }

		}.execute(null, null, null);
    }
	
	/**
	 * Posts devplatform, devclient and devregid as form fields and returns the response body. It
	 * returns null when regId is null or the request throws.
	 */
	private String sendRegistrationToBackend(String regId) {
		String response = null;
		if (regId != null) {
			try{
				HashMap<String, String> postRequestMap = new HashMap<String, String>();
				postRequestMap.put("devplatform", GCM_PLATFORM);
				postRequestMap.put("devclient", GCM_APP_NAME);
				postRequestMap.put("devregid", regId);
	
				TaltavioRequest req = TaltavioRequest.post(PUSH_SERVER_URL + PUSH_REGISTER);
				req.form(postRequestMap);
				response = req.body();
			} catch (Exception e){
				Log.e(TAG, "Error :" + e.getMessage(), e);
			}
		}
		return response;
	}
    
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as usable, and every other result code returns false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            } else {
            	return false;
            }
            return false;
        }
        return true;
    }
    
    /**
     * Returns "" instead of null for a missing or outdated id, and registerForGCM treats "" the
     * same as null.
     */
    private String getRegistrationId(Context context) {
		String registrationId = SharedPrefsController.getString("GCM.RegistrationID");
        if (registrationId == null || registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A registration stored by a different app version counts as missing
        int registeredVersion = SharedPrefsController.getInt("GCM.LastRegisteredAppVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * Returns the versionCode of this app's own package. A NameNotFoundException is rethrown as a
     * RuntimeException, so callers need not handle a checked exception.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
