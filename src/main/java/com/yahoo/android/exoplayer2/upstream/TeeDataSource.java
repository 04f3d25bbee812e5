/*
 * Wraps an upstream DataSource so that every byte read through it is also written to a DataSink,
 * and ties the sink's lifetime to the upstream open and close. open() opens upstream first and
 * opens the sink only when upstream reports a non-zero length. read() passes each chunk to the
 * caller and copies it into the sink. close() closes upstream and then closes the sink if it was
 * opened. bytesRemaining tracks how much of a known length is left, so reads past that length end
 * without calling upstream.
 */
package com.yahoo.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class TeeDataSource implements DataSource {
    private final DataSink dataSink;
    /**
     * Set just before the sink is opened and cleared in close(), which closes the sink only while
     * this is set.
     */
    private boolean opened;
    /**
     * Length reported by upstream minus the bytes read since then; it stays -1 while the length is
     * unknown.
     */
    private long bytesRemaining;
    private final DataSource upstream;

    public TeeDataSource(DataSource dataSource, DataSink dataSink) {
        this.upstream = Assertions.checkNotNull(dataSource);
        this.dataSink = Assertions.checkNotNull(dataSink);
    }

    @Override
    public void close() throws IOException {
        try {
            this.upstream.close();
        } finally {
            // Because this runs in finally, the sink is closed even when upstream.close() throws.
            if(this.opened) {
                this.opened = false;
                this.dataSink.close();
            }
        }

    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long l = this.upstream.open(dataSpec);
        this.bytesRemaining = l;
        if(l == 0L) {
            return 0L;
        } else {
            DataSpec dataSpec1 = dataSpec;
            // When the request asked for an open-ended length but upstream resolved it, the sink
            // gets a bounded spec: length -1 with upstream returning 500 gives subrange(0, 500).
            if(dataSpec.length == -1L && l != -1L) {
                dataSpec1 = dataSpec.subrange(0L, l);
            }

            this.opened = true;
            this.dataSink.open(dataSpec1);
            return this.bytesRemaining;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Once a known length has been fully read, this returns end of input. With an unknown
        // length (-1) the check never matches, and upstream decides when the data ends.
        if(this.bytesRemaining == 0L) {
            return -1;
        } else {
            int bytesRead = this.upstream.read(buffer, offset, readLength);
            if(bytesRead > 0) {
                this.dataSink.write(buffer, offset, bytesRead);
                long remaining = this.bytesRemaining;
                if(remaining != -1L) {
                    this.bytesRemaining = remaining - (long)bytesRead;
                }
            }

            return bytesRead;
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    @Nullable
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }
}
