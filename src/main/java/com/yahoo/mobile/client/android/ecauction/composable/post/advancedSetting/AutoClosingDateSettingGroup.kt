/*
 * Builds a settings group for picking an auto-closing date and time within the minInstant to
 * maxInstant range, with an optional clear action and either an error or a description beneath the
 * chooser. Picks go straight to the caller through onAutoClosingInstantChange, and no state is
 * kept here.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import org.threeten.bp.Instant

/**
 * The shown value comes only from autoClosingInstant, so the caller owns the selection.
 */
@Composable
fun AutoClosingInstantSettingGroup(
    enabled: Boolean = true,
    required: Boolean = false,
    onClearClick: (() -> Unit)? = null,
    onAutoClosingInstantChange: (instant: Instant) -> Unit,
    autoClosingInstant: Instant? = null,
    error: String? = null,
    minInstant: Instant,
    maxInstant: Instant,
    description: String,
) {
    SettingGroup(
        enabled = enabled,
        required = required,
        title = stringResource(R.string.auc_mainpost_advance_setting_auto_closing_group_title),
        action = {
            onClearClick?.let {
                // The clear button appears only when onClearClick is non-null, and it is disabled
                // together with the group.
                ActionTextButton(
                    title = stringResource(R.string.auc_action_clear),
                    enabled = enabled,
                    onClick = onClearClick
                )
            }
        },
    ) {
        // An empty error string counts as no error, so it neither flags the chooser nor replaces
        // the description.
        val isError = error.isNullOrEmpty().not()
        DateTimeChooser(
            isEnabled = enabled,
            isError = isError,
            instant = autoClosingInstant,
            onInstantChange = onAutoClosingInstantChange,
            minInstant = minInstant,
            maxInstant = maxInstant,
        )

        Spacer(modifier = Modifier.height(9.dp))

        // Show the error when present, otherwise the description note
        if (!error.isNullOrEmpty()) {
            ErrorText(text = error)
        } else {
            Note(description = description)
        }
    }
}
