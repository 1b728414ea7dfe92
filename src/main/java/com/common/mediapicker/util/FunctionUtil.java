package com.common.mediapicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.mediapicker.business.model.MediaChooseModel;
import com.common.mediapicker.helper.MediaHelper;
import com.common.mediapicker.loads.MediaUnity;
import com.elnora.mediapicker.R;
import com.soldevel.common.util.CommonUtils;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;

import java.io.File;
import java.util.Collection;

public final class FunctionUtil {
    private FunctionUtil() {
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return MediaChooseModel.isCollectionEmpty(collection);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }

    public static String s(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * 不存在或不是可识别格式的视频不能发送
     */
    public static boolean isNotSupportVideoFileSend(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists() && MediaUnity.isVideoType(path)) {
            return false;
        }
        ToastUtil.toast(R.string.mp_video_not_support);
        return true;
    }

    /**
     * 打开系统图片编辑，结果返回 {@link MediaConstant#REQ_CODE_FINISH_PIC_EDIT}
     */
    public static void startMediaImageEditPageDefault(Activity activity, String path) {
        File source = new File(path);
        File target = new File(CommonFileUtils.checkCreateCommMediaSaveDir(activity),
                CommonFileUtils.getCommNewEditPictureFileName("jpg"));
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(fromFileWithIntent(activity, source), "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFileWithIntent(activity, target));
        intent.putExtra(MediaConstant.EXTRA_IMAGE_EDIT_URI, Uri.fromFile(source));
        intent.putExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH, target.getAbsolutePath());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, MediaConstant.REQ_CODE_FINISH_PIC_EDIT);
        }
    }

    public static long getFileLastModified(File file) {
        return file == null ? 0L : file.lastModified();
    }

    public static long getFileLastModified(String path) {
        return TextUtils.isEmpty(path) ? 0L : getFileLastModified(new File(path));
    }

    public static void sendBroadcastToUpdateGallery(Context context, String path) {
        MediaHelper.sendBroadcastToUpdateGallery(context, path);
    }

    /**
     * 拍照保存的新文件
     */
    public static File getPhotoFile(Context context) {
        return new File(CommonFileUtils.checkCreateCommMediaSaveDir(context),
                CommonFileUtils.getCommNewSavePictureFileName("jpg"));
    }

    /**
     * 打开系统相机拍照，照片写入 outFile
     */
    public static void openCameraCapture(Activity activity, int requestCode, File outFile, boolean editAfterCapture, int editFrom) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFileWithIntent(activity, outFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 交给其他应用的文件Uri：7.0 起用 FileProvider
     */
    public static Uri fromFileWithIntent(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri fromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static void displayLocalVideo(Context context, Uri uri, ImageView imageView, int placeholderRes, int errorRes) {
        Glide.with(context).asBitmap().load(uri)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes).centerCrop())
                .into(imageView);
    }

    public static void displayImage(Context context, String path, ImageView imageView, int placeholderRes, int errorRes) {
        Glide.with(context).asBitmap().load(path)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes).centerCrop())
                .into(imageView);
    }

    /**
     * 文件后缀，不含"."
     */
    public static String getFileExtension(String path) {
        return CommonUtils.getFileSuffixNameNoDot(path);
    }

    /**
     * 视频时长，秒；读取失败为 0
     */
    public static long getVideoSecondsDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0L : Long.parseLong(duration) / 1000L;
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getScreenWidth(Context context) {
        return Utils.getScreenWidth(context);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 图片 EXIF 中的旋转角度
     */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
