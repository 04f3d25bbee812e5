/*
 * Shows IMMEDIATE and AUTO as two radio options 12dp apart, tracks the selected one by its title
 * string, and passes each pick to onPublishingTypeChange.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun PublishingTypeSelectionGroup(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    publishingType: PublishingType,
    onPublishingTypeChange: (PublishingType) -> Unit
) {
    // Options are matched by their resolved title text, so whichever RadioOption's label equals
    // this string is the one shown as selected.
    val initialTitle = stringResource(publishingType.titleResId)
    // Keyed on publishingType, so the selection is seeded again whenever the parameter changes.
    val (selectedOption, onOptionSelected) = remember(publishingType, initialTitle) {
        // The state is also keyed on the title, so a resource change that resolves different text
        // reseeds it.
        mutableStateOf(initialTitle)
    }

    // Local state updates before the parent is told, so the tap shows at once.
    RadioOption(
        modifier = modifier,
        isEnabled = isEnabled,
        option = stringResource(PublishingType.IMMEDIATE.titleResId),
        selectedOption = selectedOption,
        onOptionSelected = {
            onOptionSelected(it)
            onPublishingTypeChange(PublishingType.IMMEDIATE)
        }
    )
    // The spacer is built from the caller's modifier, so those settings apply to the gap as well.
    Spacer(modifier = modifier.height(12.dp))
    RadioOption(
        modifier = modifier,
        isEnabled = isEnabled,
        option = stringResource(PublishingType.AUTO.titleResId),
        selectedOption = selectedOption,
        onOptionSelected = {
            onOptionSelected(it)
            onPublishingTypeChange(PublishingType.AUTO)
        }
    )
}
