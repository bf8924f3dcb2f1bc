package com.taltavio;

import com.taltavio.data.DbAdapter;
import com.taltavio.app.Taltavio;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartOpensTheDatabaseAndUsesTheSavedHost() {
		assertEquals("127.0.0.1:" + TestTaltavio.server.port(), UrlBuilder.getGlobalHost());
		assertTrue(Taltavio.getDb().isOpen());
	}
}
