/*
 * Builds a fans-count label and forwards a deprecated online-time call to ECSuperTimeUtils. The
 * label formats the number, puts it into a string resource, then finds the number again to place
 * two color spans, so the number and the text around it get different colors.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.text.NumberFormat
import java.util.Locale
import kotlin.ReplaceWith

object StringFormatter {
    fun formatFansCount(context: Context, count: Int): CharSequence {
        val formattedFansCount =
            NumberFormat.getIntegerInstance(Locale.TAIWAN).format(count)
        val resString =
            context.getString(R.string.ecsuper_fans_count, formattedFansCount)
        val textPrimaryColor =
            context.getStyledAttrs().getColor(R.attr.textPrimary)
        val textSecondaryColor =
            context.getStyledAttrs().getColor(R.attr.textSecondary)
        val sb = SpannableStringBuilder(resString)
        // The first match of the formatted number splits the spans: text before it gets the
        // secondary color, and everything from it to the end, including text after the number,
        // gets the primary color.
        val countIdx = resString.indexOf(formattedFansCount)
        sb.setSpan(
            ForegroundColorSpan(textSecondaryColor),
            0,
            countIdx,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            ForegroundColorSpan(textPrimaryColor),
            countIdx,
            resString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }

    @Deprecated(
        message = "Use ECSuperTimeUtils.getOnlineTimeString() instead",
        replaceWith = ReplaceWith("ECSuperTimeUtils.getOnlineTimeString(context, timeInISO)", "com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils")
    )
    fun formatOnlineTime(context: Context, timeInISO: String): String {
        // Deprecated, use ECSuperTimeUtils instead
        return ECSuperTimeUtils.getOnlineTimeString(context, timeInISO)
    }
}
