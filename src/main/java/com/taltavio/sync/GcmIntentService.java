package com.taltavio.sync;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltavio.R;
import com.taltavio.activities.SplashActivity;
import com.taltavio.broadcastreceivers.GCMBroadcastReceiver;
import com.taltavio.helpers.GcmHelper;
import com.taltavio.helpers.SharedPrefsController;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	static final String TAG = "GCMService";
	

	/**
	 * Runs on the IntentService worker thread. completeWakefulIntent must be reached on every
	 * path, including ignored message types, so the wake lock is always released.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// The getMessageType() intent parameter must be the intent you
		// received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Only regular messages act; send errors, deleted notices and empty extras all fall
		// through to the wake-lock release.
		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; only regular messages
			 * are handled, errors and deleted-message notices are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// just presently watching one notification - if this app is going inactive.
				// then show a notification explaining this
				
				String registrationId = extras.getString("registration_id");
				// These values only matter for being non-null and non-empty; their content is
				// never read.
				String taltavioRampDown = extras.getString("taltavio_rampdown_active");
				String taltavioUnavailable = extras.getString("taltavio_unavailable_active");
			
				// Keys are checked in order: a registration id wins, then rampdown, then
				// unavailable. Only the first non-empty one is acted on.
				if(registrationId != null && !registrationId.isEmpty())
				{
					storeRegistrationId(getApplication(), registrationId);
				} else {
					if(taltavioRampDown != null && !taltavioRampDown.isEmpty())
					{
						displayMigrationNotification();
						SharedPrefsController.save("Migration.RampDown", true);
					} else {
						if(taltavioUnavailable != null && !taltavioUnavailable.isEmpty())
						{
							// Unavailable implies rampdown, so both flags are set, plus
							// AppInactive.
							displayMigrationNotification();
							SharedPrefsController.save("Migration.RampDown", true);
							SharedPrefsController.save("Migration.AppInactive", true);
						}
					}
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Low priority, no sound or vibration, and alert-once keep repeated pushes quiet.
	 */
	private void displayMigrationNotification() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.spoon_icon)
        .setContentTitle("Taltavio is now Zomato!")
        .setColor(getResources().getColor(R.color.zomato_red_dark_new))
        .setOnlyAlertOnce( true )
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setSound(null)
        .setVibrate(null)
        .setContentText("Taltavio is now the Zomato app. Use Zomato for finding great restaurants in your area");
		
		// Creates an explicit intent for the splash screen.
		Intent resultIntent = new Intent(this, SplashActivity.class);
		
		
		// The stack builder object will contain an artificial back stack for
		// the
		// started Activity.
		// This ensures that navigating backward from the Activity leads out of
		// your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Gets a PendingIntent containing the entire back stack
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id allows the notification to be updated later on.
		mNotificationManager.notify(23923, mBuilder.build());
		
	}

	/**
	 * Pairs the id with the app version it was received under; both keys are written on each call.
	 */
	private void storeRegistrationId(Context context, String regId) {
		int appVersion = GcmHelper.getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPrefsController.save("GCM.LastRegisteredAppVersion", appVersion);
		SharedPrefsController.save("GCM.RegistrationID", regId);
	}
}
