/*
 * Computes an MD5 digest incrementally. The update methods pack input bytes little-endian into
 * 32-bit words, holding up to three leftover bytes in partialWord until a word is complete. Each
 * time sixteen words are gathered, processBlock mixes them into the four state words. digest
 * appends the 0x80 marker and the bit length, processes the last block or blocks, and writes the
 * state out low byte first. reset restores the starting state so another message can be hashed.
 */
package com.yahoo.mobile.client.share.util;

/**
 * Implementation of MD5 algorithm.
 */
public final class MD5Digest {

    /** first word of intermediate result */
    private int stateA = 0x67452301;
    /** second word of intermediate result */
    private int stateB = 0xefcdab89;
    /** third word of intermediate result */
    private int stateC = 0x98badcfe;
    /** fourth word of intermediate result */
    private int stateD = 0x10325476;

    /**
     * Current 64-byte block as sixteen little-endian words; wordIndex is the next free slot, 0 to
     * 15 between calls.
     */
    private int[] words = new int[16];
    private int wordIndex;

    /**
     * Up to three input bytes not yet forming a full word, first byte in the lowest 8 bits;
     * partialLength counts them, 0 to 3.
     */
    private int partialWord;
    private int partialLength;

    /**
     * Total bytes fed since the last reset; digest turns it into the bit length it appends.
     */
    private int byteCount;

    /** byte array that final digest goes in */
    private byte[] digestBytes = new byte[16];


