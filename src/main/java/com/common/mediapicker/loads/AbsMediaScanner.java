/*
 * Base for MediaStore scanners: queryMedia runs one paged query built from the subclass's URI,
 * projection, selection and order, then turns each row into an item through parse. Subclasses
 * differ only in which table they read and which rows parse accepts.
 */
package com.common.mediapicker.loads;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 此处负责媒体库的扫描
 */
public abstract class AbsMediaScanner<T> {

    /**
     * Package-private, so every subclass must live in this package.
     */
    AbsMediaScanner() {
    }

    public ArrayList<T> queryMedia(Activity context, int pageSize, int page) {
        ArrayList<T> medias = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor;
        // API 27 and up pass selection, sort and paging through a Bundle; older versions append
        // the limit/offset text from getPage to the sort-order string, since that query form has
        // no separate paging argument.
        if (Build.VERSION.SDK_INT > 26) {
            Bundle bundle = new Bundle();
            // 限制条件
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getSelection());
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, getSelectionArgs());
            bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_MODIFIED});
            bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            // 分页(offset + limit)
            bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, page);
            if (pageSize > 0) {
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
            }
            cursor = cr.query(getScanUri(), getProjection(), bundle, null);
        } else {
            String page_ = getPage(pageSize, page);
            cursor = cr.query(getScanUri(), getProjection(), getSelection(), getSelectionArgs(), getOrder() + page_);
        }
        if (cursor != null) {
            for (; cursor.moveToNext(); ) {
                T media = parse(cursor);
                // Rows that parse rejects with null are skipped, so a page can hold fewer items
                // than pageSize.
                if (media != null) {
                    medias.add(media);
                }
            }
            cursor.close();
        }
        return medias;
    }

    protected abstract Uri getScanUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getOrder();

    protected abstract String getPage(int size, int page);

    protected abstract T parse(Cursor cursor);
}
