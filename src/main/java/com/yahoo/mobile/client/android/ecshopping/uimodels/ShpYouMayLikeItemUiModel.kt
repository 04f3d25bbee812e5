/*
 * Wraps an MNCProduct together with its request id and ccode as a Parcelable, diffable list entry.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class ShpYouMayLikeItemUiModel(
    val product: MNCProduct,
    val requestId: String,
    val ccode: String
) : ShpDiffAbleUiModel, Parcelable {
    /**
     * id and viewType are left out of the parcel and recomputed from the constructor values when
     * the object is recreated.
     */
    @IgnoredOnParcel
    override val id = product.id
    @IgnoredOnParcel
    override val viewType = R.layout.shp_listitem_you_may_like
    override fun getChangePayload(model: ShpDiffAbleUiModel) =
        ShpDiffPayloadHelper.computeChangePayload(this, model)

    /**
     * Returns true only when extra is present and its type equals 2; a null extra gives false.
     */
    fun isNSM() = product.extra?.type == 2

    companion object {
        fun fromDataModel(dailyDealProduct: MNCProduct?, requestId: String? = null, ccode: String? = null): ShpYouMayLikeItemUiModel? {
            // Returns null when the product is null. A null requestId or ccode becomes an empty
            // string.
            return dailyDealProduct?.let { ShpYouMayLikeItemUiModel(it, requestId.orEmpty(), ccode.orEmpty()) }
        }
    }
}
