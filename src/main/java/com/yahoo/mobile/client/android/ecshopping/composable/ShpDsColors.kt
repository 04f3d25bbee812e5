package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.ui.graphics.Color

/**
 * Fixed colors of the discovery stream cards, for places that draw outside the Shopping theme.
 */
object ShpDsColors {
    /** The price red that the themes give to their text price attributes. */
    val shpColorTextPrice = Color(0xFFE53935)
}
