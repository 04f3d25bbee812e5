// Stand-in for com.alutam:ziputils (not served): reads a ZIP archive whose entries use the
// traditional PKWARE (ZipCrypto) encryption and hands out the same archive unencrypted, so that
// java.util.zip.ZipInputStream can read it. Encrypted entries must carry their sizes in the local
// header; an encrypted entry followed by a data descriptor is read whole and handed out with its
// sizes and CRC in the local header and no descriptor. Other entries pass through unchanged.
package com.alutam.ziputils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ZipDecryptInputStream extends InputStream {

    private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
    private static final int DATA_DESCRIPTOR_SIGNATURE = 0x08074b50;
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i;
            for (int j = 0; j < 8; j++) {
                r = (r & 1) != 0 ? (r >>> 1) ^ 0xedb88320 : r >>> 1;
            }
            CRC_TABLE[i] = r;
        }
    }

    private final DataInputStream in;
    private final byte[] password;

    private byte[] pending = new byte[0];
    private int pendingPos = 0;
    /** Bytes of entry data left to hand out. */
    private long dataLeft = 0;
    private boolean decrypting = false;
    /** After the last local header the rest of the stream is copied as it is. */
    private boolean passThrough = false;
    private int key0, key1, key2;

    public ZipDecryptInputStream(InputStream stream, String password) {
        this.in = new DataInputStream(stream);
        this.password = password.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public int read() throws IOException {
        if (pendingPos < pending.length) {
            return pending[pendingPos++] & 0xff;
        }
        if (dataLeft > 0) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("Truncated ZIP entry");
            }
            dataLeft--;
            return decrypting ? decryptByte(b) : b;
        }
        if (passThrough) {
            return in.read();
        }
        if (!readNextHeader()) {
            return -1;
        }
        return read();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private boolean readNextHeader() throws IOException {
        byte[] sig = new byte[4];
        int n = readFully(sig);
        if (n < 4) {
            pending = java.util.Arrays.copyOf(sig, n);
            pendingPos = 0;
            passThrough = true;
            return n > 0;
        }
        if (le32(sig, 0) != LOCAL_HEADER_SIGNATURE) {
            pending = sig;
            pendingPos = 0;
            passThrough = true;
            return true;
        }
        byte[] fixed = new byte[26];
        in.readFully(fixed);
        int flags = le16(fixed, 2);
        long compressedSize = le32(fixed, 14) & 0xffffffffL;
        int nameLength = le16(fixed, 22);
        int extraLength = le16(fixed, 24);
        byte[] nameAndExtra = new byte[nameLength + extraLength];
        in.readFully(nameAndExtra);

        boolean encrypted = (flags & 1) != 0;
        boolean hasDescriptor = (flags & 8) != 0;
        if (encrypted && hasDescriptor && compressedSize == 0) {
            throw new IOException("Encrypted entries without sizes in the local header are not supported");
        }
        if (encrypted) {
            flags &= ~1;
            fixed[2] = (byte) flags;
            fixed[3] = (byte) (flags >>> 8);
            compressedSize -= 12;
            putLe32(fixed, 14, (int) compressedSize);
            initKeys();
            for (int i = 0; i < 12; i++) {
                int b = in.read();
                if (b < 0) {
                    throw new EOFException("Truncated encryption header");
                }
                decryptByte(b);
            }
        }
        byte[] data = new byte[0];
        if (encrypted && hasDescriptor) {
            data = new byte[(int) compressedSize];
            for (int i = 0; i < data.length; i++) {
                int b = in.read();
                if (b < 0) {
                    throw new EOFException("Truncated ZIP entry");
                }
                data[i] = (byte) decryptByte(b);
            }
            byte[] descriptor = readDataDescriptor();
            flags &= ~8;
            fixed[2] = (byte) flags;
            fixed[3] = (byte) (flags >>> 8);
            putLe32(fixed, 10, le32(descriptor, 0));
            putLe32(fixed, 14, data.length);
            putLe32(fixed, 18, le32(descriptor, 8));
            compressedSize = 0;
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream(30 + nameAndExtra.length + data.length);
        header.write(sig);
        header.write(fixed);
        header.write(nameAndExtra);
        header.write(data);
        pending = header.toByteArray();
        pendingPos = 0;
        dataLeft = compressedSize;
        decrypting = encrypted;
        return true;
    }

    /**
     * The CRC, compressed size and size of a data descriptor, without its optional signature.
     */
    private byte[] readDataDescriptor() throws IOException {
        byte[] first = new byte[4];
        in.readFully(first);
        byte[] descriptor = new byte[12];
        if (le32(first, 0) == DATA_DESCRIPTOR_SIGNATURE) {
            in.readFully(descriptor);
        } else {
            System.arraycopy(first, 0, descriptor, 0, 4);
            in.readFully(descriptor, 4, 8);
        }
        return descriptor;
    }

    private int readFully(byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private void initKeys() {
        key0 = 0x12345678;
        key1 = 0x23456789;
        key2 = 0x34567890;
        for (byte b : password) {
            updateKeys(b & 0xff);
        }
    }

    private void updateKeys(int c) {
        key0 = crc32(key0, c);
        key1 += key0 & 0xff;
        key1 = key1 * 134775813 + 1;
        key2 = crc32(key2, key1 >>> 24);
    }

    private int decryptByte(int cipher) {
        int temp = (key2 | 2) & 0xffff;
        int plain = (cipher ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
        updateKeys(plain);
        return plain;
    }

    private static int crc32(int crc, int b) {
        return CRC_TABLE[(crc ^ b) & 0xff] ^ (crc >>> 8);
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static int le32(byte[] b, int off) {
        return le16(b, off) | le16(b, off + 2) << 16;
    }

    private static void putLe32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
        b[off + 2] = (byte) (v >>> 16);
        b[off + 3] = (byte) (v >>> 24);
    }
}
