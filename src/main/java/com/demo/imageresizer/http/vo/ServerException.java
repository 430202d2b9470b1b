package com.demo.imageresizer.http.vo;

/**
 * A reply the server marked as failed. errorCode is never null: built from a numeric code it holds
 * that code as text, so BaseObserver can switch on it.
 */
public class ServerException extends Exception {

    private final int code;
    private final String errorCode;

    public ServerException(String msg, int code) {
        super(msg);
        this.code = code;
        this.errorCode = String.valueOf(code);
    }

    public ServerException(String msg, String errorCode) {
        super(msg);
        this.code = 0;
        this.errorCode = errorCode;
    }

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
