package com.elnora.ydh.hybrid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder calls = new StringBuilder();
    private final PermissionCheckListener listener = new PermissionCheckListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            calls.append("ok;");
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            calls.append("failed;");
        }
    };

    @Before
    public void locationOn() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private Dialog shownDialog(int titleRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(titleRes), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    @Test
    public void locationServiceOffAsksToSwitchItOn() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        PermissionCheckUtils.checkLocationPermissions(activity, listener);
        shownDialog(R.string.loc_sys_permission_title).findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("failed;", calls.toString());
    }

    @Test
    public void grantedPermissionSucceedsWithoutDialog() {
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        PermissionCheckUtils.checkLocationPermissions(activity, listener);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("ok;", calls.toString());
    }

    @Test
    public void refusedPermissionLeadsToTheAppSettings() {
        shadowOf(activity).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // first time: a one-button notice only
        PermissionCheckUtils.checkLocationPermissions(activity, listener);
        Dialog notice = shownDialog(R.string.location_permission_title);
        assertEquals(View.GONE, notice.findViewById(R.id.tv_btn_cancel).getVisibility());
        notice.findViewById(R.id.tv_btn_ok).performClick();
        assertEquals("ok;", calls.toString());

        // later: settings or cancel, both fail
        PermissionCheckUtils.checkLocationPermissions(activity, listener);
        shownDialog(R.string.location_permission_title).findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        PermissionCheckUtils.checkLocationPermissions(activity, listener);
        shownDialog(R.string.location_permission_title).findViewById(R.id.tv_btn_cancel).performClick();
        assertEquals("ok;failed;failed;", calls.toString());
    }
}
