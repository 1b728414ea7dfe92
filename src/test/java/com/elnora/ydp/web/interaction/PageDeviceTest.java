package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Phone, mail, clipboard, maps, permissions, settings pages and location as the page asks for them. */
@RunWith(RobolectricTestRunner.class)
public class PageDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static WebView webView(Activity activity) {
        ShadowLooper.idleMainLooper();
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static HybridPlugin suite(Activity activity) {
        return (HybridPlugin) shadowOf(webView(activity)).getJavascriptInterface("suite");
    }

    /** What native code last ran in the page. */
    static String lastJs(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static WebActivity webActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.KEY_URL, "https://app.example/client/pages/shop/shop");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
    }

    private Intent nextStarted(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void locationService(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void phoneMailClipboardAndMaps() {
        WebActivity activity = webActivity();
        HybridPlugin suite = suite(activity);

        // call without CALL_PHONE: asked with 105; refused for good -> PermissionDialog -> app settings
        assertTrue(suite.call("{\"phone\":\"4008001234\"}"));
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(105, asked.requestCode);
        activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // back from the settings: asked again
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // granted: dials
        suite.call("{\"phone\":\"4008001234\"}");
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        suite.openEmail("{\"email\":\"sales@elnora.example\"}");
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:sales@elnora.example", mail.getDataString());

        suite.copyText("{\"text\":\"SO-20261210-0001\"}");
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SO-20261210-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String destination = "{\"latitude\":\"30.27\",\"longitude\":\"120.15\",\"targetLatitude\":\"31.23\","
                + "\"targetLongitude\":\"121.47\",\"address\":\"上海仓库\"}";
        suite.naviation(destination);
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装地图软件", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        suite.naviation(destination);
        ShadowLooper.idleMainLooper();
        Dialog maps = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, maps.findViewById(R.id.tv_loc_baidu).getVisibility());
        maps.findViewById(R.id.tv_loc_gaode).performClick();
        Intent navi = nextStarted(activity);
        assertEquals("com.autonavi.minimap", navi.getPackage());
        String uri = navi.getDataString();
        assertTrue(uri, uri.startsWith("androidamap://navi?") && uri.contains("lat=31.23&lon=121.47")
                && navi.getData().getQueryParameter("poiname").equals("上海仓库"));
    }

    @Test
    public void permissionsAndSettingPagesAnswerThePage() {
        WebActivity activity = webActivity();
        HybridPlugin suite = suite(activity);
        String location = "{\"permissionName\":\"LOCATION\"}";

        assertEquals("{\"isGranted\":false}", suite.checkPermission(location));
        suite.requestPermission(location);
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:elnoraPermissionResultCallback('{\"isAllow\":false,\"name\":\"LOCATION\"}')", lastJs(activity));
        assertNull(ShadowDialog.getLatestDialog());
        suite.requestPermission(location);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:elnoraPermissionResultCallback('{\"isAllow\":true,\"name\":\"LOCATION\"}')", lastJs(activity));
        assertEquals("{\"isGranted\":true}", suite.checkPermission(location));

        // notifications: off -> notification settings (126) -> switched on there -> the page hears it
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        String notification = "{\"permissionName\":\"NOTIFICATION\"}";
        assertEquals("{\"isGranted\":false}", suite.checkPermission(notification));
        suite.requestPermission(notification);
        Intent notificationSettings = nextStarted(activity);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notificationSettings.getAction());
        shadowOf(nm).setNotificationsEnabled(true);
        shadowOf(activity).receiveResult(notificationSettings, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:elnoraPermissionResultCallback('{\"isAllow\":true,\"name\":\"NOTIFICATION\"}')", lastJs(activity));

        // location service: off -> its settings page (10003) -> on -> the page hears it
        locationService(false);
        assertEquals("{\"isOpened\":false}", suite.checkSetting("{\"settingName\":\"LOCATION\"}"));
        suite.openSettingPage("{\"settingName\":\"LOCATION_SERVICE\"}");
        Intent serviceSettings = nextStarted(activity);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, serviceSettings.getAction());
        locationService(true);
        shadowOf(activity).receiveResult(serviceSettings, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:elnoraSettingPageResultCallback('{\"isSuccess\":true,\"name\":\"LOCATION_SERVICE\"}')", lastJs(activity));

        suite.openSettingPage("{\"settingName\":\"LOCATION_PERMISSION\"}");
        Intent permissionSettings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissionSettings.getAction());
        shadowOf(activity).receiveResult(permissionSettings, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:elnoraSettingPageResultCallback('{\"isSuccess\":true,\"name\":\"LOCATION_PERMISSION\"}')", lastJs(activity));

        suite.jumpAppPermissions("{}");
        Intent app = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        assertEquals("package:" + activity.getPackageName(), app.getDataString());
    }

    private static void awaitJs(Activity activity, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            String js = lastJs(activity);
            if (js != null && js.startsWith(prefix)) {
                return;
            }
            Thread.sleep(25);
        }
    }

    @Test
    public void acquireLocationAnswersThePageInBothHosts() throws Exception {
        locationService(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        String expected = "javascript:acquireLocationCallback('{\"latitude\":30.2741,\"longitude\":120.1551,\"detailLocation\":";

        WebActivity web = webActivity();
        suite(web).acquireLocation();
        awaitJs(web, "javascript:acquireLocationCallback(");
        assertTrue(lastJs(web), lastJs(web).startsWith(expected));

        BackendStandIn backend = BackendStandIn.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            suite(main).acquireLocation();
            awaitJs(main, "javascript:acquireLocationCallback(");
            assertTrue(lastJs(main), lastJs(main).startsWith(expected));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void acquireLocationWithServiceOffOrPermissionRefusedLeadsToSettings() {
        WebActivity activity = webActivity();
        locationService(false);
        suite(activity).acquireLocation();
        Dialog serviceOff = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loc_sys_permission_title),
                ((TextView) serviceOff.findViewById(R.id.title)).getText().toString());
        serviceOff.findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(activity).getAction());

        locationService(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        suite(activity).acquireLocation(); // first time: a notice only
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        suite(activity).acquireLocation();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_permission_title),
                ((TextView) refused.findViewById(R.id.title)).getText().toString());
        refused.findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(activity).getAction());
        assertTrue(String.valueOf(lastJs(activity)), !String.valueOf(lastJs(activity)).contains("acquireLocationCallback"));
    }
}
