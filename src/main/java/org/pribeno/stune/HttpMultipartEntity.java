/*
 * Builds a multipart/form-data request body. Text and stream parts are encoded at once into an
 * in-memory buffer, while file parts keep only a header and are read from disk when the body is
 * written. writeTo sends the buffer, then each file part, then the closing boundary, and after
 * each chunk reports the running byte count against the content length to the progress handler.
 * Each instance draws its own random 30-character boundary, which every part line and the
 * content-type header share. In the body, buffered parts always come before files, whatever order
 * the addPart calls came in.
 */
package org.pribeno.stune;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

/**
 * A multipart/form-data body written part by part, reporting upload progress to the response
 * handler. The async HTTP library's own multipart entity is not public, so the request params of
 * this SDK build their body with this one.
 */
class HttpMultipartEntity implements HttpEntity {

    private static final String LOG_TAG = "HttpMultipartEntity";

    private static final String STR_CR_LF = "\r\n";
    private static final byte[] CR_LF = STR_CR_LF.getBytes();
    private static final byte[] TRANSFER_ENCODING_BINARY =
            ("Content-Transfer-Encoding: binary" + STR_CR_LF).getBytes();

    private static final char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String boundary;
    /**
     * Precomputed opening line of each part and closing line of the body; the closing line adds
     * two trailing dashes after the same boundary.
     */
    private final byte[] boundaryLine;
    private final byte[] boundaryEnd;
    private final List<FilePart> fileParts = new ArrayList<>();
    /**
     * Holds text and stream parts fully encoded, so their size is known before writing and
     * getContentLength can count it directly.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ResponseHandlerInterface progressHandler;
    private boolean isRepeatable;
    /**
     * Reset at the start of each writeTo and raised by updateProgress as chunks go out.
     */
    private long bytesWritten;
    private long totalSize;

    public HttpMultipartEntity(ResponseHandlerInterface progressHandler) {
        final StringBuilder buf = new StringBuilder();
        final Random rand = new Random();
        // Thirty characters drawn from the 64-character alphabet make the token; boundaryLine is
        // then two dashes, the token and CRLF.
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        this.boundary = buf.toString();
        this.boundaryLine = ("--" + boundary + STR_CR_LF).getBytes();
        this.boundaryEnd = ("--" + boundary + "--" + STR_CR_LF).getBytes();
        this.progressHandler = progressHandler;
    }

    /**
     * Boundary line, disposition, content type, a blank line, the value and CRLF all go into the
     * buffer at once; a null value throws NullPointerException from getBytes.
     */
    public void addPart(String key, String value, String contentType) {
        try {
            out.write(boundaryLine);
            out.write(createContentDisposition(key));
            out.write(createContentType(contentType));
            out.write(CR_LF);
            out.write(value.getBytes());
            out.write(CR_LF);
        } catch (final IOException e) {
            // Shall not happen on ByteArrayOutputStream
            Log.e(LOG_TAG, "addPart ByteArrayOutputStream exception", e);
        }
    }

    public void addPartWithCharset(String key, String value, String charset) {
        // A null charset falls back to UTF-8, so the part is labelled text/plain; charset=UTF-8.
        if (charset == null) charset = HTTP.UTF_8;
        addPart(key, value, "text/plain; charset=" + charset);
    }

    public void addPart(String key, File file, String type, String customFileName) {
        // The file is not read here; only its header is built now and its content is streamed in
        // writeTo, so the file must still exist with the same length at that time.
        fileParts.add(new FilePart(key, file, normalizeContentType(type), customFileName));
    }

    public void addPart(String key, String streamName, InputStream inputStream, String type)
            throws IOException {
        out.write(boundaryLine);
        out.write(createContentDisposition(key, streamName));
        out.write(createContentType(type));
        // Unlike text parts, stream parts carry a binary transfer-encoding line before the blank
        // line.
        out.write(TRANSFER_ENCODING_BINARY);
        out.write(CR_LF);

        final byte[] tmp = new byte[4096];
        int l;
        // The whole stream is copied into memory now, until read returns -1; this method does not
        // close the stream, so the caller must.
        while ((l = inputStream.read(tmp)) != -1) {
            out.write(tmp, 0, l);
        }

        out.write(CR_LF);
        out.flush();
    }

