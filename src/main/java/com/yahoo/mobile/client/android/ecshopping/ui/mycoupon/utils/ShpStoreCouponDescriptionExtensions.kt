/*
 * Builds the styled text for a store coupon's detail view. buildCouponDetails chains private
 * SpannableStringBuilder extensions in a fixed order: title, detail, duration and usage, with a
 * blank line between sections. Each styled piece is appended first and then spanned over the range
 * from the current length minus the piece's length to the current length, so every setSpan must
 * come right after its append. One file-level dateFormat serves every call, and the coupon times
 * are treated as epoch seconds.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * No time zone is set, so formatting uses the JVM default zone. The pattern gives year/month/day,
 * then a 24-hour hour:minute.
 */
private val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN)

private fun SpannableStringBuilder.appendCouponDetailSection(coupon: ShpStoreCoupon): SpannableStringBuilder {
    string(R.string.shp_coupon_detail_info).apply {
        this@appendCouponDetailSection.append(this)
        // The range covers exactly the heading just appended. INCLUSIVE_EXCLUSIVE lets text
        // inserted at the span's start take the bold style, but text appended after it does not.
        setSpan(StyleSpan(Typeface.BOLD), this@appendCouponDetailSection.length - this.length, this@appendCouponDetailSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    append("\n")
    append(coupon.description)
    append("\n")
    return this
}

/**
 * The bold heading is always written, even if both period lines below are dropped.
 */
private fun SpannableStringBuilder.appendDurationSection(coupon: ShpStoreCoupon): SpannableStringBuilder {
    string(R.string.shp_coupon_detail_duration).apply {
        this@appendDurationSection.append(this)
        setSpan(StyleSpan(Typeface.BOLD), this@appendDurationSection.length - this.length, this@appendDurationSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    append("\n")

    try {
        // Seconds are multiplied by 1000 to get milliseconds, so 1700000000 becomes 1700000000000.
        // If either time throws NumberFormatException, the result is null, and the whole line and
        // its newline are skipped.
        string(R.string.shp_coupon_detail_duration_aquire, dateFormat.format(coupon.activityStartTime.toLong() * 1000), dateFormat.format(coupon.activityEndTime.toLong() * 1000))
    } catch (e: NumberFormatException) {
        null
    }?.let {
        this@appendDurationSection.append(it)
        append("\n")
    }

    try {
        // The validity period is handled on its own, so a bad acquire time does not suppress this
        // line.
        string(R.string.shp_coupon_detail_duration_validate, dateFormat.format(coupon.validityStartTime.toLong() * 1000), dateFormat.format(coupon.validityEndTime.toLong() * 1000))
    } catch (e: NumberFormatException) {
        null
    }?.let {
        this@appendDurationSection.append(it)
        append("\n")
    }

    return this
}

private fun SpannableStringBuilder.appendTitleSection(coupon: ShpStoreCoupon): SpannableStringBuilder {
    // A null store gives an empty name. Both spans then cover an empty range at the current end.
    coupon.store?.getStoreName().orEmpty().apply {
        this@appendTitleSection.append(this)
        setSpan(AbsoluteSizeSpan(16.spInt), this@appendTitleSection.length - this.length, this@appendTitleSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(StyleSpan(Typeface.BOLD), this@appendTitleSection.length - this.length, this@appendTitleSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    append("\n")
    coupon.title.apply {
        this@appendTitleSection.append(this)
        // coupon.title.length equals this.length inside apply, so the 14sp span covers just the
        // title.
        setSpan(AbsoluteSizeSpan(14.spInt), this@appendTitleSection.length - coupon.title.length, this@appendTitleSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    append("\n")
    return this
}

private fun SpannableStringBuilder.appendUsageDetailSection(context: Context, onUrlSpanClicked: ((url: String) -> Unit)?): SpannableStringBuilder {
    string(R.string.shp_coupon_detail_usage_title).apply {
        this@appendUsageDetailSection.append(this)
        setSpan(StyleSpan(Typeface.BOLD), this@appendUsageDetailSection.length - this.length, this@appendUsageDetailSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    append("\n")
    // The info text gets no span. Only the trailing "more" label is coloured and clickable.
    append(context.getString(R.string.shp_coupon_detail_usage_info))
    string(R.string.shp_coupon_detail_more).apply {
        this@appendUsageDetailSection.append(this)
        // The colour is resolved from the shpTextRemind theme attribute of the given context.
        setSpan(ForegroundColorSpan(context.getStyledAttrs().getColor(R.attr.shpTextRemind)), this@appendUsageDetailSection.length - this.length, this@appendUsageDetailSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The ClickableSpan only receives taps if the hosting TextView has a movement method such
        // as LinkMovementMethod.
        setSpan(getUsageDetailSectionUrlSpan(onUrlSpanClicked), this@appendUsageDetailSection.length - this.length, this@appendUsageDetailSection.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * The lambda passed on is never null, so the clickable span is always present. A tap does nothing
 * when onUrlSpanClicked is null.
 */
fun ShpStoreCoupon.buildCouponDetails(context: Context, onUrlSpanClicked: ((url: String) -> Unit)? = null): CharSequence =
    SpannableStringBuilder()
        .appendTitleSection(this@buildCouponDetails)
        .append("\n")
        .appendCouponDetailSection(this@buildCouponDetails)
        .append("\n")
        .appendDurationSection(this@buildCouponDetails)
        .append("\n")
        .appendUsageDetailSection(context) {
            onUrlSpanClicked?.invoke(it)
        }

/**
 * The URL is built at click time: CLOUD_STATIC_BASE_URI with STATIC_COUPON_INFO_PATH appended as
 * an already-encoded path.
 */
private fun getUsageDetailSectionUrlSpan(onUrlSpanClicked: ((url: String) -> Unit)?): ClickableSpan =
    object : ClickableSpan() {

        override fun onClick(widget: View) {
            onUrlSpanClicked?.invoke(ShpConstants.Endpoints.CLOUD_STATIC_BASE_URI.buildUpon().appendEncodedPath(ShpConstants.Endpoints.STATIC_COUPON_INFO_PATH).toString())
        }

        // The empty override keeps ClickableSpan's default underline and link colour off. The
        // ForegroundColorSpan sets the colour instead.
        override fun updateDrawState(ds: TextPaint) = Unit
    }
