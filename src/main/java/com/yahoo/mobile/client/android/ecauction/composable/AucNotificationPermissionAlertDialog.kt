/*
 * Shows a modal notification-permission prompt: a stretched header illustration, a caller-chosen
 * title, a fixed description, a full-width OK button and a Cancel text button. The dialog owns no
 * state. It only reports the user's choice through two callbacks, and the caller decides what
 * happens next, including hiding the dialog. Dismissing the dialog and pressing Cancel both end in
 * the same negative callback. A preview renders it in the light auction theme.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

@Composable
fun NotificationPermissionAlertDialog(
    @StringRes titleRes: Int,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit
) {
    // The header vector is loaded from a drawable resource and wrapped in a painter.
    // rememberVectorPainter keeps that painter across recompositions instead of rebuilding it each
    // time.
    val painter = rememberVectorPainter(
        image = ImageVector.vectorResource(id = R.drawable.auc_vt_notification_dialog_header_background),
    )
    // A back press or an outside tap is sent to the negative callback, so the caller handles it
    // the same way as Cancel.
    AlertDialog(
        onDismissRequest = { onNegativeButtonClick.invoke() },
        modifier = Modifier
            .wrapContentHeight()
            .clip(RoundedCornerShape(8.dp)),
    ) {
        Surface {
            // The fixed 311dp width sets the layout for everything below it. With the image's
            // 311/207 aspect ratio, the header fills the width and comes out 207dp tall.
            Column(
                modifier = Modifier.width(311.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // FillBounds stretches the vector to exactly the box that aspectRatio computed. If
                // the drawable's own proportions differ, it is distorted rather than cropped.
                Image(
                    painter = painter,
                    contentDescription = "header background",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.aspectRatio(311f / 207f)
                )
                Spacer(modifier = Modifier.height(20.dp))
                // Only the title comes from the caller. Its style is titleMedium copied with a
                // fixed 20sp size and bold weight, so theme changes to those two values are
                // overridden here.
                Text(
                    text = stringResource(titleRes),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The description string is fixed, whatever title is passed. The 36dp side padding
                // narrows its lines inside the 311dp column, and the centred alignment balances
                // the wrapped lines.
                Text(
                    text = stringResource(id = R.string.auc_notification_alert_dialog_description),
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(start = 36.dp, end = 36.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(24.dp))
                // The padding is applied before fillMaxWidth, so the button spans the column minus
                // 16dp on each side, about 279dp.
                Button(
                    onClick = onPositiveButtonClick,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .fillMaxWidth(),
                    shape = CircleShape
                ) {
                    // The platform's own OK and Cancel strings are used, so they follow the system
                    // locale rather than the app's string resources.
                    Text(text = stringResource(id = android.R.string.ok))
                }
                TextButton(onClick = onNegativeButtonClick) {
                    Text(text = stringResource(id = android.R.string.cancel))
                }
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}

/**
 * Renders on a fixed 360 by 600 dp canvas with a background.
 */
@Preview(
    showBackground = true,
    widthDp = 360,
    heightDp = 600,
)
@Composable
fun NotificationPermissionAlertDialogPreview() {
    // The callbacks do nothing here, so the buttons in the preview have no effect.
    AuctionTheme(darkTheme = false) {
        NotificationPermissionAlertDialog(
            titleRes = R.string.auc_notification_alert_dialog_title_notification_required,
            onPositiveButtonClick = {},
            onNegativeButtonClick = {}
        )
    }
}
