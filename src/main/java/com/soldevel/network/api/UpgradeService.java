package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.UpgradeResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpgradeService {

    @GET(ApiPaths.UPGRADE)
    Call<ApiResult<UpgradeResult>> checkAppUpgrade(@Query("erpId") String erpId,
                                                   @Query("jwtToken") String jwtToken,
                                                   @Query("versionName") String versionName,
                                                   @Query("versionCode") String versionCode,
                                                   @Query("platform") String platform,
                                                   @Query("dbid") String dbid,
                                                   @Query("userName") String userName);
}
