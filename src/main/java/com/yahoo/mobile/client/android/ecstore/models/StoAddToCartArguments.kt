/*
 * Bundles product details with an ImageView and an item View, passed together as add-to-cart
 * arguments.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.view.View
import android.widget.ImageView

class StoAddToCartArguments(
    val productDetails: ECProductDetails,
    val productImageView: ImageView,
    val itemView: View
)
