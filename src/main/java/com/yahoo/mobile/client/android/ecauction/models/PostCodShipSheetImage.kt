/*
 * Holds an image request together with the ids of its image and text views; the drawable and path
 * start as null and can be set later.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.graphics.drawable.Drawable

import androidx.annotation.IdRes

import com.yahoo.mobile.client.android.ecauction.base.imageloader.ImageRequest

class PostCodShipSheetImage(
    val imageRequest: ImageRequest,
    @IdRes val imageViewId: Int,
    @IdRes val textViewId: Int
) {
    var imageDrawable: Drawable? = null
    var imagePath: String? = null
}
