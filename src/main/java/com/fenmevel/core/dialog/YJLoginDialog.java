/*
 * Shows the account login form for one activity and hands the typed name and password to a
 * LoginPresent, which reports back through notifyDataChanged. getInstance reuses one cached dialog
 * until it is asked for a different owner activity, and then it builds a fresh dialog with its own
 * presenter. Showing the dialog registers it with YLManager, so it is tracked along with the SDK's
 * other dialogs.
 */
package com.fenmevel.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fdd.yzcs.R;
import com.fenmevel.core.YLManager;
import com.fenmevel.core.base.IActionContainer;
import com.fenmevel.core.present.LoginPresent;

/**
 * 账号登录 / 注册弹窗，登录成功后关闭
 */
public class YJLoginDialog extends Dialog implements IActionContainer, View.OnClickListener {

    private static YJLoginDialog instance;
    private final LoginPresent present;
    private final EditText account;
    private final EditText password;
    private final View close;

    public static YJLoginDialog getInstance(Activity activity) {
        // Comparing the owner keeps a dialog from being shown over an activity other than the one
        // it was built for.
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new YJLoginDialog(activity);
        }
        return instance;
    }

    private YJLoginDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(R.layout.yl_dialog_login);
        account = findViewById(R.id.yl_account);
        password = findViewById(R.id.yl_password);
        close = findViewById(R.id.yl_close);
        close.setOnClickListener(this);
        findViewById(R.id.yl_login).setOnClickListener(this);
        findViewById(R.id.yl_register).setOnClickListener(this);
        present = new LoginPresent(activity);
        present.setActionContainer(this);
    }

    public void setShowCloseButton(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAccountText(String text) {
        account.setText(text);
    }

    public void setPasswordText(String text) {
        password.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // Registering on every show, not in the constructor, lets a reused instance be tracked
        // again after keep has pruned it while it was hidden.
        YLManager.getInstance().keep(this);
    }

    @Override
    public void notifyDataChanged(int code, Object data) {
        // Any notification closes the dialog; the code and the data are ignored.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        String name = account.getText().toString().trim();
        // The name is trimmed, but the password is taken exactly as typed, so spaces in it count.
        String pwd = password.getText().toString();
        if (v.getId() == R.id.yl_login) {
            present.accountLogin(name, pwd);
        } else if (v.getId() == R.id.yl_register) {
            present.register(name, pwd);
        } else {
            dismiss();
        }
    }
}
