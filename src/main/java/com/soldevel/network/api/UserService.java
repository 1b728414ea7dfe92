package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.SettingResult;
import com.soldevel.network.entity.UserDetail;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 登录、验证码、找回密码、用户信息
 */
public interface UserService {

    /**
     * 发送短信验证码
     */
    @POST(ApiPaths.SMS_CODE)
    Call<ApiResult<String>> getPhoneVerifyCode(@Query("phone") String phone);

    /**
     * 校验短信验证码 (找回密码第一步), 不消耗验证码
     */
    @POST(ApiPaths.SMS_CODE_CHECK)
    Call<ApiResult<String>> checkPhoneVerifyCode(@Query("phone") String phone, @Query("verifyCode") String verifyCode);

    /**
     * 图形验证码 (png), 与会话 cookie 绑定
     */
    @GET(ApiPaths.CAPTCHA)
    Call<ResponseBody> getImgVerifyCode();

    /**
     * 账号密码登录 (loginType 1: userName, password[, verifyCode]) 或短信登录 (loginType 2: userName 为手机号, activeCode)
     */
    @POST(ApiPaths.LOGIN)
    Call<ApiResult<LoginResult>> login(@Body Map<String, Object> params);

    /**
     * 找回密码: phone, verifyCode, password
     */
    @POST(ApiPaths.PASSWORD)
    Call<ApiResult<String>> resetPassword(@Body Map<String, Object> params);

    @GET(ApiPaths.SETTINGS)
    Call<ApiResult<SettingResult>> getSettings(@Header(ApiPaths.JWT) String jwt);

    @GET(ApiPaths.USER_DETAIL)
    Call<ApiResult<UserDetail>> getUserDetail(@Header(ApiPaths.JWT) String jwt);
}
