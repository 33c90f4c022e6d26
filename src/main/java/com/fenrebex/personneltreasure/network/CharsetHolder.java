package com.fenrebex.personneltreasure.network;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds the charset the app reads its server's text in, and, as an interceptor, marks a text
 * response whose Content-Type names no charset as UTF-8, so that it is not read as Latin-1.
 */
public class CharsetHolder implements Interceptor {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType type = body.contentType();
        if (type == null || type.charset() != null
                || !("text".equals(type.type()) || "json".equals(type.subtype()))) {
            return response;
        }
        MediaType utf8 = MediaType.parse(type.toString() + "; charset=utf-8");
        return response.newBuilder().body(ResponseBody.create(utf8, body.contentLength(), body.source())).build();
    }
}
