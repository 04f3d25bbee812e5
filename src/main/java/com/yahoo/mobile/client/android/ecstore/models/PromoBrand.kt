/*
 * A promoted store and its banner image.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

class PromoBrand constructor(
        @JvmField val storeId: String? = null,
        @JvmField val bannerImage: String? = null
) {
    /**
     * businessPosition is mutable and outside the constructor, so it starts at 0 until something
     * sets it.
     */
    @JvmField
    var businessPosition: Int = 0
}
