/*
 * Reads festival theme settings from the remote app config and turns them into URLs, colors and
 * text styles for the discovery stream UI. Every public getter first checks isEnable. That check
 * only passes while the config's theme block names this festival and the current time falls inside
 * its start and end window. Otherwise the getters return null or fall back to theme colors and
 * Typeface.NORMAL. Each access reads the config again and parses the window again, so a config
 * update takes effect on the next call.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ColorInt
import com.yahoo.android.yconfig.Config
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

object FestivalUtils {
    private const val CONFIG_FESTIVAL_NAME = "anniversary_13"
    private const val CONFIG_THEME_ROOT_NAME = "theme"

    private val domainYConfig: Config
        get() = ShpConfigManager.appConfig

    /**
     * Looked up again on every access rather than cached, so each read reflects the current
     * config.
     */
    private val theme: JSONObject
        get() = domainYConfig.getJSONObject(CONFIG_THEME_ROOT_NAME)

    private fun isWithinPromotionTime(): Boolean {
        val theme = domainYConfig.getJSONObject(CONFIG_THEME_ROOT_NAME) ?: return false

        val name = theme.optString("name", "")
        val startTime = theme.optString("startTime", "")
        val endTime = theme.optString("endTime", "")
        // optString returns the given empty default for a missing key, so a theme block without a
        // name or either time is treated as no promotion.
        if (name != CONFIG_FESTIVAL_NAME || startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return false
        }

        // The pattern expects an RFC 822 style zone offset after the seconds, such as +0800; a
        // value in any other shape throws ParseException and the promotion is off.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.TAIWAN)
        try {
            val now = Calendar.getInstance().timeInMillis
            val startTimeLong = simpleDateFormat.parse(startTime)?.time ?:  return false
            val endTimeLong = simpleDateFormat.parse(endTime)?.time ?: return false
            // Both ends are inclusive: a now exactly equal to startTimeLong or endTimeLong still
            // counts as within the promotion.
            return now in startTimeLong..endTimeLong
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Computed on each read, so every getter that checks it re-reads the config and re-parses both
     * times.
     */
    val isEnable: Boolean
        get() = isWithinPromotionTime()

    fun getStickHeaderBgUrl(): String? {
        var url: String? = null
        if (isEnable) {
            url = theme.optJSONObject("discovery_stream")
                ?.optJSONObject("stick_header")
                ?.optString("bg_url")
        }
        // An empty bg_url, which optString gives for a missing key, is turned into null, so
        // callers only need a null check.
        return if (url?.isNotEmpty() == true) url
        else null
    }

    @ColorInt
    fun getStickHeaderTextColor(context: Context): Int {
        val color = if (isEnable) {
            theme.optJSONObject("discovery_stream")
                ?.optJSONObject("stick_header")
                ?.optString("text_color")
        } else {
            null
        }
        val primaryColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        // A null color, from a disabled festival or a missing stick_header block, goes to
        // parseColorSafely together with the theme's primary text color as the fallback.
        return ECColorUtils.parseColorSafely(color, context, primaryColor)
    }

    @ColorInt
    fun getFlashSaleNowHeaderTitleTextColor(context: Context): Int {
        val color = getFlashSaleHeaderValue("text_color")
        val primaryColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        return ECColorUtils.parseColorSafely(color, context, primaryColor)
    }

    @ColorInt
    fun getFlashSaleNowHeaderClockTextColor(context: Context): Int {
        val color = getFlashSaleHeaderValue("timer_text_color")
        val textPriceColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrice)
        return ECColorUtils.parseColorSafely(color, context, textPriceColor)
    }

    @ColorInt
    fun getFlashSaleNowHeaderClockBoardColor(context: Context): Int {
        val color = getFlashSaleHeaderValue("timer_bg_color")

        val bgColorRes = context.getStyledAttrs().getColorRes(R.attr.shpTagSecondaryBg)
        return ECColorUtils.parseColorSafely(color, context, bgColorRes)
    }

    fun getFlashSaleNowHeaderDecoratorBgUrl(): String? {
        val url: String? = getFlashSaleHeaderValue("decorator_bg_url")
        return if (url?.isNotEmpty() == true) url
        else null
    }

    @ColorInt
    fun getChannelEntryTextColor(context: Context): Int {
        val color = if (isEnable) {
            theme.optJSONObject("discovery_stream")?.optJSONObject("channel_entry")?.optString("text_color")
        } else {
            null
        }
        val primaryColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        return ECColorUtils.parseColorSafely(color, context, primaryColor)
    }

    /**
     * Maps the configured text_style name onto a Typeface constant; any other name, a missing key
     * or a disabled festival falls through to Typeface.NORMAL.
     */
    fun getChannelEntryTextStyle(): Int {
        val style = if (isEnable) {
            theme.optJSONObject("discovery_stream")?.optJSONObject("channel_entry")?.optString("text_style")
        } else {
            null
        }
        return when (style) {
                "normal" -> Typeface.NORMAL
                "bold" -> Typeface.BOLD
                "italic" -> Typeface.ITALIC
                "bold_italic" -> Typeface.BOLD_ITALIC
                else -> Typeface.NORMAL
            }
    }

    /**
     * Returns null when the festival is off or flash_sale_header is absent; when the block is
     * present, a missing key comes back as optString's empty string, not null.
     */
    private fun getFlashSaleHeaderValue(key: String): String? {
        if (isEnable) {
            val flashSaleHeaderJSONObject = theme.optJSONObject("discovery_stream")
                    ?.optJSONObject("flash_sale_header")
            flashSaleHeaderJSONObject?.also {
                return it.optString(key)
            }
        }
        return null
    }
}
