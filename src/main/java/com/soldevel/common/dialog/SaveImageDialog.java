/*
 * Shows a bottom-anchored dialog with a save-image button and a cancel button. The nested Builder
 * holds only the click listener, the cancel type, the navigation flag and the choice of theme or
 * cancel listener. build() picks one of three constructors, and each one copies these with
 * initConfig and then attaches click handling in initView. Only the save button reaches the
 * OnDialogClickListener, through onPositive.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.soldevel.common.R;

/**
 * 保存图片弹窗
 */
public class SaveImageDialog extends BaseDialog implements View.OnClickListener {

    private OnDialogClickListener onDialogClickListener;

    /**
     * Protected, yet Builder.build() can still call it as a nested class; used when no theme and
     * no cancel listener were given.
     */
    protected SaveImageDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    public SaveImageDialog(int theme, Builder builder) {
        super(builder.context, theme);
        initConfig(builder);
        initView();
    }

    /**
     * The only constructor that passes builder.cancelable to the base class.
     */
    public SaveImageDialog(DialogInterface.OnCancelListener listener, Builder builder) {
        super(builder.context, builder.cancelable, listener);
        initConfig(builder);
        initView();
    }

    private void initConfig(Builder builder) {
        isHiddenNavigation = builder.isHiddenNavigation;
        onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    /**
     * Keeps no view references; the two buttons are found once and share this dialog as click
     * listener.
     */
    private void initView() {
        findViewById(R.id.saveImage).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_save_image;
    }

    /**
     * Dismisses for any clicked view before checking the id, so cancel just closes the dialog and
     * never calls onNegative, while save closes it and then calls onPositive if a listener is set.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.saveImage) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onPositive();
            }
        } else if (v.getId() == R.id.cancel) {

        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public static class Builder {

        private Context context;
        private OnDialogClickListener onDialogClickListener;
        private int cancelableType;
        /**
         * -1 means no theme was chosen, so build() uses the default constructor unless a cancel
         * listener was given.
         */
        private int theme = -1;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean isUseCancelListener = false;
        private boolean cancelable = false;
        private boolean isHiddenNavigation = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder(Context mContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            this.context = mContext;
            this.cancelable = cancelable;
            this.cancelListener = cancelListener;
            isUseCancelListener = true;
        }

        public Builder setCancelableType(int cancelableType) {
            this.cancelableType = cancelableType;
            return this;
        }

        /**
         * Returns void, so it must be called outside a setter chain.
         */
        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }

        /**
         * Checks in a fixed order: cancel listener first, then a theme other than -1, otherwise
         * the plain constructor.
         */
        public SaveImageDialog build() {
            if (isUseCancelListener) {
                return new SaveImageDialog(cancelListener, this);
            } else if (theme != -1) {
                return new SaveImageDialog(theme, this);
            } else {
                return new SaveImageDialog(this);
            }
        }
    }
}
