/*
 * Plain static fields shared between activities, so the values last only as long as the process
 * does.
 */
package com.ralviria.audiovideomixer.musicmixer;

/**
 * The audio chosen for the mix, set by SelectAudio and read and reset by AudioVideoMix. mode is 1
 * once an audio file is chosen and 0 without one.
 */
public class MixSession {
    public static int mode = 0;
    public static String audioPath = "";
    public static String audioName = "";
}
