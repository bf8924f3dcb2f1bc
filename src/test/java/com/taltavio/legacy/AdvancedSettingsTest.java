package com.taltavio.legacy;

import android.widget.EditText;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.TestTaltavio;
import com.taltavio.activities.AdvancedSettingsActivity;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/** The legacy dev-server settings, started by their intent. */
public class AdvancedSettingsTest extends Steps {

	private static void update(AdvancedSettingsActivity settings, int port, String toast) throws Exception {
		type(settings, R.id.ip, "127.0.0.1");
		type(settings, R.id.port, String.valueOf(port));
		click(settings, R.id.update_dev_address);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen pings the address it is given: a dead one leaves Production, a live one becomes the host. */
	@Test
	public void aReachableDevServerBecomesTheHostAndAnUnreachableOneFallsBackToProduction() throws Exception {
		loadAt(47.606, -122.329);
		AdvancedSettingsActivity settings = start(AdvancedSettingsActivity.class, null);
		// The screen fills in the device's own address and the default port when it has read them.
		waitFor(() -> ((EditText) settings.findViewById(R.id.port)).length() > 0);
		ServerSocket closed = new ServerSocket(0);
		closed.close();

		update(settings, closed.getLocalPort(), "Unable to reach selected dev server");
		assertEquals(UrlBuilder.Env.PRODUCTION.getHost(), UrlBuilder.getGlobalHost());
		String live = "127.0.0.1:" + TestTaltavio.server.port();
		update(settings, TestTaltavio.server.port(), "Dev host activated");
		assertEquals(live, ((TextView) settings.findViewById(R.id.host_name)).getText().toString());
		assertEquals(live, UrlBuilder.getGlobalHost());
	}
}
