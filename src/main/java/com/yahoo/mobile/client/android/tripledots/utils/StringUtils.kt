/*
 * Extension helpers that turn raw strings and numbers into display text: hashtag and URL
 * extraction by regex, keyword highlighting with spans, nickname masking, HTML decoding, phone
 * formatting, URL encoding, clipboard copy and JSON pretty printing. The String, Int, Long and
 * nullable Double number overloads convert and delegate to Double.addThousandsSeparators, and
 * toPriceText builds on it. As a result, a negative or unparsable number yields null through every
 * one of them.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import java.io.UnsupportedEncodingException
import java.math.RoundingMode
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat

private const val TAG = "StringUtils"

// [^\s...] -> hashtag 後方為非空白、非半形及全形標點符號的字元
private const val HASHTAG_REGEX_PATTERN = "#([^" +
        "\\s" + // 空白符號
        "'!\"#\$%&()*+,\\-./:;<=>?@\\[\\]^`{|}~" + // 半形標點符號
        "\u3007\uff02\uff03\uff04\uff05\uff06\uff07\uff08\uff09\uff0a\uff0b\uff0c\uff0d\uff0f\uff1a\uff1b\uff1c\uff1d\uff1e\uff20\uff3b\uff3c\uff3d\uff3e\uff3f\uff40\uff5b\uff5c\uff5d\uff5e\uff5f\uff60\uff62\uff63\uff64\u3000\u3001\u3003\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3010\u3011\u3014\u3015\u3016\u3017\u3018\u3019\u301a\u301b\u301c\u301d\u301e\u301f\u3030\u303e\u303f\u2013\u2014\u2018\u2019\u201b\u201c\u201d\u201e\u201f\u2026\u2027\ufe4f\ufe51\ufe54\u00b7\uff01\uff1f\uff61\u3002\ufe42" + // 全形標點符號
        "]+)"

/**
 * 對文字中有"#"開頭的導流
 */
fun String?.getHashtags(includeHashtag: Boolean = true): List<String> {
    return if (this != null) {
        // Group 0 is the whole match with its leading '#', and group 1 is the text after it. A tag
        // ends at the first whitespace or listed punctuation, so 'hi #cat, #dog' gives ['#cat',
        // '#dog'] or ['cat', 'dog']. The pattern is recompiled on each call.
        HASHTAG_REGEX_PATTERN.toRegex().findAll(this)
            .mapNotNull {
                val hashtag = if (includeHashtag) {
                    it.groupValues.getOrNull(0)
                } else {
                    it.groupValues.getOrNull(1)
                }
                hashtag
            }
            .toList()
    } else {
        emptyList()
    }
}

/**
 * 使用千分位分隔符，如果字串不為數字，或是數字為負數，則回傳 <code>null</code>。
 *
 * e.g.
 * 0.123456.addThousandsSeparators()      --> .12
 * 3000.addThousandsSeparators()          --> 3,000
 */
fun String?.addThousandsSeparators(): String? {
    return this?.toDoubleOrNull()?.addThousandsSeparators()
}

fun String?.maskNickName(): String {
    val maskStar = "*"
    val maskStarLen = 3
    val nickNameBuilder = StringBuilder(this.orEmpty())

    // Length is counted in UTF-16 units. Empty gives '*', 'a' gives 'a*', 'ab' gives 'a*' and
    // 'abc' gives 'a**'. From four characters on, the last three are replaced, so 'abcd' becomes
    // 'a***' and 'abcdef' becomes 'abc***'.
    val masked = when (nickNameBuilder.length) {
        0 -> maskStar
        1 -> nickNameBuilder.append(maskStar).toString()
        2 -> nickNameBuilder.replace(1, 2, maskStar).toString()
        maskStarLen -> nickNameBuilder.replace(1, 3, "**").toString()
        else -> nickNameBuilder.replace(
            nickNameBuilder.length - maskStarLen,
            nickNameBuilder.length,
            maskStar.repeat(maskStarLen)
        ).toString()
    }
    return masked
}

