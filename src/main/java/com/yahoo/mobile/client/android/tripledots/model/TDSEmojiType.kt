/*
 * Lists the reaction emoji. Each has a value string, an i13nValue and display text resolved
 * through string resources. These are resolved when the enum is first initialized. Callers map a
 * received value to an entry with fromValue and show it through getUnicode, which checks the text
 * view's paint for a glyph before choosing the text.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.widget.TextView

import androidx.core.graphics.PaintCompat

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

/**
 * alternateUnicode defaults to _unicode, so only EMOJI_2 has a distinct fallback. For every other
 * entry, getUnicode returns the same text either way.
 */
enum class TDSEmojiType(
    val value: String,
    val i13nValue: String,
    private val _unicode: String,
    private val alternateUnicode: String = _unicode
) {
    EMOJI_NONE(
        value = "NONE",
        i13nValue = "NONE",
        _unicode = ""
    ),
    EMOJI_1(
        value = "1",
        i13nValue = string(R.string.tds_emoji_thumbs_up),
        _unicode = string(R.string.tds_emoji_thumbs_up)
    ),
    EMOJI_2(
        value = "2",
        i13nValue = string(R.string.tds_emoji_smiling_face_with_hearts),
        _unicode = string(R.string.tds_emoji_smiling_face_with_hearts),
        alternateUnicode = string(R.string.tds_emoji_smiling_face_with_hearts_alternate)
    ),
    EMOJI_3(
        value = "3",
        i13nValue = string(R.string.tds_emoji_rolling_on_the_floor_laughing),
        _unicode = string(R.string.tds_emoji_rolling_on_the_floor_laughing)
    ),
    EMOJI_4(
        value = "4",
        i13nValue = string(R.string.tds_emoji_face_with_rolling_eyes),
        _unicode = string(R.string.tds_emoji_face_with_rolling_eyes)
    ),
    EMOJI_5(
        value = "5",
        i13nValue = string(R.string.tds_emoji_loudly_crying_face),
        _unicode = string(R.string.tds_emoji_loudly_crying_face)
    );

    // Falls back to the alternate form when the text view's paint has no glyph for the emoji
    @Suppress("Deprecation")
    fun getUnicode(textView: TextView): String {
        return _unicode.takeIf { PaintCompat.hasGlyph(textView.paint, _unicode) } ?: alternateUnicode
    }

    companion object {
        fun fromValue(value: String?): TDSEmojiType {
            // Matches on value, so a null or unmatched string such as "9" yields EMOJI_NONE
            // instead of throwing.
            return values().find { it.value == value } ?: EMOJI_NONE
        }

        /**
         * Holds every entry except EMOJI_NONE, in value order from "1" to "5".
         */
        val DEFAULT_EMOJI_LIST = listOf(
            EMOJI_1,
            EMOJI_2,
            EMOJI_3,
            EMOJI_4,
            EMOJI_5
        )
    }
}
