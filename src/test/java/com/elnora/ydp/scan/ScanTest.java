package com.elnora.ydp.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.device.ScanManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Scan screen, in-page camera and PDA scanner as the page uses them. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
        backend = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        ShadowCamera.clearCameraInfo();
    }

    /** A w x h camera preview frame (NV21) with a Code 128 barcode drawn by ZXing inside the finder's area. */
    private static byte[] frame(String code, int w, int h, Rect area) throws Exception {
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, area.width() * 9 / 10, area.height() / 2);
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        int left = area.centerX() - bars.getWidth() / 2;
        int top = area.centerY() - bars.getHeight() / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    nv21[(top + y) * w + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /** Waits for the scanner's camera to open, then hands it a frame of the code as the camera would. */
    private static void showToCamera(Activity activity, String code) throws Exception {
        ZXingScannerView scanner = null;
        for (int i = 0; i < 200 && (scanner == null || scanner.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            scanner = find(activity.getWindow().getDecorView(), ZXingScannerView.class);
        }
        assertNotNull(scanner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int w = scanner.getWidth() & ~1;
        int h = scanner.getHeight() & ~1;
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frame(code, w, h, scanner.getFramingRectInPreview(w, h)), camera);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView webView(Activity activity) {
        ShadowLooper.idleMainLooper();
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static HybridPlugin suite(Activity activity) {
        return (HybridPlugin) shadowOf(webView(activity)).getJavascriptInterface("suite");
    }

    private static String lastJs(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static WebActivity webActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.KEY_URL, "https://app.example/client/pages/stock/stock");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
    }

    private static MainActivity mainActivity() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** scanCode -> ScannerActivity (request 79) -> the host hands "barcode" to the page. */
    private static void scanThroughScanner(Activity host, String code) throws Exception {
        suite(host).scanCode();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(79, started.requestCode);
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().visible().get();
        showToCamera(scanner, code);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("javascript:getBarcode('{\"barcode\": \"" + code + "\"}')", lastJs(host));
    }

    @Test
    public void scanCodeDecodesOnTheScanScreenIntoThePageInBothHosts() throws Exception {
        WebActivity web = webActivity();
        // refused: asked with 101, then the settings dialog; no scan screen
        assertTrue(suite(web).scanCode());
        assertEquals(101, shadowOf(web).getLastRequestedPermission().requestCode);
        web.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (Intent started = shadowOf(web).getNextStartedActivity(); started != null; started = shadowOf(web).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }

        grantCamera();
        scanThroughScanner(web, "SO20261210001");
        scanThroughScanner(mainActivity(), "6901234567892");
    }

    @Test
    public void inPageCameraScansIntoThePageAndCloses() throws Exception {
        WebActivity web = webActivity();
        HybridPlugin suite = suite(web);
        assertFalse(suite.requestCameraPermission());
        assertEquals(101, shadowOf(web).getLastRequestedPermission().requestCode);
        assertNull(suite.showCamera("{\"type\":2,\"marginTop\":120,\"manual\":true}"));

        grantCamera();
        assertTrue(suite.requestCameraPermission());
        String answer = suite.showCamera("{\"type\":2,\"marginTop\":120,\"manual\":true}");
        assertTrue(answer, answer.matches("\\{\"cameraHeight\": [1-9][0-9]*\\}"));
        View container = web.findViewById(R.id.camera_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(120, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
        showToCamera(web, "6920202888883");
        assertEquals("javascript:getBarcode('{\"barcode\": \"6920202888883\"}')", lastJs(web));
        assertEquals(View.VISIBLE, container.getVisibility()); // manual: stays for the next code

        web.findViewById(R.id.bt_hide).performClick();
        assertEquals(View.GONE, container.getVisibility());
        suite.showCamera("{\"type\":0,\"marginTop\":0,\"manual\":false}");
        assertEquals(View.VISIBLE, container.getVisibility());
        suite.hideCamera();
        assertEquals(View.GONE, container.getVisibility());

        MainActivity main = mainActivity();
        suite(main).showCamera("{\"type\":0,\"marginTop\":0,\"manual\":false}");
        View mainContainer = main.findViewById(R.id.scan_camera_container);
        assertEquals(View.VISIBLE, mainContainer.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, mainContainer.getVisibility());
        assertFalse("goBack()".equals(shadowOf(webView(main)).getLastEvaluatedJavascript()));
    }

    private static void pdaScanReachesThePage() {
        MainActivity main = mainActivity();
        webView(main);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.elnora.ACTION_DECODE_DATA").putExtra("IR77_BARCODE", "6901234567892"));
        assertEquals("javascript:SCANCallback('{\"code\": \"6901234567892\"}')", lastJs(main));
    }

    @Test
    public void pdaScannerBroadcastReachesThePage() {
        pdaScanReachesThePage();
    }

    /** A phone without the vendor scanner: the class is not there. */
    @Implements(ScanManager.class)
    public static class ShadowAbsentScanManager {
        @Implementation
        protected void __constructor__() {
            throw new NoClassDefFoundError("android/device/ScanManager");
        }
    }

    @Test
    @Config(shadows = ShadowAbsentScanManager.class)
    public void withoutTheVendorScannerTheAppStillStartsAndListens() {
        pdaScanReachesThePage();
    }
}
