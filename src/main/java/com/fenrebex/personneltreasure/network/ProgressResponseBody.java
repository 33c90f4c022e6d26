/*
 * Wraps an OkHttp response body so that each read from its source reports the running byte count
 * to a progress callback. Callbacks live in a static map keyed by URL string and are registered
 * with addListener. The constructor keeps the request URL as HttpUrl.toString(), so a listener is
 * found only if it was registered under exactly that string.
 */
package com.fenrebex.personneltreasure.network;

import com.fenrebex.personneltreasure.http.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Buffer;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody delegate;
    private String url;

    /**
     * Shared by every instance and keyed by URL string, with one listener per URL; registering
     * again for the same URL replaces the earlier listener.
     */
    private static Map<String, ResultCallback<File>> listeners = new HashMap<>();

    public static void addListener(String url, ResultCallback<File> listener) {
        listeners.put(url, listener);
    }

    public ProgressResponseBody(ResponseBody responseBody, HttpUrl httpUrl) {
        delegate = responseBody;
        // With a null HttpUrl, url stays null and the lookup uses a null key, which HashMap
        // accepts.
        if (httpUrl != null) {
            url = httpUrl.toString();
        }
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Each call builds a new wrapper whose running total starts at zero.
        return Okio.buffer(wrapSource(delegate.source()));
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readCount = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing, so the listener gets the final
                // total again; reads of 8192 and 3000 bytes and then -1 report 8192, 11192, 11192.
                totalRead += readCount != -1 ? readCount : 0;
                if (listeners.get(url) != null) {
                    // The total is paired with the delegate's contentLength, which OkHttp gives as
                    // -1 when the length is unknown.
                    listeners.get(url).onProgress(totalRead, delegate.contentLength());
                }
                return readCount;
            }
        };
    }
}
