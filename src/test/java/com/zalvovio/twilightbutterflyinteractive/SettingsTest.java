/*
 * Opens the settings screen and checks that it stores the defaults the engine reads. It then binds
 * the volume row and moves its seek bar, which has to update the label and the stored int
 * together.
 */
package com.zalvovio.twilightbutterflyinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	@SuppressWarnings("deprecation")
	public void settingsKeepTheValuesThatTheEngineReads() {
		// setup() runs the activity through resume, by which point the preference defaults are
		// expected to be stored.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertTrue(prefs.getBoolean("sounds_enable", false));
		assertEquals(50, prefs.getInt("volume_level", 0));
		assertTrue(prefs.getBoolean("bubbles_enable", false));
		assertEquals(100, prefs.getInt("bubbles_number", 0));

		Preference volume = settings.findPreference("volume_level");
		// Passing null makes the preference build a fresh row, which runs onBindView and attaches
		// the bar's listener.
		View view = volume.getView(null, settings.getListView());
		SeekBar bar = (SeekBar) view.findViewById(R.id.seekBarPrefSeekBar);
		assertEquals(50, bar.getProgress());
		// Progress is set in code, not by touch; SeekBarPreference still persists it, because it
		// ignores fromUser.
		bar.setProgress(70);
		assertEquals("70", ((TextView) view.findViewById(R.id.seekBarPrefValue)).getText().toString());
		assertEquals(70, prefs.getInt("volume_level", 0));
	}
}
