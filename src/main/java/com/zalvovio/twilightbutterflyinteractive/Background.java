/*
 * Moves and draws one background image per frame, with its movement settings read from resource
 * string arrays indexed by the background's id. On each call, render shifts the shared position
 * Point by direction times delta and then draws the image. In repeating mode it also draws
 * neighbouring copies so that no gap shows, while in pendulum mode it reverses direction near the
 * edges instead. The accessors expose that same Point, so any change a caller makes through them
 * affects the next render.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class Background {
	
	private Bitmap sprite_bitmap; 					// Background image
	private Point position;							// Top-left position of the background on the screen
	private int id;									
	
	private int background_height = 0;
	private int background_width = 0;
	
	private int x_delta = 0;			//Power of wind									
	/**
	 * Sign that multiplies y_delta on each render; pendulum mode sets it to 1 or -1.
	 */
	private int y_direction = 0;		
	private int y_delta = 0;			//Power of gravity
	private int x_direction = 0;		//Direction of wind (left/right)						
	
	private Rect draw_rect;
	
	private boolean pendulum = false;
	private boolean tailing = false;
	private boolean is_static = false;		
	
	public Background(Context context, int current_id, Bitmap sprite_bmp, int ScreenWidth, int ScreenHeight)
	{		
		id = current_id;
	
		// A missing entry or non-numeric text leaves the field at 0, so that axis does not move.
		try {
			y_delta = Integer.valueOf(context.getResources().getStringArray(R.array.back_gravity_power)[current_id]);
		} catch (Exception e) {
		}	
		
		try {
			x_direction = Integer.valueOf(context.getResources().getStringArray(R.array.back_wind_direction)[current_id]);
		} catch (Exception e) {
		}	
		
		try {
			x_delta = Integer.valueOf(context.getResources().getStringArray(R.array.back_wind_power)[current_id]);
		} catch (Exception e) {
		}
		
		try {
			y_direction = Integer.valueOf(context.getResources().getStringArray(R.array.back_gravity_direction)[current_id]);
		} catch (Exception e) {
		}				
		
		sprite_bitmap = sprite_bmp;
		
		background_height = sprite_bitmap.getHeight();
		background_width = sprite_bitmap.getWidth();
		
		// Centres the image on the screen: a width of 1000 on an 800-wide screen gives x = -100,
		// so 100 pixels hang off each side.
		position = new Point(-(background_width - ScreenWidth)/2 , -(background_height - ScreenHeight)/2);				
		
		draw_rect = new Rect(0, 0, background_width, background_height);	
		
		// These three flags are parsed without a guard: parseBoolean gives false for any text
		// other than "true" in any letter case, but a missing index throws.
		is_static = Boolean.parseBoolean(context.getResources().getStringArray(R.array.background_static)[current_id]);
		
		tailing = Boolean.parseBoolean(context.getResources().getStringArray(R.array.background_tailing)[current_id]);
		
		pendulum = Boolean.parseBoolean(context.getResources().getStringArray(R.array.background_pendulum)[current_id]);
		
	}
	
	/**
	 * offset_x only shifts where the image is drawn and is not stored; the screen sizes are used
	 * only for the pendulum bounds.
	 */
	public void render(Canvas c, int offset_x, int screen_width, int screen_height)
	{				
		
		// Once the image has travelled more than one full width or height from the origin, both
		// axes jump back to 0. For example, with width 1000 and x_delta 3, x = 1002 is reset to 0
		// and then moved to 3 in the same call.
		if (tailing && !pendulum && (getXPos() > background_width || getXPos() < -background_width || getYPos() > background_height || getYPos() < -background_height))
		{
			setXPos(0);
			setYPos(0);			
			
		}
		
		if (!tailing && pendulum)
		{
			// Turns the direction near the edges so the image keeps covering the screen. For
			// example, width 1000, screen_width 800 and x_delta 5 turn left at x >= -5 and right at
			// x <= -195.
			if (getXPos() >= -x_delta)			
			{
				x_direction = -1;
			}			
			
			if (getXPos() <= -(background_width - screen_width - x_delta))				
			{
				x_direction = 1;
			}
			
			if (getYPos() >= -y_delta)			
			{
				y_direction = -1;
			}			
			
			if (getYPos() <= -(background_height - screen_height - y_delta))
			{
				y_direction = 1;
			}						
		}
			
		// Movement applies in every mode; with both flags equal, the image drifts without wrapping
		// or bouncing.
		setYPos(position.y + y_direction * y_delta);
		setXPos(position.x + x_direction * x_delta);			
		
		// The source rectangle always covers the whole bitmap; its top and bottom were fixed in
		// the constructor.
		draw_rect.left = 0;
		draw_rect.right = background_width;				
		
		// offset_x shifts the image horizontally only.
		Rect dest_rect = new Rect(position.x+offset_x, position.y, position.x + background_width+offset_x, position.y + background_height);
		c.drawBitmap(sprite_bitmap,draw_rect,dest_rect ,null);					
		
		if (tailing && !pendulum)
		{
			// Moving right exposes the left side, so a copy is drawn one width to the left; the
			// other three branches cover their sides the same way.
			if (x_direction > 0)
			{
				dest_rect = new Rect(position.x - background_width + offset_x, position.y, position.x + offset_x, position.y + background_height);
				c.drawBitmap(sprite_bitmap, draw_rect, dest_rect, null);
			}
			
			if (x_direction < 0)
			{
				dest_rect = new Rect(position.x + background_width + offset_x, position.y, position.x + background_width + background_width + offset_x, position.y + background_height);
				c.drawBitmap(sprite_bitmap, draw_rect, dest_rect, null);
			}
			
			if (y_direction > 0)
			{
				dest_rect = new Rect(position.x + offset_x, position.y - background_height, position.x + background_width + offset_x, position.y);
				c.drawBitmap(sprite_bitmap, draw_rect, dest_rect, null);
			}
			
			if (y_direction < 0)
			{
				dest_rect = new Rect(position.x + offset_x, position.y + background_height, position.x + background_width + offset_x, position.y + background_height + background_height);
				c.drawBitmap(sprite_bitmap, draw_rect, dest_rect, null);
			}
		}		
		
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Returns the live Point rather than a copy, so moving it moves the background.
	 */
	public Point getPosition()
	{
		return position;
	}
	
	public void setPosition(Point newPos)
	{
		position = newPos;
	}
	
	public int getYPos()
	{
		return position.y;
	}
	
	public int getXPos()
	{
		return position.x;
	}
	
	public void setYPos(int newYPos)
	{
		position.y = newYPos;
	}
	
	public void setXPos(int newXPos)
	{
		position.x = newXPos;
	}
	
	public int getWidth()
	{
		return background_width;
	}
	
	public int getHeight()
	{
		return background_height;
	}
	
	/**
	 * Returns the vertical direction sign, not y_delta.
	 */
	public int getGravity()
	{
		return y_direction;
	}
	
	public boolean isStatic()
	{
		return is_static;
	}
	
	public boolean isRepeating()
	{
		return tailing;
	}
	
	public boolean isPendulum() {
		return pendulum;
	}
	
}
