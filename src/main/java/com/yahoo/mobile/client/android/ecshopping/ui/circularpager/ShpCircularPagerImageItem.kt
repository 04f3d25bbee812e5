/*
 * Pager item that carries an image. The secondary constructors take a plain URL and wrap it
 * through ShpImages.Image.of(imageUrl, 400); the shorter one sets realIndex, specItemSize and
 * specItemIndex to 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages

class ShpCircularPagerImageItem(
    realIndex: Int,
    specId: String?,
    specTitle: String?,
    specIndex: Int,
    specItemSize: Int,
    specItemIndex: Int,
    val image: ShpImages.Image
) : ShpCircularPagerItem(
    realIndex,
    specId,
    specTitle,
    specIndex,
    specItemSize,
    specItemIndex
) {
    var maskUrl: String? = null

    constructor(
        specId: String?,
        specTitle: String?,
        specIndex: Int,
        imageUrl: String
    ) : this(0, specId, specTitle, specIndex, 0, 0, imageUrl)

    constructor(
        realIndex: Int,
        specId: String?,
        specTitle: String?,
        specIndex: Int,
        specItemSize: Int,
        specItemIndex: Int,
        imageUrl: String
    ) : this(realIndex, specId, specTitle, specIndex, specItemSize, specItemIndex, ShpImages.Image.of(imageUrl, 400))
}
