
/*
 * Formatting helpers in a single object that turn product, price, review, file-size and URL data
 * into HTML, plain strings or styled spannables for the store screens. The functions share no
 * mutable state, and each one reads only its arguments plus string and color resources. The
 * product-detail HTML builder delegates attribute rows to the private appendAttribute extension.
 * Both author-name extensions fall back through getDisplayName. Several helpers (decodeURL,
 * getDiscountString, getLocationString, parseColor, formatFileSize) catch parse failures or reject
 * bad input and return an empty string, "0" or a caller default instead.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.CenteredImageSpan
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.youtube.ECSuperYoutubeId
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.DecimalFormat
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

object StoStringUtils {

/**
 * Builds the page in a fixed order: head and CSS, then attribute rows, then one "desc" div holding
 * video, then images, then the long description. The CSS class names used by the attribute rows
 * and video wrapper must match the ones emitted below.
 */
internal fun generateProductDetailHtmlContent(details: ECProductDetails): String {
    val content = buildString {
        append("""
        |<html>
        |<head>
        |<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">
        |<meta name=\"HandheldFriendly\" content=\"true\">
        |""")
        append("<style>body{margin:0; padding:0; border:0;}\n" +
                "img{width:100%; height:auto; margin:5px 0;}\n" +
                "._attrWrap { border: 1px solid rgb(219, 219, 219); color: rgb(51, 51, 51); " +
                "display: flex; -webkit-box-align: center; align-items: center; font-size: 13px; " +
                "text-align: left; margin: 10px 10px 0px; }\n" +
                "._attrCell { display: block; }\n" +
                "._attrCellCol { min-width: 90px; background-color: rgb(247, 247, 247); " +
                "border-right: 1px solid rgb(219, 219, 219); font-weight: 600; padding: 10px; }\n" +
                "._attrCellValue { padding: 10px; -webkit-box-flex: 1; flex-grow: 1; }\n" +
                "._attrWrap + ._attrWrap { border-top: 0px; margin: 0px 10px; }\n" +
                ".image img{width:100%; margin:10px 0;}\n" +
                ".video{position: relative; height: 0; padding-top: 20px; padding-bottom: 56.25%; /* 16:9 */}\n" +
                ".video iframe {position: absolute; top: 0; left: 0; width: 100%; height: 100%;}\n" +
                ".desc{display:table; padding:0; margin 0;}</style>")
        // This raw string ends with a blank, indented line that trimMargin drops, so the content
        // ends right after the body tag.
        append("""
        |</head>
        |<body>
    """)
    }

    val product = details.getNccAttribute() to details.getBsmiAttribute()

    var attribute = ""

    // Attribute rows are only built when at least one of the two attributes exists; otherwise
    // attribute stays empty and nothing precedes the desc div.
    if (product.first != null || product.second != null) {
        attribute = buildString {
            this.appendAttribute(product.first)
            this.appendAttribute(product.second)
        }
    }

    val youtubeId = ECSuperYoutubeId.of(details.videoPath)

    // The iframe is emitted only when the parsed id has a non-null value. A missing or unparsable
    // videoPath yields no video block at all.
    val video = if (youtubeId?.value == null) ""
    else "<div class=\"video\">" +
            "<iframe width=\"640px\" height=\"360px\" src=\"//www.youtube.com/embed/${youtubeId.value}?rel=0\" " +
            "frameborder=\"0\" allowfullscreen></iframe>" +
            "</div>"

    // An empty image list becomes null, so forEach is skipped and images stays an empty string,
    // the same as when images are absent.
    val imageList = details.images?.image?.takeIf { list -> list.isNotEmpty() }

    val images = buildString {
        imageList?.forEach {
            append("<div class=\"image\"><a name=\"${it.name}\"><img src=\"${it.largeImageUrl}\"></a></div>\n")
        }
    }

    return buildString {
        // Inserting at index 0 of the fresh, empty builder has the same effect as appending, so
        // the head always comes first.
        insert(0, content.trimMargin())
        append(attribute)
        append("<div class=\"desc\">")
        append(video)
        append(images)
        append(details.longDescription ?: "")
        append("</div>\n" +
                "</body>\n" +
                "</html>")
    }
}

