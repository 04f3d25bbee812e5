package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

@Preview
@Composable
private fun ListingSpecTitleRowPreview() {
    AuctionTheme {
        ListingSpecTitleRow(
            "Test title 01",
            isLockForEditing = false,
            isForceValidationState = remember { mutableStateOf(false) }
        ) {}
    }
}

/**
 * Header row for the second spec level, with the label at the start and the delete button pushed
 * to the end by SpaceBetween.
 */
@Composable
private fun SecondLevelSpecHeaderRow(
    specIndex: Int,
    modifier: Modifier = Modifier,
    onDeleteButtonClick: (Int) -> Unit,
    isDeleteEnable: Boolean = true,
) {
    // Any index other than 1 throws IllegalArgumentException during composition, so callers may
    // use this header only for the second spec level.
    require(specIndex == 1) { "SecondLevelSpecHeaderRow is only for spec level == 1" }
    // The caller's modifier applies to the Surface only, while the inner Row always fills the
    // width with its own fixed padding.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.auc_spec_editor_new_level_header_label),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            )

            // The button stays in the layout but is hidden and inert while deleting is disabled
            IconButton(
                modifier = Modifier.alpha(
                    if (isDeleteEnable) 1f else 0f
                ),
                onClick = {
                    if (isDeleteEnable) {
                        // Because of the require above, the callback always receives 1.
                        onDeleteButtonClick(specIndex)
                    }
                },
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Delete button for the first variation",
                )
            }
        }
    }
}
