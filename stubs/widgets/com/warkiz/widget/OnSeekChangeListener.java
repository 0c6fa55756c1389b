// Stand-in for the IndicatorSeekBar library's listener (com.warkiz.widget), written from its
// callers in RummyLobbyFragmentNew; the library is not served by any registry here.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
