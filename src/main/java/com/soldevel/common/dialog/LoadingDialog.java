package com.soldevel.common.dialog;

import android.content.Context;

import com.elnora.ydp.widget.ProgressDialog;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends ProgressDialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context);
        }
    }
}
