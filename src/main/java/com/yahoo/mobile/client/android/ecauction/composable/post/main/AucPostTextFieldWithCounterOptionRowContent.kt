package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_gandalf

/**
 * The text field of [AucPostTextFieldWithCounterOptionRow]: the entered text, or the placeholder
 * while it is empty. A disabled field shows its text in the disabled colour and takes no input.
 * The row holds it in its end slot, so it starts at the row's 88dp content column, clear of the title.
 */
@Composable
internal fun AucPostTextFieldWithCounterOptionRowContent(
    text: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    placeholder: String,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    singleLine: Boolean,
    maxLines: Int,
    visualTransformation: VisualTransformation,
) {
    val textStyle = MaterialTheme.typography.bodyMedium
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = Modifier.padding(start = 88.dp).fillMaxWidth(),
        enabled = enabled,
        textStyle = textStyle.copy(color = if (enabled) ecsuper_fuji_batcave else ecsuper_fuji_bob),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { innerTextField ->
            Box {
                if (text.isEmpty()) {
                    Text(
                        text = placeholder,
                        style = textStyle.copy(color = ecsuper_fuji_gandalf)
                    )
                }
                innerTextField()
            }
        }
    )
}
