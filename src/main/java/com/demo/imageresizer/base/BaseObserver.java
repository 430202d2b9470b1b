/*
 * RxJava observer base whose onError turns failures into toasts on a BaseView; subclasses supply
 * onNext, and onComplete does nothing. A ServerException is matched by its error code to a fixed
 * message, and some codes also send the view to the login page. Other errors use customMessage
 * when it is set, and otherwise a network or a generic message. flag, true unless a constructor
 * says otherwise, adds one more generic toast on that second path.
 */
package com.demo.imageresizer.base;

import android.text.TextUtils;

import com.demo.imageresizer.http.vo.ServerException;

import io.reactivex.observers.ResourceObserver;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends ResourceObserver<T> {

    public BaseView mAbstractView;
    public String customMessage;
    /**
     * Read only after the ServerException branch has returned, so it has no effect on server
     * errors.
     */
    public boolean flag=true;

    public BaseObserver(BaseView mabstractView) {
        this.mAbstractView = mabstractView;
    }

    public BaseObserver(BaseView mAbstractView, boolean flag) {
        this.mAbstractView = mAbstractView;
        this.flag = flag;
    }

    public BaseObserver(BaseView mAbstractView, String customMessage) {
        this.mAbstractView = mAbstractView;
        this.customMessage = customMessage;
    }

    public BaseObserver(BaseView mAbstractView, String customMessage, boolean flag) {
        this.mAbstractView = mAbstractView;
        this.customMessage = customMessage;
        this.flag = flag;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof ServerException) {
            // Code -10000 sends the view, if any, to the login page before any message handling.
            if (((ServerException) e).getCode() == -10000 && mAbstractView != null) {
                mAbstractView.toLoginPage();
            }
        }

        // Without a view there is nowhere to show messages, so every later step is skipped.
        if (mAbstractView == null) return;

        if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            String errorCode = serverException.getErrorCode();
            // A switch on a String needs a non-null errorCode. Codes 60000001 and 7000002 show a
            // toast and then call toLoginPage, and unlisted codes get the generic request-error
            // toast.
            switch (errorCode) {
                case "50000001":
                    mAbstractView.showToast("vip策略不存在");
                    break;
                case "999277":
                    mAbstractView.showToast("验签失败");
                    break;
                case "999283":
                    mAbstractView.showToast("支付宝异步通知处理异常");
                    break;
                case "9000001":
                    mAbstractView.showToast("该账号已经注销");
                    break;
                case "60000001":
                    mAbstractView.showToast("用户不存在");
                    mAbstractView.toLoginPage();
                    break;
                case "7000002":
                    mAbstractView.showToast("token过期");
                    mAbstractView.toLoginPage();
                    break;
                default:
                    mAbstractView.showToast("请求出错");
                    break;
            }
            return;
        }
        // customMessage takes precedence over the exception type; HttpException is Retrofit's
        // error for a non-success HTTP response.
        if (customMessage != null && !TextUtils.isEmpty(customMessage)) {
            mAbstractView.showToast(customMessage);
        } else if (e instanceof ServerException) {
            mAbstractView.showToast(e.getMessage());
        } else if (e instanceof HttpException) {
            mAbstractView.showToast("网路异常");
        } else {
            mAbstractView.showToast("未知错误");
        }

        if (flag){
            mAbstractView.showToast("未知错误");
        }
    }
}
