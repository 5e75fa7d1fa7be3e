package com.google.ads;

/**
 * Stand-in for the ad SDK, which serves no ads here: an ad that reports to an AdListener.
 */
public interface Ad {
}
