package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's full-screen ad; it serves no ads. loadAd answers later on the main
 * thread, as the real one does, with onFailedToReceiveAd(NO_FILL) to the listener set by then;
 * show shows nothing.
 */
public class InterstitialAd implements Ad {

    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
    }
}