/**
 * Returns the receiver unchanged for a null attribute, which lets the caller pass either optional
 * attribute without checking. Name and content are inserted as-is, without HTML escaping.
 */
private fun StringBuilder.appendAttribute(attribute: ECProduct.Attribute?): StringBuilder {
    if (attribute == null) {
        return this
    }

    append("<div class=\"_attrWrap\">")
    append("<div class=\"_attrCell _attrCellCol\">${attribute.name}</div>")
    append("<div class=\"_attrCell _attrCellValue\">${attribute.content}</div>")
    append("</div>")

    return this
}



/**
 * Splits the input into chunks of parseNum characters joined by delimiter, with a shorter last
 * chunk. For example, "12345678" with " " and 3 gives "123 456 78". Null, empty, or inputs no
 * longer than parseNum are returned unchanged, and null becomes "".
 */
internal fun getFormatedString(inputString: String?, delimiter: String, parseNum: Int): String {
    if (inputString?.isEmpty() != false || (inputString.length <= parseNum)) {
        return inputString ?: ""
    }

    val strList: MutableList<String> = mutableListOf()

    for (i in inputString.indices step parseNum) {
        strList += if (i + parseNum < inputString.length) {
            inputString.substring(i, i + parseNum)
        } else {
            inputString.substring(i, (inputString.length))
        }
    }

    return strList.joinToString(separator = delimiter)
}

