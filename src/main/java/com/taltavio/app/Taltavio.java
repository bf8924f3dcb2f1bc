/*
 * Application object that sets up app-wide services when the process starts and hands out the
 * shared database. onCreate resets startup-activity tracking, initialises the service locator,
 * starts crash reporting and the exception handler, opens the database, registers the sync
 * controller and restores a saved API host. getDb reopens the adapter when it is lost or closed,
 * and onTrimMemory drops caches under memory pressure.
 */
package com.taltavio.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.data.DbAdapter;
import com.taltavio.helpers.FileLogger;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.net.UrlBuilder;
import com.taltavio.sync.SyncServiceController;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class Taltavio extends Application {
	private DbAdapter dbAdapter;
	
	public static Taltavio get() {
		return ServiceLocator.getApp(Taltavio.class);	
	}
	
	@Override
	public void onCreate() {		
		super.onCreate();
		FileLogger.log(getClass(), "onCreate");

		// After this reset, the first TaltavioFragmentActivity created counts as the startup
		// activity.
		clearStartupActivity();
		
		ServiceLocator.init(this);
		
		Crashlytics.start(this);
		Crashlytics.log("Application.onCreate");
		TaltavioExceptionHandler.register();
		
		// DB Adapter setup
		dbAdapter = new DbAdapter(this).open();
		
		// Service Controller
		ServiceLocator.registerInstance(SyncServiceController.class, new SyncServiceController());
		
		// A host saved in shared preferences overrides the URL builder's global host on every
		// start.
		if (SharedPrefsController.has("UrlBuilder.GlobalEnvironment.Host"))
			UrlBuilder.global(SharedPrefsController.getString("UrlBuilder.GlobalEnvironment.Host"));
	}
	
	public static SQLiteDatabase getDb() {
		return Taltavio.get().getDbAdapter().getDb();
	}
	
	private DbAdapter getDbAdapter() {
		// The adapter is rebuilt when it, its database, or an open database is missing, for
		// example after something closed it.
		if (dbAdapter == null || dbAdapter.getDb() == null || !dbAdapter.getDb().isOpen()) {
			FileLogger.log(getClass(), "Reopening db adapter");
			dbAdapter = new DbAdapter(this).open();
		}
		
		return dbAdapter;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		
		// onTrimMemory exists only from API 14, so older versions skip both logging and clearing.
		// Caches are cleared only at TRIM_MEMORY_MODERATE and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			FileLogger.log(getClass(), "onTrimMemory:" + String.valueOf(level));
			super.onTrimMemory(level);
			if (level >= TRIM_MEMORY_MODERATE) {
				GenericGlobalCache.clear();
				RestaurantListCache.clear();
				PicassoTools.clearCache(Picasso.with(this));
			}
		}
	}
	
	private static String startupActivityName = null;
	private static int startupActivityId = Integer.MIN_VALUE;
	
	private void clearStartupActivity() {
		startupActivityName = null;
		startupActivityId = Integer.MIN_VALUE;
	}
	
	public static void onActivityCreated(TaltavioFragmentActivity activity) {		
		if (StringUtils.isNullOrEmpty(startupActivityName)) {
			startupActivityName = activity.getClass().getSimpleName();
			startupActivityId = activity.hashCode();
		}
	}
	
	public static boolean isStartupActivity(TaltavioFragmentActivity activity) {
		return activity != null
				&& activity.getClass().getSimpleName().equalsIgnoreCase(startupActivityName) 
				&& activity.hashCode() == startupActivityId;
	}

	public static int ZOMATO_BLOCK_SCREEN = 911;
	public static int ZOMATO_BLOCK_SCREEN_DISMISSABLE = 10;
	public static int ZOMATO_BLOCK_SCREEN_PERMANENT = 20;
	
}
