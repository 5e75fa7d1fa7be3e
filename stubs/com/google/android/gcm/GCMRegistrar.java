package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Stand-in for the GCM client library's GCMRegistrar, which no registry serves: only the members
 * that the app calls. The registration id and the registered-on-server flag are kept in shared
 * preferences; register sends the REGISTER intent that the device's GCM service would answer, and
 * nothing answers it here.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Throws IllegalStateException on a device older than API level 8, the first that takes GCM.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new IllegalStateException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Throws IllegalStateException when the app's manifest does not declare its C2D_MESSAGE
     * permission, without which no GCM message reaches it.
     */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    /**
     * The registration id kept on the device, "" when there is none.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /**
     * Asks the device's GCM service to register this app for the given senders; its answer
     * arrives as a REGISTRATION intent.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /**
     * Nothing to release: this stand-in holds no receiver.
     */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
