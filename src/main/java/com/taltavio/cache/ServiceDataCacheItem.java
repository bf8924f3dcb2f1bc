package com.taltavio.cache;

public class ServiceDataCacheItem{
	String url;
	String data;
	long timestamp;
	
	public ServiceDataCacheItem(String url, String data){
		this.url = url;
		this.data = data;
		// Creation time, used for expiry.
		timestamp = System.currentTimeMillis();
	}
	
	/**
	 *	 Indicates if the object has expired
	 *   given the expiry timeout (minutes)
	 * @param minutesTimeout
	 * @return true if the item is older than the timeout
	 */
	public boolean expired(int minutesTimeout){
		boolean expired = false;
		// For example, 60 minutes gives 3,600,000 ms.
		long millisTimeout = minutesTimeout * 60 * 1000;
		long minTimestamp = System.currentTimeMillis() - millisTimeout;
		// An item exactly at the limit has not yet expired.
		if(timestamp < minTimestamp){
			expired = true;
		}
		return expired;
	}
	
	public String get(){
		return data;
	}
}
