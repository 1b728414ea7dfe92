/*
 * Listens to global layout passes of the window's decor view and reacts when the visible display
 * frame shrinks, as it does when a soft keyboard opens. On each pass it compares the frame height
 * with the first height seen, resizing an optional scale view and hiding or showing optional
 * views. It also sets the given view's bottom padding to the keyboard height plus its original
 * padding and an offset, unless the content tree declares fitsSystemWindows. enable registers the
 * listener and sets the soft input mode, disable restores the saved padding, and cancel
 * unregisters the listener; the window calls in all three are skipped below KitKat.
 */
package com.elnora.ydp.util;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;

/**
 * 解决activity里面输入框被软键盘遮挡的问题。
 **/
public class FitsKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "FitsKeyboard";

    private View mChildView;
    private View mContentView;
    private View mView;
    private Window mWindow;
    private View mDecorView;
    /**
     * Applied by enable, so changes to this field have to happen before enable is called.
     */
    public int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams
            .SOFT_INPUT_STATE_HIDDEN;
    /**
     * Guards against adding this listener to the decor view twice; enable sets it and cancel
     * clears it.
     */
    private boolean mIsAddListener;
    //contentView的 paddingLeft,paddingTop,paddingRight,paddingBottom
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;
    /**
     * Starts at 0, so a first layout pass that measures a keyboard height of 0 leaves the padding
     * untouched.
     */
    private int mTempKeyboardHeight;
    private final int offsetHeight;

    View scaleView;
    View[] goneView;

    /**
     * All three view fields point at the same view. Its padding is captured here, before any
     * keyboard change, and reused as the baseline.
     */
    public FitsKeyboard(View viewById, Window window, int offsetHeight) {
        this.mView = viewById;
        this.mWindow = window;
        mDecorView = window.getDecorView();

        mChildView = viewById;//需要压缩的布局
        if (mChildView != null) {
            mPaddingLeft = mChildView.getPaddingLeft();
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        CommonLogger.d(TAG, "FitsKeyboard: mPaddingBottom=" + mPaddingBottom);
        mContentView = mChildView;

        this.offsetHeight = offsetHeight;
    }

    public FitsKeyboard(View viewById, Window window) {
        this.mView = viewById;
        this.mWindow = window;
        mDecorView = window.getDecorView();

        mChildView = viewById;//需要压缩的布局
        if (mChildView != null) {
            mPaddingLeft = mChildView.getPaddingLeft();
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        CommonLogger.d(TAG, "FitsKeyboard: mPaddingBottom=" + mPaddingBottom);
        mContentView = mChildView;

        // Without an explicit offset, the dimension resource common_dp_30 is read through the
        // application context.
        offsetHeight = MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.common_dp_30);

    }

    /**
     * 用于Activity
     */
    public void enable(View scaleView, View... goneView) {
        this.scaleView=scaleView;
        this.goneView=goneView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWindow.setSoftInputMode(keyboardMode);
            if (!mIsAddListener) {
                mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                mIsAddListener = true;
            }
        }
    }

    /**
     * 用于Activity
     */
    public void disable() {
        // Puts the captured padding back but leaves the layout listener registered, so the next
        // keyboard change pads the view again unless cancel is also called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mIsAddListener) {
                if (mChildView != null) {
                    mContentView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
                } else {
                    mContentView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(),
                            mView.getPaddingRight(), mView.getPaddingBottom());
                }
            }
        }
    }

    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mIsAddListener) {
                mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mIsAddListener = false;
            }
        }
    }

    /**
     * Checks the view itself and its direct children. It descends further only into a DrawerLayout
     * child, whose own children are then checked the same way; a null view counts as false.
     */
    public static boolean checkFitsSystemWindows(View view) {
        if (view == null) {
            return false;
        }
        if (view.getFitsSystemWindows()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                if ((childAt instanceof DrawerLayout) && checkFitsSystemWindows(childAt)) {
                    return true;
                }
                if (childAt.getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Height of the visible frame at the first layout pass, taken as the height with no keyboard
     * shown.
     */
    int windowHeight=0;
    int lastSoftKeyBoardHeight=0;
    @Override
    public void onGlobalLayout() {
        // Two measures come from the visible frame r. keyboardHeight drives the padding; for
        // example, a 1920 px content view with the frame bottom at 1200 gives 720. The frame
        // height compared with windowHeight drives scaleView and goneView.
        Rect r = new Rect();
        //获取当前界面可视部分
        mDecorView.getWindowVisibleDisplayFrame(r);
        //计算出软件盘的高度 contentView高度是r.bottom
        int keyboardHeight = mContentView.getHeight() - r.bottom;

        // The first pass fixes windowHeight, so a listener registered while the keyboard is
        // already open takes the shrunken height as its baseline.
        if (windowHeight == 0) {
            windowHeight = r.height();
        }

        int softKeyBoardHeight = windowHeight - r.height();
        // Runs only when the frame height changes; for example, windowHeight 1800 with a current
        // height of 1080 gives 720, so the smaller layout is applied.
        if (softKeyBoardHeight != lastSoftKeyBoardHeight) {
            lastSoftKeyBoardHeight = softKeyBoardHeight;
            if (scaleView != null) {
                int height = scaleView.getContext().getResources().getDimensionPixelOffset(R.dimen.app_dp_250);
                // A frame shorter than the first one counts as keyboard open, which picks
                // app_dp_141 over app_dp_250; the goneView loop uses the same test.
                if (windowHeight > r.height()) {
                    height = scaleView.getContext().getResources().getDimensionPixelOffset(R.dimen.app_dp_141);
                }
                ViewGroup.LayoutParams layoutParams = scaleView.getLayoutParams();
                layoutParams.height = height;
                scaleView.setLayoutParams(layoutParams);
            }

            if (goneView != null) {

                for (View view : goneView) {
                    if (windowHeight > r.height()) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        //当前键盘高度变化了才去执行padding操作，防止多次刷新
        if (keyboardHeight != mTempKeyboardHeight) {

            mTempKeyboardHeight = keyboardHeight;
            //判断全屏屏幕属性
            View decorChildView = mWindow.getDecorView().findViewById(android.R.id.content);
            // When the content tree already fits system windows, the padding is left alone, though
            // mTempKeyboardHeight has still been updated.
            boolean isFitsSystemWindows = checkFitsSystemWindows(decorChildView);
            if (!isFitsSystemWindows) {

                if (mChildView != null) {

                    //计算底部高度，增加软键盘的高度
                    int bottom = 0;
                    // For example, keyboardHeight 720 and an original bottom padding of 20 give
                    // 740, and then offsetHeight is added. When keyboardHeight is 0 or less,
                    // bottom stays 0, no offset is added and the bottom padding is set to 0.
                    if (keyboardHeight > 0) {
                        bottom = keyboardHeight+mPaddingBottom;
                    }

                    CommonLogger.d(TAG, "onGlobalLayout: bottom11=" + bottom + ",keyboardHeight=" + keyboardHeight);

                    if (bottom != 0) {
                        bottom += offsetHeight;
                    }
                    mContentView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, bottom);
                } else {
                    //未指定子布局时，以mView当前的padding为基准
                    int bottom = mView.getPaddingBottom();
                    // Here the keyboard height replaces the padding instead of adding to it, and
                    // no offset is added.
                    if (keyboardHeight > 0) {
                        bottom = 0+keyboardHeight;
                    }
                    CommonLogger.d(TAG, "onGlobalLayout: bottom222=" + bottom + ",keyboardHeight=" + keyboardHeight);
                    //重新设置底部高度
                    mContentView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(),
                            bottom);
                }

            }
        }

    }
}
