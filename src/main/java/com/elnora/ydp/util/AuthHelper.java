package com.elnora.ydp.util;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;

/**
 * 登录信息: 读取保存的登录结果
 */
public class AuthHelper {

    /**
     * @return 保存的登录结果, 未登录时为null
     */
    public static LoginResult getLoginResult() {
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        return loginResult != null && loginResult.isLogin() ? loginResult : null;
    }
}
