package com.elnora.ydp;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;

import java.util.HashMap;
import java.util.Map;

/** Logs a user in at the backend stand-in and stores the session as LoginActivity does. */
public final class TestSession {

    public static void logIn(String userName, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("loginType", 1);
        LoginResult result = new ApiFactory().createUserService().login(params).execute().body().data;
        result.setLogin(true);
        MMKVHelper.putString("loginResult", JacksonEngine.toJson(result));
    }
}