fun String?.toPriceText(): String? {
    return this?.toDoubleOrNull()?.toPriceText()
}

fun String?.isSameUserId(userId: String?) : Boolean {
    // A null receiver gives false, and so does a null userId; otherwise the IDs are compared
    // ignoring case.
    return this?.equals(userId, ignoreCase = true) ?:false
}

fun String?.highlightKeyword(keyword: String, @ColorInt color: Int = color(R.color.tds_text_search_highlight), isCaseSensitive: Boolean = false): SpannableString {
    val span = SpannableString(this.orEmpty())

    // A blank keyword returns the text without any spans.
    if (keyword.isBlank()) {
        return span
    }

    // keyword 以字面文字比對
    val escapedKeyword = Regex.escape(keyword)
    val regex = if (isCaseSensitive) {
        "($escapedKeyword)".toRegex()
    } else {
        "($escapedKeyword)".toRegex(RegexOption.IGNORE_CASE)
    }
    // findAll yields non-overlapping matches from left to right. range.last is inclusive, so
    // adding 1 gives the exclusive end that setSpan expects. For example, 'Apple apple' with
    // keyword 'apple' colours 0..5 and 6..11 when case is ignored, but only 6..11 when it is not.
    regex.findAll(span).forEach { matchResult ->
        span.setSpan(
            ForegroundColorSpan(color),
            matchResult.range.first,
            matchResult.range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return span
}

/**
 * 對訊息文字中有"https://"開頭，結尾為空格或結尾的文字過濾出來，在可針對此連結設置可點擊行為
 */
fun String?.parseUrls(): List<String> {
    return if (this != null) {
        """(https?://[^\s]+)""".toRegex().findAll(this)
            .map { it.value }
            .toList()
    } else {
        emptyList()
    }
}

/**
 * 將 json 文字內加上縮排
 */
fun Any?.prettyPrintingJsonFormat(): String {
    // A new Gson is built on each call, and any object is serialized; a null receiver serializes
    // to the text null.
    val gson = GsonBuilder().setPrettyPrinting().create()
    val prettyJson: String = gson.toJson(this)
    return prettyJson
}

/**
 * 將 html 跳脫字元還原
 */
fun String.stripeHtmlTag(): String {
    // The replacements run one after another over the whole text, so '&lt;b&gt;' becomes '<b>'.
    return this
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&#92;", "\\")
}

/**
 * 取得好友數量
 *
 * example:
 * - 100 => 100
 * - 1,000 => 1,000
 * - 10,000 => 1 萬
 * - 15,000 => 1.5 萬
 * - 10,000,000 => 1,000 萬
 * - 25,000,000 => 2,500 萬
 * - 120,000,000 => 12,000 萬
 */
fun Int?.toFriendCountText(): String? {
    return this?.toDouble()?.let { count ->
        val formattedCount: String? = if (count >= 10000.0) {
            // For example, 15,000 gives 1.5, and 15,999 gives 1.5999, which '#.#' with
            // RoundingMode.DOWN cuts to '1.5'. 10,000 gives '1' because '#.#' drops a zero
            // fraction.
            val tenThousandValue = count / 10000
            // From ten million up, the fraction is floored away and grouping is added, so
            // 25,000,000 gives 2500 and then '2,500'.
            val roundTenThousandValue = if (tenThousandValue >= 1000.0) {
                Math.floor(tenThousandValue).addThousandsSeparators()
            } else {
                val df = DecimalFormat("#.#")
                df.roundingMode = RoundingMode.DOWN
                df.format(tenThousandValue) // 尾數無條件捨去到小數後 1 位
            }
            // The formatted number is passed into the tds_ten_thousand string resource, and a null
            // formatter result becomes an empty argument.
            string(R.string.tds_ten_thousand, roundTenThousandValue.orEmpty())
        } else {
            // Below 10,000, plain grouping applies, and a negative count returns null here.
            count.addThousandsSeparators()
        }
        formattedCount
    }
}

/**
 * 複製文字到系統剪貼簿
 * @return true: 成功複製；false: 複製內容為空值、系統能力不足
 */
fun String?.copyToClipBoard(context: Context?, tag: String?): Boolean {
    // A null context, or a service that is not a ClipboardManager, makes the call return false.
    val clipboard =
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    if (clipboard != null) {
        val text = this.takeIf { !it.isNullOrEmpty() }
        if (text != null) {
            val clipData: ClipData = ClipData.newPlainText(tag, text)
            clipboard.setPrimaryClip(clipData)

            // Success is reported by asking the clipboard whether it now holds a primary clip.
            return clipboard.hasPrimaryClip()
        }
    }
    return false
}

@Suppress("DEPRECATION")
fun String?.decodeFromHTML(): String {
    // FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices use the deprecated one-argument
    // form, which the annotation silences. Null input decodes as empty text.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString()
    } else {
        Html.fromHtml(this.orEmpty()).toString()
    }
}

fun String.formatPhoneNumber(): String {
    val builder = StringBuilder()
    // Only hyphens are removed, and the length of 10 and the 09 prefix are the only checks before
    // regrouping.
    var onlyDigit = this.replace("-", "")
    if (onlyDigit.length == 10) {
        if (onlyDigit.startsWith("09")) {
            for (i in onlyDigit.indices) {
                // A hyphen before indices 4 and 7 gives a 4-3-3 grouping, so '0912345678' or
                // '0912-345678' becomes '0912-345-678'.
                if (i == 4 || i == 7) builder.append('-')
                builder.append(onlyDigit[i])
            }
            return builder.toString()
        }
    }
    // Any other input is returned exactly as given, hyphens included.
    return this
}

fun String?.getFileExtension(): String? {
    // lastIndexOf gives -1 when there is no dot, so the whole string is returned. 'a.tar.gz' gives
    // 'gz', and 'name.' gives an empty string.
    return this?.substring(this.lastIndexOf('.') + 1, this.length)
}

fun String?.urlEncode(): String? {
    if (this.isNullOrEmpty()) {
        return null
    }
    return try {
        // URLEncoder uses form encoding, so 'a b&c' becomes 'a+b%26c'.
        URLEncoder.encode(this, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        null
    }
}

fun String?.urlDecode(): String? {
    if (this.isNullOrEmpty()) {
        return null
    }
    return try {
        // Form decoding turns '+' into a space and %XX sequences into UTF-8 characters.
        URLDecoder.decode(this, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        null
    }
}

fun Int?.addThousandsSeparators(): String? {
    return this?.toDouble()?.addThousandsSeparators()
}

fun Int?.toPriceText(): String? {
    return this?.toDouble()?.toPriceText()
}

fun Long?.addThousandsSeparators(): String? {
    return this?.toDouble()?.addThousandsSeparators()
}

fun Double?.toPriceText(): String? {
    // After the safe call the receiver is a non-null Double, so Kotlin picks the Double overload
    // rather than calling this one again.
    return this?.toPriceText()
}

fun Double?.addThousandsSeparators(): String? {
    // This resolves to the non-null Double overload, in the same way as toPriceText above.
    return this?.addThousandsSeparators()
}

fun Double.toPriceText(): String? {
    val priceText = addThousandsSeparators()
    // A dollar sign is prefixed, so 3000.5 gives '$3,000.5'; a null or empty formatted value gives
    // null.
    return if (!priceText.isNullOrEmpty()) "\$$priceText" else null
}

/**
 * 負數或格式化失敗時回傳 <code>null</code>
 */
fun Double.addThousandsSeparators(): String? {
    return try {
        // check throws IllegalStateException for negatives. NaN also fails the comparison, and
        // both cases are caught below and turned into null.
        check(this >= 0.0) { "Negative value is unsupported" }
        // '#,###.##' groups digits by three and keeps at most two decimals, using DecimalFormat's
        // default HALF_EVEN rounding. So 1234.567 gives '1,234.57' and 2.0 gives '2'.
        DecimalFormat("#,###.##").format(this)
    } catch (e: Throwable) {
        e.getStackTraceString()
        null
    }
}
