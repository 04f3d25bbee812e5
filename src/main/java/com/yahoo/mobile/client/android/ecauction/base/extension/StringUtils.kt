/*
 * Extension helpers for strings and numbers: Jackson JSON conversion that turns any failure into
 * null, YQL escaping, price and count formatting, ID and nickname masking, HTML detection and
 * decoding, clipboard copy and periodic separator insertion. Most functions return null for a null
 * receiver, so calls chain with safe calls. The String and Int number formatters convert to Double
 * and delegate to the Double version, which rejects negatives.
 */
@file:JvmName("StringUtils")

package com.yahoo.mobile.client.android.ecauction.base.extension

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.core.text.HtmlCompat

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import java.text.DecimalFormat

fun String?.toYqlAcceptableString(): String? {
    // Unescaping \/ must come before backslashes are doubled, or it would turn into \\/; for
    // example a\/b'c becomes a/b\'c.
    return this?.replace("\\/", "/")?.replace("\\", "\\\\")?.replace("'", "\\'")
}

fun <T : Any> String?.fromJson(tClass: Class<T>): T? {
    return try {
        // Any parse or mapping exception yields null, so a null result cannot tell bad JSON apart
        // from a JSON null.
        ObjectMapper().readValue(this, tClass)
    } catch (exception: Exception) {
        null
    }
}

fun <T : Any> String?.fromJson(nodePath: String, tClass: Class<T>): T? {
    return try {
        ObjectMapper().run {
            val node = this.readTree(this@fromJson)
            when {
                node != null -> {
                    // The path is a JSON Pointer such as /data/items; a missing node gives null
                    // instead of a mapping attempt.
                    val targetNode = node.at(nodePath)?.takeUnless {
                        it.isMissingNode
                    }
                    when {
                        targetNode != null -> this.treeToValue(targetNode, tClass)
                        else -> null
                    }
                }
                else -> null
            }
        }
    } catch (exception: Exception) {
        // Unlike the other fromJson overloads, failures here are also printed.
        exception.printStackTrace()
        null
    }
}

fun <T : Any> String?.fromJson(typeReference: TypeReference<T>): T? {
    return try {
        ObjectMapper().readValue(this, typeReference)
    } catch (exception: Exception) {
        null
    }
}

fun Any?.toJson(): String? {
    return try {
        ObjectMapper().writeValueAsString(this)
    } catch (exception: Exception) {
        null
    }
}

/**
 * Strips thousands separators and dollar signs from a formatted price.
 */
fun String?.getOriginalPrice(): String? {
    return this?.replace(",".toRegex(), "")?.replace("\\$".toRegex(), "")
}

fun String?.removeLineSeparator(): String? {
    return this?.replace(System.lineSeparator(), "")
}

fun String?.copyToClipBoard(context: Context?, tag: String?): Boolean {
    // A null context, a non-clipboard service, or null or empty text all return false without
    // touching the clipboard.
    val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    if (clipboardManager == null || this == null) {
        return false
    }

    val copyText = this.takeIf { it.isNotEmpty() } ?: return false

    val clipData = ClipData.newPlainText(tag, copyText)
    clipboardManager.setPrimaryClip(clipData)

    return clipboardManager.hasPrimaryClip()
}

fun String?.getThousandCountString(): String? {
    return this?.toIntOrNull()?.getThousandCountString()
}

fun Int?.getThousandCountString(): String? {
    // Negative counts have no representation
    val value = this?.takeIf { it >= 0 } ?: return null
    // For example, 999 stays 999, 1234 becomes 1.2K, 9999 rounds to 10K, 12345 truncates to 12K,
    // and anything above 99000 is 99K+.
    return when (value) {
        in 0..999 -> value.toString()
        in 1000..9999 -> DecimalFormat("#.#").format(value.toFloat() / 1000.0f) + "K"
        in 10000..99000 -> (value / 1000).toString() + "K"
        else -> "99K+"
    }
}

fun String?.getNumberStringWithComma(): String? {
    return this?.toDoubleOrNull()?.getNumberStringWithComma()
}

fun Int?.getNumberStringWithComma(): String? {
    return this?.toDouble()?.getNumberStringWithComma()
}

fun Double?.getNumberStringWithComma(): String? {
    val number = this
    return when {
        number != null && number >= 0 -> try {
            // Grouped, with up to two decimals and no trailing zeros: 1234567.891 gives
            // 1,234,567.89 and 1200.50 gives 1,200.5.
            DecimalFormat("#,###.##").format(number)
        } catch (exception: Exception) {
            null
        }
        else -> null
    }
}

fun String?.getPrice(): String? {
    return this?.toDoubleOrNull()?.getPrice()
}

fun Int?.getPrice(): String? {
    return this?.toDouble()?.getPrice()
}

fun Double?.getPrice(): String? {
    // Negative or unparsable input gives null rather than a price; 1234.5 gives $1,234.5.
    return this?.getNumberStringWithComma()?.takeIf { it.isNotEmpty() }?.let { "\$$it" }
}

fun String?.maskEcid(): String? {
    // Keeps the last four characters, so Y1234567890 becomes Y***7890; null and empty strings pass
    // through unchanged.
    return when {
        this == null || isEmpty() -> this
        else -> "Y***${substring(length - 4)}"
    }
}

fun String?.maskNickname(): String? {
    return when {
        this == null || isEmpty() -> this
        else -> run {
            // Counting code points keeps surrogate pairs such as emoji intact, so Alice becomes
            // A***e and a lone emoji gets *** appended.
            val codePointCount = codePointCount(0, length)
            when {
                codePointCount == 1 -> "$this***"
                else -> substring(0, offsetByCodePoints(0, 1)) + "***" + substring(offsetByCodePoints(0, codePointCount - 1))
            }
        }
    }
}

fun String?.removeLeadingZeros(): String? {
    // The lookahead keeps the final character, so 000 becomes 0 and 0012 becomes 12.
    return if (this != null) "^0+(?!$)".toRegex().replaceFirst(this, "") else null
}

fun String?.isValidEcid(): Boolean {
    return when {
        this.isNullOrEmpty() -> false
        else -> "^Y\\d{10}$".toPattern().matcher(this).matches()
    }
}

fun String?.isHtml(): Boolean {
    // Line breaks are removed first because . does not match them, so a tag spanning lines would
    // otherwise be missed.
    return this?.replace("\r", "")?.replace("\n", "")?.matches(".*<[^>]+>.*".toRegex()) ?: false
}

fun String?.decodeHtmlText(): String {
    return if (this != null) HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() else ""
}

fun String?.insertPeriodically(insertText: String, period: Int): String? = when {
    period <= 0 -> this
    this.isNullOrEmpty() -> null
    else -> {
        val insertTextCount = length / period
        val insertTextLength = insertText.length * insertTextCount + length + 1
        val stringBuilder = StringBuilder(insertTextLength)
        // Chunks start at 0, period, 2·period and so on; the separator goes before every chunk
        // except the first, so 1234567 with - and 3 gives 123-456-7.
        for (cur in indices step period) {
            val insert = if (cur == 0) {
                ""
            } else {
                insertText
            }
            stringBuilder.append(insert).append(this, cur, Math.min(cur + period, length))
        }
        stringBuilder.toString()
    }
}
