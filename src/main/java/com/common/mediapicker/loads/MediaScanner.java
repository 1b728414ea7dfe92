/*
 * Reads images and videos together from the external files table and turns each row into a
 * PictureFile or VideoFile. The selection limits rows to those two media types with a size and a
 * MIME type, while parse picks the class from the path's extension and fills in missing video
 * durations.
 */
package com.common.mediapicker.loads;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.util.FunctionUtil;

public class MediaScanner extends AbsMediaScanner<AbsMediaFile> {

    @Override
    protected Uri getScanUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String[] getProjection() {
        // Mixes FileColumns with MediaColumns.DURATION; parse looks each one up by name, so all of
        // them must stay listed.
        return new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_TAKEN,};
    }

    @Override
    protected String getSelection() {
        // The two placeholders are filled by getSelectionArgs in order; a row of media type image
        // with size 1024 and MIME image/png is kept, while any row with size 0 or a null MIME is
        // dropped.
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
                + MediaStore.MediaColumns.SIZE + ">0 AND "
                + MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL";
    }

    @Override
    protected String[] getSelectionArgs() {
        // Order must match the two MEDIA_TYPE placeholders of getSelection; the numeric constants
        // are passed as strings.
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
    }

    @Override
    protected String getOrder() {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
    }

    @Override
    protected String getPage(int pageSize, int page) {
        // Appended to the order clause only below API 27.
        return " limit " + pageSize + " offset " + page;
    }

    @Override
    protected AbsMediaFile parse(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
        // The image extension is checked first, and a path matching neither list returns null even
        // though MediaStore listed it as image or video.
        if (MediaUnity.isImageType(path)) {
            PictureFile image = new PictureFile();
            image.setPath(path);
            image.setMime(mime);
            image.setFolderId(bucketId);
            image.setFolderName(bucketDisplayName);
            image.setDateToken(dateToken);
            image.setDataModify(dateModify);
            image.setLocalId(localId);
            image.setSize(size);
            return image;
        } else if (MediaUnity.isVideoType(path)) {
            VideoFile v = new VideoFile();
            v.setPath(path);
            v.setMime(mime);
            v.setFolderId(bucketId);
            v.setFolderName(bucketDisplayName);
            // Falls back to reading the file when MediaStore reports no duration; the helper
            // yields seconds, multiplied by 1000L into milliseconds in long arithmetic, e.g. 12
            // becomes 12000.
            if (duration <= 0 && !TextUtils.isEmpty(path)) {
                duration = FunctionUtil.getVideoSecondsDuration(path) * 1000L;
            }
            v.setDuration(duration);
            v.setDateToken(dateToken);
            v.setLocalId(localId);
            // The row id doubles as the thumbnail id.
            v.setVideoThumbId(localId);
            v.setSize(size);
            return v;
        }
        return null;
    }
}
