/*
 * Shows one image full screen in a zoomable view and lets the user save it to the gallery
 * directory. start passes a URL and a file name as extras, and init reads them. onStart then picks
 * the source: an already saved gallery file first, otherwise a GIF or plain URL through GlideUtil,
 * or a base64 data string decoded here. The save buttons request write-storage permission with
 * code 106. Once it is granted, downloadImage either reports an existing file, writes the decoded
 * bitmap held in bytes, or starts an async download whose callbacks hide the loading state and
 * show a toast, with isBase64 and bytes carrying state from loading to saving.
 */
package com.elnora.ydp.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.GlideUtil;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.util.FileUtils;
import com.elnora.ydp.widget.ZoomImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDisplayActivity extends AppActivity implements DownloadHelper.OnDownloadListener {

    /**
     * Assigned by ImageDisplayActivity_ViewBinding from R.id.iv_zoom.
     */
    ZoomImageView imageView;
    private static final String TAG = "ImageDisplayActivity";
    private String mUrl;
    private String mFileName;

    /**
     * Set true only when onStart found no saved file, the name is not a GIF and the URL contains
     * ";base64,"; downloadImage uses it to choose between writing bytes and downloading mUrl.
     */
    private boolean isBase64;
    /**
     * Holds the bitmap delivered by the base64 load; it is recycled and cleared on load failure,
     * and it is the source that saveBitmap writes.
     */
    Bitmap bytes;
    private static final String URL = "url";
    private static final String FILE_NAME = "fileName";

    /**
     * A null fileName makes saving fail later, because isInDirectory rejects a null name.
     */
    public static void start(Context context, String url, String fileName) {
        Intent starter = new Intent(context, ImageDisplayActivity.class);
        starter.putExtra(URL, url);
        starter.putExtra(FILE_NAME, fileName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏展示图片
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must be called before the content view is set, so both window
        // changes come before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isUseImmersion() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_display;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(URL);
        mFileName = intent.getStringExtra(FILE_NAME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the image, and a saved gallery
        // file takes priority over the URL.
        File file = FileUtils.getFile(DownloadHelper.getGalleryPath(), mFileName);
        // 如果有下载缓存使用缓存
        if (file.exists()) {
            if(FileUtils.isGif(mFileName))
                GlideUtil.loadImageByGif(imageView, file);
            else GlideUtil.loadImageByFile(imageView, file);
        } else {
            if(FileUtils.isGif(mFileName))
                GlideUtil.loadImageByGif(imageView, mUrl);
            else {
                if (!TextUtils.isEmpty(mUrl)) {
                    // 判断是否为base64编码
                    isBase64 = mUrl.contains(";base64,");
                    if (isBase64) {
                        loadImageForTarget(mUrl, imageView);
                    }

                }
                if (!isBase64) {
                    GlideUtil.loadImageByUrl(imageView, mUrl);
                }
            }
        }
    }

    public void loadImageForTarget(String base64, ImageView imageView) {
        // The caller has already checked for ";base64,", so index 1 is the text after the first
        // comma, which is the payload without its media-type prefix.
        String split = base64.split(",")[1];
        byte[] decode = Base64.decode(split, Base64.DEFAULT);


        // onLoadFailed returns false, so Glide still applies its own failure handling to the
        // target; onResourceReady returns true, so Glide leaves the target alone and the bitmap is
        // set here and kept in bytes for saving.
        RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                Log.d(TAG, "onLoadFailed: ");
                if (bytes != null) {
                    bytes.recycle();
                }
                bytes = null;
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Log.d(TAG, "onResourceReady: ");
                bytes = resource;
                imageView.setImageBitmap(resource);
                return true;
            }
        };
        // Neither the memory cache nor the disk cache stores the decoded image, so each onStart
        // decodes it again.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(decode!=null?decode:split)
                .apply(options)
                .listener(requestListener)
                .into(imageView);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        CommonLogger.d(TAG, "onPermissionGranted: requestCode:" + requestCode);
        switch (requestCode) {
            // 106 is the request code that onViewClicked passes when asking for storage
            // permission.
            case 106:
                downloadImage();
                break;
        }
    }

    private void downloadImage() {
        String galleryPath = DownloadHelper.getGalleryPath();
        // Rejects a null name, or one that resolves outside the gallery directory, before any file
        // is touched.
        if (!isInDirectory(new File(galleryPath), mFileName)) {
            ToastUtil.toast(R.string.common_fail_save_image);
            return;
        }
        File file = FileUtils.getFile(galleryPath, mFileName);
        // 已有下载文件时直接提示保存成功
        if(file.exists()) {
            ToastUtil.toast(R.string.common_success_save_image);
        }else {
            // bytes stays null until onResourceReady fires, so saving before the base64 image has
            // loaded, or after it failed, only shows the failure toast.
            if(isBase64) {
                // 存储图片
                if (bytes != null) {
                    saveBitmap(mFileName, bytes);
                } else {
                    ToastUtil.toast(R.string.common_fail_save_image);
                }
            }else {
                showLoading();
                // this receives onDownloading, onDownloadSuccess or onDownloadFailed; the loading
                // state shown here is hidden in the last two.
                DownloadHelper.downloadAsync(mUrl, galleryPath, mFileName, this);
            }

        }
    }

    public void saveBitmap(String picName,Bitmap bm) {
        String path = DownloadHelper.getGalleryPath();
        //图库目录
        File dirFile = new File(path);
        //不存在则创建目录
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        // Repeats the containment check done in downloadImage, since saveBitmap is public and can
        // be called with any name.
        if (!isInDirectory(dirFile, picName)) {
            ToastUtil.toast(R.string.common_fail_save_image);
            return;
        }
        File myCaptureFile = new File(dirFile, picName);
        String filepath=myCaptureFile.getAbsolutePath();
        //输出流
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos= new ByteArrayOutputStream();
            // 压缩存储位图到byte[]
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            fos = new FileOutputStream(filepath);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after both streams are closed, so the media scan sees the finished file.
        DownloadHelper.scanPhotos(picName, this);
        ToastUtil.toast(R.string.common_success_save_image);
    }

    private static boolean isInDirectory(File dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // Appending the separator keeps a sibling such as ".../gallery2/x" from matching the
            // base ".../gallery"; the name "../x.png" resolves outside dir and returns false, and
            // an empty name resolves to dir itself, which also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        CommonLogger.d(TAG, "onDownloadSuccess: ");
        DownloadHelper.scanPhotos(mFileName, this);
        // The UI work is posted with runOnUiThread, so it runs on the main thread whichever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastUtil.toast(R.string.common_success_save_image);
            }
        });
    }

    @Override
    public void onDownloading(int progress) {
        CommonLogger.d(TAG, "onDownloading: progress=" + progress);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        e.printStackTrace();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastUtil.toast(R.string.common_fail_save_image);
            }
        });
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_save || id == R.id.tv_save) {
            // Both save controls share this path, and the result comes back through
            // onPermissionGranted with code 106.
            PermissionManager.requestPermission(this, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

}
