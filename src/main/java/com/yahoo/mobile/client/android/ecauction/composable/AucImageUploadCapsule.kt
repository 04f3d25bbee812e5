package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Covers an image whose upload failed with a centred capsule that asks to upload it again;
 * tapping the capsule calls onClick.
 */
@Composable
fun AucImageUploadCapsule(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        AucSmallCapsuleButton(
            text = stringResource(R.string.auc_broadcast_editor_retry_upload),
            onClick = onClick
        )
    }
}
