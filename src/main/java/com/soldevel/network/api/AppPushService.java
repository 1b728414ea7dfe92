package com.soldevel.network.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推送绑定 (baseUrl 为站点根地址)
 */
public interface AppPushService {

    @POST(ApiPaths.PUSH_BIND)
    Call<ResponseBody> bindPush(@Header(ApiPaths.JWT) String jwt,
                                @Query("token") String token,
                                @Query("identifyId") String identifyId,
                                @Query("clientId") String clientId,
                                @Query("timestamp") String timestamp,
                                @Query("alias") String alias,
                                @Query("enable") String enable,
                                @Query("pushType") String pushType,
                                @Query("deviceType") String deviceType,
                                @Query("appType") String appType,
                                @Query("systemVersion") String systemVersion,
                                @Query("systemModel") String systemModel,
                                @Query("deviceBrand") String deviceBrand,
                                @Query("brandId") String brandId,
                                @Query("pushBindToken") String pushBindToken);

    @POST(ApiPaths.PUSH_UNBIND)
    Call<ResponseBody> deletePush(@Header(ApiPaths.JWT) String jwt,
                                  @Query("token") String token,
                                  @Query("identifyId") String identifyId,
                                  @Query("deviceType") String deviceType,
                                  @Query("appType") String appType,
                                  @Query("brandId") String brandId);
}
