/*
 * Wraps AmountInput with locally held text and optional note and error slots. Each edit runs
 * through inputTransformation, is stored locally, then is reported to the caller. A new value from
 * the caller replaces the local text.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation

@Composable
fun AmountInputWithNoteAndError(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    value: String,
    onValueChange: (String) -> Unit,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    inputTransformation: (String) -> String = { it },
    placeholder: String = "",
    note: String? = null,
    errorMessage: String? = null
) {
    // Local copy of the text, reset whenever the caller passes a new value.
    var text by remember(value) {
        mutableStateOf(value)
    }
    // Only a non-empty message counts as an error; null and an empty string both give false.
    val isError = errorMessage?.isNotEmpty() ?: false
    // The note and error slots always get a composable; a null message becomes an empty string.
    AmountInput(
        modifier = modifier,
        isEnabled = isEnabled,
        isError = isError,
        value = text,
        onValueChange = {
            val newText = inputTransformation(it)
            text = newText
            onValueChange(newText)
        },
        visualTransformation = visualTransformation,
        placeholder = placeholder,
        note = { Note(note ?: "") },
        error = { ErrorText(errorMessage ?: "") }
    )
}
