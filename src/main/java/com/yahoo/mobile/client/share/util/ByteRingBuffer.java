package com.yahoo.mobile.client.share.util;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * Implementation of a {@link java.nio.ByteBuffer ByteBuffer}-like byte array. This
 * implementation can be thought of as  a round-robin byte array.
 */
public class ByteRingBuffer {

    /**
     * This is where the data goes
     */
    private final byte[] data;

    /**
     * The number of bytes currently in the buffer
     */
    private int count;

    /**
     * The position of the next byte to read
     */
    private int readIndex;

    /**
     * Creates a ring buffer with a capacity of {@code cap} bytes.
     *
     * @param cap The capacity of the byte buffer to allocate. This space is taken up when
     *            initializing, whether it's used or not.
     */
    public ByteRingBuffer(@IntRange(from = 0) int cap) {
        // A capacity of 0 is allowed, but every put of one or more bytes then overflows.
        if (cap < 0) {
            throw new IllegalArgumentException();
        }
        data = new byte[cap];
        count = 0;
        readIndex = 0;
    }

    /**
     * Shallow copies the {@code buffer} into a new ByteRingBuffer.
     *
     * @param buffer The buffer to copy
     */
    public ByteRingBuffer(@NonNull ByteRingBuffer buffer) {
        // The copy shares the same data array, so writes through either buffer change the bytes
        // the other reads. Each buffer still keeps its own readIndex and count.
        this.data = buffer.data;
        this.readIndex = buffer.readIndex;
        this.count = buffer.count;
    }

    /**
     * Prepare to write {@code forThisMuchData} bytes to the buffer. The return value is the absolute
     * index of the start of the write block.
     * User is responsible for writing {@code forThisMuchData} bytes into the array starting at the returned index.
     *
     * @param forThisMuchData size of block to reserve
     * @return start index to begin writing into buffer (size {@code forThisMuchData})
     */
    @IntRange(from = 0)
    private int reserveWrite(@IntRange(from = 0) int forThisMuchData) {
        // The write position is readIndex + count, wrapped once. One subtraction is enough because
        // both values are at most the capacity. This method does not check space(), so callers
        // must do it first. Example: capacity 8, readIndex 6, count 3 writes at 1.
        int wb = (readIndex + count);
        if (wb >= data.length) {
            wb -= data.length;
        }
        this.count += forThisMuchData;
        return wb;
    }

    /**
     * Advances the read position to indicate that the next {@code forThisMuchData} bytes have been taken from the buffer.
     * User is responsible for actually reading the {@code forThisMuchData} bytes from the buffer.
     * Returns the absolute index at which the user can begin reading {@code forThisMuchData} bytes.
     *
     * @param forThisMuchData The amount of data to reserve for reading.
     *
     * @return the starting index to be used when reading bytes from the buffer.
     */
    @IntRange(from = 0)
    private int consumeRead(@IntRange(from = 0) int forThisMuchData) {
        // Returns the old read position and advances past the consumed bytes, wrapping once.
        // Callers must check count first. Example: capacity 8, readIndex 6, consuming 4 returns 6
        // and leaves readIndex at 2.
        final int readIndex = this.readIndex;
        int ri = readIndex + forThisMuchData;
        this.readIndex = ri;
        if (ri >= data.length) {
            ri -= data.length;
            this.readIndex = ri;
        }
        count -= forThisMuchData;
        return readIndex;
    }

    /**
     * Returns the max size of the buffer.
     *
     * @return the max size of the buffer.
     */
    @IntRange(from = 0)
    public int capacity() {
        return data.length;
    }

    /**
     * Clears the buffer.
     */
    @NonNull
    public ByteRingBuffer clear() {
        // Only the positions are reset. The old bytes stay in the array.
        count = 0;
        readIndex = 0;
        return this;
    }

    /**
     * Returns number of bytes available to be consumed.
     *
     * @return number of bytes available to be consumed
     */
    @IntRange(from = 0)
    public int count() {
        return count;
    }

    /**
     * Returns number of bytes available for putting.
     *
     * @return number of bytes available for putting
     */
    @IntRange(from = 0)
    public int space() {
        return data.length - count;
    }

    /**
     * Discards {@code length} bytes from the buffer.
     *
     * @param length The number of bytes to discard
     * @return self
     * @throws IndexOutOfBoundsException if {@code length} is negative
     * @throws BufferUnderflowException if {@code length} is greater than the number of available bytes
     */
    @NonNull
    public ByteRingBuffer discard(@IntRange(from = 0) int length) {
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (count < length) {
            throw new BufferUnderflowException();
        }
        consumeRead(length);
        return this;
    }

