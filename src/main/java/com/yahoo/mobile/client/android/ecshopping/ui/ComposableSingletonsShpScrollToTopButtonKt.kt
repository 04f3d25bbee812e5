/*
 * Defines two reusable composable lambdas: one draws the back-to-top drawable as an icon described
 * as "scroll to top", the other renders ShpScrollToTopButton.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.yahoo.mobile.client.android.monocle.R

@JvmField
internal val lambda1: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ymnc_icon_back_to_top), "scroll to top")
}

@JvmField
internal val lambda2: @Composable () -> Unit = {
    ShpScrollToTopButton()
}
