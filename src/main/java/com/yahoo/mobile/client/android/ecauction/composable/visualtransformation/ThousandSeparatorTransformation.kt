/*
 * Formats numeric input with grouping separators. The integer part is reformatted with the default
 * locale's integer NumberFormat, and any fractional part is appended exactly as typed. Both offset
 * mappings pin the cursor to the end.
 */
package com.yahoo.mobile.client.android.ecauction.composable.visualtransformation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import java.text.DecimalFormat
import java.text.NumberFormat

class ThousandSeparatorTransformation : VisualTransformation {

    private fun getThousandSeparatedFormat(annotatedString: AnnotatedString, decimalSeparator: Char): String {
        return StringBuilder().apply {
            with(annotatedString.text) {
                if (isNotEmpty()) {
                    val doubleVal = toDouble()
                    // toLong truncates toward zero, so the fraction is dropped here and restored
                    // below.
                    val longVal = doubleVal.toLong()
                    val thousandSeparatedFormat = NumberFormat.getIntegerInstance().format(longVal)
                    append(thousandSeparatedFormat)

                    if (contains(decimalSeparator)) {
                        // Everything from the first separator on is kept verbatim. With a '.'
                        // separator, "1234.50" gives "1,234" plus ".50", and "12." keeps its
                        // trailing point as "12.".
                        val decimalVal = substring(indexOf(decimalSeparator))
                        if (decimalVal.isNotEmpty()) {
                            append(decimalVal)
                        }
                    }
                }
            }
        }.toString()
    }

    override fun filter(text: AnnotatedString): TransformedText {
        val ts = getThousandSeparatedFormat(text, DecimalFormat().decimalFormatSymbols.decimalSeparator)

        val numberOffsetTranslator = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int = ts.length

            override fun transformedToOriginal(offset: Int): Int = text.length
        }
        return TransformedText(AnnotatedString(ts), numberOffsetTranslator)
    }
}
