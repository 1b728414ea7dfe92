package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.TestSession;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.web.WebActivity;
import com.soldevel.upgrade.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The page's checkUpgrade call: UpgradeUtil against the backend stand-in, in MainActivity and WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PageUpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        PageFilesTest.clearFileProviderCache();
        backend = BackendStandIn.start();
        // an order-service user: MainActivity shows its single web home page
        TestSession.logIn("sales", "888888");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity main() {
        MainActivity.start(app);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private Activity web() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, "https://app.example/manage/pages/mine/index", false);
        return Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private void upToDate() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
    }

    /** how many toasts the checks showed, the expected one among them (0 if it never came) */
    private long toastsAfterCheck(Activity host, String text, int checks) throws Exception {
        HybridPlugin suite = PageFilesTest.suite(host);
        ShadowToast.reset();
        for (int i = 0; i < checks; i++) {
            assertTrue(suite.checkUpgrade());
        }
        PageFilesTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return ShadowToast.showedToast(text) ? ShadowToast.shownToastCount() : 0;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledAfterTheUnknownSourcesSetting() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false); // (Robolectric keeps it across tests)
        Activity host = main();
        assertTrue(PageFilesTest.suite(host).checkUpgrade());
        Dialog dialog = PageFilesTest.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.findViewById(R.id.upgrade_title) != null ? latest : null;
        });
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        dialog.findViewById(R.id.upgrade_ok).performClick();
        DownloadManager downloads = DownloadManager.with(host);
        IntentForResult detour = PageFilesTest.await(() -> {
            IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            return next != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.intent.getAction()) ? next : null;
        });
        assertEquals(DownloadManager.COMPLETE, downloads.getDownloadStatus());
        assertEquals(1129, detour.requestCode);

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(host).receiveResult(detour.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.elnora.ydp.fileprovider/upgrade_apk/ydp-1.1.0.apk", install.getData().toString());
    }

    @Test
    public void upToDateIsToldInWebActivity() throws Exception {
        upToDate();
        assertEquals(1, toastsAfterCheck(web(), app.getString(R.string.already_up_to_date), 1));
    }

    @Test
    public void networkFailureIsToldInBothHosts() throws Exception {
        Activity main = main();
        Activity web = web();
        backend.stop();
        assertEquals(1, toastsAfterCheck(main, "网络出现异常", 1));
        assertEquals(1, toastsAfterCheck(web, "网络出现异常", 1));
    }

    @Test
    public void secondCheckWithinThreeSecondsIsIgnored() throws Exception {
        upToDate();
        assertEquals(1, toastsAfterCheck(main(), app.getString(R.string.already_up_to_date), 2));
    }
}
