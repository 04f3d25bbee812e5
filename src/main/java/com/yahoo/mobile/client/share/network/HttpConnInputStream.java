/*
 * Input stream that forwards reading, skipping, availability, marking and closing to a wrapped
 * stream, and behaves as an empty stream when the wrapped one is null, returning -1 from its
 * counting methods. A close listener may be set from inside the package and replaces any earlier
 * one.
 */
package com.yahoo.mobile.client.share.network;

import java.io.IOException;
import java.io.InputStream;

public class HttpConnInputStream extends InputStream {
    private InputStream stream = null;
    private HttpConnInputStreamCloseListener closeListener = null;

    public HttpConnInputStream(InputStream stream) {
        this.stream = stream;
    }
    
    @Override
    public int available() throws IOException {
        // Gives -1 rather than 0 when no stream is wrapped.
        return stream == null ? -1 : stream.available();
    } 

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public void mark(int readLimit) {
        if (stream != null) {
            stream.mark(readLimit);
        }

    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        return (stream == null) ? -1 : stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Reads into the whole array from offset 0, so a 16-byte buffer takes at most 16 bytes.
        return (stream == null) ? -1 : stream.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return (stream == null) ? -1 : stream.read(buffer, offset, length);
    }

    @Override
    public void reset() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return (stream == null) ? -1 : stream.skip(byteCount);
    }
    
    final void setCloseListener(HttpConnInputStreamCloseListener listener) {
        this.closeListener = listener;
    }
}
