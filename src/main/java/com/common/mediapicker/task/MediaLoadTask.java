/*
 * Loads one page of media files through a media scanner and returns them in a fresh list, so
 * callers get an empty list rather than null when the scanner finds nothing; the config argument
 * is not consulted.
 */
package com.common.mediapicker.task;

import android.app.Activity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.loads.MediaScanner;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaLoadTask extends AbsLoadTask<List<AbsMediaFile>> {

    private final MediaScanner mMediaScanner = new MediaScanner();

    @Override
    public List<AbsMediaFile> executeTask(Activity context, MediaConfig config, int start, int limit) {
        final ArrayList<AbsMediaFile> dataList = new ArrayList<>();
        ArrayList<AbsMediaFile> fileList = mMediaScanner.queryMedia(context, start, limit);
        if (!FunctionUtil.isCollectionEmpty(fileList)) {
            dataList.addAll(fileList);
        }
        return dataList;
    }

    @Override
    public String getTaskTag() {
        // The simple class name, here "MediaLoadTask", serves as the tag.
        return getClass().getSimpleName();
    }
}
