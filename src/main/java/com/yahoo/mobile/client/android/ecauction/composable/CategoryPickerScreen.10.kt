package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

/**
 * Shows a required label beside a multi-line text field, capped at maxLength, and reports whether
 * the text meets the length bounds.
 */
@ExperimentalMaterial3Api
@Composable
fun TextInputAttributeItem(
    attrName: String = "Name",
    attrPlaceholder: String? = null,
    minLength: Int? = null,
    maxLength: Int? = null,
    textState: MutableState<String> = mutableStateOf(""),
    attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.Text,
    onVerifiedStateChange: (Boolean) -> Unit = {}
) {

    // remember keeps the first state object it is given, so passing a different textState on a
    // later recomposition has no effect.
    var textFieldValue by remember { textState }

    // Keyed on the text, so this runs on first composition and after every accepted edit. The
    // record and the verified callback therefore also reflect the starting value; an empty start
    // reports false.
    LaunchedEffect(textFieldValue) {
        attrRecord.set(name = attrName, value = textFieldValue)
        val verified = isTextValid(minLength, maxLength, textFieldValue)
        onVerifiedStateChange(verified)
    }

    Surface {

        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .heightIn(min = 48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Box(modifier = Modifier.align(Alignment.Top), contentAlignment = Alignment.TopStart) {
                AsteriskLabelTextView(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .heightIn(min = 24.dp),
                    label = attrName
                )
            }

            Spacer(modifier = Modifier.width(20.dp))

            Column(
                modifier = Modifier.wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { newValue ->
                        if (maxLength == null || newValue.length <= maxLength) {
                            // An edit past maxLength is dropped whole, not truncated, so a paste
                            // that would exceed the limit leaves the field unchanged.
                            textFieldValue = newValue
                        }
                    },
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .padding(vertical = 12.dp)
                        .fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Done,
                    ),
                    singleLine = false,
                    decorationBox = { innerTextField ->
                        if (textFieldValue.isEmpty() && attrPlaceholder != null) {
                            Text(
                                text = attrPlaceholder,
                                color = MaterialTheme.colorScheme.secondary,
                                minLines = 1
                            )
                        }
                        innerTextField()
                    }
                )
            }
        }
    }
}

private fun isTextValid(minLength: Int?, maxLength: Int?, text: String): Boolean {
    // Empty text is always invalid, even when minLength is null or 0. Null bounds fall back to 0
    // and Int.MAX_VALUE; with min 2 and max 5, "abc" passes, while "" and "abcdef" fail.
    return (minLength ?: 0) <= text.length && text.length <= (maxLength ?: Int.MAX_VALUE) && text.isNotEmpty()
}
