/*
 * Static queries about the device and the app, each reached through the application context. They
 * cover screen width, whether an intent can be launched, version strings and a user agent built
 * from them, Play services availability, and network state, which is also logged to Crashlytics.
 */
package com.taltavio.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.taltavio.R;
import com.taltavio.app.Taltavio;

import java.util.List;
import java.util.Locale;

import us.beacondigital.utils.ServiceLocator;

public class SystemUtils {

    public static int getSmallestWidth() {
        DisplayMetrics dm = ServiceLocator.getAppContext().getResources().getDisplayMetrics();
        // In pixels, not dp; taking the smaller dimension gives the same value in either
        // orientation.
        int sw = Math.min(dm.widthPixels, dm.heightPixels);
        Log.d(SystemUtils.class.getSimpleName(), String.format("SW: %d", sw));
        return sw;
    }

    public static boolean canLaunch(Intent intent) {
        boolean result = false;
        if (intent != null) {
            PackageManager pm = ServiceLocator.getAppContext().getPackageManager();
            // MATCH_DEFAULT_ONLY limits matches to activities accepting CATEGORY_DEFAULT, the ones
            // startActivity can resolve for an implicit intent.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    public static String getVersionName() {
        // Stays "" when the package lookup throws.
        String versionName = "";
        PackageManager pm = ServiceLocator.getAppContext().getPackageManager();
        String packageName = ServiceLocator.getAppContext().getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                versionName = pi.versionName;
            }
        }
        catch (Exception e) {
            //ignore
        }
        return versionName;
    }

    public static String getVersionNameAndNumber() {
        String versionName = "";
        PackageManager pm = ServiceLocator.getAppContext().getPackageManager();
        String packageName = ServiceLocator.getAppContext().getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                // Formats as the version name followed by the version code in parentheses.
                versionName = String.format(Locale.US, "%s (%d)", pi.versionName, pi.versionCode);
            }
        }
        catch (Exception e) {
            //ignore
        }
        return versionName;
    }

    public static String getTaltavioUserAgent() {

        // The runtime's default HTTP agent string; if the property is unset, the format below
        // writes "null".
        String defaultUserAgent = System.getProperty("http.agent");

        // Produces "appName/versionName defaultAgent".
        String userAgent = String.format(Locale.US, "%s/%s %s", Taltavio.get().getString(R.string.app_name), getVersionName(), defaultUserAgent );

        return userAgent;
    }

    /**
     * This method will determine if we have GooglePlayServices available
     *
     * @return true if the service is available
     */
    public static boolean hasMaps() {

        int services = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Taltavio.get());

        // Any status other than SUCCESS, including one that needs an update, counts as
        // unavailable.
        return services == ConnectionResult.SUCCESS;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) Taltavio.get().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            // Both branches log to Crashlytics, leaving the network state in crash reports.
            Crashlytics.log("ConnectivityManager: No active network connection");
        }
        else {
            Crashlytics.log(activeNetwork.toString());
        }

        // Also true while a connection is still being set up, so a request may still fail.
        return ( activeNetwork != null && activeNetwork.isConnectedOrConnecting() );
    }



}
