/*
 * Tests the launch screen, started from the package's real launch intent. The agreement dialog
 * must appear only after a delay. Its two links must open web pages. Accepting initialises the app
 * and opens the main screen, and refusing only finishes. One more test reloads a saved language
 * through the application's onCreate. Each test ends with TestSupport.reset so that statics such
 * as the cached user and the activity stack do not carry into the next test.
 */
package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alvatia.smallYellowBox.activity.LaunchActivity;
import com.alvatia.smallYellowBox.activity.MainActivity;
import com.alvatia.smallYellowBox.activity.WebViewActivity;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.utils.SPUtil;
import com.web.library.groups.webviewsdk.core.WebViewSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Idles the main looper 1900 ms and asserts no dialog yet, then 100 ms more. So the agreement
     * dialog is expected between 1.9 s and 2.0 s after setup, and a change to that delay needs
     * both idles and the null check moved together.
     */
    private LaunchActivity launch() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void acceptingTheAgreementInitialisesTheAppAndOpensTheShop() {
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.dialog_content);
        // Characters 91 to 97 must be the bracketed agreement title. The span lookups below use
        // the same offsets, so editing the dialog text shifts all of them.
        assertEquals("《用户协议》", content.getText().subSequence(91, 97).toString());

        Spanned text = (Spanned) content.getText();
        // The span in 91..97 opens the user agreement page. The span in 98..104, one character
        // after the first link ends, opens the privacy policy.
        text.getSpans(91, 97, ClickableSpan.class)[0].onClick(content);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        text.getSpans(98, 104, ClickableSpan.class)[0].onClick(content);
        assertEquals("隐私政策", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

        // The right button accepts. After it, the app name, the web SDK domain and the stored
        // agree flag are set, MainActivity is started and the launch screen finishes.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("小黄盒", App.appName);
        assertEquals("wmsdk.n.weimob.com", WebViewSdk.getInstance().getDomain());
        assertTrue(UserInfoCache.init().isIsAgree());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // a later launch skips the dialog
        ShadowDialog.reset();
        // UserInfoCache is not reset here, so the agree flag from the first launch persists.
        // ShadowDialog.reset just before means the null check can only see a dialog raised by this
        // second launch.
        LaunchActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedLanguageIsApplied() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The language goes into the "app" store before onCreate runs again, so the assertion
        // reads the locale that onCreate applies from storage.
        SPUtil.write(app, "app", "language", "en");
        app.onCreate();
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void refusingTheAgreementFinishes() {
        LaunchActivity activity = launch();
        // The left button refuses: the screen finishes, the agree flag stays false and no activity
        // is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(UserInfoCache.init().isIsAgree());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
