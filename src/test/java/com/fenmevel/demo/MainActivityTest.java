package com.fenmevel.demo;

import static org.junit.Assert.assertNotNull;

import com.fdd.yzcs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    private MainActivity activity;

    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.btn_init);
        await(() -> "init success".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void screenShowsEveryView() {
        for (int id : new int[]{R.id.btn_init, R.id.btn_login, R.id.btn_switch, R.id.btn_log, R.id.btn_pay, R.id.tv_username,
                R.id.btn_create_role, R.id.btn_logout, R.id.et_gold, R.id.btn_cancel, R.id.btn_custom, R.id.btn_info,
                R.id.btn_protocol, R.id.btn_privacy}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
