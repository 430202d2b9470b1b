/*
 * Checks the rules applied to every server reply and failure. reply() parses JSON through the
 * app's response converter into a BaseResponse<String>. RxUtils.getBaseObservable then turns that
 * reply into an observable that emits the payload or an error. BaseObserver.onError maps each
 * exception to toast messages and login-page redirects on a recording BaseView, which counts the
 * calls so tests can compare them with the expected lists.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.demo.imageresizer.base.BaseObserver;
import com.demo.imageresizer.base.BaseView;
import com.demo.imageresizer.bean.BaseResponse;
import com.demo.imageresizer.http.HttpJsonResponseBodyConverter;
import com.demo.imageresizer.http.RxUtils;
import com.demo.imageresizer.http.vo.OtherException;
import com.demo.imageresizer.http.vo.ServerException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The rules under every request: which replies count as success (RxUtils), and what the user is
 * told, or where sent, on a failure (BaseObserver).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    /** A reply as HttpService reads it, through the app's converter. */
    private static BaseResponse<String> reply(String json) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the String type argument despite erasure, so Gson
        // builds an adapter for BaseResponse<String> rather than a raw BaseResponse.
        TypeAdapter<BaseResponse<String>> adapter = gson.getAdapter(new TypeToken<BaseResponse<String>>() {});
        // A null media type is passed to ResponseBody.create; the converter reads only the JSON
        // text.
        return new HttpJsonResponseBodyConverter<>(gson, adapter).convert(ResponseBody.create(null, json));
    }

    private static Throwable error(String json) throws Exception {
        // test() subscribes a TestObserver. If the reply unexpectedly succeeds, the error list is
        // empty and get(0) throws, so the calling test fails.
        return RxUtils.getBaseObservable(reply(json)).test().errors().get(0);
    }

    @Test
    public void successIsCodeZeroWithDataOrErrorCodeZeroWithResult() throws Exception {
        // code 0 with errorCode "0" yields the data field.
        assertEquals("d", RxUtils.getBaseObservable(reply("{\"code\":0,\"errorCode\":\"0\",\"data\":\"d\"}")).blockingFirst());
        // code 1 still succeeds when errorCode is "0" and a result field is present, and that
        // field is emitted.
        assertEquals("r", RxUtils.getBaseObservable(reply("{\"code\":1,\"errorCode\":\"0\",\"result\":\"r\"}")).blockingFirst());

        ServerException byCode = (ServerException) error("{\"code\":-10000,\"errorCode\":\"0\",\"msg\":\"expired\"}");
        // With a non-zero code, the exception carries both the number and the same value as text
        // in its errorCode, for example -10000 and "-10000".
        assertEquals(-10000, byCode.getCode());
        assertEquals("-10000", byCode.getErrorCode());
        assertEquals("expired", byCode.getMessage());
        ServerException byErrorCode = (ServerException) error("{\"code\":0,\"errorCode\":\"7000002\",\"msg\":\"m\"}");
        assertEquals("7000002", byErrorCode.getErrorCode());
        // A reply without errorCode is a server error too, not a crash.
        assertTrue(error("{\"code\":0,\"msg\":\"m\"}") instanceof ServerException);
        // Both success markers are present but neither data nor result is, so the error is an
        // OtherException rather than a ServerException.
        assertTrue(error("{\"code\":0,\"errorCode\":\"0\"}") instanceof OtherException);
    }

    @Test
    public void serverErrorsBecomeMessages() {
        // View is the recording BaseView declared below, not android.view.View.
        View view = new View();
        BaseObserver<String> observer = observer(view);
        observer.onError(new ServerException("m", "50000001"));
        observer.onError(new ServerException("m", "9000001"));
        observer.onError(new ServerException("m", 500));
        observer.onError(new HttpException(Response.error(502, ResponseBody.create(null, ""))));
        // The expected messages follow the order of the onError calls, and none of these failures
        // may open the login page.
        assertEquals(Arrays.asList("vip策略不存在", "该账号已经注销", "请求出错", "网路异常", "未知错误"), view.toasts);
        assertEquals(0, view.loginPages);
    }

    @Test
    public void loginExpiredCodesGoToLoginPage() {
        View view = new View();
        BaseObserver<String> observer = observer(view);
        observer.onError(new ServerException("m", "7000002"));
        observer.onError(new ServerException("m", "60000001"));
        observer.onError(new ServerException("m", -10000));
        assertEquals(Arrays.asList("token过期", "用户不存在", "请求出错"), view.toasts);
        // Each of the three errors both shows a message and calls toLoginPage once, giving 3.
        assertEquals(3, view.loginPages);
    }

    @Test
    public void loginExpiredWithoutViewIsIgnored() {
        // The start's config request has no view (WelcomePresenter).
        observer(null).onError(new ServerException("m", -10000));
    }

    private static BaseObserver<String> observer(BaseView view) {
        // onNext does nothing because these tests only feed errors.
        return new BaseObserver<String>(view) {
            @Override
            public void onNext(String s) {
            }
        };
    }

    /** Records what BaseObserver asks of a screen. */
    private static class View implements BaseView {
        /**
         * Filled by showToast and toLoginPage so tests can compare the messages and count
         * redirects.
         */
        final List<String> toasts = new ArrayList<>();
        int loginPages;

        @Override public void showToast(String msg) { toasts.add(msg); }
        @Override public void toLoginPage() { loginPages++; }
        @Override public void setPresenter() { }
        @Override public void showWheelProgressDialog(int progress, String msg) { }
        @Override public void dismissWheelProgressDialog() { }
        @Override public void showNotCancelQMUITipDialog() { }
        @Override public void dismissNotCancelQMUITipDialog() { }
        @Override public void showStartQMUITipDialog() { }
        @Override public void dismissStartQMUITipDialog() { }
    }
}
