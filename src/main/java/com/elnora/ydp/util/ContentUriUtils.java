package com.elnora.ydp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;

import com.elnora.ydp.MyApplication;
import com.elnora.ydp.bean.SelectFilesData;
import com.soldevel.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * content Uri 工具: 文件信息, 路径, Base64
 */
public class ContentUriUtils {

    public static List<SelectFilesData.SelectedFile> getSelectedFileFromUris(List<Uri> uris) {
        ContentResolver resolver = MyApplication.getContext().getContentResolver();
        List<SelectFilesData.SelectedFile> files = new ArrayList<>();
        for (Uri uri : uris) {
            SelectFilesData.SelectedFile file = new SelectFilesData.SelectedFile();
            file.setFilePath(uri.toString());
            file.setMimeType(resolver.getType(uri));
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File local = new File(uri.getPath());
                file.setFileName(local.getName());
                file.setFileSize(local.length());
                file.setMimeType(FileUtils.getMIMEType(local));
            } else {
                try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        file.setFileName(nameIndex >= 0 ? cursor.getString(nameIndex) : uri.getLastPathSegment());
                        file.setFileSize(sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0);
                    }
                }
            }
            files.add(file);
        }
        return files;
    }

    /**
     * Uri对应的本地文件路径; 没有本地路径时复制到缓存目录
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
            }
        }
        File file = new File(context.getCacheDir(), new File(name != null ? name : uri.getLastPathSegment()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String base64EncodeToString(Uri uri) {
        try (InputStream in = MyApplication.getContext().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
