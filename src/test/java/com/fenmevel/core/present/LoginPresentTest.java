/*
 * Runs the login presenter against the stub server that ServerTest starts, and checks what reaches
 * the SDK callback and the presenter's action container. init builds a Robolectric activity and
 * passes initSDK a proxy callback that collects every onLoginResult token into tokens. It also
 * gives the presenter a container that records each code and data pair. Each test then calls the
 * presenter and polls with await until those lists grow before it asserts. The last test checks
 * the masking, MD5 and navigation-bar helpers directly.
 */
package com.fenmevel.core.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fenmevel.core.YLAPI;
import com.fenmevel.core.YLToken;
import com.fenmevel.core.model.UserBean;
import com.fenmevel.core.service.utils.MD5;
import com.fenmevel.core.utils.ScreenUtils;
import com.fenmevel.core.utils.StringUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class LoginPresentTest extends ServerTest {

    private final List<YLToken> tokens = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private final List<Object> notified = new ArrayList<>();
    private Activity activity;
    private LoginPresent present;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy answers every callback method. Because && short-circuits, only a call named
        // onLoginResult adds its first argument to tokens, and any other method is ignored.
        YLAPI.getInstance().initSDK(activity, (YLAPI.SDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YLAPI.SDKCallBack.class}, (p, m, a) -> m.getName().equals("onLoginResult") && tokens.add((YLToken) a[0])));
        present = new LoginPresent(activity);
        // codes and notified grow together, one entry per container call, so the same index in
        // both lists belongs to the same call.
        present.setActionContainer((code, data) -> {
            codes.add(code);
            notified.add(data);
        });
    }

    @Test
    public void phoneAndWeChatLoginMakeOrFindAUser() throws Exception {
        // The stub server keys phone users by number and creates one on first sight, so a second
        // login with another code finds the same uid.
        present.phoneLogin("13800000001", "1234");
        await(() -> tokens.size() == 1);
        present.phoneLogin("13800000001", "5678");
        await(() -> tokens.size() == 2);
        assertEquals(tokens.get(0).getUserID(), tokens.get(1).getUserID());
        assertEquals("[218, 218]", codes.toString());
        // The stub server names a WeChat user "wx_" plus the code, hence "wx_wxcode".
        present.wxLogin("wxcode");
        await(() -> tokens.size() == 3);
        assertEquals("wx_wxcode", tokens.get(2).getUsername());
        // An empty code makes the stub answer code 1001, so the fourth token carries a non-zero
        // code, and by then the container has still been called only three times.
        present.phoneLogin("13800000001", "");
        await(() -> tokens.size() == 4);
        assertNotEquals(0, tokens.get(3).getCode());
        assertEquals(3, notified.size());
    }

    @Test
    public void realNameRejectsAnIdNumberThatIsNot18Long() throws Exception {
        // A number no other test uses, since the server lives for the whole class.
        present.phoneLogin("13800000002", "1234");
        await(() -> notified.size() == 1);
        UserBean user = (UserBean) notified.get(0);
        // A 10-digit ID number gets the stub's 12000 answer, which shows as a toast and produces
        // no second token.
        present.realName("张三", "1101011990", user);
        await(() -> "实名信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tokens.size());
        present.realName("张三", "110101199001011234", user);
        await(() -> tokens.size() == 2);
        assertEquals(user.getUid(), tokens.get(1).getUserID());
        assertEquals(0, codes.get(1).intValue());
    }

    @Test
    public void utilitiesMaskHashAndHideTheBar() {
        // Keeps the first character and masks the other two.
        assertEquals("张**", StringUtils.maskName("张三丰"));
        // Of 18 characters, the first 4 and last 4 stay and the middle 10 become asterisks.
        assertEquals("1101**********1234", StringUtils.maskIdCard("110101199001011234"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5String("abc"));
        ScreenUtils.hideNavigationBer(activity);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
