/*
 * Shows a price through the yuan string resource, filled with the thousand-separated input; empty
 * input passes through unchanged. The offset mapping puts the cursor two characters before the end
 * of the formatted text and maps any display position back to the end of the raw input.
 */
package com.yahoo.mobile.client.android.ecauction.composable.visualtransformation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class YuanTransformation(
    private val thousandSeparatorTransformation: ThousandSeparatorTransformation = ThousandSeparatorTransformation(),
) : VisualTransformation {

    private fun formatText(text: AnnotatedString): AnnotatedString {
        return AnnotatedString.Builder().apply {
            val txt = if (text.isEmpty()) {
                text
            } else {
                // The separated number is the resource's format argument, so the display's wording
                // and length depend on that resource.
                string(R.string.auc_mainpost_product_pricing_yuan, thousandSeparatorTransformation.filter(text).text)
            }
            append(txt)
        }.toAnnotatedString()
    }

    private fun getOffsetMapping(original: AnnotatedString, formatted: AnnotatedString): OffsetMapping = object : OffsetMapping {
        override fun originalToTransformed(offset: Int) = if (formatted.isNotEmpty()) {
            formatted.length - 2
        } else {
            // Reached only for empty input, where offset can only be 0.
            offset
        }

        override fun transformedToOriginal(offset: Int) = original.length
    }

    override fun filter(text: AnnotatedString): TransformedText {
        val formatted = formatText(text)
        return TransformedText(formatted, getOffsetMapping(text, formatted))
    }
}
