package com.soldevel.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 验证码倒计时按钮: 点击后开始60秒倒计时, 期间不可点击
 */
public class CountdownView extends AppCompatTextView implements Runnable {
    private static final int TOTAL_SECOND = 60;
    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // 先开始倒计时, 点击事件中可调用resetState()取消
        if (isEnabled()) {
            startCountdown();
        }
        return super.performClick();
    }

    private void startCountdown() {
        mRecordText = getText();
        mCurrentSecond = TOTAL_SECOND;
        setEnabled(false);
        run();
    }

    /**
     * 结束倒计时, 恢复原始文字
     */
    public void resetState() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
        }
        mCurrentSecond = 0;
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond <= 0) {
            resetState();
            return;
        }
        setText(mCurrentSecond + "s");
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
