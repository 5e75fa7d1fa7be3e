package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;

/**
 * Holds the context that the engine creates it with; nothing else of it is called.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}
}
