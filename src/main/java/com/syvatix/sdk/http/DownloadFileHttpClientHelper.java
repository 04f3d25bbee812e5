/*
 * Interceptor step for downloads. It looks up the request URL string in the inherited content-type
 * and progress-listener maps and adds a Content-Type header when one is mapped. After proceeding,
 * if a listener is mapped, it swaps the response body for a wrapper whose source counts bytes.
 * Progress is therefore reported only as the caller consumes the body, not when the response
 * arrives.
 */
package com.syvatix.sdk.http;

import com.syvatix.sdk.storage.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Adds the per-URL content type to a download and wraps the response body so the listener
 * registered under the URL hears how many bytes were read.
 */
public class DownloadFileHttpClientHelper extends FileHttpClientHelper {
    @Override
    protected Response setInterceptorAction(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        // The full URL string is the key for both maps, so a registration must use exactly the
        // same string, query included.
        String url = request.url().toString();

        Request.Builder builder = request.newBuilder();
        String contentType = getContentTypeMap().get(url);
        if (contentType != null) {
            builder.addHeader("Content-Type", contentType);
        }

        Response response = chain.proceed(builder.build());
        ProgressListener listener = getProgressListenerMap().get(url);
        if (listener == null || response.body() == null) {
            return response;
        }

        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered source is built once and reused, so repeated source() calls share one
            // byte count instead of each wrapping the raw stream anew.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(countingSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source countingSource(Source source) {
            return new ForwardingSource(source) {
                private long count = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    long length = responseBody.contentLength();
                    if (read != -1) {
                        count += read;
                    }
                    // done is true at end of stream or once count equals contentLength; when the
                    // length is unknown (-1), only the end-of-stream read reports done. With
                    // length 1000 and reads of 600 then 400, the listener hears (600,1000,false)
                    // then (1000,1000,true).
                    progressListener.update(count, length, read == -1 || count == length);
                    return read;
                }
            };
        }
    }
}
