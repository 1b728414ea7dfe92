/*
 * Base for the app's dialogs. Every constructor inflates the subclass's layout and sizes the
 * window to fill the screen with the subclass's gravity and an optional animation. Subclasses
 * supply getLayoutId and getGravity, may override getAnimationStyle, and may set
 * isHiddenNavigation to show the dialog without system bars. show() also reapplies the status bar
 * color each time.
 */
package com.soldevel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.soldevel.common.util.Utils;
import com.soldevel.common.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseDialog extends Dialog {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CancelableType {
    }

    public static final int DEFAULT = 0;
    public static final int IS_CANCELED_ON_TOUCH_OUTSIDE = 1;
    public static final int IS_CANCELED_ON_KEYCODE_BACK = 1 << 1;
    public static final int NO_CANCELED = 3;

    protected Context mContext;
    protected boolean isHiddenNavigation;

    protected static final int ID_NULL = -1;

    public interface OnDialogClickListener {
        void onPositive();

        void onNegative();
    }

    protected BaseDialog(Context context) {
        this(context, R.style.common_dialog_style);
    }

    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Runs from the superclass constructors, so getLayoutId, getGravity and getAnimationStyle are
     * called before a subclass's own fields are assigned. Their overrides must return values that
     * do not depend on those fields.
     */
    private void init(Context context) {
        mContext = context;
        setContentView(getLayoutId());
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = getGravity();
        // Returning ID_NULL from getAnimationStyle keeps the theme's window animation.
        if (getAnimationStyle() != ID_NULL) {
            layoutParams.windowAnimations = getAnimationStyle();
        }
        onWindowAttributesChanged(layoutParams);
    }

    /**
     * Matches the type exactly: 1 allows cancel by outside touch, 2 allows back-key cancel and 3
     * disables cancelling. DEFAULT or any other value changes nothing.
     */
    public void setCancelableType(@CancelableType int type) {
        if (type == IS_CANCELED_ON_TOUCH_OUTSIDE) {
            setCanceledOnTouchOutside(true);
        } else if (type == IS_CANCELED_ON_KEYCODE_BACK) {
            setCancelable(true);
        } else if (type == NO_CANCELED) {
            setCancelable(false);
        }
    }

    @Override
    public void show() {
        // While hiding navigation, the window is made unfocusable before it appears and the
        // immersive flags are applied. Focus is allowed again only afterwards, so the window does
        // not take focus until the bars are hidden.
        if (isHiddenNavigation) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (isHiddenNavigation) {
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        Utils.initStatusBar(null, getWindow(), Utils.getStatusBarColor(mContext), true);
    }

    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The flags are only set on API 19 and above, where IMMERSIVE_STICKY exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    protected int getAnimationStyle() {
        return R.style.PopupAnimaFade;
    }

    protected abstract int getLayoutId();

    protected abstract int getGravity();
}
