/*
 * Drives the demo activity's buttons end to end against the stub server. It reads results from the
 * latest toast, the latest dialog and the username label, and polls with await wherever a server
 * answer is involved. open builds the activity, presses init, waits for its toast and then presses
 * logout, so every test starts from a logout. The helpers click by id, read the label, and fill
 * the SDK login dialog's account and password fields before pressing one of its buttons. One
 * server serves the whole class, so each test instance registers its own name.
 */
package com.fenmevel.demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fdd.yzcs.R;
import com.fenmevel.core.YLAPI;
import com.fenmevel.core.YLManager;
import com.fenmevel.core.impl.SDKLoginCredentialsImpl;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * JUnit makes a new instance per test, so every test gets a fresh name. The stub server
     * refuses to register a name twice (code 1002).
     */
    private final String user = "u" + System.nanoTime();

    @Before
    public void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        click(R.id.btn_init);
        await(() -> "init success".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.btn_logout);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.tv_username)).getText().toString();
    }

    /**
     * Returns the same dialog so that a test can fill it again with other input.
     */
    private Dialog fill(Dialog dialog, String password, int button) {
        ((EditText) dialog.findViewById(R.id.yl_account)).setText(user);
        ((EditText) dialog.findViewById(R.id.yl_password)).setText(password);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /**
     * Registers with password "pw", which later logins in the tests reuse, and waits until the
     * label shows the new name.
     */
    private void register() throws Exception {
        click(R.id.btn_login);
        fill(ShadowDialog.getLatestDialog(), "pw", R.id.yl_register);
        await(() -> shown().equals("用户名：" + user));
    }

    @Test
    public void screenShowsEveryViewAndInitTurnsItLandscape() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        for (int id : new int[]{R.id.btn_init, R.id.btn_login, R.id.btn_switch, R.id.btn_log, R.id.btn_pay, R.id.tv_username,
                R.id.btn_create_role, R.id.btn_logout, R.id.et_gold, R.id.btn_cancel, R.id.btn_custom, R.id.btn_info,
                R.id.btn_protocol, R.id.btn_privacy}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void loginDialogRegistersSwitchesAndRefusesBadInput() throws Exception {
        // After a successful register, the login dialog has been dismissed.
        register();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.btn_switch);
        assertEquals("未登录", shown());
        // A wrong password gets the stub's 1004 answer, shown as a toast.
        Dialog dialog = fill(ShadowDialog.getLatestDialog(), "wrong", R.id.yl_login);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The empty-field toast carries the same text as the stub server's 1001 answer. The dialog
        // stays open and the SDK reports no login.
        fill(dialog, "", R.id.yl_login);
        await(() -> "账号和密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(YLAPI.getInstance().isLogged());
        fill(dialog, "pw", R.id.yl_login);
        await(() -> shown().equals("用户名：" + user));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedAccountLogsInByItselfOrFillsTheDialog() throws Exception {
        register();
        click(R.id.btn_logout);
        assertEquals("未登录", shown());
        // This is still the register dialog. The assertSame below proves that the saved account
        // logged in without opening a new one.
        Dialog registerDialog = ShadowDialog.getLatestDialog();
        click(R.id.btn_login);
        await(() -> shown().equals("用户名：" + user));
        assertSame(registerDialog, ShadowDialog.getLatestDialog());

        // "old" is not the registered "pw", so a login with it would be refused. The next login
        // instead shows the dialog prefilled with "old" and with its close button hidden.
        SDKLoginCredentialsImpl.getInstance(activity).setCurrentAccount(user, "old");
        click(R.id.btn_logout);
        click(R.id.btn_login);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("old", ((EditText) dialog.findViewById(R.id.yl_password)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.yl_close).getVisibility());
    }

    @Test
    public void payIsUnpaidUnlessTheServerMarksItPaid() throws Exception {
        // The stub server's pay answer carries its paid flag, which starts false.
        register();
        click(R.id.btn_pay);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        server.setPaid(true);
        click(R.id.btn_pay);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The flag is reset because the server and its state outlive this test.
        server.setPaid(false);
    }

    @Test
    public void roleDataReachesTheServer() throws Exception {
        register();
        click(R.id.btn_create_role);
        String uid = YLAPI.getInstance().getUserInfo().getUserID();
        // The stub server stores the whole submitted form under the uid, so the role name can be
        // read back from it.
        await(() -> server.roles.containsKey(uid));
        assertEquals("小妙", server.roles.get(uid).get("roleName"));
    }

    @Test
    public void customerServiceAndCancelNeedLogin() throws Exception {
        click(R.id.btn_custom);
        // This is checked without await, so the refusal needs no server round trip.
        // ShadowToast.reset clears it so that the next assertion sees a new toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.btn_cancel);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        register();
        click(R.id.btn_custom);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The service text comes from the stub's init answer.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("客服QQ"));
        // The stub's cancel removes the user, its roles and its sessions. The label returns to the
        // logged-out text, and logging in again with the same name gets "account does not exist".
        click(R.id.btn_cancel);
        await(() -> shown().equals("未登录"));
        click(R.id.btn_switch);
        fill(ShadowDialog.getLatestDialog(), "pw", R.id.yl_login);
        await(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void infoProtocolAndPrivacyToasts() {
        click(R.id.btn_info);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("code=-1"));
        click(R.id.btn_protocol);
        // The stub's init answer builds both page addresses from its own base url.
        assertEquals(server.url() + "/protocol.html", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_privacy);
        assertEquals(server.url() + "/privacy.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksToExitAndDestroyDropsTheDialog() {
        // Back shows an exit dialog while YLManager still holds this activity. Destroying the
        // activity closes that dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, YLManager.getInstance().getActivity());
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());

        boolean[] exited = {false};
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new activity with a callback whose |= marks only an onExit call.
        YLAPI.getInstance().initSDK(activity, (YLAPI.SDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YLAPI.SDKCallBack.class}, (p, m, a) -> exited[0] |= m.getName().equals("onExit")));
        YLAPI.getInstance().exit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the positive button run before the flag is
        // read.
        shadowOf(getMainLooper()).idle();
        assertTrue(exited[0]);
    }
}
