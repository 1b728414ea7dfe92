package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectActivityTest {

    @After
    public void forgetPrinter() {
        BluetoothConnectActivity.mBluetoothDeviceVo = null;
    }

    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsPairsAndConnectsPrinters() throws Exception {
        ShadowBluetoothDevice.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bonded).setName("GP-58");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        shadowOf(adapter).setEnabled(false);

        // (started by the page, the print tips dialog and DebugActivity: see HybridPluginPrintTest, DebugActivityTest)
        BluetoothConnectActivity setup = Robolectric.buildActivity(BluetoothConnectActivity.class).setup().visible().get();
        // location permission first, then Bluetooth off -> the enable request
        assertEquals(103, shadowOf(setup).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        setup.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(setup).getNextStartedActivity().getAction());
        shadowOf(adapter).setEnabled(true);

        BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(found).setName("XP-80");
        setup.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        ShadowLooper.idleMainLooper();
        RecyclerView list = setup.findViewById(R.id.rv_device);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(4, list.getChildCount());
        assertEquals("已连接的打印设备|GP-58|未连接的打印设备|XP-80",
                row(list, 0) + "|" + row(list, 1) + "|" + row(list, 2) + "|" + row(list, 3));

        list.getChildAt(3).performClick();
        assertEquals("配对中...", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (BluetoothConnectActivity.mBluetoothDeviceVo == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertSame(bonded, BluetoothConnectActivity.mBluetoothDeviceVo.getDevice());
        assertTrue(bonded.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).isConnected());
        list.layout(0, 0, 720, 1280);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_connect).getVisibility());
    }
}
