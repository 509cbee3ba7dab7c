// Stand-in for the unavailable com.zhy okhttputils library: POST of a string body with a media type.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    /** The body's media type; text/plain;charset=utf-8 when not set. */
    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected void fill(Request.Builder b) {
        // Null content posts an empty body here; okhttputils throws instead.
        String text = content == null ? "" : content;
        b.url(url).post(RequestBody.create(text, mediaType != null ? mediaType : TEXT_PLAIN));
    }
}
