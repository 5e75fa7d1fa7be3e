/*
 * Receives push messages through the GCM library's base service and turns them into a status-bar
 * notification that opens About. The registration and unregistration callbacks forward the
 * registration id, together with the app's name and category strings, to ServerUtilities.
 * onMessage reads the payload from the "price" extra and hands it to generateNotification. That
 * method splits out a description and a URL, and passes the URL to About as its "message" extra.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
 
    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }
 
    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, getResources().getString(R.string.name), getResources().getString(R.string.category), registrationId);
    }
 
    /**
     * Method called on device un registred
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {      
        ServerUtilities.unregister(context, getResources().getString(R.string.name), getResources().getString(R.string.category), registrationId); 	
    }
 
    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // A message without a "price" extra yields null, which generateNotification skips.
        String message = intent.getExtras().getString("price"); 
        
        generateNotification(context, message);
    }   


    @Override
    public void onError(Context context, String errorId) {
    }
 
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
 
    
    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message) {
    	
    	// Expected format: "description_ENDMESSAGE_url", optionally followed by "_VERSION_..."
    	// which is ignored. Without _ENDMESSAGE_, message_parts[1] throws.
    	if (message != null && !message.trim().equals(""))
    	{
    		String version_parts[] = message.split("_VERSION_");
    		
    		String message_parts[] = version_parts[0].split("_ENDMESSAGE_");
    		
    		// Only the description has '+' turned back into spaces here; About does the same to
    		// the URL.
    		String message_description = message_parts[0].replace('+', ' ');
    		
    		final String url = message_parts[1];
    		
     		int icon = R.drawable.launcher;
      
    		 NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
     
     		Intent notificationIntent = new Intent(context, About.class);
     		
     		 notificationIntent.putExtra("message", url);         		
     		
     		 // Brings an existing About to the top rather than stacking another copy.
     		 notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
     		 
     		Notification notification = new Notification(icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());    		
     		
     		 // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any earlier pending
     		 // intent, so the link always matches the latest message.
     		 PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
     		 
     		 notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), message_description, pendingNotificationIntent);
     		
     		// Tapping the notification removes it.
     		notification.flags |= Notification.FLAG_AUTO_CANCEL;
      		
             // The fixed id 0 makes each new message replace the previous notification instead of
             // adding another.
             notificationManager.notify(0, notification);                   	    		
    	}   		
    }    
    
}
