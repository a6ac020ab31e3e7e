/*
 * A single stateless helper; getColumnIndexOrThrow makes it throw IllegalArgumentException when
 * the cursor has no _id column.
 */
package mixerapp.addaudio.selectvideo;

import android.database.Cursor;

/**
 * Reads MediaStore video cursors.
 */
public class VideoCursorUtils {

    /** The _id of the cursor's current row, as the text that is appended to a content uri. */
    public static String getVideoId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    }
}