    /**
     * Requires all sixteen words to be filled. It works on local copies, and each final value is
     * added back to the state word it started from. The four groups of sixteen steps use roundF,
     * roundG, roundH and roundI in turn, and each step updates one of a, b, c or d.
     */
    private final void processBlock() {
        int A = stateA;
        int B = stateB;
        int C = stateC;
        int D = stateD;

        int a = A;
        int b = B;
        int c = C;
        int d = D;

        final int[] w = words;

        a = roundF(a, b, c, d, w[0], 7, 0xd76aa478);
        d = roundF(d, a, b, c, w[1], 12, 0xe8c7b756);
        c = roundF(c, d, a, b, w[2], 17, 0x242070db);
        b = roundF(b, c, d, a, w[3], 22, 0xc1bdceee);

        a = roundF(a, b, c, d, w[4], 7, 0xf57c0faf);
        d = roundF(d, a, b, c, w[5], 12, 0x4787c62a);
        c = roundF(c, d, a, b, w[6], 17, 0xa8304613);
        b = roundF(b, c, d, a, w[7], 22, 0xfd469501);

        a = roundF(a, b, c, d, w[8], 7, 0x698098d8);
        d = roundF(d, a, b, c, w[9], 12, 0x8b44f7af);
        c = roundF(c, d, a, b, w[10], 17, 0xffff5bb1);
        b = roundF(b, c, d, a, w[11], 22, 0x895cd7be);

        a = roundF(a, b, c, d, w[12], 7, 0x6b901122);
        d = roundF(d, a, b, c, w[13], 12, 0xfd987193);
        c = roundF(c, d, a, b, w[14], 17, 0xa679438e);
        b = roundF(b, c, d, a, w[15], 22, 0x49b40821);

        // Message words are now taken starting at 1 and stepping by five modulo 16.
        a = roundG(a, b, c, d, w[1], 5, 0xf61e2562);
        d = roundG(d, a, b, c, w[6], 9, 0xc040b340);
        c = roundG(c, d, a, b, w[11], 14, 0x265e5a51);
        b = roundG(b, c, d, a, w[0], 20, 0xe9b6c7aa);

        a = roundG(a, b, c, d, w[5], 5, 0xd62f105d);
        d = roundG(d, a, b, c, w[10], 9, 0x2441453);
        c = roundG(c, d, a, b, w[15], 14, 0xd8a1e681);
        b = roundG(b, c, d, a, w[4], 20, 0xe7d3fbc8);

        a = roundG(a, b, c, d, w[9], 5, 0x21e1cde6);
        d = roundG(d, a, b, c, w[14], 9, 0xc33707d6);
        c = roundG(c, d, a, b, w[3], 14, 0xf4d50d87);
        b = roundG(b, c, d, a, w[8], 20, 0x455a14ed);

        a = roundG(a, b, c, d, w[13], 5, 0xa9e3e905);
        d = roundG(d, a, b, c, w[2], 9, 0xfcefa3f8);
        c = roundG(c, d, a, b, w[7], 14, 0x676f02d9);
        b = roundG(b, c, d, a, w[12], 20, 0x8d2a4c8a);

        // Message words are now taken starting at 5 and stepping by three modulo 16.
        a = roundH(a, b, c, d, w[5], 4, 0xfffa3942);
        d = roundH(d, a, b, c, w[8], 11, 0x8771f681);
        c = roundH(c, d, a, b, w[11], 16, 0x6d9d6122);
        b = roundH(b, c, d, a, w[14], 23, 0xfde5380c);

        a = roundH(a, b, c, d, w[1], 4, 0xa4beea44);
        d = roundH(d, a, b, c, w[4], 11, 0x4bdecfa9);
        c = roundH(c, d, a, b, w[7], 16, 0xf6bb4b60);
        b = roundH(b, c, d, a, w[10], 23, 0xbebfbc70);

        a = roundH(a, b, c, d, w[13], 4, 0x289b7ec6);
        d = roundH(d, a, b, c, w[0], 11, 0xeaa127fa);
        c = roundH(c, d, a, b, w[3], 16, 0xd4ef3085);
        b = roundH(b, c, d, a, w[6], 23, 0x4881d05);

        a = roundH(a, b, c, d, w[9], 4, 0xd9d4d039);
        d = roundH(d, a, b, c, w[12], 11, 0xe6db99e5);
        c = roundH(c, d, a, b, w[15], 16, 0x1fa27cf8);
        b = roundH(b, c, d, a, w[2], 23, 0xc4ac5665);

        // Message words are now taken starting at 0 and stepping by seven modulo 16.
        a = roundI(a, b, c, d, w[0], 6, 0xf4292244);
        d = roundI(d, a, b, c, w[7], 10, 0x432aff97);
        c = roundI(c, d, a, b, w[14], 15, 0xab9423a7);
        b = roundI(b, c, d, a, w[5], 21, 0xfc93a039);

        a = roundI(a, b, c, d, w[12], 6, 0x655b59c3);
        d = roundI(d, a, b, c, w[3], 10, 0x8f0ccc92);
        c = roundI(c, d, a, b, w[10], 15, 0xffeff47d);
        b = roundI(b, c, d, a, w[1], 21, 0x85845dd1);

        a = roundI(a, b, c, d, w[8], 6, 0x6fa87e4f);
        d = roundI(d, a, b, c, w[15], 10, 0xfe2ce6e0);
        c = roundI(c, d, a, b, w[6], 15, 0xa3014314);
        b = roundI(b, c, d, a, w[13], 21, 0x4e0811a1);

        a = roundI(a, b, c, d, w[4], 6, 0xf7537e82);
        d = roundI(d, a, b, c, w[11], 10, 0xbd3af235);
        c = roundI(c, d, a, b, w[2], 15, 0x2ad7d2bb);
        b = roundI(b, c, d, a, w[9], 21, 0xeb86d391);

        // These int additions wrap modulo 2^32 on overflow, which MD5 relies on.
        stateA = a + A;
        stateB = b + B;
        stateC = c + C;
        stateD = d + D;
    }


