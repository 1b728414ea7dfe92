package com.soldevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.soldevel.common.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    public static class Screen extends PermissionActivity {
        int granted = -1;

        @Override
        public void onPermissionGranted(int requestCode) {
            super.onPermissionGranted(requestCode);
            granted = requestCode;
        }
    }

    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
    private final ShadowActivity shadow = shadowOf(screen);
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void grantedPermissionReachesTheScreen() {
        PermissionManager.requestPermission(screen, 101, CAMERA);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(101, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        screen.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(101, screen.granted);
        assertTrue(PermissionManager.hasPermissionGranted(screen, CAMERA));

        screen.granted = -1;
        PermissionManager.requestPermission(screen, 101, CAMERA);
        assertEquals(101, screen.granted);
    }

    @Test
    public void deniedPermissionIsAskedForAgain() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        screen.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(101, request.requestCode);
        assertEquals(CAMERA, request.requestedPermissions[0]);
        assertEquals(-1, screen.granted);
    }

    @Test
    public void permanentlyDeniedPermissionLeadsToTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        screen.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirmView).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, forResult.intent.getAction());
        assertEquals(101, forResult.requestCode);

        // back from the settings page the permission is asked for again
        shadow.receiveResult(forResult.intent, 0, new Intent());
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
    }
}
