/*
 * Loads image assets from the app's asset root and scales them to the screen. InitializeBitmaps
 * rebuilds the static objects list with one scaled sprite per asset whose name contains "sprite",
 * pairing the sprites in listing order with size and frame-count entries. getBackground decodes
 * one asset, chosen by its index in the listing, and crops it to fill the screen. Both methods
 * share the static stream and option objects, so their calls must not overlap.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Bitmaps  {
	
	public static ArrayList<Bitmap> objects = new ArrayList<Bitmap>();	
	
	public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	private static BitmapFactory.Options options = new BitmapFactory.Options();			
	
	private static InputStream is;
	
	private static BitmapFactory.Options bitmapOptions=new BitmapFactory.Options();
	
	
	public static boolean InitializeBitmaps(Context context, int screen_width, int screen_height)
	{
		options.inPurgeable = true;
		// Bounds-only decoding fills outWidth and outHeight without loading pixels; the later
		// decode with options reads the image itself.
		bitmapOptions.inJustDecodeBounds=true;
		
		objects.clear();		
		bitmaps.clear();
		
		try {
			String[] File_Names = context.getAssets().list("");
			int j=0;
			
			for (int i=0; i<File_Names.length; i++) {
				
				if (File_Names[i].contains("sprite")) {
					is = context.getAssets().open(File_Names[i]);					
					BitmapFactory.decodeStream(is,null,bitmapOptions);					
					// Rewinds the stream so the same asset can be decoded a second time with
					// pixels.
					is.reset();
					
					// j counts only the sprites that were added, so the array entries line up with
					// successful sprites in listing order.
					int relative_size = Integer.parseInt(context.getResources().getStringArray(R.array.spriteSize)[j]);
					int frames = Integer.parseInt(context.getResources().getStringArray(R.array.spriteFrames)[j]);
					
					// Shrink the width until it divides evenly into the frame count
					for (int f=0; f<101; f++) {
						// Height is screen_height*relative_size/100 in integer steps, and width
						// keeps the aspect ratio minus f. For example, height 800, size 25 and a
						// 300x100 image give 200x600; with 7 frames, f=5 gives 595 = 7*85. If no f
						// up to 100 fits, no bitmap is added and j stays the same.
						if (isInt((double) (screen_height * relative_size / 100 * bitmapOptions.outWidth / bitmapOptions.outHeight - f) / frames))
						{
							objects.add(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is,null,options), screen_height * relative_size / 100 * bitmapOptions.outWidth / bitmapOptions.outHeight - f, screen_height * relative_size / 100, true));
							j++;
							break;
						}
					}					
					is.close();
				}									
			}			
		}catch (IOException ex) {			
			ex.printStackTrace();
		}	
		
		System.gc();				

		// Returns true even when reading the assets failed partway.
		return true;
	}
	
	private static boolean isInt(double d)
	{
		int i = (int) d;
		return ((d - i) == 0);
	}
	
	public static Bitmap getBackground(Integer id, Context context, int screen_width, int screen_height)
	{
		try {
			String[] File_Names = context.getAssets().list("");	
			
			float scrRatio = (float) screen_width/screen_height;			
			
			for (int i=0; i<File_Names.length; i++) {
				// id is the index in the whole asset listing, not among backgrounds only, and the
				// name must also contain "background".
				if (File_Names[i].contains("background") && i == id) {
					is = context.getAssets().open(File_Names[i]);	
					BitmapFactory.decodeStream(is,null,bitmapOptions);
					is.reset();
					Bitmap image = BitmapFactory.decodeStream(is,null,options);
					is.close();
					
					float imgRatio = (float) bitmapOptions.outWidth/bitmapOptions.outHeight;							
					
					// Scales the image to cover the screen, then cuts out the centre. An 800x480
					// screen and a square image give 800x800, cropped from y 160; the else branch
					// crops horizontally instead.
					if (scrRatio > imgRatio)					
					{
						//Deform by width
						return Bitmap.createBitmap(
								Bitmap.createScaledBitmap(image, 
	    											screen_width, 
	    											(int)(screen_width/imgRatio), 
	    											true),
	    							(screen_width - screen_width)/2,
	    							(int)(screen_width/imgRatio - screen_height)/2,
	    							screen_width,
	    							screen_height);
					} else
					{
						//Deform by height				
						return Bitmap.createBitmap(
									Bitmap.createScaledBitmap(image, 
	    											(int)(screen_height*imgRatio), 
		    										screen_height, 
		    										true),
		    							(int)(screen_height*imgRatio - screen_width)/2,
		    							(screen_height - screen_height)/2,
		    							screen_width,
		    							screen_height);							
					}	   
										
				}									
			}			
		}catch (IOException ex) {			
			ex.printStackTrace();
		}	
				
		// Returns null when no asset matches or reading fails.
		return null;		
	}
}
