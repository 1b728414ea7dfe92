package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载 img 的 src：data URI (base64)、http(s) 地址或本地文件
 */
public class ImageLoader {

    public static Bitmap load(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        try {
            if (src.startsWith("data:")) {
                byte[] data = Base64.decode(src.substring(src.indexOf(',') + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (src.startsWith("http://") || src.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(src);
        } catch (Exception e) {
            Log.e(HtmlParser.TAG, "图片加载失败： " + src);
        }
        return null;
    }
}
