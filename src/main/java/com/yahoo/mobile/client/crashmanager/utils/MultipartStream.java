package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a multipart/form-data body part by part: skipPreamble, then for each part readHeaders,
 * readBodyData or discardBodyData, and readBoundary, which tells whether another part follows.
 * The whole body is read into memory on first use (crash reports are small).
 */
public class MultipartStream {
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] HEADER_SEPARATOR = {'\r', '\n', '\r', '\n'};
    private static final byte[] DASHES = {'-', '-'};

    private final InputStream input;
    /** "--" + boundary, as it starts the first delimiter line. */
    private final byte[] firstDelimiter;
    /** CRLF + "--" + boundary, as it follows a part's body. */
    private final byte[] delimiter;
    private Charset headerEncoding = StandardCharsets.ISO_8859_1;
    private byte[] data;
    private int pos;

    public MultipartStream(InputStream input, byte[] boundary) {
        this.input = input;
        this.firstDelimiter = concat(DASHES, boundary);
        this.delimiter = concat(CRLF, firstDelimiter);
    }

    public void setHeaderEncoding(String encoding) {
        headerEncoding = Charset.forName(encoding);
    }

    /**
     * Skips everything before the first delimiter. Returns false when the body has no parts.
     */
    public boolean skipPreamble() throws IOException {
        load();
        int index = indexOf(firstDelimiter, pos);
        if (index < 0) {
            return false;
        }
        pos = index + firstDelimiter.length;
        return afterDelimiter();
    }

    /**
     * Reads the delimiter after a part's body. Returns true when another part follows, false
     * at the closing delimiter.
     */
    public boolean readBoundary() throws IOException {
        load();
        if (!startsWith(delimiter, pos)) {
            throw new IOException("Expected a boundary");
        }
        pos += delimiter.length;
        return afterDelimiter();
    }

    /**
     * The headers of the current part, each line ending in CRLF.
     */
    public String readHeaders() throws IOException {
        load();
        int index = indexOf(HEADER_SEPARATOR, pos);
        if (index < 0) {
            throw new IOException("Stream ended in the part headers");
        }
        String headers = new String(data, pos, index + HEADER_SEPARATOR.length - pos, headerEncoding);
        pos = index + HEADER_SEPARATOR.length;
        return headers;
    }

    /**
     * Writes the current part's body to out; returns its length.
     */
    public int readBodyData(OutputStream out) throws IOException {
        load();
        int index = indexOf(delimiter, pos);
        if (index < 0) {
            throw new IOException("Stream ended in a part body");
        }
        int length = index - pos;
        if (out != null) {
            out.write(data, pos, length);
        }
        pos = index;
        return length;
    }

    /**
     * Skips the current part's body; returns its length.
     */
    public int discardBodyData() throws IOException {
        return readBodyData(null);
    }

    private boolean afterDelimiter() throws IOException {
        if (startsWith(DASHES, pos)) {
            pos += DASHES.length;
            return false;
        }
        if (startsWith(CRLF, pos)) {
            pos += CRLF.length;
            return true;
        }
        throw new IOException("Unexpected characters after a boundary");
    }

    private void load() throws IOException {
        if (data != null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(8 * 1024);
        byte[] buffer = new byte[8 * 1024];
        int n;
        while ((n = input.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        data = out.toByteArray();
        pos = 0;
    }

    private boolean startsWith(byte[] pattern, int from) {
        if (from + pattern.length > data.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (data[from + i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    private int indexOf(byte[] pattern, int from) {
        for (int i = from; i + pattern.length <= data.length; i++) {
            if (startsWith(pattern, i)) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
