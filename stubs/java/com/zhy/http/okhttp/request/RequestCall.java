// Stand-in for the unavailable com.zhy okhttputils library: a built request with optional
// per-call timeouts, run asynchronously with results delivered on the Android main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** Connect timeout in ms for this call only. */
    public RequestCall connTimeOut(long ms) {
        this.connTimeOut = ms;
        return this;
    }

    /** Read timeout in ms for this call only. */
    public RequestCall readTimeOut(long ms) {
        this.readTimeOut = ms;
        return this;
    }

    /** Write timeout in ms for this call only. */
    public RequestCall writeTimeOut(long ms) {
        this.writeTimeOut = ms;
        return this;
    }

    /**
     * Enqueues the request. callback.onResponse(parsed, 0) or callback.onError(call, e, 0) is run on
     * the main thread; a non-2xx response is an error. A null callback just sends the request.
     */
    public <T> void execute(final Callback<T> callback) {
        // Always 0 in this stub; okhttputils passes the id set on the request builder.
        final int id = 0;
        final Request request;
        try {
            request = builder.createRequest();
        } catch (final Exception e) {
            if (callback != null) {
                OkHttpUtils.runOnMain(() -> callback.onError(null, e, id));
            }
            return;
        }
        OkHttpClient client = OkHttpUtils.getClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder cb = client.newBuilder();
            if (connTimeOut > 0) cb.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) cb.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) cb.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = cb.build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Fixed to isSuccessful here; okhttputils asks the callback's validateReponse,
                    // which defaults to this check.
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("request failed, response code: " + response.code()));
                    } else if (callback != null) {
                        final T parsed = callback.parseNetworkResponse(response, id);
                        OkHttpUtils.runOnMain(() -> callback.onResponse(parsed, id));
                    }
                } catch (Exception e) {
                    fail(call, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call call, final Exception e) {
                if (callback != null) {
                    OkHttpUtils.runOnMain(() -> callback.onError(call, e, id));
                }
            }
        });
    }
}
