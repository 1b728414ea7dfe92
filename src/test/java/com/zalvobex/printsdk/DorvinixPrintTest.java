package com.zalvobex.printsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.SearchCallback;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.PrintManager;
import com.zalvobex.printsdk.core.command.CommandBuilder;
import com.zalvobex.printsdk.core.connection.UdpDiscoveryThread;
import com.zalvobex.printsdk.device.NetworkPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DorvinixPrintTest {
    /** TcpSender's printer port */
    private static final int PRINTER_PORT = 10001;

    private final Context context = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private final PrintCallback callback = new PrintCallback() {
        @Override
        public void onReceiveData(int type, byte[] datas) {
        }

        @Override
        public void printResult(int code, String taskId, String msg) {
            results.add(new Object[]{code, taskId, msg});
        }
    };
    private NetworkPrinter printer;

    @Before
    public void setUp() throws Exception {
        printer = new NetworkPrinter("JM-0001", "CLP-180", PRINTER_PORT);
        UdpDiscoveryThread.broadcastAddress = new InetSocketAddress("127.0.0.1", printer.getUdpPort());
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        PrintManager.getInstance().release();
        printer.close();
    }

    @Test
    public void searchFindsTheWifiPrinterAndBluetoothPrinters() throws Exception {
        shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:55", "CLP-180 SPP")));
        final List<DeviceInfo> found = new CopyOnWriteArrayList<>();
        final List<DeviceInfo> stopped = new CopyOnWriteArrayList<>();
        DorvinixPrint.searchDevices(context, 10000, TransType.TRANS_ALL, new SearchCallback() {
            @Override
            public void startDevices() {
            }

            @Override
            public void findDevices(DeviceInfo deviceInfo) {
                found.add(deviceInfo);
            }

            @Override
            public void stopDevices(List<DeviceInfo> list) {
                stopped.addAll(list);
            }
        });
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device("66:77:88:99:AA:BB", "CLP-180 BLE"), -50, new byte[0]);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found.size() == 3;
            }
        });
        DorvinixPrint.stopSearch(true);

        Map<TransType, DeviceInfo> byType = new HashMap<>();
        for (DeviceInfo info : found) {
            byType.put(info.getTransType(), info);
        }
        DeviceInfo wifi = byType.get(TransType.TRANS_WIFI);
        assertEquals("JM-0001", wifi.getDid());
        assertEquals("CLP-180", wifi.getMdl());
        assertTrue(InetAddress.getByName(wifi.getAddress()).isLoopbackAddress());
        assertEquals("00:11:22:33:44:55", byType.get(TransType.TRANS_CLASSIC).getAddress());
        assertEquals("CLP-180 BLE", byType.get(TransType.TRANS_BLE).getDid());
        assertEquals(found, stopped);
    }

    @Test
    public void escJobOverWifiReachesThePrinterAndReportsSuccess() {
        byte[] esc = {0x1B, 0x40, 'O', 'K', 0x0A};
        DorvinixPrint.sendToData(context, new DeviceInfo("JM-0001", "127.0.0.1"), PrintParameters.createEscPrint(esc), callback);
        waitForResult();
        assertArrayEquals(esc, printer.getJobs().get(0));
        assertEquals(0, results.get(0)[0]);
        assertEquals("打印成功", results.get(0)[2]);
    }

    @Test
    public void printerErrorStatusReportsFailure() {
        printer.setStatus(3);
        PrintParameters job = PrintParameters.createJsonPrint("{\"text\":\"订单\"}");
        DorvinixPrint.sendToData(context, new DeviceInfo("JM-0001", "127.0.0.1"), job, callback);
        waitForResult();
        assertTrue(new String(printer.getJobs().get(0)).contains("\"pdata\":{\"text\":\"订单\"}"));
        assertEquals(Arrays.asList(3, job.taskid, "打印失败"), Arrays.asList(results.get(0)));
    }

    @Test
    public void imageJobBecomesDotMatrixBytesOfTheImageSize() {
        Bitmap image = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        PrintParameters job = PrintParameters.createBitmapPrint(image, PrintParameters.PT_DOT24);
        DorvinixPrint.sendToData(context, new DeviceInfo("JM-0001", "127.0.0.1"), job, callback);
        waitForResult();
        // cut to whole 24-dot bands (48 rows), each ESC * 39 nL nH, 3 bytes per column, CR ESC J 24
        byte[] bytes = printer.getJobs().get(0);
        assertEquals(2 * (5 + 30 * 3 + 4), bytes.length);
        assertArrayEquals(new byte[]{0x1B, 0x2A, 39, 30, 0, -1, -1, -1}, Arrays.copyOf(bytes, 8));
    }

    @Test
    public void jobOverClassicBluetoothIsWrittenToTheSppSocket() throws Exception {
        BluetoothDevice spp = device("00:11:22:33:44:55", "CLP-180 SPP");
        shadowOf(spp).setBondState(BluetoothDevice.BOND_BONDED);
        DeviceInfo info = new DeviceInfo("CLP-180 SPP", spp.getAddress());
        info.setTransType(TransType.TRANS_CLASSIC);
        byte[] esc = {0x1B, 0x40, 'O', 'K'};
        DorvinixPrint.sendToData(context, info, PrintParameters.createEscPrint(esc), callback);
        waitForResult();
        InputStream written = shadowOf(spp.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] bytes = new byte[written.available()];
        assertEquals(bytes.length, written.read(bytes));
        // 01 cmdPrintA, 3-byte length, data
        assertArrayEquals(new byte[]{1, 80, 0, 0, 4, 0x1B, 0x40, 'O', 'K'}, bytes);
        assertEquals(0, results.get(0)[0]);
    }

    @Test
    public void jobOverBleIsWrittenToThePrinterCharacteristic() {
        BluetoothDevice ble = device("66:77:88:99:AA:BB", "CLP-180 BLE");
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(CommandBuilder.writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(CommandBuilder.serviceUuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        DeviceInfo info = new DeviceInfo("CLP-180 BLE", ble.getAddress());
        info.setTransType(TransType.TRANS_BLE);
        DorvinixPrint.sendToData(context, info, PrintParameters.createEscPrint(new byte[]{0x1B, 0x40, 'O', 'K'}), callback);

        BluetoothGatt gatt = shadowOf(ble).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(gatt).notifyConnection(ble.getAddress());
        waitForResult();
        assertArrayEquals(new byte[]{1, 80, 0, 0, 4, 0x1B, 0x40, 'O', 'K'}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(0, results.get(0)[0]);
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void waitForResult() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
    }

    /** runs the main looper until the condition holds, at most 15 s */
    static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
