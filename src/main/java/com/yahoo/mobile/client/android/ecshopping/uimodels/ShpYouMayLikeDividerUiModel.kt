/*
 * A stateless separator entry. Its id is the class name, so every instance has the same identity.
 * Its viewType is a layout resource id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpYouMayLikeDividerUiModel : ShpDiffAbleUiModel {
    override val id = this::class.java.name
    override val viewType = R.layout.shp_listitem_you_may_like_separator
    override fun getChangePayload(model: ShpDiffAbleUiModel) = ShpDiffPayloadHelper.computeChangePayload(this, model)
}
