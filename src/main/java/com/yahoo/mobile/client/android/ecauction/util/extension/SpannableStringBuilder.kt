/*
 * Draws small rounded tag labels into bitmaps and appends them to a SpannableStringBuilder as
 * image spans that replace the appended characters. Each function measures its text with a 12sp
 * paint and sizes a bitmap from the text bounds plus padding. It then paints a rounded background
 * and vertically centered text, appends placeholder characters and covers them with a
 * CenterImageSpan. The KYC and store tags use fixed resources; the property tag takes its text and
 * colors from a PropertyTagStyle.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.DynamicDrawableSpan
import androidx.core.graphics.drawable.toBitmap
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.PropertyTagStyle
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.sp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.math.abs

fun SpannableStringBuilder.appendKYCTagSpan(context: Context) {
    val text = string(R.string.auc_kyc_verify_required_title)
    //paint
    val textBound = Rect()
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        density = context.resources.displayMetrics.density
        color = color(R.color.auc_white)
        textSize = 12.sp
    }
    paint.getTextBounds(text, 0, text.length, textBound)
    val pFontMetrics = paint.fontMetrics

    //backgroundPaint
    val backgroundPaint = Paint().apply {
        color = getStyledAttrs(context).getColor(R.attr.aucLinkActive)
    }

    // Width is the measured text width plus 8dp padding on each side, and height is fixed, so long
    // text widens the tag but never wraps.
    val tagWidth = textBound.width() + (8.dpInt * 2)
    val tagHeight = 20.dpInt

    val bitmap = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawRoundRect(0f, 0f, tagWidth.toFloat(), tagHeight.toFloat(), 2.dp, 2.dp, backgroundPaint)
        // The baseline is placed so the box from ascent to descent is centered. For example,
        // height 40px, ascent -28 and descent 7 give 20 + 17.5 - 7 = 30.5, so the text spans 2.5
        // to 37.5.
        drawText(
            text,
            8.dp,
            tagHeight / 2f + (pFontMetrics.descent + abs(pFontMetrics.ascent)) / 2f - pFontMetrics.descent,
            paint
        )
    }

    // The span starts after the leading space, so the space stays as visible text. For example, a
    // builder of length 4 gets the image over indices 5 to 5 plus the text length.
    val start = length + 1
    append(" $text")
    setSpan(CenterImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE), start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.appendPropertyTagSpan(
    context: Context,
    tagStyle: PropertyTagStyle,
    padding: Int = 4.dpInt,
    radius: Float = 4.dp
) {
    with(tagStyle) {
        //paint
        val textBound = Rect()
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            density = context.resources.displayMetrics.density
            color = tagStyle.textColor
            textSize = 12.sp
            isFakeBoldText = true
        }
        paint.getTextBounds(propertyName, 0, propertyName.length, textBound)
        val pFontMetrics = paint.fontMetrics

        //backgroundPaint
        val backgroundPaint = Paint().apply {
            color = backgroundColor
        }

        // Width uses the caller's padding on both sides, and the text is drawn starting at that
        // same padding.
        val tagWidth = textBound.width() + (padding * 2)
        val tagHeight = 18.dpInt

        val bitmap = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawRoundRect(
                0f,
                0f,
                tagWidth.toFloat(),
                tagHeight.toFloat(),
                radius,
                radius,
                backgroundPaint
            )
            drawText(
                propertyName,
                padding.toFloat(),
                tagHeight / 2f + (pFontMetrics.descent + abs(pFontMetrics.ascent)) / 2f - pFontMetrics.descent,
                paint
            )
        }

        // No separating space is added here, so the image covers exactly the appended property
        // name.
        val start = length
        append(propertyName)
        setSpan(CenterImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE), start, start + propertyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun SpannableStringBuilder.appendStoreTagSpan(context: Context, title: String) {
    val leftDrawable = drawable(R.drawable.auc_vt_ic_store, context)
    val text = string(R.string.auc_store)
    //paint
    val textBound = Rect()
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        density = context.resources.displayMetrics.density
        color = getStyledAttrs(context).getColor(R.attr.aucLinkActive)
        textSize = 12.sp
    }
    paint.getTextBounds(text, 0, text.length, textBound)
    val pFontMetrics = paint.fontMetrics

    //backgroundPaint
    val backgroundPaint = Paint().apply {
        color = color(R.color.auc_item_page_booth_tag_background)
    }

    // Width adds the icon's intrinsic width and a 4dp gap between icon and text to the padded text
    // width.
    val tagWidth = textBound.width() + (8.dpInt * 2) + 4.dpInt + leftDrawable.intrinsicWidth
    val tagHeight = 20.dpInt

    val bitmap = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawRoundRect(0f, 0f, tagWidth.toFloat(), tagHeight.toFloat(), 2.dp, 2.dp, backgroundPaint)
        leftDrawable.apply {
            // The icon is centered vertically by offsetting it by half the leftover height.
            drawBitmap(leftDrawable.toBitmap(), 8.dp, (tagHeight - intrinsicHeight) / 2f, null)
        }
        drawText(
            text,
            8.dp + 12.dp + 4.dp,
            tagHeight / 2f + (pFontMetrics.descent + abs(pFontMetrics.ascent)) / 2f - pFontMetrics.descent,
            paint
        )
    }

    // Only '#' becomes the image. The range comes from title.length, not the current length, so it
    // lands on '#' only when the builder held exactly the title before this call.
    val start = 1
    append(" #")
    setSpan(CenterImageSpan(context, bitmap), title.length + start, title.length + start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
