/*
 * Wraps an MNCProduct, together with a request id and a ccode, as a parcelable list row. The row's
 * diff id is the product id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.parcelize.Parcelize

@Parcelize
class YouMayLikeItemUiModel(
    @JvmField val product: MNCProduct,
    val requestId: String,
    val ccode: String
) : DiffAbleUiModel, Parcelable {

    override val viewType: Int = R.layout.shp_listitem_you_may_like
    override val id: String = product.id

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    val isNSM: Boolean
        get() {
            // Elvis binds tighter than ==, so a missing extra or type counts as 0. The result is
            // true only when the type equals 2.
            return product.extra?.type ?: 0 == 2
        }

    companion object {
        /**
         * Java callers get overloads taking one, two or three arguments.
         */
        @JvmOverloads
        @JvmStatic
        fun fromDataModel(
            model: MNCProduct?,
            requestId: String? = null,
            ccode: String? = null
        ): YouMayLikeItemUiModel? {
            // A null product yields no model. A null requestId or ccode is stored as an empty
            // string.
            if (model == null) return null
            return YouMayLikeItemUiModel(
                product = model,
                requestId = requestId ?: "",
                ccode = ccode ?: ""
            )
        }
    }
}
