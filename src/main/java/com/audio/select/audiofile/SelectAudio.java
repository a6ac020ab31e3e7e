/*
 * Reuses SelectVideo's list and loading task, changing only the MediaStore collection that is
 * queried and what a tap does: the pick is recorded in MixSession instead of opening a new mix
 * screen.
 */
package com.audio.select.audiofile;

import android.net.Uri;
import android.provider.MediaStore;

import com.ralviria.audiovideomixer.musicmixer.MixSession;

import mixerapp.addaudio.selectvideo.SelectVideo;

/**
 * Lists the device's audio as SelectVideo lists videos. Tapping one makes it the mix's audio and
 * returns to AudioVideoMix, whose onResume loads it.
 */
public class SelectAudio extends SelectVideo {

    @Override
    protected Uri mediaUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void onPick(String path, String name) {
        // Setting mode to 1 alongside the path and name marks the session as holding a chosen
        // audio file.
        MixSession.audioPath = path;
        MixSession.audioName = name;
        MixSession.mode = 1;
        // Finishing uncovers the mix screen that started this picker, so no result intent is
        // needed.
        finish();
    }
}
