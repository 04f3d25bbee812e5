/*
 * Converts between an integer attribute bit field and channel tags. Bits 8 to 11 hold the red,
 * yellow, blue and green tags, and bit 0 marks a memo. calculateUserAttributes builds the field,
 * parseUserAttributes reads only the colour bits back, and toUserAttribute gives the one bit for a
 * list filter.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag

object JuikerUserAttributeUtils {
    /**
     * Each colour owns its own bit, from 256 up to 2048, so several colours can be combined
     * without touching the memo bit.
     */
    const val USER_ATTR_COLOR_RED = 1 shl 8
    const val USER_ATTR_COLOR_YELLOW = 1 shl 9
    const val USER_ATTR_COLOR_BLUE = 1 shl 10
    const val USER_ATTR_COLOR_GREEN = 1 shl 11
    const val USER_ATTR_HAS_MEMO = 1
    private const val USER_ATTR_COLOR_BITS_SHIFT = 8

    // e.g. if userAttr is 0, parseUserAttributes(userAttr) will return an empty list
    // if userAttr is null, parseUserAttributes(userAttr) will return null
    fun parseUserAttributes(userAttr: Int?): List<TDSChannelTag>? {
        return userAttr?.let { attr ->
            mutableListOf<TDSChannelTag>().apply {
                // Bits are tested in a fixed order, so tags always come out red, yellow, blue,
                // green; e.g. 1280 (256 + 1024) gives [RED, BLUE], and 257 gives [RED] because the
                // memo bit is ignored.
                if (attr and USER_ATTR_COLOR_RED > 0) {
                    add(TDSChannelTag.RED)
                }
                if (attr and USER_ATTR_COLOR_YELLOW > 0) {
                    add(TDSChannelTag.YELLOW)
                }
                if (attr and USER_ATTR_COLOR_BLUE > 0) {
                    add(TDSChannelTag.BLUE)
                }
                if (attr and USER_ATTR_COLOR_GREEN > 0) {
                    add(TDSChannelTag.GREEN)
                }
            }
        }
    }

    fun calculateUserAttributes(tags: List<TDSChannelTag>?, memo: String?): Int {
        var attr = 0
        // Only a null or empty memo leaves the bit clear, so a memo of spaces still sets it.
        if (memo.isNullOrEmpty().not()) {
            attr = attr or USER_ATTR_HAS_MEMO
        }
        // OR is idempotent, so duplicate tags change nothing; e.g. [RED, GREEN, RED] with memo "a"
        // gives 1 + 256 + 2048 = 2305.
        tags?.forEach { tag ->
            when (tag) {
                TDSChannelTag.RED -> attr = attr or USER_ATTR_COLOR_RED
                TDSChannelTag.YELLOW -> attr = attr or USER_ATTR_COLOR_YELLOW
                TDSChannelTag.BLUE -> attr = attr or USER_ATTR_COLOR_BLUE
                TDSChannelTag.GREEN -> attr = attr or USER_ATTR_COLOR_GREEN
                else -> {}
            }
        }
        return attr
    }

    /**
     * Any filter without an attribute bit yields -1.
     */
    internal fun toUserAttribute(filter: TDSChannelListFilter): Int {
        return when (filter) {
            TDSChannelListFilter.HAS_MEMO -> USER_ATTR_HAS_MEMO
            TDSChannelListFilter.TAG_RED -> USER_ATTR_COLOR_RED
            TDSChannelListFilter.TAG_YELLOW -> USER_ATTR_COLOR_YELLOW
            TDSChannelListFilter.TAG_BLUE -> USER_ATTR_COLOR_BLUE
            TDSChannelListFilter.TAG_GREEN -> USER_ATTR_COLOR_GREEN
            else -> -1
        }
    }
}
