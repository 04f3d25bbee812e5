/*
 * Reads festival styling for the discovery stream from the shopping domain's remote config 'theme'
 * object, and applies it only while that object names the 'anniversary_13' festival and the
 * current time lies within its start and end. Each getter rechecks that window and re-reads the
 * config on every call, then falls back to a theme color, normal style or null when the festival
 * is off or a value is missing.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ColorInt
import com.yahoo.android.yconfig.Config
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.config.ECSuperConfigManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ShpFestivalUtils {
    private const val CONFIG_THEME_ROOT_NAME = "theme"
    private const val CONFIG_FESTIVAL_NAME = "anniversary_13"

    private val domainYConfig: Config
        get() = ECSuperConfigManager.getDomainConfig(ECSuperProperty.Shopping)
    private val theme: JSONObject
        get() = domainYConfig.getJSONObject(CONFIG_THEME_ROOT_NAME)
    /**
     * Public switch that callers can check; it only forwards the time-window check.
     */
    val isEnable: Boolean
        get() = isWithinPromotionTime

    @ColorInt
    fun getChannelEntryTextColor(context: Context): Int {
        var textColor: String? = null
        if (isEnable) {
            // A missing node leaves null and a missing key gives an empty string; both go to
            // parseColorSafely with the primary text color resource as fallback.
            textColor = theme.optJSONObject("discovery_stream")?.optJSONObject("channel_entry")?.optString("text_color")
        }

        return ShpColorUtils.parseColorSafely(
            textColor,
            context,
            context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        )
    }

    fun getChannelEntryTextStyle(): Int {
        var style = Typeface.NORMAL
        if (isEnable) {
            val textStyle = theme.optJSONObject("discovery_stream")?.optJSONObject("channel_entry")?.optString("text_style")
            // Unknown or missing values, including the empty string, map to NORMAL.
            style = when (textStyle) {
                "bold" -> Typeface.BOLD
                "italic" -> Typeface.ITALIC
                "bold_italic" -> Typeface.BOLD_ITALIC
                else -> Typeface.NORMAL
            }
        }
        return style
    }

    fun getStickHeaderBgUrl(): String? {
        var url: String? = null
        if (isEnable) {
            url = theme.optJSONObject("discovery_stream")?.optJSONObject("stick_header")?.optString("bg_url")
        }

        // optString returns an empty string for a missing key, so empty is turned into null to
        // mean no background.
        return if (url != null && url.isNotEmpty()) {
            url
        } else {
            null
        }
    }

    @ColorInt
    fun getStickHeaderTextColor(context: Context): Int {
        var textColor: String? = null
        if (isEnable) {
            textColor = theme.optJSONObject("discovery_stream")?.optJSONObject("stick_header")?.optString("text_color")
        }

        return ShpColorUtils.parseColorSafely(
            textColor,
            context,
            context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        )
    }

    fun getFlashSaleNowHeaderDecoratorBgUrl(): String? {
        val url = getFlashSaleHeaderValue("decorator_bg_url")

        return if (url != null && url.isNotEmpty()) {
            url
        } else {
            null
        }
    }

    /**
     * Returns null when the festival is off or the flash_sale_header node is absent, and an empty
     * string when only the key is missing.
     */
    private fun getFlashSaleHeaderValue(name: String): String? {
        if (isEnable) {
            val flashSaleHeader = theme.optJSONObject("discovery_stream")?.optJSONObject("flash_sale_header")
            if (flashSaleHeader != null) {
                return flashSaleHeader.optString(name)
            }
        }

        return null
    }

    private val isWithinPromotionTime: Boolean
        get() {
            // A null theme object means no festival.
            val theme = domainYConfig.getJSONObject(CONFIG_THEME_ROOT_NAME) ?: return false

            val name = theme.optString("name", "")
            val startTime = theme.optString("startTime", "")
            val endTime = theme.optString("endTime", "")

            // Any other festival name or a missing time disables the styling.
            if (CONFIG_FESTIVAL_NAME != name || startTime.isEmpty() || endTime.isEmpty()) {
                return false
            }

            // Times must carry a numeric zone offset such as +0800, matching the Z pattern letter;
            // a new formatter is built on each call.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.TAIWAN)
            try {
                val current = Calendar.getInstance().timeInMillis
                val start = sdf.parse(startTime)
                if (start != null) {
                    val startTimestamp = start.time
                    val end = sdf.parse(endTime)
                    if (end != null) {
                        val endTimestamp = end.time
                        // Both ends are inclusive, so the exact start and end instants count as
                        // inside.
                        return current in startTimestamp..endTimestamp
                    }
                }
            } catch (ex: ParseException) {
                // Unparseable times are logged and treated as outside the window.
                ex.printStackTrace()
            }

            return false
        }
}
