// Stand-in for the unavailable com.zhy okhttputils library: builder for other HTTP methods
// (DELETE, PUT) carrying the method name and an optional request body.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected void fill(Request.Builder b) {
        RequestBody body = requestBody;
        if (body == null && !"DELETE".equals(method)) {
            body = RequestBody.create(new byte[0], (MediaType) null); // PUT needs a body
        }
        b.url(url).method(method, body);
    }
}
