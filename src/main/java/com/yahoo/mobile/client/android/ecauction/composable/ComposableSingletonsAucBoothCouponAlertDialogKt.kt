/*
 * Provides the dialog's two button labels as lambdas with a RowScope receiver, so they can fill
 * row-based button content slots.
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
 * The labels are visually ranked: the positive one uses larger bold onPrimary text, the negative
 * one smaller normal-weight onSurfaceVariant text, both colors read from the current
 * MaterialTheme.
 */
object ComposableSingletonsAucBoothCouponAlertDialogKt {
  /**
   * Label of the dialog's positive button.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.auc_booth_alert_dialog_positive_button_label),
      color = MaterialTheme.colorScheme.onPrimary,
      fontSize = 18.sp,
      fontWeight = FontWeight.Bold,
    )
  }

  /**
   * Label of the dialog's negative button.
   */
  internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.auc_booth_alert_dialog_negative_button_label),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      fontSize = 14.sp,
      fontWeight = FontWeight.Normal,
    )
  }
}
