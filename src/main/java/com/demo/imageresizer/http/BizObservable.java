/*
 * Static entry points for the app's server calls. Each method passes its arguments unchanged to
 * the matching HttpApis method on HttpService.getInstance().API(), looked up again on every call.
 * It returns the resulting Observable without adding threading or error handling, and the class
 * keeps no state of its own. Calls for a signed-in user take the token as a plain argument, which
 * HttpApis sends as a token header. Responses wrapped in BaseResponse can be unwrapped with
 * RxUtils.getBaseResponseTObservableTransformer.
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

public class BizObservable {

    /**
     * The ad config name is not a parameter: HttpApis.adName is always sent as the adConfig_name
     * query value.
     */
    public static Observable<BaseResponse<AdConfigInfo>> loadAdConfig(String app_type, String app_version) {
        return HttpService.getInstance().API().loadAdConfig(app_type, app_version, HttpApis.adName);
    }

    public static Observable<BaseResponse<AppConfigDto>> getConfigurationParam(String app_type, String app_version, String appName) {
        return HttpService.getInstance().API().getConfigurationParam(app_type, app_version, appName);
    }

    public static Observable<BaseResponse<LoginBean>> login(LoginRequest loginRequest) {
        return HttpService.getInstance().API().login(loginRequest);
    }

    /**
     * Typed as a raw BaseResponse, so no data payload type is declared; logout is the same.
     */
    public static Observable<BaseResponse> userDelete(String token) {
        return HttpService.getInstance().API().userDelete(token);
    }

    public static Observable<BaseResponse> logout(String token) {
        return HttpService.getInstance().API().logout(token);
    }

    public static Observable<BaseResponse<LoginBean>> thirdLogin(ThirdLoginRequestVo thirdLoginRequestVo) {
        return HttpService.getInstance().API().thirdLogin(thirdLoginRequestVo);
    }

    public static Observable<BaseResponse<UserVipInfoResponseVo>> userInfo(String token) {
        return HttpService.getInstance().API().userInfo(token);
    }

    /**
     * Unlike the other calls, this reply comes in a StrategyListBaseResponse rather than a
     * BaseResponse.
     */
    public static Observable<StrategyListBaseResponse<ComboItemBean>> strategyList(StrategyRequest strategyRequest) {
        return HttpService.getInstance().API().strategyList(strategyRequest);
    }

    /**
     * The token goes in a header and the order in the request body, as HttpApis declares.
     */
    public static Observable<BaseResponse<SaveOrderResponse>> saveOrder(String token, OrderRequest orderRequest) {
        return HttpService.getInstance().API().saveOrder(token, orderRequest);
    }

    public static Observable<BaseResponse<String>> queryOrder(String token, QueryOrderRequest orderRequest) {
        return HttpService.getInstance().API().queryOrder(token, orderRequest);
    }
}
