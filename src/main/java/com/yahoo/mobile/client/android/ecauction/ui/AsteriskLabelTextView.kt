/*
 * Shows the given text with a full-width asterisk appended, drawn in its own colour and shifted
 * baseline. Each setText call passes through appendAsteriskLabel, so every text change gets one
 * fresh asterisk, and null text stays null with no asterisk. The asterisk colour comes from the
 * aucAsteriskColor attribute, falling back to a library colour resource.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.ecauction.core.R as CoreR

@StabilityInferred(parameters = 0)
class AsteriskLabelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val defaultAsteriskColor: Int = color(R.color.ecsuper_fuji_solo_cup)
    private var asteriskColor: Int = defaultAsteriskColor

    init {
        context.obtainStyledAttributes(attrs, CoreR.styleable.AsteriskLabelTextView, defStyleAttr, 0).apply {
            // The colour is assigned before the text is set below, so the span built for the
            // attribute text uses the resolved colour.
            asteriskColor = getColor(CoreR.styleable.AsteriskLabelTextView_aucAsteriskColor, defaultAsteriskColor)
            // The raw attribute string is set here rather than the current text, because setting
            // text again appends another asterisk.
            text = getString(CoreR.styleable.AsteriskLabelTextView_android_text)
            recycle()
        }
    }

    private fun appendAsteriskLabel(text: CharSequence?): CharSequence? = text?.let {
        SpannableStringBuilder().apply {
            append(it)
            append("＊")
            // The span covers only the last character: "Name" becomes "Name＊" and the span runs
            // from 4 to 5.
            setSpan(AsteriskSpan(asteriskColor), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.let {
            SpannedString(it)
        }
    }

    /**
     * Every caller's text, including plain strings, comes back as an immutable SpannedString
     * ending in the asterisk.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(appendAsteriskLabel(text), type)
    }

    /**
     * Colour and baseline shift are applied in both the draw and measure states, so the measured
     * size matches what is drawn.
     */
    private class AsteriskSpan(private val asteriskColor: Int) : MetricAffectingSpan() {

        override fun updateDrawState(textPaint: TextPaint) {
            with(textPaint) {
                color = asteriskColor
                // The shift is 6% of the text size, truncated: 40 px text gives 2.4, so 2 px.
                baselineShift += (textSize * 0.06).toInt()
            }
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            with(textPaint) {
                color = asteriskColor
                baselineShift += (textSize * 0.06).toInt()
            }
        }
    }
}
