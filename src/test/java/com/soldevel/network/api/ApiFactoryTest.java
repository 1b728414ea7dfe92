package com.soldevel.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.elnora.standin.BackendStandIn;
import com.fasterxml.jackson.core.type.TypeReference;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.MessageCountResult;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.HttpHelper;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import retrofit2.Response;

/**
 * ApiException and the network module's interceptors, against the backend stand-in.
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