    /**
     * Returns b plus a left rotation by shiftBits of a + ((b & c) | (~b & d)) + s + w. The
     * parameter s receives the message word and w receives the constant, and shiftBits must be 1
     * to 31. The shift-or pair forms the rotation because << and >>> bind tighter than |.
     */
    private static final int roundF(final int a, final int b, final int c, final int d, final int s,
                                    final int shiftBits, final int w) {
        return (b + ((a + ((c & b) | (d & ~b)) + s + w) << shiftBits | (a + ((c & b) | (d & ~b)) + s
                + w) >>> (32 - shiftBits)));
    }


    /**
     * Same shape as roundF with the mixing term (b & d) | (c & ~d), so the bits of d choose
     * between b and c.
     */
    private static final int roundG(final int a, final int b, final int c, final int d, final int s,
                                    final int shiftBits, final int w) {
        return (b + ((a + ((b & d) | (c & ~d)) + s + w) << shiftBits | (a + ((b & d) | (c & ~d)) + s
                + w) >>> (32 - shiftBits)));
    }


    /**
     * Same shape as roundF with the mixing term b ^ c ^ d.
     */
    private static final int roundH(final int a, final int b, final int c, final int d, final int s,
                                    final int shiftBits, final int w) {
        return (b + ((a + (b ^ c ^ d) + s + w) << shiftBits | (a + (b ^ c ^ d) + s + w) >>> (32
                - shiftBits)));
    }


    /**
     * Same shape as roundF with the mixing term c ^ (b | ~d).
     */
    private static final int roundI(final int a, final int b, final int c, final int d, final int s,
                                    final int shiftBits, final int w) {
        return (b + ((a + (c ^ (b | ~d)) + s + w) << shiftBits | (a + (c ^ (b | ~d)) + s + w) >>> (32
                - shiftBits)));
    }


    /**
     * Zero-fills w from index through 15; an index of 16 leaves it untouched.
     */
    private static final void clearWordsFrom(final int[] w, int index) {
        while (index < 16) {
            w[index] = 0;
            ++index;
        }
    }

    // Finalize digest, returns a byte array containing digested results.
    public final byte[] digest() {

        int[] w = this.words;
        // Example: after five input bytes wordIndex is 1 and partialLength is 1, so the 0x80
        // marker lands at bit 8 of words[1] and wi becomes 2.
        int wi = this.wordIndex;
        int bc = this.byteCount;

        // append delimited partialWord
        w[wi++] = partialWord | (0x80 << (partialLength << 3));
        // Clearing is needed because later slots may still hold words from an earlier block.
        clearWordsFrom(w, wi);
        // Words 14 and 15 must be free for the length. When the marker pushes wi to 15 or 16, this
        // block is flushed and a freshly zeroed one carries only the length.
        if (wi > 14) {
            // need to process block
            processBlock();
            clearWordsFrom(w, 0);
        }

        // append length, then process block
        w[14] = (bc << 3);
        // Word 15 stays zero from the clearing above.
        processBlock();

        // output digest

        byte[] d = this.digestBytes;

        // The same digestBytes array is returned on every call, so a later digest call overwrites
        // an earlier result.
        d[0] = (byte) ((stateA) & 0xff);
        d[1] = (byte) ((stateA >> 0x08) & 0xff);
        d[2] = (byte) ((stateA >> 0x10) & 0xff);
        d[3] = (byte) ((stateA >> 0x18) & 0xff);

        d[4] = (byte) ((stateB) & 0xff);
        d[5] = (byte) ((stateB >> 0x08) & 0xff);
        d[6] = (byte) ((stateB >> 0x10) & 0xff);
        d[7] = (byte) ((stateB >> 0x18) & 0xff);

        d[8] = (byte) ((stateC) & 0xff);
        d[9] = (byte) ((stateC >> 0x08) & 0xff);
        d[10] = (byte) ((stateC >> 0x10) & 0xff);
        d[11] = (byte) ((stateC >> 0x18) & 0xff);

        d[12] = (byte) ((stateD) & 0xff);
        d[13] = (byte) ((stateD >> 0x08) & 0xff);
        d[14] = (byte) ((stateD >> 0x10) & 0xff);
        d[15] = (byte) ((stateD >> 0x18) & 0xff);

        return d;
    }


