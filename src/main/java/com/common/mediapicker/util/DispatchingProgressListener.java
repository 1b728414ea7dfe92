/*
 * Receives download progress per URL and posts it on the main thread to a listener registered with
 * expect under that URL string. Static maps, shared by all instances, hold the listeners and the
 * last progress step per key. Updates are throttled so a listener hears only when its progress
 * crosses a granularity step.
 */
package com.common.mediapicker.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

// 分发Callback的多路回调处理器类
public class DispatchingProgressListener implements ResponseProgressListener {
    private static final Map<String, UIProgressListener> LISTENERS = new HashMap<>();
    private static final Map<String, Long> PROGRESSES = new HashMap<>();

    /**
     * Posting through this handler makes onProgress run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void forget(String key) {
        LISTENERS.remove(key);
        PROGRESSES.remove(key);
    }

    public static void expect(String key, UIProgressListener listener) {
        LISTENERS.put(key, listener);
    }

    @Override
    public void update(HttpUrl url, final long bytesRead, final long contentLength) {
        String key = url.toString();
        UIProgressListener listener = LISTENERS.get(key);
        // With no exact match, the key is lower-cased and its scheme swapped between http and
        // https, then looked up again.
        if (listener == null) {
            if (key.toLowerCase().startsWith("http:")) {
                key = key.toLowerCase().replace("http:", "https:");
                listener = LISTENERS.get(key);
            } else if (key.toLowerCase().startsWith("https:")) {
                key = key.toLowerCase().replace("https:", "http:");
                listener = LISTENERS.get(key);
            } // end if
            if (listener == null) {
                return;
            } // end if
        } // end if
        // Once bytesRead reaches contentLength the key is forgotten, yet this last update is still
        // dispatched; a negative contentLength also meets this test.
        if (contentLength <= bytesRead) {
            forget(key);
        }
        if (needsDispatch(key, bytesRead, contentLength, listener.getGranualityPercentage())) {
            final UIProgressListener finalListener = listener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finalListener.onProgress(bytesRead, contentLength);
                } // end run()
            });
        } // end if
    }

    private boolean needsDispatch(String key, long current, long total, float granularity) {
        // A granularity of 0, a count of 0 and completion always dispatch. Otherwise, with
        // granularity 5, 230 of 1000 bytes is 23%, or step 4; a later 240 is still step 4 and is
        // skipped, while 250 is step 5 and is dispatched.
        if (granularity == 0 || current == 0 || total == current) {
            return true;
        }
        float percent = 100f * current / total;
        long currentProgress = (long) (percent / granularity);
        Long lastProgress = PROGRESSES.get(key);
        if (lastProgress == null || currentProgress != lastProgress) {
            PROGRESSES.put(key, currentProgress);
            return true;
        } else {
            return false;
        }
    }

}
