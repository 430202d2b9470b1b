/*
 * Retrofit declarations for the server endpoints that BizObservable wraps. Each method becomes one
 * HTTP request whose reply is parsed into the declared type and delivered as an RxJava Observable.
 * Two GET calls fetch ad and app configuration through query parameters; the rest are POSTs that
 * send a request body or a token header. Every POST carries the header Domain-Name:coolqiman,
 * whose value matches the name of the coolqiman constant, and the GETs carry none.
 */
package com.demo.imageresizer.http;

import com.demo.imageresizer.bean.AdConfigInfo;
import com.demo.imageresizer.bean.AppConfigDto;
import com.demo.imageresizer.bean.BaseResponse;
import com.demo.imageresizer.bean.ComboItemBean;
import com.demo.imageresizer.bean.LoginBean;
import com.demo.imageresizer.http.vo.LoginRequest;
import com.demo.imageresizer.http.vo.OrderRequest;
import com.demo.imageresizer.http.vo.QueryOrderRequest;
import com.demo.imageresizer.http.vo.SaveOrderResponse;
import com.demo.imageresizer.http.vo.StrategyListBaseResponse;
import com.demo.imageresizer.http.vo.StrategyRequest;
import com.demo.imageresizer.http.vo.ThirdLoginRequestVo;
import com.demo.imageresizer.http.vo.UserVipInfoResponseVo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpApis {
    /**
     * Ends with a slash, so relative paths such as api/user/login resolve directly under it when
     * it serves as a base URL.
     */
    String coolqiman = "https://www.api-host.example/";
    /**
     * Sent by BizObservable.loadAdConfig as the adConfig_name query value for every ad config
     * request.
     */
    String adName = "adConfig_quickzip.json";

    //文字识别url
    String pictext = "http://www.ocr-host.example:8080/";

    /**
     * In Retrofit, paths starting with a slash resolve against the host root and ignore any path
     * in the base URL. Paths without one, like the user endpoints, are appended to that path.
     */
    @GET("/api/adConfig_all")
    Observable<BaseResponse<AdConfigInfo>> loadAdConfig(@Query("app_type") String app_type, @Query("app_version") String app_version, @Query("adConfig_name") String adName);

    @GET("/api/app_configuration_rongxiaoxue")
    Observable<BaseResponse<AppConfigDto>> getConfigurationParam(@Query("app_type") String app_type, @Query("app_version") String app_version, @Query("app_name") String appName);

    @Headers({"Domain-Name:coolqiman"})
    @POST("api/user/login")
    Observable<BaseResponse<LoginBean>> login(@Body LoginRequest loginRequest);

    /**
     * The token travels only as a header; the request declares no body.
     */
    @Headers({"Domain-Name:coolqiman"})
    @POST("api/user/delete")
    Observable<BaseResponse> userDelete(@Header("token") String token);

    @Headers({"Domain-Name:coolqiman"})
    @POST("api/user/logout")
    Observable<BaseResponse> logout(@Header("token") String token);

    @Headers({"Domain-Name:coolqiman"})
    @POST("api/user/third/login")
    Observable<BaseResponse<LoginBean>> thirdLogin(@Body ThirdLoginRequestVo thirdLoginRequestVo);

    //查询用户信息，包括vip信息
    @Headers({"Domain-Name:coolqiman"})
    @POST("api/user/user/info")
    Observable<BaseResponse<UserVipInfoResponseVo>> userInfo(@Header("token")String token);

    //查询策略组
    @Headers({"Domain-Name:coolqiman"})
    @POST("api/vip/strategy/list")
    Observable<StrategyListBaseResponse<ComboItemBean>> strategyList(@Body StrategyRequest strategyRequest);

    //保存订单
    @Headers({"Domain-Name:coolqiman"})
    @POST("/api/order/save")
    Observable<BaseResponse<SaveOrderResponse>> saveOrder(@Header("token")String token, @Body OrderRequest orderRequest);

    //查询订单
    @Headers({"Domain-Name:coolqiman"})
    @POST("/api/order/pay/query")
    Observable<BaseResponse<String>> queryOrder(@Header("token")String token, @Body QueryOrderRequest orderRequest);
}
