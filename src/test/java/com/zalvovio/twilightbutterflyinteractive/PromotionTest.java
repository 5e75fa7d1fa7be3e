/*
 * Follows a push message through the GCM intent service into a notification, and the
 * notification's tap intent into the About activity and its WebView. push hands a RECEIVE intent
 * to the service, which handles it at once. open starts About with a message extra and returns the
 * page view. The last test takes the page's WebViewClient, drives its callbacks by hand, and
 * checks the browser intent and the loading dialog.
 */
package com.zalvovio.twilightbutterflyinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	private void push(String price) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", price);
		// handleIntent runs onHandleIntent on the test thread, so the notification exists as soon
		// as this returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private static WebView open(String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), About.class).putExtra("message", message);
		// setup() takes the activity through create, start and resume, so the page has been loaded
		// by the time it is returned.
		return (WebView) Robolectric.buildActivity(About.class, intent).setup().get().findViewById(R.id.promotion_web_view);
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensThePromotion() {
		// An empty price produces no notification.
		push("");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// The price carries the text, with '+' for spaces, then _ENDMESSAGE_, then the address,
		// then _VERSION_ and a number. The notification is expected to show the text with the '+'
		// restored, and to pass only the address on to About.
		push("Summer+sale_ENDMESSAGE_https://promotions.example/sale_VERSION_2");
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("Butterfly Live Wallpaper", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Summer sale", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Auto-cancel removes the notification once it is tapped.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(About.class.getName(), opens.getComponent().getClassName());
		assertEquals("https://promotions.example/sale", opens.getStringExtra("message"));
	}

	@Test
	public void aboutShowsTheMessageUrlOnlyWhenItIsHttp() {
		assertEquals("https://promotions.example/sale", shadowOf(open("https://promotions.example/sale")).getLastLoadedUrl());
		// A message that is not an http or https address loads the fixed promotion page instead.
		assertEquals("http://promotions.example/resources/promotion/", shadowOf(open("javascript:alert(1)")).getLastLoadedUrl());
	}

	@Test
	public void otherLinksGoToTheBrowserAndADialogShowsWhileLoading() {
		WebView page = open("https://promotions.example/sale");
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Returning false keeps the promotion's own address inside the WebView, and no activity is
		// started for it.
		assertFalse(client.shouldOverrideUrlLoading(page, "https://promotions.example/sale"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Any other address is handed to the browser as an ACTION_VIEW intent, and the WebView
		// skips it.
		assertTrue(client.shouldOverrideUrlLoading(page, "https://other.example/"));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://other.example/"), browser.getData());

		client.onPageStarted(page, "https://promotions.example/sale", null);
		// A dialog is shown while a page loads.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(page, "https://promotions.example/sale");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		client.onPageStarted(page, "https://promotions.example/sale", null);
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "https://promotions.example/sale");
		// A load error closes the dialog just as a finished load does.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
