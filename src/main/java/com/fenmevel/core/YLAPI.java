/*
 * Entry point the game calls. All state sits in the shared YLManager (activity, callBack, user,
 * dialogs and the init strings), and results reach the game only through the SDKCallBack given to
 * initSDK. initSDK must run first, because login, logout, pay and cancleAccount all report through
 * manager.callBack, which in this class only initSDK sets. The lifecycle methods keep
 * manager.activity on the current activity and dismiss kept dialogs on destroy.
 */
package com.fenmevel.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenmevel.core.dialog.YJLoginDialog;
import com.fenmevel.core.model.AccountInfo;
import com.fenmevel.core.model.BaseBean;
import com.fenmevel.core.network.callback.DefaultCallback;
import com.fenmevel.core.present.LoginPresent;
import com.fenmevel.core.utils.LogUtil;
import com.fenmevel.core.utils.ToastUtils;
import com.fenmevel.core.utils.YLSharePreferences;

import org.json.JSONObject;

public class YLAPI {

    /**
     * onLogoutResult receives 0 from logout and switchAccount and 10 after cancleAccount;
     * onPayResult receives -153 or -150.
     */
    public interface SDKCallBack {
        void onInitResult(int code);

        void onLoginResult(YLToken token);

        void onLogoutResult(int code);

        void onPayResult(int code);

        void onExit();
    }

    private static final String TAG = "YLAPI";
    private static final YLAPI instance = new YLAPI();
    private final YLManager manager = YLManager.getInstance();
    /**
     * Applied only inside initSDK, so setScreenOrientation must be called before initSDK to take
     * effect; the default leaves orientation unspecified.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static YLAPI getInstance() {
        return instance;
    }

    public void setLogDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 初始化：向服务器取启动数据（协议、隐私、客服）
     */
    public void initSDK(Activity activity, final SDKCallBack callBack) {
        // The activity and callback are stored before the request so they are in place when the
        // answer arrives later.
        manager.activity = activity;
        manager.callBack = callBack;
        activity.setRequestedOrientation(orientation);
        SDKConnectorImpl.getInstance().init(new DefaultCallback<BaseBean<JSONObject>>() {
            @Override
            protected void onSuccess(BaseBean<JSONObject> bean) {
                // optString gives an empty string for a missing key, so an absent entry is stored
                // as empty.
                manager.protocol = bean.getResult().optString("protocol");
                manager.privacy = bean.getResult().optString("privacy");
                manager.service = bean.getResult().optString("service");
                // 0 is the success code given to the game; a failure passes the bean's code
                // instead.
                callBack.onInitResult(0);
            }

            @Override
            protected void onFailed(BaseBean<JSONObject> bean) {
                callBack.onInitResult(bean.getCode());
            }
        });
    }

    public String getProtocol() {
        return manager.protocol;
    }

    public String getPrivacy() {
        return manager.privacy;
    }

    public void login(Activity activity) {
        // A saved account leads to auto login with its stored name and password; without one the
        // login dialog opens.
        AccountInfo account = YLSharePreferences.getAccount(activity);
        if (account != null) {
            new LoginPresent(activity).autoLogin(account.getName(), account.getPassword(), manager.callBack);
        } else {
            YJLoginDialog.getInstance(activity).show();
        }
    }

    public void switchAccount(Activity activity) {
        // Logs out first, so the game receives onLogoutResult(0) before the dialog appears.
        logout(activity);
        YJLoginDialog.getInstance(activity).show();
    }

    public void logout(Activity activity) {
        // Only local state is cleared and no request is sent, unlike cancleAccount.
        manager.user = null;
        manager.callBack.onLogoutResult(0);
    }

    public boolean isLogged() {
        return manager.user != null;
    }

    public YLToken getUserInfo() {
        return manager.token();
    }

    public void pay(Activity activity, YLPayParams params) {
        SDKConnectorImpl.getInstance().pay(params, new DefaultCallback<BaseBean<JSONObject>>() {
            @Override
            protected void onSuccess(BaseBean<JSONObject> bean) {
                // The answer's paid flag picks the code: true gives -153, while false or missing
                // gives -150, the same code as a failed request.
                manager.callBack.onPayResult(bean.getResult().optBoolean("paid") ? -153 : -150);
            }

            @Override
            protected void onFailed(BaseBean<JSONObject> bean) {
                manager.callBack.onPayResult(-150);
            }
        });
    }

    public void submitExtendData(Activity activity, YLUserExtraData data) {
        new LoginPresent(activity).submitData(data);
    }

    /**
     * 注销账号：服务器删除账号后以 10 登出
     */
    public void cancleAccount(final Activity activity) {
        // cancel sends the user's uid and token, so it needs a login.
        if (!isLogged()) {
            ToastUtils.toastShow(activity, "请先登录");
            return;
        }
        SDKConnectorImpl.getInstance().cancel(new DefaultCallback<BaseBean<JSONObject>>() {
            @Override
            protected void onSuccess(BaseBean<JSONObject> bean) {
                // The user is cleared before the game is told, so isLogged already returns false
                // inside onLogoutResult.
                manager.user = null;
                manager.callBack.onLogoutResult(10);
            }

            @Override
            protected void onFailed(BaseBean<JSONObject> bean) {
                // A failure keeps the user logged in and shows only the bean's message.
                ToastUtils.toastShow(activity, bean.getMsg());
            }
        });
    }

    public void exit(Activity activity) {
        // The dialog is handed to manager.keep, and onDestroy dismisses everything in
        // manager.dialogs; the negative button closes it without any callback.
        manager.keep(new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> manager.callBack.onExit())
                .setNegativeButton("取消", null).show());
    }

    public void onCreate(Activity activity) {
        // onCreate and onResume point manager.activity at the activity now in front, so a resumed
        // activity becomes current again.
        manager.activity = activity;
        LogUtil.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        // onStart, onPause, onStop, onRestart and the later hooks only log.
        LogUtil.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        manager.activity = activity;
        LogUtil.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        LogUtil.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        LogUtil.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        LogUtil.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        LogUtil.i(TAG, "onDestroy");
        // Every kept dialog is dismissed before its activity goes away, and then the list is
        // emptied.
        for (Dialog dialog : manager.dialogs) {
            dialog.dismiss();
        }
        manager.dialogs.clear();
        // Cleared only if it is this activity, so destroying an older activity does not drop a
        // newer one that already took its place.
        if (manager.activity == activity) {
            manager.activity = null;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.i(TAG, "onNewIntent");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.i(TAG, "onConfigurationChanged");
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.i(TAG, "onSaveInstanceState");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
