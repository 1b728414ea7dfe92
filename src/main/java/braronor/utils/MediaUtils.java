/*
 * Looks up the file path of a video thumbnail in the MediaStore by video id, returning null when
 * no row matches or the query fails.
 */
package braronor.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class MediaUtils {
    public static String getMiniThumbMagicData(Context context , long mediaImageId){
        String data = null;
        try {
            // Only the DATA column of the first matching row is read; the other projected columns
            // go unused.
            Cursor thumbStore = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{
                            BaseColumns._ID,
                            MediaStore.Video.Thumbnails.DATA,
                            MediaStore.Video.Thumbnails.HEIGHT,
                            MediaStore.Video.Thumbnails.WIDTH,
                            MediaStore.Video.Thumbnails.KIND,
                            MediaStore.Video.Thumbnails.VIDEO_ID },
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{mediaImageId + ""}, null);

            // If reading fails, the cursor is closed, any close failure is attached as suppressed,
            // and the error is rethrown to the outer catch.
            try {
                if (thumbStore != null && thumbStore.moveToFirst()) {
                    data = thumbStore.getString(thumbStore.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
            } catch (Throwable e) {
                if (thumbStore != null) {
                    try {
                        thumbStore.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            if (null != thumbStore) {
                thumbStore.close();
            }
        }catch (Exception e){

        }
        // An exception caught above leaves data unchanged, which is null unless the path had
        // already been read.
        return  data;
    }
}
