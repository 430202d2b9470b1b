package com.demo.imageresizer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply wrapper. Success is either code 0 with data or errorCode "0" with result
 * (RxUtils.getBaseObservable). errorCode reads "" when the reply has none, since RxUtils compares
 * it without a null check.
 */
public class BaseResponse<T> {

    private int code;
    private String errorCode = "";
    private String msg;
    private T data;
    /**
     * Some replies spell the key "Result" (see HttpJsonResponseBodyConverter).
     */
    @SerializedName(value = "result", alternate = {"Result"})
    private T result;

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return result;
    }
}
