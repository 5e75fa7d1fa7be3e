package com.zalvovio.twilightbutterflyinteractive;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * The system's part of a live wallpaper, handed to the real engine by overriding only
 * getSurfaceHolder, isVisible and isPreview: a surface whose lockCanvas draws into a Bitmap, the
 * visibility and the preview flag.
 */
class WallpaperHost {

	final Bitmap frame;
	final LiveWallpaperService.LiveWallpaperEngine engine;
	boolean visible;
	int frames;

	private final SurfaceHolder holder;

	WallpaperHost(int width, int height) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") && ++frames > 0 ? new Canvas(frame) : null);
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		engine = service.new LiveWallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}

			@Override
			public boolean isVisible() {
				return visible;
			}

			@Override
			public boolean isPreview() {
				return false;
			}
		};
	}

	/** As the system starts a wallpaper: created, sized, shown, then frames for millis of looper time. */
	void start(long millis) {
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
		show(true);
		run(millis);
	}

	void show(boolean shown) {
		visible = shown;
		engine.onVisibilityChanged(shown);
	}

	void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
