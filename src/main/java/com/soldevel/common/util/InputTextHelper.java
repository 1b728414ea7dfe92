package com.soldevel.common.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框监听: 所有输入框满足条件时主按钮才可用
 */
public final class InputTextHelper implements TextWatcher {
    private final View mMainView;
    private final List<TextView> mViewSet;
    private final OnInputTextListener mListener;

    private InputTextHelper(Builder builder) {
        mMainView = builder.mainView;
        mViewSet = builder.viewSet;
        mListener = builder.listener;
        for (TextView view : mViewSet) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public void notifyChanged() {
        if (mListener != null) {
            setEnabled(mListener.onInputChange(this));
            return;
        }
        for (TextView view : mViewSet) {
            if (view.getText().toString().isEmpty()) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }

    private void setEnabled(boolean enabled) {
        if (mMainView != null) {
            mMainView.setEnabled(enabled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public interface OnInputTextListener {
        /**
         * @return 主按钮是否可用
         */
        boolean onInputChange(InputTextHelper helper);
    }

    public static final class Builder {
        private View mainView;
        private final List<TextView> viewSet = new ArrayList<>();
        private OnInputTextListener listener;

        public Builder addView(TextView view) {
            viewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mainView = view;
            return this;
        }

        public Builder setListener(OnInputTextListener listener) {
            this.listener = listener;
            return this;
        }

        public InputTextHelper build() {
            return new InputTextHelper(this);
        }
    }
}
