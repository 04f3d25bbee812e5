/*
 * Carousel item that shows one image. The shorter constructors fill defaults (id, height and sort
 * order 0) and wrap a plain URL with ECImages.Image.of at width 400 before reaching the
 * constructor that stores the image.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages

class CircularPagerImageItem : CircularPagerItem {

    val image: ECImages.Image
    var maskUrl: String? = null

    @JvmOverloads
    constructor(title: String?, subtitle: String?, width: Int, imageUrl: String) : this(0, title, subtitle, width, 0, 0, imageUrl)

    @JvmOverloads
    constructor(id: Int, title: String?, subtitle: String?, width: Int, height: Int, sortOrder: Int, imageUrl: String) : this(
        id,
        title,
        subtitle,
        width,
        height,
        sortOrder,
        ECImages.Image.of(imageUrl, 400)
    )

    constructor(id: Int, title: String?, subtitle: String?, width: Int, height: Int, sortOrder: Int, image: ECImages.Image) : super(
        id,
        title,
        subtitle,
        width,
        height,
        sortOrder
    ) {
        this.image = image
    }
}
