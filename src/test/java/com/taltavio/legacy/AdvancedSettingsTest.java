package com.taltavio.legacy;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.TestTaltavio;
import com.taltavio.activities.AdvancedSettingsActivity;
import com.taltavio.net.UrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The legacy dev-server settings, started by their intent (job 73). */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

	AdvancedSettingsActivity settings;
	TextView host;

	@Before
	public void openTheSettingsOnProduction() throws Exception {
		Legacy.loadAt(47.606, -122.329);
		settings = Robolectric.buildActivity(AdvancedSettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AdvancedSettingsActivity.class)).setup().get();
		final EditText port = (EditText) settings.findViewById(R.id.port);
		// The screen fills in the device's own address and the default port when it has read them.
		Legacy.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return port.length() > 0;
			}
		});
		host = (TextView) settings.findViewById(R.id.host_name);
		CheckBox dev = (CheckBox) settings.findViewById(R.id.enable_dev);
		dev.performClick();
		assertEquals(UrlBuilder.Env.PRODUCTION.getHost(), host.getText().toString());
		dev.performClick();
	}

	private void update(int port) throws Exception {
		((EditText) settings.findViewById(R.id.ip)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.port)).setText(String.valueOf(port));
		settings.findViewById(R.id.update_dev_address).performClick();
		Legacy.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	@Test
	public void reachableDevServerBecomesTheHost() throws Exception {
		update(TestTaltavio.server.port());
		assertEquals("Dev host activated", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1:" + TestTaltavio.server.port(), host.getText().toString());
		assertEquals("127.0.0.1:" + TestTaltavio.server.port(), UrlBuilder.getGlobalHost());
	}

	@Test
	public void unreachableDevServerFallsBackToProduction() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		update(closed.getLocalPort());
		assertEquals("Unable to reach selected dev server", ShadowToast.getTextOfLatestToast());
		assertEquals(UrlBuilder.Env.PRODUCTION.getHost(), UrlBuilder.getGlobalHost());
	}
}
