package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.ConfigResult;
import com.soldevel.network.entity.GoodsAnalysisByCateResult;
import com.soldevel.network.entity.GoodsAnalysisByGoodsResult;
import com.soldevel.network.entity.LineFormResult;
import com.soldevel.network.entity.MessageCountResult;
import com.soldevel.network.entity.NoticeResult;
import com.soldevel.network.entity.OrderAnalysisResult;
import com.soldevel.network.entity.OrganizationResult;
import com.soldevel.network.entity.PerformanceResult;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.entity.SettingResult;
import com.soldevel.network.entity.TodoResult;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 首页、报表、上传签名、打印设置接口. 参数 url 为首页配置下发的接口地址
 */
public interface ApiService {

    @GET(ApiPaths.CONFIG)
    Call<ApiResult<ConfigResult>> getConfig(@Header(ApiPaths.JWT) String jwt);

    @GET(ApiPaths.ORGANIZATION)
    Call<ApiResult<OrganizationResult>> getEmployeesOrganization(@Header(ApiPaths.JWT) String jwt);

    @GET(ApiPaths.SETTINGS)
    Call<ApiResult<SettingResult>> getSettings(@Header(ApiPaths.JWT) String jwt);

    @GET(ApiPaths.PERMISSIONS)
    Call<ApiResult<List<Integer>>> getPermissions(@Header(ApiPaths.JWT) String jwt, @Query("roleIds") List<Long> roleIds);

    @GET
    Call<ApiResult<MessageCountResult>> getUnreadMessageCount(@Header(ApiPaths.JWT) String jwt,
                                                              @Url String url);

    @GET
    Call<ApiResult<PerformanceResult>> getPerformance(@Header(ApiPaths.JWT) String jwt,
                                                      @Url String url);

    @GET
    Call<ApiResult<NoticeResult>> getNotice(@Header(ApiPaths.JWT) String jwt, @Url String url);

    @GET
    Call<ApiResult<TodoResult>> getTodoList(@Header(ApiPaths.JWT) String jwt, @Url String url,
                                            @Query("keys") String[] keys);

    @POST
    Call<ApiResult<OrderAnalysisResult>> getCustomerOrderAnalysis(@Header(ApiPaths.JWT) String jwt,
                                                                  @Url String url,
                                                                  @Body RequestBody json);

    @POST
    Call<ApiResult<List<GoodsAnalysisByCateResult>>> getCustomerGoodAnalysisByCategory(@Header(ApiPaths.JWT) String jwt,
                                                                                       @Url String url,
                                                                                       @Body RequestBody json);

    @POST
    Call<ApiResult<List<GoodsAnalysisByGoodsResult>>> getCustomerGoodAnalysisByGood(@Header(ApiPaths.JWT) String jwt,
                                                                                     @Url String url,
                                                                                     @Body RequestBody json);

    @POST
    Call<ApiResult<List<LineFormResult>>> getLineReport(@Header(ApiPaths.JWT) String jwt,
                                                        @Url String url,
                                                        @Body RequestBody json);

    @POST(ApiPaths.REPORT_REVENUE)
    Call<ApiResult<List<LineFormResult>>> getRevenue(@Header(ApiPaths.JWT) String jwt, @Body RequestBody json);

    /**
     * @param url      "/api" + H5 给出的签名地址
     * @param fileName URL 编码后的文件名
     */
    @GET
    Call<ApiResult<ResourceSignature>> getResSignature(@Url String url, @Header(ApiPaths.JWT) String jwt,
                                                       @Query(value = "fileName", encoded = true) String fileName);

    @Headers(ApiPaths.CACHE_ALIVE + ": 300")
    @GET(ApiPaths.PRINT_SETTINGS)
    Call<ApiResult<PrintSettingResult>> getPrintSettings(@Header(ApiPaths.JWT) String jwt);
}
