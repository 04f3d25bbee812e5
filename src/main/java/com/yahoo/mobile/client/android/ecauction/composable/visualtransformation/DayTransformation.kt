/*
 * Displays a day count as the thousand-separated number followed by " 天", like
 * AmountTransformation except that empty input stays empty.
 */
package com.yahoo.mobile.client.android.ecauction.composable.visualtransformation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class DayTransformation(
    private val thousandSeparatorTransformation: ThousandSeparatorTransformation = ThousandSeparatorTransformation(),
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val out = if (text.isNotEmpty()) {
            "${thousandSeparatorTransformation.filter(text).text.text} 天"
        } else {
            ""
        }
        val numberOffsetTranslator = object : OffsetMapping {
            // Keeps the cursor in front of the " 天" suffix
            override fun originalToTransformed(offset: Int): Int {
                if (out.isNotEmpty()) {
                    // For "30" the display is "30 天", which has length 4, so the cursor sits at 2,
                    // right after the digits.
                    return out.length - 2
                } else {
                    // An empty display gives 0, which matches the empty raw text, so both
                    // directions agree.
                    return out.length
                }
            }

            // Any display position maps to the end of the raw input.
            override fun transformedToOriginal(offset: Int): Int = text.length
        }
        return TransformedText(AnnotatedString(out), numberOffsetTranslator)
    }
}
