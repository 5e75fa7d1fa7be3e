package com.zalvovio.twilightbutterflyinteractive;

/**
 * SENDER_ID is passed to the GCM library by GCMIntentService.
 */
public final class CommonUtilities {
	
    /**
     * Base URL of the server.
     */
    static final String SERVER_URL = "http://promotions.example/gcmserver/";
 
    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
}