    /**
     * Discards bytes from the buffer until {@code byteUntil} is reached (it will also be discarded).
     *
     * @param byteUntil The byte to throw away data until
     * @return {@code true} if {@code byteUntil} was found,
     *         {@code false} if {@code byteUntil} was not found.
     */
    public boolean discardUntil(byte byteUntil) {
        // Every byte examined is consumed, including the match. If no match is found, the buffer
        // ends up empty.
        while (count > 0) {
            if (data[consumeRead(1)] == byteUntil) {
                return true;
            }
        }
        // not found
        return false;
    }

    /**
     * Returns the next byte in the buffer or throws
     * {@link BufferUnderflowException} if there is no data.
     *
     * @return The next byte in the buffer
     */
    public byte get() {
        if (count < 1) {
            throw new BufferUnderflowException();
        }
        return data[consumeRead(1)];
    }

    /**
     * Puts {@code aByte} into the buffer if there is space. If the buffer
     * is full, throws {@link  BufferOverflowException}.
     * To avoid overflow, check {@code space()}
     *
     * @param aByte byte to put into the buffer
     * @throws  BufferOverflowException
     */
    @NonNull
    public ByteRingBuffer put(byte aByte) {
        if (!(space() >= 1)) {
            throw new BufferOverflowException();
        }
        final int wb = reserveWrite(1);
        data[wb] = aByte;
        return this;
    }

    /**
     * Gets enough bytes to fill {@code dstBuffer}. If there is not enough data, throws
     * BufferUnderflowException. Equivalent to {@code get(dstBuffer, 0, dstBuffer.length)}.
     *
     * @param dstBuffer Output byte array buffer
     * @return self
     */
    @NonNull
    public ByteRingBuffer get(@NonNull byte[] dstBuffer) {
        return get(dstBuffer, 0, dstBuffer.length);
    }

    /**
     * Gets {@code length} bytes into {@code dstBuffer} starting at {@code offset}.
     *
     * <p>If there is not enough data, throw BufferUnderflowException.
     * If the parameters are illogical, throws IndexOutOfBoundsException
     *
     * @param dstBuffer Output byte array buffer
     * @return self
     */
    @NonNull
    public ByteRingBuffer get(@NonNull byte[] dstBuffer, @IntRange(from = 0) int offset, @IntRange(from = 0) int length) {
        if (offset < 0 || length < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (count < length) {
            throw new BufferUnderflowException();
        }

        final int rb = consumeRead(length);
        // limit is the number of bytes from rb to the end of the array, and anything beyond it is
        // read from index 0. Example: capacity 8, rb 6, length 4 copies bytes 6 and 7, then bytes
        // 0 and 1.
        final int limit = data.length - rb;
        if (limit >= length) {
            // not going to wrap around; just copy in one block
            System.arraycopy(data, rb, dstBuffer, offset, length);
        } else {
            // wraps around, array copy twice
            System.arraycopy(data, rb, dstBuffer, offset, limit);
            System.arraycopy(data, 0, dstBuffer, offset + limit, length - limit);
        }

        return this;

    }

    /**
     * Puts {@code srcBuffer} into the buffer if there is space.
     * To avoid overflow, check {@code space()}
     *
     * <p>If there is insufficient space in the buffer, it throws a BufferOverflowException.
     *
     * @param srcBuffer Input byte array buffer to add to the buffer.
     * @return self
     */
    @NonNull
    public ByteRingBuffer put(@NonNull byte[] srcBuffer) {
        return put(srcBuffer, 0, srcBuffer.length);
    }

    /**
     * Puts {@code srcBuffer} into the buffer beginning at {@code offset} with {@code length} bytes if
     * there is space.
     *
     * <p>To avoid overflow, check {@code space()}. If there is insufficient space in the buffer,
     * throws a BufferOverflowException. If the arguments are invalid, throws a
     * IndexOutOfBoundsException.
     *
     * @param srcBuffer Input byte array buffer to add to the buffer.
     * @return self
     * @throws BufferOverflowException If there is insufficient space in the buffer to fit all the bytes specified
     * @throws IndexOutOfBoundsException if {@code offset} or {@code length} are negative
     */
    @NonNull
    public ByteRingBuffer put(@NonNull byte[] srcBuffer, @IntRange(from = 0) int offset, @IntRange(from = 0) int length) {
        if (offset < 0 || length < 0) {
            throw new IndexOutOfBoundsException();
        }

        // This check must come before reserveWrite, which grows count unconditionally.
        if (!(space() >= length)) {
            throw new BufferOverflowException();
        }

        final int wb = reserveWrite(length);
        // limit is the room from wb to the end of the array, and the rest of the write wraps to
        // index 0. Example: capacity 8, wb 7, length 3 writes one byte at 7, then two at 0 and 1.
        final int limit = data.length - wb;
        if (limit >= length) {
            // not going to wrap around; just copy in one block
            System.arraycopy(srcBuffer, offset, data, wb, length);
        } else {
            // wraps around, array copy twice
            System.arraycopy(srcBuffer, offset, data, wb, limit);
            System.arraycopy(srcBuffer, offset + limit, data, 0, length - limit);
        }

        return this;
    }
}
