package com.soldevel.pageview.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 自动翻页: MSG_START_LOOPING 翻到下一页并排下一次
 */
public class PageHandler extends Handler {
    public static final int MSG_START_LOOPING = 0;
    private final WeakReference<PageView> mPageView;

    PageHandler(PageView pageView) {
        super(Looper.getMainLooper());
        mPageView = new WeakReference<>(pageView);
    }

    @Override
    public void handleMessage(Message msg) {
        PageView pageView = mPageView.get();
        if (msg.what == MSG_START_LOOPING && pageView != null && pageView.isAutoLooping()) {
            pageView.nextPage();
            pageView.scheduleLooping();
        }
    }
}
