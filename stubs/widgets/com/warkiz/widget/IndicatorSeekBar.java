// Stand-in for the IndicatorSeekBar library (com.warkiz.widget), written from its callers in
// RummyLobbyFragmentNew on top of android.widget.SeekBar; the library is not served by any
// registry here. The bar is discrete: its SeekBar progress is the tick index 0 .. tickCount - 1,
// and min/max only give the values shown as tick text.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Unlike the library, whose bar is its own View, this extends the platform SeekBar, which draws it
 * and handles its touches.
 */
public class IndicatorSeekBar extends SeekBar {

    private OnSeekChangeListener listener;
    private float minValue;
    private float maxValue;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setMax(0);
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // only moves made by the user are reported, as the callers expect
                if (fromUser && listener != null) {
                    SeekParams params = new SeekParams();
                    params.thumbPosition = progress;
                    params.tickText = String.valueOf(tickValue(progress));
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(float max) {
        maxValue = max;
    }

    public void setMin(float min) {
        minValue = min;
    }

    public void setTickCount(int count) {
        super.setMax(Math.max(0, count - 1));
    }

    private float tickValue(int index) {
        int last = getMax();
        return last <= 0 || maxValue <= minValue ? minValue : minValue + (maxValue - minValue) * index / last;
    }
}
