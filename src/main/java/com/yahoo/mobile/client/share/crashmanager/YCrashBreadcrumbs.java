/*
 * Keeps two independent ring logs of up to 255 timestamped messages each in one fixed-size byte
 * buffer whose layout can be saved as-is and parsed back. A live instance allocates a zeroed
 * direct buffer and stamps a four-char marker. writeFirst and writeSecond each drive one
 * Breadcrumbs cursor, which fills a slot and then stores its next index and wrap flag in the
 * shared header. The File constructor reloads such an image, nulling the buffer if the length,
 * marker or either index check fails.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

class YCrashBreadcrumbs {
    private final static char[] magicChars = new char[] { 'Y', 'C', 'M', 'B' };
    private final static String magic = new String(magicChars);
    
    /**
     * Slots per log; indexes run 0..254 and are stored as shorts.
     */
    private final static int indexCount = 255;
    private final static int bufferSizeBytes = 512;
    /**
     * Each 512-byte slot holds an 8-byte timestamp and a 4-byte length, leaving 500 bytes, so
     * messageSizeChars is 250.
     */
    private final static int messageSizeBytes = bufferSizeBytes - Long.SIZE / Byte.SIZE - Integer.SIZE / Byte.SIZE;
    // Messages are stored as UTF-16 chars, two bytes each
    private final static int messageSizeChars = messageSizeBytes / (Character.SIZE / Byte.SIZE);
    private final static int headerSize = magicChars.length * Character.SIZE / Byte.SIZE;
    
    /**
     * Layout: marker 0..7, index1 at 8, index2 at 10, wrap flag 1 at 12, wrap flag 2 at 13, data 1
     * at 14, data 2 at 14 + 255 * 512 = 130574, total 261134 bytes.
     */
    private final static int index2Offset = headerSize + Short.SIZE / Byte.SIZE;
    private final static int wrapFlag1Offset = headerSize + 2 * (Short.SIZE / Byte.SIZE);
    private final static int wrapFlag2Offset = wrapFlag1Offset + Byte.SIZE / Byte.SIZE;
    private final static int data1Offset = wrapFlag2Offset + Byte.SIZE / Byte.SIZE;
    private final static int data2Offset = data1Offset + indexCount * bufferSizeBytes;
    private static int totalSize = data1Offset + 2 * indexCount * bufferSizeBytes;
    private final static int bufferCapacity = totalSize;
    
    private ByteBuffer buffer;
    
    /**
     * Cursor over one log: the offsets locate its index, wrap flag and slot area in the shared
     * buffer, while index and wrapped mirror the header so writes need not reread it.
     */
    private static final class Breadcrumbs {
        short index;
        boolean wrapped;
        
        final int indexOffset, wrapOffset, dataOffset;
        
        private void appendEntry(final ByteBuffer buffer, final int index,
                final SimpleDateFormat format, final StringBuilder sb) {
            ((Buffer) buffer).position(index * bufferSizeBytes + dataOffset);
            // Relative reads advance the position past the 12-byte slot header, so the char view
            // below starts at the message text.
            final long time = buffer.getLong();
            final int length = buffer.getInt();
            final String s = ((Buffer) buffer.asCharBuffer()).limit(length).toString();
            sb.append(format.format(time));
            sb.append(": ");
            sb.append(s);
            sb.append("\n");
        }
        
        private void appendAll(final ByteBuffer buffer, final SimpleDateFormat format, final StringBuilder sb) {
            int i;
            // When wrapped, slots from index to 254 hold the older entries and print first; e.g.
            // index 3 wrapped prints 3..254 then 0..2.
            if (wrapped) {
                for (i = index; i < indexCount; ++i) appendEntry(buffer, i, format, sb);
            }
            for (i = 0; i < index; ++i) appendEntry(buffer, i, format, sb);
        }
        
        private void write(final ByteBuffer buffer, final String message) {
            final long t = System.currentTimeMillis();
            final String trimmed = Util.trimString(message, messageSizeChars);
            // Caps the count at 250 chars so the text never spills into the next slot.
            final int length = Math.min(trimmed.length(), messageSizeChars);
            ((Buffer) buffer).position(index * bufferSizeBytes + dataOffset);
            // The char view begins after the long and int, so chars land right after the length;
            // leftover bytes from older entries stay but are bounded by the stored length.
            buffer.putLong(t)
                .putInt(length)
                .asCharBuffer().put(trimmed, 0, length);
            // Advance only after the slot is complete; reaching 255 wraps to 0 and marks the log
            // wrapped for good.
            if (++index >= indexCount) {
                index = 0;
                wrapped = true;
            }
            // Absolute puts persist the cursor in the header without moving the position.
            buffer.putShort(indexOffset, index);
            buffer.put(wrapOffset, wrapped ? (byte)1 : (byte)0);
        }
        
        private boolean readIndex(final ByteBuffer buffer) {
            index = buffer.getShort(indexOffset);
            wrapped = buffer.get(wrapOffset) == (byte)1;
            // A valid image holds an index in 0..254; anything else rejects the file.
            return index >= 0 && index < indexCount;
        }
        
        private Breadcrumbs(int indexOffset, int wrapOffset, int dataOffset) {
            this.indexOffset = indexOffset;
            this.wrapOffset = wrapOffset;
            this.dataOffset = dataOffset;
        }
    };
    
    private Breadcrumbs b1 = new Breadcrumbs(headerSize, wrapFlag1Offset, data1Offset);
    private Breadcrumbs b2 = new Breadcrumbs(index2Offset, wrapFlag2Offset, data2Offset);
    
    YCrashBreadcrumbs() {
        // allocateDirect zero-fills, so both logs start at index 0, unwrapped.
        buffer = ByteBuffer.allocateDirect(bufferCapacity);
        Log.debug("YCrashBreadcrumbs buffer capacity=%s", buffer.capacity());
        // The char view starts at position 0, writing the 8-byte marker the File constructor
        // checks.
        buffer.asCharBuffer().put(magicChars);
    }
    
    synchronized void writeFirst(String message) {
        b1.write(buffer, message);
    }
    
    synchronized void writeSecond(String message) {
        b2.write(buffer, message);
    }
    
    Buffer getBuffer() {
        // The live buffer itself, so later writes show through it.
        return buffer;
    }
    
    @Override
    public synchronized String toString() {
        // Null only after the File constructor rejected its input.
        if (buffer == null) return null;
        StringBuilder sb = new StringBuilder();
        // Formatter is made per call; the lock keeps writers from changing slots while they are
        // read.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        sb.append("(Buffer 1):\n");
        b1.appendAll(buffer, dateFormat, sb);
        sb.append("\n(Buffer 2):\n");
        b2.appendAll(buffer, dateFormat, sb);
        return sb.toString();
    }
    
    YCrashBreadcrumbs(File file) throws FileNotFoundException {
        Log.debug("YCrashBreadcrumbs from %s", file);
        buffer = ByteBuffer.allocate(bufferCapacity);
        // Check file length:
        if (file.length() != buffer.capacity()) {
            Log.error("YCrashBreadcrumbs invalid file length %s != %s", file.length(), buffer.capacity());
            buffer = null;
            return;
        }
        
        // Load file into byte buffer:
        FileInputStream fis = new FileInputStream(file);
        FileChannel channel = fis.getChannel();
        int read = 0;
        try {
            // One read call fills the heap buffer; an IOException leaves read at 0, which fails
            // the size check below.
            read = channel.read(buffer);
        } catch (IOException e) {
            Log.exception(e, "while reading breadcrumbs");
        }
        Util.safeClose(channel);
        Util.safeClose(fis);
        
        // Validate byte buffer:
        if (read != buffer.capacity()) {
            Log.error("YCrashBreadcrumbs unexpected read size %s != %s", read, buffer.capacity());
            buffer = null;
            return;
        }
        ((Buffer) buffer).position(0);
        final String s = ((Buffer) buffer.asCharBuffer()).limit(magicChars.length).toString();
        if (!s.equals(magic)) {
            Log.error("YCrashBreadcrumbs invalid magic: '%s'", s);
            buffer = null;
            return;
        }
        if (!b1.readIndex(buffer)) {
            Log.error("YCrashBreadcrumbs invalid index1: '%s'", b1.index);
            buffer = null;
            return;
        }
        if (!b2.readIndex(buffer)) {
            Log.error("YCrashBreadcrumbs invalid index2: '%s'", b2.index);
            buffer = null;
            return;
        }
    }
}
