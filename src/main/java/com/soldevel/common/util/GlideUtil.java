package com.soldevel.common.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideUtil {

    public static void loadImageByUrl(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * @param radius 圆角半径(px), 0为直角
     */
    public static void loadImageByUrl(ImageView imageView, String url, int radius) {
        if (radius <= 0) {
            loadImageByUrl(imageView, url);
            return;
        }
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }

    public static void loadImageByGif(ImageView imageView, File file) {
        Glide.with(imageView).asGif().load(file).into(imageView);
    }

    public static void loadImageByGif(ImageView imageView, String url) {
        Glide.with(imageView).asGif().load(url).into(imageView);
    }

    public static void loadImageByFile(ImageView imageView, File file) {
        Glide.with(imageView).load(file).into(imageView);
    }
}
