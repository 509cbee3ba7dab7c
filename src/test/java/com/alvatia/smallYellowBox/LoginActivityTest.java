package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.alvatia.smallYellowBox.activity.LoginActivity;
import com.alvatia.smallYellowBox.activity.MainActivity;
import com.alvatia.smallYellowBox.activity.WebViewActivity;
import com.alvatia.smallYellowBox.databinding.ActivityLoginBinding;
import com.alvatia.smallYellowBox.utils.SPUtil;
import com.web.library.groups.webviewsdk.core.WebViewSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;
    private ActivityLoginBinding b;

    @Before
    public void setUp() {
        TestSupport.api();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        b = login.theBinding;
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Looper idling does not move the wall clock, so a real 301 ms sleep is what keeps
     * back-to-back clicks from being swallowed by the debounce.
     */
    private static void pause() {
        try {
            Thread.sleep(301); // the click debounce reads the wall clock
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pauses, clicks, then requires the latest toast to match. So each validation step is checked
     * through the message it shows.
     */
    private void click(View v, String toast) {
        pause();
        v.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The button turning disabled is the signal that the countdown started. Waiting on it lets the
     * server reply arrive first.
     */
    private void requestCode(String phone) {
        b.etPhone.setText(phone);
        b.tvCode.performClick();
        TestSupport.waitFor(() -> !b.tvCode.isEnabled());
    }

    @Test
    public void codeButtonChecksPhoneThenCountsDownAfterServerSendsCode() {
        b.etPhone.setText("1380000000");
        click(b.tvCode, "请输入正确的手机号码");
        assertNull(TestSupport.api().lastSms("1380000000"));
        // requestCode clicks without pausing, so the debounce gap after the previous click is
        // taken here.
        pause();
        requestCode("13800000001");
        assertNotNull(TestSupport.api().lastSms("13800000001"));
        // Right after the reply the label already reads 59s. Idling 60 000 ms of looper time then
        // runs the countdown out, and the label and the enabled state are restored.
        assertEquals("重新发送59s", b.tvCode.getText().toString());
        assertFalse(b.tvCode.isEnabled());
        idle(60_000);
        assertEquals("重新发送", b.tvCode.getText().toString());
        assertTrue(b.tvCode.isEnabled());
    }

    @Test
    public void loginChecksPhoneCodeAgreementInOrderThenShowsServerRefusal() {
        // Each click fixes one more field, proving the order of the checks: phone first, then
        // code, then the agreement box.
        b.etPhone.setText("2380000000");
        click(b.tvLogin, "请输入正确的手机号码");
        b.etPhone.setText("13800000002");
        click(b.tvLogin, "请输入验证码");
        b.etCode.setText("000000");
        click(b.tvLogin, "请阅读并勾选协议");
        b.cb.setChecked(true);
        pause();
        b.tvLogin.performClick();
        // "000000" is not the sent code, so the server's refusal comes back as a toast. The screen
        // stays open and no login flag is stored.
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(SPUtil.readBoolean("app", "isLogin"));
    }

    @Test
    public void rightCodeStoresSessionClosesOtherScreensAndOpensShop() {
        // A web page opened before login and a cookie set beforehand let the test prove that login
        // finishes other screens and clears cookies.
        Intent page = new Intent().putExtra("title", "t").putExtra("url", "about:blank");
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        CookieManager.getInstance().setCookie("https://shop.example", "sid=1");
        // The ticket is cleared first, so the later non-null check shows that login set it.
        WebViewSdk.getInstance().setAppTicket(null);
        requestCode("13800000003");
        b.etCode.setText(TestSupport.api().lastSms("13800000003"));
        b.cb.setChecked(true);
        b.tvLogin.performClick();
        TestSupport.waitFor(login::isFinishing);
        assertFalse(SPUtil.readString("app", "token").isEmpty());
        assertFalse(SPUtil.readString("app", "uid").isEmpty());
        assertTrue(SPUtil.readBoolean("app", "isLogin"));
        assertNotNull(WebViewSdk.getInstance().getAppTicket());
        assertTrue(other.isFinishing());
        assertNull(CookieManager.getInstance().getCookie("https://shop.example"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenPagesWithTitleAndUrl() {
        // tvTip and tvTipP are both expected to open the privacy policy, with the same title.
        String base = "https://api.example/tutorial/agreement/";
        openPage(b.tvTipAc, "《用户协议》", base + "serviceAgreement.html");
        openPage(b.tvTipP, "《隐私政策》", base + "privacypolicy.html");
        openPage(b.tvTip, "《隐私政策》", base + "privacypolicy.html");
    }

    /**
     * Builds a WebViewActivity from the intent the link actually started. So the title and URL
     * checked are the ones the page reads from the extras.
     */
    private void openPage(View link, String title, String url) {
        link.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf(page.theBinding.webView).getLastLoadedUrl());
    }
}
