package com.fenmevel.core.network.callback;

/**
 * 请求结果：按应答的 status 走 onSuccess 或 onFailed，之后总走 onResult
 */
public class DefaultCallback<T> {

    protected void onSuccess(T bean) {
    }

    protected void onFailed(T bean) {
    }

    public void onResult(String status, T bean) {
    }

    /**
     * deliver is final, so subclasses cannot change the order. The status match is exact and
     * case-sensitive, and a null status counts as failure.
     */
    public final void deliver(String status, T bean) {
        if ("success".equals(status)) {
            onSuccess(bean);
        } else {
            onFailed(bean);
        }
        onResult(status, bean);
    }
}