    // Update digest with single byte.
    public final void updateByte(final int byte1) {

        // byte1 must fit in 8 bits, since it is ORed in unmasked at bit offset 8 × partialLength.
        // For example, the third byte of a word has partialLength 2 and occupies bits 16 to 23.
        int pw = partialWord | (byte1 << (partialLength << 3));
        int pl = partialLength;
        partialWord = pw;
        ++byteCount;

        if (pl == 3) {

            // obtained full word!

            // store & process if we're at block boundary
            words[wordIndex++] = pw;
            // A full block is hashed at once, and the slot index wraps to 0.
            if (wordIndex == 16) {
                processBlock();
                wordIndex = 0;
            }

            // reset
            partialLength = 0;
            partialWord = 0;

        } else {
            // build up to word
            partialLength = pl + 1;
        }
    }


    // Update digest with byte array.
    public final void updateBytes(final byte[] input) {

        // Uses offset 0 and end index input.length, so the whole array is consumed.
        updateBytes(input, 0, input.length);
    }

    // Update digest with the low byte of each character of the string.
    public final void updateString(final String s) {

        int len = s.length();
        int i = 0;

        // The four-at-a-time path is valid only with no buffered bytes; otherwise the next
        // characters would not start at a word boundary. The first character goes in the lowest
        // byte.
        if (partialLength == 0) {
            // no partial bytes, so we can process 4 bytes at a time
            while (len - i >= 4) {
                int wi = wordIndex++;
                int v = s.charAt(i++);
                v |= s.charAt(i++) << 8;
                v |= s.charAt(i++) << 16;
                v |= s.charAt(i++) << 24;
                words[wi] = v;
                if (wordIndex == 16) {
                    processBlock();
                    wordIndex = 0;
                }
                byteCount += 4;
            }
        }

        // process remaining bytes one at a time
        while (i < len) {
            // Handles the up to three trailing characters, or every character when bytes were
            // already buffered.
            updateByte(s.charAt(i++));
        }
    }

    // Updates digest with specified bytes.
    //
    // @param buffer contains the bytes to digest
    // @param bufferOffset is index of first byte to digest
    // @param length is the exclusive end index of the bytes to digest
    public final void updateBytes(final byte[] buffer,
                                  int bufferOffset,
                                  final int length) {

        // Because length is an end index, offset 2 with length 10 packs bytes 2–5 and 6–9 as two
        // words; with length 11, byte 10 then goes through updateByte.
        int idx = bufferOffset;

        // Bytes are masked with 0xff so negative values do not sign-extend into the higher bits of
        // the word.
        if (partialLength == 0) {
            // no partial bytes, so we can process 4 bytes at a time
            while (idx + 3 < length) {
                int wi = wordIndex++;
                int v = buffer[idx++] & 0xff;
                v |= (buffer[idx++] & 0xff) << 8;
                v |= (buffer[idx++] & 0xff) << 16;
                v |= (buffer[idx++] & 0xff) << 24;
                words[wi] = v;
                if (wordIndex == 16) {
                    processBlock();
                    wordIndex = 0;
                }
                byteCount += 4;
            }
        }

        // process remaining bytes one at a time
        while (idx < length) {
            updateByte(buffer[idx++] & 0xff);
        }
    }

    // Resets digest to factory state.
    public final void reset() {

        // reset working state
        this.stateA = 0x67452301;
        this.stateB = 0xefcdab89;
        this.stateC = 0x98badcfe;
        this.stateD = 0x10325476;

        this.partialWord = 0;
        this.partialLength = 0;

        // words is not cleared: its slots are rewritten before the next processBlock, and digest
        // zero-fills any tail it uses.
        this.wordIndex = 0;
        this.byteCount = 0;
    }
}
