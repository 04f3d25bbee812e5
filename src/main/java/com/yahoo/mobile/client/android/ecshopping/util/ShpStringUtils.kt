package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.CharacterStyle
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object ShpStringUtils {
    /**
     * These are UTF-16 code ranges: Hangul syllables 0xAC00-0xD7A3, CJK unified ideographs
     * 0x4E00-0x9FFF, and hiragana plus katakana 0x3040-0x30FF.
     */
    private const val KOREAN_HANGUL_CHAR_START = 44032
    private const val KOREAN_HANGUL_CHAR_END = 55203
    private const val CJK_CHAR_START = 19968
    private const val CJK_CHAR_END = 40959
    private const val JAPANESE_CHAR_START = 12352
    private const val JAPANESE_CHAR_END = 12543
    /**
     * This matches "$" plus digits only, so in "$1,200" only "$1" matches.
     */
    private val moneyPattern = Regex("""\$\d+""")

    /**
     * Apply styles to strings concatenation for same CharacterStyle used by
     * [SpannableStringBuilder.setSpan].
     * @param rawString concatenated string, source.
     * @param subString substring to be applied to, who is the spanned object.
     * @param styles defined [CharacterStyle] for [subString] applied.
     * @return [SpannableStringBuilder] styled string of [rawString].
     */
    fun applySpanString(
        rawString: String,
        subString: String,
        styles: CharacterStyle
    ): SpannableStringBuilder? {
        return applySpanString(
            rawString,
            arrayOf(subString),
            arrayOf(styles)
        )
    }

    /**
     * Apply styles to strings concatenation for same CharacterStyle used by
     * [SpannableStringBuilder.setSpan].
     * @param rawString concatenated string, source.
     * @param subString substrings to be styled, in order of appearance
     * @param styles defined [CharacterStyle] for each entry of [subString]
     * @return [SpannableStringBuilder] styled string of [rawString].
     */
    fun applySpanString(
        rawString: String,
        subString: Array<String>,
        styles: Array<CharacterStyle>
    ): SpannableStringBuilder? {
        // Empty input returns null, not an empty builder.
        if (TextUtils.isEmpty(rawString)) {
            return null
        }

        // With nothing to apply, an unstyled copy of rawString is returned.
        if (subString.isEmpty() || styles.isEmpty()) {
            return SpannableStringBuilder(rawString)
        }

        var leftString = rawString
        val spanStringBuilder = SpannableStringBuilder()
        // Surplus entries in the longer array are ignored.
        val twoArraySize = kotlin.math.min(subString.size, styles.size)
        for (i in 0 until twoArraySize) {
            val singleSubStringPart = leftString

            // Each search starts after the previous match, so substrings must appear in array
            // order. A substring that is not found is skipped and its style goes unused. For
            // "a-b-c" with ["b","c"], the output is "a-b" with b styled, then "-c" with c styled.
            val startIndex = singleSubStringPart.indexOf(subString[i])
            if (startIndex >= 0) {
                val endIndex = startIndex + subString[i].length
                val processSpanStringBuilder =
                    SpannableStringBuilder(singleSubStringPart.substring(0, endIndex))

                // INCLUSIVE_EXCLUSIVE means text later inserted at the span start takes the style,
                // while text inserted at the end does not.
                processSpanStringBuilder.setSpan(
                    styles[i], startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                spanStringBuilder.append(processSpanStringBuilder)
                leftString = leftString.substring(endIndex)
            }
        }
        spanStringBuilder.append(leftString)

        return spanStringBuilder
    }

    /**
     * Apply the style to string.
     * @param sb concatenated string, source.
     * @param str substring to be applied to, who is the spanned object.
     * @param spans defined [CharacterStyle] for [str] applied.
     * @return String existed styled [sb]
     */
    @JvmStatic
    fun appendSpanString(
        sb: SpannableStringBuilder?,
        str: String?,
        vararg spans: CharacterStyle
    ): SpannableStringBuilder {
        // A non-null sb is changed in place and returned.
        val spanString = sb ?: SpannableStringBuilder()
        if (str == null) return spanString

        val startIndex = spanString.length
        val endIndex = startIndex + str.length

        spanString.append(str)
        // Every span covers the same appended range.
        spans.forEach {
            spanString.setSpan(
                it, startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spanString
    }

    /**
     * Append (concatenate) strings in the source given.
     * @param sb source, string appended to.
     * @param strings string list to be concatenated.
     * @return concatenated strings.
     */
    fun appendStrings(sb: SpannableStringBuilder?, vararg strings: String): SpannableStringBuilder {
        val spanString = sb ?: SpannableStringBuilder()
        strings.forEach {
            spanString.append(it)
        }
        return spanString
    }

    fun getDurationString(startTime: String?, endTime: String?): CharSequence {
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) return ""
        val startTimeStr = getTimeString(startTime, "yyyy/MM/dd")
        val endTimeStr = getTimeString(endTime, "yyyy/MM/dd")
        return "$startTimeStr - $endTimeStr"
    }

    fun getTimeString(timestamp: String, format: String): String {
        // The timestamp is in seconds; a non-numeric string throws NumberFormatException. Unlike
        // the Long overload, no time zone is set, so the device default applies.
        return getTimeString(Date(timestamp.toLong() * 1000), format)
    }

    fun getTimeString(date: Date?, format: String): String {
        return SimpleDateFormat(format, Locale.TAIWAN).format(date)
    }

    fun getCountString(number: Int): String {
        // For example, 9999 gives "9,999" and 12345 gives "1.2 萬". The decimal separator follows
        // the default locale.
        return if (number < 10000) getNumberStringWithComma(number.toLong())
        else String.format("%.1f 萬", number / 10000f)
    }

    fun getBubbleText(count: Int): String {
        return when {
            // Negative counts show "0", and 100 or more is capped at "99+".
            count < 0 -> "0"
            count < 100 -> count.toString()
            else -> "99+"
        }
    }

    /**
     * @return String like $xxxxx with $ at the beginning
     *      and number with commas inserted
     */
    @JvmStatic
    fun getPrice(price: Float) = getPrice(if (price.isFinite()) price.toBigDecimal().toPlainString() else price.toString())

    /**
     * @return String like $xxxxx with $ at the beginning
     *      and number with commas inserted
     */
    @JvmStatic
    fun getPrice(price: Int) = getPrice(price.toString())

    /**
     * @return String like $xxxxx with $ at the beginning
     *      and number with commas inserted
     */
    @JvmStatic
    fun getPrice(price: Double) = getPrice(if (price.isFinite()) price.toBigDecimal().toPlainString() else price.toString())

    /**
     * @return String like $xxxxx with $ at the beginning
     *      and number with commas inserted, non-number characters removed
     */
    @JvmStatic
    fun getPrice(str: String?): String {
        val temp = if (str.isNullOrEmpty()) "0" else str
        // keep only digits and decimal points
        val number = temp.replace("""[^\d.]""".toRegex(), "")
        // Text from the first ".0" onward is cut, so "1234.0" gives "$1,234". "12.5" has no ".0"
        // and is rounded HALF_UP to "$13".
        return if (number.contains(".0")) {
            val splitIndex = number.indexOf(".0")
            "$" + getNumberStringWithComma(number.substring(0, splitIndex))
        } else {
            "$" + getNumberStringWithComma(number)
        }
    }

    /**
     * @return String of the number with commas inserted
     */
    fun getNumberStringWithComma(number: Double): String {
        // "#,###" keeps no decimals. HALF_UP turns 2.5 into "3", where the default HALF_EVEN would
        // give "2".
        val df = DecimalFormat("#,###")
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(number)
    }

    /**
     * @return String of the number with commas inserted
     */
    fun getNumberStringWithComma(number: Long): String {
        val df = DecimalFormat("#,###")
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(number)
    }

    /**
     * @return String of the number with commas inserted
     */
    fun getNumberStringWithComma(number: Int): String = getNumberStringWithComma(number.toLong())

    /**
     * @return String of the number with commas inserted, or [str] itself if it is not a number
     */
    fun getNumberStringWithComma(str: String) = str.toDoubleOrNull()?.let {
        getNumberStringWithComma(it)
    } ?: str

    @JvmStatic
    fun appendSpanString(str: String?, vararg spans: CharacterStyle) = appendSpanString(
        sb = null,
        str = str,
        spans = *spans
    )

    @JvmStatic
    fun fromHtml(source: String?): Spanned {
        return source.decodeHtmlText()
    }

    /**
     * Get price string with all price beginning with $ transformed to comma separated format.
     */
    @JvmStatic
    fun getMultiplePriceWithCommas(strInput: String?): String {
        val str = strInput ?: ""
        if (str.isEmpty()) return str
        // Each "$digits" run is reformatted in place, e.g. "$1200 起" becomes "$1,200 起".
        return str.replace(moneyPattern) {
            val priceDigit = it.value.removePrefix("$")
            getPrice(priceDigit)
        }
    }

    @JvmStatic
    fun getSubStringWithEclipse(str: String?, length: Int, eclipse: Boolean): String {
        if (str.isNullOrEmpty()) return ""
        // Length counts UTF-16 chars and must not be negative, since substring would throw. "..."
        // is added only when text was actually cut and eclipse is true.
        val strTruncated = str.substring(0, kotlin.math.min(length, str.length))
        val strBuilder = StringBuilder(strTruncated)
        if (strTruncated.length < str.length && eclipse) {
            strBuilder.append("...")
        }
        return strBuilder.toString()
    }

    fun getYNString(condition: Boolean): String {
        return if (condition) "Y" else "N"
    }

    fun getPredicateStringWithComma(ids: Iterable<String>?): String {
        return ids?.joinToString(",") ?: ""
    }

    fun replaceEmptyArrayByNull(str: String): String {
        // Empty or whitespace-only brackets become the literal null, e.g. "[ ]" becomes "null".
        // Non-empty arrays are left alone.
        return str.replace("""\[(\s*)\]""".toRegex(), "null")
    }

    fun getRelativeTimeString(seconds: Long): CharSequence {
        val millis = TimeUnit.SECONDS.toMillis(seconds)
        // Input is in seconds. With MINUTE_IN_MILLIS resolution, differences under a minute are
        // not shown any finer.
        return DateUtils.getRelativeTimeSpanString(
            millis,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS
        )
    }

    /**
     * Get mysterious price string, which hides every digit after the first one using X.
     */
    fun getMysteriousPrice(price: Int): String {
        // Single-digit and negative prices both give "$X".
        if (price < 10) {
            return "$" + "X"
        }
        val priceStr = getPrice(price)
        // The first two chars are "$" and the leading digit. The rest has digits masked but commas
        // kept: 1234 gives "$1,XXX".
        val first2 = priceStr.substring(0, 2)
        val last = priceStr.substring(2)
        val lastHide = last.replace("""\d""".toRegex(), "X")
        return first2 + lastHide
    }

    /**
     * @return The date format of a duration with starting time and ending time is
     * formatted as [yyyy/MM/dd - yyyy/MM/dd].
     */
    fun getDateFormatDuration(startTimestamp: Long, endTimestamp: Long) = String.format("%1\$s - %2\$s", getTimeString(startTimestamp, "yyyy/MM/dd"), getTimeString(endTimestamp, "yyyy/MM/dd"))

    /**
     * @return time string with timestamp
     */
    fun getTimeString(_timestamp: Long, format: String?): String {
        val date = Date(_timestamp * 1000)
        val sdf = SimpleDateFormat(format, Locale.TAIWAN)
        // The zone is fixed to Asia/Taipei, so output does not depend on the device time zone.
        sdf.timeZone = TimeZone.getTimeZone("Asia/Taipei")
        return sdf.format(date)
    }

    /**
     * @return readable string for shipping time rule
     */
    fun getDeliveryInfoString(context: Context?, shippingTimeRule: ShpProduct.ShippingTimeRule?): String? {
        // A null context or type gives null, and so does a PRE_ORDER or CUSTOM_ORDER missing its
        // value. Any other type gives "", not null.
        return when {
            context == null -> null
            shippingTimeRule?.type == null -> null
            shippingTimeRule.type == ShpProduct.ShippingTimeRule.Type.PRE_ORDER -> {
                if (shippingTimeRule.estimatedDeliveryTs != null) {
                    val str = context.getString(R.string.shp_product_item_delivery_date)
                    String.format(str, getTimeString(shippingTimeRule.estimatedDeliveryTs, "yyyy/MM/dd"))
                } else null
            }

            shippingTimeRule.type == ShpProduct.ShippingTimeRule.Type.CUSTOM_ORDER -> {
                if (shippingTimeRule.daysBeforeDelivery != null) {
                    val str = context.getString(R.string.shp_product_item_delivery_after)
                    String.format(str, shippingTimeRule.daysBeforeDelivery)
                } else null
            }

            shippingTimeRule.type == ShpProduct.ShippingTimeRule.Type.CONTACT_USER -> context.getString(R.string.shp_product_item_delivery_book)

            else -> ""
        }
    }

    /**
     * Check if the given [firstChar] character starts a word written in a Chinese, Japanese,
     * or Korean script based on its Unicode code.
     */
    fun isChineseOrJapaneseOrKorean(firstChar: Char): Boolean {
        // A Char is one UTF-16 unit, so ideographs outside the BMP, sent as surrogate pairs, never
        // match.
        return firstChar.code in KOREAN_HANGUL_CHAR_START..KOREAN_HANGUL_CHAR_END ||
                firstChar.code in CJK_CHAR_START..CJK_CHAR_END ||
                firstChar.code in JAPANESE_CHAR_START..JAPANESE_CHAR_END
    }

    /**
     * This is true only for values that fit in an Int: "3000000000" and "1.0" both give false.
     */
    @JvmStatic
    fun isInteger(s: String?) = s?.toIntOrNull() != null
}
