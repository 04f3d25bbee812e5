/*
 * Pushes a precomputed display spec onto an item view. Three ConstraintLayout placeholders take
 * their content ids from the spec, and five optional views are shown or hidden by its flags. The
 * holder overload only unpacks the holder's views into the explicit overload, so both paths bind
 * the same way.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import androidx.constraintlayout.widget.Placeholder
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

internal class ProductBottomInfoPresenter(private val spec: ProductBottomInfoPresentSpec) {
    fun bindTo(holder: MNCItemViewHolder) {
        bindTo(
            holder.bottomRightInfo,
            holder.bottomLeftInfo,
            holder.bottomCenterInfo,
            holder.likeCount,
            holder.ratingStars,
            holder.ratingCount,
            holder.infoTxt,
            holder.productSource
        )
    }

    /**
     * The placeholders are required, but the toggled views default to null and the safe calls skip
     * them, so a layout missing one still binds.
     */
    fun bindTo(
        bottomRightInfo: Placeholder,
        bottomLeftInfo: Placeholder,
        bottomCenterInfo: Placeholder,
        likeCount: View? = null,
        ratingStars: View? = null,
        ratingCount: View? = null,
        infoText: View? = null,
        productSource: View? = null
    ) {
        bottomRightInfo.setContentId(spec.bottomRightInfo)
        bottomLeftInfo.setContentId(spec.bottomLeftInfo)
        bottomCenterInfo.setContentId(spec.bottomCenterInfo)

        likeCount?.isVisible = spec.showLikeCount
        ratingStars?.isVisible = spec.showRatingStars
        ratingCount?.isVisible = spec.showRatingCount
        // The info text follows the sold-quantity flag.
        infoText?.isVisible = spec.showSoldQuantity
        productSource?.isVisible = spec.showProductSource
    }
}
