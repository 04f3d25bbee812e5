/*
 * Converts an Android `Spanned` into a Compose `AnnotatedString`. The public extension copies the
 * plain text first. It then walks every attached span and asks a private context, which holds only
 * the primary colour, to map each span to a `SpanStyle`. Each non-null style is applied over that
 * span's original start and end.
 */
package com.yahoo.mobile.client.android.monocle.compose.util

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

private data class CopierContext(
    val primaryColor: Color,
)

/**
 * Copies a styled Android text into an [AnnotatedString]. Bold and italic runs are drawn in the
 * primary colour; text colours and underlines keep their own look; other spans are dropped.
 */
fun Spanned.toAnnotatedString(primaryColor: Color): AnnotatedString {
    val context = CopierContext(primaryColor)
    val source = this
    return buildAnnotatedString {
        // The whole text is appended before any style is added, so the span offsets read from the
        // source match the builder's indices one for one.
        append(source.toString())
        source.getSpans(0, source.length, Any::class.java).forEach { span ->
            context.spanStyleOf(span)?.let { addStyle(it, source.getSpanStart(span), source.getSpanEnd(span)) }
        }
    }
}

/**
 * `style` is a bitmask, so `BOLD_ITALIC` sets both checks and yields bold plus italic. A
 * `StyleSpan` with `NORMAL` still gets the primary colour, with null weight and style.
 */
private fun CopierContext.spanStyleOf(span: Any): SpanStyle? = when (span) {
    is StyleSpan -> SpanStyle(
        color = primaryColor,
        fontWeight = if (span.style and Typeface.BOLD != 0) FontWeight.Bold else null,
        fontStyle = if (span.style and Typeface.ITALIC != 0) FontStyle.Italic else null,
    )
    is ForegroundColorSpan -> SpanStyle(color = Color(span.foregroundColor))
    is UnderlineSpan -> SpanStyle(textDecoration = TextDecoration.Underline)
    else -> null
}
