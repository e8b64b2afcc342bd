/*
 * Turns a login reply into YLManager calls, and closes the progress dialog once either branch has
 * run.
 */
package com.fenmevel.core.network.callback;

import com.fenmevel.core.YLManager;
import com.fenmevel.core.model.BaseBean;
import com.fenmevel.core.model.UserBean;
import com.fenmevel.core.utils.ToastUtils;

/**
 * 登录结果：成功记下用户并回调游戏，失败提示服务器消息
 */
public class LoginCallback<T extends BaseBean<UserBean>> extends DefaultCallback<T> {

    @Override
    protected void onSuccess(T bean) {
        // If the result is null, no user is stored and the game receives a token with code -1.
        YLManager.getInstance().callBackSuccess(bean.getResult());
    }

    @Override
    protected void onFailed(T bean) {
        ToastUtils.toastShow(YLManager.getInstance().getActivity(), bean.getMsg());
        YLManager.getInstance().callBackFail(bean);
    }

    @Override
    public void onResult(String status, T bean) {
        YLManager.getInstance().dismissProgress();
    }
}
