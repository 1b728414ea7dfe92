package com.elnora.ydp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.web.interaction.StoragePlugin;
import com.tencent.smtt.sdk.CookieManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String PAGES = "https://shop.webapp.example/manage/pages/";
    private static final String FILES = "https://files.app.example/";
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static ActivityController<WebActivity> build(Intent intent) {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static WebActivity open(String url) {
        return build(new Intent(app(), WebActivity.class).putExtra("url", url)).get();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf(webView(activity.getWindow().getDecorView()));
    }

    private static HybridPlugin suite(Activity activity) {
        return (HybridPlugin) web(activity).getJavascriptInterface("suite");
    }

    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] waitFor(File file) throws Exception {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return Files.readAllBytes(file.toPath());
    }

    private static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private static String stored(String name) {
        return "stand-in " + name;
    }

    @Test
    public void openPageWithJwtCookieThenGoBackClosesAndRefreshesThePageBelow() throws Exception {
        ActivityController<WebActivity> home = build(new Intent(app(), WebActivity.class).putExtra("url", PAGES + "home"));
        HybridPlugin suite = suite(home.get());
        assertTrue(suite.saveAccountData("{\"jwtToken\":\"jwt-1\",\"userName\":\"admin\"}"));
        assertFalse(suite.openPage("{url"));
        assertEquals("参数错误", toast());
        assertFalse(suite.openPage("{\"title\":\"订单\"}"));
        assertEquals("url不能为空", toast());

        assertTrue(suite.openPage("{\"url\":\"" + PAGES + "order/list\",\"title\":\"订单\"}"));
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity order = build(next).get();
        assertEquals(PAGES + "order/list", web(order).getLastLoadedUrl());
        assertEquals("jwt=jwt-1", CookieManager.getInstance().getCookie(PAGES + "order/list"));

        home.pause().stop();
        assertTrue(suite(order).goBack("{\"hierarchy\":1,\"isRefresh\":true,\"pageName\":\"orderList\"}"));
        assertTrue(order.isFinishing());
        home.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:refreshPage('{\"pageName\":\"orderList\"}')", web(home.get()).getLastLoadedUrl());

        // two pages closed at once
        WebActivity first = open(PAGES + "a");
        WebActivity second = open(PAGES + "b");
        assertTrue(suite(second).goBack("{\"hierarchy\":2}"));
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(home.get().isFinishing());

        assertTrue(suite(home.get()).goHome());
        assertEquals(MainActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(suite(home.get()).finishPage());
        assertTrue(home.get().isFinishing());

        // more levels than pages are open: all of them close
        WebActivity last = open(PAGES + "c");
        assertTrue(suite(last).goBack("{\"hierarchy\":99}"));
        assertTrue(last.isFinishing());
    }

    @Test
    public void openPageFromAPageStartsANewPageOverIt() throws Exception {
        WebActivity home = open(PAGES + "home");
        assertTrue(suite(home).openPage("{\"url\":\"" + PAGES + "goods/list\"}"));
        Intent next = started(home);
        // single top (manifest or intent) would hand the page to the one on top, whose onNewIntent opens nothing
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, app().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertEquals(PAGES + "goods/list", web(build(next).get()).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksThePageFirstAndStatusBarTakesThePageColour() {
        WebActivity page = open(PAGES + "order/list");
        page.onBackPressed();
        assertEquals("goBack()", web(page).getLastEvaluatedJavascript());
        web(page).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(page.isFinishing());
        page.onBackPressed();
        web(page).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(page.isFinishing());

        WebActivity colour = open(PAGES + "mine");
        assertTrue(suite(colour).statusBar("{\"backgroundColor\":\"#FF3366\",\"isDeepTextColor\":true}"));
        assertEquals(Color.parseColor("#FF3366"), ((ColorDrawable) colour.getStatusBarPaddingView().getBackground()).getColor());
        assertTrue((colour.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue(suite(colour).statusBarCompat("{\"backgroundColor\":\"#00AA00\",\"isDeepTextColor\":false}"));
        assertEquals(Color.parseColor("#00AA00"), ((ColorDrawable) colour.getStatusBarPaddingView().getBackground()).getColor());
        assertFalse(suite(colour).statusBar("not json"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        web(main).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals("再按一次退出应用", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        web(main).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageStorageBelongsToItsOrigin() {
        StoragePlugin storage = (StoragePlugin) web(open(PAGES + "home")).getJavascriptInterface("irStorage");
        assertTrue(storage.setItem("cart", "[1,2]"));
        assertTrue(storage.setItem("token", "t"));
        assertEquals("[1,2]", storage.getItem("cart"));
        assertTrue(storage.removeItem("cart"));
        assertNull(storage.getItem("cart"));
        assertFalse(storage.setItem("", "x"));
        assertEquals("key不能为空", toast());

        StoragePlugin other = (StoragePlugin) web(open("https://other.example/pages/home")).getJavascriptInterface("irStorage");
        assertNull(other.getItem("token"));
        assertEquals("非法的页面来源", toast());
        assertFalse(other.setItem("token", "stolen"));
        assertFalse(other.clear());

        StoragePlugin again = (StoragePlugin) web(open(PAGES + "order/list")).getJavascriptInterface("irStorage");
        assertEquals("t", again.getItem("token"));
        assertTrue(again.clear());
        assertNull(again.getItem("token"));
    }

    @Test
    public void appAndDeviceInfoAndVoiceAndVideoSettings() throws Exception {
        HybridPlugin suite = suite(open(PAGES + "mine"));
        JSONObject version = new JSONObject(suite.getVersion());
        assertEquals("Android", version.getString("platform"));
        assertEquals("1", version.getString("versionCode"));
        assertEquals("1.0.0", version.getString("versionName"));
        assertEquals("{\"versionCode\":\"1\"}", suite.getVersionCode());
        assertEquals("{\"isBrand\":false,\"tenantId\":\"3456021\"}", suite.isBrandApp());
        assertEquals("{\"platform\":\"Android\",\"versionCode\":\"100\",\"versionName\":\"1.0.0\"}", suite.getPluginVersion());
        assertEquals("{\"type\":\"Android\"}", suite.appType());
        assertTrue(new JSONObject(suite.getProtocol()).getString("privacy").startsWith("https://accounts.example/FE/pages/product/policy/"));
        assertEquals("{\"canIUse\":true}", suite.canIUseMethod("{\"methodName\":\"downloadFile\"}"));
        assertEquals("{\"canIUse\":false}", suite.canIUseMethod("{\"methodName\":\"flyAway\"}"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("{\"isWifi\":false}", suite.getNetwork());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("{\"isWifi\":true}", suite.getNetwork());

        assertTrue(suite.saveVoiceSetting("{\"type\":1000,\"typeList\":[100,102],\"turnOn\":true,\"value\":1}"));
        JSONObject voice = new JSONObject(suite.getVoiceSetting());
        assertEquals(1, voice.getInt("1000"));
        assertEquals(1, voice.getInt("100"));
        assertEquals(0, voice.getInt("101"));
        assertEquals(1, voice.getInt("102"));
        assertFalse(suite.saveVoiceSetting("[]"));
        assertEquals("参数错误", toast());

        assertEquals("{\"type\":0}", suite.getVideoNetwork());
        assertTrue(suite.setVideoNetwork("{\"type\":2}"));
        assertEquals("{\"type\":2}", suite.getVideoNetwork());
        assertFalse(suite.setVideoNetwork("{"));
    }

    @Test
    public void downloadFileShowsGifsAndSavesOtherFilesToDownloads() throws Exception {
        WebActivity page = open(PAGES + "order/detail");
        HybridPlugin suite = suite(page);
        String zip = "{\"url\":\"" + FILES + "doc/catalog.zip\",\"name\":\"catalog.zip\"}";
        assertFalse(suite.downloadFile(zip));
        assertEquals(106, shadowOf(page).getLastRequestedPermission().requestCode);

        grantStorage();
        assertTrue(suite.downloadFile(zip));
        assertEquals("文件下载成功,路径:" + DownloadHelper.getDownloadDir(), toast());
        assertEquals(stored("catalogue archive"), new String(Files.readAllBytes(
                new File(DownloadHelper.getDownloadDir(), "catalog.zip").toPath()), StandardCharsets.UTF_8));
        assertFalse(suite.downloadFile("{\"url\":\"" + FILES + "doc/missing.zip\",\"name\":\"missing.zip\"}"));
        assertEquals("文件下载失败", toast());
        assertFalse(suite.downloadFile("{\"url\":\"" + FILES + "doc/catalog.zip\"}"));
        assertFalse(suite.downloadFile("{\"name\""));
        assertEquals("参数错误", toast());

        assertTrue(suite.downloadFile("{\"url\":\"" + FILES + "img/loading.gif\",\"name\":\"loading.gif\"}"));
        Intent gif = started(page);
        assertEquals(ImageDisplayActivity.class.getName(), gif.getComponent().getClassName());

        assertTrue(suite.downloadFile("{\"url\":\"" + FILES + "doc/price-list.pdf\",\"name\":\"price-list.pdf\"}"));
        // without the X5 core the TBS reader opens nothing: the file is downloaded
        assertNull(started(page));
        assertEquals(stored("price list"), new String(Files.readAllBytes(
                new File(DownloadHelper.getDownloadDir(), "price-list.pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void saveImageShowsItAndSavesItToTheGallery() throws Exception {
        WebActivity page = open(PAGES + "goods/detail");
        HybridPlugin suite = suite(page);
        String json = "{\"url\":\"" + FILES + "img/goods.png\",\"name\":\"goods.png\"}";
        assertFalse(suite.saveImage(json));
        assertEquals(106, shadowOf(page).getLastRequestedPermission().requestCode);

        grantStorage();
        assertFalse(suite.saveImage("{\"url\":\"" + FILES + "img/goods.png\"}"));
        assertEquals("fileName不能为空", toast());
        assertTrue(suite.saveImage(json));
        Intent show = started(page);
        assertEquals(ImageDisplayActivity.class.getName(), show.getComponent().getClassName());
        ImageDisplayActivity image = Robolectric.buildActivity(ImageDisplayActivity.class, show).setup().visible().get();
        assertTrue(image.findViewById(R.id.iv_zoom).isShown());
        image.findViewById(R.id.tv_save).performClick();
        File saved = new File(DownloadHelper.getGalleryPath(), "goods.png");
        assertEquals(stored("picture of the goods"), new String(waitFor(saved), StandardCharsets.UTF_8));
        assertEquals("图片已保存到相册", toast());

        ImageDisplayActivity missing = Robolectric.buildActivity(ImageDisplayActivity.class, new Intent(show)
                .putExtra("url", FILES + "img/missing.png").putExtra("fileName", "missing.png")).setup().get();
        missing.findViewById(R.id.iv_save).performClick();
        for (int i = 0; i < 50 && !"图片保存失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("图片保存失败", toast());

    }

    @Test
    public void longPressOnAnImageSavesItToTheGallery() throws Exception {
        WebActivity page = open(PAGES + "goods/detail");
        WebView view = webView(page.getWindow().getDecorView());
        // Robolectric's WebView doesn't dispatch long clicks: hand them to the listener the web view holds
        YdpWebFragment fragment = (YdpWebFragment) page.getSupportFragmentManager().findFragmentByTag(YdpWebFragment.class.getName());
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, PAGES + "order/list"));
        assertFalse(fragment.onLongClick(view));
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, FILES + "img/loading.gif?x=1"));
        assertTrue(fragment.onLongClick(view));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(106, shadowOf(page).getLastRequestedPermission().requestCode);

        grantStorage();
        assertTrue(fragment.onLongClick(view));
        ShadowDialog.getLatestDialog().findViewById(R.id.saveImage).performClick();
        assertEquals(stored("animation"), new String(waitFor(new File(DownloadHelper.getGalleryPath(), "loading.gif")),
                StandardCharsets.UTF_8));
        assertEquals("图片已保存到相册", toast());
    }
}
