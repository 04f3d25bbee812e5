/*
 * Builds a private lambda that draws ShpRoundedButton titled with the
 * shp_flash_sale_product_notify string. The button's state colors come from ShpTheme rather than
 * its defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The text size is set to 18sp. The theme's shpRemindButtonBgActive is used as the enabled color
 * and shpButtonBgHover as the pressed color, both passed through ShpButtonStateColorDefaults.
 */
private val shpRoundedButtonLambda1: @Composable () -> Unit =  { 
          ShpRoundedButton(
              title = stringResource(id = R.string.shp_flash_sale_product_notify),
              textSize = 18.sp,
              shpButtonStateColor = ShpButtonStateColorDefaults(
                  enabledColor = ShpTheme.colors.shpRemindButtonBgActive,
                  pressedColor = ShpTheme.colors.shpButtonBgHover
              )
          )
  }
