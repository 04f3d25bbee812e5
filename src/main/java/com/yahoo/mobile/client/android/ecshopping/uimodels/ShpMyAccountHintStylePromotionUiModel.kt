/*
 * Base for hint-style promotion rows, where every subclass shares one layout as its view type.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

sealed class ShpMyAccountHintStylePromotionUiModel(
    val title: String,
    val btnText: String,
    val link: String? = null,
) : ShpDiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_myaccount_hint_style_promotion

    /**
     * this::class resolves to the concrete subclass, so each subclass gets its own id.
     */
    override val id: String = this::class.java.name
}
