package com.yahoo.mobile.client.share.logging;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.ByteRingBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A fixed-size byte buffer that is used to store log statements in memory
 * for later retrieval. When full, the oldest records are discarded.
 *
 */
public class LoggingFIFOBuffer {

    /** Minimum log size that will be accepted. */
    public static final int MIN_LOG_SIZE = 1024;

    /**
     * Shared by all instances and used only through DefaultDateFormatter.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    private ByteRingBuffer buffer; // internal buffer of log data, see ByteRingBuffer.java
    private DateFormatter dateFormatter = new DefaultDateFormatter(); // used to convert log date in millis to string
    private LogStringFormatter logStringFormatter = new DefaultLogStringFormatter(); // used to create a consistent format

    public LoggingFIFOBuffer() {
        buffer = new ByteRingBuffer(DEFAULT_LOG_SIZE);
    }

    /** Defaults to DEFAULT_LOG_SIZE if {@code bytesInBytes} < MIN_LOG_SIZE */
    public LoggingFIFOBuffer(
            @IntRange(from = 0) final int bytesInBytes) {

        final int bytes;
        // Sizes below 1024 fall back to the 256 KiB default, not to the minimum, and sizes of 1
        // MiB or more are capped, e.g. 500 gives 262144 and 2,000,000 gives 1048576.
        if (bytesInBytes < MIN_LOG_SIZE) {
            bytes = DEFAULT_LOG_SIZE;
        } else if (bytesInBytes >= MAX_LOG_SIZE) {
            bytes = MAX_LOG_SIZE;
        } else {
            bytes = bytesInBytes;
        }

        buffer = new ByteRingBuffer(bytes);
    }

    /** Default log size. */
    public static final int DEFAULT_LOG_SIZE = 256 * 1024;

    /** Maximum log size. */
    public static final int MAX_LOG_SIZE = 1024 * 1024;

    /**
     * Adds another record to the log.
     *
     * @param timeInMillis the time in milliseconds the log was added
     * @param logLevel the log level
     * @param tag the tag of the log
     * @param msg the message to log
     */
    public void addLogRecord(
            @IntRange(from = 0) final long timeInMillis,
            final char logLevel,
            @NonNull final String tag,
            @NonNull final String msg) {

        // Formatting and encoding run outside the lock; only the buffer update below is
        // synchronized.
        final String logLine = logStringFormatter.format(logLevel, tag, msg);

        // Convert long time to byte array.
        final byte[] timeBytes = longToBytes(timeInMillis);

        // Calculate how many bytes are available for the log data.  It is the
        // size of the buffer minus the size of timeInMillis (we are going to
        // be prepending time data), minus 1 byte at the end for the terminator.
        final int logCapacity
                = buffer.capacity() - timeBytes.length - 1;

        // Truncate until it would fit if UTF8 encoded.
        final byte[] strBytes
                = truncateToUtf8(logLine, logCapacity);

        // The total number of bytes to put into the buffer.
        final int requiredSpace = timeBytes.length + strBytes.length + 1;

        // Each record is an 8-byte time, the text, then a 0 terminator. Whole oldest records are
        // dropped until the new one fits; it always can, since the text was cut to capacity minus
        // 9, e.g. 1015 bytes in a 1024-byte buffer.
        synchronized (this) {
            // Ensure that we have adequate space in the buffer.
            while (buffer.space() < requiredSpace) {
                buffer.discard(timeBytes.length) // Discard a time header...
                        .discardUntil((byte) 0); // And a log string...
            }

            // Write the data into the buffer
            buffer.put(timeBytes).put(strBytes).put((byte) 0);
        }
    }

