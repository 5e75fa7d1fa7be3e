package com.zalvovio.twilightbutterflyinteractive;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper as the system does, for about a second, and writes the last frame to
 * target/wallpaper.png: mvn test -Dtest=WallpaperStart [-Dsize=WIDTHxHEIGHT], 480x800 by default.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void run() throws IOException {
		String[] size = System.getProperty("size", "480x800").split("x");
		WallpaperHost host = new WallpaperHost(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		host.start(1000);
		host.show(false);
		try (OutputStream out = new FileOutputStream("target/wallpaper.png")) {
			host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(host.frames + " frames drawn; the last is in target/wallpaper.png");
	}
}
