package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.AucPostOptionRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostTextFieldWithCounterOptionRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_gandalf
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

/**
 * This composable function is for the option row with a text field that has a character counter.
 *
 * @param title The title of the option row.
 * @param value The current value of the text field.
 * @param onValueChange A lambda that is called when the text field value changes.
 * @param modifier The modifier to apply to this layout node.
 * @param maxLength The maximum number of characters allowed in the text field.
 * @param required A boolean indicating whether the option row is required.
 * @param enabled A boolean indicating whether the option row is enabled for interaction.
 * @param titleColor The color that will be applied to the title
 * @param placeholder Hint to the user who can put what in the text field
 * @param singleLine A boolean indicating whether the text field should be a single line or multiple lines.
 * @param maxLines The maximum number of lines that the text field can take.
 * @param inputTransformation A lambda for custom text field input rules
 * @param visualTransformation A [VisualTransformation] for text field displayed content
 */
@Composable
fun AucPostTextFieldWithCounterOptionRow(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    maxLength: Int = Int.MAX_VALUE,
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
    // Local copy of the text, re-seeded whenever the caller passes a different value. Between such
    // changes, edits show at once even if the caller ignores onValueChange, as the preview does
    // with its empty lambda.
    var text by remember(value) {
        mutableStateOf(value)
    }
    // Recomputed only when text changes. The check is strictly greater than, so with maxLength 80,
    // 80 characters keep the normal color and 81 switch to the highlight color. Input is never cut
    // to maxLength here.
    val reachMaxLength by remember(text) {
        mutableStateOf(text.length > maxLength)
    }

    Surface(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AucPostOptionRow(
                title = title,
                modifier = Modifier.fillMaxWidth(),
                required = required,
                enabled = enabled,
                titleColor = titleColor,
            ) {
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

            // Counter reads the local text, so it follows typing even before the caller updates
            // value. With the default maxLength it shows, for example, "5/2147483647".
            Text(
                text = "${text.length}/$maxLength",
                modifier = Modifier
                    .padding(top = 8.dp)
                    .align(alignment = Alignment.End),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = if (reachMaxLength) {
                        // Used only once the length is over maxLength.
                        ecsuper_fuji_solo_cup
                    } else {
                        ecsuper_fuji_gandalf
                    }
                ),
            )
        }
    }
}

//region Previews

@Preview
@Composable
private fun AucPostTextFieldWithCounterOptionRowPreview(
    @PreviewParameter(AucPostTextFieldWithCounterOptionRowSampleProvider::class) data: AucPostTextFieldWithCounterOptionRowSampleProvider.Data,
) {
    AuctionTheme {
        // A fixed maxLength of 80 gives the counter a real limit. The field stays editable because
        // the row keeps its own text state.
        AucPostTextFieldWithCounterOptionRow(
            modifier = Modifier.fillMaxWidth(),
            title = data.title,
            value = data.text,
            onValueChange = {},
            required = data.required,
            enabled = data.enabled,
            placeholder = data.placeholder,
            maxLength = 80,
            titleColor = data.titleColor,
        )
    }
}

//endregion
