/*
 * Holds the SDK's shared state in one eagerly created singleton: the current activity, the game's
 * callback, the logged-in user, three agreement or service texts and every dialog it shows. Login
 * callbacks store the user and then report a YLToken built from it. The package-private fields are
 * filled by other code in the same package.
 */
package com.fenmevel.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.fenmevel.core.model.BaseBean;
import com.fenmevel.core.model.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 运行状态：当前界面、回调、登录用户、启动数据与弹窗
 */
public class YLManager {

    private static final YLManager instance = new YLManager();
    Activity activity;
    YLAPI.SDKCallBack callBack;
    UserBean user;
    String protocol, privacy, service;
    /**
     * keep prunes hidden dialogs on every call, so this list holds only dialogs still showing plus
     * the newest one added.
     */
    final List<Dialog> dialogs = new ArrayList<>();
    private ProgressDialog progress;

    public static YLManager getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 记下弹窗，界面销毁时一并关闭
     */
    public <T extends Dialog> T keep(T dialog) {
        dialogs.removeIf(d -> !d.isShowing());
        dialogs.add(dialog);
        return dialog;
    }

    public void showProgress(Activity activity) {
        // Closing any earlier spinner first means progress refers to at most one dialog.
        dismissProgress();
        progress = keep(ProgressDialog.show(activity, null, "请稍候…"));
    }

    public void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public void callBackSuccess(UserBean userBean) {
        user = userBean;
        // callBack must be set before any login result arrives. A null userBean leaves no user
        // stored, so the game receives a token with code -1.
        callBack.onLoginResult(token());
    }

    public void callBackFail(BaseBean<?> baseBean) {
        callBack.onLoginResult(new YLToken(baseBean.getCode(), baseBean.getMsg(), null, null, null));
    }

    YLToken token() {
        return user == null ? new YLToken(-1, "未登录", null, null, null)
                : new YLToken(0, "", user.getUid(), user.getUsername(), user.getSign());
    }

    public void showCustomDialog(Activity activity) {
        keep(new AlertDialog.Builder(activity).setTitle("客服").setMessage(service)
                .setPositiveButton("确定", null).show());
    }
}
