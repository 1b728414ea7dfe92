package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.web.WebActivity;
import com.soldevel.network.api.ApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private BackendStandIn backend;

    @Before
    public void login() throws Exception {
        backend = BackendStandIn.start();
        TestSession.logIn("admin", "123456");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** DebugActivity as the login screen opens it: a long press on the logo */
    private static ActivityController<DebugActivity> open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_icon).performLongClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DebugActivity.class, intent).setup();
    }

    private static Intent click(DebugActivity debug, int id) {
        debug.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(debug).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("DebugPresenter").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void buttonsOpenTheScreensTheyName() {
        DebugActivity debug = open().get();
        assertEquals(MainActivity.class.getName(), click(debug, R.id.bt_main).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(debug, R.id.bt_login).getComponent().getClassName());
        assertEquals(WelcomeActivity.class.getName(), click(debug, R.id.bt_welcome_2).getComponent().getClassName());
        assertEquals(BluetoothConnectActivity.class.getName(), click(debug, R.id.bt_bluetooth).getComponent().getClassName());
        Intent web = click(debug, R.id.bt_message_list);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("/pages/message/list"));
    }

    @Test
    public void probesReachTheirCallbacks() throws Exception {
        DebugActivity debug = open().get();
        debug.findViewById(R.id.bt_config).performClick();
        waitFor(() -> logged("getConfig: com.soldevel.network.entity.ConfigResult@"));
        debug.findViewById(R.id.bt_employee_organization).performClick();
        waitFor(() -> logged("getOrganizationResult: com.soldevel.network.entity.OrganizationResult@"));
        debug.findViewById(R.id.bt_revenue).performClick();
        waitFor(() -> logged("getPlatformRevenue: [com.soldevel.network.entity.LineFormResult@"));
        // an unregistered phone: the backend refuses, the callback hears of it and the user reads why
        debug.findViewById(R.id.bt_verify_code).performClick();
        waitFor(() -> logged("getVerifyCode: error"));
        assertTrue(ShadowToast.showedToast("手机号未注册"));
    }

    @Test
    public void settingsAreSavedOnPauseAndShownOnTheNextStart() {
        ActivityController<DebugActivity> controller = open();
        DebugActivity debug = controller.get();
        ((EditText) debug.findViewById(R.id.et_ip)).setText(" 127.0.0.1:8080 ");
        ((EditText) debug.findViewById(R.id.et_domain)).setText("https://suite-app.store.example/api/");
        ((EditText) debug.findViewById(R.id.et_tags_header)).setText("gray");
        controller.pause().stop().destroy();

        ActivityController<DebugActivity> next = open();
        DebugActivity again = next.get();
        assertEquals("127.0.0.1:8080", ((EditText) again.findViewById(R.id.et_ip)).getText().toString());
        assertEquals("https://suite-app.store.example/api/", ((EditText) again.findViewById(R.id.et_domain)).getText().toString());
        assertEquals("gray", ((EditText) again.findViewById(R.id.et_tags_header)).getText().toString());

        // the saved domain is the services' root from the next start of the app
        String root = ApiFactory.apiBaseUrl;
        try {
            ((EditText) again.findViewById(R.id.et_domain)).setText("https://suite-app.example/api/");
            next.pause();
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals("https://suite-app.example/api/", ApiFactory.apiBaseUrl);
        } finally {
            ApiFactory.apiBaseUrl = root;
        }
    }
}