    /**
     * @return the logs from {@link #readLogs()} encoded as UTF-8
     */
    @NonNull
    public byte[] readLogBytes() {
        return readLogs().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The log is formatted in human-readable form (i.e.
     * <d MMM yyyy HH:mm:ss Z> [ <thread id>/<thread name> -- <pid> ] <level>/<tag>: <message>\n)
     * The oldest timestamps are at the top of the returned string (i.e. the
     * start) and the newest ones are at the end.
     *
     * @return A newline-delimited string representing the logs.
     */
    @NonNull
    public String readLogs() {
        // The extra 20% over capacity leaves room for the formatted dates added to each record.
        final StringBuilder logsBuilder
                = new StringBuilder((int) (buffer.capacity() * 1.2));
        final byte[] longBytes = new byte[8]; // to read 8 bytes (i.e. long)

        // Fixed 1024-element chunks: a longer record is decoded over several passes, and compact()
        // keeps the bytes of a split multi-byte character for the next pass.
        final CharBuffer chars = CharBuffer.allocate(1024);
        final ByteBuffer bytes = ByteBuffer.allocate(1024);

        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        // Bad sequences become replacement characters instead of throwing.
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        synchronized (this) {
            // The whole read holds the lock, so addLogRecord can't change the records mid-read.
            final ByteRingBuffer tmp = new ByteRingBuffer(buffer);
            while (tmp.count() > 0) {
                // Get the timestamp bytes, and append to the logsBuilder
                tmp.get(longBytes);
                final long millis = bytesToLong(longBytes);
                logsBuilder.append(dateFormatter.format(millis)).append(" ");

                // Get the log string bytes, decode it as UTF-8 and append to
                // the logsBuilder, one chunk of the byte buffer at a time.
                boolean endOfInput = false;
                while (!endOfInput) {
                    // This inner loop populates the bytes buffer
                    while (bytes.remaining() > 0) {
                        // Always get one byte at a time
                        final byte nextByte = tmp.get();
                        // The next byte is our bit 0 delimiter
                        if (nextByte == 0) {
                            endOfInput = true;
                            break;
                        }
                        // Keep putting data into the buffer until full
                        bytes.put(nextByte);
                    }

                    ((Buffer) bytes).flip();
                    // Decode actual data until the buffer fills or endOfInput
                    decoder.decode(bytes, chars, endOfInput);
                    // The Buffer cast keeps the call to Buffer.flip(); the Object cast then
                    // selects append(Object), which appends the CharBuffer's chars between
                    // position and limit.
                    logsBuilder.append((Object) ((Buffer) chars).flip());
                    ((Buffer) chars).clear();
                    // Compact the byte buffer for the next iteration
                    bytes.compact();
                }
                // Flush decoder to be reused for the next message
                decoder.flush(chars);
                logsBuilder.append((Object) ((Buffer) chars).flip());
                logsBuilder.append("\n");
                ((Buffer) chars).clear();
                ((Buffer) bytes).clear();
                // Resetting after flush clears decoder state so the next record decodes from a
                // fresh start.
                decoder.reset();
            }
        }

        return logsBuilder.toString();
    }

    /** @return the size of this buffer (i.e. capacity) */
    @IntRange(from = 0)
    public int size() {
        return buffer.capacity();
    }

    // ==========================================
    //
    // UTILITY METHODS
    //
    // ==========================================

    @NonNull
    static byte[] longToBytes(@IntRange(from = 0) long l) {
        // Big-endian: the highest byte lands at index 0, e.g. 258 gives 0,0,0,0,0,0,1,2.
        final byte[] result = new byte[8];
        for (int i = 7; i > 0; --i) {
            result[i] = (byte) l;
            l >>>= 8;
        }
        result[0] = (byte) l;
        return result;
    }

    @IntRange(from = 0)
    static long bytesToLong(@NonNull final byte[] b) {
        // Inverse of longToBytes. The & 0xff stops sign extension; without it a byte such as 0xFF
        // would OR in all ones.
        long result = 0L;
        for (int i = 0; i < 8; i++) {
            result <<= 8;
            result |= (b[i] & 0xff);
        }
        return result;
    }

    @NonNull
    static byte[] truncateToUtf8(
            @NonNull final String logLine,
            @IntRange(from = 0) final int maxBytes) {
        // Truncate the original string first; every char takes at least one byte.
        final String truncatedStr = logLine.length() > maxBytes
                ? logLine.substring(0, maxBytes)
                : logLine;
        final byte[] strBytes = truncatedStr.getBytes(StandardCharsets.UTF_8);
        if (strBytes.length <= maxBytes) {
            return strBytes;
        }

        // Truncate our bytes more carefully.  Skip past all UTF trailer bytes,
        // then drop the utf head.
        int truncateLen = maxBytes;
        // strBytes[maxBytes] is the first byte to drop. While it is a continuation byte
        // (10xxxxxx), step back to the character's lead byte and cut there, so no partial
        // character stays. E.g. maxBytes 4 over "ab€" (61 62 E2 82 AC) stops at 2, keeping "ab".
        while(truncateLen > 0 && (strBytes[truncateLen] & 0xC0) == 0x80) {
            truncateLen--;
        }

        // Truncate the encoded bytes to the desired length.
        byte[] tmpStrBytes = new byte[truncateLen];
        System.arraycopy(strBytes, 0, tmpStrBytes, 0, truncateLen);
        return tmpStrBytes;
    }

    interface LogStringFormatter {
        @NonNull
        String format (
                final char logLevel,
                @NonNull final String tag,
                @NonNull final String msg);
    }

    interface DateFormatter {
        @NonNull
        String format(@IntRange(from = 0) final long dateInMillis);
    }

    /* package */ class DefaultLogStringFormatter
            implements LogStringFormatter {

        @Override
        @NonNull
        public String format(
                final char logLevel,
                @NonNull final String tag,
                @NonNull final String msg) {
            // Include thread and process id in the log.
            StringBuilder sb = new StringBuilder(1024 /* to avoid resize array*/);
            // Thread and process ids are read when formatting, so they belong to the thread that
            // called addLogRecord.
            return sb.append("[ ").append(Thread.currentThread().getId())
                    .append("/").append(Thread.currentThread().getName())
                    .append(" -- ").append(android.os.Process.myPid()).append(" ]")
                    .append(" ").append(logLevel).append("/").append(tag)
                    .append(": ").append(msg).toString();
        }
    }

    /* package */ class DefaultDateFormatter implements DateFormatter {
        @Override
        @NonNull
        public String format(@IntRange(from = 0) final long dateInMillis) {
            // Note: SimpleDateFormat is not thread safe.
            return dateFormat.format(new Date(dateInMillis));
        }
    }
}
