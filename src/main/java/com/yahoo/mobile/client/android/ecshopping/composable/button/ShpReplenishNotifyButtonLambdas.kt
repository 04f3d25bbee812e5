/*
 * Defines a private RowScope content lambda that shows the shp_product_item_replenish_notify_me
 * string as a single bold 18sp line.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * A string too long for one line ends in an ellipsis rather than wrapping, matching the other 18sp
 * button labels.
 */
private val shpReplenishNotifyButtonLambda1: @Composable RowScope.() -> Unit =  { 
      Text(
          text = stringResource(R.string.shp_product_item_replenish_notify_me),
          fontSize = 18.sp,
          fontWeight = FontWeight.W700,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
      )
  }
