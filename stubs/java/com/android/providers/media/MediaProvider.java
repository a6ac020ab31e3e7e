// Stand-in for the device's media provider (authority "media"), which the host does not run: the
// video and audio tables of MediaStore's external volume in SQLite, with query, insert and delete
// (by selection, or by a uri that ends in an id), and scan(), which puts media files into them.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MediaProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null name the database is kept in memory, so each provider instance starts empty,
        // where the device's provider keeps its rows on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{"video", "audio"}) {
                    // Only these columns exist here, so a projection or selection naming any other
                    // MediaStore column makes SQLite throw, where the device's provider has many
                    // more.
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " _display_name TEXT, title TEXT, album TEXT, _size INTEGER, duration INTEGER,"
                            + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/external/video/media[/id] names the table "video"; audio likewise. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(2).equals("media")
                || !(segments.get(1).equals("video") || segments.get(1).equals("audio"))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return segments.get(1);
    }

    /** Narrows the selection to the row whose id ends the uri, if it ends in one. */
    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 3 ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() > 3
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the row goes; the file on disk is left in place, whereas the device's provider also
        // removes the file that a media row points at.
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the device's provider answers with the MIME type of the
        // video or audio directory or item.
        return null;
    }

    /**
     * Puts a media file, or every media file below a folder, into the provider through resolver: a
     * file with a picture stream becomes a video row, one with only sound an audio row, and a file
     * that ffprobe can't read is passed over. Returns how many rows were added.
     */
    public static int scan(ContentResolver resolver, File file) throws IOException, InterruptedException {
        File[] children = file.listFiles();
        if (children != null) {
            int added = 0;
            for (File child : children) {
                added += scan(resolver, child);
            }
            return added;
        }
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                "-of", "default=noprint_wrappers=1", file.getPath()).redirectErrorStream(true).start();
        boolean video = false;
        double seconds = 0;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                video |= line.equals("codec_type=video");
                if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                    seconds = Double.parseDouble(line.substring("duration=".length()));
                }
            }
        }
        if (probe.waitFor() != 0 || seconds == 0) {
            return 0;
        }
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_size", file.length());
        values.put("duration", Math.round(seconds * 1000));
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return 1;
    }
}
