/*
 * Supplies a shared composable that emits nothing, for slots that require content.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

object ComposableSingletonsAucBottomSheetLayoutKt {
  /**
   * Empty content.
   */
  internal val lambda_1: @Composable () -> Unit = {
  }
}
