/*
 * Stacks a radio option, a date chooser and a footer line for one shipment-date choice. The caller
 * holds the selection, date and error, and changes flow back only through the two callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import org.threeten.bp.Instant

@Composable
internal fun EstimatedShipmentDateOption(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    editable: Boolean,
    option: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    instant: Instant?,
    onInstantChange: (Instant) -> Unit,
    minInstant: Instant,
    maxInstant: Instant,
    errorMessage: String?
) {
    Column(modifier.fillMaxWidth()) {
        RadioOption(
            option = option,
            selectedOption = selectedOption,
            onOptionSelected = onOptionSelected,
            isEnabled = enabled
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A null or empty errorMessage both mean no error. The chooser is disabled when the option
        // is disabled or not editable, while the radio above depends only on enabled.
        DateChooser(
            instant = instant,
            onInstantChange = onInstantChange,
            isError = !errorMessage.isNullOrEmpty(),
            minInstant = minInstant,
            maxInstant = maxInstant,
            isEnabled = enabled && editable
        )

        Spacer(modifier = Modifier.height(8.dp))

        // When editable is false, the note always shows, even with an error message. The error
        // then appears only as the chooser's error flag.
        if (editable && !errorMessage.isNullOrEmpty()) {
            ErrorText(errorMessage)
        } else {
            Note(stringResource(id = R.string.auc_shipping_date_estimated_date_spec_detail))
        }
    }
}
