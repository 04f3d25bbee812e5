/*
 * Marker model whose view type is an id resource rather than a layout, and which holds no data.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDualPromotionTagHint : ShpUiModel<Any> {
    override val viewType: Int
        get() = R.id.shp_dual_promotion_tag_hint
}
