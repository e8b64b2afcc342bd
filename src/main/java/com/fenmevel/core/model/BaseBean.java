/*
 * Immutable server reply made of a numeric code, a message and a typed result. LoginCallback reads
 * the result or the message, and YLManager.callBackFail forwards the code and message.
 */
package com.fenmevel.core.model;

public class BaseBean<T> {

    private final int code;
    private final String msg;
    private final T result;

    public BaseBean(int code, String msg, T result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
