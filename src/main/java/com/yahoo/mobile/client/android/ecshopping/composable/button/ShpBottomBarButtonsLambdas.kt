/*
 * Stacks five ShpBottomBarButtons in a column with 16dp padding and 8dp gaps. Each call turns on a
 * different show flag or pair of flags, so the bottom-bar layouts can be compared side by side.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val shpBottomBarButtonsLambda1: @Composable () -> Unit =  { 
      Column(modifier = Modifier.padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp)
      ) {
          // Only this call enables two flags at once. Each of the four calls below it sets exactly
          // one flag and leaves the other parameters unset.
          ShpBottomBarButtons(
              showAddToCartButton = true,
              showBuyNowButton = true
          )
  
          ShpBottomBarButtons(
              showAddToCartButton = true
          )
  
          ShpBottomBarButtons(
              showBuyNowButton = true
          )
  
          ShpBottomBarButtons(
              showNotifyMeWhenStartButton = true
          )
  
          ShpBottomBarButtons(
              showReplenishNotifyButton = true
          )
  
      }
  }
