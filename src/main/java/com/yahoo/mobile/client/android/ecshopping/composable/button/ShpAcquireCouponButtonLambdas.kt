/*
 * Holds a private lambda that shows the shp_received string as bold 14sp text. As a RowScope
 * extension, it can be passed as the content slot of a row-based button.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Unlike the 18sp labels in the sibling files, this text sets no maxLines or overflow, so a long
 * translation can wrap.
 */
private val shpAcquireCouponButtonLambda1: @Composable RowScope.() -> Unit =  { 
      Text(
          text = stringResource(R.string.shp_received),
          fontSize = 14.sp,
          fontWeight = FontWeight.W700
      )
  }
