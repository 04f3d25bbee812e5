/*
 * Draws a full-width bordered text field for numbers, with one of two caller-supplied slots below
 * it. AmountInput stacks IntervalAmountInput over either the error slot or the note slot.
 * IntervalAmountInput draws the border, the text field and the placeholder. Both decide error
 * state the same way: isEnabled and isError must both be true, so a disabled field never looks
 * like an error. The text is hoisted: the caller owns value and has to store whatever
 * onValueChange reports, or typing has no visible effect.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_gandalf
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

/**
 * Stateless wrapper. The 8dp spacing separates the field from whichever slot is shown beneath it.
 */
@Composable
fun AmountInput(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    value: String,
    onValueChange: (String) -> Unit,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    placeholder: String = "",
    note: @Composable ColumnScope.() -> Unit = { },
    error: @Composable ColumnScope.() -> Unit = { }
) {
    Column(
        modifier = modifier
            .background(ecsuper_fuji_white)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        IntervalAmountInput(
            value = value,
            isEnabled = isEnabled,
            isError = isError,
            onValueChange = onValueChange,
            visualTransformation = visualTransformation,
            placeholder = placeholder
        )

        // Only one slot is ever composed. For example, isEnabled=false with isError=true shows the
        // note, not the error.
        if (isEnabled && isError) {
            this.error()
        } else {
            this.note()
        }
    }
}

@Composable
@Preview
fun AmountInputPreview() {
    // Wrapped in AuctionTheme so the MaterialTheme typography read below comes from the app theme.
    AuctionTheme {
        AmountInput(
            value = "",
            onValueChange = { }
        )
    }
}

/**
 * AmountInput always passes isError, so its default of false matters only to other callers in this
 * file.
 */
@Composable
private fun IntervalAmountInput(
    modifier: Modifier = Modifier,
    value: String,
    isEnabled: Boolean,
    isError: Boolean = false,
    onValueChange: (String) -> Unit,
    visualTransformation: VisualTransformation,
    placeholder: String
) {
    // Uses the same condition as the slot choice in AmountInput, so the border colour and the
    // visible slot always agree.
    val borderColor = if (isEnabled && isError) ecsuper_fuji_solo_cup else ecsuper_fuji_gandalf
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(4.dp)
            )
            .background(ecsuper_fuji_white, RoundedCornerShape(4.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When disabled, the text takes the placeholder's colour, so disabled input and empty
        // placeholder look alike.
        val textStyle = MaterialTheme.typography.titleMedium.copy(
            color = if (isEnabled) ecsuper_fuji_batcave else ecsuper_fuji_gandalf,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
        // Number only picks the soft keyboard type. Nothing here filters the characters that reach
        // onValueChange.
        val keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number
        )
        BasicTextField(
            value = value,
            onValueChange = {
                if (isEnabled) {
                    // Edits reach the caller only while the field is enabled.
                    onValueChange(it)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.TopStart) {
                    // Checks the raw value, not the transformed text. The placeholder therefore
                    // shows only when the underlying string is empty.
                    if (value.isEmpty()) {
                        Text(
                            placeholder,
                            fontSize = 14.sp,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = ecsuper_fuji_gandalf,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                    // decorationBox has to call innerTextField to show the editable text. It is
                    // drawn after the placeholder, so it sits on top of it in the Box.
                    innerTextField()
                }
            }
        )
    }
}
