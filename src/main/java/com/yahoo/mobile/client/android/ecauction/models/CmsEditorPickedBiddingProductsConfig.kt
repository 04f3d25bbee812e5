/*
 * Groups a list of MNCProduct with a title and a banner, each holding an optional text or image
 * URI plus a link; defaults give an empty list and all-null nested fields.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

@Keep
data class CmsEditorPickedBiddingProductsConfig(
    val mncProducts: List<MNCProduct> = listOf(),
    val title: Title = Title(),
    val banner: Banner = Banner()
) {

    data class Title(
        val text: String? = null,
        val link: String? = null
    )

    data class Banner(
        val bannerImageUri: String? = null,
        val targetLink: String? = null
    )
}