    private String normalizeContentType(String type) {
        // Parts with no type are sent as application/octet-stream.
        return type == null ? "application/octet-stream" : type;
    }

    private byte[] createContentType(String type) {
        String result = HTTP.CONTENT_TYPE + ": " + normalizeContentType(type) + STR_CR_LF;
        return result.getBytes();
    }

    private byte[] createContentDisposition(String key) {
        return ("Content-Disposition: form-data; name=\"" + key + "\"" + STR_CR_LF).getBytes();
    }

    private byte[] createContentDisposition(String key, String fileName) {
        return ("Content-Disposition: form-data; name=\"" + key + "\""
                + "; filename=\"" + fileName + "\"" + STR_CR_LF).getBytes();
    }

    private void updateProgress(long count) {
        // bytesWritten grows across the whole body, so the handler gets a running total against
        // totalSize, not the size of each chunk.
        bytesWritten += count;
        progressHandler.sendProgressMessage(bytesWritten, totalSize);
    }

    private class FilePart {
        final File file;
        final byte[] header;

        FilePart(String key, File file, String type, String customFileName) {
            // An empty or null custom name falls back to the file's own name in the filename
            // attribute.
            header = createHeader(key, TextUtils.isEmpty(customFileName) ? file.getName() : customFileName, type);
            this.file = file;
        }

        private byte[] createHeader(String key, String filename, String type) {
            ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
            try {
                headerStream.write(boundaryLine);
                headerStream.write(createContentDisposition(key, filename));
                headerStream.write(createContentType(type));
                headerStream.write(TRANSFER_ENCODING_BINARY);
                headerStream.write(CR_LF);
            } catch (IOException e) {
                // Can't happen on ByteArrayOutputStream
                Log.e(LOG_TAG, "createHeader ByteArrayOutputStream exception", e);
            }
            return headerStream.toByteArray();
        }

        long getTotalLength() {
            // Header plus file bytes plus the trailing CRLF; this must equal what writeTo below
            // emits, or the declared content length would not match the body.
            long streamLength = file.length() + CR_LF.length;
            return header.length + streamLength;
        }

        void writeTo(OutputStream outputStream) throws IOException {
            outputStream.write(header);
            updateProgress(header.length);

            // The file is opened only after the header is written and is closed in finally, even
            // when copying fails partway.
            FileInputStream inputStream = new FileInputStream(file);
            final byte[] tmp = new byte[4096];
            int bytesRead;
            try {
                while ((bytesRead = inputStream.read(tmp)) != -1) {
                    outputStream.write(tmp, 0, bytesRead);
                    updateProgress(bytesRead);
                }
            } finally {
                inputStream.close();
            }
            outputStream.write(CR_LF);
            updateProgress(CR_LF.length);
            outputStream.flush();
        }
    }

    @Override
    public long getContentLength() {
        // Buffer, then each file part's header, bytes and CRLF, then the closing line; a 100-byte
        // buffer, one 500-byte file part and the 36-byte closing line give 636.
        long contentLen = out.size();
        for (FilePart filePart : fileParts) {
            long len = filePart.getTotalLength();
            if (len < 0) {
                return -1; // should normally not happen
            }
            contentLen += len;
        }
        contentLen += boundaryEnd.length;
        return contentLen;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader(HTTP.CONTENT_TYPE, "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        // Not chunked, since getContentLength gives the full length ahead of time.
        return false;
    }

    public void setIsRepeatable(boolean isRepeatable) {
        this.isRepeatable = isRepeatable;
    }

    @Override
    public boolean isRepeatable() {
        return isRepeatable;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Progress restarts from zero on each write, so a repeated write reports fresh totals
        // instead of adding to the earlier run.
        bytesWritten = 0;
        totalSize = (int) getContentLength();
        // Buffered parts go first, so a file part added before a text part is still sent after it.
        out.writeTo(outstream);
        updateProgress(out.size());

        for (FilePart filePart : fileParts) {
            filePart.writeTo(outstream);
        }
        outstream.write(boundaryEnd);
        updateProgress(boundaryEnd.length);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        // isStreaming always returns false here, so this never throws and there is nothing to
        // consume.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        // The body exists only as a write sequence over the buffer and files, so callers must use
        // writeTo.
        throw new UnsupportedOperationException(
                "getContent() is not supported. Use writeTo() instead.");
    }
}
