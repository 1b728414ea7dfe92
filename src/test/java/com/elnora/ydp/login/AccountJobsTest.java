package com.elnora.ydp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.widget.CountdownView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), condition.call());
    }

    /** ButterKnife takes one click per frame */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static Fragment page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if ((position == 0) == (f instanceof LoginFragment || f instanceof VerifyPhoneFragment)) {
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    private static JSONObject session() throws Exception {
        return new JSONObject(MMKVHelper.getString("loginResult", "{}"));
    }

    private LoginActivity passwordLogin(String user, String password) throws Exception {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        Fragment page = page(login, 0);
        View button = page.getView().findViewById(R.id.bt_login);
        type(page, R.id.et_account, user);
        type(page, R.id.et_password, password);
        click(page.getView().findViewById(R.id.ll_agree_policy));
        click(button);
        await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MainActivity home(Activity from) throws Exception {
        MainActivity main = next(from, MainActivity.class);
        await(() -> webView(main.getWindow().getDecorView()) != null);
        return main;
    }

    private static HybridPlugin bridge(Activity main) {
        return (HybridPlugin) shadowOf(webView(main.getWindow().getDecorView())).getJavascriptInterface("suite");
    }

    @Test
    public void passwordLoginWithCaptchaAfterWrongPasswordShowsLoggedInHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        Fragment page = page(login, 0);
        View button = page.getView().findViewById(R.id.bt_login);
        assertFalse(button.isEnabled());
        type(page, R.id.et_account, "sales");
        assertFalse(button.isEnabled());
        type(page, R.id.et_password, "000000");
        assertTrue(button.isEnabled());

        click(button);
        assertEquals(str(R.string.please_agree_policy), ShadowToast.getTextOfLatestToast());
        click(page.getView().findViewById(R.id.ll_agree_policy));
        click(button);
        awaitToast("用户名或密码错误");
        // the backend then asks for the picture code
        View group = page.getView().findViewById(R.id.verifyCodeGroup);
        await(() -> group.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) page.getView().findViewById(R.id.iv_code)).getDrawable());
        click(button);
        assertEquals(str(R.string.text_login_verify_code_hint), ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_password, "888888");
        type(page, R.id.et_verify_code, backend.lastCaptcha());
        click(button);
        await(login::isFinishing);
        JSONObject session = session();
        assertTrue(session.getBoolean("login"));
        assertEquals("sales", session.getString("userName"));
        assertFalse(session.getString("jwtToken").isEmpty());

        MainActivity main = home(login);
        assertEquals("https://app.example/client/pages/init/init",
                shadowOf(webView(main.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void smsLoginChecksThePhoneCountsDownAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        click(login.findViewById(R.id.bt_login_toggle));
        Fragment page = page(login, 1);
        CountdownView countdown = page.getView().findViewById(R.id.bt_verify_code);
        type(page, R.id.et_account, "1380000000");
        click(countdown);
        assertEquals(str(R.string.error_phone_input), ShadowToast.getTextOfLatestToast());
        assertTrue(countdown.isEnabled());

        type(page, R.id.et_account, "13800000002");
        click(countdown);
        assertFalse(countdown.isEnabled());
        await(() -> backend.smsCode("13800000002") != null);
        type(page, R.id.et_verify_code, backend.smsCode("13800000002"));
        click(page.getView().findViewById(R.id.ll_agree_policy));
        click(page.getView().findViewById(R.id.bt_login));
        await(login::isFinishing);
        assertEquals("sales", session().getString("userName"));
        assertEquals("13800000002", MMKVHelper.getString("loginPhone", null));
        home(login);
    }

    @Test
    public void findPasswordThenTheNewPasswordLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        click(login.findViewById(R.id.bt_find_password));
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        Fragment verify = page(find, 0);
        type(verify, R.id.et_phone, "13800000001");
        click(verify.getView().findViewById(R.id.bt_verify_code));
        await(() -> backend.smsCode("13800000001") != null);
        type(verify, R.id.et_verify_code, "000000".equals(backend.smsCode("13800000001")) ? "111111" : "000000");
        click(verify.getView().findViewById(R.id.bt_next));
        awaitToast("短信验证码错误");
        type(verify, R.id.et_verify_code, backend.smsCode("13800000001"));
        click(verify.getView().findViewById(R.id.bt_next));
        ViewPager pager = find.findViewById(R.id.viewPager);
        await(() -> pager.getCurrentItem() == 1);

        Fragment setup = page(find, 1);
        type(setup, R.id.et_password, "abc12345");
        type(setup, R.id.et_password_confirm, "abc12345");
        click(setup.getView().findViewById(R.id.bt_commit));
        await(find::isFinishing);

        assertFalse(passwordLogin("13800000001", "123456").isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        LoginActivity again = passwordLogin("admin", "abc12345");
        await(again::isFinishing);
        assertEquals("admin", session().getString("userName"));
    }

    @Test
    public void pagesReadTheSessionSwitchAccountReloadsAndLogOutEndsIt() throws Exception {
        LoginActivity admin = passwordLogin("admin", "123456");
        await(admin::isFinishing);
        String adminSession = MMKVHelper.getString("loginResult", null);
        LoginActivity login = passwordLogin("sales", "888888");
        await(login::isFinishing);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().visible();
        MainActivity main = controller.get();
        await(() -> webView(main.getWindow().getDecorView()) != null);
        HybridPlugin bridge = bridge(main);

        JSONObject account = new JSONObject(bridge.getAccountData());
        assertEquals("sales", account.getString("userName"));
        assertEquals(session().getString("jwtToken"), account.getString("jwtToken"));
        assertTrue(account.getBoolean("hasMoreAccount"));
        assertEquals(3, account.getInt("deviceType"));
        assertEquals("lvt-admin", account.getString("appType"));
        await(() -> bridge.getOrganization() != null);
        assertEquals("城东门店", new JSONObject(bridge.getOrganization()).getJSONObject("employee").getString("assoOrgName"));

        // the account list page stores the chosen account and closes; the home reloads for it
        bridge.openPage("{\"url\":\"https://app.example/manage/pages/accountList/index\"}");
        ShadowLooper.idleMainLooper();
        Activity accounts = next(main, com.elnora.ydp.web.WebActivity.class);
        await(() -> webView(accounts.getWindow().getDecorView()) != null);
        HybridPlugin accountsBridge = bridge(accounts);
        assertTrue(accountsBridge.saveAccountData(adminSession));
        accountsBridge.switchAccount();
        ShadowLooper.idleMainLooper();
        assertTrue(accounts.isFinishing());
        controller.pause().resume();
        await(() -> String.valueOf(bridge.getOrganization()).contains("华东大区"));
        await(() -> bridge.getRolePermissions() != null);
        assertEquals("admin", new JSONObject(bridge.getAccountData()).getString("userName"));

        // the login screen opened from a page leaves the live session alone until a login is sent
        bridge.openLoginActivity();
        LoginActivity again = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        Fragment page = page(again, 0);
        click(page.getView().findViewById(R.id.ll_agree_policy));
        click(page.getView().findViewById(R.id.iv_code));
        await(() -> page.getView().findViewById(R.id.verifyCodeGroup).getVisibility() == View.VISIBLE);
        assertEquals(new JSONObject(adminSession).getString("jwtToken"), session().getString("jwtToken"));

        bridge.logOut();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("{}", bridge.getAccountData());
        assertEquals("{}", bridge.getOrganization());
        assertEquals("admin", session().getString("userName"));
        // logged out, the app opens on the tourist home
        MainActivity tourist = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        await(() -> webView(tourist.getWindow().getDecorView()) != null);
        assertTrue(shadowOf(webView(tourist.getWindow().getDecorView())).getLastLoadedUrl().contains("touristId="));
    }

    @Test
    public void loginElsewhereSendsMainActivityToLogin() throws Exception {
        LoginActivity first = passwordLogin("admin", "123456");
        await(first::isFinishing);
        String oldSession = MMKVHelper.getString("loginResult", null);
        LoginActivity second = passwordLogin("admin", "123456");
        await(second::isFinishing);
        MMKVHelper.putString("loginResult", oldSession);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(session().getBoolean("login"));
        assertTrue(session().isNull("jwtToken"));
    }
}
