/*
 * Checks the whole registration path: the engine's start asks GCM for an id or posts a kept one,
 * REGISTRATION intents given to the GCM intent service reach ServerUtilities, and ServerUtilities
 * sets or clears the registered-on-server flag from the server's answer. Each test runs against a
 * fresh local AppServer. The AppServer records each device id with its name and category, and the
 * tests read that back from server.devices.
 */
package com.zalvovio.twilightbutterflyinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import gcmserver.AppServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SERVER_URL's host is reached through a proxy setting that points at the app server replacement
 * on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reports.
		server = new AppServer(0);
		// These proxy properties are JVM-wide, so stopServer clears them and later tests connect
		// directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void deliver(String extra, String value) {
		// A REGISTRATION intent carrying one extra, handled at once on the test thread.
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	@Test
	public void engineStartWithoutAnIdRegistersWithGcm() {
		// With no id kept, starting the engine must only send the REGISTER request to the device's
		// GCM service, with SENDER_ID as the sender.
		new WallpaperHost(480, 800).engine.onCreate(null);
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(CommonUtilities.SENDER_ID, register.getStringExtra("sender"));
	}

	@Test
	public void engineStartPostsAKeptIdThatTheServerLacks() throws Exception {
		deliver("registration_id", "device-1");
		// The id stays kept on the device, but the server loses it and the flag is cleared, so the
		// engine's start has to post it again.
		server.devices.clear();
		GCMRegistrar.setRegisteredOnServer(context, false);

		WallpaperHost host = new WallpaperHost(480, 800);
		host.engine.onCreate(null);
		// The post runs as a background task, so the test waits up to 10 seconds for it before
		// checking the server.
		host.engine.mRegisterTask.get(10, TimeUnit.SECONDS);
		// The server stores the name and the category joined by ", ".
		assertEquals("Butterfly Live Wallpaper, Live Wallpapers", server.devices.get("device-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(context));
	}

	@Test
	public void registrationIntentsReachTheServer() {
		deliver("registration_id", "device-1");
		assertEquals("Butterfly Live Wallpaper, Live Wallpapers", server.devices.get("device-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(context));

		// Only the presence of the "unregistered" extra counts; its value is not read.
		deliver("unregistered", context.getPackageName());
		assertTrue(server.devices.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(context));
	}

	@Test
	public void failedPostsLeaveTheFlagAsItWas() {
		// The test expects the server to refuse an empty id, so the flag stays false.
		ServerUtilities.register(context, "name", "category", "");
		assertFalse(GCMRegistrar.isRegisteredOnServer(context));

		GCMRegistrar.setRegisteredOnServer(context, true);
		// With the server gone, the post fails with an IOException, and the flag set just before
		// stays true.
		server.stop();
		ServerUtilities.unregister(context, "name", "category", "device-1");
		assertTrue(GCMRegistrar.isRegisteredOnServer(context));
	}
}
