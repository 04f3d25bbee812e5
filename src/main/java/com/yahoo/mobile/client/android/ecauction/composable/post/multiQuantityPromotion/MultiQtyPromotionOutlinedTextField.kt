/*
 * A single-line numeric input for multi-quantity promotions, built from BasicTextField inside the
 * outlined decoration box so it can use its own padding, border and disabled colors. Each edit
 * goes through inputTransformation, is stored in local state and is then reported to the caller.
 * An optional flow clears focus each time it emits, and the cursor color follows the error state.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.multiQuantityPromotion

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.preview.MultiQtyPromotionOutlinedTextFieldSampleProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.ui.theme.md_theme_light_primary
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_grey_hair
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Composable
internal fun MultiQtyPromotionOutlinedTextField(
    value: String,
    onValueChange: (value: String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    error: Error? = null,
    clearFocusRequestFlow: Flow<Unit> = flowOf(),
    inputTransformation: (String) -> String = { it },
) {
    // Keyed on value, so a new value from the caller resets the text, while typed text shows at
    // once without waiting for the caller. If the caller keeps passing "5" after the user types
    // "57", the key does not change and the field keeps showing "57".
    val textFieldValue = remember(value) { mutableStateOf(value) }
    // Only whether an error is present matters here; what the error holds is never read.
    val isError = remember(error) { error != null }
    // The same source goes to both the inner field and the decoration box, so the box sees focus
    // and draws the focused border.
    val interactionSource = remember { MutableInteractionSource() }
    val textFieldFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val colors = OutlinedTextFieldDefaults.colors(
        disabledContainerColor = ecsuper_fuji_grey_hair,
        focusedBorderColor = md_theme_light_primary,
        disabledBorderColor = ecsuper_fuji_pebble,
    )
    // A disabled field draws its text in ecsuper_fuji_bob; an enabled one keeps the inherited text
    // color.
    val textStyle = LocalTextStyle.current.copy(
        color = if (enabled) LocalTextStyle.current.color else ecsuper_fuji_bob,
    )

    // Keyed on Unit, so collection starts once and lasts while the field is composed; a different
    // flow passed later is not collected. The default empty flow completes at once.
    LaunchedEffect(Unit) {
        clearFocusRequestFlow.collect {
            focusManager.clearFocus()
        }
    }

    // The transformed text, not the raw keystrokes, is both shown and passed to onValueChange.
    BasicTextField(
        value = textFieldValue.value,
        onValueChange = { value ->
            val result = inputTransformation(value)
            textFieldValue.value = result
            onValueChange(result)
        },
        modifier = modifier.focusRequester(textFieldFocusRequester),
        enabled = enabled,
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done,
        ),
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(cursorColor(isError).value),
    ) {
        // The decoration box gets the same value, singleLine, interactionSource and an identity
        // visual transformation, so its border and placeholder layout match the inner field; the
        // padding is horizontal only.
        OutlinedTextFieldDefaults.DecorationBox(
            value = textFieldValue.value,
            innerTextField = it,
            enabled = enabled,
            singleLine = true,
            visualTransformation = VisualTransformation.None,
            interactionSource = interactionSource,
            isError = isError,
            colors = colors,
            contentPadding = PaddingValues(
                horizontal = 16.dp,
            ),
        )
    }
}

/**
 * Wraps the theme's error or primary color in rememberUpdatedState, and the cursor brush reads the
 * current value.
 */
@Composable
private fun cursorColor(isError: Boolean): State<Color> {
    return rememberUpdatedState(
        if (isError) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.primary
        },
    )
}

/**
 * Renders each sample from the provider on a white background with the light theme, at a fixed 56
 * by 48 dp size.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun MultiQtyPromotionInputUnitPreview(
    @PreviewParameter(
        MultiQtyPromotionOutlinedTextFieldSampleProvider::class,
    ) data: MultiQtyPromotionOutlinedTextFieldSampleProvider.Data,
) {
    AuctionTheme(false) {
        MultiQtyPromotionOutlinedTextField(
            value = data.value,
            onValueChange = {},
            modifier = Modifier
                .padding(20.dp)
                .size(
                    width = 56.dp,
                    height = 48.dp,
                ),
            enabled = data.enabled,
            error = data.error,
        )
    }
}
