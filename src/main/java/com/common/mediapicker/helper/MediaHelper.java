/*
 * Static helpers shared by the picker: choosing the first page title from the show type, finding
 * entries in a selection list, and asking the system gallery to re-index files. Gallery updates
 * flow from notifyEditedLocalGalleryUpdate into sendBroadcastToUpdateGallery, which checks
 * hasWriteExternalStoragePermission before doing anything.
 */
package com.common.mediapicker.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MediaHelper {
    private MediaHelper() {
    }

    // type: 1 图片和视频, 2 视频, 其他为图片
    public static String getFirstInitPageTitle(Context context, int type) {
        // Uses the same type codes as MediaUnity.wrapFolderMap, so type 1 gives the same title
        // string as the combined image-and-video folder; any code other than 1 or 2 falls through
        // to the image title.
        if (type == 1) {
            return context.getResources().getString(R.string.mp_image_and_video);
        } else if (type == 2) {
            return context.getResources().getString(R.string.mp_all_videos);
        }
        return context.getResources().getString(R.string.mp_all_images);
    }

    /**
     * 根据指定的文件,从列表找出具体的index值,如果未找到会返回-1
     *
     * @param file         指定的文件
     * @param selectedList 匹配的列表
     * @return >=0 找到匹配的 <0未匹配到
     */
    public static int findIndexFromSelections(AbsMediaFile file, List<AbsMediaFile> selectedList) {
        int result = -1;
        if (selectedList != null && selectedList.size() > 0 && file != null) {
            int size = selectedList.size();
            AbsMediaFile media;
            // Matching is by path through TextUtils.equals and stops at the first hit, so with
            // duplicates the lowest index wins, e.g. a path at indices 2 and 5 gives 2.
            for (int i = 0; i < size; i++) {
                media = selectedList.get(i);
                boolean res = TextUtils.equals(media.getPath(), file.getPath());
                if (res) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 查询当前已选列表是否包含一张且是图片的AbsMediaFile,如果包含且只有一张,那么返回index值,否则返回-1
     *
     * @param media 已选列表
     * @return >=0 单张图片       -1 不是单张且是图片类型
     */
    public static int findSingleImageCellInSelections(List<AbsMediaFile> media) {
        if (media != null && media.size() > 0) {
            int size = media.size();
            int index = -1, count = 0;
            // Counts every PictureFile and remembers the last one's index; [video, image, video]
            // has count 1 and returns 1, while [image, image] returns -1, and video entries never
            // count.
            for (int i = 0; i < size; i++) {
                AbsMediaFile f = media.get(i);
                if (f instanceof PictureFile) {
                    index = i;
                    count++;
                }
            }
            if (count == 1) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 通知图库更新已编辑的资源
     */
    public static void notifyEditedLocalGalleryUpdate(Context context, HashMap<String, String> map) {
        if (map.size() > 0) {
            // Only the map's values are used as file paths; the keys are ignored.
            for (String v : map.values()) {
                sendBroadcastToUpdateGallery(context, v);
            }
        }
    }

    /**
     * 发送广播通知更新图库
     */
    public static void sendBroadcastToUpdateGallery(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Nothing is scanned without write permission; empty paths were already skipped above.
        if (!hasWriteExternalStoragePermission(context)) {
            return;
        }

        // On API 28 and lower the scan-file broadcast is sent in addition to the scanFile request;
        // on newer versions only scanFile runs.
        if (Build.VERSION.SDK_INT <= 28) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = FunctionUtil.fromFileWithIntent(context, new File(filePath));
            intent.setData(contentUri);
            context.sendBroadcast(intent);
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }

    public static boolean hasWriteExternalStoragePermission(Context context) {
        // Below Android M permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean isPermission;
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        isPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        return isPermission;
    }
}
