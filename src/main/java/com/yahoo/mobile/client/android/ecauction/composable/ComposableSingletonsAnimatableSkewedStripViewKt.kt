/*
 * Holds one reusable composable lambda that draws the animated skewed stripe across the full
 * available width at a fixed height, leaving its other parameters at their defaults.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsAnimatableSkewedStripViewKt {
  /**
   * Full-width, 16dp high stripe view using its default settings.
   */
  internal val lambda_1: @Composable () -> Unit = {
    AnimatableSkewedStripeView(
      Modifier.fillMaxWidth()
        .height(16.dp),
    )
  }
}
