/*
 * Reads image rows from the external images table, newest modification first, keeping only those
 * whose path has a known image extension. queryMedia in the base class calls these hooks and drops
 * rows for which parse returns null.
 */
package com.common.mediapicker.loads;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;

public class ImageScanner extends AbsMediaScanner<AbsMediaFile> {

    @Override
    protected Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // Every column parse reads must be listed here, because getColumnIndex returns -1 for a
        // column missing from the projection.
        return new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED};
    }
    @Override
    protected String getSelection() {
        // Zero-byte entries are excluded; the clause has no placeholders, so getSelectionArgs
        // returns null.
        return MediaStore.Images.ImageColumns.SIZE + " > 0";
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected String getOrder() {
        return MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
    }

    @Override
    protected String getPage(int pageSize, int page) {
        // Used only below API 27, appended to getOrder, giving e.g. "date_modified desc limit 20
        // offset 40".
        return " limit " + pageSize + " offset " + page;
    }

    @Override
    protected AbsMediaFile parse(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        // The extension, not the MIME column, decides acceptance: a row at photo.JPG passes, while
        // one with no extension returns null and is dropped.
        if (MediaUnity.isImageType(path)) {
            PictureFile image = new PictureFile();
            image.setPath(path);
            image.setMime(mime);
            image.setFolderId(bucketId);
            image.setFolderName(bucketDisplayName);
            image.setDateToken(dateToken);
            image.setLocalId(localId);
            image.setSize(size);
            image.setDataModify(dateModify);
            return image;
        }
        return null;
    }

}
