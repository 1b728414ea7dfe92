package com.soldevel.network.api;

import com.soldevel.network.network.RetrofitFactory;

public class ApiFactory {
    /**
     * 接口根地址, 以 "/api/" 结尾 (推送与 H5 页面地址由它去掉 "/api/" 得到)
     */
    public static String apiBaseUrl = "https://suite-app.store.example/api/";

    public ApiService createApiService() {
        return RetrofitFactory.create(apiBaseUrl).create(ApiService.class);
    }

    public UserService createUserService() {
        return RetrofitFactory.create(apiBaseUrl).create(UserService.class);
    }

    public AppPushService createPushService(String baseUrl) {
        return RetrofitFactory.create(baseUrl).create(AppPushService.class);
    }
}
