package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.soldevel.common.util.MMKVHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The home dashboard as MainActivity starts it after a real login against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class MainActivityDashboardTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private MainActivity start(String user, String password) throws Exception {
        return open(user, password).get();
    }

    private ActivityController<MainActivity> open(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", user);
        params.put("password", password);
        params.put("loginType", 1);
        login.login(params);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static String text(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the dashboard card (a direct child of the home list) holding a text */
    private static View card(MainActivity main, String text) {
        RecyclerView home = main.findViewById(R.id.rv_home);
        for (int i = 0; i < home.getChildCount(); i++) {
            if (find(home.getChildAt(i), text) != null) {
                return home.getChildAt(i);
            }
        }
        return null;
    }

    private static MainActivity dashboard(MainActivity main, String shown) throws Exception {
        await(() -> main.findViewById(R.id.rv_home) != null && text(main.findViewById(R.id.rv_home)).contains(shown));
        return main;
    }

    private static void pick(String item) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), item).performClick();
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void dashboardFollowsConfigAndRights() throws Exception {
        MainActivity admin = dashboard(start("admin", "123456"), "营收趋势");
        BottomNavigationView tabs = admin.findViewById(R.id.navigationView);
        assertEquals("首页", tabs.getMenu().getItem(0).getTitle());
        assertEquals("订单", tabs.getMenu().getItem(1).getTitle());
        String all = text(admin.findViewById(R.id.rv_home));
        for (String shown : new String[]{"订货分析", "商品分类占比", "商品销售排行", "待审核订单", "客户管理"}) {
            assertTrue(shown, all.contains(shown));
        }
        assertEquals("华东大区", ((TextView) admin.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("[101,102,103,201,202,203,204,235,301,302,401,402,403,404]", MMKVHelper.getString("rolePermissions", null));

        // the web page the user sees follows the tab: results MainActivity relays reach it
        tabs.findViewById(R.id.home_forms).performClick();
        await(() -> admin.findViewById(R.id.rv_home).getRootView() != null);
        admin.uploadFileSuccess("{\"url\":\"f.pdf\"}");
        WebView web = null;
        for (View v : admin.getWindow().getDecorView().getTouchables()) {
            web = v instanceof WebView ? (WebView) v : web;
        }
        assertNotNull(web);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("f.pdf"));

        // the back key asks the visible tab's page; on the dashboard tab it toasts, then exits
        admin.onBackPressed();
        assertEquals("goBack()", shadowOf(web).getLastEvaluatedJavascript());
        tabs.findViewById(R.id.home_worktable).performClick();
        admin.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        admin.onBackPressed();
        assertTrue(admin.isFinishing());
    }

    @Test
    public void aRecreatedDashboardComesBack() throws Exception {
        ActivityController<MainActivity> controller = open("admin", "123456");
        dashboard(controller.get(), "营收趋势");
        MainActivity main = dashboard(controller.recreate().get(), "营收趋势");
        BottomNavigationView tabs = main.findViewById(R.id.navigationView);
        assertEquals("订单", tabs.getMenu().getItem(1).getTitle());
        tabs.findViewById(R.id.home_forms).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.actionBar).getVisibility());
    }

    @Test
    public void theNextUserGetsTheirOwnRights() throws Exception {
        MainActivity clerk = dashboard(start("clerk", "666666"), "商品分类占比");
        formsPage(clerk).logOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(clerk).getNextStartedActivity().getComponent().getClassName());
        MainActivity admin = dashboard(start("admin", "123456"), "订货分析");
        assertEquals("[101,102,103,201,202,203,204,235,301,302,401,402,403,404]", formsPage(admin).getRolePermissions());
    }

    private static HybridPlugin formsPage(MainActivity main) {
        main.findViewById(R.id.home_forms).performClick();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        for (View v : home.getWebFragment(1).getView().getTouchables()) {
            if (v instanceof WebView) {
                return (HybridPlugin) shadowOf((WebView) v).getJavascriptInterface("suite");
            }
        }
        return null;
    }

    @Test
    public void fewerRightsFewerModulesAndOrderServiceKeepsWebHome() throws Exception {
        MainActivity clerk = dashboard(dashboard(start("clerk", "666666"), "商品分类占比"), "--");   // performance without the 235 right
        String shown = text(clerk.findViewById(R.id.rv_home));
        assertFalse(shown.contains("订货分析"));
        assertFalse(shown.contains("营收趋势"));
        ((View) find(clerk.findViewById(R.id.rv_home), "客户管理").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(clerk.getString(R.string.tips_no_permission), ShadowToast.getTextOfLatestToast());
        ((View) find(clerk.findViewById(R.id.rv_home), "代客下单").getParent()).performClick();
        assertEquals("com.elnora.ydp.web.WebActivity", shadowOf(clerk).getNextStartedActivity().getComponent().getClassName());
        clerk.finish();

        MainActivity sales = start("sales", "888888");
        await(() -> sales.getSupportFragmentManager().findFragmentByTag("com.elnora.ydp.web.YdpWebFragment") != null);
        assertNull(sales.findViewById(R.id.navigationView));
    }

    @Test
    public void failedConfigShowsRetryPlaceholder() throws Exception {
        backend.outage("getConfig", true);
        MainActivity main = start("admin", "123456");
        await(() -> main.findViewById(R.id.tv_place_holder) != null && main.findViewById(R.id.tv_place_holder).isShown()
                && main.getString(R.string.tips_data_error).equals(((TextView) main.findViewById(R.id.tv_place_holder)).getText().toString()));
        assertNull(main.findViewById(R.id.navigationView));
        backend.outage("getConfig", false);
        main.findViewById(R.id.tv_place_holder).performClick();
        dashboard(main, "订货分析");
    }

    @Test
    public void cardsShowTodayEyeNoticesTodosDotAndRefresh() throws Exception {
        MainActivity main = dashboard(start("admin", "123456"), "五一假期发货安排");
        await(() -> text(card(main, "今日业绩")).contains("545.5"));
        View perf = card(main, "今日业绩");
        assertTrue(text(perf).contains("2|"));
        perf.findViewById(R.id.bt_eye).performClick();
        assertFalse(text(perf).contains("545.5"));
        assertTrue(text(perf).contains("***"));
        perf.findViewById(R.id.bt_eye).performClick();
        assertTrue(text(perf).contains("545.5"));
        assertTrue(text(card(main, "待发货")).contains("2|待发货"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot).getVisibility());

        // pull to refresh, with the notices down: the other cards stay
        backend.outage("getNotice", true);
        backend.outage("getPerformance", true);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> !refresh.isRefreshing());
        String all = text(main.findViewById(R.id.rv_home));
        assertTrue(all.contains("待审核订单"));
        assertTrue(all.contains("商品销售排行"));
        assertTrue(text(card(main, "今日业绩")).contains("545.5"));
    }

    @Test
    public void oneCardsErrorLeavesTheOthers() throws Exception {
        backend.outage("getNotice", true);
        MainActivity main = dashboard(start("admin", "123456"), "待审核订单");
        await(() -> text(card(main, "今日业绩")).contains("545.5"));
        String all = text(main.findViewById(R.id.rv_home));
        assertFalse(all.contains("五一假期发货安排"));
        assertTrue(all.contains("订货金额"));
    }

    @Test
    public void reportsKeepTheirOwnDateAndFilter() throws Exception {
        MainActivity main = dashboard(start("admin", "123456"), "商品销售排行");
        await(() -> ((RecyclerView) card(main, "商品销售排行").findViewById(R.id.rv_goods)).getAdapter().getItemCount() == 5);
        assertFalse(card(main, "商品销售排行").findViewById(R.id.ll_more).isShown());

        card(main, "商品销售排行").findViewById(R.id.ll_filter_one).performClick();
        pick("近30日");
        await(() -> card(main, "商品销售排行").findViewById(R.id.ll_more).isShown());
        View list = card(main, "商品销售排行");
        assertTrue(MMKVHelper.getStringForReport("report_goods_date", null).contains("\"30\""));
        assertTrue(MMKVHelper.getStringForReport("report_category_date", null).contains("\"7\""));
        list.findViewById(R.id.ll_more).performClick();
        assertEquals(6, ((RecyclerView) list.findViewById(R.id.rv_goods)).getAdapter().getItemCount());

        // organisation/metric filter, kept per report
        View grid = card(main, "订货分析");
        grid.findViewById(R.id.ll_filter_two).performClick();
        pick("会员");
        await(() -> MMKVHelper.getStringForReport("report_order_filter", "").contains("member"));
        assertTrue(MMKVHelper.getStringForReport("report_goods_filter", null).contains("all"));

        // custom range through the WheelDialog: a fully past range is taken
        View pie = card(main, "商品分类占比");
        pie.findViewById(R.id.ll_filter_one).performClick();
        pick("自定义");
        Dialog wheel = ShadowDialog.getLatestDialog();
        long now = System.currentTimeMillis();
        setField(wheel, "selectStartDate", new Date(now - 50 * DAY));
        setField(wheel, "selectEndDate", new Date(now - 40 * DAY));
        wheel.findViewById(R.id.tv_confirm).performClick();
        await(() -> MMKVHelper.getStringForReport("report_category_date", "").contains("\"-1\""));
        await(() -> text(card(main, "商品分类占比")).contains("粮油"));
        assertFalse(text(card(main, "商品分类占比")).contains("饮料"));
    }
}
