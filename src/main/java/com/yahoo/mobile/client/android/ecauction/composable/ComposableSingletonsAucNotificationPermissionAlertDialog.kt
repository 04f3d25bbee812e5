/*
 * Keeps three prebuilt composables for the notification permission dialog: two button labels and
 * one full dialog. Both label lambdas read their colours from MaterialTheme at composition, so
 * they follow whatever theme encloses them. The dialog lambda passes a title resource and two
 * empty callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Internal lambda constants for AucNotificationPermissionAlertDialog
 */
object ComposableSingletonsAucNotificationPermissionAlertDialog {

    /**
     * The positive label is larger and bold (18sp) on onPrimary, so it stands out against the
     * negative label.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.auc_notification_alert_dialog_positive_button_label),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Smaller (14sp) and normal weight on onSurfaceVariant, marking this as the less prominent
     * action.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.auc_notification_alert_dialog_negative_button_label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    }

    /**
     * Both callbacks do nothing, so interacting with this dialog instance has no effect.
     */
    internal val lambda_3: @Composable () -> Unit = {
        NotificationPermissionAlertDialog(
            R.string.auc_notification_alert_dialog_title,
            {},
            {}
        )
    }
}
