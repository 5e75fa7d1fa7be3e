/*
 * Shows a promotion page in a WebView, loading either a fixed default address or an http or https
 * address passed in the launching intent's "message" extra. A WebViewClient keeps only that exact
 * address inside the view and hands other links to an outside activity. A progress dialog is
 * opened when each page starts loading and closed when it finishes or fails. The dialog field is
 * shared by those callbacks, so onPageStarted must run before the finish and error callbacks have
 * anything to dismiss.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class About extends Activity{
	
		private ProgressDialog dialog;
		
		/**
		 * Address loaded at start, and the only one the link filter keeps inside the WebView; the
		 * filter compares against it as an exact string.
		 */
		private String promotion_url;
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.about);		        
	        
	        promotion_url = "http://promotions.example/resources/promotion/";
	        
	        Bundle extras = getIntent().getExtras();
	        
	      WebView web_view = (WebView)findViewById(R.id.promotion_web_view);
	      
	      web_view.getSettings().setJavaScriptEnabled(true);
	    
	      if (extras != null)
	      {
	    	  String message_url = extras.getString("message");
	    	  
	    	  if (message_url != null && !message_url.equals(""))
	    	  {
	    		  String candidate_url = message_url.replace('+',' ').replace("\\", "");
	    		  String scheme = Uri.parse(candidate_url).getScheme();
	    		  // Any other scheme, or no scheme, keeps the default address.
	    		  if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
	    		  {
	    			  promotion_url = candidate_url;
	    		  }
	    	  }
	      }
	      
	      
	      // Loading urls 
	      
	       
	      web_view.setWebViewClient(new WebViewClient(){
	    	  
	    	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	    	  {
	    		   boolean override_result;
	    		  
	    		  super.shouldOverrideUrlLoading(view, url);
	    		  
	    		  // Exact comparison means a redirect, or the same page with a different query,
	    		  // counts as an outside link.
	    		  if(url.equals(promotion_url)){
	    			  
	    			  override_result = false;
	    			  			    			  
	    		  } else {
	    			// URL is not promotion
	    				  
	    				  Intent browserIntent = new Intent();
	    				  // Opens the link in whatever activity handles a browsable view intent;
	    				  // returning true stops the WebView from loading it itself.
	    				  browserIntent.setAction(Intent.ACTION_VIEW);
	    				  browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
	    				  browserIntent.setData(Uri.parse(url));
	    				  startActivity(browserIntent);	    				  
	    				  
	    				  override_result = true;	    					  	    				    				 	    		
	    			  }
	    	  
	    	  return override_result;
	    	  }
	    	  
	    	  public void onPageFinished(WebView view, String url){	    		  
	    		  super.onPageFinished(view, url);
	    		  
	    		  web_view.requestLayout();	  
	    		 dialog.dismiss();
	    	  }
	    	  
	    	  public void onPageStarted(WebView view, String url, Bitmap favicon){
	    		  // A new cancelable, indeterminate dialog is shown each time a page starts
	    		  // loading, in place of one that an earlier load left open.
	    		  if (dialog != null) dialog.dismiss();
	    		  dialog = ProgressDialog.show(About.this, "Loading...","Please wait while content is loading", true, true);
	    		  super.onPageStarted(view, url, favicon);	    		  
	    	  }
	    	  
	    	  // An error can arrive while dialog is still null, and the catch keeps that from
	    	  // escaping the callback.
	    	  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
	    		  super.onReceivedError(view, errorCode, description, failingUrl);
	    		  try {
	    			  dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	  }
	    	  
	      });
	      
	      // End load urls
	      
	      web_view.loadUrl(promotion_url);	      
	      
	      
	}
	}
