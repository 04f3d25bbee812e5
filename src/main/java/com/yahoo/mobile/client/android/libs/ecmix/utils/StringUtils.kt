/*
 * Null-tolerant String, collection and number extensions for URL extraction, clipboard copying,
 * inserting separators, ECID and nickname masking, joining, URL encoding, and comma or K-style
 * number formatting. Most accept a null receiver and return null, false or an empty value instead
 * of throwing. The numeric overloads chain: Int, Long and String convert to Double and share one
 * comma formatter, while the String thousand-count parses to Int first. The file-private URL regex
 * is used only by parseUrls.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * Parse string and return detected urls of given string
 */
fun String?.parseUrls(): List<String> {
    // Each match is "http" or "https" followed by a run of non-whitespace, so trailing punctuation
    // such as a period stays in the URL; null gives an empty list.
    return this?.let { str ->
        regex.findAll(str)
            .map {
                it.value
            }.toList()
    } ?: emptyList()
}

fun String?.copyToClipBoard(context: Context?, tag: String?): Boolean {
    // A null context, or a service that is not a ClipboardManager, falls through to false.
    val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    manager?.let {
        when {
            // Null or empty text yields null here, so the outer let is skipped and the function
            // returns false without touching the clipboard.
            this.isNullOrEmpty() -> null // do nothing
            else -> manager.setPrimaryClip(
                ClipData.newPlainText(tag, this)
            ).let {
                // The result reports whether the clipboard holds any primary clip after the set,
                // not whether that clip equals this text.
                manager.hasPrimaryClip()
            }
        }?.let {
            return it
        }
    }
    return false
}

fun String?.getThousandCountString(): String? {
    return this?.toIntOrNull()?.getThousandCountString()
}

fun String?.insertPeriodically(
    insertText: String,
    period: Int
): String? {
    // A non-positive period would never advance the loop, so the receiver is returned unchanged,
    // including null.
    if (period <= 0) {
        return this
    }

    return when {
        this.isNullOrEmpty() -> null
        else -> {
            // For "12345678" with "-" and period 4, capacity is 8 + 1*2 + 1 = 11; the loop appends
            // chunks 0..4 and 4..8 with the separator only between them, giving "1234-5678".
            val sb = StringBuilder(this.length + insertText.length * (this.length / period) + 1)
            var index = 0
            while (index < this.length) {
                sb.append(if (index == 0) "" else insertText).append(
                    this,
                    index,
                    Math.min(index + period, this.length)
                )
                index += period
            }
            return sb.toString()
        }
    }
}

fun String?.isGifImageUrl(): Boolean {
    this ?: return false

    return if (this.endsWith(".gif") || this.endsWith(".GIF")) {
        true
    } else {
        false
    }
}

/**
 * Mask part of ECID to protect user privacy,
 * keep the last 4 characters and prefix them with "Y***", returns the input if null or empty
 */
fun String?.maskEcid(): String? {
    return if (!this.isNullOrEmpty()) {
        "Y***${this.substring(this.length - 4)}"
    } else {
        this
    }
}

/**
 * Validate if a string is a valid ECID
 */
fun String?.isValidEcid(): Boolean {
    val inputStr = this ?: return false
    if (inputStr.isEmpty()) {
        return false
    }

    // Requires exactly a capital Y followed by ten digits, such as "Y1234567890".
    return Pattern.compile("^Y\\d{10}$").matcher(inputStr).matches()
}

/**
 * Hide part of nickname to protect user privacy,
 * keep first and last letter and put "***" between them (a single letter gets "***" appended),
 * return original nickname if nickname null or empty
 */
fun String?.maskNickname(): String? {
    if (this.isNullOrEmpty()) {
        return this
    }

    // Counts code points rather than chars so a surrogate pair such as an emoji stays whole;
    // "Alice" gives "A***e".
    val length = codePointCount(0, this.length)
    if (length == 1) {
        return "${this}***"
    }

    val start = this.substring(0, offsetByCodePoints(0, 1))
    val end = this.substring(offsetByCodePoints(0, length - 1))
    return "$start***$end"
}

/**
 * Consumes the iterator, and a single element is returned as is. Empty elements are skipped but
 * their separator is still added, so "a", "", "b" with "," gives "a,,b".
 */
fun Iterator<String>?.join(separator: String?): String {
    if (this != null && this.hasNext()) {
        val text = this.next()
        if (!this.hasNext()) {
            return text
        }

        val builder = StringBuilder(text)
        while (this.hasNext()) {
            if (separator != null && separator.isNotEmpty()) {
                builder.append(separator)
            }
            val elem = this.next()
            if (elem.isNotEmpty()) {
                builder.append(elem)
            }
        }
        return builder.toString()
    } else {
        return ""
    }
}

fun List<String>?.join(separator: String?): String {
    // A null separator joins with nothing between items; a null list gives an empty string.
    return this?.joinToString(separator = separator ?: "") ?: ""
}

fun Array<String>?.join(separator: String?): String {
    return this?.joinToString(separator = separator ?: "") ?: ""
}

fun String?.removeLineSeparator(): String? {
    // Only the exact System.lineSeparator() sequence is removed; other line-break characters
    // remain.
    return this?.replace(System.lineSeparator(), "")
}

fun String?.urlEncode(): String {
    return try {
        // Null encodes as the empty string; URLEncoder uses form encoding, so a space becomes "+".
        URLEncoder.encode(this.orEmpty(), "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        "".also {
            "urlEncode error : ${e.message}"
        }
    }

}

/**
 * Int and Long go through Double, so the same null, negative and format rules apply.
 */
fun Int?.numberStringWithComma() = this?.toDouble().numberStringWithComma()

fun Long?.numberStringWithComma() = this?.toDouble().numberStringWithComma()

fun Double?.numberStringWithComma(): String? {
    val value = this ?: return null
    // negative values and NaN are not formatted
    if (!(value >= 0)) return null
    // Groups by thousands and keeps at most two decimals without trailing zeros: 1234567.891 gives
    // "1,234,567.89" and 1000.0 gives "1,000".
    val formatter = DecimalFormat("#,###.##")
    return runCatching {
        formatter.format(value)
    }.getOrNull()
}

fun String?.numberStringWithComma() = this?.toDoubleOrNull().numberStringWithComma()

fun Int?.getThousandCountString(): String? {
    return when {
        this == null || this < 0 -> {
            null
        }

        this in 0..999 -> {
            this.toString()
        }

        // 1500 gives 1.5 and so "1.5K"; 9999 gives about 9.999, which "#.#" rounds to "10K".
        this in 1000..9999 -> {
            val f = this / 1000.0f
            DecimalFormat("#.#").format(f).toString() + "K"
        }

        // Integer division truncates, so 12999 gives "12K"; any value above 99000 falls to "99K+".
        this in 10000..99000 -> {
            "${this / 1000}K"
        }

        else -> {
            "99K+"
        }
    }
}

private val regex = "(https?://[^\\s]+)".toRegex()

/**
 * Strips leading zeros and keeps one zero when the string is all zeros: "007" -> "7", "000" -> "0".
 */
fun removeLeadingZeros(text: String): String = "^0+(?!$)".toRegex().replaceFirst(text, "")
