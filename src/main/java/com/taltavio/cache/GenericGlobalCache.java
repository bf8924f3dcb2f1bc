package com.taltavio.cache;

import com.taltavio.model.CityStates;
import com.taltavio.model.Meta;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store holding one value per Type, with all access synchronized.
 */
public class GenericGlobalCache {

	private static Map<Type,Object> cache = new HashMap<Type,Object>();
	
	public static synchronized void put(Type type, Object value){
		// The value's exact class must equal the key's class, so subclasses are rejected. A null
		// value throws here.
		if (!value.getClass().equals(type.getType())) {
			throw new IllegalArgumentException("Supplied value is the wrong type for the key provided");
		}
		if(cache.containsKey(type)){
			cache.remove(type);
		}
		cache.put(type,value);
	}
	
	@SuppressWarnings("unchecked")
	public static synchronized <T> T get(Type type){
		// Unchecked cast: a wrong T surfaces as ClassCastException in the caller.
		return ((T)cache.get(type));
	}
	
	public static synchronized boolean containsKey(Type type){
		return cache.containsKey(type);
	}

	/**
	 * Drops the city states on low memory; they are reloaded from the disk cache. Meta stays: some
	 * responses carry no meta and take it only from here.
	 */
	public static synchronized void clear(){
		cache.remove(Type.CITY_STATES);
	}
	
	public enum Type {
		META(Meta.class),
		CITY_STATES(CityStates.class)
		;
		
		private Class<?> type;
		
	    public Class<?> getType() { return type; }
		
	    private <T> Type(Class<T> type) { this.type = type; }
	}
	
	
}
