/*
 * Runs the real wallpaper engine inside WallpaperHost, which supplies a bitmap-backed surface, the
 * visibility flag and a main looper that the test advances by hand. Settings are written to the
 * default SharedPreferences before the host starts or is shown again, because the engine picks
 * them up at those points. Robolectric gives each test a fresh application, so stored values do
 * not carry over between tests. Private engine and sprite state is read and set through
 * ReflectionHelpers. Touches are single ACTION_DOWN events sent straight to onTouchEvent.
 */
package com.zalvovio.twilightbutterflyinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	/**
	 * Colours that the drawn frame and the scaled background bitmap are checked against, pixel by
	 * pixel.
	 */
	private static final int SKY = Color.rgb(25, 20, 70), HILL = Color.rgb(90, 60, 140), MOON = Color.rgb(255, 240, 150);

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	private static ArrayList<Sprite> sprites(WallpaperHost host) {
		// The engine's private sprite list, used as it stands, so changes made to its members
		// reach the live sprites.
		return ReflectionHelpers.getField(host.engine, "sprites");
	}

	private static void touch(WallpaperHost host, int x, int y) {
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); a single down event
		// with no move or up.
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Sprite positions are top-left corners, so half the size is subtracted: a 128-pixel-wide
	 * sprite centred at x = 300 gets x = 236.
	 */
	private static void center(Sprite sprite, int x, int y) {
		sprite.set_x_position(x - sprite.get_width() / 2);
		sprite.set_y_position(y - sprite.get_height() / 2);
	}

	@Test
	public void drawsBackgroundAndSpritesWhileVisible() {
		WallpaperHost host = new WallpaperHost(480, 800);
		// 200 ms of looper time has to yield at least four frames, each counted when the engine
		// locks the canvas.
		host.start(200);
		assertTrue(host.frames > 3);
		// With no stored count, the expected total is one sprite plus two for each 10 bubbles: 21.
		// SettingsTest shows the settings default for the count is 100.
		assertEquals(1 + 2 * 10, sprites(host).size());
		Set<Integer> colours = new HashSet<Integer>();
		// Collects the colour of every one of the 480 × 800 pixels in the last frame.
		for (int x = 0; x < 480; x++)
			for (int y = 0; y < 800; y++)
				colours.add(host.frame.getPixel(x, y));
		assertTrue(colours.containsAll(Arrays.asList(SKY, HILL, MOON)));
		// At least one of the two sprite colours has to appear somewhere in the frame.
		assertTrue(colours.contains(Color.rgb(80, 220, 255)) || colours.contains(Color.rgb(255, 120, 60)));

		// Once hidden, a further 500 ms of looper time must not add a single frame.
		host.show(false);
		int frames = host.frames;
		host.run(500);
		assertEquals(frames, host.frames);
	}

	@Test
	public void centreTouchPlaysASoundAtTheVolumeSetting() {
		// A stored 70 is expected to become a playback volume of 0.7, that is 70 / 100.
		prefs.edit().putInt("volume_level", 70).commit();
		WallpaperHost host = new WallpaperHost(480, 800);
		host.start(0);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(host.engine, "soundPool"));
		// Marks the first sound as loaded, so that a play call is recorded as a playback.
		pool.notifyResourceLoaded(R.raw.sound1, true);

		// x = 100 is off the centre and plays nothing. x = 240, half of the 480-pixel width, does
		// play.
		touch(host, 100, 400);
		assertTrue(playbacks(pool).isEmpty());
		touch(host, 240, 400);
		List<ShadowSoundPool.Playback> plays = playbacks(pool);
		assertEquals(1, plays.size());
		assertEquals(0.7f, plays.get(0).leftVolume, 1e-6);

		// The sound switch is read at touch time, so turning it off takes effect without
		// restarting the host.
		prefs.edit().putBoolean("sounds_enable", false).commit();
		touch(host, 240, 400);
		assertEquals(1, playbacks(pool).size());
	}

	private static List<ShadowSoundPool.Playback> playbacks(ShadowSoundPool pool) {
		List<ShadowSoundPool.Playback> plays = new ArrayList<ShadowSoundPool.Playback>();
		// Playbacks are collected from all five sounds, because the test does not fix which one a
		// touch plays.
		for (int sound : new int[] {R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5})
			plays.addAll(pool.getResourcePlaybacks(sound));
		return plays;
	}

	@Test
	public void touchesOnTheMoonStepTheDimmingOverlay() {
		// A count of 0 leaves only the moon sprite, so no butterfly sits over the pixel that is
		// checked.
		prefs.edit().putInt("bubbles_number", 0).commit();
		WallpaperHost host = new WallpaperHost(480, 800);
		host.start(0);
		Paint overlay = ReflectionHelpers.getField(host.engine, "mPaint");
		touch(host, 240, 200);
		assertEquals(50, overlay.getAlpha());
		// 40 ms of looper time draws a frame with the overlay at alpha 50.
		host.run(40);
		// black at alpha 50 over the moon, which sits at "0/-25": centred, a quarter of the height up
		assertEquals(255 * 205 / 255, Color.red(host.frame.getPixel(240, 200)), 2);
		// Each touch on the moon adds 50 to the overlay alpha; after 200, the next touch wraps
		// back to 0.
		for (int alpha : new int[] {100, 150, 200, 0}) {
			touch(host, 240, 200);
			assertEquals(alpha, overlay.getAlpha());
		}
		// A touch away from the moon leaves the alpha where it was.
		touch(host, 20, 20);
		assertEquals(0, overlay.getAlpha());
	}

	@Test
	public void touchNearAButterflyPushesItAwayAtDoubleSpeed() {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.start(0);
		// Hiding stops the draw loop, so only the test's own render calls move the butterfly.
		host.show(false);
		Sprite butterfly = sprites(host).get(1);
		int delta = butterfly.get_y_delta();
		Canvas canvas = new Canvas(host.frame);
		// the butterfly's centre 50 px off the touch at (300, 500), on each side, then 250 px off
		for (int[] side : new int[][] {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}}) {
			// Centred 50 px from the touch on each diagonal, the butterfly is expected to move
			// away along both axes. Two renders move it 2 × delta per axis: with delta 3 and side
			// {-1, 1}, x drops by 6 and y rises by 6.
			center(butterfly, 300 + 50 * side[0], 500 + 50 * side[1]);
			touch(host, 300, 500);
			int x = butterfly.get_x_position(), y = butterfly.get_y_position();
			butterfly.render(canvas, 480, 800, 0);
			butterfly.render(canvas, 480, 800, 0);
			assertEquals(x + side[0] * 2 * delta, butterfly.get_x_position());
			assertEquals(y + side[1] * 2 * delta, butterfly.get_y_position());
			// Clears the push state, so the next diagonal starts from rest.
			ReflectionHelpers.setField(butterfly, "temp_counter", 0);
		}
		center(butterfly, 300 - 250, 500);
		touch(host, 300, 500);
		// At 250 px from the touch, the butterfly is out of reach, and its counter stays 0.
		assertEquals(0, (int) ReflectionHelpers.getField(butterfly, "temp_counter"));
	}

	@Test
	public void changedSettingsRebuildTheSpritesOnTheNextShow() {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.start(0);
		// Settings are changed while the wallpaper is hidden; show(true) is where the sprite list
		// is rebuilt from them.
		host.show(false);
		prefs.edit().putInt("bubbles_number", 50).commit();
		host.show(true);
		// A stored 50 gives 1 + 2 × 5 = 11 sprites.
		assertEquals(1 + 2 * 5, sprites(host).size());
		host.show(false);
		prefs.edit().putBoolean("bubbles_enable", false).commit();
		host.show(true);
		// With bubbles off, the list is empty, with no moon either.
		assertTrue(sprites(host).isEmpty());
		host.show(false);
	}

	@Test
	public void backgroundDriftsAndWraps() {
		WallpaperHost portrait = new WallpaperHost(480, 800);
		portrait.start(100);
		portrait.show(false);
		Background scene = ReflectionHelpers.getField(portrait.engine, "scene");
		// Scene 0 is the portrait background. It drifts one pixel right per frame, so its x equals
		// the frame count.
		assertEquals(0, scene.getId());
		assertEquals(portrait.frames, scene.getXPos());
		assertEquals(0, scene.getYPos());
		scene.setXPos(481);
		// Draw is called directly here, with the host hidden, to step the scene exactly once.
		portrait.engine.Draw();
		// 481 past a 480-pixel width wraps to 1, not to 0.
		assertEquals(1, scene.getXPos());

		WallpaperHost landscape = new WallpaperHost(800, 480);
		landscape.start(100);
		landscape.show(false);
		scene = ReflectionHelpers.getField(landscape.engine, "scene");
		// A landscape screen takes scene 1, which drifts down instead: y grows with the frame
		// count and x stays 0.
		assertEquals(1, scene.getId());
		assertEquals(0, scene.getXPos());
		assertEquals(landscape.frames, scene.getYPos());
	}

	@Test
	public void spritesWrapOnlyOnceOffScreen() {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.start(0);
		host.show(false);
		Sprite butterfly = sprites(host).get(1);
		butterfly.set_x_direction(0);
		butterfly.set_y_direction(-1);
		butterfly.set_x_position(200);
		butterfly.set_y_position(10);
		host.engine.Draw();
		// Still partly on screen at y = 10, the butterfly must not be wrapped to the bottom.
		assertTrue(butterfly.get_y_position() <= 10);
		butterfly.set_y_direction(-1);
		butterfly.set_y_position(-butterfly.get_height() - 1);
		host.engine.Draw();
		// Once it is wholly above the top, one Draw puts it at or below 800 − delta.
		assertTrue(butterfly.get_y_position() >= 800 - butterfly.get_y_delta());

		butterfly.set_x_direction(1);
		butterfly.set_y_direction(0);
		butterfly.set_x_position(481);
		host.engine.Draw();
		// Past the right edge, moving right, it reappears at or left of −width + delta.
		assertTrue(butterfly.get_x_position() <= -butterfly.get_width() + butterfly.get_y_delta());
	}

	@Test
	public void destroyStopsTheDrawLoop() {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.start(100);
		// After onDestroy, no more frames are drawn, however long the looper runs.
		host.engine.onDestroy();
		int frames = host.frames;
		host.run(500);
		assertEquals(frames, host.frames);
	}

	@Test
	public void bitmapsScaleToTheScreenAndCropAroundTheCentre() {
		Bitmaps.InitializeBitmaps(context, 480, 800);
		assertEquals(3, Bitmaps.objects.size());
		// At 480 × 800, each of the three sprite bitmaps is expected to be twice as wide as it is
		// high.
		int[][] sizes = {{320, 160}, {128, 64}, {96, 48}};
		for (int i = 0; i < 3; i++) {
			assertEquals(sizes[i][0], Bitmaps.objects.get(i).getWidth());
			assertEquals(sizes[i][1], Bitmaps.objects.get(i).getHeight());
		}
		// the portrait background on a landscape screen: 800x1333, cropped from y = 426, so the top
		// of the hill, at 65% of the image height, shows near the bottom
		Bitmap background = Bitmaps.getBackground(0, context, 800, 480);
		assertEquals(800, background.getWidth());
		assertEquals(480, background.getHeight());
		assertEquals(SKY, background.getPixel(240, 400));
		assertEquals(HILL, background.getPixel(240, 470));
		// Only scene ids 0 and 1 have a background; 2 gives null.
		assertNull(Bitmaps.getBackground(2, context, 800, 480));
	}

	@Test
	public void spriteAdvancesFramesAndTurnsToItsHeading() {
		Bitmaps.InitializeBitmaps(context, 480, 800);
		Sprite moon = new Sprite(context, 0, 0, Bitmaps.objects.get(0), new Point(0, 0), 0);
		Rect frame = ReflectionHelpers.getField(moon, "draw_rect");
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// The first render shows the frame at x = 160 in the 320-pixel moon strip, and a render
		// right after it stays there.
		moon.render(canvas, 480, 800, 0);
		assertEquals(160, frame.left);
		moon.render(canvas, 480, 800, 0);
		assertEquals(160, frame.left);
		// Zeroing the timer makes the next render switch frames, back to x = 0.
		ReflectionHelpers.setField(moon, "timer", 0L);
		moon.render(canvas, 480, 800, 0);
		assertEquals(0, frame.left);

		Sprite butterfly = new Sprite(context, 1, 1, Bitmaps.objects.get(1), new Point(0, 0), 0);
		// Each row is x direction, y direction and the expected angle in degrees, with y pointing
		// down the screen: (1, 1) is 45 and (0, -1) is 270.
		int[][] headings = {{1, 1, 45}, {1, -1, 315}, {-1, 0, 180}, {0, -1, 270}, {1, 0, 0}};
		for (int[] heading : headings) {
			butterfly.set_x_direction(heading[0]);
			butterfly.set_y_direction(heading[1]);
			assertEquals(heading[2], (int) ReflectionHelpers.callInstanceMethod(butterfly, "get_angle"));
		}
	}
}
