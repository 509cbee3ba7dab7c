package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatia.smallYellowBox.activity.LoginActivity;
import com.alvatia.smallYellowBox.activity.MainActivity;
import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.databinding.ActivityLoginBinding;
import com.alvatia.smallYellowBox.utils.eventbus.EventBusCode;
import com.alvatia.smallYellowBox.utils.eventbus.EventMessage;
import com.web.library.groups.webviewsdk.core.WebViewSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * SHOP is the page expected after start, after a login page is left and after logout.
     * LOGIN_URL is a page whose detection opens the login screen. SITE is the origin whose cookies
     * are checked.
     */
    private static final String SHOP = "https://shop.example/saas/retail/1000000000001/2000000000001/shop/index/vwif?storeId=2000000000001";
    private static final String LOGIN_URL = "https://n.weimob.com/saas/account/1000000000001/login";
    private static final String SITE = "https://shop.example";
    /**
     * Holds the latest activity so tearDown can destroy it. start replaces it, so a test that
     * starts twice destroys the first one itself.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.api();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        TestSupport.reset();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Back-press and click timing use the wall clock, which looper idling does not advance, so
     * real sleeps are needed.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms); // back and click timing read the wall clock
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = login.theBinding;
        b.etPhone.setText(phone);
        b.tvCode.performClick();
        TestSupport.waitFor(() -> !b.tvCode.isEnabled());
        b.etCode.setText(TestSupport.api().lastSms(phone));
        b.cb.setChecked(true);
        b.tvLogin.performClick();
        TestSupport.waitFor(login::isFinishing);
    }

    /**
     * With a stored session the shop is not loaded at once, so this polls until a load happens and
     * then requires the shop URL.
     */
    private static void waitForPage(WebView web) {
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(SHOP, web.getUrl());
    }

    @Test
    public void shopLoadsAndTitleBarFollowsPageTitles() {
        MainActivity main = start();
        WebView web = main.theBinding.webView;
        assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View back = main.findViewById(R.id.iv_left), logout = main.findViewById(R.id.tv_right);
        TextView title = main.findViewById(R.id.tv_title);
        // For each tab, a detail title shows the back arrow and hides logout. The tab title itself
        // hides the back arrow, and logout shows only for 个人中心.
        for (String tab : new String[] {"首页", "购物车", "个人中心", "全部商品"}) {
            chrome.onReceivedTitle(web, "商品详情");
            assertEquals("商品详情", title.getText().toString());
            assertEquals(View.VISIBLE, back.getVisibility());
            assertEquals(View.GONE, logout.getVisibility());
            chrome.onReceivedTitle(web, tab);
            assertEquals(tab, title.getText().toString());
            assertEquals(View.GONE, back.getVisibility());
            assertEquals(tab.equals("个人中心") ? View.VISIBLE : View.GONE, logout.getVisibility());
        }
        // A title that is a URL does not replace the text: the previous tab title, 全部商品, stays and
        // back stays hidden.
        chrome.onReceivedTitle(web, "https://shop.example/goods/1");
        assertEquals("全部商品", title.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void loginPageOpensLoginAndBackWalksHistoryThenNeedsTwoPresses() {
        MainActivity main = start();
        WebView web = main.theBinding.webView;
        // History puts SHOP before LOGIN_URL. Progress 30 on the login page starts LoginActivity,
        // and progress 60 on the same page starts nothing more.
        shadowOf(web).pushEntryToHistory(SHOP);
        shadowOf(web).pushEntryToHistory(LOGIN_URL);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Finishing the login page goes back to SHOP, and progress 100 there starts nothing.
        shadowOf(web).getWebViewClient().onPageFinished(web, LOGIN_URL);
        assertEquals(SHOP, web.getUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertNull(shadowOf(main).getNextStartedActivity());

        // With a detail page on top, the first back press walks history with no toast. The second,
        // at the shop, shows the exit toast.
        shadowOf(web).pushEntryToHistory(SITE + "/goods/1");
        main.onBackPressed();
        assertEquals(SHOP, web.getUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        // After 2001 ms the earlier press no longer counts: this press only shows the toast again,
        // making two in all. The immediate next press finishes.
        sleep(2001);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedUidHandsSwitchTicketToSdkAndUnknownUidStillLoadsShop() {
        // A logged-in uid makes the ticket appear once the shop loads.
        logIn("13900000001");
        WebViewSdk.getInstance().setAppTicket(null);
        waitForPage(start().theBinding.webView);
        assertNotNull(WebViewSdk.getInstance().getAppTicket());
        controller.destroy();

        UserInfoCache.init().setUid("1");
        WebViewSdk.getInstance().setAppTicket(null);
        waitForPage(start().theBinding.webView);
        assertNull(WebViewSdk.getInstance().getAppTicket());
    }

    @Test
    public void logoutConfirmsThenClearsUserTicketCookiesAndReloadsShop() {
        logIn("13900000002");
        MainActivity main = start();
        WebView web = main.theBinding.webView;
        waitForPage(web);
        // A user page and a cookie are set so that the reload and the cookie clearing are visible.
        // The 个人中心 title makes the logout button appear.
        web.loadUrl(SITE + "/user");
        CookieManager.getInstance().setCookie(SITE, "sid=1");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "个人中心");
        View logout = main.findViewById(R.id.tv_right);
        logout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button cancels: the dialog closes and the user stays logged in.
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserInfoCache.init().isLogin());

        // The debounce reads the wall clock, so the second logout click needs this gap to get
        // through.
        sleep(301);
        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(confirm.isShowing());
        // Logout finishes asynchronously, so the test waits for the shop reload before checking
        // that token, uid, flag, ticket and cookies are cleared.
        TestSupport.waitFor(() -> SHOP.equals(web.getUrl()));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        UserInfoCache user = UserInfoCache.init();
        assertEquals("", user.getToken());
        assertEquals("", user.getUid());
        assertFalse(user.isLogin());
        assertNull(WebViewSdk.getInstance().getAppTicket());
        assertNull(CookieManager.getInstance().getCookie(SITE));
    }

    @Test
    public void loginEventClearsCookiesAndReloadsShop() {
        WebView web = start().theBinding.webView;
        web.loadUrl(SITE + "/user");
        CookieManager.getInstance().setCookie(SITE, "sid=1");
        // Any code other than LOGIN is ignored, leaving the URL and the cookie as they were. The
        // assertions follow without idling, so the event is expected to be handled during post.
        EventBus.getDefault().post(new EventMessage<>(EventBusCode.LOGIN + 1, null));
        assertEquals(SITE + "/user", web.getUrl());
        assertNotNull(CookieManager.getInstance().getCookie(SITE));
        // Exactly LOGIN reloads the shop and clears the site's cookies.
        EventBus.getDefault().post(new EventMessage<>(EventBusCode.LOGIN, null));
        assertEquals(SHOP, web.getUrl());
        assertNull(CookieManager.getInstance().getCookie(SITE));
    }
}
