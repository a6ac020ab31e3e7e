/*
 * An immutable value built once per MediaStore row; every field is final and set only by the
 * constructor.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.graphics.Bitmap;

/**
 * One row of the home list: a saved mix as LoadVideosTask reads it from MediaStore, with its
 * duration and size already formatted for display.
 */
public class VideoItem {
    private final String name;
    /**
     * The MediaStore content uri kept as text; VideoAdapter passes it to HomeAct's quick menu.
     */
    private final String uri;
    private final String path;
    /**
     * Already formatted text, such as 00:04, that the row shows as it is.
     */
    private final String duration;
    private final String size;
    private final Bitmap thumbnail;

    public VideoItem(String name, String uri, String path, String duration, String size, Bitmap thumbnail) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }
}
