package com.elnora.ydp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.MMKVHelper;
import com.elnora.ydp.util.Constant;
import com.elnora.ydp.web.WebActivity;

/**
 * 启动页: 首次启动须同意《服务协议》《隐私政策》, 同意后进入引导页; 之后直接进入首页
 */
public class WelcomeActivity extends AppActivity {
    static final String KEY_AGREE_PRIVACY = "agreePrivacy";

    /**
     * @param showAgain 为 true 时清除已同意的记录, 重新走首次启动流程
     */
    public static void start(Context context, boolean showAgain) {
        if (showAgain) {
            MMKVHelper.putInt(KEY_AGREE_PRIVACY, 0);
        }
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (MMKVHelper.getInt(KEY_AGREE_PRIVACY, 0) == 1) {
            MainActivity.start(this);
            finish();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog.Builder(this)
                .setTitle(getString(R.string.common_text_tips_warm))
                .setAPP_SERVICE_URL(Constant.APP_SERVICE_URL)
                .setAPP_PRIVACY(Constant.APP_PRIVACY)
                .setCancelableType(BaseDialog.NO_CANCELED)
                .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        MMKVHelper.putInt(KEY_AGREE_PRIVACY, 1);
                        GuideActivity.start(WelcomeActivity.this);
                        finish();
                    }

                    @Override
                    public void onNegative() {
                        MyApplication.exitApp();
                    }
                }).build();
        dialog.setOnLinkUrlListener(new PrivacyDialog.OnLinkUrlListener() {
            @Override
            public void linkUrl(String url) {
                WebActivity.start(WelcomeActivity.this, url, false);
            }
        });
        dialog.show();
    }
}
