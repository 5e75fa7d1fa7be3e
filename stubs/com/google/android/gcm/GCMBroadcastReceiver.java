package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBroadcastReceiver, which no registry serves: hands what
 * the device's GCM service sends on to the app's GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
