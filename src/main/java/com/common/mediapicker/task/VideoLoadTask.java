/*
 * Loads one page of videos through a video scanner, after narrowing the scan to the config's
 * minimum and maximum durations, and returns them in a fresh list that is never null.
 */
package com.common.mediapicker.task;

import android.app.Activity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.loads.VideoScanner;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoLoadTask extends AbsLoadTask<List<AbsMediaFile>> {

    protected VideoScanner mVideoScanner = new VideoScanner();

    @Override
    public List<AbsMediaFile> executeTask(Activity context, MediaConfig config, int start, int limit) {
        final ArrayList<AbsMediaFile> dataList = new ArrayList<>();
        // The scanner field is protected and non-final, so it can be replaced or cleared; when it
        // is null the result is simply empty.
        if (mVideoScanner != null) {
            // The filter is set on every call, before the query, so config must be non-null here.
            mVideoScanner.setDurationFilter(config.minVideoDuration, config.maxVideoDuration);
            ArrayList<AbsMediaFile> videoList = mVideoScanner.queryMedia(context, start, limit);
            if (!FunctionUtil.isCollectionEmpty(videoList)) {
                dataList.addAll(videoList);
            }
        }
        return dataList;
    }

    @Override
    public String getTaskTag() {
        return getClass().getSimpleName();
    }

}
