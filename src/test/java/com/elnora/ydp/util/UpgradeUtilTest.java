package com.elnora.ydp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The upgrade dialog's download against the backend stand-in: a failed download offers a retry.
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

    @Before
    public void start() throws Exception {
        backend = BackendStandIn.start();
        activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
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
    public void failedDownloadOffersARetry() throws Exception {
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
    }
}
