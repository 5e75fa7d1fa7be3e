package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService, which no registry serves: hands the
 * intents of the device's GCM service on to the app's callbacks. A REGISTRATION intent's
 * registration_id is kept for GCMRegistrar.getRegistrationId and given to onRegistered, its
 * "unregistered" forgets the kept id and gives it to onUnregistered, its "error" goes to onError;
 * a RECEIVE intent is a message for onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

    /**
     * The sender ids are the ones that GCMRegistrar.register was called with.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String oldId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldId);
            } else if (intent.getStringExtra("error") != null) {
                onError(context, intent.getStringExtra("error"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /**
     * True: the registration may be tried again.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
