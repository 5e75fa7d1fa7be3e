/*
 * Animates a sprite by cycling frames from a horizontal strip bitmap and moving it across a canvas
 * on each render call. The constructor reads per-layer settings from string-array resources
 * indexed by layer_id. render then advances the frame on a timer, moves the stored Point every
 * other call, may pick a new direction, and draws the frame rotated toward its heading. Callers
 * can override motion for a while with temp directions plus a counter. The stored Point is the
 * caller's object, so every move changes it in place.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class Sprite {
	private int id;
	private Rect draw_rect;
	private Random random_generator = new Random();
	private Bitmap sprite_bitmap;
	private long timer = 0;
	private long frame_life_time = 0;
	private int x_direction = 0;
	private int y_delta = 0;
	private int y_direction = 0;
	private int angle_offset;
	private int temp_y_direction = 0;
	private int temp_x_direction = 0;
	private int temp_counter = 0;
	private int x_delta = 0;
	private int frame_count = 1;
	private int frame_current = 0;
	private int sprite_width = 0;
	private int sprite_height = 0;
	private int[] directions;
	private Point position;
	private int layer_id;
	private boolean random_trajectory = false;
	private boolean move = true;
	private boolean is_static = false;
	
	
	public Sprite(Context context, int id, int layer_id, Bitmap bitmap, Point start_position, float speed_factor) {
		this.id = id;
		this.directions = new int[] {-1, 1};
		this.layer_id = layer_id;
		
		// A non-empty spritePosition entry marks the layer static, and static layers skip
		// trajectoryRandom, so random_trajectory stays false for them.
		if (context.getResources().getStringArray(R.array.spritePosition)[layer_id].length() > 0) {
			this.is_static = true;
		} else {
			if (context.getResources().getStringArray(R.array.trajectoryRandom)[layer_id].equals("true"))
				this.random_trajectory = true;
		}
		
		// Layers above 0 ignore the wind and gravity arrays and get a random heading and a speed
		// from 4 to 7. Frame delay shrinks as speed grows: a delta of 5 gives 200/5 = 40 ms.
		if (layer_id > 0) {
			this.angle_offset = 90;
			this.x_direction = random_generator.nextInt(3)-1;
			this.y_delta = this.x_delta = random_generator.nextInt(4) + 4;
			this.frame_life_time = 200/this.y_delta;

			// With no horizontal motion, y is forced to -1 or 1 so the sprite never stands still;
			// otherwise y may be -1, 0 or 1.
			if (this.x_direction == 0)
				this.y_direction = this.directions[random_generator.nextInt(2)];
			else
				this.y_direction = random_generator.nextInt(3)-1;
			
		} else {
			if (this.is_static) {
				// Each parse is wrapped so that a missing or non-numeric entry leaves the field at
				// its default: 0 here, or 1 for frame_count.
				try {this.y_delta = Integer.valueOf(context.getResources().getStringArray(R.array.gravityPower)[layer_id]);} catch (Exception e) {}
				try {this.x_delta = Integer.valueOf(context.getResources().getStringArray(R.array.windPower)[layer_id]);} catch (Exception e) {}
				try {this.frame_life_time = Integer.valueOf(context.getResources().getStringArray(R.array.frameDelay)[layer_id]);} catch (Exception e) {}
			} else {
				// Non-static layer-0 sprites add 0 or 1 to the configured powers, so sprites on
				// the same layer vary slightly.
				try {this.y_delta = Integer.valueOf(context.getResources().getStringArray(R.array.gravityPower)[layer_id]) + random_generator.nextInt(2);} catch (Exception e) {}
				try {this.x_delta = Integer.valueOf(context.getResources().getStringArray(R.array.windPower)[layer_id]) + random_generator.nextInt(2);} catch (Exception e) {}
			}
			
			try {this.x_direction = Integer.valueOf(context.getResources().getStringArray(R.array.windDirection)[layer_id]);} catch (Exception e) {}
			try {this.y_direction = Integer.valueOf(context.getResources().getStringArray(R.array.gravityDirection)[layer_id]);} catch (Exception e) {}
		}
		
		try {this.frame_count = Integer.valueOf(context.getResources().getStringArray(R.array.spriteFrames)[layer_id]);} catch (Exception e) {}
		
		this.draw_rect = new Rect(0, 0, 0, 0);
		this.position = start_position;
		this.sprite_bitmap = bitmap;
		this.sprite_height = bitmap.getHeight();
		// Frame width is the strip width divided by the frame count, rounded half up: a 250 px
		// strip with 3 frames gives 83.33, so 83.
		double single_frame_width = (double)bitmap.getWidth()/this.frame_count;
		this.sprite_width = round(single_frame_width);
		this.draw_rect = new Rect(0, 0, this.sprite_width, this.sprite_height);
	}
	
	private int get_angle() {
		// atan2 of the signed velocity, in degrees, is shifted from negative into positive range:
		// x_direction 1, y_direction -1 and deltas of 5 give -45, returned as 315.
		final int angle = (int) Math.toDegrees(Math.atan2(this.y_delta*this.y_direction, this.x_delta*this.x_direction));
		int angle_int;

		if (angle < 0)
			angle_int = angle + 360;
		else
			angle_int = angle;
		

        return angle_int;
	}
	
	private int round(double number) {
		// The cast truncates toward zero, so this rounds half up only for non-negative numbers,
		// which is what frame widths are.
		int result = (int) number;
		if((number-result) < 0.5)
			return result;
		return (result+1);
	}
	
	public void render(Canvas canvas, int width, int height, int screen_speed) {
		long cur_time = System.currentTimeMillis();
		// The frame advances only after frame_life_time ms have passed since the last advance, and
		// it wraps to 0 after the last frame.
		if (cur_time > this.timer + this.frame_life_time) {
			this.timer = cur_time;
			this.frame_current++;
			if (this.frame_current >= this.frame_count)
				this.frame_current = 0;
		}
		// The source rectangle slides along the strip: frame 2 of 83 px frames covers x 166 to
		// 249.
		this.draw_rect.left = this.frame_current*this.sprite_width;
        this.draw_rect.right = this.draw_rect.left + this.sprite_width;
        
        // Movement is applied only on every other frame
        if (this.move) {
	        // While temp_counter is positive, the temp directions replace the normal ones at twice
	        // the deltas. Because movement happens only on alternate calls, a counter of 3 lasts
	        // six renders.
	        if (this.temp_counter > 0) {
		        set_y_position(get_y_position()+this.temp_y_direction*(this.y_delta*2));
		        set_x_position(get_x_position()+this.temp_x_direction*(this.x_delta*2));
		        this.temp_counter--;
	        } else {
	        	set_y_position(get_y_position()+this.y_direction*this.y_delta);
	        	set_x_position(get_x_position()+this.x_direction*this.x_delta);
	        }
	        this.move = false;
        } else {
        	this.move = true;
        }
        
       	// Runs on every render, not only on the calls that move the sprite.
       	random_trajectory();
       	
        final Rect dest = new Rect(get_x_position(), get_y_position(), get_x_position()+this.sprite_width, get_y_position()+this.sprite_height);
                
        canvas.save();
        // Rotation pivots on the sprite centre. angle_offset is 90 for layers above 0 and stays 0
        // for layer 0. save and restore keep the rotation from affecting later draws.
        canvas.rotate(get_angle()+this.angle_offset, get_x_position()+this.sprite_width/2, get_y_position()+this.sprite_height/2);
        canvas.drawBitmap(this.sprite_bitmap, this.draw_rect, dest, null);
        canvas.restore();
	}
	
	private void random_trajectory() {
        // Only non-static, random-trajectory sprites on layers 0 to 5 pick a new direction, with a
        // 1 in 10 chance per render, because nextInt(10) must equal the layer id.
        if (!this.is_static && this.random_trajectory && this.layer_id <= 5 && this.random_generator.nextInt(10) == this.layer_id) {
			this.x_direction = this.random_generator.nextInt(3)-1;
			this.y_direction = this.directions[this.random_generator.nextInt(2)];
        }
	}
	
	public int get_layer_id() {
		return this.layer_id;
	}

	public Point get_position() {
		return this.position;
	}

	/**
	 * Stores the given Point reference; later moves change that object in place.
	 */
	public void set_position(Point position) {
		this.position = position;
	}
	
	public int get_y_position() {
		return this.position.y;
	}

	public int get_x_position() {
		return this.position.x;
	}
	
	public void set_y_position(int position) {
		this.position.y = position;
	}
	
	public void set_x_position(int position) {
		this.position.x = position;
	}

	public int get_width() {
		return this.sprite_width;
	}
	
	public int get_height() {
		return this.sprite_height;
	}

	/**
	 * Takes effect only while temp_counter is positive.
	 */
	public void set_temp_y_direction(int direction) {
		this.temp_y_direction = direction;
	}
	
	public int get_y_direction() {
		return this.y_direction;
	}

	public void set_y_direction(int direction) {
		this.y_direction = direction;
	}
	
	public void set_temp_x_direction(int temp_wind_direction) {
		this.temp_x_direction = temp_wind_direction;
	}

	public void set_temp_counter(int counter) {
		this.temp_counter = counter;
	}

	public boolean is_random_trajectory() {
		return this.random_trajectory;
	}

	public int get_x_direction() {
		return this.x_direction;
	}

	public void set_x_direction(int direction) {
		this.x_direction = direction;
	}
	
	public int get_y_delta() {
		return this.y_delta;
	}

	public int get_id() {
		return this.id;
	}
}
