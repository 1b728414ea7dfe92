/*
 * A callback activity that receives WeChat SDK results. It hands its launching intent to the
 * shared IWXAPI, which calls back into onReq or onResp. For mini-program launch responses it logs
 * the returned extMsg, and it finishes after any response.
 */
package com.elnora.ydp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elnora.ydp.MyApplication;

import com.just.agentwebX5.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApplication.mWxApi must already be created and registered, or handleIntent cannot be
        // called on it.
        iwxapi = MyApplication.mWxApi;
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            // The cast is safe because the type check above limits it to mini-program launch
            // responses.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData =launchMiniProgramResp.extMsg;
            LogUtils.i("onResp", "----: "+extraData);
        }

        // The activity closes after every response type, so it never stays on screen.
        finish();
    }
}
