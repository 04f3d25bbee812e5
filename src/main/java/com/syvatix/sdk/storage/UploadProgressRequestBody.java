/*
 * Reports upload progress by putting a counting sink between the wrapped body and the network
 * sink: the body writes through it, and each chunk adds to a running count that goes to the
 * listener with the total length.
 */
package com.syvatix.sdk.storage;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and tells the listener how many bytes have been written while it is sent.
 * With no listener the body is sent as it is.
 */
public class UploadProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public UploadProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (progressListener == null) {
            requestBody.writeTo(sink);
            return;
        }
        // The length is read once, before writing; if the body reports -1 (unknown), count never
        // equals it and done stays false.
        final long length = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            private long count = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counting after the write means a failing write throws before the listener hears
                // of those bytes.
                super.write(source, byteCount);
                count += byteCount;
                // A 10000-byte body written as 8192 and 1808 gives update(8192, 10000, false),
                // then update(10000, 10000, true).
                progressListener.update(count, length, count == length);
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // The Okio buffer holds bytes back; without the flush the tail would not reach sink and
        // the last update would not fire.
        bufferedSink.flush();
    }
}
