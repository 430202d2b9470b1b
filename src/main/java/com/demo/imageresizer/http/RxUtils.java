/*
 * Reusable RxJava pieces for network calls. Transformers move subscription onto a fresh thread,
 * and two of them also deliver results on the Android main thread.
 * getBaseResponseTObservableTransformer feeds each response to getBaseObservable, which turns it
 * into either a one-item Observable built by objToObservable or an error Observable.
 */
package com.demo.imageresizer.http;

import com.blankj.utilcode.util.LogUtils;
import com.demo.imageresizer.bean.BaseResponse;
import com.demo.imageresizer.http.vo.OtherException;
import com.demo.imageresizer.http.vo.ServerException;

import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    public static <T> FlowableTransformer<T,T> getTtFlowableTransformer(){
        return flowable -> flowable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T,T> getTtObservableTransformer(){
        return observable -> observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Results stay on the worker thread, so observers that touch views must switch threads
     * themselves.
     */
    public static <T> ObservableTransformer<T,T> getNewThreadTransformer(){
        return observable -> observable.subscribeOn(Schedulers.newThread());
    }

    public static <T> ObservableTransformer<BaseResponse<T>,T> getBaseResponseTObservableTransformer(){
        return observable -> observable.flatMap(RxUtils::getBaseObservable);
    }

    /**
     * Checks run in this order, so a response with a non-zero code but errorCode "0" and a result
     * still succeeds through the second branch. Example: code 0, data null, errorCode "0" and a
     * result present emits the result. Code 0 with errorCode "3" gives a ServerException carrying
     * "3". Code 0 with errorCode "0" and neither payload gives OtherException.
     */
    public static<T> Observable<T> getBaseObservable(BaseResponse<T> baseResponse){
        if (baseResponse.getCode() == 0 && baseResponse.getData() != null){
            return objToObservable(baseResponse.getData());
        } else if (baseResponse.getErrorCode().equals("0") && baseResponse.getResult() != null){
            LogUtils.w("devlog", "baseResponse123 = " + baseResponse.getResult());
            return objToObservable(baseResponse.getResult());
        } else if (baseResponse.getCode() != 0){
            return Observable.error(new ServerException(baseResponse.getMsg(), baseResponse.getCode()));
        } else if (!baseResponse.getErrorCode().equals("0")){
            return Observable.error(new ServerException(baseResponse.getMsg(), baseResponse.getErrorCode()));
        } else {
            return Observable.error(new OtherException());
        }
    }

    public static <T> Observable<T> objToObservable(T t) {
        return Observable.create(emitter -> setObservableEmitter(t, emitter));
    }

    /**
     * Exceptions thrown by a downstream onNext are caught and passed to onError.
     */
    public static<T> void setObservableEmitter(T t, ObservableEmitter<T> emitter) {
        try {
            emitter.onNext(t);
            emitter.onComplete();
        } catch (Exception e){
            emitter.onError(e);
        }
    }
}
