// Stand-in for the unavailable web-view SDK core (the real one is a sign-in bridge to the shop and
// is not rebuilt): keeps the domain and app ticket the app hands over, written from this app's calls.
package com.web.library.groups.webviewsdk.core;

public final class WebViewSdk {
    private static final WebViewSdk INSTANCE = new WebViewSdk();
    private volatile String domain;
    private volatile String appTicket;

    private WebViewSdk() {
    }

    public static WebViewSdk getInstance() {
        return INSTANCE;
    }

    /** Keeps the SDK's domain. */
    public void init(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    /** Keeps the signed-in user's app ticket. */
    public void setAppTicket(String appTicket) {
        this.appTicket = appTicket;
    }

    public String getAppTicket() {
        return appTicket;
    }
}
