/*
 * Tests FastWebViewManager under Robolectric. Its config must survive a JSON round trip, and show
 * must open either a dialog or ModelWebViewAct, depending on the modal flag. Closing either one
 * reports a bundle with exit set to true to the act registered under 10001, if there is one. init
 * clears the manager's static config and the MixSdk act map by reflection, so no config or
 * registration leaks between tests.
 */
package com.fast.mixsdk.widget.webview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.fast.mixsdk.MixSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FastWebViewManagerTest {

    private final FastWebViewManager manager = FastWebViewManager.INSTANCE;
    private final List<Bundle> exits = new ArrayList<>();
    private Activity activity;

    @Before
    public void init() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field config = FastWebViewManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        Field acts = MixSdk.class.getDeclaredField("acts");
        acts.setAccessible(true);
        ((Map<?, ?>) acts.get(null)).clear();
    }

    private WebViewDialogConfig config(boolean modal, boolean transparent) {
        // Sets every option, so a round trip that drops any of them fails the equality check; only
        // modal and transparent vary between tests.
        return new WebViewDialogConfig.Builder().setUrl("https://page.example/a").setTittle("t").isModal(modal)
                .setOrientation(0).showBar(true).setDisplayBtns(Arrays.asList("refresh", "close"))
                .setSize(300, 200).setScale(0.5, 0.6).setPresetSize("small").setTransparent(transparent).build();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given, the match is cast to Button, so text searches work only for Button
        // types.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        // The search is depth-first: children are searched in order and the first hit wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void configSurvivesJsonAndBadJsonGivesTheDefault() {
        WebViewDialogConfig config = config(true, true);
        assertEquals(config, manager.configJson2Bean(manager.configBean2Json(config)));
        // Unparsable JSON yields a default-constructed config instead of throwing.
        assertEquals(new WebViewDialogConfig(), manager.configJson2Bean("{bad"));
    }

    @Test
    public void dialogShowsThePageAndClosingReportsToAct10001() {
        manager.show(activity);
        // With no config set, show opens nothing.
        assertNull(ShadowDialog.getLatestDialog());
        manager.setConfig(config(false, false)).show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View page = dialog.getWindow().getDecorView();
        assertEquals("https://page.example/a", shadowOf(find(page, WebView.class, null)).getLastLoadedUrl());
        find(page, Button.class, "close").performClick();
        // Idling the main looper runs whatever the dismissal posted before the checks.
        shadowOf(getMainLooper()).idle();
        // Nothing is recorded here because no act is registered yet.
        assertTrue(!dialog.isShowing() && exits.isEmpty());

        MixSdk.INSTANCE.registerAct(10001, (bundle, task) -> exits.add(bundle));
        manager.setConfig(config(false, true)).show(activity);
        dialog = ShadowDialog.getLatestDialog();
        // A transparent config must give the dialog a translucent window theme.
        assertTrue(dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(exits.get(0).getBoolean("exit"));
    }

    @Test
    public void modalConfigOpensTheActivity() {
        MixSdk.INSTANCE.registerAct(10001, (bundle, task) -> exits.add(bundle));
        manager.setConfig(config(true, false)).show(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the started activity from the captured intent, because Robolectric does not
        // launch it on its own.
        ActivityController<ModelWebViewAct> controller = Robolectric.buildActivity(ModelWebViewAct.class, intent).setup();
        View page = controller.get().getWindow().getDecorView();
        assertEquals("https://page.example/a", shadowOf(find(page, WebView.class, null)).getLastLoadedUrl());
        // The orientation of 0 from the config must reach the activity.
        assertEquals(0, controller.get().getRequestedOrientation());
        find(page, Button.class, "close").performClick();
        controller.destroy();
        // Destroying the activity after close must report the exit.
        assertTrue(exits.get(0).getBoolean("exit"));
    }
}
