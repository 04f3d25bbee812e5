/*
 * Wraps a buffered stream so that each byte the caller reads is also copied once, in order, to a
 * second output stream. readCount is the caller's position and writtenCount is how far the copy
 * has got. mark and reset move readCount back without changing writtenCount, so bytes read a
 * second time are not copied again. skip reads through read(), so skipped bytes are copied too.
 * All counter updates run while holding the stream's lock.
 */
package com.yahoo.mobile.client.share.imagecache.loader;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes all bytes read from the input stream directly to an output stream.
 */
public class WriteWhileReadingInputStream extends BufferedInputStream {
    /**
     * May be null, in which case reads only advance readCount and nothing is copied.
     */
    private OutputStream output;
    private int writtenCount = 0;
    private int readCount = 0;
    /**
     * The readCount captured by the last mark, or -1 when no mark is pending.
     */
    private int markPosition = -1;

    public WriteWhileReadingInputStream(InputStream in, OutputStream output) {
        super(in);
        this.output = output;
    }

    @Override
    public int available() throws IOException {
        return super.available();
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public void mark(int readlimit) {
        synchronized (this) {
            markPosition = readCount;
        }

        super.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return super.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // A null buffer gives -1, as at end of stream, instead of an exception.
        return buffer == null ? -1 : read(buffer, 0, buffer.length);
    }

    @Override
    public int read() throws IOException {
        synchronized (this) {
            int b = super.read();
            if (b < 0)
                return b;
            readCount++;
            if (output != null) {
                try {
                    // Copies only once the reader has passed every byte already copied. A failed
                    // write leaves writtenCount unchanged, and the read still returns its byte.
                    if (readCount > writtenCount) {
                        output.write(b);
                        writtenCount++;
                    }
                } catch (IOException e) {
                    int logLevel = Log.level;
                }
            }
            return b;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        synchronized (this) {
            int n = super.read(buffer, offset, length);
            if (n < 0)
                return n;

            readCount += n;
            if (output != null) {
                try {
                    if (readCount > writtenCount) {
                        // Example: 100 bytes have been copied and the stream is reset to a mark at
                        // 40. Reading 80 bytes makes readCount 120, so 20 bytes are new, and only
                        // the last 20 of the 80 are copied.
                        int newBytesRead = readCount - writtenCount;

                        // Only the tail of this read has not been written yet
                        if (newBytesRead < n) {
                            byte[] newBytes = new byte[newBytesRead];
                            System.arraycopy(buffer, offset + n - newBytesRead, newBytes, 0, newBytesRead);

                            output.write(newBytes, 0, newBytes.length);
                            writtenCount += newBytesRead;
                        } else {
                            output.write(buffer, offset, n);
                            writtenCount += n;
                        }
                    }
                } catch (IOException e) {
                    int logLevel = Log.level;
                }
            }

            return n;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // A mark is used only once; a second reset without a new mark rewinds the count to 0.
        if (markPosition >= 0) {
            readCount = markPosition;
            markPosition = -1;
        } else {
            readCount = 0;
        }
        super.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = 0;
        synchronized (this) {
            // A zero or negative count skips nothing. End of stream stops early and returns the
            // number of bytes skipped so far.
            if (byteCount > 0) {
                // read() already copies each byte to the output
                for (skipped = 0; skipped < byteCount; skipped++) {
                    int n = read();
                    if (n < 0)
                        return skipped;
                }
            }
            return skipped;
        }
    }

    public final int getWrittenCount() {
        return writtenCount;
    }
}
