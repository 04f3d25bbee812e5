package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Shared lambdas for the bottom sheet title bar. The icon passes a null contentDescription, so
 * accessibility services treat it as decorative; both title bars pass empty close callbacks, so
 * tapping close does nothing.
 */
object ComposableSingletonsAucBottomSheetTitleBarKt {
  /**
   * Close icon tinted with the surface content color.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.auc_vt_ic_close),
      contentDescription = null,
      tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  /**
   * Title bar with a title and a no-op close action.
   */
  internal val lambda_2: @Composable () -> Unit = {
    AucBottomSheetTitleBar("BottomSheet Title") { }
  }

  /**
   * Title bar with the default title and a no-op close action.
   */
  internal val lambda_3: @Composable () -> Unit = {
    AucBottomSheetTitleBar { }
  }
}
