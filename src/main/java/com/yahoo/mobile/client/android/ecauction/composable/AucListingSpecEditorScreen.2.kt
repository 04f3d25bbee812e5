package com.yahoo.mobile.client.android.ecauction.composable

import androidx.annotation.IntRange
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dolphin

/**
 * The spec name row of the listing spec editor: a label, the name text field,
 * and a row with either the locked hint or the validation error plus a length counter.
 */
@Composable
internal fun ListingSpecTitleRow(
    specTitle: String?,
    modifier: Modifier = Modifier,
    @IntRange(from = 0) maxTitleLength: Int = 14,
    isLockForEditing: Boolean,
    isForceValidationState: State<Boolean>,
    onTitleChange: (String) -> Unit,
) {
    // Rejects any maxTitleLength of 1 or less before state is created, so the counter and the
    // length checks below always compare against a limit of at least 2.
    if (maxTitleLength <= 1) {
        throw IllegalArgumentException("the maxTitleLength must large than 0")
    }
    // Seeded once from specTitle (null becomes ""). Later specTitle values are ignored because
    // remember has no key, so the field keeps the user's edits across recompositions.
    var title by remember { mutableStateOf(specTitle ?: "") }
    val isError = remember {
        derivedStateOf {
            // An empty title counts as an error only after validation is forced. Too long is
            // always an error: with the default limit of 14, a 15-character title turns red while
            // typing.
            if (isForceValidationState.value) {
                title.isEmpty() || title.length > maxTitleLength
            } else {
                title.length > maxTitleLength
            }
        }
    }

    val focusManager = LocalFocusManager.current
    // Keyed on the flag's value, so it reruns on each change but clears focus only when validation
    // turns on. This dismisses the keyboard so the error row is visible.
    LaunchedEffect(isForceValidationState.value) {
        if (isForceValidationState.value) {
            focusManager.clearFocus()
        }
    }

    Surface(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,

            ) {
            Text(
                text = stringResource(R.string.auc_spec_editor_spec_name_label),
                style = MaterialTheme.typography.titleSmall
            )

            // The field is driven by the local title. It is updated before the callback, so the
            // caller receives exactly the text shown.
            OutlinedTextField(
                value = title,
                onValueChange = {
                    title = it
                    onTitleChange(title)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLockForEditing,
                placeholder = {
                    Text(text = stringResource(R.string.auc_spec_editor_spec_name_label))
                },
                isError = isError.value,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                singleLine = true
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The locked hint replaces any error message, and the counter below is hidden too,
                // since a disabled field cannot be edited.
                if (isLockForEditing) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = rememberVectorPainter(
                                ImageVector.vectorResource(R.drawable.auc_vt_ic_info)
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface)
                        )
                        Text(
                            text = stringResource(R.string.auc_spec_editor_spec_name_text_field_disabled_hint),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = ecsuper_fuji_dolphin
                            )
                        )
                    }
                } else if (isForceValidationState.value) {
                    // When the title is valid this yields "". The empty Text still takes
                    // weight(1f), so the counter stays pinned to the end.
                    val errorMessage = when {
                        title.isEmpty() -> {
                            stringResource(
                                R.string.auc_spec_editor_error_field_cannot_be_empty,
                                stringResource(R.string.auc_spec_editor_spec_name_label)
                            )
                        }
                        title.length > maxTitleLength -> {
                            stringResource(
                                R.string.auc_spec_editor_error_field_over_max_chars_limit,
                                stringResource(R.string.auc_spec_editor_spec_name_label),
                                maxTitleLength
                            )
                        }
                        else -> ""
                    }
                    Text(
                        text = errorMessage,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.error
                        )
                    )
                }
                if (!isLockForEditing) {
                    // For example "3/14" for a three-character title with the default limit.
                    val counterMessage = "${title.length}/$maxTitleLength"
                    // Uses the same isError as the field, so "0/14" shows in the error colour only
                    // once validation is forced.
                    val counterColor = if (isError.value) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurfaceVariant
                    Text(
                        text = counterMessage,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = counterColor
                        )
                    )
                }
            }
        }
    }
}
