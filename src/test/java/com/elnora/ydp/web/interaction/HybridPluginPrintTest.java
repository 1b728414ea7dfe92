package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.BluetoothConnectActivity;
import com.elnora.ydp.DebugActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.web.WebActivity;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.util.JacksonEngine;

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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The page's print calls (suite.bluetoothPrint / printSaleOrder / printTicket) to the bytes a Bluetooth printer
 * receives, with the printer chosen on the setup screen (Robolectric's Bluetooth shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPluginPrintTest {
    private static final String PRINTER = "00:11:22:33:44:55";
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BackendStandIn backend;
    private BluetoothAdapter adapter;
    private BluetoothDevice printer;
    private WebActivity page;
    private HybridPlugin suite;

    @Before
    public void setUp() throws Exception {
        ShadowBluetoothDevice.reset();
        backend = BackendStandIn.start();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", "admin");
        params.put("password", "123456");
        params.put("loginType", 1);
        MMKVHelper.putString("loginResult", JacksonEngine.toJson(new ApiFactory().createUserService().login(params).execute().body().data));
        adapter = BluetoothAdapter.getDefaultAdapter();
        printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("GP-58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WebActivity.start2(RuntimeEnvironment.getApplication(), "https://app.example/client/pages/order/detail", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        suite = (HybridPlugin) shadowOf(findWebView(page.getWindow().getDecorView())).getJavascriptInterface("suite");
    }

    @After
    public void tearDown() {
        backend.stop();
        BluetoothConnectActivity.mBluetoothDeviceVo = null;
    }

    private ShadowBluetoothSocket socket() throws IOException {
        return Shadow.extract(printer.createRfcommSocketToServiceRecord(SPP));
    }

    /** the page opens the printer setup screen and the user taps the bonded printer */
    private BluetoothConnectActivity choosePrinter() {
        suite.openBluetoothSetting();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(BluetoothConnectActivity.class.getName(), intent.getComponent().getClassName());
        BluetoothConnectActivity setup = Robolectric.buildActivity(BluetoothConnectActivity.class, intent).setup().visible().get();
        RecyclerView list = setup.findViewById(R.id.rv_device);
        layout(list);
        list.getChildAt(1).performClick();
        waitFor(() -> BluetoothConnectActivity.mBluetoothDeviceVo != null);
        return setup;
    }

    /** the printer: collects what arrives on the RFCOMM socket */
    private ByteArrayOutputStream printer() throws IOException {
        InputStream in = socket().getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                for (int c = in.read(); c >= 0; c = in.read()) {
                    synchronized (out) {
                        out.write(c);
                    }
                }
            } catch (IOException ignored) {
                // the pipe breaks when the writing thread ends without closing
            }
        });
        reader.setDaemon(true);
        reader.start();
        return out;
    }

    /** what the printer received once the page was told "打印成功" */
    private static String printed(ByteArrayOutputStream out) throws Exception {
        waitForToast("打印成功");
        Thread.sleep(300);
        synchronized (out) {
            return new String(out.toByteArray(), Charset.forName("GB18030"));
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void customerOrderReceiptReachesThePrinterWithTheBackendFooter() throws Exception {
        choosePrinter();
        ByteArrayOutputStream paper = printer();
        assertTrue(suite.bluetoothPrint(json("{'title':'销售订单','type':0,'createName':'一号店','customerName':'张三',"
                + "'orderNum':'SO2024001','createTime':1700000000000,'orderDetails':[{'productName':'矿泉水','count':2,"
                + "'amount':'10.00','price':'5.00','productUnit':'瓶'}],'orderAmount':'10.00'}")));
        String text = printed(paper);
        assertTrue(text, text.startsWith("\u001b@") && text.contains("订单号：SO2024001") && text.contains("矿泉水"));
        assertTrue(text, text.contains("5.00  2瓶     10.00") && text.contains("客户名称：张三"));
        assertTrue(text, text.contains("谢谢惠顾, 欢迎再次订货"));
    }

    @Test
    public void saleOrderReceiptReachesThePrinter() throws Exception {
        choosePrinter();
        ByteArrayOutputStream paper = printer();
        assertTrue(suite.printSaleOrder(json("{'title':'零售单','type':0,'sellerName':'一号店','orderNum':'PO77',"
                + "'createTime':1700000000000,'createName':'李四','orderDetails':[{'productName':'可乐','count':'3',"
                + "'amount':'9.00','price':'3.00','originalPrice':'3.00'}],'orderAmount':'9.00','productSum':'3',"
                + "'orderPayDetails':[{'payAmount':'10.00','payment':'3','oddAmount':'1.00'}]}")));
        String text = printed(paper);
        assertTrue(text, text.contains("PO77") && text.contains("可乐") && text.contains("找零") && text.contains("谢谢惠顾"));
    }

    @Test
    public void ticketPrintsAt80mmFromPageSize() throws Exception {
        choosePrinter();
        ByteArrayOutputStream paper = printer();
        assertTrue(suite.printTicket(json("{'pageSize':'PAGE_SIZE_80','title':[{'content':['出库单'],'gravity':'CENTER','fontSize':2}],"
                + "'header':[{'content':['客户：','张三'],'gravity':'space-between'}],'middleTitle':[{'item':['商品','数量','金额']}],"
                + "'middleList':[{'item':['可乐','2','6.00'],'extraItemContent':[]}],"
                + "'footer':[{'content':['合计','6.00'],'gravity':'space-between'}],'tips':[],'barcode':[{'content':['SO1']}]}")));
        String text = printed(paper);
        assertTrue(text, text.contains("出库单") && text.contains("可乐") && text.contains("{BSO1"));
        assertTrue(text, text.contains("\u001b$\u007e\u0000张三") && text.endsWith("\u001dV\u0001"));
    }

    @Test
    public void developerScreenSampleWithoutExtraRowsOrTipsIsPrinted() throws Exception {
        choosePrinter();
        ByteArrayOutputStream paper = printer();
        assertTrue(suite.printTicket(DebugActivity.json_2));
        String text = printed(paper);
        assertTrue(text, text.contains("3,443箱") && text.contains("3444") && text.contains("{BXS00015-200910-00008"));
    }

    @Test
    public void withoutAChosenPrinterTheTipsDialogLeadsToTheSetupScreen() {
        assertTrue(suite.printTicket("{}"));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("提示", ((TextView) tips.findViewById(R.id.titleView)).getText().toString());
        tips.findViewById(R.id.confirmView).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BluetoothConnectActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the same with Bluetooth off, even with a printer chosen
        choosePrinter();
        shadowOf(adapter).setEnabled(false);
        assertTrue(suite.bluetoothPrint("{}"));
        assertTrue(ShadowDialog.getLatestDialog() != tips && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(suite.printSaleOrder("not json"));
    }

    /** a printer out of reach: the insecure RFCOMM socket is the same unreachable socket */
    @Implements(BluetoothDevice.class)
    public static class UnreachablePrinter extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Test
    @Config(shadows = UnreachablePrinter.class)
    public void connectFailureToastsPrintFailedAndNoTimeout() throws Exception {
        choosePrinter().finish();
        socket().setConnectException(new IOException("refused"));
        printer.createRfcommSocketToServiceRecord(SPP).close();
        assertTrue(suite.printTicket("{}"));
        waitForToast("打印失败refused");
        // and no "connection timed out" afterwards for the failed connect
        Thread.sleep(15500);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast("蓝牙连接超时"));
    }

    @Test
    public void printSettingsFailingPrintsWithoutFooter() throws Exception {
        MMKVHelper.putString("loginResult", "{\"login\":true,\"jwtToken\":\"a.b.c\"}");
        choosePrinter();
        ByteArrayOutputStream paper = printer();
        assertTrue(suite.bluetoothPrint(json("{'title':'销售订单','orderNum':'SO9','orderDetails':[]}")));
        String text = printed(paper);
        assertTrue(text, text.contains("SO9") && !text.contains("谢谢惠顾"));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tips_print_footer)));
    }

    @Test
    public void aConnectThatHangsToastsTheTimeoutAfter15s() throws Exception {
        choosePrinter().finish();
        ShadowBluetoothDevice_reset();
        socket().blockConnect();
        assertTrue(suite.printTicket("{}"));
        Thread.sleep(15500);
        waitForToast("蓝牙连接超时");
        socket().unblockConnect();
        // the print goes on once connected: let it end while this test's application is there
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("打印"));
    }

    private static void ShadowBluetoothDevice_reset() {
        org.robolectric.shadows.ShadowBluetoothDevice.reset();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
