package com.elnora.ydp;

import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.soldevel.common.CommonApplication;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.network.HttpHelper;
import com.soldevel.upgrade.UpgradeManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends CommonApplication {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        String domain = MMKVHelper.getString("domain", null);
        if (!TextUtils.isEmpty(domain)) {
            ApiFactory.apiBaseUrl = domain;
        }
        HttpHelper.init(this, new PersistentCookieJar(this));
        UpgradeManager.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
    }
}
