/*
 * Base for hint-style promotion rows holding a title, button text and optional link. Its id is the
 * concrete subclass name, shared by all its instances.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

sealed class MyAccountHintStylePromotionUiModel(
    val title: String,
    val btnText: String,
    val link: String? = null
) : DiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_myaccount_hint_style_promotion

    override val id: String = javaClass.name
}
