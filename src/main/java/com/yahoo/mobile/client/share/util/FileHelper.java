/*
 * Reads streams fully into byte arrays or UTF-8 strings, copies files through file channels, and
 * pipes an input stream into an output stream or a file. readStreamAsByteArray sizes one buffer up
 * front and hands off to the recursive readWithGrowth only when the stream outlasts it;
 * readStreamAsUtf8String then feeds those bytes to the private UTF8Reader. Each method with a
 * close flag closes its streams in a finally block and swallows close errors, so a read or write
 * failure is the exception that reaches the caller.
 */
package com.yahoo.mobile.client.share.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Helper class works on files, copy to another file, read/write stream, etc.
 */
public final class FileHelper {

    /**
     * Reads the rest of the stream into an array that reserves offset leading bytes for data the
     * callers already hold; they copy their bytes into that prefix. Each level's buffer is twice
     * the offset plus 6144 bytes, and when it fills the method recurses with a larger offset, so
     * the final array is allocated once at the deepest level and each level copies its chunk into
     * place on the way back. Example: offset 4097 gives a 14338-byte buffer; if the stream ends
     * after 100 bytes, the result is 4197 bytes with those 100 at index 4097.
     */
    private static final byte[] readWithGrowth(InputStream in, int offset) throws IOException {
        final int bufferBlockSize = 6144;
        byte[] cbuf = new byte[(offset << 1) + bufferBlockSize];

        int read = 0;

        while (true) {
            final int r = in.read(cbuf, read, cbuf.length - read);
            // End of stream: the exact-length array is built here, with the first offset bytes
            // left for the callers to fill.
            if (r == -1) {
                byte[] result = new byte[read + offset];
                System.arraycopy(cbuf, 0, result, offset, read);
                return result;
            }

            read += r;

            if (read == cbuf.length) {
                // Grow by twice buffer per iteration
                byte[] result = readWithGrowth(in, offset + read);
                System.arraycopy(cbuf, 0, result, offset, read);
                return result;
            }
        }
    }

    public static void copy(File src, File dst) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // Transfers the whole source length in one call; the FileOutputStream has already
            // created or truncated dst.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static final byte[] readStreamAsByteArray(InputStream in, int length, boolean close)
            throws IOException {
        try {
            // A non-positive length means unknown, so the estimate from available() is used, and
            // estimates under 128 fall back to 4096.
            if (length <= 0) {
                length = in.available();
                if (length < 128) {
                    length = 4096;
                }
            }

            byte[] cbuf = new byte[length];
            int read = 0;

            while (true) {
                final int r = in.read(cbuf, read, length - read);
                if (r == -1) {
                    byte[] result = new byte[read];
                    System.arraycopy(cbuf, 0, result, 0, read);
                    return result;
                }

                read += r;

                // A full buffer is ambiguous, so one extra byte is read. At end of stream cbuf is
                // returned without copying; otherwise the probed byte goes at index read and
                // readWithGrowth fills everything after it.
                if (read == length) {
                    int lastByte = in.read();
                    if (lastByte == -1) {
                        return cbuf;
                    } else {
                        // Prepare a larger byte array
                        final byte[] result = readWithGrowth(in, read + 1);
                        System.arraycopy(cbuf, 0, result, 0, read);
                        result[read] = (byte) lastByte;
                        return result;
                    }
                }
            }

        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static final String readStreamAsUtf8String(InputStream in, boolean close)
            throws IOException {
        // Passing -1 lets the buffer be sized from available().
        return new UTF8Reader(readStreamAsByteArray(in, -1, close)).decode();
    }

    public static final void writeStreamTo(InputStream in, OutputStream out, boolean close)
            throws IOException {
        try {
            final int len = in.available();
            // The buffer is available() bytes when that lies strictly between 128 and 4096, else
            // 4096; for example 1000 gives a 1000-byte buffer, while 0 or 10000 give 4096.
            final byte[] buffer = new byte[len <= 128 || len >= 4096 ? 4096 : len];
            int readLength = 0;
            // Stops on any read returning 0 or -1.
            while ((readLength = in.read(buffer)) > 0) {
                out.write(buffer, 0, readLength);
            }
            out.flush();
        } finally {
            if (close) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {}
                }
            }
        }
    }

    public static final void writeStreamToFile(final InputStream in, final File target, boolean autoClose)
            throws IOException {
        if (in == null || target == null) {
            throw new IllegalArgumentException(
                    "InputStream and file must not be null!");
        }

        // The input stream is closed only when autoClose is true; the file stream is always closed.
        final OutputStream out = new FileOutputStream(target);
        try {
            writeStreamTo(in, out, autoClose);
        } finally {
            try {
                out.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Internal class that decodes UTF-8 bytes into a string.
     */
    private static final class UTF8Reader {

        /**
         * Read index into data, advanced by both decode and doDecode as bytes are consumed.
         */
        private int position;
        private byte[] data;

        public UTF8Reader(byte[] data) {
            this.data = data;
        }

        public String decode() {
            final byte[] data = this.data;
            final int dataLength = data.length;

            if (dataLength == 0) {
                return "";
            }

            int b;
            // One char per input byte is the most that can be produced, since each sequence
            // decoded here yields one char from at least one byte.
            char[] value = new char[dataLength];
            value[0] = (char) ((b = data[position++] & 0xff) < 128 ? b : doDecode(b));

            // skip a leading byte order mark
            int charPos = value[0] == 65279 ? 0 : 1;

            while (true) {
                if (position >= dataLength) {
                    break;
                }
                b = data[position++] & 0xff;
                if (b < 128) {
                    value[charPos++] = (char) b;
                } else {
                    value[charPos++] = (char) doDecode(b);
                }
            }

            // Drops the byte array; position is never reset, so each reader decodes once.
            this.data = null;
            return new String(value, 0, charPos);
        }

        /**
         * Handles multiple byte sequences.
         *
         * @param b
         *            the current byte from the input
         * @return the decoded character
         */
        public final int doDecode(int b) {
            // its either a 2-byte or 3-byte sequence
            int second = position < data.length ? data[position++] : -1;

            // A missing second byte reads as -1, whose top bits are 11, so it fails this test and
            // yields '?'. Only 2- and 3-byte sequences are decoded; a bad continuation byte also
            // gives '?'. Example: 0xC3 0xA9 gives (3 << 6) + 0x29 = 233.
            if ((second & 0xc0) == 0x80) { // is second byte a valid 2-byte
                // sequence?
                if ((b & 0xe0) == 0xc0) { // is it a 2-byte sequence?
                    return (((b & 0x1f) << 6) + (second & 0x3f));
                } else { // nope, its a 3-byte seq.
                    if (position < data.length) {
                        int third = data[position++];

                        if ((third & 0xc0) == 0x80) {
                            // is third byte valid too?
                            return (((((b & 0x0f) << 6) +
                                    (second & 0x3f)) << 6) +
                                    (third & 0x3f));
                        }
                    }
                }
            }

            // huh, invalid!
            return '?';
        }
    }
}
