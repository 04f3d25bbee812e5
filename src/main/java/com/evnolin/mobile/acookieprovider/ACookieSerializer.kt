package com.evnolin.mobile.acookieprovider

import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

@OpenForTesting
object ACookieSerializer {
    // Convert a Long to its real little-endian 4 bytes.
    // Why ByteBuffer.array() here is a real little-endian bytes array depends on the ByteOrder of the ByteBuffer.
    // The ByteBuffer is big-endian by default but you can change the default byte order to little-endian by ByteBuffer.order().
    private fun toLittleEndianInt4Bytes(x: Long): ByteArray {
        val buff = ByteBuffer.allocate(Int.SIZE_BYTES) // get 4 bytes
        buff.order(ByteOrder.LITTLE_ENDIAN)
        // Creation time in seconds is cut to its low 32 bits.
        buff.putInt(x.toInt()) // put an Int, it will truncate 4 MSBs.
        return buff.array()
    }

    private fun writeBid(cookie: ACookie, buf: ByteArrayOutputStream) {
        // output bid if requested and available
        if (cookie.bid != null) {
            buf.write(7)
            // The length byte is fixed at 8, matching the 8-byte buffer ACookie builds.
            buf.write(8) // assuming bid is a Long, it only has 8 bytes length
            buf.write(cookie.bid, 0, cookie.bid!!.size)
        }
    }

    private fun writeCreationTime(cookie: ACookie, buf: ByteArrayOutputStream) {
        buf.write(1)
        buf.write(Integer.SIZE / Byte.SIZE_BITS) // 4 bytes
        val b = toLittleEndianInt4Bytes(cookie.creationTime)
        buf.write(b, 0, b.size)
    }

    private fun writeTempId(cookie: ACookie, buf: ByteArrayOutputStream) {
        val cTempId = cookie.tempId
        buf.write(2)
        buf.write(cTempId.size) // length of tempId
        buf.write(cTempId, 0, cTempId.size)
    }

    /**
     * Layout: version byte, flags byte, then tag-length-value records with tag 1 for creation time
     * (4 bytes), 2 for tempId (16) and 7 for bid (8, optional), giving 36 bytes with bid or 26
     * without.
     */
    fun serialize(cookie: ACookie): ByteArray {
        val buf = ByteArrayOutputStream(256) // should be less than 37 in size, give enough spaces anyway
        // ByteArrayOutputStream.write(Int) keeps only the low 8 bits.
        buf.write(cookie.version)
        buf.write(cookie.flags.toInt())

        writeCreationTime(cookie, buf)
        writeTempId(cookie, buf)
        writeBid(cookie, buf)

        return buf.toByteArray()
    }
}
