package com.zalvovio.twilightbutterflyinteractive;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
