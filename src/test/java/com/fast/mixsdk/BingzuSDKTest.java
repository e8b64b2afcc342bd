/*
 * Drives BingzuSDK end to end against the ServerTest stub server under Robolectric, and records
 * every listener call as the code, a space and the message. init runs an SDK init, waits for its
 * first result, logs out any user left from an earlier test and clears the list, so each test
 * starts logged out with no results. next waits for an entry after those already present and
 * returns it. Results that the SDK reports synchronously are read from the end of the list
 * instead.
 */
package com.fast.mixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;
import com.fdd.yzcs.R;
import com.fenmevel.core.YLAPI;
import com.fenmevel.core.YLManager;
import com.fenmevel.core.impl.SDKLoginCredentialsImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class BingzuSDKTest extends ServerTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void init() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastMixSDK.getInstance().context = activity;
        FastMixSDK.getInstance().listener = (code, msg) -> results.add(code + " " + msg);
        BingzuSDK.INSTANCE.init();
        await(() -> results.size() == 1);
        if (YLAPI.getInstance().isLogged()) {
            BingzuSDK.INSTANCE.logout();
        }
        results.clear();
    }

    private String next() throws Exception {
        int n = results.size();
        // Capturing the size before waiting makes next return the first new entry, not an older
        // one.
        await(() -> results.size() > n);
        return results.get(n);
    }

    @Test
    public void initGivesTheAgreementUrlsOr102WithoutServer() throws Exception {
        BingzuSDK.INSTANCE.init();
        // substring(4) drops a three-digit code and its space, leaving the JSON payload.
        JSONObject urls = new JSONObject(next().substring(4));
        assertEquals(server.url() + "/protocol.html", urls.getString("agreement_url"));
        assertEquals(server.url() + "/privacy.html", urls.getString("private_url"));
        // Pointing the server at an unreachable local port makes init fail. The property is
        // restored afterwards so later tests reach the stub server again.
        System.setProperty("yl.server", "http://127.0.0.1:1");
        BingzuSDK.INSTANCE.init();
        assertTrue(next().startsWith("102 "));
        System.setProperty("yl.server", server.url());
    }

    @Test
    public void loginPayRoleDataAndLogout() throws Exception {
        BingzuSDK.INSTANCE.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.yl_account)).setText("mix" + System.nanoTime());
        ((EditText) dialog.findViewById(R.id.yl_password)).setText("pw");
        // The nanoTime suffix set above gives each run a new account, so registering never meets
        // an existing name.
        dialog.findViewById(R.id.yl_register).performClick();
        JSONObject user = new JSONObject(next().substring(4));
        BingzuSDK.INSTANCE.login();
        // A second login while already logged in reports at once, so the last entry is read
        // without waiting.
        assertEquals("111 " + user, results.get(results.size() - 1));

        FastPayParams pay = new FastPayParams();
        pay.setPrice(6f);
        BingzuSDK.INSTANCE.pay(pay);
        assertEquals("122 Pay Fail", next());
        server.setPaid(true);
        BingzuSDK.INSTANCE.pay(pay);
        assertEquals("121 Pay Success", next());
        server.setPaid(false);

        FastGameData data = new FastGameData();
        data.setCreateRoleTime("1700000000123");
        BingzuSDK.INSTANCE.submitGameData(data);
        await(() -> server.roles.containsKey(user.optString("uid")));
        // The test expects the thirteen-digit creation time to reach the server with its last
        // three digits dropped.
        assertEquals("1700000000", server.roles.get(user.optString("uid")).get("roleCreateTime"));

        BingzuSDK.INSTANCE.logout();
        assertEquals("161 Logout Success", results.get(results.size() - 1));
    }

    @Test
    public void failedLoginGives112() throws Exception {
        // Remembering an unknown account makes login try those stored credentials and fail.
        SDKLoginCredentialsImpl.getInstance(activity).setCurrentAccount("nobody" + System.nanoTime(), "pw");
        BingzuSDK.INSTANCE.login();
        assertTrue(next().startsWith("112 "));
    }

    @Test
    public void lifecycleReachesTheYLSDK() {
        FastMixSDK.getInstance().activityCallback.onDestroy();
        assertNull(YLManager.getInstance().getActivity());
        FastMixSDK.getInstance().activityCallback.onCreate(null);
        assertSame(activity, YLManager.getInstance().getActivity());
    }
}
