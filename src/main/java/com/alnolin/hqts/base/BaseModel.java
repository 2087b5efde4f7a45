/*
 * Generic wrapper for every response body, filled by Gson. isSuccess and isNeedLogin test only the
 * code, so a body with no code leaves it at 0 and both return false.
 */
package com.alnolin.hqts.base;

/**
 * 接口返回的外层数据 {"code":200,"message":"","data":{}}
 */
public class BaseModel<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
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

    public boolean isSuccess() {
        return code == 200;
    }

    public boolean isNeedLogin() {
        return code == 401;
    }
}
