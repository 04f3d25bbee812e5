/*
 * Shows one shipping radio option stacked above a day-count input with a note and an optional
 * error message. The composable holds no state: the caller owns the selected option and the day
 * text and gets changes back through the two callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.numericTransformation
import com.yahoo.mobile.client.android.ecauction.composable.visualtransformation.DayTransformation

@Composable
fun ShippingAfterOrderEstablishedOption(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    editable: Boolean,
    errorMessage: String? = null,
    option: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    afterDays: String,
    onAfterDaysChange: (String) -> Unit,
) {

    // The caller's modifier is applied here and again to both children, so padding or size given
    // by the caller applies at each level.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RadioOption(
            modifier = modifier,
            isEnabled = enabled,
            option = option,
            selectedOption = selectedOption,
            onOptionSelected = onOptionSelected,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Typing is allowed only when both flags are true; for example, enabled=true and
        // editable=false keeps the radio usable but locks the days field.
        AmountInputWithNoteAndError(
            modifier = modifier,
            isEnabled = enabled && editable,
            value = afterDays,
            onValueChange = onAfterDaysChange,
            visualTransformation = DayTransformation(),
            inputTransformation = ::numericTransformation,
            errorMessage = errorMessage,
            note = stringResource(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_shipping_date_after_days_spec_detail)
        )

        // The trailing 8dp gap separates this block from whatever follows it.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
