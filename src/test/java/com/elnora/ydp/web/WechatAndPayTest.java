package com.elnora.ydp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.Platform;
import com.ccb.ccbnetpay.util.CcbPayUtil;
import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.interaction.CCBShopPayPlugin;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatAndPayTest {
    private static final String SEND_TO_WECHAT = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    /** WeChat's provider for mini programs: records what the SDK asks it. */
    public static class WechatProvider extends ContentProvider {
        static final List<String> asked = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            asked.add(uri.getLastPathSegment() + Arrays.toString(args));
            return new MatrixCursor(new String[]{"ret"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebActivity> webController;
    private WebView webView;

    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private Object bridge(Activity host, String name) {
        ShadowLooper.idleMainLooper();
        webView = findWebView(host.getWindow().getDecorView());
        return shadowOf(webView).getJavascriptInterface(name);
    }

    private HybridPlugin openWeb() {
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.KEY_URL, "https://app.example/pay");
        webController = Robolectric.buildActivity(WebActivity.class, intent).setup().visible();
        return (HybridPlugin) bridge(webController.get(), "suite");
    }

    private void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent sentToWechat() {
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && SEND_TO_WECHAT.equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void shareWechatSendsTheWebpageOnlyWhenWechatIsInstalled() {
        HybridPlugin suite = openWeb();
        String page = "{\"url\":\"https://app.example/goods/1\",\"title\":\"新品\",\"description\":\"到货\"}";
        assertTrue(suite.shareWechat(page));
        assertNull(sentToWechat());
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        installWechat();
        suite.shareWechat(page);
        Intent req = sentToWechat();
        assertNotNull(req);
        assertEquals("https://app.example/goods/1", req.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("新品", req.getStringExtra("_wxobject_title"));
        assertEquals(0, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("weixin://sendreq?appid=YOUR_WX_APP_ID", req.getStringExtra("_mmessage_content"));
    }

    private static String pngDataUrl() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private PopupWindow shareContent(HybridPlugin suite) throws InterruptedException {
        assertTrue(suite.shareContent("{\"image\":\"" + pngDataUrl() + "\"}"));
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ImageView image = popup.getContentView().findViewById(R.id.imageView);
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("image loaded", image.getDrawable());
        return popup;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG thumbnails (WeChat refuses thumbs over 64 KB)
    public void shareContentPopupSavesToGalleryAndSharesToWechat() throws Exception {
        HybridPlugin suite = openWeb();
        installWechat();
        new File(DownloadHelper.getGalleryPath()).getParentFile().mkdirs(); // the device's DCIM
        PopupWindow popup = shareContent(suite);
        popup.getContentView().findViewById(R.id.saveView).performClick();
        assertFalse(popup.isShowing());
        File[] saved = new File(DownloadHelper.getGalleryPath()).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals(app.getString(R.string.common_success_save_image), ShadowToast.getTextOfLatestToast());

        shareContent(suite).getContentView().findViewById(R.id.wechatView).performClick();
        assertEquals(0, sentToWechat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        shareContent(suite).getContentView().findViewById(R.id.friendView).performClick();
        Intent timeline = sentToWechat();
        assertEquals(1, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(timeline.getByteArrayExtra("_wximageobject_imageData"));

        // the home screen anchors the same popup
        BackendStandIn backend = BackendStandIn.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            shareContent((HybridPlugin) bridge(main, "suite")).getContentView().findViewById(R.id.cancel).performClick();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void miniProgramIsLaunchedThroughWechatAndItsAnswerReachesTheEntryActivity() throws Exception {
        HybridPlugin suite = openWeb();
        Robolectric.setupContentProvider(WechatProvider.class, "com.tencent.mm.sdk.comm.provider");
        installWechat();
        WechatProvider.asked.clear();
        assertTrue(suite.launchMiniProgram("{\"userName\":\"gh_d43f693ca31f\",\"path\":\"pages/order?id=7\",\"miniprogramType\":2}"));
        assertEquals(1, WechatProvider.asked.size());
        String asked = WechatProvider.asked.get(0);
        assertTrue(asked, asked.startsWith("launchWXMiniprogram[YOUR_WX_APP_ID, gh_d43f693ca31f, pages/order?id=7, 2"));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"paid\":false}";
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = 638058496;
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdk, "com.tencent.mm");
        Intent fromWechat = new Intent(app, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", checksum);
        ShadowLog.clear();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("onResp").get(0).msg.contains("{\"paid\":false}"));
    }

    @Test
    public void cmbPayWithoutTheCmbAppGoesToTheH5PageAndTellsThePageItIsUnpaid() {
        HybridPlugin suite = openWeb();
        WebActivity web = webController.get();
        assertTrue(suite.openPayPage("{\"url\":\"https://app.example/cashier\"}"));
        ShadowLooper.idleMainLooper();
        Intent payPage = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), payPage.getComponent().getClassName());
        assertEquals("https://app.example/cashier", payPage.getStringExtra(WebActivity.KEY_URL));

        suite.CMBPay("{\"info\":\"{\\\"orderNo\\\":\\\"P1001\\\",\\\"amount\\\":\\\"12.50\\\"}\"}");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.confirmView).performClick();
        Intent market = shadowOf(web).getNextStartedActivity();
        assertEquals("market://details?id=cmb.pb", market.getDataString());

        suite.CMBPay("{\"info\":\"{\\\"orderNo\\\":\\\"P1001\\\"}\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelView).performClick();
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), back.getComponent().getClassName());
        webController.newIntent(back);
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:CMBPayCallback(") && js.contains("-1"));
    }

    @Test
    public void ccbPaymentsEndUnpaidAsTheCodeReportsThem() {
        openWeb();
        CCBShopPayPlugin ccb = (CCBShopPayPlugin) shadowOf(webView).getJavascriptInterface("CCBShopPay");
        ShadowLog.clear();
        assertTrue(ccb.sendAliPayInfo("MERCHANTID=105&POSID=01&ORDERID=P1001&PAYMENT=12.50"));
        ShadowLooper.idleMainLooper();
        assertEquals("交易请求失败 --未完成支付", ShadowLog.getLogsForTag("CCBShopPayPlugin").get(0).msg);

        final List<String> failures = new ArrayList<>();
        CcbPayResultListener listener = new CcbPayResultListener() {
            @Override public void onSuccess(java.util.Map<String, String> map) { failures.add("paid"); }
            @Override public void onFailed(String s) { failures.add(s); }
        };
        SdkH5PayActivity.jumpH5Pay(webController.get(), "https://ibsbjstar.ccb.com.cn/pay", Platform.PayStyle.WECHAT_PAY);
        Intent intent = shadowOf(webController.get()).getNextStartedActivity();
        SdkH5PayActivity h5 = Robolectric.buildActivity(SdkH5PayActivity.class, intent).setup().get();
        SdkH5PayActivity.SDKJavaScriptInterface javaObj =
                (SdkH5PayActivity.SDKJavaScriptInterface) bridge(h5, "javaObj");
        CcbPayUtil.getInstance().setListener(listener);
        javaObj.ccbAliPay("alipays://platformapi/startapp?saId=10000007");
        CcbPayUtil.getInstance().setListener(listener);
        javaObj.payBack();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("跳转支付宝APP支付页面失败，请确认是否安装了支付宝APP。", "取消支付"), failures);
        assertTrue(h5.isFinishing());
    }
}
