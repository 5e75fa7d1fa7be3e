/*
 * An int setting kept between 0 and 100 by its seek bar. onGetDefaultValue reads the XML default,
 * and onSetInitialValue then either restores the stored int or stores that default. onBindView
 * copies the value into the bar and its label and makes this object the bar's listener. From then
 * on, every progress change updates the field, the label and the stored int together. onBindView
 * must run before any progress change, because valueText is only assigned there.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int preference from 0 to 100, set with a seek bar beside its title and summary; the value is
 * shown beside the bar and persisted as the bar moves.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * The current value; it is 0 until onSetInitialValue runs, so a restore with nothing stored
	 * yields 0.
	 */
	private int value;
	/**
	 * Set only in onBindView; onProgressChanged writes to it, so a change before the first bind
	 * has no label to update.
	 */
	private TextView valueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.seek_bar_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// An absent or empty default attribute gives 0.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// The fallback is the field itself, which is still 0 when this runs first.
			value = getPersistedInt(value);
		} else {
			value = (Integer) defaultValue;
			// Storing the default here means a later restore finds a value even if the bar is
			// never moved.
			persistInt(value);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		valueText = (TextView) view.findViewById(R.id.seekBarPrefValue);
		valueText.setText(String.valueOf(value));
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBarPrefSeekBar);
		// The bar spans 0..100, matching the volume and count settings the engine reads.
		seekBar.setMax(100);
		seekBar.setProgress(value);
		// The listener is attached after setProgress, so filling the bar during binding does not
		// pass through onProgressChanged and write the value back.
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * fromUser is ignored: a call to setProgress in code persists the value exactly as a drag
	 * does, and SettingsTest relies on this.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		value = progress;
		valueText.setText(String.valueOf(progress));
		persistInt(progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
