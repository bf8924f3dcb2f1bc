/*
 * Drives the admin dispatcher only through application broadcasts. A receiver registered on the
 * application collects each endpoints or environment reply, and send() posts a request and calls
 * idle() before the assertions read what was collected. The one test checks three things in order:
 * the host list and active host are answered, only a listed host name changes the global host, and
 * the logging action sets the log level to verbose.
 */
package com.taltavio.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.taltavio.Steps;
import com.taltavio.TestTaltavio;
import com.taltavio.app.BuildInfo;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** TaltavioAdminDispatcher, reached by the broadcasts of an admin console app. */
public class AdminReceiverTest extends Steps {

	/**
	 * Filled in arrival order by the receiver below. Reply 0 is the endpoints answer and reply 1
	 * the environment update. The size check of 2 shows that the rejected host sends no reply.
	 */
	private final List<Intent> replies = new ArrayList<Intent>();

	@Test
	public void theConsoleListsTheHostsSwitchesToAKnownOneAndTurnsOnLogging() {
		Context app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter("com.taltavio.action.EndpointsResponse");
		filter.addAction("com.taltavio.action.EnvironmentUpdated");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, filter);
		// The active environment is expected to be the local test server's address. Both the first
		// reply and the host left after the rejected update are compared with it.
		String host = "127.0.0.1:" + TestTaltavio.server.port();

		send(new Intent("com.taltavio.action.EndpointsRequest"));
		assertEquals(Arrays.asList(UrlBuilder.Env.getHostNames()),
				Arrays.asList(replies.get(0).getStringArrayExtra("com.taltavio.extras.Endpoints")));
		assertEquals(host, replies.get(0).getStringExtra("com.taltavio.extras.ActiveEnvironment"));

		// An unknown host is ignored, a listed one is taken.
		send(new Intent("com.taltavio.action.EnvironmentUpdate").putExtra("com.taltavio.extras.EnvironmentName", "evil.example"));
		assertEquals(host, UrlBuilder.getGlobalHost());
		send(new Intent("com.taltavio.action.EnvironmentUpdate").putExtra("com.taltavio.extras.EnvironmentName", "localhost:3000"));
		assertEquals("localhost:3000", UrlBuilder.getGlobalHost());
		assertEquals(2, replies.size());
		assertEquals("localhost:3000", replies.get(1).getStringExtra("com.taltavio.extras.EnvironmentName"));

		// BuildInfo.LOG_LEVEL is a static field, so it is saved and written back after the check.
		// Without that, later tests in the same JVM would run at VERBOSE.
		int level = BuildInfo.LOG_LEVEL;
		send(new Intent("com.taltavio.action.LoggingOn"));
		assertEquals(Log.VERBOSE, BuildInfo.LOG_LEVEL);
		BuildInfo.LOG_LEVEL = level;
	}

	private static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}
}
