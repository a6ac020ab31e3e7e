/*
 * Adds nothing to VideoSliceSeekBarH; a separate class lets layouts place a distinct bar for the
 * audio slice.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slice bar for the chosen audio: the same bar as the video's, and the same
 * SliceChangeListener.
 */
public class AudioSliceSeekBar extends VideoSliceSeekBarH {

    public AudioSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
