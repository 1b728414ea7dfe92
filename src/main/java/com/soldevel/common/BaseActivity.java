package com.soldevel.common;

import android.arch.lifecycle.Lifecycle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BaseActivity extends PermissionActivity {
    private static final String TAG = "BaseActivity";
    protected View actionBar;
    protected View bottomLine;
    protected ImageView ivLeft;
    protected TextView tvTitle;
    protected ImageView ivRight;
    protected TextView tvRight;
    protected TextView tvLeft;
    protected View dot;
    private View statusBarPaddingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_base);
        bottomLine = findViewById(R.id.bottomLine);
        statusBarPaddingView = findViewById(R.id.statusBarPaddingView);
        initStatusBar();
        if (isShowActionBar()) {
            initActionBar();
        }
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            View.inflate(this, layoutId, (FrameLayout) findViewById(R.id.common_container));
        }
        onViewCreated(savedInstanceState);
    }

    protected void initActionBar() {
        ViewStub viewStub = findViewById(R.id.actionBarViewStub);
        View view = viewStub.inflate();
        actionBar = view.findViewById(R.id.actionBar);
        ivLeft = view.findViewById(R.id.iv_left);
        tvTitle = view.findViewById(R.id.tv_title);
        ivRight = view.findViewById(R.id.iv_right);
        tvRight = view.findViewById(R.id.tv_right);
        tvLeft = view.findViewById(R.id.tv_left);
        dot = view.findViewById(R.id.dot);
        if (isShowBottomLine()) {
            bottomLine.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(setTitleText());
    }

    public abstract int getLayoutId();

    public abstract void onViewCreated(Bundle savedInstanceState);

    protected boolean isShowActionBar() {
        return false;
    }

    protected boolean isShowBottomLine() {
        return true;
    }

    protected String setTitleText() {
        return null;
    }

    protected int getStatusBarColor() {
        return Utils.getStatusBarColor(getContext());
    }

    protected void initStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            int statusHeight = Utils.getStatusBarHeight(this);
            CommonLogger.d(TAG, "initStatusBar: statusBarHeight=" + statusHeight);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
            statusBarPaddingView.setLayoutParams(layoutParams);
            setVisible(statusBarPaddingView, View.VISIBLE);
            if (isUseImmersion()) {
                Utils.initStatusBar(statusBarPaddingView, getWindow(), getStatusBarColor(), true);
            }
        } else {
            setVisible(statusBarPaddingView, View.GONE);
        }
    }

    protected boolean isUseImmersion() {
        return true;
    }

    public View getStatusBarPaddingView() {
        return statusBarPaddingView;
    }

    protected final void setVisible(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
