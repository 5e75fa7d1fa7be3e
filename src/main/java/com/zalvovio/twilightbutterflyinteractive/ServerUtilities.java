package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the GCM registration id, with the app's name and category, to the server at
 * CommonUtilities.SERVER_URL. A 200 answer sets GCMRegistrar's registered-on-server flag; a failure
 * is logged and leaves it as it was.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	static void register(Context context, String name, String category, String regId) {
		if (post(CommonUtilities.SERVER_URL + "register", name, category, regId)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	static void unregister(Context context, String name, String category, String regId) {
		if (post(CommonUtilities.SERVER_URL + "unregister", name, category, regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	// POSTs the form fields regId, name and category; true on a 200 answer
	private static boolean post(String url, String name, String category, String regId) {
		try {
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8")
					+ "&category=" + URLEncoder.encode(category, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				int status = conn.getResponseCode();
				if (status == 200) return true;
				Log.e(TAG, "Post to " + url + " failed with status " + status);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "Post to " + url + " failed", e);
		}
		return false;
	}
}
