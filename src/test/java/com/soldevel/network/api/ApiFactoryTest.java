package com.soldevel.network.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.elnora.standin.BackendStandIn;
import com.fasterxml.jackson.core.type.TypeReference;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.ConfigResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.MessageCountResult;
import com.soldevel.network.entity.OrderAnalysisResult;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.entity.TodoResult;
import com.soldevel.network.entity.UpgradeResult;
import com.soldevel.network.entity.UserDetail;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.HttpHelper;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.soldevel.network.viewmodel.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The network module's services, as the app calls them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {
    private static final String API = "https://suite-app.store.example/api";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private ApiException check(Response<?> response, int apiCode) {
        return ApiException.analyzeResponse(context, response, apiCode);
    }

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private LoginResult login(String userName, String password) throws Exception {
        Response<ApiResult<LoginResult>> response = new ApiFactory().createUserService()
                .login(params("userName", userName, "password", password, "loginType", 1)).execute();
        assertNull(check(response, 1));
        return response.body().data;
    }

    private static RequestBody json(Object... pairs) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JacksonEngine.toJson(params(pairs)));
    }

    @Test
    public void userServiceLogsInBySmsCodeOrPasswordAndShowsTheServerMessage() throws Exception {
        UserService userService = new ApiFactory().createUserService();
        Response<ApiResult<String>> sent = userService.getPhoneVerifyCode("13800000001").execute();
        assertNull(ApiException.analyzeResponse(context, sent, 2, true));
        Map<String, Object> quick = params("userName", "13800000001", "activeCode", backend.smsCode("13800000001"), "loginType", 2);
        Response<ApiResult<LoginResult>> response = userService.login(quick).execute();
        assertNull(check(response, 1));
        LoginResult result = response.body().data;
        assertEquals("admin", result.getUserName());
        assertEquals(1001, result.getDbid());
        assertFalse(result.isOrderService());

        ApiException reused = check(userService.login(quick).execute(), 1);
        assertEquals(1003, reused.httpStatusCode);
        ApiException wrong = check(userService.login(params("userName", "admin", "password", "x", "loginType", 1)).execute(), 1);
        assertEquals(1001, wrong.httpStatusCode);
        assertEquals("用户名或密码错误", wrong.message);
        ExceptionHandler.handleError(wrong);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // the picture code's session cookie is kept by the cookie jar MyApplication hands to HttpHelper
        assertTrue(userService.getImgVerifyCode().execute().isSuccessful());
        assertFalse(HttpHelper.getCookieJar().loadForRequest(HttpUrl.get(API + "/")).isEmpty());

        MMKVHelper.putString("loginResult", JacksonEngine.toJson(result));
        UserModel model = new UserModel();
        for (int i = 0; i < 100 && model.getUser().getValue() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idle();
        }
        UserDetail detail = model.getUser().getValue();
        assertEquals(1001, detail.getId());
    }

    @Test
    public void apiServiceAnswersTheHomeWithTheArgumentsSent() throws Exception {
        String jwt = login("admin", "123456").getJwtToken();
        ApiService api = new ApiFactory().createApiService();
        Response<ApiResult<ConfigResult>> config = api.getConfig(jwt).execute();
        assertNull(check(config, 5));
        List<ConfigResult.ModulesBean> modules = config.body().data.getModules();
        assertEquals("report", modules.get(6).getType());
        assertEquals("GRID", modules.get(6).getList().get(0).getType());
        List<Long> roleIds = api.getEmployeesOrganization(jwt).execute().body().data.getRoleIds();
        assertTrue(api.getPermissions(jwt, roleIds).execute().body().data.contains(235));

        String todoApi = API + modules.get(4).getApi();
        TodoResult todo = api.getTodoList(jwt, todoApi, new String[]{"pendingOrderAudit", "pendingDelivery"}).execute().body().data;
        assertArrayEquals(new int[]{1, 2, 0}, new int[]{todo.getPendingOrderAudit(), todo.getPendingDelivery(), todo.getPendingStockOut()});

        String gridApi = API + modules.get(6).getList().get(0).getApi();
        OrderAnalysisResult today = api.getCustomerOrderAnalysis(jwt, gridApi, json("dateSegment", "1", "sellerType", "all")).execute().body().data;
        assertEquals("545.50", today.getAmount());
        assertEquals("2", today.getBuyerCustomerCount());
        OrderAnalysisResult week = api.getCustomerOrderAnalysis(jwt, gridApi, json("dateSegment", "7", "sellerType", "member")).execute().body().data;
        assertEquals("263.50", week.getAmount());

        Response<ApiResult<ResourceSignature>> signature = api.getResSignature(
                "/api/file-resource/resources/signature/order_attachment", jwt, "a%20b.jpg").execute();
        assertNull(check(signature, 19));
        assertTrue(signature.body().data.getKey().matches("order_attachment/.+/a b\\.jpg"));
        assertEquals("https://oss-img.example", signature.body().data.getHost());
    }

    @Test
    public void missingUnknownOrReplacedJwtKeepsTheHttpStatusForRelogin() throws Exception {
        ApiService api = new ApiFactory().createApiService();
        assertEquals(HttpHelper.CODE_UNAUTH, check(api.getSettings(null).execute(), 10).httpStatusCode);
        assertEquals(HttpHelper.CODE_UNAUTH, check(api.getSettings("a.b.c").execute(), 10).httpStatusCode);
        String first = login("admin", "123456").getJwtToken();
        String second = login("admin", "123456").getJwtToken();
        assertEquals(HttpHelper.CODE_TOLOGIN, check(api.getSettings(first).execute(), 10).httpStatusCode);
        assertEquals("客户", api.getSettings(second).execute().body().data.getCustomerName());
    }

    @Test
    public void absentDataIsReportedAsEmpty() throws Exception {
        String jwt = login("sales", "888888").getJwtToken();
        Response<ApiResult<PrintSettingResult>> response = new ApiFactory().createApiService().getPrintSettings(jwt).execute();
        assertNull(check(response, 17));
        try {
            ApiException.throwNullException(context, 17, response.body().data);
            fail();
        } catch (ApiException e) {
            assertEquals(1129, e.httpStatusCode);
            assertEquals("数据为空", e.message);
        }
    }

    @Test
    public void upgradeOffersANewerVersionWithItsPackage() throws Exception {
        UpgradeService service = RetrofitFactory.create(API + "/").create(UpgradeService.class);
        Response<ApiResult<UpgradeResult>> response = service.checkAppUpgrade("3456021", "", "1.0.0", "1", "14", "", "").execute();
        assertNull(check(response, 8));
        UpgradeResult upgrade = response.body().data;
        assertTrue(upgrade.isIsAllowUpdate());
        byte[] apk = RetrofitFactory.getHttpClient().newCall(new Request.Builder().url(upgrade.getApkUrl()).build())
                .execute().body().bytes();
        assertEquals(upgrade.getFileSize(), apk.length);
        assertFalse(service.checkAppUpgrade("3456021", "", "1.1.0", "2", "14", "", "").execute().body().data.isIsAllowUpdate());
    }

    @Test
    public void pushBindsAndUnbindsTheDeviceAndItsAnswerIsNoApiResult() throws Exception {
        String jwt = login("admin", "123456").getJwtToken();
        String bindBase = ApiFactory.apiBaseUrl.substring(0, ApiFactory.apiBaseUrl.length() - 4);
        Response<ResponseBody> bound = new ApiFactory().createPushService(bindBase).bindPush(jwt, jwt, "cid-1", "cid-1",
                "1", "", "true", "2", "3", "lvt-admin", "14", "Pixel", "google", "", "token-1").execute();
        assertTrue(bound.isSuccessful());
        assertEquals("token-1", backend.pushBinding("cid-1").get("pushBindToken"));
        assertEquals(1993, check(bound, 0).httpStatusCode);

        String clearBase = ApiFactory.apiBaseUrl.substring(0, ApiFactory.apiBaseUrl.length() - 5);
        AppPushService push = new ApiFactory().createPushService(clearBase);
        assertTrue(push.deletePush(jwt, jwt, "cid-1", "3", "lvt-admin", "").execute().isSuccessful());
        assertNull(backend.pushBinding("cid-1"));
    }

    @Test
    public void cacheAliveHeaderAnswersARepeatFromTheCache() throws Exception {
        String jwt = login("admin", "123456").getJwtToken();
        ApiService api = new ApiFactory().createApiService();
        Response<ApiResult<PrintSettingResult>> first = api.getPrintSettings(jwt).execute();
        Response<ApiResult<PrintSettingResult>> second = api.getPrintSettings(jwt).execute();
        assertNotNull(first.raw().networkResponse());
        assertNull(second.raw().networkResponse());
        assertEquals(first.body().data.getValue(), second.body().data.getValue());
        api.getConfig(jwt).execute();
        assertNotNull(api.getConfig(jwt).execute().raw().networkResponse());
    }

    @Test
    public void redirectUrlHeaderSendsTheRequestToThatAddress() throws Exception {
        String jwt = login("admin", "123456").getJwtToken();
        Request request = new Request.Builder().url(API + ApiPaths.CONFIG.substring(4)).header(ApiPaths.JWT, jwt)
                .header("redirect_url", API + "/message/unread-count-all").build();
        okhttp3.Response response = RetrofitFactory.getHttpClient().newCall(request).execute();
        assertEquals("/api/message/unread-count-all", response.request().url().encodedPath());
        ApiResult<MessageCountResult> unread = JacksonEngine.fromJson(response.body().string(),
                new TypeReference<ApiResult<MessageCountResult>>() {
                });
        assertEquals(2, unread.data.getUnReadCount());
    }
}
