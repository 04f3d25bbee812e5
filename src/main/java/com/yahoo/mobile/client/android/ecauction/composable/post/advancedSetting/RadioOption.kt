/*
 * Draws one radio choice as a full-width row with a button, a label and an optional description.
 * The caller holds the selection: it passes the current selectedOption and gets this row's option
 * string back through onOptionSelected. The row counts as checked when its own option string
 * equals selectedOption. A preview renders it inside the app theme for each case from a parameter
 * provider.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.RadioOptionPreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

@Composable
fun RadioOption(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    option: String,
    description: String? = null,
    selectedOption: String,
    onOptionSelected: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Drop focus once this option becomes the selected one
    LaunchedEffect(selectedOption) {
        // The effect reruns on every selection change in every row, but only the row whose text
        // matches acts. Because the match is on plain string equality, two rows with the same
        // option text would both show as selected.
        if (selectedOption == option) {
            focusManager.clearFocus()
        }
    }

    // Label and description share this colour, so a disabled row greys out both texts.
    val fontColor = if (isEnabled) ecsuper_fuji_batcave else ecsuper_fuji_bob
    val rowModifier = modifier.background(ecsuper_fuji_white)
        .padding(vertical = 2.dp)
        .fillMaxWidth()
    // Making the whole row selectable means a tap on the text also reports this option. While
    // isEnabled is false, the row ignores taps.
    Row(
        modifier = rowModifier.selectable(
            selected = (option == selectedOption),
            enabled = isEnabled,
            onClick = { onOptionSelected(option) }
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button has its own onClick with the same callback, so a tap on the button gives the
        // same result as a tap on the row.
        RadioButton(
            selected = (option == selectedOption),
            onClick = { onOptionSelected(option) },
            modifier = modifier.size(20.dp),
            enabled = isEnabled,
        )
        Text(
            text = option,
            style = MaterialTheme.typography.titleMedium.copy(
                color = fontColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
            )
        )
        // The description shows only when it is non-null. An empty string still adds an empty Text
        // to the row.
        description?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = fontColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                )
            )
        }
    }
}

@Composable
@Preview(
    backgroundColor = 0xFFFFFFFF
)
/**
 * Each provider case reuses one fixed description, so only the enabled state, the option and the
 * selection change between previews.
 */
fun RadioOptionReview(
    @PreviewParameter(RadioOptionPreviewParameterProvider::class) data: RadioOptionPreviewParameterProvider.Data
) {
    AuctionTheme {
        RadioOption(
            modifier = Modifier,
            isEnabled = data.isEnabled,
            option = data.option,
            description = "(顏色)",
            selectedOption = data.selectedOption,
            onOptionSelected = {}
        )
    }
}
