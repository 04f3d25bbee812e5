/*
 * Displays a quantity field as the thousand-separated number followed by " 個", using
 * ThousandSeparatorTransformation for the number.
 */
package com.yahoo.mobile.client.android.ecauction.composable.visualtransformation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class AmountTransformation(
    private val thousandSeparatorTransformation: ThousandSeparatorTransformation = ThousandSeparatorTransformation(),
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        // Empty input still shows "0 個". A value such as "1234" becomes "1,234 個" where the
        // default locale groups digits with commas.
        val out = if (text.isNotEmpty()) {
            "${thousandSeparatorTransformation.filter(text).text.text} 個"
        } else {
            "0 個"
        }
        val numberOffsetTranslator = object : OffsetMapping {

            // Keeps the cursor in front of the " 個" suffix
            override fun originalToTransformed(offset: Int): Int = out.length - 2

            // Every display position maps back to the end of the typed digits, whatever offset is
            // asked for.
            override fun transformedToOriginal(offset: Int): Int = text.length
        }

        return TransformedText(AnnotatedString(out), numberOffsetTranslator)
    }
}
