/*
 * Data for one flagship store tile: image, logo, title, theme color and ids. It also carries two
 * mutable flags, for display logging and favorite state, set after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.ecshopping.core.R

import kotlin.jvm.JvmField

class FlagshipItemUiModel(
    @JvmField val image: String? = null,
    @JvmField val logo: String? = null,
    @JvmField val title: String? = null,
    @JvmField @ColorInt val themeColor: Int = 0,
    @JvmField val moduleId: String? = null,
    @JvmField val catId: String? = null
) : UIModel<Any> {
    override val viewType: Int = R.layout.shp_listitem_deals_flagship_store_item

    @JvmField
    var hasDisplayLogged = false

    @JvmField
    var isFavorite = false
}
