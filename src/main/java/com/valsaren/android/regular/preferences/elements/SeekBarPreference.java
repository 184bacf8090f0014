/*
 * A preference with a 0–100 seek bar and min and max buttons. It holds the value as a whole
 * percentage but persists and exposes it as a float from 0 to 1. Drags snap to an optional
 * interval read from the app namespace and are checked by callChangeListener. When a drag ends or
 * a button is tapped, the float is persisted and passed to the registered value listener. The seek
 * bar created in the constructor is replaced by the one found in the bound layout.
 */
package com.valsaren.android.regular.preferences.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.valsaren.android.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {
    private final String TAG = getClass().getName();
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * The res-auto namespace, from which setValuesFromXml reads the custom "interval" attribute.
     */
    private static final String APPLICATION = "http://schemas.android.com/apk/res-auto";

    /**
     * The fallback that onGetDefaultValue uses when the default-value attribute has no float.
     */
    private static final int DEFAULT_VALUE = 50;

    /**
     * A whole percentage; getProgress turns 75 into 0.75.
     */
    private int mCurrentValue;
    private int mInterval = 1;

    private SeekBar mSeekBar;
    private OnSeekBarPreferenceValueChangedListener mSeekBarChangedListener;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPreference(context, attrs);
    }

    private void initPreference(Context context, AttributeSet attrs) {
        setValuesFromXml(attrs);
        // A seek bar exists before the first bind, so setEnabled does not hit null;
        // onBindViewHolder replaces it with the one in the layout.
        mSeekBar = new SeekBar(context, attrs);
        setLayoutResource(R.layout.preference_volume);
    }

    private void setValuesFromXml(AttributeSet attrs) {
        try {
            String progressInterval = attrs.getAttributeValue(APPLICATION, "interval");

            if (progressInterval != null) {
                // A value that is not an integer throws, gets logged, and leaves the interval at
                // 1.
                mInterval = Integer.parseInt(progressInterval);
            }

        } catch (Exception e) {
            Log.e(TAG, "Invalid interval value", e);
        }
    }

    public void setOnSeekBarChangedListener(OnSeekBarPreferenceValueChangedListener listener) {
        mSeekBarChangedListener = listener;
    }

    private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);

        if (value == null)
            value = defaultValue;

        return value;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.itemView;

        try {
            // If the layout has no matching views, the resulting exception is logged and the bind
            // goes on.
            mSeekBar = view.findViewById(R.id.seekBar);

            view.findViewById(R.id.min_volume).setOnClickListener(this);
            view.findViewById(R.id.max_volume).setOnClickListener(this);

            // A maximum of 100 matches the percentage scale of mCurrentValue.
            mSeekBar.setMax(100);
            mSeekBar.setOnSeekBarChangeListener(this);
        } catch (Exception ex) {
            Log.e(TAG, "Error binding view: " + ex.toString());
        }
        // if dependency is false from the beginning, disable the seek bar
        if (!view.isEnabled()) {
            mSeekBar.setEnabled(false);
        }

        // Pushes the stored value into the newly bound seek bar.
        updateView();
    }

    /**
     * Update a SeekBarPreference view with our current state
     */
    protected void updateView() {
        try {
            if (mSeekBar != null) {
                mSeekBar.setProgress(mCurrentValue);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating seek bar preference", e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int newValue = progress;

        if (newValue > 100) {
            newValue = 100;
        } else if (newValue < 0) {
            newValue = 0;
        } else if (mInterval != 1 && newValue % mInterval != 0) {
            // snap to the nearest multiple of the interval
            newValue = Math.round(((float) newValue) / mInterval) * mInterval;
        }

        // change rejected, revert to the previous value
        if (!callChangeListener(newValue)) {
            // The revert calls this method again with fromUser false.
            seekBar.setProgress(mCurrentValue);
            return;
        }

        // change accepted, store it
        mCurrentValue = newValue;

        // Programmatic changes are persisted at once, while user drags are persisted when the
        // touch ends in onStopTrackingTouch.
        if (!fromUser) {
            persistFloat(getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Refreshes the preference, then tells the listener and persists the final 0–1 value.
        notifyChanged();

        if (mSeekBarChangedListener != null) {
            mSeekBarChangedListener.onSeekBarPreferenceValueChanged(getProgress());
        }

        persistFloat(getProgress());
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getFloat(index, DEFAULT_VALUE);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // The persisted value is on the 0–1 scale and is scaled to a percentage, so 0.4
            // becomes 40; if nothing is stored yet, the current progress is the fallback.
            mCurrentValue = (int) (getPersistedFloat(getProgress()) * 100);
        } else {
            float value;

            try {
                // A default that is not a Float makes the cast throw; the value is logged and 0 is
                // used instead.
                value = (Float) defaultValue;

            } catch (Exception ex) {
                Log.e(TAG, "Invalid default value: " + defaultValue.toString());
                value = 0;
            }

            persistFloat(value);

            mCurrentValue = (int) (value * 100);
        }
    }

    /**
     * Expects a value from 0 to 1 and truncates it, so 0.456 becomes 45. The seek bar update in
     * updateView can run onProgressChanged again with fromUser false.
     */
    public void setProgress(float progress) {
        mCurrentValue = (int) (progress * 100);

        persistFloat(getProgress());

        updateView();
    }

    public float getProgress() {
        return mCurrentValue / 100f;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mSeekBar is set in the constructor, so it is not null here even before the first bind.
        mSeekBar.setEnabled(enabled);
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // Disable movement of seek bar when dependency is false
        if (mSeekBar != null) {
            // Keeps the seek bar's state in line with the dependency, because onBindViewHolder
            // checks it only once, when the view is bound.
            mSeekBar.setEnabled(!disableDependent);
        }
    }

    public interface OnSeekBarPreferenceValueChangedListener {
        void onSeekBarPreferenceValueChanged(float newValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.min_volume:
                // The buttons set the exact ends of the range, which setProgress persists; they
                // then notify the listener directly, because no touch tracking takes place.
                setProgress(0f);
                if (mSeekBarChangedListener != null) {
                    mSeekBarChangedListener.onSeekBarPreferenceValueChanged(getProgress());
                }
                break;
            case R.id.max_volume:
                setProgress(1f);
                if (mSeekBarChangedListener != null) {
                    mSeekBarChangedListener.onSeekBarPreferenceValueChanged(getProgress());
                }
                break;
        }
    }
}
