/*
 * A generic holder for a parsed reply, filled through its setters; every field stays null until
 * set.
 */
package com.ixdetec.sop.api.models;

/**
 * A server reply: error_code, message, and data (a single model from "data", or a List from
 * "data_list").
 */
public class ApiResult<T> {
    /**
     * Integer, so that an unset code is null and distinct from SUCCESS; setCode boxes its int.
     * Compare codes with equals, because 1001 lies outside Integer's cached range.
     */
    private Integer code;
    private String message;
    private T data;
    private String detail;

    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDetail() {
        return detail;
    }
}
