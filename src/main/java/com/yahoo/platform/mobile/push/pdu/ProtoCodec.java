/*
 * Encodes and decodes protobuf fields. Writer appends each non-null field as a key varint, (tag <<
 * 3) | wire type, followed by a varint value or by a length plus bytes. Reader walks the same
 * layout from the start of a byte array. A PDU calls nextTag, reads the value that matches the
 * tag, or calls skip, and repeats until -1.
 */
package com.yahoo.platform.mobile.push.pdu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.ByteString;

/**
 * Protobuf wire format for the push PDUs: varint (wire type 0) and length-delimited (wire type 2)
 * fields, the only kinds the PDUs carry.
 */
final class ProtoCodec {

    /**
     * Fixed64 and fixed32 are never written; Reader only needs them to skip fields it does not
     * know.
     */
    static final int WIRE_VARINT = 0;
    static final int WIRE_FIXED64 = 1;
    static final int WIRE_LENGTH_DELIMITED = 2;
    static final int WIRE_FIXED32 = 5;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ProtoCodec() {
    }

    /** Writes the fields of a PDU. */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        void writeInt(int tag, Integer value) {
            if (value != null) {
                writeVarint((tag << 3) | WIRE_VARINT);
                // negative int32 values take ten bytes, sign-extended as protobuf does
                writeVarint64(value.longValue());
            }
        }

        void writeString(int tag, String value) {
            if (value != null) {
                // The length prefix counts UTF-8 bytes, not characters; "é" is written with length
                // 2.
                writeBytes(tag, value.getBytes(UTF_8));
            }
        }

        private void writeBytes(int tag, byte[] bytes) {
            writeVarint((tag << 3) | WIRE_LENGTH_DELIMITED);
            writeVarint(bytes.length);
            out.write(bytes, 0, bytes.length);
        }

        private void writeVarint(int value) {
            // The key is masked to an unsigned 32-bit value. Keys built from positive tags stay
            // short, unlike the sign-extended values in writeInt.
            writeVarint64(value & 0xffffffffL);
        }

        private void writeVarint64(long value) {
            // Emits the value seven bits at a time, lowest bits first, setting the high bit while
            // more bytes follow. For example, 150 becomes 0x96 0x01.
            while ((value & ~0x7fL) != 0) {
                out.write((int) ((value & 0x7f) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }

    /** Reads the fields of a PDU one by one. */
    static final class Reader {
        private final byte[] data;
        private int pos;
        private int wireType;

        /**
         * The array is held as given, and pos starts at 0.
         */
        Reader(byte[] data) {
            this.data = data;
        }

        /** The tag of the next field, or -1 at the end of the PDU. */
        int nextTag() throws IOException {
            // There is no end marker; the PDU ends when the last byte has been read.
            if (pos >= data.length) {
                return -1;
            }
            // The low three bits hold the wire type and the rest hold the tag. For example, key
            // 0x22 gives wire type 2 and tag 4.
            int key = (int) readVarint();
            wireType = key & 0x7;
            return key >>> 3;
        }

        int readInt() throws IOException {
            // Casting keeps the low 32 bits, so a negative int written as ten sign-extended bytes
            // reads back as the same int.
            return (int) readVarint();
        }

        String readString() throws IOException {
            return new String(readLengthDelimited(), UTF_8);
        }

        ByteString readBytes() throws IOException {
            return ByteString.of(readLengthDelimited());
        }

        /** Skips a field this PDU does not know. */
        void skip() throws IOException {
            switch (wireType) {
                case WIRE_VARINT:
                    readVarint();
                    break;
                case WIRE_FIXED64:
                    advance(8);
                    break;
                case WIRE_LENGTH_DELIMITED:
                    readLengthDelimited();
                    break;
                case WIRE_FIXED32:
                    advance(4);
                    break;
                default:
                    throw new IOException("Unexpected wire type " + wireType);
            }
        }

        private byte[] readLengthDelimited() throws IOException {
            // A varint above the int range can turn negative when cast, which the check below
            // catches before any allocation.
            int len = (int) readVarint();
            if (len < 0) {
                throw new IOException("Negative length " + len);
            }
            int start = pos;
            advance(len);
            byte[] bytes = new byte[len];
            // Copying gives callers bytes that are independent of the Reader's buffer.
            System.arraycopy(data, start, bytes, 0, len);
            return bytes;
        }

        private long readVarint() throws IOException {
            long result = 0;
            // The shifts 0 to 63 allow at most ten bytes. An eleventh continuation byte makes the
            // varint malformed instead of being read past 64 bits.
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= data.length) {
                    throw new IOException("Truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("Malformed varint");
        }

        private void advance(int count) throws IOException {
            // Comparing against the remaining length, rather than pos + count, cannot overflow for
            // a large count.
            if (count > data.length - pos) {
                throw new IOException("Truncated field");
            }
            pos += count;
        }
    }
}
