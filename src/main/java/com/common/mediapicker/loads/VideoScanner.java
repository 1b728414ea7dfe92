/*
 * Reads video rows from the external videos table, newest modification first, limiting durations
 * in the query itself and keeping only paths with a known video extension.
 */
package com.common.mediapicker.loads;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;

public class VideoScanner extends AbsMediaScanner<AbsMediaFile> {

    /**
     * The defaults leave the range open apart from the strict lower bound, so with no filter set,
     * rows with duration 0 are still excluded.
     */
    private int minDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED};
    }

    /**
     * Must be called before queryMedia to take effect, since getSelectionArgs reads these fields
     * each time a query is built.
     */
    public void setDurationFilter(int minDuration, int maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    protected String getSelection() {
        // Both bounds are strict: setDurationFilter(3000, 60000) keeps durations 3001 to 59999,
        // while MediaUnity.getNewValidMediaFiles would also keep 3000 and 60000.
        return MediaStore.Video.Media.SIZE + " > 0 AND " +
                MediaStore.Video.Media.DURATION + " > ? AND " +
                MediaStore.Video.Media.DURATION + " < ?";
    }

    @Override
    protected String[] getSelectionArgs() {
        // Filled in order, lower bound first, matching the two placeholders in getSelection.
        return new String[]{String.valueOf(minDuration), String.valueOf(maxDuration)};
    }

    @Override
    protected String getOrder() {
        return MediaStore.Video.Media.DATE_MODIFIED + " desc";
    }

    @Override
    protected String getPage(int pageSize, int page) {
        // Used only below API 27, where it is appended to getOrder.
        return " limit " + pageSize + " offset " + page;
    }

    @Override
    protected AbsMediaFile parse(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // Stored as reported; unlike MediaScanner there is no fallback for a missing duration,
        // though the default selection already excludes durations of 0 or less.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        // Rows whose path has no video extension return null and are dropped by queryMedia.
        if (MediaUnity.isVideoType(path)) {
            VideoFile v = new VideoFile();
            v.setPath(path);
            v.setMime(mime);
            v.setFolderId(bucketId);
            v.setFolderName(bucketDisplayName);
            v.setDuration(duration);
            v.setDateToken(dateToken);
            v.setDataModify(dateModify);
            v.setLocalId(localId);
            // The row id doubles as the thumbnail id, as in MediaScanner.
            v.setVideoThumbId(localId);
            v.setSize(size);
            return v;
        }
        return null;
    }
}
