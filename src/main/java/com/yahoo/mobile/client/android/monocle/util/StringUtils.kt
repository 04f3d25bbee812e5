/*
 * Gathers string helpers for comparison, URL encoding, HTML stripping, price and count formatting,
 * price parsing, merchant-id extraction and span styling. Price text from getPrice(Double),
 * getMultiplePriceWithCommas and getUsedCarPrice flows into the internal getPrice(String), which
 * chooses a DecimalFormat by the shape of the number string. Helpers backed by resources format
 * through string(), adding the price unit read from the context's styled attributes. Grouping
 * separators follow the default locale.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import java.io.UnsupportedEncodingException
import java.math.RoundingMode
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import kotlin.math.abs

object StringUtils {
    @JvmStatic
    fun equals(str1: String?, str2: String?): Boolean = if (str1 == null) str2 == null else str1 == str2

    @JvmStatic
    fun urlEncode(planText: String?): String {
        var encodeText = ""

        try {
            // Uses UTF-8 form encoding, so spaces become plus signs; null input encodes as an
            // empty string.
            encodeText = URLEncoder.encode(planText ?: "", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // Falls back to an empty string
        }

        return encodeText
    }

    @JvmStatic
    fun urlDecode(encodedString: String?): String {
        var planText = ""

        try {
            planText = URLDecoder.decode(encodedString ?: "", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // Falls back to an empty string
        }

        return planText
    }

    /**
     * Remove html, img tag from string
     */
    @JvmStatic
    fun decodeHtmlText(str: String?): String? {
        // Null or empty input is returned as is; otherwise only the text of the parsed markup is
        // kept, falling back to the input if parsing gives null.
        return str?.takeIf { it.isNotEmpty() }?.let {
            Html.fromHtml(it)?.run {
                toString()
            }
        } ?: str
    }

    @JvmStatic
    fun getNumberStringWithComma(number: Double): String {
        // No fraction digits are kept and thousands are grouped, e.g. 1234567.0 becomes 1,234,567.
        val format = DecimalFormat("#,###")
        return format.format(number)
    }

    @JvmStatic
    fun getFilterPrice(context: Context, price: Int): String = string(R.string.ymnc_filter_price, price, getPriceUnit(context))

    @JvmStatic
    fun getFilterPriceStart(context: Context, price: Int): String = string(R.string.ymnc_filter_price_start, price, getPriceUnit(context))

    @JvmStatic
    fun getFilterPriceUnder(context: Context, price: Int): String = string(R.string.ymnc_filter_price_under, price, getPriceUnit(context))

    @JvmStatic
    fun getPrice(price: Double, showDollarSign: Boolean = true): String {
        // Zero and negative prices give an empty string; otherwise the double's text goes to the
        // String overload, e.g. 390.0 -> "390.0" -> "$390".
        if (price <= 0) {
            return ""
        }
        val priceString = try {
            "$price"
        } catch (e: ArrayIndexOutOfBoundsException) {
            return ""
        }
        return getPrice(priceString, showDollarSign)
    }

    @JvmStatic
    fun getMultiplePriceWithCommas(strInput: String): String {
        if (strInput.isEmpty()) {
            return ""
        }

        var output = strInput

        try {
            // Every character other than $ and digits becomes a space, so "$1200~$3400" splits
            // into "$1200" and "$3400" and becomes "$1,200~$3,400"; tokens without a leading $
            // stay as they are.
            val strCovert = strInput.replace("[^$0-9]".toRegex(), " ").trim()
            var searchFrom = 0
            for (price in strCovert.split(" ")) {
                if (price.isEmpty()) {
                    continue
                }

                if (price.startsWith("$")) {
                    val start = output.indexOf(price, searchFrom)
                    val formatted = getPrice(price.substring(1))
                    output = output.replaceRange(start, start + price.length, formatted)
                    // Moving searchFrom past each rewritten price makes a repeated price match its
                    // next occurrence rather than the one just formatted.
                    searchFrom = start + formatted.length
                }
            }
        } catch (re: RuntimeException) {
            // Any parse failure, such as a lone "$" whose empty remainder is not a number, returns
            // the input unchanged.
            return strInput
        }
        return output
    }

    /**
     * handle format for single number price.
     *
     * @param str : price string. ex : 1234567 / 390.0
     */
    internal fun getPrice(str: String, showDollarSign: Boolean = true): String {
        // "390.0" drops the .0 and gives "390", other decimals keep up to two fraction digits, and
        // whole numbers such as "1234567" give "1,234,567"; the dollar sign is added last.
        val price = if (str.endsWith(".0")) {
            getNumberStringWithComma(str.substring(0, str.length - 2).toDouble())
        } else if (str.contains(".")) {
            // scenario that add showing one number after decimal point
            // show 0.4 as 0.4 instead of 0.40
            getOneDecimalNumberStringWithComma(str.toDouble())
        } else {
            getNumberStringWithComma(str.toDouble())
        }
        return if (showDollarSign) "$$price" else price
    }

    private const val MAX_FRACTION_DIGITS = 2

    /**
     * The num of digits behind the dot
     *
     * @param number
     * @return The num of digits behind the dot
     */
    private fun getFractionDigits(number: Double) = abs(number).toString().let {
        // Counts the characters after the dot in the double's text, e.g. 12.345 gives 3; abs
        // removes the sign first.
        if (it.contains(".")) {
            it.length - it.indexOf('.', 0) - 1
        } else 0
    }

    /**
     * Formats the number with up to two fraction digits,
     * rounding up when it has more than two.
     *
     * @param number
     * @return string including digital numbers
     */
    private fun getOneDecimalNumberStringWithComma(number: Double): String {
        val df = DecimalFormat("#,###.##")
        // E.g. 12.341 has three fraction digits and formats as 12.35, while 12.3 stays 12.3.
        if (getFractionDigits(number) > MAX_FRACTION_DIGITS) {
            df.roundingMode = RoundingMode.UP
        }
        return df.format(number)
    }

    /**
     * Keeps only digits, minus signs, commas and dots, then truncates toward zero, e.g.
     * "NT$1299.9" gives 1299; text that does not parse as a float gives 0.
     */
    internal fun parseInputPrice(s: String) =
        Regex("[^0-9-,.]")
            .replace(s, "")
            .toFloatOrNull()
            ?.toInt() ?: 0

    /**
     * Removes dollar signs and commas, so "$1,234.5" gives 1234.5f; anything unparseable gives 0f.
     */
    internal fun parsePrice(s: String) = Regex("[$,]+")
        .replace(s, "")
        .toFloatOrNull() ?: 0f

    internal fun Int.formatProductCount(): String {
        // The count is grouped before it goes into the resource string, e.g. 12345 as 12,345.
        return string(R.string.ymnc_search_product_number, getNumberStringWithComma(toDouble()))
    }

    @JvmStatic
    fun getStringWithComma(list: List<*>?): String {
        // Elements join through their toString with no spaces; a null list gives an empty string.
        return list?.joinToString(",") ?: ""
    }

    @JvmStatic
    fun getMerchantIdFromUrl(url: String?): String? {
        return if (url == null) {
            null
        } else {
            // Patterns are tried in order and the first match wins; group 2 holds the id, so a URL
            // ending in /store/abc gives abc, while any text after the id, such as a query string,
            // prevents a match.
            val patternList = listOf(
                PATTERN_REGEX_MERCHANT_STYLE1,
                PATTERN_REGEX_MERCHANT_STYLE2,
                PATTERN_REGEX_MERCHANT_STYLE3
            )

            var id: String? = null
            patternList.forEach { pattern: String ->
                if (id == null) {
                    val regex = Regex(pattern)
                    // An empty group, as in a URL ending in /store/, gives an empty string rather
                    // than null and stops later patterns from being tried.
                    id = regex.find(url)?.groupValues?.getOrNull(2)
                }
            }

            id
        }
    }

    internal fun getStyledString(text: String, styledText: String, styleSpan: StyleSpan): SpannableString {
        return SpannableString(text).apply {
            // Apply the span to the first occurrence of styledText.
            val start = indexOf(styledText)
            if (start != -1) {
                setSpan(
                    styleSpan,
                    start,
                    start + styledText.length, // Note that the final argument is EXclusive
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun getPriceUnit(context: Context) = context.getStyledAttrs()
        .getString(R.attr.ymncPriceUnit)
        .toString()

    internal fun getUsedCarPrice(price: Double): String {
        // Prices of at least 10,000 that are whole thousands are shown in ten-thousands without a
        // dollar sign, e.g. 125000 -> 12.5 -> "12.5" and 300000 -> "30"; other prices such as 9500
        // fall back to "$9,500".
        return price.takeIf { p -> p >= 10000 && p % 1000 == 0.0 }
            ?.let {
                (it / 10000).let { result ->
                    getPrice(result, false).takeIf { str -> str.isNotEmpty() }?.let { prStr ->
                        string(R.string.ymnc_item_price_ten_thousands, prStr)
                    } ?: ""
                }
            } ?: getPrice(price)
    }

    private val TAG = StringUtils::class.java.simpleName

    // Matches trailing sub=1234
    private const val PATTERN_REGEX_MERCHANT_STYLE1 = "(sub=([\\d]*))$"

    // Matches trailing /ystore/[store code]
    private const val PATTERN_REGEX_MERCHANT_STYLE2 = "(\\/ystore\\/([\\w]*))$"

    // Matches trailing /store/[store code]
    private const val PATTERN_REGEX_MERCHANT_STYLE3 = "(\\/store\\/([\\w]*))$"
}
