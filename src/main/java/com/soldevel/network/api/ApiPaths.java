package com.soldevel.network.api;

/**
 * 所有接口的路径与请求头名 (服务端按同样的路径应答). 以 @Url 传入地址的接口, 地址来自首页配置或H5
 */
public final class ApiPaths {
    /**
     * 请求头: 登录凭证, 缓存秒数 (见 BaseCacheInterceptor)
     */
    public static final String JWT = "jwt";
    public static final String CACHE_ALIVE = "http_cache_alive";

    public static final String CONFIG = "/api/home/config";
    public static final String ORGANIZATION = "/api/employees/organization";
    public static final String SETTINGS = "/api/settings";
    public static final String PERMISSIONS = "/api/roles/permissions";
    public static final String REPORT_REVENUE = "/api/report/revenue";
    public static final String PRINT_SETTINGS = "/api/print/settings";

    public static final String SMS_CODE = "/api/user/sms-code";
    public static final String SMS_CODE_CHECK = "/api/user/sms-code/check";
    public static final String CAPTCHA = "/api/user/captcha";
    public static final String LOGIN = "/api/user/login";
    public static final String PASSWORD = "/api/user/password";
    public static final String USER_DETAIL = "/api/user/detail";

    public static final String UPGRADE = "/api/app/upgrade";

    public static final String PUSH_BIND = "/push/bind";
    public static final String PUSH_UNBIND = "/push/unbind";

    private ApiPaths() {
    }
}
