package com.elnora.ydp.util;

public class Constant {
    // 隐私政策
    public static final String APP_PRIVACY = "https://accounts.example/FE/pages/product/policy/index?tenantId=3456021&orgId=3456021&hiddenTitle=1";
    // 服务协议
    public static final String APP_SERVICE_URL = "https://accounts.example/FE/pages/product/service/index?tenantId=3456021&orgId=3456021&hiddenTitle=1";
}
