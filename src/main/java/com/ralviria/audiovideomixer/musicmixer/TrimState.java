/*
 * A mutable holder with no checks: start and end are stored as given, and nothing here keeps start
 * below end or within the video's length.
 */
package com.ralviria.audiovideomixer.musicmixer;

/**
 * The video being mixed and its chosen slice, with start and end in milliseconds. AudioVideoMix
 * keeps it across configuration changes.
 */
public class TrimState {
    private String videoPath;
    /**
     * Until set, start and end are 0 and the path is null.
     */
    private int start;
    private int end;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
