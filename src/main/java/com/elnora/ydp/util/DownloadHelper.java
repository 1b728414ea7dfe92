/*
 * Fetches a URL through the shared OkHttp client from RetrofitFactory and streams the body into a
 * file. It can run asynchronously with OnDownloadListener callbacks or synchronously with a
 * boolean result, and both paths end in writeFile, which creates the target directory, rejects
 * non-2xx responses and reports progress as a percentage. Unless a directory is given, files land
 * in the "elnora" subfolder of HttpHelper's download cache dir. downloadImage and scanPhotos use
 * the Camera folder under DCIM instead, and scanPhotos asks the media scanner to index a file
 * saved there.
 */
package com.elnora.ydp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.network.HttpHelper;
import com.soldevel.network.network.RetrofitFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 下载工具类，底层使用okhttp3进行下载，目标目录不存在时会自动创建
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    private final static String APK_DIRECTORY = "elnora";

    /**
     * Same as the four-argument overload, with the directory fixed to the one getDownloadDir
     * returns.
     */
    public static void downloadAsync(String url, final String fileName, final OnDownloadListener listener) {
        String fileDir = HttpHelper.getDownloadCacheDir() + File.separator + APK_DIRECTORY;
        downloadAsync(url, fileDir, fileName, listener);
    }

    public static void downloadAsync(String url, final String fileDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = RetrofitFactory.getHttpClient();
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread, so
        // listener methods are not on the main thread and UI work in them has to be posted back.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only network or connection failures land here; HTTP error statuses arrive in
                // onResponse and are rejected inside writeFile.
                if (listener != null) {
                    listener.onDownloadFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                writeFile(response, fileDir, fileName, listener);
            }

        });

    }

    /**
     * Shared by the async and sync paths. Returns true once the whole body is written and flushed,
     * and false on any exception, after calling onDownloadFailed when a listener is present.
     */
    private static boolean writeFile(Response response, String fileDir, String fileName, final OnDownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with this name is truncated and overwritten by the FileOutputStream
        // below.
        File file = new File(dir, fileName);

        try {
            // A 404, for example, closes the response and throws "HTTP 404", which the catch turns
            // into a failure callback and a false result.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            is = response.body().byteStream();
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
                sum += len;
                // Percentage of contentLength written so far, reported after every chunk of up to
                // 2048 bytes; for example, 512 of 2048 bytes gives 25.
                int progress = (int) (sum * 1.0f / total * 100);
                if (listener != null) {
                    listener.onDownloading(progress);
                }
            }
            fos.flush();
            if (listener != null) {
                listener.onDownloadSuccess(file);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDownloadFailed(e);
            }

            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * writeFile calls onDownloading after each chunk, then onDownloadSuccess with the written
     * file, or onDownloadFailed.
     */
    public interface OnDownloadListener {

        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }


    //下载文件方法, 在子线程中执行
    public static boolean download(String url, String fileName) {
        String fileDir = HttpHelper.getDownloadCacheDir() + File.separator + APK_DIRECTORY;
        return  download(url, fileDir, fileName);
    }

    public static boolean download(String url, String fileDir, String fileName) {
        CommonLogger.d(TAG, "download: fileDir=" + fileDir);
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = RetrofitFactory.getHttpClient();
        try {
            // execute blocks the calling thread, and writeFile then reads the body on the same
            // thread; an IOException from the call itself yields false with no callbacks.
            Response response = client.newCall(request).execute();
            return writeFile(response, fileDir, fileName, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //下载图片到系统图库目录
    public static boolean downloadImage(String url, String fileName) {
        String fileDir = getGalleryPath();
        return download(url, fileDir, fileName);
    }

    //获取下载目录
    public static String getDownloadDir() {
        return HttpHelper.getDownloadCacheDir() + File.separator + APK_DIRECTORY;
    }

    /**
     * 获取相册路径
     */
    public static String getGalleryPath() {
        // Ends with a separator and is passed as the directory to new File(dir, name), as
        // scanPhotos does.
        return Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
    }

    /**
     * 通知系统扫描相册目录中的某个文件
     */
    public static void scanPhotos(String fileName, Context context) {
        String fileDir = getGalleryPath();
        File dir = new File(fileDir);
        String filePath = new File(dir, fileName).getAbsolutePath();
        // The file Uri names the single file for the media scanner; any exception from
        // sendBroadcast is printed and swallowed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
