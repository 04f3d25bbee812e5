/*
 * Renders five ShpBottomSheetButtons setups one under another with 8dp spacing. They cover buy-now
 * with add-to-cart, buy-now alone, confirm, replenish-notify and notify-me-when-start.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

private val shpBottomSheetButtonsLambda1: @Composable () -> Unit =  { 
      Column(
          verticalArrangement = Arrangement.spacedBy(8.dp)
      ) {
  
          // This is the only call that combines two flags. Unlike the bottom-bar column, this
          // column applies no padding modifier.
          ShpBottomSheetButtons(
              showBuyNowButton = true,
              showAddToCartButton = true
          )
  
          ShpBottomSheetButtons(
              showBuyNowButton = true
          )
  
          ShpBottomSheetButtons(
              showConfirmButton = true
          )
  
          ShpBottomSheetButtons(
              showReplenishNotifyButton = true
          )
  
          ShpBottomSheetButtons(
              showNotifyMeWhenStartButton = true
          )
  
      }
  }
