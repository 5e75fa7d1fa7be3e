/*
 * Runs an animated live wallpaper: onSurfaceChanged builds a background scene and a list of
 * sprites sized to the surface, and a Handler loop redraws them about every 20 ms while the
 * wallpaper is visible. Each frame draws the scene, moves sprites that left the screen to the
 * opposite edge, renders them, and then dims everything with a black overlay. Tapping the first
 * sprite changes how dark that overlay is. Taps in the central third play a random raw sound, and
 * taps near sprites with random trajectories push them away for a while. Preference changes take
 * effect when the wallpaper becomes visible again, and engine creation also registers the device
 * for GCM push messages.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * cd is assigned each time an engine registers, and all engines of this service share this one
 * field.
 */
public class LiveWallpaperService extends WallpaperService {
	ConnectionDetector cd;
	
    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }
    
    /**
     * One engine per wallpaper instance; its fields hold the surface size, the sprite list and the
     * overlay state, which the Handler-driven draw loop and the touch handler share on the thread
     * that created the engine.
     */
    class LiveWallpaperEngine extends Engine {
    	
    	// Bitmap, sprites and Handler for drawing
        private Bitmap background;
        private Background scene;
        private ArrayList<Sprite> sprites;
        private Handler handler = new Handler();
        
        private Random randomGenerator = new Random();
        
        /**
         * Alpha of the black overlay drawn last in each frame; taps step it through 0, 50, 100,
         * 150, 200 and back to 0.
         */
        private int mAlpha = 0;
        /**
         * Stream id returned by the last play call, kept so onDestroy can stop it.
         */
        private int soundCurrent;
		private Paint mPaint = new Paint();
		
		private int displayHeight;
        private int displayWidth;
        /**
         * Last horizontal pixel offset reported by onOffsetsChanged; it reaches sprites only when
         * addObjects creates them.
         */
        private int offsetX;
        
		private float xOffset;
        
        // Sounds played on screen touch
        private int[] soundID;
        /**
         * Touches play sounds only once this is true.
         */
        private boolean soundsLoaded;
        private SoundPool soundPool;
        
        private Field[] fields;
        private SharedPreferences prefs;
        
        // For changing
        private boolean bubbles_enabled;
        
        /**
         * Sprites per object type after the first, as last applied: the 0..100 preference times
         * 10/100 in integer division, so 100 gives 10 and 55 gives 5.
         */
        private int bubbles_number;
        private String[] layersCapacity = getResources().getStringArray(R.array.objectNumber);
        
        // Register
        AsyncTask<Void, Void, Void> mRegisterTask;
        
        /**
         * Enables touch callbacks, reads the default preferences, creates the sound pool and
         * queues each raw resource for loading.
         */
        public LiveWallpaperEngine() {
        	setTouchEventsEnabled(true);
        	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	soundsLoaded = false;
			
        	// Sound pool
        	soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        	// The pool allows one stream at a time. Loads finish asynchronously, so soundsLoaded
        	// is set here when any sample completes, not after the load loop.
        	soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					soundsLoaded = true;
				}
			});
        	
        	mPaint.setColor(Color.BLACK);
        	mPaint.setAlpha(mAlpha);
        	
        	// Sound on touch
    		fields = R.raw.class.getFields();
    		// Sound ids are collected only when R.raw has more than one field; with its five raw
    		// sounds, soundID gets five entries.
    		if(fields.length > 1){
    			soundID  = new int[fields.length];
    			for(int i = 0; i < fields.length; i++){
    				try {
						// Each static field of R.raw holds a raw resource id, and getInt on a
						// static field ignores its argument, so the id is read by reflection and
						// queued at priority 1.
						soundID[i] = soundPool.load(getApplicationContext(), fields[i].getInt(fields[i]) , 1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
    			}
    		}
        }
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
        	// Records the starting scaled count; onVisibilityChanged compares against it to detect
        	// a changed preference.
        	bubbles_number = prefs.getInt("bubbles_number", 100) * 10/100;

        	// Starts the draw loop first and then the GCM registration.
        	handler.post(iteration);
        	Register();
        }
        
        // Register
        private void Register(){
        	// Registers with GCM when no registration id is stored; if an id exists but the server
        	// has not recorded it, sends it with the app name and category to the server on a
        	// background AsyncTask.
        	cd = new ConnectionDetector(getApplicationContext());
            
            // Check if GCM configuration is set
            GCMRegistrar.checkDevice(getApplicationContext());
            GCMRegistrar.checkManifest(getApplicationContext());

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());

            // Check if regid already presents
            if (regId.equals("")) {
            	
            	// Register with GCM		        	
            	GCMRegistrar.register(getApplicationContext(), CommonUtilities.SENDER_ID);
            } else if (!GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
            		
            		// Try to register again, but not in the UI thread
                    // It's also necessary to cancel the task in onDestroy()          
                    final Context context = getApplicationContext();
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            // Register on our server
                            ServerUtilities.register(context, getResources().getString(R.string.name), getResources().getString(R.string.category), regId);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Clearing the field on completion leaves onDestroy to cancel only a
                            // task that is still running.
                            mRegisterTask = null;
                        }

                    };
                    mRegisterTask.execute(null, null, null);
            }
        }
        
        // Iteration and repaint Canvas
        private Runnable iteration = new Runnable() {
        	
            public void run() {
                Draw();
            }
        };
        
        // Begin draw
        void Draw() {
        	// Draws one frame and schedules the next so frames start about 20 ms apart: after 7 ms
        	// of drawing the next run is posted 13 ms later, and after 25 ms it is posted at once.
        	long time_started = System.currentTimeMillis();
        	
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                // lockCanvas can return null when the surface is unavailable; then nothing is
                // drawn and the unlock is skipped.
                if (c != null) {
                	// Background
                	scene.render(c, 0, displayWidth, displayHeight);
                	renderLayer(c);
                	// Covers the whole frame in black at alpha mAlpha, after the sprites so
                	// everything is dimmed; alpha 0 leaves the frame unchanged.
                	c.drawPaint(mPaint);
                }
            } finally {
                if (c != null) {
                	try{
                		// Posting errors are only printed, so one failed frame does not end the
                		// loop.
                		holder.unlockCanvasAndPost(c);
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            }
            handler.removeCallbacks(iteration);
            if (isVisible()) {
	            handler.postDelayed(iteration, 0);
	        }
	            long elapsed = System.currentTimeMillis()-time_started;
	            long delay = 20-elapsed;
	            if(delay < 0)delay = 0;
	            // Removing pending callbacks before posting leaves at most one queued iteration,
	            // so extra posts from onCreate or onVisibilityChanged merge into a single loop.
	            handler.removeCallbacks(iteration);
	            // Rescheduling only while visible lets the loop stop by itself once the wallpaper
	            // is hidden.
	            if (isVisible()){
	                handler.postDelayed(iteration, delay);
            }
        }
        
        // Wraps sprites that left the screen and renders them
        private void renderLayer(Canvas canvas){
        	// A sprite is moved only after leaving the screen in its direction of travel, so one
        	// still outside but heading inward is left to enter.
        	for(Sprite sprite: sprites){
        		if(sprite.get_y_position()>displayHeight&&sprite.get_y_direction()>0){
    				// A sprite falling past the bottom restarts one height above the top, so it
    				// slides back in, at a random x; a rising sprite does the same in reverse at
    				// the bottom.
    				sprite.set_y_position(-sprite.get_height());
    				sprite.set_x_position(randomGenerator.nextInt(displayWidth));
    			}else if((sprite.get_y_position()< -sprite.get_height())&&sprite.get_y_direction()<0){
    				sprite.set_y_position(displayHeight);
    				sprite.set_x_position(randomGenerator.nextInt(displayWidth));
    			}
        		
    			if(sprite.get_x_position()>displayWidth&&sprite.get_x_direction()>0){
    				// The horizontal case works the same way: the sprite is placed one width
    				// beyond the left edge with a random y, or at the right edge when it moves
    				// left.
    				sprite.set_x_position(-sprite.get_width());
    				sprite.set_y_position(randomGenerator.nextInt(displayHeight));
    			}else if((sprite.get_x_position()< -sprite.get_width())&&sprite.get_x_direction()<0){
    				sprite.set_x_position(displayWidth);
    				sprite.set_y_position(randomGenerator.nextInt(displayHeight));
    			}
    			
        		sprite.render(canvas, displayWidth, displayHeight, 0);
        	}
        }
        
        @Override
        public void onTouchEvent(MotionEvent event){        	
        	// Only the initial press is handled; moves and releases go straight to the superclass.
        	if(event.getAction() == MotionEvent.ACTION_DOWN){
        		
        		// For sound effect
        		if((event.getX()>displayWidth/3&&event.getX()<displayWidth*.66)&&(event.getY()>displayHeight/3&&event.getY()<displayHeight*.66)&&prefs.getBoolean("sounds_enable", true)){
					// From 0.0 to 1.0
					// The level setting 0..100 scales to 0.0..1.0: 50 gives 0.5.
					float volume = (float) prefs.getInt("volume_level", 50) / 100;
					// Taps must fall strictly inside the central third; on a screen 1080 px wide
					// that is x between 360 and 712.8. A random sample then plays once at normal
					// rate, with the same volume on both channels.
					if(soundsLoaded){
						soundCurrent = soundPool.play(soundID[randomGenerator.nextInt(soundID.length)], volume, volume, 1, 0, 1);
					}
				}
        		
        		// For background effect
        		if(sprites!=null&&sprites.size()>0&&(event.getX()<sprites.get(0).get_x_position()+sprites.get(0).get_width()&&event.getX()>sprites.get(0).get_x_position())&&(event.getY()>sprites.get(0).get_y_position()&&event.getY()<sprites.get(0).get_y_position()+sprites.get(0).get_height())){
        			// A tap inside the first sprite's bounding box raises the overlay alpha by 50;
        			// reaching 250 resets it to 0, so five taps bring the scene back to undimmed.
        			mAlpha+=50;
	        		if(mAlpha==250){
	        			mAlpha=0;
	        		}
		        	mPaint.setAlpha(mAlpha);
        		}
        		
        		// For others effect
				 if(sprites!=null&&sprites.size()>0)
					 for(Sprite sprite: sprites){
						 // A random-trajectory sprite whose centre lies within 200 px of the tap
						 // on both axes gets a temporary counter of 20 and a direction pointing
						 // away from the tap: up-left of the tap gives (-1,-1) and down-right
						 // gives (1,1). A centre exactly level with the tap on either axis is not
						 // moved, since every comparison is strict.
						 if(sprite.is_random_trajectory()){
							 if((sprite.get_x_position()+sprite.get_width()/2)>event.getX()-200&&(sprite.get_x_position()+sprite.get_width()/2)<event.getX()){
								 if((sprite.get_y_position()+sprite.get_height()/2)>(event.getY()-200)&&(sprite.get_y_position()+sprite.get_height()/2)<event.getY()){
									 sprite.set_temp_counter(20);
									 sprite.set_temp_y_direction(-1);
									 sprite.set_temp_x_direction(-1);
								 }
							 	else if((sprite.get_y_position()+sprite.get_height()/2)<(event.getY()+200)&&(sprite.get_y_position()+sprite.get_height()/2)>event.getY()){
							 		sprite.set_temp_counter(20);
							 		sprite.set_temp_y_direction(1);
							 		sprite.set_temp_x_direction(-1);
							 	}
							 }else if((sprite.get_x_position()+sprite.get_width()/2)<event.getX()+200&&(sprite.get_x_position()+sprite.get_width()/2)>event.getX()){
								 if((sprite.get_y_position()+sprite.get_height()/2)>(event.getY()-200)&&(sprite.get_y_position()+sprite.get_height()/2)<event.getY()){
									 sprite.set_temp_counter(20);
								 	 sprite.set_temp_y_direction(-1);
								 	 sprite.set_temp_x_direction(1);
								 }
								 else if((sprite.get_y_position()+sprite.get_height()/2)<(event.getY()+200)&&(sprite.get_y_position()+sprite.get_height()/2)>event.getY()){
									 sprite.set_temp_counter(20);
								 	 sprite.set_temp_y_direction(1);
								 	 sprite.set_temp_x_direction(1);
								 }
							 }
						 }
					}			
			}
			// The superclass still receives every event.
			super.onTouchEvent(event);
		}
        
        // Add collections of sprites
        private void addObjects(){
        	// Rebuilds the list from scratch: object type 0 gets one sprite and each later type
        	// gets the scaled preference count, so 100 gives 10 each. Ids run on across types, and
        	// with the enable switch off the list stays empty.
        	sprites = new ArrayList<Sprite>();
        	int id = 0;
        	
        	for(int j = 0; j < Bitmaps.objects.size(); j ++){
	        	if(prefs.getBoolean("bubbles_enable", true)) for(int i = 0; i < (j > 0?prefs.getInt("bubbles_number", 100) * 10/100:1); i++){
	        		// Each sprite starts at getPoint for its type, with the current pixel offset.
	        		sprites.add(new Sprite(getApplicationContext(), id, j, Bitmaps.objects.get(j), getPoint(j), offsetX));
	        		id ++;
	        	}
        	}
        	System.gc();
        }
        
        // Generate point for sprites
        private Point getPoint(int id){
        	// Position entries are "x/y" percentages of the screen size measured from its centre;
        	// x also subtracts half of one frame's width (bitmap width divided by the type's frame
        	// count). For example, with width 1080, x percent 10 and a bitmap 800 px wide with 4
        	// frames: 540 + 108 - 100 = 548.
        	Point p;
        	try{
        		String[] spritePosition = getResources().getStringArray(R.array.spritePosition)[id].split("/");
	        	int x = displayWidth/2 + Integer.valueOf(spritePosition[0]) * displayWidth/100 - Bitmaps.objects.get(id).getWidth()/Integer.valueOf(getApplicationContext().getResources().getStringArray(R.array.spriteFrames)[id])/2;
	        	int y = displayHeight/2 + Integer.valueOf(spritePosition[1]) * displayHeight/100 - Bitmaps.objects.get(id).getHeight()/2;
	        	p = new Point(x, y);
        	}catch(Exception e){
        		// Any failure, such as a missing entry or an unparsable number, falls back to a
        		// random point, with x up to twice the screen width.
        		int x = randomGenerator.nextInt(displayWidth * 2);
        		int y = randomGenerator.nextInt(displayHeight);
        		p = new Point(x, y);
        	}
        	return p;
        }
        
		@Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        	// The size is stored first because getPoint and renderLayer read these fields.
        	displayHeight = height;
        	displayWidth = width;
        	
        	// Landscape surfaces use background variant 1; portrait and square ones use variant 0.
        	if(width > height){
        		background = Bitmaps.getBackground(1, getApplicationContext(), displayWidth, displayHeight);
        	}else{
        		background = Bitmaps.getBackground(0, getApplicationContext(), displayWidth, displayHeight);
        	}
        	scene = new Background(getApplicationContext(), width > height ? 1 : 0, background, width, height);
        	// Sprite bitmaps must exist before addObjects, because getPoint and the Sprite
        	// constructor read Bitmaps.objects for each type.
        	Bitmaps.InitializeBitmaps(getApplicationContext(), width, height);
        	addObjects();
        	System.gc();
        	super.onSurfaceChanged(holder, format, width, height);
        }
		
		@Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Only the pixel offset is used, and only by sprites created later.
			offsetX = xPixelOffset;
			this.xOffset = xOffset;
        }
        
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
            	prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperService.this);
            	// Examine changes
            	if(prefs.getBoolean("bubbles_enable", true) != bubbles_enabled){
            		if (prefs.getBoolean("bubbles_enable", true)){
            			// Bitmaps.objects may still be null here, so the bitmaps are first created
            			// for the current size.
            			if(Bitmaps.objects == null)Bitmaps.InitializeBitmaps(getApplicationContext(), displayWidth, displayHeight);
                		addObjects();
            		}else{
            			if(sprites != null){
	            			// After clearing, addObjects rebuilds an empty list because the switch
	            			// is off.
	            			sprites.clear();
	            			addObjects();
	            		}
            		}
            	}else if(prefs.getBoolean("bubbles_enable", true) && prefs.getInt("bubbles_number", 100) * 10/100 != bubbles_number){
            		if(sprites != null){
            			sprites.clear();
                		addObjects();
            		}
        		}
            	
            	// Save new values
            	bubbles_enabled = prefs.getBoolean("bubbles_enable", true);
            	// Stored after the comparison so the next visibility change reacts only to newer
            	// changes.
            	bubbles_number = prefs.getInt("bubbles_number", 100) * 10/100;
            	
                handler.post(iteration);
            } else {
                // A hidden wallpaper stops redrawing until it becomes visible again.
                handler.removeCallbacks(iteration);
                System.gc();                
            }
        }
        
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops the loop so no later frame tries to draw on the destroyed surface.
            handler.removeCallbacks(iteration);
            super.onSurfaceDestroyed(holder);
        }
        
        @Override
        public void onDestroy() {
        	// The last stream is stopped only if sounds ever loaded; then the pool is released.
        	if(soundsLoaded)soundPool.stop(soundCurrent);
        	soundPool.release();
        	
        	System.gc();
            // Stops the draw loop, then cancels any server registration still running so it does
            // not outlive the engine.
            handler.removeCallbacks(iteration);
            
            // Register
            if(mRegisterTask != null)mRegisterTask.cancel(true);
            if (!isPreview()) {
                GCMRegistrar.onDestroy(getApplicationContext());
            }
            System.gc();
        }
    }
}