internal fun decodeURL(encodedStr: String?): String {
    // For example, "50%" becomes "50%25" before decoding and comes back as "50%". URLDecoder also
    // turns '+' into a space.
    return if (encodedStr.isNullOrEmpty()) "" else {
        try {
            // escape stray '%' signs that are not followed by two hex digits
            URLDecoder.decode(encodedStr.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25"), "UTF-8")
        } catch (iae: IllegalArgumentException) {
            // Malformed input is logged and reported as an empty string rather than thrown to the
            // caller.
            ECSuperFlurryTracker.logHandledException(iae)
            ""
        } catch (e: UnsupportedEncodingException) {
            ECSuperFlurryTracker.logHandledException(e)
            ""
        }
    }
}

fun String?.toCookieMap(): Map<String, String> {
    if (this == null) {
        return emptyMap()
    }

    // Parses a Cookie-style header, so "a=1; b=c=d; flag" gives {a=1, b=c=d}. Pieces without '='
    // are dropped, limit 2 keeps later '=' inside the value, and a repeated key keeps its last
    // value.
    return this.split(";")
        .map { it.trim() }.filter { it.contains('=') }
        .associate {
            val (first, second) = it.split('=', limit = 2)
            first to second
        }
}

@JvmStatic fun getDiscountString(stringPrice: String, stringMarketPrice: String): String {
    try {
        val priceValue = stringPrice.toFloatOrNull() ?: 0f
        val marketPriceValue = stringMarketPrice.toFloatOrNull() ?: 0f

        val discount: Int
        // The discount is only computed when both prices parse to positive numbers and the price
        // is below the market price. Unparsable strings count as 0 and therefore yield "".
        if (marketPriceValue > 0f && priceValue > 0f && marketPriceValue > priceValue) {
            // This is the paid share in percent, floored. For example, price 85 and market 100
            // give 85, while 80 and 100 give 80.
            val number: Float = floor(priceValue * 100 / marketPriceValue).toFloat()
            discount = number.toInt()
        } else {
            discount = 0
        }

        if (discount > 0) {
            // Whole tens are passed divided by ten, so 80 becomes 8 and 85 stays 85, both
            // formatted through the same resource.
            return if (discount % 10 == 0) {
                string(R.string.sto_promotion_discount, discount / 10)
            } else {
                string(R.string.sto_promotion_discount, discount)
            }
        }
    } catch (ex: NumberFormatException) {
        // do nothing, just return empty
    }
    return ""
}

fun getStrikeOutPriceSpannable(priceOriginalFormat: String?): SpannableStringBuilder {
    val priceSpannable = SpannableStringBuilder()
    if (priceOriginalFormat != null && !priceOriginalFormat.isEmpty()) {
        priceSpannable.append(priceOriginalFormat)
        // The strikethrough spans the whole text. Null or empty input returns an empty builder
        // with no span.
        priceSpannable.setSpan(StrikethroughSpan(), 0, priceSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return priceSpannable
}

fun getCompoundString(iconDrawable: Drawable?, text: String?): SpannableStringBuilder {
    // The "?" at index 0 is a placeholder that the image span replaces, and the two spaces
    // separate the icon from the text. With no drawable, the placeholder character stays visible.
    val s = SpannableStringBuilder("?  ")
    if (iconDrawable != null) {
        // Bounds are set to the intrinsic size because an image span draws using the drawable's
        // current bounds.
        iconDrawable.setBounds(0, 0, iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight)
        val imageSpan = object : CenteredImageSpan() {
            override fun getDrawable(): Drawable {
                return iconDrawable
            }
        }
        s.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    s.append(text)
    return s
}

fun getPromoPriceSpannable(priceOriginalFormat: String?): SpannableStringBuilder {
    return if (priceOriginalFormat == null || priceOriginalFormat.isEmpty()) {
        SpannableStringBuilder()
    } else {
        val promoShortSuffix = string(R.string.sto_price_up)
        val textColorSecondary = color(R.color.sto_font_dark_sub)
        val priceString = "${priceOriginalFormat.price()} $promoShortSuffix"
        // Both spans cover only the trailing suffix, found by counting its length back from the
        // end, so the price keeps the default color and size.
        return SpannableStringBuilder(priceString).apply {
            // give color of secondary text to promo suffix
            setSpan(
                    ForegroundColorSpan(textColorSecondary),
                    length - promoShortSuffix.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // size to 87.5%
            setSpan(
                    RelativeSizeSpan(0.875f),
                    length - promoShortSuffix.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

/**
 * Resolves a single "city_district" zip code into a readable location.
 */
@JvmStatic fun getLocationString(ecProduct: ECProduct?, cityDistrictCollectionControl: ECCityDistrictCollection?): String {
    val zipCodes = ecProduct?.zipCodes
    // More than one zip code short-circuits to a fixed multiple-branches label without any lookup.
    if (zipCodes != null && zipCodes.size > 1) {
        return string(R.string.sto_location_multiple_branches)

    } else if (zipCodes != null && zipCodes.size == 1) {
        val zipCode = zipCodes[0]

        if (TextUtils.isEmpty(zipCode)) {
            return ""
        }
        // The zip code is expected as "city_district", for example "12_345", which gives city 12
        // and district 345. A trailing underscore leaves one part, so the result is "".
        val parseString = zipCode.split("_".toRegex()).dropLastWhile { it.isEmpty() }

        var cityCode = 0
        var districtCode = 0
        if (parseString.size == 2) {
            try {
                cityCode = Integer.parseInt(parseString[0])
                districtCode = Integer.parseInt(parseString[1])
            } catch (nfe: NumberFormatException) {
                return ""
            }

            val city = cityDistrictCollectionControl?.getCityById(cityCode)
            val district = cityDistrictCollectionControl?.getDistrictById(districtCode)

            val cityString = city?.cityName
            val districtString = district?.zipCodeName

            // With both names, the city-name suffix resource is removed from the city before
            // formatting. With only a city, the raw city name is returned. A missing city yields
            // "".
            if (cityString != null && cityString.isNotEmpty() && districtString != null && districtString.isNotEmpty()) {
                return string(
                        R.string.sto_location_city_district,
                        cityString.replace(string(R.string.sto_location_city), ""), districtString
                )
            } else if (cityString != null && cityString.isNotEmpty()) {
                return cityString
            }
        }
    }

    return ""
}

fun formatFileSize(fileSize: Long?): String {
    if (fileSize == null) {
        return "0"
    }

    val units: Array<String> = arrayOf("B", "kB", "MB", "GB", "TB")

    // Find unit
    val digitGroups = (log10(fileSize.toDouble()) / log10(1024.0)).toInt()
    // A size of 0 makes log10 negative infinity, and toInt then falls outside the range, so the
    // function returns "0". Sizes of 1024^5 or more also return "0".
    if (digitGroups !in 0 .. units.lastIndex) {
        return "0"
    }

    // For example, 1536 gives digitGroups 1 and 1536 / 1024 = 1.5, formatted as "1.5 kB". A value
    // of 500 stays in group 0 as "500 B".
    val number: Double = fileSize.toDouble() / 1024.0.pow(digitGroups.toDouble())

    return "${DecimalFormat("#,##0.#").format(number)} ${units[digitGroups]}"
}

fun unicodeString(unicode: Int?): String {
    // A null input becomes code point 0. An invalid code point makes Character.toChars throw
    // IllegalArgumentException.
    return String(Character.toChars(unicode ?: 0))
}

fun parseColor(hexStringColor: String?, default: Int?): Int? {
    if (hexStringColor.isNullOrEmpty()) {
        return default
    } else {
        return try {
            // A leading "#" is added when missing, so "ff0000" and "#ff0000" parse the same way.
            // Unknown formats fall through to the caller's default.
            android.graphics.Color.parseColor(if(hexStringColor.startsWith("#")) hexStringColor else "#$hexStringColor")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            default
        }
    }
}

fun underlineSpannable(stringOriginalFormat: String?): SpannableStringBuilder {
    val stringSpannable = SpannableStringBuilder()
    if (stringOriginalFormat != null && stringOriginalFormat.isNotEmpty()) {
        stringSpannable.append(stringOriginalFormat)
        stringSpannable.setSpan(UnderlineSpan(), 0, stringSpannable.length, 0)
    }

    return stringSpannable
}

/**
 * Escapes backslashes and single quotes.
 */
fun String?.escapeJson(): String {
    if (this != null) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again. For example, a\b's becomes a\\b\'s.
        return this.replace(Regex("\\\\"), "\\\\\\\\").replace(Regex("'"), "\\\\'")
    }
    return ""
}

/**
 * Mask the user id replacing some part of string with *
 */
fun maskUserId(maskedUserId: String?, obscured: String?): String {
    // A non-empty pre-masked id wins. Otherwise obscured is masked around its middle.
    if (!maskedUserId.isNullOrEmpty()){
        return maskedUserId
    } else {
        val replaceSegmentLength = obscured?.length?.div(2) ?: 0
        val replaceSegmentStart = (obscured?.length ?: 0) - replaceSegmentLength
        // For example, with an 8-character obscured value, the segment length is 4, the start is 4
        // and the end is 8 - 2 = 6. This keeps characters 0 to 1 and 6 to 7, giving "ab****gh".
        val replaceSegmentEnd = ((obscured?.length ?: 0)) - replaceSegmentStart / 2

        return "${obscured?.substring(0, replaceSegmentStart / 2)}${"*".repeat(replaceSegmentLength)}${obscured?.substring(replaceSegmentEnd)}"
    }
}

fun ProductComment.getCommentAuthorName(): String {
    return getDisplayName(nickname, maskedUserId)
}

@JvmStatic fun MyReview.getReviewAuthorName(): String {
    // The anonymous check comes before the blocked check, so an anonymous review from a blocked
    // user still shows the anonymous label.
    return when {
        anonymous == true -> string(R.string.sto_review_author_anonymous)
        isBlockedUser() -> string(R.string.sto_review_author_blocked)
        else -> getDisplayName(nickname, maskedUserId)
    }
}

internal fun getDisplayName(nickName: String?, maskedUserId: String?): String {
    // The fallback order is nickname, then masked user id, then the anonymous label when both are
    // null or empty.
    val displayName = if (nickName.isNullOrEmpty()) maskedUserId else nickName

    return if (displayName.isNullOrEmpty()) {
        string(R.string.sto_review_author_anonymous)
    } else {
        displayName
    }
}

fun MyReview.reviewContent(): String? {
    // Blocked users' text is replaced by a fixed resource string, whatever the stored content is.
    return if (isBlockedUser()) {
        string(R.string.sto_review_content_blocked)
    } else {
        content
    }
}

// Replaces empty arrays such as "[ ]" with null
fun String?.replaceEmptyArrayByNull(): String{
    // Only arrays containing nothing but whitespace match, so {"a":[ ]} becomes {"a":null} while
    // [1] is untouched. A null receiver yields "".
    return this?.replace(Regex("\\[(\\s*)\\]"),"null") ?: ""
}
}
