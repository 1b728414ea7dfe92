/*
 * Loads one page of images through an image scanner and returns them in a fresh list, so callers
 * get an empty list rather than null when the scanner finds nothing; the config argument is not
 * consulted.
 */
package com.common.mediapicker.task;

import android.app.Activity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.loads.ImageScanner;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadTask extends AbsLoadTask<List<AbsMediaFile>> {

    private final ImageScanner mImageScanner = new ImageScanner();

    @Override
    public List<AbsMediaFile> executeTask(Activity context, MediaConfig config, int start, int limit) {
        final ArrayList<AbsMediaFile> dataList = new ArrayList<>();
        ArrayList<AbsMediaFile> pictureList = mImageScanner.queryMedia(context, start, limit);
        if (!FunctionUtil.isCollectionEmpty(pictureList)) {
            dataList.addAll(pictureList);
        }
        return dataList;
    }

    @Override
    public String getTaskTag() {
        // The simple class name, here "ImageLoadTask", serves as the tag.
        return getClass().getSimpleName();
    }
}
