/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: holds the Application
 * and one shared instance per class. resolve() creates an unregistered class's instance with its
 * public no-argument constructor on first use and returns that same instance afterwards. Written
 * from the app's callers.
 */
package us.beacondigital.utils;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
	private static Application app;
	private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	public static synchronized void init(Application application) {
		app = application;
	}

	public static synchronized <T extends Application> T getApp(Class<T> type) {
		return type.cast(app);
	}

	public static synchronized Context getAppContext() {
		return app;
	}

	public static synchronized <T> void registerInstance(Class<T> type, T instance) {
		instances.put(type, instance);
	}

	public static synchronized <T> T resolve(Class<T> type) {
		Object instance = instances.get(type);
		if (instance == null) {
			try {
				instance = type.getConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException("Cannot create " + type.getName(), e);
			}
			instances.put(type, instance);
		}
		return type.cast(instance);
	}
}
