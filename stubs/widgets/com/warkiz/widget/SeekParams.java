// Stand-in for the IndicatorSeekBar library's SeekParams (com.warkiz.widget), written from its
// callers in RummyLobbyFragmentNew; the library is not served by any registry here.
package com.warkiz.widget;

/**
 * Holds only thumbPosition and tickText; the library's SeekParams also carries progress and
 * fromUser.
 */
public class SeekParams {
    /** Index of the tick the thumb is on, 0 .. tickCount - 1. */
    public int thumbPosition;
    /** The value at that tick, as text. */
    public String tickText;
}
