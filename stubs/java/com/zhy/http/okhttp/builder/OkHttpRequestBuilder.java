// Stand-in for the unavailable com.zhy okhttputils library: shared base of the request builders
// (url, headers, tag), written from this app's calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/** Self-typed so that url/addHeader/tag return the concrete builder. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Makes the okhttp3 request; called by RequestCall when it is executed. */
    public final Request createRequest() {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        Request.Builder b = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                b.addHeader(h.getKey(), h.getValue());
            }
        }
        if (tag != null) {
            b.tag(tag);
        }
        fill(b);
        return b.build();
    }

    /** Sets the URL and method/body of the request. */
    protected abstract void fill(Request.Builder b);
}
