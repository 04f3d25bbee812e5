/*
 * Shows a price field as "$ " followed by the thousand-separated input, with the cursor held at
 * the end of the display.
 */
package com.yahoo.mobile.client.android.ecauction.composable.visualtransformation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class PriceTransformation(
    private val addZeroWhenEmpty: Boolean = true,
    private val thousandSeparatorTransformation: ThousandSeparatorTransformation = ThousandSeparatorTransformation(),
) : VisualTransformation {

    private fun getFormattedText(text: AnnotatedString): String {
        return if (text.isNotEmpty()) {
            "$ ${thousandSeparatorTransformation.filter(text).text.text}"
        } else {
            // Either way the raw text is empty, so transformedToOriginal yields 0.
            if (addZeroWhenEmpty) {
                "$ 0"
            } else {
                ""
            }
        }
    }

    override fun filter(text: AnnotatedString): TransformedText {
        val out = getFormattedText(text)
        val numberOffsetTranslator = object : OffsetMapping {
            // The offset is ignored. For "1500" the display "$ 1,500" has length 7, so every raw
            // position maps to 7, and every display position maps back to 4.
            override fun originalToTransformed(offset: Int): Int = out.length

            override fun transformedToOriginal(offset: Int): Int = text.length
        }

        return TransformedText(AnnotatedString(out), numberOffsetTranslator)
    }
}
