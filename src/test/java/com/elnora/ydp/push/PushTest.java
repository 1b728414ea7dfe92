package com.elnora.ydp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.TestSession;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.huawei.hms.aaid.HmsInstanceId;
import com.igexin.sdk.message.GTTransmitMessage;
import com.soldevel.common.util.MMKVHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void login() throws Exception {
        TestSession.logIn("admin", "123456");
    }

    private Map<String, String> awaitBinding(String identifyId, boolean present) throws InterruptedException {
        for (int i = 0; i < 250 && (backend.pushBinding(identifyId) != null) != present; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return backend.pushBinding(identifyId);
    }

    /** runs the Getui intent service the SDK started, as the system would */
    private void runStartedGetuiService() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (GetuiIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(GetuiIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void mainScreenRegistersByBrandAndTheBackendKeepsTheBindingUntilCleared() throws Exception {
        login();
        ShadowBuild.setBrand("Xiaomi");
        Robolectric.buildActivity(MainActivity.class).setup();
        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        Map<String, String> xiaomi = awaitBinding(regId, true);
        assertNotNull("xiaomi bound", xiaomi);
        assertEquals(regId, xiaomi.get("pushBindToken"));
        assertEquals(regId, xiaomi.get("brandId"));
        assertEquals("Xiaomi", xiaomi.get("deviceBrand"));
        assertEquals("admin", xiaomi.get("userName"));
        assertEquals("lvt-admin", xiaomi.get("appType"));
        NotificationChannel orders = notifications.getNotificationChannel("notification_100");
        assertEquals("workGroup_ydh", orders.getGroup());
        assertTrue(orders.getSound().toString().endsWith("/" + R.raw.notification_100));
        PushHelper.clearPush();
        assertNull("xiaomi unbound", awaitBinding(regId, false));

        // any other brand registers with Getui, whose client id is bound (and kept as brandId)
        ShadowBuild.setBrand("samsung");
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedGetuiService();
        String cid = MMKVHelper.getString(GetuiIntentService.KEY_CID, null);
        assertNotNull(cid);
        Map<String, String> getui = awaitBinding(cid, true);
        assertNotNull("getui bound", getui);
        assertEquals(cid, getui.get("pushBindToken"));
        assertEquals(cid, getui.get("brandId"));
        assertEquals("samsung", getui.get("deviceBrand"));
        PushHelper.clearPush();
        assertNull("getui unbound", awaitBinding(cid, false));
    }

    @Test
    public void huaweiBindsItsTokenWithTheAppInstanceId() throws Exception {
        login();
        ShadowBuild.setBrand("HUAWEI");
        // created only: its onResume would bind the stored token once more, as brandId too
        Robolectric.buildActivity(MainActivity.class).create();
        String token = HmsInstanceId.getInstance(app).getToken("YOUR_HUAWEI_APP_ID", "HCM");
        Map<String, String> huawei = awaitBinding(token, true);
        assertNotNull("huawei bound", huawei);
        assertEquals(token, huawei.get("pushBindToken"));
        assertEquals(HmsInstanceId.getInstance(app).getId(), huawei.get("brandId"));
        assertEquals("HUAWEI", huawei.get("deviceBrand"));
        PushHelper.clearPush();
        assertNull("huawei unbound", awaitBinding(token, false));
    }

    private Notification receive(String json) {
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "task", "msg", "payload", json.getBytes(StandardCharsets.UTF_8)));
        return shadowOf(notifications).getNotification(0);
    }

    private String tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(WebActivity.KEY_URL);
    }

    @Test
    public void messagesNotifyOnTheirBusinessTypeChannelAndTappingOpensTheirPage() throws Exception {
        Notification order = receive("{\"title\":\"新订单\",\"description\":\"客户A下单 ¥12.50\",\"data\":{\"type\":2,\"orderType\":1,"
                + "\"businessType\":100,\"businessId\":\"9001\",\"businessCode\":\"DD001\",\"hierarchyCode\":\"H1\"}}");
        assertEquals("ydp_100_true", order.getChannelId());
        assertEquals(app.getString(R.string.app_name) + "-新订单", order.extras.getString(Notification.EXTRA_TITLE));
        NotificationChannel orderChannel = notifications.getNotificationChannel("ydp_100_true");
        assertTrue(orderChannel.getSound().toString().endsWith("/" + R.raw.notification_100));
        assertEquals("https://suite-app.store.example/manage/pages/redirect/index?source=message&id=DD001&type=2&orderType=1&hierarchyCode=H1",
                tap(order));

        // the page turned the sound of order reviews off
        assertTrue(new HybridPlugin(null, null).saveVoiceSetting("{\"type\":101,\"typeList\":[101],\"turnOn\":false,\"value\":1}"));
        Notification review = receive("{\"title\":\"商机\",\"description\":\"待审核\",\"data\":{\"type\":104,"
                + "\"businessType\":101,\"businessId\":\"77\",\"hierarchyCode\":\"H1\"}}");
        assertEquals("ydp_101_false", review.getChannelId());
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, notifications.getNotificationChannel("ydp_101_false").getSound());
        assertTrue(notifications.getNotificationChannel("ydp_101_false").shouldVibrate());
        assertEquals("https://suite-app.store.example/manage/pages/businessOpportunityList/index?type=pendingReview", tap(review));
    }

    @Test
    public void aMessageWithoutBusinessTypeStillNotifiesAndOpensItsPage() throws Exception {
        Notification plain = receive("{\"title\":\"公告\",\"description\":\"系统维护\",\"data\":{\"type\":5,\"businessId\":\"31\"}}");
        assertNotNull(plain);
        assertEquals(app.getString(R.string.app_name) + "-公告", plain.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(tap(plain).contains("source=message&id=31&type=5"));
        Notification raw = receive("系统维护通知");
        assertEquals("系统维护通知", raw.extras.getString(Notification.EXTRA_TEXT));
        raw.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(notifications.getNotificationChannels().isEmpty());
    }
}
