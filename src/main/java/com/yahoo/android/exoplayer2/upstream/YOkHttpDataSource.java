/*
 * Fetches media over HTTP with OkHttp as an HttpDataSource. It can route segment downloads through
 * the Lightray SDK and can serve some URIs from an in-memory map of local responses. open() builds
 * the request from the DataSpec and the stored request properties, executes it through Lightray or
 * the Call.Factory, validates status and content type, and sets the byte counters. read() first
 * discards any bytes the server sent before the requested position, then reads from the response
 * stream within the expected length. close() reports the transfer end and its timing and releases
 * the response, so calls must run open, read, close in that order.
 */
package com.yahoo.android.exoplayer2.upstream;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.common.base.Predicate;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.OkLightrayResponseFactory;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YOkHttpDataSource extends BaseDataSource implements HttpDataSource {
    private DataSpec dataSpec;
    /**
     * Bytes handed to callers since open; readInternal compares it against bytesRemaining.
     */
    private long bytesRead;
    /**
     * Holds the total length expected from open, or -1 if unknown; the bytes still to read are
     * this value minus bytesRead.
     */
    private long bytesRemaining;
    private boolean opened;
    /**
     * Bytes discarded so far by skipInternal on the way to requestedOffset.
     */
    private long skipBytes;
    /**
     * True when Lightray params with an SDK were supplied; open() re-checks SDK availability only
     * while this holds.
     */
    private boolean lightrayConfigured;
    private boolean lightrayEnabled;
    private String tag = "YOkHttpDataSource";
    /**
     * Map holding the current skt value. buildRequest sends it on key requests, and
     * updateKeyIfChanged replaces it when a key response carries a different value.
     */
    private Map<String, String> keyHeaders;

    /**
     * Maps a URI string to body text; a match in open() skips the network entirely.
     */
    private final Map<String, String> localResponses;
    private final LightrayParams lightrayParams;
    private final CacheControl cacheControl;
    private final Call.Factory callFactory;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener transferListener;
    /**
     * Extra headers added to every request, accessed only under this map's own lock in the setters
     * and in buildRequest.
     */
    private final HashMap<String, String> requestProperties;
    private final YDataSourceListener dataSourceListener;

    private Response response;
    /**
     * Stream read by skipInternal and readInternal: either the HTTP body or the bytes of a local
     * response.
     */
    private InputStream responseString;
    /**
     * elapsedRealtime at the last network open; close() subtracts it to get the reported duration.
     */
    private long openedAtMillis;
    // Number of bytes that have to be skipped before data is handed out
    private long requestedOffset;
    /**
     * A single 4096-byte skip buffer shared by all instances. getAndSet(null) gives it to one
     * skipper at a time, and a skipper that finds it empty allocates its own.
     */
    private static final AtomicReference<byte[]> recycledBuffer = new AtomicReference();

    protected final long bytesRead() {
        return this.bytesRead;
    }

    protected final long bytesRemaining() {
        // Subtracts progress from the stored total; -1 (unknown) is returned unchanged.
        return this.bytesRemaining == -1L ? this.bytesRemaining : this.bytesRemaining - this.bytesRead;
    }

    protected final long bytesSkipped() {
        return this.skipBytes;
    }

    /**
     * Carries the response body text together with the status code. validateResponse fills
     * headerFields from the request's headers, and the exception uses type 1, the same type
     * handleIOException uses for connection failures.
     */
    public static final class InvalidResponseCodeWithBodyException extends HttpDataSource.HttpDataSourceException {
        public final int responseCode;
        public final Map<String, List<String>> headerFields;
        public final String responseBody;


        public InvalidResponseCodeWithBodyException(int responseCode, Map<String, List<String>> headerFields, DataSpec dataSpec, String responseBody) {
            super("Response code: " + responseCode,dataSpec, 1);
            this.responseCode = responseCode;
            this.headerFields = headerFields;
            this.responseBody = responseBody;
        }
    }

    public YOkHttpDataSource(Call.Factory callFactory, String userAgent, Predicate<String> contentTypePredicate) {
        this(callFactory, userAgent, contentTypePredicate, null);
    }

    public YOkHttpDataSource(Call.Factory callFactory, String userAgent, Predicate<String> contentTypePredicate, TransferListener transferListener) {
        this(callFactory, userAgent, contentTypePredicate, transferListener, null, null, null, null, null);
    }

    /**
     * Lightray is checked once here, and only when it is available does the SDK receive the
     * configured parameters; open() later re-checks availability without pushing the parameters
     * again.
     */
    public YOkHttpDataSource(Call.Factory callFactory, String userAgent, Predicate<String> contentTypePredicate, TransferListener transferListener, CacheControl cacheControl, final Map<String, String> localResponses, YDataSourceListener dataSourceListener, LightrayParams lightrayParams, Map<String, String> keyHeaders) {
        super(true);
        this.callFactory = Assertions.checkNotNull(callFactory);
        this.userAgent = Assertions.checkNotEmpty(userAgent);
        this.contentTypePredicate = contentTypePredicate;
        this.transferListener = transferListener;
        this.cacheControl = cacheControl;
        this.requestProperties = new HashMap();
        this.localResponses = localResponses;
        this.dataSourceListener = dataSourceListener;
        this.keyHeaders = keyHeaders;
        this.lightrayParams = lightrayParams;
        this.lightrayConfigured = lightrayParams != null && lightrayParams.getSdk() != null;
        this.lightrayEnabled = this.lightrayConfigured? this.refreshLightrayAvailability(): false;

    }

    @Override
    public Uri getUri() {
        // With no response held (before open, after close, or for local responses) this reports
        // the requested URI. Otherwise it reports the URL of the final OkHttp request, which
        // reflects any redirects that were followed.
        return this.response == null?this.dataSpec.uri: Uri.parse(this.response.request().url().toString());
    }

    @Override
    public void setRequestProperty(String name, String value) {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);
        synchronized(this.requestProperties) {
            this.requestProperties.put(name, value);
        }
    }

    @Override
    public void clearRequestProperty(String name) {
        Assertions.checkNotNull(name);
        synchronized(this.requestProperties) {
            this.requestProperties.remove(name);
        }
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized(this.requestProperties) {
            this.requestProperties.clear();
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        // Counters are reset on each open so that read() and bytesRemaining() start from zero.
        this.dataSpec = dataSpec;
        this.bytesRead = 0L;
        this.skipBytes = 0L;

        // Local responses are answered from memory: no request is made, no transfer callbacks
        // fire, and opened stays false, so close() does nothing. bytesRemaining takes
        // dataSpec.length, so an unbounded spec (-1) reads to the end of the text.
        if(this.localResponses != null && this.localResponses.get(dataSpec.uri.toString()) != null) {
            this.bytesRemaining = dataSpec.length;
            this.responseString = new ByteArrayInputStream(localResponses.get(dataSpec.uri.toString()).getBytes(Charset.forName("UTF-8")));
            return bytesRemaining;
        }

        this.openedAtMillis=SystemClock.elapsedRealtime();

        Request request = this.buildRequest(dataSpec);

        // If lightray is configured check and cache its status
        if (this.lightrayConfigured) this.lightrayEnabled = lightrayParams.getSdk().isAvailable();

        // Only paths ending in ts or mp4 qualify: seg1.ts does, playlist.m3u8 does not.
        String lastPathSegment = dataSpec.uri.getLastPathSegment();
        // Use Lightray only if enabled and URL points to a TS or MP4 file
        boolean useLightray = this.lightrayEnabled && (lastPathSegment.endsWith("ts") || lastPathSegment.endsWith("mp4"));

        // Send error event if lightray is configured but not available
        if (this.lightrayConfigured && !this.lightrayEnabled) {
            if (this.dataSourceListener != null) {
                this.dataSourceListener.onLightrayError("DisabledDueToFallback");
            }
        }

        // Stays false when Lightray times out, so the same request falls through to the
        // Call.Factory. An IOException from Lightray is instead thrown through handleIOException.
        boolean fetchedByLightray = false;
        if(useLightray) {
            try {
                this.response = OkLightrayResponseFactory.getInstance().execute(request, this.lightrayParams);

                // Callback to inform Lightray was used to fetch data
                if (this.dataSourceListener != null) {
                    this.dataSourceListener.onLightrayEnabled(true);
                }
                fetchedByLightray = true;
            } catch (TimeoutException e) {
                // Callback to inform Lightray timed out
                if (this.dataSourceListener != null) {
                    this.dataSourceListener.onLightrayError("UDPTimeout");
                }
            } catch (IOException e) {
                handleIOException(e);
            }
        }

        // Skip if Lightray already handled the request
        if (!fetchedByLightray) {
            try {
                this.response = this.callFactory.newCall(request).execute();
            } catch (IOException e) {
                if(this.response != null) {
                    this.validateResponse(this.dataSpec, request);
                } else {
                    handleIOException(e);
                }
            }
        }

        this.responseString = this.response.body().byteStream();
        int responseCode = this.response.code();

        // A 200 response from a path containing /keys/ refreshes the stored skt value from that
        // response's header.
        if (responseCode == 200 && (this.response.request()).url().toString().contains("/keys/")) {
            if (!this.updateKeyIfChanged(this.response)) {
                new HttpDataSourceException("Missing header value for key: skt", dataSpec, 1);
            }
        }


        // Any non-2xx status throws InvalidResponseCodeWithBodyException here, and the response is
        // released first.
        validateResponse(dataSpec, request);


        MediaType responseType = this.response.body().contentType();
        String contentType = responseType != null?responseType.toString():null;

        // A null contentTypePredicate accepts any type. A rejected type releases the response
        // before throwing.
        if(this.contentTypePredicate != null && !this.contentTypePredicate.apply(contentType)) {
            this.releaseResponse();
            throw new InvalidContentTypeException(contentType, dataSpec);
        } else {
            long contentLength;
            // A 200 to a request with a nonzero position means the server ignored Range and sent
            // from byte 0, so position bytes must be skipped: position 1000 gives requestedOffset
            // 1000. Any other status is taken to start at position.
            if(responseCode == 200) {
                long bytesToSkip = dataSpec.position;
                if(bytesToSkip != 0L) {
                    contentLength = bytesToSkip;
                } else {
                    contentLength = 0L;
                }
            } else {
                contentLength = 0L;
            }

            this.requestedOffset = contentLength;
            // An explicit length is the total to read. Otherwise the total comes from
            // Content-Length minus the skip (5000 - 1000 = 4000), or is -1 when the server sent no
            // length.
            if(dataSpec.length != -1L) {
                this.bytesRemaining = dataSpec.length;
            } else {
                contentLength = this.response.body().contentLength();
                this.bytesRemaining = contentLength != -1L?contentLength - this.requestedOffset:-1L;
            }

            // Fire callback with metric data
            if (this.dataSourceListener != null) {
                String atlasMarkerMetric = this.response.header("X-ATLAS-MARKERS");
                if (atlasMarkerMetric != null) {
                    this.dataSourceListener.onAtlasMarkersChanged(atlasMarkerMetric);
                }
            }


            // Set only after every check has passed, so close() reports and releases only
            // transfers that fully opened.
            this.opened = true;
            if(this.transferListener != null) {
                this.transferListener.onTransferStart(this, dataSpec, true);
            }

            return this.bytesRemaining;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        // skipInternal runs before each read but only does work until skipBytes reaches
        // requestedOffset. IO failures are rethrown as type 2, the read type.
        try {
            this.skipInternal();
            return this.readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, this.dataSpec, 2);
        }
    }

    @Override
    public void close() throws HttpDataSourceException {
        // Elapsed milliseconds since the last network open, measured with elapsedRealtime.
        long fetchDuration = SystemClock.elapsedRealtime() - this.openedAtMillis;



        if(this.opened) {
            this.opened = false;
            if(this.transferListener != null) {
                this.transferListener.onTransferEnd(this, dataSpec, true);
            }

            // Notify listener that connection is closed and data has been fetched
            if(this.dataSourceListener != null && this.getUri() != null) {

                Uri uri = this.getUri().buildUpon().build();

                this.dataSourceListener.onNetworkRequestCompleted(uri, this.openedAtMillis, fetchDuration);
            }

            this.releaseResponse();
        }

    }

    /**
     * -1 before open and after close, like the response headers below.
     */
    @Override
    public int getResponseCode() {
        return this.response == null ? -1 : this.response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Returns null, not an empty map, when no response is held.
        return this.response == null? null:this.response.headers().toMultimap();
    }

    /**
     * Returns true only when both the stored map and the response carry an skt value and the two
     * differ, after storing the new value. If either side lacks a value, it returns false and
     * changes nothing.
     */
    private boolean updateKeyIfChanged(Response response) {
        if(this.keyHeaders != null && this.keyHeaders.get("skt")!= null && response.header("skt") != null) {
            if(!TextUtils.equals(this.keyHeaders.get("skt"), response.header("skt"))) {
                new StringBuilder().append("Previous key: ").append(this.keyHeaders.get("skt"));
                new StringBuilder().append("Current Key: ").append(response.header("skt"));
                this.keyHeaders.put("skt", response.header("skt"));
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the body, which also ends the stream taken from it. It then clears both references,
     * so the getters return their no-response results; a response must be held when this is
     * called.
     */
    private void releaseResponse() {
        this.response.body().close();
        this.response = null;
        this.responseString = null;
    }

    /**
     * For a non-successful status, reads the whole error body into the exception, adds a
     * DataSourceException cause for 416, releases the response and throws. An IOException while
     * reading the body becomes a connection HttpDataSourceException instead.
     */
    private void validateResponse(DataSpec dataSpec, Request request) throws HttpDataSourceException {
        try {
            if(!this.response.isSuccessful()) {
                Map<String, List<String>> headers = request.headers().toMultimap();
                InvalidResponseCodeWithBodyException e1 = new InvalidResponseCodeWithBodyException(
                        this.response.code(),
                        headers,
                        dataSpec,
                        this.response.body().string()
                );
                if(this.response.code() == 416) {
                    e1.initCause(new DataSourceException(0));
                }

                this.releaseResponse();
                throw e1;
            }
        } catch (IOException e) {
            this.handleIOException(e);
        }

    }

    private Request buildRequest(DataSpec dataSpec) {
        long position = dataSpec.position;
        long length = dataSpec.length;
        // Bit 1 is the DataSpec gzip flag; without it the request sends Accept-Encoding: identity.
        boolean allowGzip = (dataSpec.flags & 1) != 0;
        Request.Builder builder = (new Request.Builder()).url(HttpUrl.parse(dataSpec.uri.toString()));
        if(this.cacheControl != null) {
            builder.cacheControl(this.cacheControl);
        }

        // Add skt to key requests
        if (TextUtils.equals(dataSpec.uri.getHost(), "stream-keys.example") && dataSpec.uri.getPath().contains("/keys/")) {
            builder.addHeader("skt", this.keyHeaders.get("skt"));
        }

        // Add any custom headers
        synchronized(this.requestProperties) {
            for (Map.Entry<String, String> property : this.requestProperties.entrySet()) {
                builder.addHeader(property.getKey(), property.getValue());
            }
        }

        // Position 100 with length 50 gives bytes=100-149, and position 100 with unknown length
        // gives bytes=100-. Position 0 with unknown length sends no Range header.
        if(position != 0L || length != -1L) {
            String rangeRequest = "bytes=" + position + "-";
            if(length != -1L) {
                rangeRequest = rangeRequest + (position + length - 1L);
            }

            builder.addHeader("Range", rangeRequest);
        }

        builder.addHeader("User-Agent", this.userAgent);
        if(!allowGzip) {
            builder.addHeader("Accept-Encoding", "identity");
        }

        byte[] postBody = dataSpec.httpBody;
        // A body turns the request into a POST with no media type.
        if(postBody != null) {
            builder.post(RequestBody.create((MediaType)null, postBody));
        }

        return builder.build();
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        // Returns 0, not end of input, when zero bytes are asked for or no stream is held.
        if(readLength == 0) {
            return 0;
        } else if(this.responseString == null) {
            return 0;
        } else {
            // With a known total, each read is capped at what remains: total 4000, 3900 already
            // read and 512 requested gives a read of 100. Once nothing remains, -1 is returned.
            if(this.bytesRemaining != -1L) {
                long bytesLeft = this.bytesRemaining - this.bytesRead;
                if(bytesLeft == 0L) {
                    return -1;
                }

                readLength = (int)Math.min((long)readLength, bytesLeft);
            }

            int read = this.responseString.read(buffer, offset, readLength);
            // A stream that ends before a known total is reached is an EOFException; with an
            // unknown length it is a normal end.
            if(read == -1) {
                if(this.bytesRemaining != -1L) {
                    throw new EOFException();
                } else {
                    return -1;
                }
            } else {
                this.bytesRead += (long)read;
                if(this.transferListener != null) {
                    this.transferListener.onBytesTransferred(this, this.dataSpec, true, read);
                }

                return read;
            }
        }
    }

    /**
     * Called from the constructor when Lightray is configured; the parameters are pushed to the
     * SDK only when it reports available.
     */
    private boolean refreshLightrayAvailability() {
        boolean isAvailable = lightrayParams.getSdk().isAvailable();
        if(isAvailable) {
            lightrayParams.getSdk().updateConfiguration(lightrayParams.getParameters());
        }
        return isAvailable;
    }

    /**
     * Discards bytes up to requestedOffset in chunks no larger than the buffer, reporting each
     * chunk as transferred and checking for interruption after every read. An offset of 10000
     * takes reads of 4096, 4096 and 1808. The buffer returns to the shared slot only after a full
     * skip.
     */
    private void skipInternal() throws IOException {
        if(this.skipBytes != this.requestedOffset) {
            byte[] skipBuffer = recycledBuffer.getAndSet(null);
            if(skipBuffer == null) {
                skipBuffer = new byte[4096];
            }

            while(this.skipBytes != this.requestedOffset) {
                int read = this.responseString.read(skipBuffer, 0, (int)Math.min(this.requestedOffset - this.skipBytes, (long)skipBuffer.length));
                if(Thread.interrupted()) {
                    throw new InterruptedIOException();
                }

                if(read == -1) {
                    throw new EOFException();
                }

                this.skipBytes += (long)read;
                if(this.transferListener != null) {
                    this.transferListener.onBytesTransferred(this, this.dataSpec, true, read);
                }
            }

            recycledBuffer.set(skipBuffer);
        }
    }

    /**
     * Always throws. An existing HttpDataSourceException passes through unchanged; any other
     * IOException is wrapped as a type-1 error naming the URI of the current dataSpec.
     */
    private void handleIOException(IOException e) throws HttpDataSourceException {
        HttpDataSourceException ex = e instanceof HttpDataSourceException? (HttpDataSourceException)e:
                new HttpDataSourceException(
                        "Unable to connect to " + this.dataSpec.uri.toString(),
                        e,
                        this.dataSpec,
                        1
                );
        throw ex;
    }
}
