package com.elnora.ydp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.R;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.UpgradeManager;
import com.soldevel.upgrade.listener.OnInstallApkListener;
import com.soldevel.upgrade.util.ApkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-app upgrade: UpgradeUtil's check against the backend stand-in, the dialog, the download, the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilTest {
    /** an activity as AppActivity: it sends the user to the "unknown sources" setting when asked */
    public static class InstallActivity extends Activity implements OnInstallApkListener {
        @Override
        public void requestInstallPermission() {
            ApkUtil.openUnknownAppSourcesActivity(this);
        }
    }

    private BackendStandIn backend;
    private InstallActivity activity;
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = BackendStandIn.start();
        activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
    }

    @After
    public void stop() {
        if (backend != null) {
            backend.stop();
        }
    }

    private void check() throws Exception {
        new UpgradeUtil().checkUpgrade(states::add, true, null);
        for (int i = 0; i < 200 && states.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private Button startDownload(DownloadManager downloads) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.upgrade_ok);
        ok.performClick();
        for (int i = 0; i < 200 && downloads.getDownloadStatus() == DownloadManager.DOWNLOADING; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ok;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalledAfterTheUnknownSourcesDetour() throws Exception {
        check();
        assertEquals(UpgradeUtil.ALLOW_UPGRADE, (int) states.get(0));
        DownloadManager downloads = DownloadManager.with(activity);
        UpgradeInfo info = downloads.getUpgradeInfo();
        assertEquals("1.1.0", info.versionName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        assertEquals(info.newFeature, ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());

        startDownload(downloads);
        assertEquals(DownloadManager.COMPLETE, downloads.getDownloadStatus());
        File apk = new File(ApkUtil.getApkPath(info.apkUrl, activity));
        assertEquals("stand-in package of 订货助手 1.1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertFalse(dialog.isShowing());

        // no permission to install yet: to the setting, then back through onActivityResult(1129) as AppActivity does
        ShadowActivity.IntentForResult detour = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, detour.intent.getAction());
        assertEquals(ApkUtil.REQUEST_CODE_INSTALL, detour.requestCode);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(1, DownloadManager.with(activity).getDownloadStatus());
        assertTrue(ApkUtil.installApk(ApkUtil.getApkPath(info.apkUrl, activity), activity, false));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.elnora.ydp.fileprovider/upgrade_apk/ydp-1.1.0.apk", install.getData().toString());
    }

    @Test
    public void failedDownloadOffersARetryAndCheckWithoutBackendReportsNetworkError() throws Exception {
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = "1.1.0";
        info.upgradeType = 2;
        info.apkUrl = "https://files.app.example/apk/missing.apk";
        DownloadManager downloads = DownloadManager.with(activity);
        downloads.setUpgradeInfo(info);
        UpgradeManager.getAppTracker().showDialog(true);
        Button ok = startDownload(downloads);
        assertEquals(DownloadManager.FAILED, downloads.getDownloadStatus());
        assertEquals("下载失败，重试", ok.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(ApkUtil.getApkPath(info.apkUrl, activity)).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        backend.stop();
        backend = null;
        check();
        assertEquals(UpgradeUtil.NETWORK_ERROR, (int) states.get(0));
    }

    @Test
    public void upToDateShowsNoDialog() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        check();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(UpgradeUtil.DISALLOW_UPGRADE, (int) states.get(0));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(DownloadManager.with(activity).getUpgradeInfo());
    }
}
