package com.taltavio;

import android.content.ComponentName;
import android.content.Intent;

import com.taltavio.app.Taltavio;
import com.taltavio.sync.SyncService;

import org.robolectric.Robolectric;

import java.io.IOException;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under test (robolectric.properties names it): the app's own Application, pointed at the
 * stand-in server (a fresh one per test) through the app's own host setting before it starts, with the SyncService bound
 * as the platform would bind it.
 */
public class TestTaltavio extends Taltavio {
	public static Server server;

	@Override
	public void onCreate() {
		// A fresh server per test, so no test sees what another one posted.
		if (server != null) {
			server.stop();
		}
		try {
			server = Server.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		getSharedPreferences("Taltavio.SharedPreferences", MODE_PRIVATE).edit()
				.putString("UrlBuilder.GlobalEnvironment.Host", "127.0.0.1:" + server.port()).commit();
		Intent bind = new Intent(this, SyncService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, SyncService.class),
				Robolectric.setupService(SyncService.class).onBind(bind));
		super.onCreate();
	}
}
