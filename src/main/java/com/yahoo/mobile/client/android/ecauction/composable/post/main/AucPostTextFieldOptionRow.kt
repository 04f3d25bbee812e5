/*
 * Wraps a bare text field in the shared option row layout and keeps its own copy of the text, so
 * edits show at once. Each keystroke is run through inputTransformation, stored locally and then
 * reported with onValueChange. The caller's value only reseeds the local copy when it changes. The
 * preview feeds sample data through the same function.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.AucPostOptionRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostTextFieldOptionRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

/**
 * The option row with an inline text field, like [AucPostTextFieldWithCounterOptionRow] without
 * the counter. Units such as the price's yuan are added by [visualTransformation].
 */
@Composable
fun AucPostTextFieldOptionRow(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    required: Boolean = false,
    enabled: Boolean = true,
    titleColor: Color? = null,
    placeholder: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    inputTransformation: (String) -> String = { it },
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // Local copy of the text, re-seeded whenever the caller passes a different value.
    var text by remember(value) {
        // The state is keyed on value. If the caller echoes back what onValueChange sent, the key
        // is unchanged and the state is kept; any other new value replaces what was typed.
        mutableStateOf(value)
    }

    Surface(
        modifier = modifier
    ) {
        // The inner row fills the Surface's width with 16dp horizontal and 12dp vertical padding.
        // enabled goes both to the row and to the field.
        AucPostOptionRow(
            title = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 12.dp),
            required = required,
            enabled = enabled,
            titleColor = titleColor,
        ) {
            // The field is given the local text, not value. With inputTransformation {
            // it.filter(Char::isDigit) }, typing "12a" stores "12" and reports "12", so the
            // dropped letter is never shown.
            AucPostTextFieldWithCounterOptionRowContent(
                text = text,
                onValueChange = {
                    text = inputTransformation(it)
                    onValueChange(text)
                },
                enabled = enabled,
                placeholder = placeholder,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                maxLines = maxLines,
                visualTransformation = visualTransformation,
            )
        }
    }
}

//region Previews

@Preview
@Composable
private fun AucPostTextFieldOptionRowPreview(
    @PreviewParameter(AucPostTextFieldOptionRowSampleProvider::class) data: AucPostTextFieldOptionRowSampleProvider.Data,
) {
    AuctionTheme {
        // onValueChange does nothing here, yet typing still updates the shown text through the
        // row's local state; the keyboard and transformation options keep their defaults.
        AucPostTextFieldOptionRow(
            modifier = Modifier.fillMaxWidth(),
            title = data.title,
            value = data.text,
            onValueChange = {},
            required = data.required,
            enabled = data.enabled,
            placeholder = data.placeholder,
        )
    }
}

//endregion
