/*
 * Returns GET response bodies by URL. A cached body is served while it is non-empty and within the
 * timeout; otherwise it is refetched, with the session cookie when logged in. Non-empty bodies are
 * cached in an LRU of 20 entries, and a failed request is reported to Crashlytics.
 */
package com.taltavio.cache;

import android.support.v4.util.LruCache;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.net.TaltavioRequest;

import us.beacondigital.utils.StringUtils;

/**
 * Caches general api data fetched by our
 * internal requests, keyed by url.
 *
 */
public class ServiceDataCache {
	
	private static final int MAX_CACHE_SIZE = 20;
	public static LruCache<String,ServiceDataCacheItem> cache = null; 
	
	static{
		cache = new LruCache<String,ServiceDataCacheItem>(MAX_CACHE_SIZE);
	}
	
	public static void init(int size){
		cache = new LruCache<String,ServiceDataCacheItem>(size);
	}
	
	public static String get(String url){
		// -1 disables the age check, so any non-empty cached body is reused.
		return get(url,-1);
	}
	
	@SuppressWarnings("deprecation")
	public static String get(String url, int minutesTimeout){
		ServiceDataCacheItem sdc = cache.get(url);
		
		if(!isValid(sdc,minutesTimeout)){
			// The stale entry is dropped before refetching, so a failed fetch returns null rather
			// than old data.
			cache.remove(url);
			sdc = null;
			String data = null;
			try{
				TaltavioRequest req = TaltavioRequest.get(url);
				
				if(TaltavioSession.isLoggedIn()){
					req.cookies(TaltavioSession.getSessionCookie());
				}
				data = req.acceptGzipEncoding().uncompress(true).ignoreCloseExceptions(true).body();
								
			}
			catch(Exception ex){
				Crashlytics.logException(ex);
			}
			
			
			if(!StringUtils.isNullOrEmpty(data)){
				sdc = new ServiceDataCacheItem(url,data);
				cache.put(url, sdc);
			}

		}
		
		return (isValid(sdc) ? sdc.get() : null);
	}
	
	private static boolean isValid(ServiceDataCacheItem item){
		return (item != null && !StringUtils.isNullOrEmpty(item.get()));
	}
	
	private static boolean isValid(ServiceDataCacheItem item,int minutesTimeout){
		boolean valid = isValid(item);
		// A value of zero or below skips expiry. With 30, an item stored more than 30 minutes ago
		// is treated as invalid.
		if(minutesTimeout > 0){
			valid = (valid && (!item.expired(minutesTimeout)));
		}
		return valid;
	}
	
	public static void remove(String url){
		cache.remove(url);
	}
}
