package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The decoration of the field in [ShpEditTextWithButton]: the input with padding around it, and
 * the placeholder title in the placeholder color while the input is empty.
 */
@Composable
internal fun ShpEditTextDecoration(
    colors: ShpEditTextWithButtonColors,
    text: String,
    enableTextField: Boolean,
    interactionSource: MutableInteractionSource,
    placeholderTitle: String,
    innerTextField: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        if (text.isEmpty()) {
            Text(
                text = placeholderTitle,
                color = colors.placeholderColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        innerTextField()
    }
}

/**
 * The title of the action button in [ShpEditTextWithButton], on one line.
 */
@Composable
internal fun ShpEditTextButtonContent(
    buttonTitle: String,
) {
    Text(
        text = buttonTitle,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
