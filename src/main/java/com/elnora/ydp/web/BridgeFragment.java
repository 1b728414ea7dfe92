/*
 * Hosts an AgentWebX5 web page inside a fragment and links it to native code in both directions.
 * init reads back the arguments set by newInstance. The web view is built the first time the
 * fragment becomes visible; it loads getUrl() and registers two Java plugin objects for page
 * scripts. Button clicks, wired through the view binding, call named JavaScript functions. A
 * result from the launched activity is pushed into the page the same way.
 */
package com.elnora.ydp.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.R;
import com.elnora.ydp.web.interaction.CCBShopPayPlugin;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DefaultWebClient;

import org.json.JSONObject;

public class BridgeFragment extends WebFragment {
    private static final String TAG = "YdpWebFragment";
    /**
     * Position given to newInstance; -1 when absent, which disables the jump button.
     */
    private int index;
    /**
     * Printed with index at the start of every log line from logDebug.
     */
    private String flag;

    /**
     * 获取一个实例
     */
    public static BridgeFragment newInstance(int index, String flag, String url) {
        // Values go into the arguments bundle, which survives fragment re-creation; init reads
        // them back.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("flag", flag);
        bundle.putString("url_key", url);
        BridgeFragment fragment = new BridgeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void logDebug(String tag, String message) {
        CommonLogger.d(tag, flag + "(" + index + ")  " + message);
    }

    @Override
    protected void init() {
        Bundle arguments = getArguments();
        flag = arguments.getString("flag");
        index = arguments.getInt("index", -1);
        logDebug(TAG, "init: ");
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        logDebug(TAG, "onVisible  isFirstVisible=" + isFirstVisible);
        // Building only on first visibility means a fragment that is never shown never loads its
        // page.
        if (isFirstVisible) {
            createWebView();
        }
    }

    private void createWebView() {
        logDebug(TAG, "createWebView: mAgentWebX5=" + mAgentWebX5);
        if (mAgentWebX5==null) {
            // mRootView must be a FrameLayout for this cast; the -1, -1 layout params are
            // MATCH_PARENT in both directions.
            mAgentWebX5=AgentWebX5.with(this)
                    .setAgentWebParent((FrameLayout) mRootView, new LinearLayout.LayoutParams(-1, -1))
                    .setIndicatorColorWithHeight(-1, 2)
                    .setWebSettings(getSettings())
                    .setWebViewClient(mWebViewClient)
                    .setWebChromeClient(mWebChromeClient)
                    .setPermissionInterceptor(mPermissionInterceptor)
                    .setNotifyIcon(R.mipmap.download)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                    .interceptUnkownScheme()
                    .openParallelDownload()
                    .setSecurityType(AgentWebX5.SecurityType.strict)
                    .addDownLoadResultListener(mDownLoadResultListener)
                    .createAgentWeb()
                    .ready()
                    .go(getUrl());


            // The plugins are attached to this same instance after go(); page scripts reach them
            // under the two names given here.
            mAgentWebX5.getJsInterfaceHolder().addJavaObject("suite", new HybridPlugin(mAgentWebX5, getActivity()));
            mAgentWebX5.getJsInterfaceHolder().addJavaObject("CCBShopPay", new CCBShopPayPlugin(mAgentWebX5, getActivity()));
        } else {
            // An existing instance is resumed rather than rebuilt.
            mAgentWebX5.getWebLifeCycle().onResume();
        }

    }

    /**
     * Each case uses mAgentWebX5, which exists only after createWebView has run.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.callJsNoParamsButton:
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNative");
                break;
            case R.id.callJsOneParamsButton:
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeParam", "123456");
                break;
            case R.id.callJsMoreParamsButton:
                // Calls the page function with getJson() and two strings; whatever the function
                // returns is shown in a long toast.
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeMoreParams", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                        Toast.makeText(getContext(), "回调：" + value, Toast.LENGTH_LONG).show();
                    }
                }, getJson(), "param1:", " param2");
                break;
            case R.id.jsJavaCommunicationButton:
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeInteraction", "你好Js");
                break;
            case R.id.bt_jump:
                // Only fragments created with an index start WebActivity; the 1 passed here
                // matches the request code handled in onActivityResult.
                if (index != -1) {
                    WebActivity.start(this, 1);
                }

                break;
            default:

        }

    }

    /**
     * Returns {"id":1,"name":"Agentweb","age":18} as text, or an empty string if building the
     * object throws.
     */
    private String getJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 1);
            jsonObject.put("name", "Agentweb");
            jsonObject.put("age", 18);
            json = jsonObject.toString();
        } catch (Exception e) {

        }
        return json;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonLogger.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only a successful result with request code 1 sends a string back into the page through
        // callByNativeParam.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeParam", "我是二级页面返回的数据");
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bridge;
    }
}
