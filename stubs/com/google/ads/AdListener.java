package com.google.ads;

/**
 * Stand-in for the ad SDK, which serves no ads here: what an ad reports.
 */
public interface AdListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
