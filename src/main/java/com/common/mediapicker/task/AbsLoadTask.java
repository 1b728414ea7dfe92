/*
 * Paged loading job contract: return results for a start/limit window, and name the job by a tag.
 */
package com.common.mediapicker.task;

import android.app.Activity;

import com.common.mediapicker.manage.core.MediaConfig;

public abstract class AbsLoadTask<T> {

    public abstract T executeTask(Activity context, MediaConfig config, int start, int limit);
    public abstract String getTaskTag();

}
