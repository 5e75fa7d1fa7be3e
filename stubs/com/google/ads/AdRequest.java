package com.google.ads;

/**
 * Stand-in for the ad SDK, which serves no ads here: a request for an ad.
 */
public class AdRequest {

    public enum ErrorCode {
        NO_FILL
    }
}
