/*
 * Binds VideoItem rows to video_row views and loads each thumbnail from the item's file path
 * through the image loader. The static activity and shown fields are overwritten by every new
 * adapter, so deleteVideo acts on the most recently built adapter and its HomeAct, and an adapter
 * must exist before deleteVideo is called. The list given to the constructor is kept as the same
 * reference, so a removal through deleteVideo changes the caller's list too.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The home list's adapter. A row tap opens the player, and the row's menu button opens HomeAct's
 * quick menu for that row. The quick menu's Delete reaches the shown list through deleteVideo.
 */
public class VideoAdapter extends BaseAdapter {

    private static HomeAct activity;
    private static VideoAdapter shown;
    private final ArrayList<VideoItem> videos;
    private final ImageLoader imageLoader;

    public VideoAdapter(HomeAct activity, ArrayList<VideoItem> videos, ImageLoader imageLoader) {
        VideoAdapter.activity = activity;
        // Kept statically so the static deleteVideo can reach this list from HomeAct's quick menu.
        VideoAdapter.shown = this;
        this.videos = videos;
        this.imageLoader = imageLoader;
    }

    /**
     * Removes the file, then its MediaStore row under uri, then the row at position from the list
     * on screen. Nothing happens if the file no longer exists.
     */
    public static void deleteVideo(String path, Uri uri, int position) {
        File file = new File(path);
        // Because of this early return, a row whose file has already vanished keeps both its
        // MediaStore row and its list row.
        if (!file.exists()) {
            return;
        }
        file.delete();
        activity.getContentResolver().delete(uri, null, null);
        // position is the index captured when the row was bound. Removing it shifts later rows
        // down by one, and notifyDataSetChanged makes the list rebind them with their new indexes.
        shown.videos.remove(position);
        shown.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one; every text, image and listener is set
        // again below, so nothing from its earlier item remains.
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.video_row, parent, false);
        }
        final VideoItem video = videos.get(position);
        ((TextView) row.findViewById(R.id.tv_name)).setText(video.getName());
        ((TextView) row.findViewById(R.id.tv_duration)).setText(video.getDuration());
        ((TextView) row.findViewById(R.id.tv_size)).setText(video.getSize());
        // The file path is turned into a file uri string, the form passed to the image loader
        // here.
        imageLoader.displayImage(Uri.fromFile(new File(video.getPath())).toString(), (ImageView) row.findViewById(R.id.iv_thumb));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openPlayer(position);
            }
        });
        row.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands HomeAct what deleteVideo and sharing need later: the MediaStore uri as
                // text, the file path and this row's index.
                activity.showQuickMenu(v, video.getUri(), video.getPath(), position);
            }
        });
        return row;
    }
}
